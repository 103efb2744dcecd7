/*
 * Covers the hot stock list reached from Vip2Activity, with its date picked on a calendar, and the
 * recommend flow. recommendVia logs in, waits for RecommendActivity to show its message text,
 * clicks a share button and returns the intent that click started. pickAndSend builds
 * ReCommendContentActivity from that intent, ticks one message and presses send. The tests then
 * check the SMS intent, or what each share channel shows on screen; Weibo instead opens
 * WeiboSendActivity, which is driven directly.
 */
package hcdl.Stock.SimulationStock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import hcdl.Stock.SimulationStock.util.DateUtil;
import hcdl.Stock.SimulationStock.view.CListView;

import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The hot stocks of a picked day; a recommend message sent by SMS and shared through each stand-in. */
public class HotRecommendTest extends AppTest {


	@Test
	public void hotStocksOfThePickedDayAreListedAndOpen() {
		logIn();
		Vip2Activity vip = Robolectric.buildActivity(Vip2Activity.class).setup().get();
		ListView products = (ListView) vip.findViewById(R.id.vip_layout_noscrolllistview);
		waitFor(() -> products.getAdapter() != null);
		// Item 0 of the product list must start HotStockActivity, which is then built from that
		// intent.
		products.performItemClick(null, 0, 0); // 人对股
		Intent open = shadowOf(vip).getNextStartedActivity();
		assertEquals(HotStockActivity.class.getName(), open.getComponent().getClassName());

		HotStockActivity h = Robolectric.buildActivity(HotStockActivity.class, open).setup().get();
		ListView list = ((CListView) h.findViewById(R.id.hotstock_list)).getListView();
		waitFor(() -> list.getAdapter().getCount() == 8); // 6 rows, header, footer
		Map<String, String> first = backend.lastRequest(571040);
		// The first request asks for today, formatted yyyyMMdd by DateUtil.
		assertEquals(DateUtil.returnCurrentDate("yyyyMMdd"), first.get("date"));

		h.findViewById(R.id.tv_date).performClick();
		// The calendar grid is the first child of calendar_main; position 10 is clicked and its
		// date is read back from the same adapter rather than computed.
		AdapterView<?> days = (AdapterView<?>) ((ViewGroup) h.findViewById(R.id.calendar_main)).getChildAt(0);
		days.performItemClick(null, 10, 10);
		String day = DateUtil.DateToString((Date) days.getAdapter().getItem(10));
		// Picking a day hides riqi at once, before any reply.
		assertEquals(View.GONE, h.findViewById(R.id.riqi).getVisibility());
		// The map kept from the first request lets the wait detect the new request by identity.
		waitFor(() -> backend.lastRequest(571040) != first);
		assertEquals(day, backend.lastRequest(571040).get("date"));
		waitFor(() -> list.getAdapter().getCount() == 8);

		View row = list.getAdapter().getView(2, null, list);
		assertEquals("贵州茅台", text(row, R.id.hotstock_name));
		// Tapping a row starts TransactionsHostActivity with that stock's code, 600519 for this
		// row.
		row.findViewById(R.id.hotstocklayout).performClick();
		Intent stock = shadowOf(h).getNextStartedActivity();
		assertEquals(TransactionsHostActivity.class.getName(), stock.getComponent().getClassName());
		assertEquals("600519", stock.getStringExtra("code"));
	}

	/** RecommendActivity with 570162's message; its button opens ReCommendContentActivity (or WeiboSendActivity). */
	private Intent recommendVia(int button) {
		logIn();
		RecommendActivity r = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		// Waits until tjhyinfo shows the text from the reply, so the share button acts on loaded
		// content.
		waitFor(() -> text(r.getWindow().getDecorView(), R.id.tjhyinfo).equals("我在手机仿真炒股大赛中收益领先，快来一起参加吧！"));
		r.findViewById(button).performClick();
		return shadowOf(r).getNextStartedActivity();
	}

	private ReCommendContentActivity pickAndSend(Intent open, int message) {
		ReCommendContentActivity c = Robolectric.buildActivity(ReCommendContentActivity.class, open).setup().get();
		ListView list = (ListView) c.findViewById(R.id.recommendlist);
		// The message is picked through motto_sel in a freshly built row view, and send is pressed
		// straight after.
		list.getAdapter().getView(message, null, list).findViewById(R.id.motto_sel).performClick();
		c.findViewById(R.id.recommend_btn).performClick();
		return c;
	}

	@Test
	public void pickedMessageIsSentBySms() {
		ReCommendContentActivity c = pickAndSend(recommendVia(R.id.sms_btn), 1);
		ListView list = (ListView) c.findViewById(R.id.recommendlist);
		// The expected SMS body is read from the same adapter position that was picked.
		String second = text(list.getAdapter().getView(1, null, list), R.id.motto_content);
		Intent sms = shadowOf(c).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals(second, sms.getStringExtra("sms_body"));
		waitFor(() -> c.isFinishing());
	}

	@Test
	public void sharesThatAreNotSentShowTheScreensOutcome() {
		// WeChat: the stand-in does not send; the screen starts nothing and closes
		ReCommendContentActivity wx = pickAndSend(recommendVia(R.id.weixin_btn), 0);
		// For WeChat nothing is started and the screen finishes.
		assertNull(shadowOf(wx).getNextStartedActivity());
		waitFor(() -> wx.isFinishing());
		// QQ: the stand-in's error comes back as the screen's toast
		pickAndSend(recommendVia(R.id.qzone_btn), 0);
		// For QQ the outcome is a toast, awaited since it may follow later work.
		waitFor(() -> "分享推荐信息出错，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		// Weibo: the text is editable in WeiboSendActivity; no Weibo client, no Tencent binding
		Intent open = recommendVia(R.id.weibo_btn);
		WeiboSendActivity w = Robolectric.buildActivity(WeiboSendActivity.class, open).setup().get();
		// WeiboSendActivity receives the text as the content extra and shows it for editing.
		assertEquals(open.getStringExtra("content"), text(w.getWindow().getDecorView(), R.id.weibo_content));
		w.findViewById(R.id.btn_save).performClick();
		assertEquals("微博客户端不支持该功能", ShadowToast.getTextOfLatestToast());
		// Choosing tencent_radio changes the target, so the second save shows the binding message
		// instead.
		w.findViewById(R.id.tencent_radio).performClick();
		w.findViewById(R.id.btn_save).performClick();
		assertEquals("请先绑定腾讯微博", ShadowToast.getTextOfLatestToast());
	}
}
