/*
 * Opens HotStockActivity, clicks the date text to show the riqi calendar, and clicks the 15th in
 * the month grid; the date text must then read that day and the calendar must be gone.
 */
package hcdl.Stock.SimulationStock.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.AppTest;
import hcdl.Stock.SimulationStock.HotStockActivity;
import hcdl.Stock.SimulationStock.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The calendar through HotStockActivity, which shows the hot stocks of the day picked. */
public class CJCalendarTest extends AppTest {
	@Test
	public void tappingTheFifteenthPutsItInTheDateAndClosesThePicker() {
		HotStockActivity activity = Robolectric.setupActivity(HotStockActivity.class);
		TextView date = (TextView) activity.findViewById(R.id.tv_date);
		View riqi = activity.findViewById(R.id.riqi);
		date.performClick();
		assertEquals(View.VISIBLE, riqi.getVisibility());
		// Runs the posted work, so the grid has its children before one is clicked.
		shadowOf(getMainLooper()).idle();

		// The first child of calendar_main holds the month's day grid.
		GridView month = (GridView) ((ViewGroup) activity.findViewById(R.id.calendar_main)).getChildAt(0);
		int p = 0;
		// Each adapter item is a Date, and getDate gives its day of the month.
		while (((Date) month.getAdapter().getItem(p)).getDate() != 15) {
			p++;
		}
		// The position is also passed as the item id.
		month.performItemClick(month.getChildAt(p), p, p);
		// The expected text is built from today's year and month, so the grid must open on the
		// current month.
		assertEquals(new SimpleDateFormat("yyyy-MM-").format(new Date()) + "15", date.getText().toString());
		assertEquals(View.GONE, riqi.getVisibility());
	}
}
