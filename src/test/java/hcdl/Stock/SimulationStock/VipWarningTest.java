package hcdl.Stock.SimulationStock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.model.AccountInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Price warnings, their list, the indicator help, the radar list and VIP purchases that end unpaid. */
public class VipWarningTest extends AppTest {

	private WarningActivity openWarning() {
		logIn();
		// Set before the screen is built. purchasesFromVipJoinEndUnpaid sets its own values only
		// after opening.
		AccountInfo.productStarStatus = "1";
		Intent intent = new Intent().putExtra("name", "招商银行").putExtra("code", "600036");
		// focused like on a device: the screen shows its save toast only with window focus
		final WarningActivity a = Robolectric.buildActivity(WarningActivity.class, intent).setup()
				.windowFocusChanged(true).get();
		// The high price is prefilled from the quote, so save's setText has to come after it or be
		// overwritten.
		waitFor(() -> "14.54".equals(text(a, R.id.warning_hprice)));
		return a;
	}

	/** Types the prices, then the top bar's 预警信息 saves and opens the warning list. */
	private void save(WarningActivity a, String high, String low) {
		((EditText) a.findViewById(R.id.warning_hprice)).setText(high);
		((EditText) a.findViewById(R.id.warning_lprice)).setText(low);
		a.findViewById(R.id.btn_save).performClick();
		// peek leaves the intent queued for the test to take.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
	}


	private static ListView list(HomeWarningActivity h) {
		return (ListView) h.findViewById(R.id.homewarning_list);
	}

	@Test
	public void savedWarningShowsInListAndIsDeleted() {
		WarningActivity a = openWarning();
		((EditText) a.findViewById(R.id.warning_zdf)).setText("3");
		((ViewGroup) a.findViewById(R.id.kdj_autobtn)).getChildAt(0).performClick(); // KDJ: OFF -> ON
		save(a, "15.00", "13.00");
		assertEquals("招商银行 设置预警成功。", ShadowToast.getTextOfLatestToast());

		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(HomeWarningActivity.class.getName(), next.getComponent().getClassName());
		HomeWarningActivity h = Robolectric.buildActivity(HomeWarningActivity.class, next).setup().get();
		waitFor(() -> list(h).getAdapter().getCount() == 8); // 6 rows, header, footer
		// Position 1 is the first data row, because the header is at 0.
		assertEquals("招商银行(600036)", ((hcdl.Stock.SimulationStock.model.WarningInfo) list(h).getItemAtPosition(1)).title);

		// long press, confirm in WarningDialogActivity, result back to the list
		list(h).getOnItemLongClickListener().onItemLongClick(list(h), null, 1, 1);
		Intent ask = shadowOf(h).getNextStartedActivity();
		WarningDialogActivity d = Robolectric.buildActivity(WarningDialogActivity.class, ask).setup().get();
		assertEquals("您是否删除招商银行(600036)的所有预警?", text(d, R.id.vipnotice));
		d.findViewById(R.id.vipbtnOk).performClick();
		// Robolectric does not return results on its own, so the dialog's result code and intent
		// are handed to the list by hand.
		shadowOf(h).receiveResult(ask, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		waitFor(() -> "成功删除预警！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void highBelowLowAndZeroPriceGetTheScreensMessages() {
		WarningActivity a = openWarning();
		save(a, "12", "13");
		assertEquals("低于价格不能大于高于价格!", ShadowToast.getTextOfLatestToast());
		// Takes the intent the first save left, so the second save's wait needs a new one.
		shadowOf(a).getNextStartedActivity();
		save(a, "0", "");
		assertEquals("价格不能为0!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpItemOpensIndicatorHelp() {
		WarningActivity a = openWarning();
		a.findViewById(R.id.helpitem).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ZbHelpActivity.class.getName(), next.getComponent().getClassName());
		ZbHelpActivity z = Robolectric.buildActivity(ZbHelpActivity.class, next).setup().get();
		assertTrue(text(z, R.id.zbname).startsWith("MACD"));
		assertFalse(text(z, R.id.zbcontent).isEmpty());
	}

	@Test
	public void radarListComesFromTheBackend() {
		logIn();
		VipRadarActivity r = Robolectric.buildActivity(VipRadarActivity.class).setup().get();
		ListView l = ((hcdl.Stock.SimulationStock.view.CListView) r.findViewById(R.id.ranking_list)).getListView();
		waitFor(() -> l.getAdapter().getCount() == 8); // 6 rows, header, footer
		View row = l.getAdapter().getView(1, null, l);
		assertEquals("招商银行", ((TextView) row.findViewById(R.id.newstock_name)).getText().toString());
	}

	@Test
	public void purchasesFromVipJoinEndUnpaid() {
		WarningActivity a = openWarning();
		AccountInfo.productStarStatus = "0";
		AccountInfo.pakagestatus = 0;
		AccountInfo.productStarName = "观高手和指标预警";
		AccountInfo.productPrice = "35";
		a.findViewById(R.id.moneyitem).performClick();
		Intent join = shadowOf(a).getNextStartedActivity();
		VipJoinActivity v = Robolectric.buildActivity(VipJoinActivity.class, join).setup().get();
		assertEquals("您正在订购：观高手和指标预警", text(v, R.id.viptip));

		v.findViewById(R.id.mmjoinbtn).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// Running the main looper lets the pending answer arrive and close the progress dialog.
		shadowOf(Looper.getMainLooper()).idle(); // the stand-in answers: not paid
		assertFalse(progress.isShowing());
		assertSame(progress, ShadowDialog.getLatestDialog()); // no 正在开通 step: IAPListener's not-paid branch
		assertFalse(v.isFinishing());
		// Unpaid, the join screen neither finishes nor sets a result.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(v).getResultCode());

		// 银联: the order number comes from the stand-in, then the plugin isn't installed
		v.findViewById(R.id.yljoinbtn).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("完成购买需要安装银联支付控件，是否安装？", shadowOf(install).getMessage().toString());
		assertEquals("3500", backend.lastOrder().get("orderAmount")); // 35 元 in cents
		install.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 取消
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(install.isShowing());
		// Declining the install starts no service and leaves the account state as set above.
		assertEquals(null, shadowOf(v).getNextStartedService());
		assertEquals("0", AccountInfo.productStarStatus);
		assertEquals(0, AccountInfo.pakagestatus);
	}
}
