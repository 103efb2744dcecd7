/*
 * Handles the purchase SDK's callbacks for the hosting VipJoinActivity: each result is logged, and
 * the billing, query and unsubscribe callbacks then close the activity's progress dialog. The init
 * result goes to the handler as reason text in message 10000. A successful billing also tells the
 * activity `resultupdate("2")`. The four download and apply hooks do nothing.
 */
package hcdl.Stock.SimulationStock.billingUtils;

import android.content.Context;
import android.os.Message;

import hcdl.Stock.SimulationStock.VipJoinActivity;
import hcdl.Stock.SimulationStock.log.CJLog;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {
	private final String TAG = "IAPListener";
	private VipJoinActivity context;
	private IAPHandler iapHandler;

	/**
	 * The context must be a VipJoinActivity, because the billing callbacks call its `resultupdate`
	 * and `dismissProgressDialog`; any other Context throws ClassCastException here.
	 */
	public IAPListener(Context context, IAPHandler iapHandler) {
		this.context = (VipJoinActivity) context;
		this.iapHandler = iapHandler;
	}

	public void onAfterApply() {
	}

	public void onAfterDownload() {
	}

	public void onBeforeApply() {
	}

	public void onBeforeDownload() {
	}

	@Override
	public void onInitFinish(int statusCode) {
		CJLog.e(TAG, "Init finish, status code = " + statusCode);
		// Message code 10000 carries the SDK's readable reason for the init status, so the handler
		// gets text and never the raw code.
		Message message = iapHandler.obtainMessage(10000);
		String result = Purchase.getReason(statusCode);
		message.obj = result;
		message.sendToTarget();
	}

	@Override
	public void onBillingFinish(int statusCode, HashMap map) {
		CJLog.e(TAG, "billing finish, status code = " + statusCode);
		String result = "订购结果：" + "订购成功";
		iapHandler.obtainMessage(10001);
		// Only codes 102 and 104 take the success path; every other code replaces the text with
		// the SDK reason. Each map field is appended only when it is non-null and not blank, e.g.
		// LeftDay "30" and OrderId "A1" give "订购结果：订购成功,剩余时间 ： 30,OrderID ： A1".
		switch (statusCode) {
		case 102:
		case 104:
			if (null != map) {
				String leftDay = (String) map.get("LeftDay");
				if (null != leftDay && leftDay.trim().length() != 0) {
					result += ",剩余时间 ： " + leftDay;
				}
				String orderID = (String) map.get("OrderId");
				if (null != orderID && orderID.trim().length() != 0) {
					result += ",OrderID ： " + orderID;
				}
				String Paycode = (String) map.get("Paycode");
				if (null != Paycode && Paycode.trim().length() != 0) {
					result += ",Paycode:" + Paycode;
				}
				String Tradeid = (String) map.get("TradeID");
				if (null != Tradeid && Tradeid.trim().length() != 0) {
					result += ",tradeID:" + Tradeid;
				}
				String ORDERTYPE = (String) map.get("OrderType");
				if (null != ORDERTYPE && ORDERTYPE.trim().length() != 0) {
					result += ",ORDERTYPE:" + ORDERTYPE;
				}
			}
			CJLog.e(result);
			context.resultupdate("2");
			break;
		default:
			result = "订购结果：" + Purchase.getReason(statusCode);
			CJLog.e(result);
			break;
		}
		// This runs for every status code, so the dialog closes on failure as well as on success.
		context.dismissProgressDialog();
	}

	@Override
	public void onQueryFinish(int statusCode, HashMap map) {
		CJLog.e(TAG, "license finish, status code = " + statusCode);
		iapHandler.obtainMessage(10002);
		String result = "查询成功,该商品已购买";
		switch (statusCode) {
		// Code 101 keeps the "already bought" text plus any non-blank LeftDay, OrderId and Paycode
		// values; every other code is reported only by its SDK reason.
		case 101:
			String leftDay = (String) map.get("LeftDay");
			if (null != leftDay && leftDay.trim().length() != 0) {
				result += ",剩余时间 ： " + leftDay;
			}
			String orderID = (String) map.get("OrderId");
			if (null != orderID && orderID.trim().length() != 0) {
				result += ",OrderID ： " + orderID;
			}
			String Paycode = (String) map.get("Paycode");
			if (null != Paycode && Paycode.trim().length() != 0) {
				result += ",Paycode:" + Paycode;
			}
			break;
		default:
			result = "查询结果：" + Purchase.getReason(statusCode);
			break;
		}
		CJLog.e(result);
		context.dismissProgressDialog();
	}

	@Override
	public void onUnsubscribeFinish(int statusCode) {
		// Unsubscribe reports only the SDK reason for the code; there is no success branch and the
		// activity state is not changed.
		String result = "退订结果：" + Purchase.getReason(statusCode);
		CJLog.e(result);
		context.dismissProgressDialog();
	}
}
