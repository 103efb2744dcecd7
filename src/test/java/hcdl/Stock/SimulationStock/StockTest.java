package hcdl.Stock.SimulationStock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvodex.sumulate.chart.ChartSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import quote.QuoteServer;

/** One stock's screens, opened from the my-stocks list of the quotes tab. */
@Config(shadows = { RealHosts.Tabs.class, RealHosts.Spec.class, RealHosts.Child.class, RealHosts.Group.class,
		RealHosts.Host.class, RealHosts.NoSandbox.class })
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class StockTest extends AppTest {

	private QuoteServer quotes;
	private Application app;
	private TransactionsHostActivity host;
	private InformationActivity info;

	@Before
	public void openAStockFromMyStocks() throws Exception {
		app = RuntimeEnvironment.getApplication();
		quotes = QuoteServer.start(0, "stubs/quote/quotes.txt");
		// The quote server's address is read from loginConfig. Port 0 gives a free port, which is
		// stored here.
		app.getSharedPreferences("loginConfig", Context.MODE_PRIVATE).edit().putString("servletAddr", "127.0.0.1")
				.putString("servletPort", String.valueOf(quotes.getPort())).commit();
		// ChartSystem is a singleton. Clearing it makes this test build one on its own app, and
		// the @After clears it again for the next test.
		ReflectionHelpers.setStaticField(ChartSystem.class, "instance", null);
		// the test's own call past the chart licence check
		ReflectionHelpers.setField(ChartSystem.getInstance(app), "keyVerified", true);

		logIn();
		NewHostActivity home = Robolectric.buildActivity(NewHostActivity.class).setup().get();
		home.findViewById(R.id.radio_button1).performClick();
		// Tab "TWO" is the quotes tab, and its "zx" page is the my-stocks list.
		Activity mine = ((HangqingActivity) home.getLocalActivityManager().getActivity("TWO"))
				.getLocalActivityManager().getActivity("zx");
		ListView list = (ListView) mine.findViewById(R.id.hqzx_list);
		waitFor(() -> rowViews(list).size() == 6);
		rowViews(list).get(0).findViewById(R.id.hqmystocklayout).performClick(); // 东方财富, the highest rise
		// Other started screens are skipped until this class's intent turns up.
		Intent open = next(TransactionsHostActivity.class);
		host = Robolectric.buildActivity(TransactionsHostActivity.class, open).setup().get();
		info = (InformationActivity) host.getLocalActivityManager().getActivity("ONE");
	}

	@After
	public void stopQuotes() {
		ReflectionHelpers.setStaticField(ChartSystem.class, "instance", null);
		quotes.stop();
	}

	@Test
	public void quoteDetailAndCandlesComeFromTheQuoteStandIn() {
		waitFor(() -> text(info, R.id.stock_cj).length() > 0);
		assertEquals("28.40", text(info, R.id.stock_price));
		// (28.40 - 27.00) / 27.00 = 5.185%, shown as 5.19%.
		assertEquals("5.19%", text(info, R.id.price02));
		View fs = info.findViewById(R.id.fs_View); // the intraday chart, drawn once its order set came
		waitFor(() -> texts(fs).contains("27.00")); // the middle of its price axis: yesterday's close

		slider(info, R.id.radar_tabbutton, 1); // 日K
		View kx = info.findViewById(R.id.kx_View);
		waitFor(() -> texts(kx).size() > 3);
		// the price axis: the highest high, the middle and the lowest of lows and averages (MA30)
		assertEquals(Arrays.asList("28.97", "27.29", "25.61"), texts(kx).subList(1, 4));
	}

	@Test
	public void newsComeFromTheStandIn() {
		ListView list = (ListView) info.findViewById(R.id.stockzx_list);
		waitFor(() -> rowViews(list).size() == 6);
		assertEquals("300059", backend.lastRequest(571000).get("stk_code"));
		assertEquals("招商银行：业绩快报点评", text(rowViews(list).get(0), R.id.notice_name));
		rowViews(list).get(0).findViewById(R.id.noticelayout).performClick();
		Activity news = Robolectric.buildActivity(ContentActivity.class, next(ContentActivity.class)).setup().get();
		waitFor(() -> text(news, R.id.content_all).startsWith("公司公布年度业绩快报"));
		assertEquals("7001", backend.lastRequest(571001).get("stk_seq"));
	}

	@Test
	public void commentsComeFromTheStandInAndOneIsSentButNotAnEmptyOne() {
		ListView list = (ListView) info.findViewById(R.id.stockzx_list);
		slider(info, R.id.radar_tabbutton2, 3); // 评论
		waitFor(() -> info.findViewById(R.id.fbpllayout).getVisibility() == View.VISIBLE);
		assertEquals("300059", backend.lastRequest(570012).get("secu_code"));
		assertEquals("大盘周评", text(rowViews(list).get(0), R.id.notice_name));

		info.findViewById(R.id.fbpllayout).performClick();
		Intent write = next(CommentActivity.class);
		CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, write).setup().get();
		comment.findViewById(R.id.btn_save).performClick();
		assertEquals("标题内容不能为空!", ShadowToast.getTextOfLatestToast());

		((TextView) comment.findViewById(R.id.pltitle_edit)).setText("看好创业板");
		((TextView) comment.findViewById(R.id.plcontent_edit)).setText("券商龙头，放量突破。");
		comment.findViewById(R.id.btn_save).performClick();
		waitFor(() -> comment.isFinishing());
		assertEquals("300059", backend.lastRequest(570011).get("secu_code"));
		assertEquals("看好创业板", backend.lastRequest(570011).get("title"));
		assertEquals("券商龙头，放量突破。", backend.lastRequest(570011).get("pub_msg"));
		assertEquals("10001", backend.lastRequest(570011).get("user_id"));
	}

	@Test
	public void theRadarPageShowsItsSectionsAndTheIndicatorChart() {
		host.findViewById(R.id.radio_button1).performClick();
		RadarActivity radar = (RadarActivity) host.getLocalActivityManager().getActivity("TWO");
		ViewGroup sections = (ViewGroup) radar.findViewById(R.id.radar_list);
		List<View> titles = new ArrayList<View>();
		List<String> names = new ArrayList<String>();
		// Sections alternate title and body, so the titles are the even children.
		for (int i = 0; i < sections.getChildCount(); i += 2) {
			titles.add(sections.getChildAt(i));
			names.add(text(sections.getChildAt(i), R.id.radar_title));
		}
		assertEquals(Arrays.asList("趋势观点", "机构评级", "资金流向", "主力控盘", "价格预测", "指标看股"), names);

		titles.get(2).performClick(); // 资金流向: 571006's sums, and the price through ZjlxUtil from the quote stand-in
		waitFor(() -> text(radar, R.id.capital_zlwrv).length() > 0 && text(radar, R.id.capital_zxjv).length() > 0);
		assertEquals("1523.6万元", text(radar, R.id.capital_zlzjv));
		assertEquals("-856.3万元", text(radar, R.id.capital_zlwrv));
		assertEquals("28.40", text(radar, R.id.capital_zxjv));

		titles.get(5).performClick(); // 指标看股: the MACD chart scaled to 570093's lines
		View macd = radar.findViewById(R.id.machartmacd);
		waitFor(() -> texts(macd).size() > 1);
		assertEquals(Arrays.asList("20150302", "20150305", "20150311", "-0.19", "0.11", "0.42"), texts(macd));
	}

	@Test
	public void anotherStockReachesTheTabsNotYetOpenedAndTheShownTabStays() {
		host.findViewById(R.id.radio_button1).performClick(); // 雷达
		host.findViewById(R.id.radio_button0).performClick(); // back to 行情
		host.onNewIntent(new Intent(app, TransactionsHostActivity.class).putExtra("code", "600036").putExtra("name", "招商银行"));
		// "THREE" had never been opened, yet it gets the new stock's code.
		Activity matches = host.getLocalActivityManager().getActivity("THREE"); // 观高手, never opened before
		assertEquals("600036", text(matches, R.id.tv_code));
		// The new stock does not switch away from the tab being shown.
		assertEquals("ONE", host.getTabHost().getCurrentTabTag());
	}

	private Intent next(Class<?> screen) {
		for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
				return i;
			}
		}
		throw new AssertionError(screen.getSimpleName() + " was not started");
	}

	private static void slider(Activity a, int id, int index) {
		((ViewGroup) a.findViewById(id)).getChildAt(index).performClick();
	}



	private static List<String> texts(View chart) {
		View parent = (View) chart.getParent();
		// Bitmap.createBitmap rejects a zero size, hence the floor of 1 px.
		int w = Math.max(parent.getWidth(), 1), h = Math.max(chart.getHeight(), 1);
		Canvas canvas = new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
		// In LEGACY graphics mode the shadow canvas records each text drawn, and that record is
		// read back in order.
		chart.draw(canvas);
		ShadowCanvas c = shadowOf(canvas);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < c.getTextHistoryCount(); i++) {
			out.add(c.getDrawnTextEvent(i).text);
		}
		return out;
	}

	/** The rows of a list (its header and footer left out). */
	private static List<View> rowViews(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Headers and footers are left out by reading the wrapped adapter, so index 0 is the first
		// data row.
		Adapter rows = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter()
				: adapter;
		List<View> out = new ArrayList<View>();
		// A list with no adapter yet gives an empty list, so size checks keep polling.
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			out.add(rows.getView(i, null, list));
		}
		return out;
	}
}
