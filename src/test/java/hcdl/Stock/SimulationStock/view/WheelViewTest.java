/*
 * Sets the birthday, opens EditInfoActivity's picker popup, drags the month wheel one item up,
 * then saves; the day must follow the shorter month.
 */
package hcdl.Stock.SimulationStock.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.AppTest;
import hcdl.Stock.SimulationStock.EditInfoActivity;
import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.model.AccountInfo;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The wheel through EditInfoActivity's birthday picker (CJDateWheelView). */
public class WheelViewTest extends AppTest {
	@Test
	public void turningTheMonthOnFromJanuary31stGivesTheLastDayOfFebruary() {
		// Static and read when the screen sets up, so it must be set before setupActivity for the
		// picker to start at 31 January.
		AccountInfo.birthday = "2000-01-31";
		EditInfoActivity activity = Robolectric.setupActivity(EditInfoActivity.class);
		TextView birth = (TextView) activity.findViewById(R.id.pi_birth);
		birth.performClick();
		shadowOf(getMainLooper()).idle();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();

		// one item up: the month wheel turns from 01 to 02, and the day wheel, told of it, ends at 29
		WheelView month = (WheelView) popup.findViewById(R.id.data_month);
		// One item's height is the wheel height divided by its visible items, so dragging up by
		// that from the middle moves the wheel one item.
		int middle = month.getHeight() / 2;
		Touch.drag(month, middle, middle - month.getHeight() / month.getVisibleItems());
		popup.findViewById(R.id.save_data_set).performClick();
		// Lets the save's posted work run before the text is read.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
		// 2000 is a leap year, so day 31 is clamped to 29.
		assertEquals("2000-02-29", birth.getText().toString());
	}
}
