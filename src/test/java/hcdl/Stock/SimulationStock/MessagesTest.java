/*
 * Exercises the message screens after setUp logs in. Covered are the four pages hosted by
 * MessageHostActivity, the message centre, system messages with their settings, pushed messages
 * turned into notifications, and the notice list. pageOn clicks the footer of the list's
 * HeaderViewListAdapter. page2Of then checks that backend.lastRequest holds page 2 with the
 * expected function and msg_type. After a click that starts a screen, open() takes the next
 * started intent from the application's shadow, asserts its target class and builds that activity.
 */
package hcdl.Stock.SimulationStock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.view.SwitchButton;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The message pages, system messages and their settings, notices and push notifications. */
@Config(shadows = { RealHosts.Tabs.class, RealHosts.Spec.class, RealHosts.Child.class, RealHosts.Group.class,
		RealHosts.Host.class, RealHosts.NoSandbox.class })
public class MessagesTest extends AppTest {

	// Set in setUp; used for started intents, shared preferences, the notification service and
	// broadcasts.
	private Application app;

	@Before
	public void setUp() {
		logIn();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void eachMessagePageLoadsItsNextPageAndOpensAMessageAndTodaysSummary() {
		MessageHostActivity host = Robolectric.buildActivity(MessageHostActivity.class).setup().get();
		// the summary of today: 570070's rows marked if_today, but for 公司动向 those dated today (none)
		Object[][] pages = { { "rd", "3", MessageContentActivity.class, MessageReadAllActivity.class, "操作策略" },
				{ "kb", "4", MessageContentDXActivity.class, MessageReadAllDXActivity.class, "操作策略" },
				{ "yp", "5", MessageContentActivity.class, MessageReadAllActivity.class, "操作策略" },
				{ "dx", "2", MessageContentDXActivity.class, MessageReadAllDXActivity.class, "今日暂无资讯！" } };
		for (Object[] p : pages) {
			Activity page = host.getLocalActivityManager().getActivity((String) p[0]);
			ListView list = (ListView) page.findViewById(R.id.message_list);
			waitFor(() -> rows(list).getCount() == 22); // 570070's 20 rows under 今日 and 以前
			pageOn(list);
			// After the footer click the list grows from 22 to 42 rows, the 20 rows of page 2
			// appended.
			waitFor(() -> page2Of(570070, p[1]) && rows(list).getCount() == 42);

			// Row 2 is a message whose full screen must show its title and body; row 0 is the
			// today header.
			rows(list).getView(2, null, list).findViewById(R.id.msguplayout).performClick(); // 个股点评
			Activity full = open((Class<?>) p[2]);
			assertEquals("个股点评", text(full, R.id.content_name));
			assertEquals("沪指今日收涨-1.12%，两市成交额放大，贵州茅台等个股表现活跃。", text(full, R.id.content_all));

			rows(list).getView(0, null, list).findViewById(R.id.nowlayout).performClick(); // 今日
			Activity today = open((Class<?>) p[3]);
			assertTrue(text(today, R.id.content_all).contains((String) p[4]));
			// The summary must leave out rows not marked for today.
			assertFalse(text(today, R.id.content_all).contains("市场热点"));
		}
	}

	@Test
	public void theMessageCentreSwitchesTypeAndPages() {
		MessageNewActivity centre = Robolectric.buildActivity(MessageNewActivity.class).setup().get();
		ListView list = (ListView) centre.findViewById(R.id.message_list);
		waitFor(() -> rows(list).getCount() == 22 && "3".equals(backend.lastRequest(570070).get("msg_type")));
		// Counts change notifications from the rows adapter, since the count is 22 before and
		// after the tab switch and cannot show the reload.
		int[] reloads = { 0 };
		rows(list).registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				reloads[0]++;
			}
		});
		((ViewGroup) centre.findViewById(R.id.message_tabbutton)).getChildAt(3).performClick(); // 公司动向
		waitFor(() -> reloads[0] == 1);
		assertEquals("2", backend.lastRequest(570070).get("msg_type"));
		// The leading spaces are part of the header text.
		assertEquals("  关注公司", text(rows(list).getView(0, null, list), R.id.nowlayout));
		pageOn(list);
		waitFor(() -> page2Of(570070, "2") && rows(list).getCount() == 42);
		rows(list).getView(2, null, list).findViewById(R.id.msguplayout).performClick();
		assertEquals("个股点评", text(open(MessageContentDXActivity.class), R.id.content_name));
	}

	@Test
	public void systemMessagesPageAndATypeSwitchedOffInTheSettingsIsKept() {
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView list = (ListView) messages.findViewById(R.id.message_list);
		waitFor(() -> rows(list).getCount() == 10);
		// All three types are requested while every switch is on.
		assertEquals("1,2,3", backend.lastRequest(570080).get("msg_type"));
		assertEquals("预警消息", text(rows(list).getView(2, null, list), R.id.msg_title));
		pageOn(list);
		waitFor(() -> page2Of(570080, "1,2,3") && rows(list).getCount() == 20);
		rows(list).getView(6, null, list).findViewById(R.id.msg_content).performClick();
		Activity full = open(ContentActivity.class);
		assertEquals("您的账户已开通模拟交易。", text(full, R.id.content_all));

		messages.findViewById(R.id.btn_save).performClick();
		Intent settings = shadowOf(app).getNextStartedActivity();
		Activity s = open(MessagSettingActivity.class, settings);
		ListView switches = (ListView) s.findViewById(R.id.corner_listview_msgset);
		((ViewGroup) rows(switches).getView(2, null, switches).findViewById(R.id.msgset_switchbtn)).getChildAt(1)
				.performClick(); // 预警消息 OFF
		s.findViewById(R.id.btn_back).performClick();
		// Handing the settings result back to MessageActivity makes it request again, now with
		// only types 1 and 2.
		shadowOf((Activity) messages).receiveResult(settings, Activity.RESULT_OK, null);
		waitFor(() -> "1,2".equals(backend.lastRequest(570080).get("msg_type")));

		// The choice is stored as warnmsg in the app's private preferences, and a new settings
		// screen reads it back.
		assertFalse(app.getSharedPreferences(((SimulationAplication) app).sharedPrefName, Context.MODE_PRIVATE)
				.getBoolean("warnmsg", true));
		MessagSettingActivity again = Robolectric.buildActivity(MessagSettingActivity.class).setup().get();
		ListView kept = (ListView) again.findViewById(R.id.corner_listview_msgset);
		SwitchButton warn = (SwitchButton) rows(kept).getView(2, null, kept).findViewById(R.id.msgset_switchbtn);
		assertTrue(warn.getFlags()[1]); // OFF
	}

	@Test
	public void aPushedMessageBecomesANotificationThatOpensTheScreenOfItsType() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Each row: push type, expected notification id, screen its content intent opens, and flag
		// extra; types 3 and 4 share 1012.
		Object[][] pushes = { { "1", 1011, PushTopMessageActivity.class, null },
				{ "3", 1012, MessageActivity.class, "warn" }, { "4", 1012, MessageActivity.class, "spoil" },
				{ "10", 1013, HelpCenterActivity.class, "help" } };
		for (Object[] p : pushes) {
			// The pushed text carries HTML tags, which the notification's content text must not
			// show.
			String text = "招商银行 <b>突破</b> 预警价 " + p[0];
			Map<String, String> sync = backend.lastRequest(570059);
			app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE")
					.putExtra("message_string", "900" + p[0] + "|" + p[0] + "|内容|" + text));
			// Running the main looper delivers the broadcast and what it queues before the
			// notification is read.
			shadowOf(Looper.getMainLooper()).idle();
			Notification n = shadowOf(nm).getNotification((Integer) p[1]);
			assertEquals("招商银行 突破 预警价 " + p[0], shadowOf(n).getContentText().toString());
			Intent opens = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(((Class<?>) p[2]).getName(), opens.getComponent().getClassName());
			assertEquals(p[3], opens.getStringExtra("flag"));
			waitFor(() -> backend.lastRequest(570059) != sync); // the message marked received
			assertEquals("900" + p[0], backend.lastRequest(570059).get("msg_id"));
		}

		// A notification click broadcast starts CustomActivity, which shows its title and content
		// extras.
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK")
				.putExtra("notification_title", "大赛通知").putExtra("notification_content", "周赛今日开奖"));
		shadowOf(Looper.getMainLooper()).idle();
		CustomActivity custom = Robolectric.buildActivity(CustomActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals("大赛通知", text(custom, R.id.tv_title));
		assertEquals("周赛今日开奖", text(custom, R.id.textView1));
	}

	@Test
	public void noticesListPinnedFirstAndOneOpens() {
		NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		ListView list = (ListView) notices.findViewById(R.id.notice_list);
		waitFor(() -> rows(list).getCount() == 6);
		assertEquals("第一届手机炒股大赛开幕", text(rows(list).getView(0, null, list), R.id.notice_name));
		rows(list).getView(2, null, list).findViewById(R.id.noticelayout).performClick();
		Activity notice = open(ContentActivity.class);
		// The null check keeps the wait from calling get before any 570601 request exists.
		waitFor(() -> "3003".equals(backend.lastRequest(570601) == null ? null : backend.lastRequest(570601).get("idd")));
		waitFor(() -> text(notice, R.id.content_all).startsWith("各位参赛选手"));
		assertEquals("2015-03-04", text(notice, R.id.content_time));
	}

	/** Clicks the list's footer, which asks for the next page. */
	private static void pageOn(ListView list) {
		// The last position of the wrapping adapter is the footer; a ClassCastException results if
		// the list has no HeaderViewListAdapter.
		HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
		all.getView(all.getCount() - 1, null, list).performClick();
	}

	private static boolean page2Of(int function, Object type) {
		Map<String, String> r = backend.lastRequest(function);
		// False until a request for function is recorded with page "2" and the given msg_type.
		return r != null && "2".equals(r.get("page")) && type.equals(r.get("msg_type"));
	}

	/** The activity the last click started, set up. */
	private Activity open(Class<?> screen) {
		return open(screen, shadowOf(app).getNextStartedActivity());
	}

	private static Activity open(Class<?> screen, Intent intent) {
		// Fails the test when the intent targets another class.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return (Activity) Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
	}

	protected static String text(Activity a, int id) {
		// The id is both looked up and matched, so the view findViewById returns is used as is.
		return text(a.findViewById(id), id);
	}

	protected static String text(View v, int id) {
		// Uses v itself when its id matches, otherwise the child with that id; id 0 has no special
		// meaning here.
		return ((TextView) (v.getId() == id ? v : v.findViewById(id))).getText().toString();
	}
}
