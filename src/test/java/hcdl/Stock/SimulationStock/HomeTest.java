/*
 * Robolectric tests of the main screen. NewHostActivity hosts one activity per tab in its local
 * activity manager, with HomePageActivity under the id "ONE". Each test opens the host, clicks
 * tabs, banners or shortcuts, and reads either the host's current activity or the next activity
 * started through the application. The @Config shadow classes apply to every test here, and
 * waitFor covers the requests that the home page makes in the background.
 */
package hcdl.Stock.SimulationStock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.tools.PushMessageReceiver;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The main screen's five tabs and the home page's banners, unread counts and shortcuts. */
@Config(shadows = { RealHosts.Tabs.class, RealHosts.Spec.class, RealHosts.Child.class, RealHosts.Group.class,
		RealHosts.Host.class, RealHosts.NoSandbox.class })
public class HomeTest extends AppTest {

	private NewHostActivity host;
	private HomePageActivity home;

	// Builds a fresh host for each test; home is the tab activity that is shown first.
	private void openMainScreen() {
		host = Robolectric.buildActivity(NewHostActivity.class).setup().get();
		home = (HomePageActivity) host.getLocalActivityManager().getActivity("ONE");
	}

	// Robolectric's getNextStartedActivity removes the intent it returns, so each call sees the
	// next start.
	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}


	@Test
	public void tabsSwitchAndTradingSendsAGuestToLogin() {
		// userstatus is set to 1 before the host is built; with that value the trading tab opens
		// LoginActivity instead of switching tabs.
		AccountInfo.userstatus = 1;
		openMainScreen();
		host.findViewById(R.id.radio_button2).performClick();
		Intent login = started();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("nohost", login.getStringExtra("flag"));
		assertSame(home, host.getCurrentActivity());

		logIn();
		int[] buttons = { R.id.radio_button1, R.id.radio_button2, R.id.radio_button3, R.id.radio_button4, R.id.radio_button0 };
		Class<?>[] tabs = { HangqingActivity.class, BuyHostActivity.class, SpoilHostActivity.class,
				MessageHostActivity.class, HomePageActivity.class };
		// The clicks run in order, so each tab is reached from the previous one, and radio_button0
		// comes last to return to the home page.
		for (int i = 0; i < buttons.length; i++) {
			host.findViewById(buttons[i]).performClick();
			assertSame(tabs[i], host.getCurrentActivity().getClass());
		}
	}

	@Test
	public void homeShowsTheUnreadCountsAndOpensTheBanners() {
		logIn();
		openMainScreen();
		ViewPager banners = (ViewPager) home.findViewById(R.id.ScrollLayout);
		// Both counts become visible only after the background requests answer, so the test waits
		// for them and for the banner adapter together.
		waitFor(() -> banners.getAdapter() != null && home.findViewById(R.id.sysmsgpushcount).isShown()
				&& home.findViewById(R.id.homemsgpushcount).isShown());
		assertEquals("3", text(home, R.id.homemsgpushcount)); // 570065's atten_info_num
		assertEquals("2", text(home, R.id.sysmsgpushcount)); // and my_info_num
		assertEquals(3, banners.getAdapter().getCount()); // 570173's rows

		// Switching the page and idling lays out that banner, so findViewWithTag can find the view
		// tagged with its image URL.
		banners.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		banners.findViewWithTag(backend.getBase() + "/img/ad2.png").performClick();
		Intent post = started();
		assertEquals(SpoilContentActivity.class.getName(), post.getComponent().getClassName());
		// The second banner carries text, which SpoilContentActivity shows; the first carries a
		// page URL, which ContentActivity opens.
		assertEquals("活动说明", post.getStringExtra("content"));

		banners.setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		banners.findViewWithTag(backend.getBase() + "/img/ad1.png").performClick();
		Intent page = started();
		assertEquals(ContentActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(backend.getBase() + "/files/ad1.html", page.getStringExtra("content"));
	}

	@Test
	public void thePushServicesBindingIsKeptAndSentToTheServer() {
		logIn();
		openMainScreen();
		Context app = RuntimeEnvironment.getApplication();
		String content = "{\"response_params\":{\"appid\":\"a7\",\"channel_id\":\"c7\",\"user_id\":\"u7\"}}";
		// The receiver is called directly with a method_bind message whose content is the JSON
		// above as bytes.
		new PushMessageReceiver().onReceive(app, new Intent("com.baidu.android.pushservice.action.RECEIVE")
				.putExtra("method", "method_bind").putExtra("content", content.getBytes()));
		// lastRequest is null until the 570141 request arrives, hence the null check before its
		// channel id is read.
		waitFor(() -> backend.lastRequest(570141) != null && "c7".equals(backend.lastRequest(570141).get("baidu_channel_id")));
		Map<String, String> sent = backend.lastRequest(570141);
		assertEquals("u7", sent.get("baidu_user_id"));
		assertEquals("10001", sent.get("client_id"));
		SimulationAplication sa = (SimulationAplication) app;
		// The appid from the bind message is also kept in the application's shared preferences.
		assertEquals("a7", app.getSharedPreferences(sa.sharedPrefName, sa.sharedPrefMode).getString("appid", ""));
	}

	@Test
	public void eachShortcutOpensItsScreen() {
		logIn();
		openMainScreen();
		Object[][] screens = { { R.id.account_vip, VipJoinActivity.class }, { R.id.account_message, MessageActivity.class },
				{ R.id.account_setting, SettingNewActivity.class }, { R.id.account_search, QueryStock.class },
				{ R.id.account_recommend, RecommendActivity.class }, { R.id.account_info, NewInfoActivity.class },
				{ R.id.account_rank, RankingActivity.class }, { R.id.account_ngnr, NewStockActivity.class },
				{ R.id.account_ggs, PushMessageActivity.class }, { R.id.account_gpyj, WarningActivity.class },
				{ R.id.account_radar, VipRadarActivity.class }, { R.id.account_friend, HelpCenterActivity.class } };
		// Each click must start its own activity, which started() takes from the queue.
		for (Object[] s : screens) {
			home.findViewById((Integer) s[0]).performClick();
			assertEquals(((Class<?>) s[1]).getName(), started().getComponent().getClassName());
		}
		// the tab shortcuts: tab, its pager, the page shown
		Object[][] tabs = { { R.id.account_pos, BuyHostActivity.class, R.id.buytabpager, 3 },
				{ R.id.account_mystock, HangqingActivity.class, R.id.hq_tabpager, 0 },
				{ R.id.account_dsjx, SpoilHostActivity.class, R.id.spoiltabpager, 2 },
				{ R.id.account_dpyp, MessageHostActivity.class, R.id.tabpager, 2 },
				{ R.id.account_sskb, MessageHostActivity.class, R.id.tabpager, 1 } };
		// These shortcuts switch the host's tab instead of starting an activity, and must also
		// turn that tab's pager to the given page. t[3] and getCurrentItem are compared as boxed
		// Integers.
		for (Object[] t : tabs) {
			home.findViewById((Integer) t[0]).performClick();
			Activity tab = host.getCurrentActivity();
			assertSame(t[1], tab.getClass());
			assertEquals(t[3], ((ViewPager) tab.findViewById((Integer) t[2])).getCurrentItem());
		}
	}
}
