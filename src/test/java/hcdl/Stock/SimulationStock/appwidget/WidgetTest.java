/*
 * These tests drive the widget the way a launcher would. addWidget binds a widget through the
 * shadow AppWidgetManager, broadcasts an update to CJWidgetProvider, then builds CJWidgetSerivce
 * from the last service intent the provider started. tap clicks a view in the bound widget's view
 * and hands the service intent that results to the same service controller. loaded and assertRows
 * wait until the page label has text and the progress bar is no longer visible. The widget and
 * service fields are set only by addWidget, so it must run before any tap.
 */
package hcdl.Stock.SimulationStock.appwidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.AppTest;
import hcdl.Stock.SimulationStock.LoginActivity;
import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.SimulationAplication;
import hcdl.Stock.SimulationStock.TransactionsHostActivity;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget, its service CJWidgetSerivce and my stocks (570110) three rows a page. */
@Config(shadows = WidgetTest.Widgets.class)
public class WidgetTest extends AppTest {

	/** As the widget service of Android: an update for a provider goes to each of its widgets. */
	@Implements(AppWidgetManager.class)
	public static class Widgets extends ShadowAppWidgetManager {
		/**
		 * The real manager, so the shadow can call its overload that takes widget ids.
		 */
		@RealObject
		private AppWidgetManager self;

		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Forwards a provider-level update to the ids overload, so every widget bound to that
			// provider, including the view the tests read, gets the new RemoteViews.
			self.updateAppWidget(self.getAppWidgetIds(provider), views);
		}

		@Resetter
		public static void reset() {
			// Clears the parent shadow's static state between tests.
			ShadowAppWidgetManager.reset();
		}
	}

	private SimulationAplication app;
	private View widget;
	/**
	 * One controller for the whole test, so every tap reaches the same service instance and
	 * whatever it keeps between commands, such as the page shown, stays.
	 */
	private ServiceController<CJWidgetSerivce> service;

	@Before
	public void setUp() {
		app = (SimulationAplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void showsMyStocksThreeAPageAndARowOpensItsStock() {
		// Saved before the widget is added, because the service reads it on its first load and
		// sends it as client_id.
		app.getSharedPreferences(app.sharedPrefName, app.sharedPrefMode).edit().putString("userid", "10001").commit();
		addWidget();
		assertEquals("10001", backend.lastRequest(570110).get("client_id"));
		// Six stocks at three a page give the label "1 / 2".
		assertRows("1 / 2", "招商银行", "贵州茅台", "万科A");

		tap(R.id.right_arrow);
		assertRows("2 / 2", "格力电器", "中国平安", "东方财富");
		tap(R.id.left_arrow);
		assertRows("1 / 2", "招商银行", "贵州茅台", "万科A");

		// Compared by identity below: a new map means the refresh sent a fresh request to the
		// backend.
		Map<String, String> before = backend.lastRequest(570110);
		tap(R.id.refresh);
		waitFor(() -> backend.lastRequest(570110) != before);
		assertRows("1 / 2", "招商银行", "贵州茅台", "万科A");

		// The second row on page 1 is 贵州茅台, so the started activity must carry its code 600519.
		tap(R.id.list2);
		// The activity starts asynchronously after the click, so the test polls for it.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent stock = shadowOf(app).getNextStartedActivity();
		assertEquals(TransactionsHostActivity.class.getName(), stock.getComponent().getClassName());
		assertEquals("600519", stock.getStringExtra("code"));
		assertEquals("贵州茅台", stock.getStringExtra("name"));
	}

	@Test
	public void withNoSavedUserItAsksForNoOnesStocksAndOffersTheLogin() {
		addWidget();
		assertEquals("", backend.lastRequest(570110).get("client_id"));
		// Clicked directly rather than through tap, because this view starts an activity, not the
		// service.
		widget.findViewById(R.id.user).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** As a launcher: binds a widget, sends the provider its update, and lets the service it starts load. */
	private void addWidget() {
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		// createWidget inflates the layout for a new id, and getViewFor returns that inflated
		// view.
		int id = shadowOf(manager).createWidget(CJWidgetProvider.class, R.layout.cjwidgetlayout);
		widget = shadowOf(manager).getViewFor(id);
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setClass(app, CJWidgetProvider.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		// Runs the broadcast, so the provider's receiver starts its service.
		shadowOf(Looper.getMainLooper()).idle();
		// startCommand(0, 1) passes flags 0 and start id 1.
		service = Robolectric.buildService(CJWidgetSerivce.class, lastStartedService()).create().startCommand(0, 1);
		loaded();
	}

	/** Taps a view of the widget and hands the service the intent its pending intent started. */
	private void tap(int view) {
		widget.findViewById(view).performClick();
		service.withIntent(lastStartedService()).startCommand(0, 1);
		loaded();
	}

	/** The provider starts its service on every broadcast it gets (enabled, update): the last one counts. */
	private Intent lastStartedService() {
		Intent last = null;
		// getNextStartedService removes each intent it returns, so the loop drains the queue and
		// returns null when nothing was started.
		for (Intent next; (next = shadowOf(app).getNextStartedService()) != null;) {
			last = next;
		}
		return last;
	}

	private void loaded() {
		// Runs main-looper tasks due within the next 500 ms, so delayed posts from the service run
		// before polling starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		waitFor(() -> text(R.id.page).length() > 0 && widget.findViewById(R.id.probar).getVisibility() != View.VISIBLE);
	}

	private void assertRows(String page, String... names) {
		// Only the first row is polled, because the load may still be running; once it shows, the
		// other rows are checked directly.
		waitFor(() -> text(R.id.list_name1).equals(names[0]));
		assertEquals(page, text(R.id.page));
		assertEquals(names[1], text(R.id.list_name2));
		assertEquals(names[2], text(R.id.list_name3));
	}

	private String text(int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}
}
