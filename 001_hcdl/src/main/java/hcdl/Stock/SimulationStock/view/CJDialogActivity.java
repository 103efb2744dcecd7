/*
 * Shows a confirmation dialog for a simulated stock order, filled from Intent extras, and on OK
 * either submits an order or cancels an existing one. onCreate binds the views, reads the extras,
 * fills the texts and attaches the listeners, in that order. The OK listener picks one of two
 * DownloadHandler instances by the "type" extra. Each handler's doInBackground builds an ARRequest
 * from the stored extras and passes it to TransactionsManager. Its handlerResult shows the
 * outcome, broadcasts a refresh action and closes the dialog on success, and on failure leaves the
 * dialog open with the server's error message.
 */
package hcdl.Stock.SimulationStock.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.BasicActivity;
import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.buz.TransactionsManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;

public class CJDialogActivity extends BasicActivity {

	private TextView titleTv;
	private TextView contentTv;
	private TextView noticeTv;
	private Button btnCancel;
	/**
	 * Static so that the static setBackage can restyle it; it holds the button of whichever
	 * instance last ran findViewById.
	 */
	private static Button btnOk;
	// 数据
	private String title;
	private String content;
	private String notice;
	private String wcode;
	private String wtprice;
	private String wtcount;
	/**
	 * getData overwrites the empty default with the extra, which is null when the extra is absent.
	 */
	private String wtnum = "";//委托单号
	/**
	 * "1" or "2" submits an order and is sent as its direction; any other value cancels the order
	 * wtnum.
	 */
	private String type;
	/**
	 * Broadcast actions sent after a successful order or cancellation so that other screens can
	 * reload.
	 */
	public static final String HIPPO_SERVICE_BUYSELLREFRESH = "hcdl.stock.buysellfresh";
	public static final String HIPPO_SERVICE_CANCELREFRESH = "hcdl.stock.cancelrefresh";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cj_dialog_input_tip);
		// Must run before getData, because getData may call setBackage, which writes to btnOk.
		findViewById();
		getData();
		initData();
		setListener();
	}

	private void findViewById() {
		titleTv = (TextView) findViewById(R.id.title);
		contentTv = (TextView) findViewById(R.id.content);
		noticeTv = (TextView) findViewById(R.id.notice);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnOk = (Button) findViewById(R.id.btnOk);
	}

	private void getData() {
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		notice = getIntent().getStringExtra("notice");
		wcode = getIntent().getStringExtra("wcode");
		wtnum = getIntent().getStringExtra("wtnum");
		wtprice = getIntent().getStringExtra("wtprice");
		wtcount = getIntent().getStringExtra("wtcount");
		type = getIntent().getStringExtra("type");
		// Type "2" relabels OK as confirm sell and "3" as confirm cancellation, both on the btn_lv
		// background; other types keep the button from the layout.
		if (type.equals("2")) {
			setBackage(R.drawable.btn_lv, "确定卖出");
		} else if (type.equals("3")) {
			setBackage(R.drawable.btn_lv, "确定撤单");
		}
	}

	private void setListener() {
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type.equals("2") || type.equals("1")) {
					initDatas();//委托
				}else {
					initCancellation();//撤单
				}
			}
		});
	}
	/**
	 * 请求数据
	 */
	private void initDatas() {
		// Shows a "placing order, please wait" message while the request runs; setCancelable(true)
		// lets the user dismiss it.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在委托，请稍后...",
				transationHandler);
		sdif.setShow(true);
		sdif.setCancelable(true);
		sdif.execute();
	}
	/**
	 * 请求数据
	 */
	private void initCancellation() {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在撤单，请稍后...",
				cancellationHandler);
		sdif.setShow(true);
		sdif.setCancelable(true);
		sdif.execute();
	}
	private DownloadHandler<ARResponse> transationHandler = new DownloadHandler<ARResponse>() {
		@Override
		public void handlerResult(ARResponse response) {
			// Error number 0 means success; any other value is treated as failure.
			if (response.getErroNo() == 0) {
				Toast.makeText(CJDialogActivity.this, "恭喜您，委托成功!", Toast.LENGTH_SHORT).show();
				//发送广播
				Intent i = new Intent(HIPPO_SERVICE_BUYSELLREFRESH);
				sendBroadcast(i);
				
				Intent data = new Intent() ;
				// Hands status "0" back with RESULT_OK to a caller that started this dialog for a
				// result.
				data.putExtra("status", "0") ;
				CJDialogActivity.this.setResult(RESULT_OK,data) ;
				finish();
			}else {
				// On failure the dialog stays open, so the user can press OK again.
				Toast.makeText(CJDialogActivity.this, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		};

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse response = new ARResponse();
			ARRequest arRequest = new ARRequest();
			// Each value is trimmed before it is logged and sent, so a price extra of "10.50 "
			// goes out as "10.50".
			CJLog.print("wcode--->" + wcode.trim() + "wtprice----->" + wtprice.trim() + "wtcount------->" + wtcount.trim());
			arRequest.setParam("userid", AccountInfo.userId);
			arRequest.setParam("code", wcode.trim());
			arRequest.setParam("price", wtprice.trim());
			arRequest.setParam("count", wtcount.trim());
			// direction carries the raw type, "1" or "2".
			arRequest.setParam("direction", type.trim());
			response = TransactionsManager.addOrder(CJDialogActivity.this,
					arRequest);
			return response;
		}
	};
	
	private DownloadHandler<ARResponse> cancellationHandler = new DownloadHandler<ARResponse>() {
		@Override
		public void handlerResult(ARResponse responseCancellation) {
			if (responseCancellation.getErroNo() == 0) {
				Toast.makeText(CJDialogActivity.this, "恭喜您，撤单成功!", Toast.LENGTH_SHORT).show();
				//发送广播
				Intent i = new Intent(HIPPO_SERVICE_CANCELREFRESH);
				sendBroadcast(i);
				// No result is set here, so a caller waiting for one gets the default
				// RESULT_CANCELED even on success.
				finish();
			}else {
				Toast.makeText(CJDialogActivity.this, responseCancellation.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		};

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse responseCancellation = new ARResponse();
			ARRequest arRequest = new ARRequest();
			// Only the order number is sent, and unlike the order fields it is not trimmed.
			arRequest.setParam("orderid", wtnum);
			responseCancellation = TransactionsManager.getCancellation(CJDialogActivity.this,
					arRequest);
			return responseCancellation;
		}
	};

	private void initData() {
		titleTv.setText(title);
		contentTv.setText(content);
		noticeTv.setText(notice);
	}

	/**
	 * Acts on the shared static btnOk, so it restyles the most recently bound dialog's button.
	 */
	public static void setBackage(int id, String value) {
		btnOk.setBackgroundResource(id);
		btnOk.setText(value);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		// Overwrites the shared AccountInfo.pagecount on every resume.
		AccountInfo.pagecount = "88";
	}
	
	
}
