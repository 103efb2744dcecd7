package hcdl.Stock.SimulationStock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvodex.sumulate.chart.ChartSystem;

import hcdl.Stock.SimulationStock.buz.MyStockManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.util.DateUtil;
import hcdl.Stock.SimulationStock.view.CJDialogActivity;
import hcdl.Stock.SimulationStock.view.CListView;
import hcdl.Stock.SimulationStock.view.CJStockSlider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import quote.QuoteServer;

/** The trading tab (BuyHostActivity) with buy, sell, cancel, positions and history, confirmed in CJDialogActivity. */
@Config(shadows = { RealHosts.Tabs.class, RealHosts.Spec.class, RealHosts.Child.class, RealHosts.Group.class,
		RealHosts.Host.class, RealHosts.NoSandbox.class })
public class TradingTest extends AppTest {

	private Application app;
	private QuoteServer quotes;
	private NewHostActivity host;
	private BuyHostActivity trading;

	@Before
	public void openTradingTab() throws Exception {
		logIn();
		app = RuntimeEnvironment.getApplication();
		// the order book (WdView) quotes from the quote stand-in, behind the chart licence: the test's own call
		quotes = QuoteServer.start(0, "stubs/quote/quotes.txt");
		// The quote connection reads servletAddr and servletPort, so both point at the local
		// QuoteServer. Port 0 let it take any free port, which is why the port is read back.
		// commit() writes before the host activity starts.
		app.getSharedPreferences("loginConfig", Context.MODE_PRIVATE).edit().putString("servletAddr", "127.0.0.1")
				.putString("servletPort", String.valueOf(quotes.getPort())).commit();
		newChartSystem();
		// ChartSystem's flag is set through reflection on the instance getInstance(app) builds
		// right after the reset, before any screen of this test is created.
		Field verified = ChartSystem.class.getDeclaredField("keyVerified");
		verified.setAccessible(true);
		verified.setBoolean(ChartSystem.getInstance(app), true);

		host = Robolectric.buildActivity(NewHostActivity.class).setup().get();
		// radio_button2 switches the host to the trading tab, which its local activity manager
		// keeps under "THREE".
		host.findViewById(R.id.radio_button2).performClick();
		trading = (BuyHostActivity) host.getLocalActivityManager().getActivity("THREE");
	}

	@After
	public void stopQuotes() throws Exception {
		// Cleared again so the keyVerified flag set in setup does not reach the next test's
		// ChartSystem.
		newChartSystem();
		quotes.stop();
	}

	private static void newChartSystem() throws Exception {
		Field instance = ChartSystem.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void aStockPickedByTypingItsCodeIsBoughtAtTheTypedPriceAndAmount() {
		Activity buying = page("buying");
		// Each argument is a keypad label matched whole, so "600" is one key and "0", "3", "6"
		// follow it.
		pick(buying, R.id.code_edit, "600", "0", "3", "6");
		// Picking fills the price asynchronously, so the typed price waits for it; typing earlier
		// would be overwritten by 14.25.
		waitFor(() -> "14.25".equals(text(buying, R.id.price_edit)));
		type(buying, R.id.price_edit, "1", "4", ".", "1", "0");
		type(buying, R.id.count_edit, "5", "0", "0");
		buying.findViewById(R.id.btnBuying).performClick();

		Map<String, String> order = confirm("委托买入确认");
		assertEquals("600036", order.get("stock_code"));
		assertEquals("14.10", order.get("entrust_price"));
		assertEquals("500", order.get("entrust_share"));
		// Buys go out with direction "1"; partOfAPositionPickedFromTheListIsSold checks "2" for a
		// sale.
		assertEquals("1", order.get("entrust_direction"));
		// the dialog's buysellfresh broadcast makes the page refresh, which empties the amount
		waitFor(() -> text(buying, R.id.count_edit).isEmpty());
	}

	@Test
	public void theBuyScreenRefusesAnAmountOverTheBuyableOneAndAnEmptyPrice() {
		Activity buying = page("buying");
		pick(buying, R.id.code_edit, "600", "0", "3", "6");
		// The buyable amount has to be 1000 before 2000 is typed, or the range check has nothing
		// to compare against.
		waitFor(() -> "1000".equals(text(buying, R.id.kmltxt)));
		type(buying, R.id.count_edit, "2", "0", "0", "0");
		buying.findViewById(R.id.btnBuying).performClick();
		assertEquals("买入量超出范围!", ShadowToast.getTextOfLatestToast());

		// A lone "." is a non-empty but malformed price, which gives a different message from an
		// empty one.
		type(buying, R.id.price_edit, ".");
		buying.findViewById(R.id.btnBuying).performClick();
		assertEquals("股票价格错误!", ShadowToast.getTextOfLatestToast());

		// With no keys, type only clears the field, which leaves the price empty.
		type(buying, R.id.price_edit);
		buying.findViewById(R.id.btnBuying).performClick();
		assertEquals("股票价格不能为空!", ShadowToast.getTextOfLatestToast());
		// None of the three refusals may open the confirmation dialog.
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void partOfAPositionPickedFromTheListIsSold() {
		trading.findViewById(R.id.buy_mc).performClick();
		Activity selling = page("selling");
		ListView list = ((CListView) selling.findViewById(R.id.szlist)).getListView();
		waitFor(() -> list.getAdapter().getCount() == 6);
		list.performItemClick(null, 0, 0);
		waitFor(() -> "14.25".equals(text(selling, R.id.price_editsell)) && "1000".equals(text(selling, R.id.kml_sell)));
		type(selling, R.id.count_editsell, "3", "0", "0");
		selling.findViewById(R.id.btnSel).performClick();

		Map<String, String> order = confirm("委托卖出确认");
		assertEquals("600036", order.get("stock_code"));
		assertEquals("300", order.get("entrust_share"));
		assertEquals("2", order.get("entrust_direction"));
	}

	@Test
	public void capitalAndPositionsShowWhatTheServerGave() {
		trading.findViewById(R.id.buy_cc).performClick();
		Activity positions = page("positions");
		ListView list = ((CListView) positions.findViewById(R.id.szlist)).getListView();
		waitFor(() -> list.getAdapter().getCount() == 6 && !"0".equals(text(positions, R.id.v_zzc)));
		assertEquals("1000000.00", text(positions, R.id.v_zzc));
		assertEquals("476543.22", text(positions, R.id.v_zsz));
		assertEquals("523456.78", text(positions, R.id.v_ky));
		TextView profit = (TextView) positions.findViewById(R.id.v_zyk);
		assertEquals("12345.60", profit.getText().toString());
		assertEquals(Color.rgb(226, 90, 103), profit.getCurrentTextColor());
		// 贵州茅台 lost: its row in green, the percentage written by the screen
		View row = list.getAdapter().getView(1, null, list);
		TextView percent = (TextView) row.findViewById(R.id.two_2);
		assertEquals("-1.12%", percent.getText().toString());
		assertEquals(Color.rgb(38, 115, 8), percent.getCurrentTextColor());
	}

	@Test
	public void anOrderPickedFromTheListIsCancelled() {
		trading.findViewById(R.id.buy_cd).performClick();
		Activity cancelling = page("cancellation");
		ListView list = ((CListView) cancelling.findViewById(R.id.szlist)).getListView();
		waitFor(() -> list.getAdapter().getCount() == 6);
		list.performItemClick(null, 1, 1);
		// Kept as a reference: a later 570302 request replaces it, which is how the refresh after
		// cancelling is detected.
		Map<String, String> listed = backend.lastRequest(570302);

		Intent confirm = shadowOf(app).getNextStartedActivity();
		CJDialogActivity dialog = Robolectric.buildActivity(CJDialogActivity.class, confirm).setup().get();
		assertEquals("委托撤单确认", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		assertEquals("确定撤单", ((TextView) dialog.findViewById(R.id.btnOk)).getText().toString());
		dialog.findViewById(R.id.btnOk).performClick();
		waitFor(() -> dialog.isFinishing());
		assertEquals("880002", backend.lastRequest(570303).get("order_id"));
		assertEquals("恭喜您，撤单成功!", ShadowToast.getTextOfLatestToast());
		waitFor(() -> backend.lastRequest(570302) != listed); // cancelrefresh lists the orders again
	}

	@Test
	public void ordersAreListedBetweenTheTwoDatesChosen() {
		trading.findViewById(R.id.buy_cx).performClick();
		Activity search = page("search");
		CJStockSlider tabs = (CJStockSlider) search.findViewById(R.id.search_tabbutton);
		// The label colour is read after a measure pass 480 wide and at most 60 high.
		tabs.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.AT_MOST));
		// Alpha 0xFF is fully opaque.
		assertEquals(0xFF, Color.alpha(((TextView) tabs.getChildAt(3)).getCurrentTextColor())); // its label shows
		tabs.getChildAt(3).performClick(); // 历史委托

		search.findViewById(R.id.rksRq).performClick();
		AdapterView<?> days = (AdapterView<?>) ((ViewGroup) search.findViewById(R.id.calendar_main)).getChildAt(0);
		days.performItemClick(null, 10, 10);
		// The start date is read from the calendar cell, so the test does not depend on which day
		// it runs.
		String start = DateUtil.DateToString((Date) days.getAdapter().getItem(10));
		search.findViewById(R.id.startsearch).performClick();

		ListView list = ((CListView) search.findViewById(R.id.searchlist)).getListView();
		waitFor(() -> list.getAdapter().getCount() == 6);
		Map<String, String> asked = backend.lastRequest(570306);
		assertEquals(start, asked.get("start_date"));
		// The end date is left as chosen by the screen, which is today's date.
		assertEquals(DateUtil.returnCurrentDate("yyyyMMdd"), asked.get("end_date"));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("贵州茅台", ((TextView) row.findViewById(R.id.one)).getText().toString());
		assertEquals("10:12:30", ((TextView) row.findViewById(R.id.time_1)).getText().toString());
		assertEquals("已报", ((TextView) row.findViewById(R.id.four_1)).getText().toString());
	}

	@Test
	public void aPositionOpensItsStockWithTheOrderBookOnTheBuyTab() {
		trading.findViewById(R.id.buy_cc).performClick();
		ListView list = ((CListView) page("positions").findViewById(R.id.szlist)).getListView();
		waitFor(() -> list.getAdapter().getCount() == 6);
		// the stock list as LoadingActivity leaves it: the buy page then looks the code up twice
		((SimulationAplication) app).setResponse(MyStockManager.getAllStock(app, new ARRequest()));
		list.performItemClick(null, 5, 5); // 东方财富, in the quote sample
		TransactionsHostActivity stock = Robolectric.buildActivity(TransactionsHostActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		stock.findViewById(R.id.radio_button3).performClick(); // 买入
		View book = stock.getLocalActivityManager().getActivity("FOUR").findViewById(R.id.wd_View);
		// sell 5 to sell 1, then buy 1 to buy 5, in lots of 100
		waitFor(() -> orderBook(book).equals(Arrays.asList("28.45 91", "28.44 128", "28.43 305", "28.42 43", "28.41 162",
				"28.40 210", "28.39 54", "28.38 470", "28.37 81", "28.36 114")));
	}

	/** The order book's rows as "price lots", sell 5 first. */
	private static List<String> orderBook(View book) {
		List<String> rows = new ArrayList<String>();
		for (int i = -5; i <= 5; i++) {
			// For example, i = -5 gives "s%s5", so the tags are "sj5" for the price and "sl5" for
			// the lots. i = 1 gives "bj1" and "bl1", and 0 is skipped.
			String level = (i < 0 ? "s" : "b") + "%s" + Math.abs(i);
			if (i != 0) {
				rows.add(((TextView) book.findViewWithTag(String.format(level, "j"))).getText() + " "
						+ ((TextView) book.findViewWithTag(String.format(level, "l"))).getText());
			}
		}
		return rows;
	}

	private Activity page(String name) {
		return trading.getLocalActivityManager().getActivity(name);
	}


	/** Focuses the field, which opens its keypad in the host's input area, clears it and presses the keys. */
	private void type(Activity page, int field, String... keys) {
		// The queued layout has to run before focusing, or the new keypad opens over the old
		// layout.
		shadowOf(Looper.getMainLooper()).idle(); // the screen lays out again once the last keypad is put away
		page.findViewById(field).requestFocus();
		View pad = host.getInputlayout();
		// Cleared first, so the keys replace the field's text instead of adding to it.
		pad.findViewById(R.id.key_sz_deleteall).performClick();
		for (String key : keys) {
			ViewGroup rows = (ViewGroup) pad.findViewById(R.id.t_keyboard);
			keyPress(rows, key);
		}
		pad.findViewById(R.id.key_sz_ok).performClick();
	}

	// Depth first, the first TextView whose whole text equals the key is clicked. Without a match
	// it returns false, which type ignores.
	private static boolean keyPress(ViewGroup group, String key) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof TextView && key.equals(((TextView) v).getText().toString())) {
				return v.performClick();
			}
			if (v instanceof ViewGroup && keyPress((ViewGroup) v, key)) {
				return true;
			}
		}
		return false;
	}

	/** Types a code and taps the one stock the drop-down list then offers. */
	private void pick(Activity page, int field, String... keys) {
		type(page, field, keys);
		ListView found = (ListView) page.findViewById(R.id.searchlist);
		// Only one suggestion ends the wait: a code matching more stocks keeps it waiting.
		waitFor(() -> found.getVisibility() == View.VISIBLE && found.getAdapter() != null
				&& found.getAdapter().getCount() == 1);
		found.getAdapter().getView(0, null, found).findViewById(R.id.searchlayout).performClick();
		waitFor(() -> found.getVisibility() == View.GONE);
	}

	/** Confirms the order in the dialog the screen opened; answers the order request the stand-in got. */
	private Map<String, String> confirm(String title) {
		// getNextStartedActivity takes the intent off the queue. The dialog is then built by hand
		// from it, as Robolectric does not launch started activities.
		Intent confirm = shadowOf(app).getNextStartedActivity();
		CJDialogActivity dialog = Robolectric.buildActivity(CJDialogActivity.class, confirm).setup().get();
		assertEquals(title, ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		dialog.findViewById(R.id.btnOk).performClick();
		waitFor(() -> dialog.isFinishing());
		assertEquals("恭喜您，委托成功!", ShadowToast.getTextOfLatestToast());
		// The fields the backend last received under 570301, which the callers check as the order.
		return backend.lastRequest(570301);
	}
}
