/*
 * Shows one VIP product passed in the launching intent's extras and lets the user pay for it
 * either by phone bill through the MM purchase SDK or by UnionPay. onCreate reads the five product
 * strings, fills the views, and initializes the purchase SDK with an IAPListener that reports
 * through a main-thread IAPHandler. The UnionPay button stores a new order number in orderNumber
 * and runs UnionPayUtil on its own thread. onActivityResult reads the outcome, and a "1" status
 * calls resultupdate. resultupdate sends the open request in the background with that same
 * orderNumber as buy_id, and on a zero error number the activity broadcasts the refresh action,
 * returns RESULT_OK and finishes.
 */
package hcdl.Stock.SimulationStock;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.billingUtils.IAPHandler;
import hcdl.Stock.SimulationStock.billingUtils.IAPListener;
import hcdl.Stock.SimulationStock.billingUtils.UnionPayUtil;
import hcdl.Stock.SimulationStock.buz.VipManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.ConfigData;

import java.text.SimpleDateFormat;
import java.util.Date;

import mm.purchasesdk.Purchase;

/**
 * 订购VIP产品：显示产品(pId,pName,pPrice,pInfo,pDate)，话费(移动MM)或银联支付。
 * 支付成功后开通产品，返回 RESULT_OK 并广播 hcdl.stock.refreshdg 刷新订购状态。
 */
public class VipJoinActivity extends TopTitleActivity {

	/**
	 * Action string of the broadcast sent after a successful open; it is public so other classes
	 * can use the same value when registering for it.
	 */
	public final static String HIPPO_SERVICE_REFRESHDG = "hcdl.stock.refreshdg";
	/** 支付渠道：1 银联，2 话费 */
	private static final String PAYTYPE_UNIONPAY = "1";
	/**
	 * Merchant id, passed to UnionPayUtil.setData as its first argument.
	 */
	private static final String MERID = "YOUR_MER_ID";

	private TextView viptip, tscontent, tscontent2, vipprice;
	private Button mmjoinbtn, yljoinbtn;
	/**
	 * Product fields copied from the intent extras in onCreate; each stays null when the intent
	 * carries no extras.
	 */
	private String pId, pName, pPrice, pInfo, pDate;
	/**
	 * Empty until the UnionPay button builds a number; openHandler always sends its current value
	 * as buy_id.
	 */
	private String orderNumber = "";

	/**
	 * Purchase singleton, configured and initialized once in onCreate and then reused for every
	 * phone-bill order.
	 */
	private Purchase purchase;
	/**
	 * The same listener instance is given to init and to each order, so it receives both the init
	 * and the order callbacks.
	 */
	private IAPListener mListener;
	/**
	 * Holds only the most recent dialog, because showProgressDialog creates a new one on each
	 * call.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Null until the UnionPay button is pressed; onActivityResult returns early while it is null.
	 */
	private UnionPayUtil unionPayUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vipjoinlayout);
		// When getExtras returns null, none of the five product fields is assigned.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			pId = bundle.getString("pId");
			pName = bundle.getString("pName");
			pPrice = bundle.getString("pPrice");
			pInfo = bundle.getString("pInfo");
			pDate = bundle.getString("pDate");
		}
		// Runs after the extras are read, because it writes those fields into the views.
		findViews();

		// 移动MM计费初始化
		mListener = new IAPListener(this, new IAPHandler(this));
		purchase = Purchase.getInstance();
		// App id and key are set before init is called.
		purchase.setAppInfo(ConfigData.APPID, ConfigData.APPKEY);
		purchase.init(this, mListener);
	}

	private void findViews() {
		viptip = (TextView) findViewById(R.id.viptip);
		tscontent = (TextView) findViewById(R.id.tscontent);
		tscontent2 = (TextView) findViewById(R.id.tscontent2);
		vipprice = (TextView) findViewById(R.id.vipprice);
		mmjoinbtn = (Button) findViewById(R.id.mmjoinbtn);
		yljoinbtn = (Button) findViewById(R.id.yljoinbtn);

		viptip.setText("您正在订购：" + pName);
		tscontent.setText(pInfo);
		// A null or empty expiry date hides the second text line completely instead of showing an
		// empty label.
		if (pDate == null || pDate.equals("")) {
			tscontent2.setVisibility(View.GONE);
		} else {
			tscontent2.setText("权限到期日: " + pDate);
		}
		vipprice.setText(pPrice + "元");

		// Both buttons go to this activity's onClick, which dispatches on the view id.
		mmjoinbtn.setOnClickListener(this);
		yljoinbtn.setOnClickListener(this);
	}

	@Override
	protected void initialTopViews() {
		btnRefresh.setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);
		// INVISIBLE keeps the button's space in the title bar, while GONE removes it from the
		// layout.
		btnSave.setVisibility(View.INVISIBLE);
		btnAddStock.setVisibility(View.GONE);
		btnYujing.setVisibility(View.INVISIBLE);
		tvCode.setVisibility(View.GONE);
		tvTitle.setText("订购服务");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back button of the shared title bar.
		case R.id.btn_back:
			finish();
			break;
		case R.id.mmjoinbtn:
			// 话费支付：结果回到 IAPListener
			showProgressDialog("正在订购，请稍后...");
			// AccountInfo.mmpaycode is the paycode that gets ordered.
			purchase.order(this, AccountInfo.mmpaycode, mListener);
			break;
		case R.id.yljoinbtn:
			// 银联支付：取流水号后启动银联控件，结果回到 onActivityResult
			orderNumber = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
					+ AccountInfo.userId;
			// orderNumber is the 14 digits of the local time in yyyyMMddHHmmss form followed by
			// AccountInfo.userId; a user id of 88, for example, adds 88 after the time digits.
			unionPayUtil = new UnionPayUtil(this);
			// Price and name are passed exactly as the strings received in the extras.
			unionPayUtil.setData(MERID, orderNumber, pPrice, pName,
					new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			// UnionPayUtil is run as a Runnable on a new thread, so its work stays off the UI
			// thread.
			new Thread(unionPayUtil).start();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returns without any action when nothing came back in the extras, or when no UnionPay
		// attempt was started in this instance, because result() needs unionPayUtil.
		if (data == null || data.getExtras() == null || unionPayUtil == null) {
			return;
		}
		String str = data.getExtras().getString("pay_result");
		if (str == null) {
			return;
		}
		// unionPayUtil.result turns pay_result into a status: "1" opens the product with channel
		// "1", "2" and "3" show toasts, and any other status is ignored.
		String status = unionPayUtil.result(str);
		if ("1".equals(status)) {
			resultupdate(PAYTYPE_UNIONPAY);
		} else if ("2".equals(status)) {
			Toast.makeText(this, "支付失败！", Toast.LENGTH_SHORT).show();
		} else if ("3".equals(status)) {
			Toast.makeText(this, "您已取消了本次订单的支付！", Toast.LENGTH_SHORT).show();
		}
	}

	private void showProgressDialog(String message) {
		// The previous dialog object, if any, is simply replaced in the field.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(message);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	public void dismissProgressDialog() {
		// Does nothing when no dialog was ever shown or when it is already closed.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 支付成功后开通产品；type 为支付渠道(1 银联，2 话费)
	 */
	public void resultupdate(String type) {
		// The progress text is shown while the open request runs, and the channel type is handed
		// to execute.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在开通，请稍后...",
				openHandler);
		sdif.setShow(true);
		// setCancelable(false) keeps the user from dismissing the opening step.
		sdif.setCancelable(false);
		sdif.execute(type);
	}

	/**
	 * Anonymous handler kept in a field; doInBackground reads pId and orderNumber at the moment it
	 * runs.
	 */
	private DownloadHandler<ARResponse> openHandler = new DownloadHandler<ARResponse>() {

		@Override
		public ARResponse doInBackground(String... params) {
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			arRequest.setParam("flag", "1");// 开通
			arRequest.setParam("productid", pId);
			// The channel type is read from params[0], the value passed to execute in
			// resultupdate.
			arRequest.setParam("type", params[0]);
			// Still the empty string if the UnionPay button was never pressed in this instance.
			arRequest.setParam("buy_id", orderNumber);
			return VipManager.OpenOrClosePackage(VipJoinActivity.this, arRequest);
		}

		@Override
		public void handlerResult(ARResponse result) {
			// A non-zero error number only shows the server message and leaves the activity open,
			// so the user can try again.
			if (result.getErroNo() == 0) {
				Toast.makeText(VipJoinActivity.this, "订购成功！", Toast.LENGTH_SHORT).show();
				sendBroadcast(new Intent(HIPPO_SERVICE_REFRESHDG));
				// RESULT_OK is set before finish so the calling activity receives it.
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(VipJoinActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Each analytics agent's onPause is paired with its onResume below.
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
	}
}
