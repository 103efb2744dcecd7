/*
 * Drives the awards tab of NewHostActivity through Robolectric and checks what its embedded pages
 * show and which requests they send. openAwardsTab logs in, builds the host, clicks radio_button3
 * and keeps the activity registered as "FOUR". page() then fetches the pages "my", "zj" and "jx"
 * from that activity by name. Each test clicks a button on the awards activity or on a page. It
 * waits on backend.lastRequest and the list adapters, then asserts on row text, request parameters
 * or the next started activity. The shadows named in @Config apply to every test in the class.
 */
package hcdl.Stock.SimulationStock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.adapter.SpoilWeekAdapter;
import hcdl.Stock.SimulationStock.view.CListView;
import hcdl.Stock.SimulationStock.view.WheelView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The awards tab (my results, the winners, the provisions) and the week picked on a wheel. */
@Config(shadows = { RealHosts.Tabs.class, RealHosts.Spec.class, RealHosts.Child.class, RealHosts.Group.class,
		RealHosts.Host.class, RealHosts.NoSandbox.class })
public class AwardsTest extends AppTest {

	// The application; its shadow yields the activity a click started, and the follow test
	// registers its receiver on it.
	private Application app;
	// Set before each test from the host's LocalActivityManager; page() and the button clicks in
	// every test read it.
	private SpoilHostActivity awards;

	@Before
	public void openAwardsTab() {
		logIn();
		app = RuntimeEnvironment.getApplication();
		NewHostActivity host = Robolectric.buildActivity(NewHostActivity.class).setup().get();
		// The lookup of "FOUR" runs only after this click on the tab that holds the awards pages.
		host.findViewById(R.id.radio_button3).performClick();
		awards = (SpoilHostActivity) host.getLocalActivityManager().getActivity("FOUR");
	}

	@Test
	public void myResultsAndTheWeekAndMonthRisersAreListed() {
		Activity my = page("my");
		CListView spoils = (CListView) my.findViewById(R.id.spoil_list);
		// getListView() is checked for null first because the list is read only once the CListView
		// has made it; six is the row count the wait requires.
		waitFor(() -> spoils.getListView() != null && rows(spoils.getListView()).getCount() == 6);
		ListView list = spoils.getListView();
		assertEquals("2015-03-02", text(rows(list).getView(0, null, list), R.id.myspoil_date));

		ViewGroup slider = (ViewGroup) my.findViewById(R.id.spoil_tabbutton);
		// Each pair is the slider child to click and the function id whose request that tab must
		// send: child 1 with 570067, child 2 with 570066.
		for (int[] tab : new int[][] { { 1, 570067 }, { 2, 570066 } }) { // 周上升最快, 月上升最快
			slider.getChildAt(tab[0]).performClick();
			// The count stays 6 across tabs, so the wait also needs an r_name view in row 0 to see
			// that the list holds the new rows.
			waitFor(() -> backend.lastRequest(tab[1]) != null && rows(list).getCount() == 6
					&& rows(list).getView(0, null, list).findViewById(R.id.r_name) != null);
		}
	}

	@Test
	public void theLatestWinnersAreListedAndOneIsFollowed() {
		awards.findViewById(R.id.spoil_bj).performClick();
		Activity winners = page("zj");
		ListView week = (ListView) winners.findViewById(R.id.spoil_week_list);
		ListView month = (ListView) winners.findViewById(R.id.spoil_month_list);
		// Both lists fill on the same page, so the wait needs six week rows and three month rows
		// together.
		waitFor(() -> rows(week).getCount() == 6 && rows(month).getCount() == 3);
		assertEquals("牛市先锋", text(rows(week).getView(0, null, week), R.id.r_name));
		assertEquals("最近月获奖  2015-03", text(winners.findViewById(R.id.currentTipmonth), 0));

		View first = rows(week).getView(0, null, week);
		// A one-element array lets the anonymous receiver store the drawable id; 0 means nothing
		// received yet.
		int[] shown = { 0 };
		// the adapter broadcasts once the reply is applied, before the lists reload from the stand-in's data
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Rebinds row 0 into the view kept in first when the broadcast arrives and records
				// which resource the follow button's background was created from.
				shown[0] = shadowOf(rows(week).getView(0, first, week).findViewById(R.id.r_btn).getBackground())
						.getCreatedFromResId();
			}
		}, new IntentFilter(SpoilWeekAdapter.HIPPO_SERVICE_FRIENDS), Context.RECEIVER_EXPORTED);
		first.findViewById(R.id.r_btn).performClick(); // 关注
		// The wait ends only once the receiver stored a non-zero id; the follow request must then
		// carry atten_id 10005 and oper_type 1, and the button must show removeicon.
		waitFor(() -> shown[0] != 0);
		assertEquals("10005", backend.lastRequest(570002).get("atten_id"));
		assertEquals("1", backend.lastRequest(570002).get("oper_type"));
		assertEquals(R.drawable.removeicon, shown[0]);
	}

	@Test
	public void anotherWeekPickedOnTheWheelGetsThatWeeksWinners() {
		awards.findViewById(R.id.spoil_bj).performClick();
		page("zj").findViewById(R.id.currentTipweek).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		// The map seen before the week screen opens lets the wait detect a new 570021 request by
		// identity rather than by content.
		Map<String, String> before = backend.lastRequest(570021);
		SpoilWeekAchievementActivity w = Robolectric.buildActivity(SpoilWeekAchievementActivity.class, open).setup().get();
		ExpandableListView list = (ExpandableListView) w.findViewById(R.id.week_list);
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2 && backend.lastRequest(570021) != before);

		w.findViewById(R.id.rank_selectedit).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The wheel lies somewhere inside the dialog's decor view, so find() walks the view tree
		// for it.
		WheelView wheel = find(dialog.getWindow().getDecorView(), WheelView.class);
		int item = (wheel.getCurrentItem() + 1) % 5; // the periods are weeks 10 to 14
		wheel.setCurrentItem(item);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The week sent is 10 plus the item index: if the wheel stood at 1, item becomes 2 and
		// both the request and rank_selectedit must read "12".
		waitFor(() -> String.valueOf(10 + item).equals(backend.lastRequest(570009).get("week")));
		assertEquals(String.valueOf(10 + item), text(w.findViewById(R.id.rank_selectedit), 0));
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
	}

	@Test
	public void theProvisionsOpenTheirContent() {
		awards.findViewById(R.id.spoil_gg).performClick();
		ExpandableListView list = (ExpandableListView) page("jx").findViewById(R.id.spoil_provision_list);
		// The wait needs two groups and group 0 already expanded, with no click from the test.
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2 && list.isGroupExpanded(0));
		// A fresh view of group 1 is built from the adapter; its more button starts
		// SpoilContentActivity, read back from the application's shadow.
		View group = list.getExpandableListAdapter().getGroupView(1, false, null, list);
		assertEquals("周收益赛", text(group, R.id.title));

		group.findViewById(R.id.more).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		SpoilContentActivity c = Robolectric.buildActivity(SpoilContentActivity.class, open).setup().get();
		waitFor(() -> "周赛奖励活动".equals(text(c.findViewById(R.id.content_name), 0)));
		// The content request must carry activity_type 2, and the body checked is the data last
		// handed to the WebView through loadDataWithBaseURL.
		assertEquals("2", backend.lastRequest(570308).get("activity_type"));
		assertEquals("活动期间每周收益率前十名可获得话费奖励。",
				shadowOf((android.webkit.WebView) c.findViewById(R.id.content_all)).getLastLoadDataWithBaseURL().data);
	}

	// Returns the embedded page started under name, or whatever the manager holds for it, null
	// included.
	private Activity page(String name) {
		return awards.getLocalActivityManager().getActivity(name);
	}

	/** The text of view id inside v (0: v itself). */
	protected static String text(View v, int id) {
		// With id 0 v itself is cast; otherwise the child with that id is, which throws if the
		// view is missing or not a TextView.
		return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
	}

	// Depth-first: returns v when it is an instance of type, else the first match among children
	// in index order, else null; for a view that is not a ViewGroup the loop condition fails at
	// once.
	private static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
