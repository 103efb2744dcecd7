/*
 * Reaches the portfolio list from Vip2Activity's second card through openList, then checks one
 * portfolio's yields, holdings and date picking, and the follow flow. openList waits for two
 * cards, clicks the second and asserts the intent targets PortfolioListActivity. It returns the
 * inner ListView once its adapter counts eight entries. The follow test changes AccountInfo
 * statics between clicks on the same row, and the row then leads either to VipJoinActivity or to
 * PortfolioFollowActivity.
 */
package hcdl.Stock.SimulationStock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.util.DateUtil;
import hcdl.Stock.SimulationStock.view.CListView;

import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The portfolio list from the VIP screen, a portfolio's yields and holdings by date, following one. */
public class PortfolioTest extends AppTest {



	/** Vip2Activity's 投资组合 card opens the list, which shows 570138's portfolios. */
	private ListView openList() {
		logIn();
		Vip2Activity vip = Robolectric.buildActivity(Vip2Activity.class).setup().get();
		LinearLayout cards = (LinearLayout) vip.findViewById(R.id.vip_layout_top);
		// The second card exists only after both are added, so the click waits for the count of
		// two.
		waitFor(() -> cards.getChildCount() == 2);
		cards.getChildAt(1).findViewById(R.id.vip_firstrow).performClick();
		Intent open = shadowOf(vip).getNextStartedActivity();
		assertEquals(PortfolioListActivity.class.getName(), open.getComponent().getClassName());
		PortfolioListActivity a = Robolectric.buildActivity(PortfolioListActivity.class, open).setup().get();
		ListView list = ((CListView) a.findViewById(R.id.hotstock_list)).getListView();
		waitFor(() -> list.getAdapter().getCount() == 8); // 6 rows, header, footer
		return list;
	}

	@Test
	public void portfolioShowsItsYieldsAndTheHoldingsOfThePickedDate() {
		ListView list = openList();
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("稳健成长组合", text(row, R.id.portfolio_name));
		assertEquals("2015-03-02", text(row, R.id.portfolio_startdate));
		row.findViewById(R.id.star_lookinfobtn).performClick();
		// The list's context is the list activity, whose shadow holds the intent with userid 601.
		Intent open = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals("601", open.getStringExtra("userid"));

		PortfolioActivity p = Robolectric.buildActivity(PortfolioActivity.class, open).setup().get();
		ListView holdings = ((CListView) p.findViewById(R.id.portfoliolist)).getListView();
		// Holdings and top figures may arrive apart, so the wait also needs non-empty yield text.
		waitFor(() -> holdings.getAdapter().getCount() == 6 && text(p, R.id.portfolio_top_syl).length() > 0);
		// 570057: the yields with a percent sign, red when up; the total assets with a unit
		assertEquals("2.35%", text(p, R.id.portfolio_top_syl));
		// A rising yield is drawn in cred.
		assertEquals(p.getResources().getColor(R.color.cred), ((TextView) p.findViewById(R.id.portfolio_top_syl)).getCurrentTextColor());
		assertEquals("102.35万", text(p, R.id.portfolio_top_zzc));
		assertEquals("55.00%", text(p, R.id.portfolio_top_cw));
		assertEquals(DateUtil.returnCurrentDate("yyyyMMdd"), backend.lastRequest(570321).get("date"));
		// 570321: a falling holding is drawn green
		View maotai = holdings.getAdapter().getView(1, null, holdings);
		assertEquals("贵州茅台", text(maotai, R.id.one));
		assertEquals("-1.12%", text(maotai, R.id.six));
		// A falling holding is drawn in rgb 99, 200, 80.
		assertEquals(Color.rgb(99, 200, 80), ((TextView) maotai.findViewById(R.id.six)).getCurrentTextColor());

		// another day on the calendar: its positions are asked for and listed again
		Map<String, String> before = backend.lastRequest(570321);
		p.findViewById(R.id.tv_date).performClick();
		AdapterView<?> days = (AdapterView<?>) ((ViewGroup) p.findViewById(R.id.calendar_main)).getChildAt(0);
		days.performItemClick(null, 10, 10);
		// The picked date is read from the calendar adapter at position 10, and the new request
		// must carry it.
		String day = DateUtil.DateToString((Date) days.getAdapter().getItem(10));
		assertEquals(View.GONE, p.findViewById(R.id.riqi).getVisibility());
		waitFor(() -> backend.lastRequest(570321) != before);
		assertEquals(day, backend.lastRequest(570321).get("date"));
		waitFor(() -> holdings.getAdapter().getCount() == 6);
	}

	@Test
	public void subscriberFollowsAPortfolioAndOthersAreSentToSubscribe() {
		ListView list = openList();
		PortfolioListActivity a = (PortfolioListActivity) list.getContext();
		// With userstatus 2 the follow button starts VipJoinActivity instead of the follow screen.
		AccountInfo.userstatus = 2; // not subscribed
		list.getAdapter().getView(1, null, list).findViewById(R.id.star_fcous).performClick();
		assertEquals(VipJoinActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		AccountInfo.userstatus = 3;
		AccountInfo.pakagestatus = 2;
		AccountInfo.pakagestatusInfo = 2;
		// The row is rebuilt after the statics change so its label and button follow the new
		// values.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("跟踪操作", text(row, R.id.add_fcous_star));
		row.findViewById(R.id.star_fcous).performClick();
		Intent ask = shadowOf(a).getNextStartedActivity();
		assertEquals(PortfolioFollowActivity.class.getName(), ask.getComponent().getClassName());
		PortfolioFollowActivity f = Robolectric.buildActivity(PortfolioFollowActivity.class, ask).setup().get();
		assertEquals("确认跟踪", text(f, R.id.vipdg_btn));
		f.findViewById(R.id.vipdg_btn).performClick();
		// Confirming must finish the screen with RESULT_OK, toast success and send 570056 with
		// star_id 601 and type 1.
		waitFor(() -> f.isFinishing());
		assertEquals("您已成功追踪该组合！", ShadowToast.getTextOfLatestToast());
		Map<String, String> follow = backend.lastRequest(570056);
		assertEquals("601", follow.get("star_id"));
		assertEquals("1", follow.get("type"));
		assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
	}
}
