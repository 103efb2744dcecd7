/*
 * Checks the experts, star stock and stock wall screens against the data recorded by
 * backend.lastRequest. Most tests start with fromHome: it logs in, builds HomePageActivity, clicks
 * a shortcut and takes the started activity through next. Lists are read through row(), which
 * builds a new row view on each call, so a test re-reads a row after any click that changes it.
 * The expired-package and pushed-trade tests first set AccountInfo statics or shared preferences.
 * activePackage puts pakagestatusInfo back to 0 after each test, so the value set by one test does
 * not carry into the next.
 */
package hcdl.Stock.SimulationStock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.tools.PushMessageReceiver;
import hcdl.Stock.SimulationStock.view.CListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The experts' trades and ranking, star stocks and picks, the stock wall and the star users' trades. */
public class ExpertsTest extends AppTest {

	@After
	public void activePackage() {
		// Undoes the -1 that anExpiredStarPackageMeetsTheRenewalNotice stores in this static
		// field.
		AccountInfo.pakagestatusInfo = 0;
	}


	private static View row(ListView list, int i) {
		// Builds position i afresh from the rows adapter instead of returning the view on screen,
		// so it reflects the adapter's current data.
		return rows(list).getView(i, null, list);
	}



	/** A home page shortcut, as the home tab opens it. */
	private static <T extends Activity> T fromHome(int shortcut, Class<T> type) {
		logIn();
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.findViewById(shortcut).performClick();
		// next receives the home activity and the expected class, and the test drives the activity
		// it returns.
		return next(home, type);
	}

	/**
	 * Opens a group as a tap does, then stops the list's scroll towards it. Under Robolectric each frame of that
	 * scroll runs at once, and a scroll that finds no new row to show posts itself again, so idle() never returns.
	 */
	private static void open(ExpandableListView groups, int group) {
		// The flat position is derived from the packed group position, so expanded groups above it
		// shift the index; the group number also serves as the row id.
		groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
		groups.smoothScrollBy(0, 0);
	}

	private static ListView loaded(Activity a, int id) {
		ListView list = (ListView) a.findViewById(id);
		// Returns only once an adapter exists and shows six rows; every list passed here is
		// expected to hold exactly six.
		waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 6);
		return list;
	}

	@Test
	public void expertsTradesAndRankingAndFollowingAnExpert() {
		PushMessageActivity experts = fromHome(R.id.account_ggs, PushMessageActivity.class);
		ListView list = loaded(experts, R.id.message_list); // 570062
		View trade = row(list, 0);
		assertEquals("大盘周评", text(trade, R.id.msg_title));
		assertEquals("招商银行  (600036)", text(trade, R.id.msg_stock));
		assertEquals("股海淘金", text(trade, R.id.msg_star));
		waitFor(() -> experts.findViewById(R.id.messagedginfo).getVisibility() == View.GONE); // 570000: follows 12

		((ViewGroup) experts.findViewById(R.id.message_tabbutton)).getChildAt(1).performClick(); // 关注排行榜
		// The row count is six on both tabs, so a star_zpmv view in row 0 is what shows that the
		// ranking rows have replaced the trades.
		waitFor(() -> rows(list).getCount() == 6 && rows(list).getView(0, null, list).findViewById(R.id.star_zpmv) != null);
		View star = row(list, 0); // 570038
		assertEquals("NO.1", text(star, R.id.star_zpmv));
		assertEquals("5.21%", text(star, R.id.star_ljsyv));
		assertEquals("102.35万", text(star, R.id.star_dqzcv));
		assertEquals("-1.12%", text(star, R.id.star_tj02v));
		assertEquals("- -", text(star, R.id.star_tj04));
		// Row 0 is the logged-in user: following it is refused with a toast at once, so no wait or
		// request is involved.
		star.findViewById(R.id.star_fcous).performClick();
		assertEquals("不能关注自己！", ShadowToast.getTextOfLatestToast());

		View other = row(list, 1);
		assertEquals("取消关注", text(other, R.id.add_fcous_star));
		other.findViewById(R.id.star_fcous).performClick();
		// Row 1 starts followed; the first click unfollows with oper_type 0, the second follows
		// again with oper_type 1 and atten_id 10002, and each click is awaited through the label
		// flipping.
		waitFor(() -> "加关注".equals(text(row(list, 1), R.id.add_fcous_star)));
		assertEquals("0", backend.lastRequest(570002).get("oper_type"));
		row(list, 1).findViewById(R.id.add_fcous_star).performClick();
		waitFor(() -> "取消关注".equals(text(row(list, 1), R.id.add_fcous_star)));
		assertEquals("添加关注成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("1", backend.lastRequest(570002).get("oper_type"));
		assertEquals("10002", backend.lastRequest(570002).get("atten_id"));
	}

	@Test
	public void anExpiredStarPackageMeetsTheRenewalNotice() {
		// -1 puts the package in the expired state, and productStarDate is the date the notice
		// text must quote.
		AccountInfo.pakagestatusInfo = -1;
		AccountInfo.productStarDate = "2015-03-01";
		PushMessageActivity experts = fromHome(R.id.account_ggs, PushMessageActivity.class);
		TextView notice = (TextView) experts.findViewById(R.id.messagedginfo);
		assertEquals(View.VISIBLE, notice.getVisibility());
		assertEquals("您的明星跟踪服务已于2015-03-01到期，如需继续享受牛人操作和预警推送服务请续订！", notice.getText().toString());
		long t = SystemClock.uptimeMillis();
		// A bare ACTION_UP with the current uptime is dispatched to the notice, after which
		// VipJoinActivity must have been started for a result.
		notice.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(VipJoinActivity.class.getName(),
				shadowOf(experts).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void aPushedTradeOpensTheTradesMarkingNewOnes() {
		logIn();
		Context app = RuntimeEnvironment.getApplication();
		SimulationAplication sa = (SimulationAplication) app;
		// pushmsgintime is the cutoff the trade list compares against: row 1, dated before it,
		// hides msg_icon, and row 3, dated after it, shows it.
		app.getSharedPreferences(sa.sharedPrefName, sa.sharedPrefMode).edit()
				.putString("pushmsgintime", "20150304000000").commit();
		// The receiver is called directly with a push message; it must post notification 1011,
		// whose saved content intent then builds the trades screen.
		new PushMessageReceiver().onReceive(app, new Intent("com.baidu.android.pushservice.action.MESSAGE")
				.putExtra("message_string", "9|1|买入招商银行|股海淘金买入招商银行"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent open = shadowOf(shadowOf(nm).getNotification(1011).contentIntent).getSavedIntent();
		PushTopMessageActivity top = Robolectric.buildActivity(PushTopMessageActivity.class, open).setup().get();
		ListView list = loaded(top, R.id.message_list);
		assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.msg_icon).getVisibility()); // 03-03
		assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.msg_icon).getVisibility()); // 03-05
		assertEquals("贵州茅台  (600519)", text(row(list, 1), R.id.msg_stock));
	}

	@Test
	public void starStocksGroupsAndTheirDetailLists() {
		NewStockActivity picks = fromHome(R.id.account_ngnr, NewStockActivity.class);
		ExpandableListView groups = (ExpandableListView) picks.findViewById(R.id.newstock_list);
		ExpandableListAdapter a = groups.getExpandableListAdapter();
		open(groups, 0); // 机构增仓, 570611
		// Children appear only after the group is opened, so the count is awaited before child 1
		// is built.
		waitFor(() -> a.getChildrenCount(0) == 7);
		View stock = a.getChildView(0, 1, false, null, groups);
		assertEquals("招商银行", text(stock, R.id.newstock_name));
		assertEquals("看涨", text(stock, R.id.newstock_view));
		assertEquals("123.46万", text(stock, R.id.newstock_price));
		assertEquals("-2.35万", text(stock, R.id.newstock_mprice));
		assertEquals("-0.46%", text(stock, R.id.newstock_last_tv));

		open(groups, 5); // 近5日赛事热股, 570186
		waitFor(() -> a.getChildrenCount(5) == 7);
		View hot = a.getChildView(5, 2, false, null, groups);
		assertEquals("0.87%", text(hot, R.id.newstock_czfx));
		assertEquals("41", text(hot, R.id.newstock_last));
		// Tapping the count on a hot stock row starts an activity whose flag extra is watchstock2.
		hot.findViewById(R.id.newstock_last).performClick();
		assertEquals("watchstock2", shadowOf(picks).getNextStartedActivity().getStringExtra("flag"));

		// The more button in group 4's header, not a click on the group, opens the detail list.
		a.getGroupView(4, false, null, groups).findViewById(R.id.more).performClick(); // 牛人榜
		NewStockDetailActivity detail = next(picks, NewStockDetailActivity.class);
		CListView starMen = (CListView) detail.findViewById(R.id.starstock);
		waitFor(() -> starMen.getListView() != null && starMen.getListView().getAdapter() != null);
		ListView people = starMen.getListView();
		// The detail list asks for 50 rows a page.
		assertEquals("50", backend.lastRequest(570184).get("page_rows"));
		View man = row(people, 1);
		assertEquals("价值投资者", text(man, R.id.newstock_name));
		assertEquals("6", text(man, R.id.newstock_mprice));
		assertEquals("3.05%", text(man, R.id.newstock_last_tv));
		man.findViewById(R.id.citemlayout).performClick();
		// Tapping a person's row starts a screen with that person's userid, 10002 for row 1.
		assertEquals("10002", shadowOf(detail).getNextStartedActivity().getStringExtra("userid"));
	}

	@Test
	public void stockWallOpensItsDetailListsAndTheStarUsersTrades() {
		logIn();
		MatchStockActivity wall = Robolectric.buildActivity(MatchStockActivity.class).setup().get();
		ViewGroup sections = (ViewGroup) wall.findViewById(R.id.matchstock_list);
		// Sections are addressed by child index under matchstock_list: child 1 holds the week
		// list, and children 2 and 4 hold the more buttons used below.
		ListView week = (ListView) sections.getChildAt(1).findViewById(R.id.wmstock_list);
		waitFor(() -> week.getAdapter() != null); // 570611, six at most
		View first = row(week, 0);
		assertEquals("招商银行", text(first, R.id.star_name));
		assertEquals("+0.32", text(first, R.id.star_zd));
		assertEquals("2.35%", text(first, R.id.star_zf));

		sections.getChildAt(2).findViewById(R.id.msmorelayout).performClick(); // 月明星股
		MatchStockDetailActivity month = next(wall, MatchStockDetailActivity.class);
		CListView stars = (CListView) month.findViewById(R.id.starstock);
		waitFor(() -> stars.getListView() != null && stars.getListView().getAdapter() != null
				&& rows(stars.getListView()).getCount() == 6); // 570612
		ListView all = stars.getListView();
		assertEquals("浦发银行", text(row(all, 3), R.id.star_name));
		assertEquals("-2.80%", text(row(all, 3), R.id.star_zf));

		sections.getChildAt(4).findViewById(R.id.msmorelayout).performClick(); // 五星用户最新买入
		DynamicsActivity trades = next(wall, DynamicsActivity.class);
		ListView feed = loaded(trades, R.id.staruser_list); // 570310
		// The feed request must carry star 5, and the page title must name the clicked section.
		assertEquals("5", backend.lastRequest(570310).get("star"));
		assertEquals("五星用户最新买入", text(trades.getWindow().getDecorView(), R.id.staruserlayout));
		// Each price ends with its direction mark: ↑ on row 0, ↓ on row 1 and - on row 2.
		assertEquals("14.80↑", text(row(feed, 0), R.id.dc_dprice));
		assertEquals("186.20↓", text(row(feed, 1), R.id.dc_dprice));
		assertEquals("9.87-", text(row(feed, 2), R.id.dc_dprice));
		assertEquals("卖出", text(row(feed, 1), R.id.dc_czfx));
		assertEquals("09:30:15", text(row(feed, 0), R.id.dc_time));
	}
}
