/*
 * Shows the service agreement. On creation it fetches the text through SettingManager.getFuwu
 * inside AsyncDownloadInfo without a progress dialog. FuwuHandler then renders the "state" value
 * of the first response row as HTML in the WebView, or shows the error message if the error number
 * is not 0.
 */
package hcdl.Stock.SimulationStock;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.buz.SettingManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;

public class settingAgreeActivity extends TopTitleActivity {
	private WebView m_ty;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setagree);
		findView();
		initData();
	}

	private void findView() {
		m_ty = (WebView) findViewById(R.id.m_ty);
	}

	private void initData() {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(settingAgreeActivity.this, "正在加载，请稍后...",
				FuwuHandler);
		// No dialog is shown, so the WebView stays blank until the response arrives.
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	}

	private DownloadHandler<ARResponse> FuwuHandler = new DownloadHandler<ARResponse>() {

		@Override
		public void handlerResult(ARResponse result) {
			if (result.getErroNo() == 0) {
				// Only the first row is read; with no rows the page stays empty and no message is
				// shown.
				if (result.next()) {
					String values = result.getValue("state");
					// An empty base URL with the HTML type and UTF-8 renders the text as a page.
					m_ty.loadDataWithBaseURL("", values, "text/html", "UTF-8",
							"");
				}
			} else {
				Toast.makeText(settingAgreeActivity.this,
						result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public ARResponse doInBackground(String... param) {
			new ARResponse();
			ARRequest arRequest = new ARRequest();
			ARResponse arResponse = SettingManager.getFuwu(settingAgreeActivity.this,
					arRequest);
			// Logs the whole response under the tag "ccqx".
			CJLog.e("ccqx", arResponse.toString());
			return arResponse;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		// Each time this screen resumes it sets the shared AccountInfo.pagecount to "88".
		AccountInfo.pagecount = "88";
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initialTopViews() {
		btnRefresh.setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);
		// INVISIBLE, unlike GONE, keeps the save button's space in the title bar.
		btnSave.setVisibility(View.INVISIBLE);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setText(" 返回");
		tvCode.setVisibility(View.GONE);
		tvTitle.setText("服务协议");
	}
}
