/*
 * Exercises the quotes tab, whose pages are child activities looked up by name through
 * LocalActivityManager. That is why the class runs with RealHosts' shadows, which let Android's
 * own tab and activity-group code run. Before each test a login happens, the host is built,
 * radio_button1 is clicked, and the HangqingActivity kept under TWO becomes the tab under test.
 * page, names and lastBroadcast read child pages, row texts and the newest broadcast action; the
 * tests check these against the requests the backend recorded.
 */
package hcdl.Stock.SimulationStock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The quotes tab (HangqingActivity) with my stocks, the ranking, the search and the delete screen. */
@Config(shadows = { RealHosts.Tabs.class, RealHosts.Spec.class, RealHosts.Child.class, RealHosts.Group.class,
		RealHosts.Host.class, RealHosts.NoSandbox.class })
public class QuotesTest extends AppTest {

	private Application app;
	private HangqingActivity quotes;

	// The click must come before the lookup, because LocalActivityManager.getActivity answers null
	// for an id that has not been started.
	@Before
	public void openQuotesTab() {
		logIn();
		app = RuntimeEnvironment.getApplication();
		NewHostActivity host = Robolectric.buildActivity(NewHostActivity.class).setup().get();
		host.findViewById(R.id.radio_button1).performClick();
		quotes = (HangqingActivity) host.getLocalActivityManager().getActivity("TWO");
	}

	@Test
	public void myStocksComeFromTheServerAndOneIsDeleted() {
		Activity mine = page("zx");
		ListView list = (ListView) mine.findViewById(R.id.hqzx_list);
		// 570110's rows, by rise_extent from the highest
		waitFor(() -> names(list, R.id.hqmystock_name).size() == 6);
		assertEquals("东方财富", names(list, R.id.hqmystock_name).get(0));

		// The started intent is taken from the application shadow rather than from the tab's own
		// activity.
		mine.findViewById(R.id.hqzx_edit_btn).performClick();
		// as on a device, the intent arrives as a parcel: the screen gets its own copy of the list, not the tab's
		Parcel parcel = Parcel.obtain();
		// Writing the intent out and reading it back from position 0 yields a new Intent whose
		// extras are rebuilt from the bytes.
		shadowOf(app).getNextStartedActivity().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent edit = Intent.CREATOR.createFromParcel(parcel);
		OptionalStock delete = Robolectric.buildActivity(OptionalStock.class, edit).setup().get();
		ListView rows = (ListView) delete.findViewById(R.id.listView);
		// Row 0 is fetched anew for each click, so mDel is pressed on a view bound after sel_del's
		// click took effect.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.sel_del).performClick();
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.mDel).performClick();
		// The rows go from six to five once the delete reply is handled. The request then carries
		// row 0's code, 300059, and the screen broadcasts HqMyStockActivity's
		// HIPPO_SERVICE_MYSTOCK action.
		waitFor(() -> rows.getAdapter().getCount() == 5);
		assertEquals("300059", backend.lastRequest(570109).get("stock_code"));
		assertEquals(HqMyStockActivity.HIPPO_SERVICE_MYSTOCK, lastBroadcast());
	}

	@Test
	public void aStockFoundByPartOfItsCodeOrItsPinyinIsAdded() {
		quotes.findViewById(R.id.hq_search).performClick();
		Activity search = page("search");
		ListView list = (ListView) search.findViewById(R.id.hqsearch_list);

		// Each pair holds the text typed and the code the add request must carry: a partial code
		// first, then a pinyin abbreviation. Each must find exactly one stock.
		for (String[] typed : new String[][] { { "0036", "600036" }, { "wka", "000002" } }) {
			((TextView) search.findViewById(R.id.mSearch)).setText(typed[0]);
			// The adapter is null until the first search reply, so it is checked before counting.
			waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
			list.getAdapter().getView(0, null, list).findViewById(R.id.addStock).performClick();
			waitFor(() -> "hcdl.stock.refreshinfo".equals(lastBroadcast()));
			assertEquals(typed[1], backend.lastRequest(570108).get("stock_code"));
			// Clearing the broadcasts ends each pass, so the first pass's refreshinfo cannot
			// satisfy the second pass's wait.
			shadowOf(app).clearBroadcastIntents();
		}
	}

	@Test
	public void aSearchThatFindsNothingSaysSo() {
		quotes.findViewById(R.id.hq_search).performClick();
		Activity search = page("search");
		((TextView) search.findViewById(R.id.mSearch)).setText("zzz");
		// An empty result is shown only through the total view's count text.
		waitFor(() -> "(共0条)".equals(((TextView) search.findViewById(R.id.total)).getText().toString()));
	}

	@Test
	public void theRankingIsSortedByTheTappedColumn() {
		quotes.findViewById(R.id.hq_ph).performClick();
		Activity ranking = page("ph");
		ListView list = (ListView) ranking.findViewById(R.id.hqzx_list);
		// first by 涨幅, the highest first
		waitFor(() -> names(list, R.id.hqmystock_name).equals(
				Arrays.asList("东方财富", "格力电器", "招商银行", "万科A", "中国平安", "贵州茅台")));

		// The first tap on the price head orders the rows from the highest price down.
		ranking.findViewById(R.id.hqzx_price).performClick();
		waitFor(() -> names(list, R.id.hqmystock_name).equals(
				Arrays.asList("贵州茅台", "中国平安", "格力电器", "东方财富", "招商银行", "万科A")));
		// the same column again turns the order round
		ranking.findViewById(R.id.hqzx_price).performClick();
		waitFor(() -> names(list, R.id.hqmystock_name).equals(
				Arrays.asList("万科A", "招商银行", "东方财富", "格力电器", "中国平安", "贵州茅台")));
	}

	@Test
	public void myStocksScreenShowsItsHeadsAndSortsByTheTappedOne() {
		MyStockActivity mine = Robolectric.buildActivity(MyStockActivity.class).setup().get();
		List<String> heads = new ArrayList<String>();
		for (int id : new int[] { R.id.mystock_name, R.id.mystock_price, R.id.mystock_zhangfu, R.id.mystock_zhangdie,
				R.id.mystock_allshou, R.id.mystock_max, R.id.mystock_min }) {
			heads.add(text(mine, id));
		}
		// The seven column heads are checked in their on-screen order.
		assertEquals(Arrays.asList("名称", "最新价", "涨幅%", "涨跌", "总手", "最高", "最低"), heads);
		ListView list = (ListView) mine.findViewById(R.id.mystockname_list);
		waitFor(() -> names(list, R.id.mystockname_name).size() == 6); // 570110's rows

		mine.findViewById(R.id.mystock_price).performClick(); // the up arrow: the lowest price first
		waitFor(() -> names(list, R.id.mystockname_name).equals(
				Arrays.asList("万科A", "招商银行", "东方财富", "格力电器", "中国平安", "贵州茅台")));
	}

	// Looks a page up by the id it was started under in the tab's LocalActivityManager. The answer
	// is null while no such page exists, and the callers' findViewById would then fail.
	private Activity page(String name) {
		return quotes.getLocalActivityManager().getActivity(name);
	}

	// Gives the action of the most recent broadcast sent through the application, or null while
	// none has been sent. A wait on it therefore keeps polling instead of failing.
	private String lastBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.isEmpty() ? null : sent.get(sent.size() - 1).getAction();
	}

	/** The texts of view id in each row of a list (its header and footer left out). */
	private static List<String> names(ListView list, int id) {
		// A list with headers or footers answers getAdapter with a HeaderViewListAdapter.
		// Unwrapping it keeps the positions to data rows only.
		ListAdapter adapter = list.getAdapter();
		Adapter rows = adapter instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
		List<String> names = new ArrayList<String>();
		// A null adapter, as before the first reply, yields an empty list instead of an exception,
		// so waitFor can keep polling on the size.
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			names.add(((TextView) rows.getView(i, null, list).findViewById(id)).getText().toString());
		}
		return names;
	}
}
