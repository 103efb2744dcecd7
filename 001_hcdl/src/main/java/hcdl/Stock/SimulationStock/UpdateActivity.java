/*
 * Shows the latest app version and its release notes fetched from the server, and starts a
 * background download of the new package on request. onCreate loads the layout and launches an
 * async fetch, whose handler fills in the version and notes and keeps the download address in url.
 * The update button does nothing until that address is set. After that it passes the address,
 * along with notification layout resource ids, to UpdateService.
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.buz.SettingManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.tools.UpdateService;

public class UpdateActivity extends TopTitleActivity {

	private TextView update_version;
	private TextView update_info;
	private Button update_btn;
	/**
	 * Download address. It stays empty until a successful response with at least one row arrives,
	 * which keeps the update button inert before then.
	 */
	private String url = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update);

		update_version = (TextView) findViewById(R.id.update_version);
		update_info = (TextView) findViewById(R.id.update_info);
		update_btn = (Button) findViewById(R.id.update_btn);
		update_btn.setOnClickListener(this);
		initUpdateInfo();
	}

	private void initUpdateInfo() {
		// Runs UpdateHandler: its doInBackground fetches the version response and its
		// handlerResult applies it to the screen.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...", UpdateHandler);
		sdif.setShow(true);
		sdif.setCancelable(true);
		sdif.execute();
	}

	@Override
	protected void initialTopViews() {
		super.btnRefresh.setVisibility(View.GONE);
		super.btnSearch.setVisibility(View.GONE);
		super.btnSave.setVisibility(View.INVISIBLE);
		super.btnBack.setVisibility(View.VISIBLE);
		super.btnBack.setText(" 返回");
		super.tvTitle.setText(" 软件更新");
		super.tvCode.setVisibility(View.GONE);
	}

	private DownloadHandler<ARResponse> UpdateHandler = new DownloadHandler<ARResponse>() {

		@Override
		public void handlerResult(ARResponse response) {
			// Error number 0 means success. Any other value only shows the server's error message
			// and leaves url empty.
			if (response.getErroNo() == 0) {
				// Only the first row is read. With no rows, the screen keeps its layout text and
				// url stays empty.
				if (response.next()) {
					String version_name = response.getValue("version_name");
					String address = response.getValue("address");
					String update_infos = response.getValue("update_info");
					update_version.setText("android v" + version_name);
					// The release notes arrive as HTML, so their tags are rendered instead of
					// being shown as text.
					update_info.setText(Html.fromHtml(update_infos));
					url = address;
				}
			} else {
				Toast.makeText(UpdateActivity.this, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public ARResponse doInBackground(String... vParam) {
			ARResponse response = new ARResponse();
			ARRequest arRequest = new ARRequest();
			response = SettingManager.getVersion(UpdateActivity.this, arRequest);
			CJLog.e("ccqx", "570055" + response);
			return response;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击了返回
		case R.id.btn_back:
			finish();
			break;
		case R.id.update_btn:
			// An empty url means no version data has arrived yet, so the tap is ignored.
			if (!url.equals("")) {
				Intent intentService = new Intent(this, UpdateService.class);
				intentService.putExtra("url", url);
				// The service receives resource ids, not views, from which it builds its own
				// progress notification from the updateprogress layout.
				intentService.putExtra("icon", R.drawable.icon_hcdl);
				intentService.putExtra("layoutId", R.layout.updateprogress);
				intentService.putExtra("progressBarId", R.id.notificationProgress);
				intentService.putExtra("title", R.id.notificationTitle);
				intentService.putExtra("percent", R.id.notificationPercent);
				intentService.putExtra("desc", "正在下载股海争霸客户端...");
				startService(intentService);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// umeng统计
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// umeng统计
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
	}
}
