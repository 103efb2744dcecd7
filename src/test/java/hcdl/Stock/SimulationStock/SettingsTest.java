/*
 * Tests the settings screen and the rows it opens, the help centre, the floating help overlay, the
 * traffic screen and logging out, against AppTest's backend. Traffic replaces the platform's
 * per-uid byte counters with fixed values, so the traffic screen's figures can be worked out.
 * setUp logs in and opens the preferences under SimulationAplication's name. openSettings builds
 * the screen and waits until it has sent its own request under 570055. tap, open and started click
 * a menu row and build whichever activity that click started.
 */
package hcdl.Stock.SimulationStock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.buz.FluxManager;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.tools.UpdateService;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

/** The settings screen and what it opens, the help centre and its overlay, logging out. */
@Config(shadows = SettingsTest.Traffic.class)
public class SettingsTest extends AppTest {

	/** The device's traffic counters for the app's uid since boot, in bytes. */
	@Implements(TrafficStats.class)
	public static class Traffic extends ShadowTrafficStats {
		/**
		 * 3 MiB received and 1 MiB sent, shown before any reset as 3 * 1024 * 1024 / 1024 = 3072KB
		 * and 1024KB.
		 */
		static final long RECEIVED = 3 * 1024 * 1024, SENT = 1024 * 1024;

		/**
		 * The uid is ignored, so the app's own uid needs no setup.
		 */
		@Implementation
		protected static long getUidRxBytes(int uid) {
			return RECEIVED;
		}

		@Implementation
		protected static long getUidTxBytes(int uid) {
			return SENT;
		}
	}

	private Application app;
	private SharedPreferences prefs;
	private SettingNewActivity settings;

	@Before
	public void setUp() {
		logIn();
		app = RuntimeEnvironment.getApplication();
		// The preferences are read under the application's own name, so the test sees exactly what
		// the screens write.
		prefs = app.getSharedPreferences(((SimulationAplication) app).sharedPrefName, Context.MODE_PRIVATE);
	}

	private void openSettings() {
		Map<String, String> before = backend.lastRequest(570055);
		settings = Robolectric.buildActivity(SettingNewActivity.class).setup().get();
		// The comparison is by reference: the map recorded before the build, possibly null,
		// differs only once the new screen has sent its request. The idle that follows lets the
		// reply's UI work run.
		waitFor(() -> backend.lastRequest(570055) != before);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tap(int row) {
		ListView menu = (ListView) settings.findViewById(R.id.corner_listview_more);
		// The row's view, position and id are all passed, so a listener that reads any of them
		// gets what a touch would give.
		menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
	}

	/** Taps row n of the settings menu and sets up the screen it starts. */
	private Activity open(int row) {
		tap(row);
		return started();
	}

	/** The screen the last tap started, set up. */
	private Activity started() {
		Intent next = shadowOf(app).getNextStartedActivity();
		try {
			// Loads the class named by the intent's component and builds it with that same intent,
			// so any screen can be opened without naming its type. A class that cannot be found
			// fails the test as an AssertionError.
			return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}


	private static String webText(Activity a, int id) {
		// Returns the HTML last given to loadDataWithBaseURL. Before any load that record is null,
		// so callers wait for it first.
		return shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void eachRowOpensItsScreenAndAnOlderAppIsOfferedTheUpdate() {
		openSettings();
		tap(0);
		assertEquals("已经是最新版本！", ShadowToast.getTextOfLatestToast()); // 570055's version 1 is the app's
		// Rows 1, 2 and 4 open the traffic, parameter and feedback screens, and row 3 opens the
		// about screen.
		assertTrue(open(1) instanceof FluxActivity);
		assertTrue(open(2) instanceof ParameterActivity);
		Activity about = open(3);
		// A one-element array lets the lambda keep the last extra it read.
		String[] introduction = { "" };
		waitFor(() -> { // the introduction is 570054's reply, which keeps no view of its own
			// The introduction row is clicked again on every poll, because only a click after the
			// reply has arrived starts an intent with non-empty content.
			about.findViewById(R.id.jieslayout).performClick();
			introduction[0] = shadowOf(app).getNextStartedActivity().getStringExtra("content");
			return !introduction[0].isEmpty();
		});
		assertEquals("手机仿真炒股大赛是一款模拟炒股软件，提供实时行情、模拟交易、高手跟踪等功能。", introduction[0]);
		about.findViewById(R.id.xieylayout).performClick();
		Activity agreement = started();
		waitFor(() -> shadowOf((WebView) agreement.findViewById(R.id.m_ty)).getLastLoadDataWithBaseURL() != null);
		assertTrue(webText(agreement, R.id.m_ty).contains("服务条款"));
		assertTrue(open(4) instanceof SuggestionActivity);

		// Version code 0 makes the installed app older than the server's version, so the menu
		// shows the update badge and row 0 opens the update screen.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		openSettings();
		ListView menu = (ListView) settings.findViewById(R.id.corner_listview_more);
		waitFor(() -> menu.getAdapter().getView(0, null, menu).findViewById(R.id.img_update).getVisibility() == View.VISIBLE);
		Activity update = open(0);
		waitFor(() -> text(update, R.id.update_version).equals("android v2.1.0"));
		assertEquals("1. 新增牛人动态\n2. 优化行情刷新", text(update, R.id.update_info));
		update.findViewById(R.id.update_btn).performClick();
		// The update button starts UpdateService with the reply's apk path joined to the backend's
		// base.
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		assertEquals(backend.getBase() + "/files/SimulationStock.apk", download.getStringExtra("url"));
	}

	@Test
	public void feedbackIsSentWithItsTextAndAnEmptyOneIsRefused() {
		openSettings();
		Activity feedback = open(4);
		// With the title still empty, saving is refused by a toast and nothing is sent.
		feedback.findViewById(R.id.btn_save).performClick();
		assertEquals("标题不能为空!", ShadowToast.getTextOfLatestToast());

		((TextView) feedback.findViewById(R.id.suggestiontitle_edit)).setText("行情刷新");
		((TextView) feedback.findViewById(R.id.suggestioncontent_edit)).setText("希望能自选刷新间隔");
		assertEquals("991", text(feedback, R.id.suggestion_num));
		feedback.findViewById(R.id.btn_save).performClick();
		waitFor(feedback::isFinishing);
		assertEquals("行情刷新", backend.lastRequest(570076).get("title"));
		assertEquals("希望能自选刷新间隔", backend.lastRequest(570076).get("fd_content"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("提交反馈信息成功"));
	}

	@Test
	public void theHelpCentreAnswersATypedQuestion() {
		HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
		ListView list = (ListView) help.findViewById(R.id.helpmessage_list);
		waitFor(() -> list.getAdapter().getCount() == 7); // 570195's 6 rows under the header
		((TextView) help.findViewById(R.id.helpedit)).setText("怎么买股票");
		help.findViewById(R.id.helpsend).performClick();
		// Sending adds two rows to the seven already there: the question at position 7 and the
		// answer at position 8.
		waitFor(() -> list.getAdapter().getCount() == 9);
		assertEquals("怎么买股票", backend.lastRequest(570188).get("input"));
		View mine = list.getAdapter().getView(7, null, list);
		assertEquals("怎么买股票", ((TextView) mine.findViewById(R.id.tv)).getText().toString());
		// The answer is laid out as child views of helptagview, and the first child holds the
		// reply text.
		ViewGroup answer = (ViewGroup) list.getAdapter().getView(8, null, list).findViewById(R.id.helptagview);
		assertEquals("在交易页面输入股票代码、价格和数量，点击买入即可。", ((TextView) answer.getChildAt(0)).getText().toString());
	}

	@Test
	public void theRefreshTimeAndAutoRefreshAreKept() {
		openSettings();
		Activity params = open(2);
		((SeekBar) params.findViewById(R.id.param_seekbar)).setProgress(9);
		((ViewGroup) params.findViewById(R.id.param_autobtn)).getChildAt(1).performClick(); // OFF
		// Progress 9 is shown as 10 and stored in the preference as 10000, that is 10 * 1000.
		assertEquals("10", text(params, R.id.param_refreshtime));

		// Reopening the screen proves the values come back from preferences: the seek bar returns
		// to 9 and stays disabled while auto refresh is off.
		Activity again = open(2);
		assertEquals("10", text(again, R.id.param_refreshtime));
		assertEquals(9, ((SeekBar) again.findViewById(R.id.param_seekbar)).getProgress());
		assertFalse(again.findViewById(R.id.param_seekbar).isEnabled());
		assertEquals("10000", prefs.getString("refreshtime", ""));
	}

	@Test
	public void theHelpOverlayTurnedOnShowsTheHelpOfThePage() {
		// The overlay starts off, so switching it on is a change the screen must act on.
		prefs.edit().putString("helpshow", "false").commit();
		openSettings();
		Activity params = open(2);
		ViewGroup onOff = (ViewGroup) params.findViewById(R.id.param_helpbtn);
		onOff.getChildAt(0).performClick(); // ON
		assertEquals("true", prefs.getString("helpshow", ""));
		// Switching help on stores "true" and starts FxService. Robolectric only records the
		// start, so the test builds the service itself from that intent.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(FxService.class.getName(), start.getComponent().getClassName());

		ServiceController<FxService> overlay = Robolectric.buildService(FxService.class, start).create();
		View icon = overlay.get().mFloatView;
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart count as a tap on the floating icon. The
		// tap shows the help panel and loads the page's help.
		icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		icon.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(View.VISIBLE, overlay.get().helpscroll.getVisibility());
		waitFor(() -> shadowOf(overlay.get().helpinfo).getLastLoadDataWithBaseURL() != null);
		assertEquals("点击股票名称可查看行情详情,长按可加入自选股。", shadowOf(overlay.get().helpinfo).getLastLoadDataWithBaseURL().data);
		// The help request names the page by AccountInfo.pagecount.
		assertEquals(AccountInfo.pagecount, backend.lastRequest(570078).get("page_id"));

		onOff.getChildAt(1).performClick(); // OFF
		assertEquals("false", prefs.getString("helpshow", ""));
		// Switching help off stops the service, seen through the recorded stopped service.
		assertEquals(FxService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void theTrafficScreenShowsKilobytesSinceTheLastReset() {
		openSettings();
		Activity flux = open(1);
		assertEquals(Traffic.RECEIVED / 1024 + "KB", text(flux, R.id.flux_wifijs)); // no reset yet: all since boot
		assertEquals(Traffic.SENT / 1024 + "KB", text(flux, R.id.flux_wififs));

		// The reset stores the current counters as a row in the flux table, and the screen then
		// shows the counters less that row: 0KB.
		flux.findViewById(R.id.flux_qlbtn).performClick();
		assertEquals("0KB", text(flux, R.id.flux_wifijs));
		ARResponse table = FluxManager.getFlux(app);
		assertEquals(1, table.getRowNum());
		table.next();
		// The stored value is in KB: 3 * 1024 * 1024 / 1024 = 3072.
		assertEquals(String.valueOf(Traffic.RECEIVED / 1024), table.getValue("wifis"));

		Activity again = open(1);
		assertEquals("0KB", text(again, R.id.flux_wifijs)); // the counters less what the reset stored
		assertEquals("0KB", text(again, R.id.flux_wififs));
	}

	@Test
	public void loggingOutClearsTheLoggedInState() {
		// haslogin starts true, so the test can see logging out set it false.
		prefs.edit().putBoolean("haslogin", true).commit();
		openSettings();
		ListView single = (ListView) settings.findViewById(R.id.corner_listview_single);
		assertEquals("退出登录", ((TextView) single.getAdapter().getView(0, null, single).findViewById(R.id.item_tv)).getText().toString());
		single.performItemClick(single.getAdapter().getView(0, null, single), 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming logs out. The idle runs what the confirm posted to the main looper before the
		// state is read.
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(prefs.getBoolean("haslogin", true));
		assertEquals(1, AccountInfo.userstatus);
		assertEquals("", AccountInfo.userId);
		assertEquals("hcdl.stock.logout", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
		// A freshly bound view of the same row now reads 登录.
		assertEquals("登录", ((TextView) single.getAdapter().getView(0, null, single).findViewById(R.id.item_tv)).getText().toString());
	}

	/**
	 * MoreActivity hosts settings as an activity-group page, so this test alone needs RealHosts'
	 * shadows.
	 */
	@Test
	@Config(shadows = { RealHosts.Tabs.class, RealHosts.Spec.class, RealHosts.Child.class, RealHosts.Group.class,
			RealHosts.Host.class, RealHosts.NoSandbox.class })
	public void theSettingsPageOfTheMoreScreenLogsOutToo() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// The settings page is the child started under set, not a separately built activity.
		Activity page = more.getLocalActivityManager().getActivity("set");
		ListView single = (ListView) page.findViewById(R.id.corner_listview_single);
		single.performItemClick(single.getAdapter().getView(0, null, single), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, AccountInfo.userstatus);
		assertEquals("登录", ((TextView) single.getAdapter().getView(0, null, single).findViewById(R.id.item_tv)).getText().toString());
	}
}
