/*
 * Starts a UnionPay payment in three steps. The caller fills the order with `setData`, then runs
 * this object on a worker thread. `run` sends the order fields to the order server, takes the
 * trimmed reply as the transaction number and posts it to `mHandler`. Because that Handler is
 * created in the constructor, `handleMessage` runs on the constructing thread, which must have a
 * Looper. There it either shows a network error dialog or calls `UPPayAssistEx.startPay`, and if
 * the payment plugin is missing or outdated it offers to download it through UpdateService.
 */
package hcdl.Stock.SimulationStock.billingUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.unionpay.UPPayAssistEx;

import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.tools.UpdateService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class UnionPayUtil implements Handler.Callback, Runnable {
	private String merId;
	private String orderNumber;
	private String orderAmount;
	private String desc;
	private String orderTime;
	private Handler mHandler = null;
	private final static int PLUGIN_VALID = 0;
	private final static int PLUGIN_NOT_INSTALLED = -1;
	private final static int PLUGIN_NEED_UPGRADE = 2;

	private static final String TN_URL_01 = "http://203.0.113.10/Upmp/JsonMultiServlet";
	private static final String PLUGIN_URL = "http://mobile.unionpay.com/getclient?platform=android&type=securepayplugin";

	private String mMode = "01";

	Activity activity;

	public UnionPayUtil(Activity activity) {
		this.activity = activity;
		mHandler = new Handler(this);
		// The payment mode comes from AccountInfo, which replaces the "01" default.
		mMode = AccountInfo.unionpaycode;
	}

	public void setData(String merId, String orderNumber, String orderAmount,
			String desc, String orderTime) {
		this.merId = merId;
		this.orderNumber = orderNumber;
		// The amount is turned into whole hundredths by truncation, e.g. "12.5" gives 1250. A
		// non-numeric string throws NumberFormatException before any field after it is set.
		this.orderAmount = (int) (Double.parseDouble(orderAmount) * 100) + "";// 支付价格处理
		this.desc = desc;
		this.orderTime = orderTime;
	}

	public boolean handleMessage(Message msg) {
		CJLog.e("ccqx", " " + msg.obj);
		// An empty or null payload means the order request failed, because `connServerForResult`
		// returns "" on any error or non-200 reply.
		if (activity != null && (msg.obj == null || ((String) msg.obj).length() == 0)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("错误提示");
			builder.setMessage("网络连接失败,请重试!");
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			String tn = (String) msg.obj;
			int ret = UPPayAssistEx.startPay(activity, null, null, tn, mMode);
			// Only the not-installed and needs-upgrade codes prompt for a download; any other
			// return value is only logged.
			if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
				CJLog.e("ccqx", " plugin not found or need upgrade!!!");

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("提示");
				builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
				// Here the negative button ("确定") is the one that starts the plugin download, and
				// the positive button ("取消") only closes the dialog.
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								Intent intentService = new Intent(activity,
										UpdateService.class);
								// These extras give UpdateService the plugin download address and
								// the layout and view ids for its progress notification.
								intentService.putExtra("url", PLUGIN_URL);
								intentService.putExtra("icon",
										R.drawable.icon_hcdl);
								intentService.putExtra("layoutId",
										R.layout.updateprogress);
								intentService.putExtra("progressBarId",
										R.id.notificationProgress);
								intentService.putExtra("title",
										R.id.notificationTitle);
								intentService.putExtra("percent",
										R.id.notificationPercent);
								intentService.putExtra("desc", "正在下载银联支付插件...");
								activity.startService(intentService);
							}
						});

				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}

			CJLog.e("ccqx", "" + ret);
			// Returning false from a Handler.Callback lets the Handler's own `handleMessage` run
			// afterwards as well.
			return false;
		}
		return false;
	}

	public void run() {
		String tn = null;

		CJLog.e(
				"ccqx",
				"----------------->merId=" + merId + "&orderNumber="
						+ orderNumber + "&orderAmount=" + orderAmount
						+ "&desc=" + desc + "&orderTime=" + orderTime);
		//设置了as.local.port时连本机该端口(后台替身),否则用上面的地址
		String localPort = System.getProperty("as.local.port");
		// The order fields travel in the query string, and the POST body sent by
		// `connServerForResult` is empty.
		String url = (localPort != null ? "http://127.0.0.1:" + localPort + "/Upmp/JsonMultiServlet" : TN_URL_01) + "?merId=" + merId + "&orderNumber="
				+ orderNumber + "&orderAmount=" + orderAmount + "&desc=" + desc
				+ "&orderTime=" + orderTime;
		tn = connServerForResult(url);
		CJLog.e("ccqx", "-----end");
		CJLog.e("ccqx", "tn" + tn);
		// `connServerForResult` returns "" rather than null, so `trim` here only strips whitespace
		// around the transaction number.
		tn = tn.trim();
		// Posting through `mHandler` moves the result off this worker thread, so the dialogs and
		// `startPay` run on the Handler's thread.
		Message msg = mHandler.obtainMessage();
		msg.obj = tn;
		mHandler.sendMessage(msg);
	}

	public String result(String str) {
		String tResult = "0";
		// The match ignores case, so "SUCCESS" gives "1", "fail" gives "2" and "cancel" gives "3",
		// and any other word gives "0". A null argument throws NullPointerException.
		if (str.equalsIgnoreCase("success")) {
			tResult = "1";

		} else if (str.equalsIgnoreCase("fail")) {
			tResult = "2";

		} else if (str.equalsIgnoreCase("cancel")) {
			tResult = "3";

		}
		return tResult;

	}

	public static String connServerForResult(String strUrl) {
		String destUrl = strUrl;
		String ResultData = "";
		try {
			CJLog.print("访问的地址init---sssssssss------>" + destUrl);
			HttpPost httpRequest = new HttpPost(destUrl);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// Connect and read timeouts are both 20000 ms, so a dead server fails after about 20
			// seconds and the method returns "".
			httpRequest.getParams().setParameter("http.connection.timeout",
					20000);
			httpRequest.getParams().setParameter("http.socket.timeout", 20000);
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				ResultData = EntityUtils.toString(httpResponse.getEntity());
				// 按GBK重新解码返回数据
				ResultData = new String(ResultData.getBytes("ISO-8859-1"),
						"GBK");
				CJLog.print("返回数据没有--------->" + ResultData);
			} else {
				CJLog.print("Error Response--出错----->"
						+ httpResponse.getStatusLine().toString());
			}
		} catch (Exception e) {
			CJLog.print("init---出错");
		}
		return ResultData;
	}

	public static String connServerForResultTrue(String strUrl) {
		HttpGet httpRequest = new HttpGet(strUrl);
		String strResult = "";
		try {
			HttpClient httpClient = new DefaultHttpClient();
			// 请求HttpClient，取得HttpResponse
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			CJLog.print("去建立连接返回的状态---------->"
					+ httpResponse.getStatusLine().getStatusCode());
			// 请求成功，取得HttpResponse返回的数据
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (ClientProtocolException e) {
			CJLog.print("protocol error");
			e.printStackTrace();
		} catch (IOException e) {
			CJLog.print("IO error");
			e.printStackTrace();
		}
		return strResult;
	}
}
