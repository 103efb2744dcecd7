/*
 * Robolectric tests that drive the contest screens against the test backend: joining the contest,
 * paging and searching the ranking, opening and following a player, and the score list. Each test
 * logs in, builds the activity, acts on its views, and uses waitFor because the screens load their
 * data asynchronously. Results are checked both on screen and in the fields of the last request
 * the backend received for a given request number.
 */
package hcdl.Stock.SimulationStock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.view.CListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Joining the contest, the ranking and its search, a player's page, the score list. */
public class ContestTest extends AppTest {

	@Test
	public void joiningTheContestReturnsToTheHost() {
		logIn();
		// Set to "0" first, so that the later "1" is seen to come from the click.
		AccountInfo.ismatch = "0";
		Intent intent = new Intent().putExtra("flag", "loding");
		MatchActivity m = Robolectric.buildActivity(MatchActivity.class, intent).setup().get();
		m.findViewById(R.id.match_go).performClick();
		// The join request is answered off the main thread, so the test waits for the activity to
		// finish before checking its effects.
		waitFor(m::isFinishing);
		assertEquals("1", AccountInfo.ismatch);
		assertEquals("10001", backend.lastRequest(570300).get("client_id"));
		assertEquals(NewHostActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theRankingPagesWhenPulledUp() {
		logIn();
		RankingActivity r = Robolectric.buildActivity(RankingActivity.class).setup().get();
		ListView list = ((CListView) r.findViewById(R.id.ranking_list)).getListView();
		waitFor(() -> rows(list).getCount() == 20 && "股海淘金".equals(text(r, R.id.my_name)));
		assertEquals("1", backend.lastRequest(570006).get("page_num"));

		// scrolled to the last row, the footer comes into view and the next page is asked for
		list.setSelection(list.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> "2".equals(backend.lastRequest(570006).get("page_num")));
		// the page lands: the footer offers 加载更多 again
		View more = list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.load_more_tv);
		// and the page's rows follow the first page's
		waitFor(() -> more.getVisibility() == View.VISIBLE && rows(list).getCount() == 40);
	}

	@Test
	public void theRankingIsSearchedByNickname() {
		logIn();
		RankingSearchActivity s = Robolectric.buildActivity(RankingSearchActivity.class).setup().get();
		ListView list = ((CListView) s.findViewById(R.id.ranking_list)).getListView();
		s.findViewById(R.id.rank_selectsearch).performClick();
		// A search with an empty field is refused with a toast.
		assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());

		pick(s, R.id.hq_head_menu_item6); // 昵称
		((TextView) s.findViewById(R.id.rank_selectedityh)).setText("价值");
		s.findViewById(R.id.rank_selectsearch).performClick();
		waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 6);
		// Picking the nickname item sends search_type "6"; the stock-code search in the next test
		// sends "1".
		assertEquals("6", backend.lastRequest(570178).get("search_type"));
		assertEquals("价值", backend.lastRequest(570178).get("content"));
	}

	@Test
	public void aPlayerFoundByAStockCodeIsFollowed() {
		logIn();
		RankingSearchActivity s = Robolectric.buildActivity(RankingSearchActivity.class).setup().get();
		ListView list = ((CListView) s.findViewById(R.id.ranking_list)).getListView();
		((TextView) s.findViewById(R.id.rank_selectedit)).setText("0036");
		ListView hints = (ListView) s.findViewById(R.id.search_list);
		// Typing the partial code "0036" fills the hint list. Picking its single match then puts
		// the full code 600036 into the search.
		waitFor(() -> hints.getAdapter() != null && hints.getAdapter().getCount() == 1);
		hints.getAdapter().getView(0, null, hints).findViewById(R.id.querylayout).performClick(); // 招商银行(600036)
		s.findViewById(R.id.rank_selectsearch).performClick();
		waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 6);
		assertEquals("1", backend.lastRequest(570178).get("search_type"));
		assertEquals("600036", backend.lastRequest(570178).get("content"));

		rows(list).getView(1, null, list).findViewById(R.id.srankinglayout).performClick(); // 价值投资者
		// Tapping the second row starts PersonInfoActivity with that player's id, and the test
		// then builds that activity itself from the same intent.
		Intent open = shadowOf(s).getNextStartedActivity();
		assertEquals("10002", open.getStringExtra("userid"));
		PersonInfoActivity p = Robolectric.buildActivity(PersonInfoActivity.class, open).setup().get();
		// The page counts as loaded once both the follow label and the txt_zpm field show the
		// backend's values.
		waitFor(() -> "加关注".equals(text(p, R.id.add_fcous_info)) && text(p, R.id.txt_zpm).endsWith("15"));
		p.findViewById(R.id.add_fcous).performClick();
		waitFor(() -> "已加关注".equals(text(p, R.id.add_fcous_info)));
		assertEquals("添加关注成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("10002", backend.lastRequest(570002).get("atten_id"));
		assertEquals("1", backend.lastRequest(570002).get("oper_type"));

		p.findViewById(R.id.btn_save).performClick(); // 获奖信息
		Intent info = shadowOf(p).getNextStartedActivity();
		assertEquals(MatchInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("10002", info.getStringExtra("userid"));
	}

	@Test
	public void theScoreListShowsTheServersRows() {
		logIn();
		ScoreActivity a = Robolectric.buildActivity(ScoreActivity.class).setup().get();
		ListView list = ((CListView) a.findViewById(R.id.score_list)).getListView();
		waitFor(() -> rows(list).getCount() == 6);
		// getView with a null convertView inflates a fresh row for the adapter's first item.
		View first = rows(list).getView(0, null, list);
		assertEquals("每日登录", ((TextView) first.findViewById(R.id.score_info)).getText().toString());
		assertEquals("+10", ((TextView) first.findViewById(R.id.score_move)).getText().toString());
		assertEquals("10001", backend.lastRequest(570077).get("user_id"));
	}

	/** Opens the search's kind menu and picks an item. */
	private static void pick(RankingSearchActivity s, int item) {
		// The kind menu is a popup window, so the item is looked up in the latest popup's content
		// rather than in the activity.
		s.findViewById(R.id.rank_selectbtn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}


}
