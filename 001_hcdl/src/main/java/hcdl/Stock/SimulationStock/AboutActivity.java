/*
 * Shows the about screen: a version label, four tappable rows and an introduction text fetched in
 * the background. onCreate binds the rows to onClick, sets the version and starts initData.
 * SoftInfoHandler fetches the soft info off the main thread and appends its introduce value to the
 * info buffer, which the introduction row later passes to ContentActivity. The other rows open a
 * web page, the rules screen or the user agreement, and the resume and pause hooks report the
 * screen to two analytics agents.
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.buz.SettingManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.tools.Util;

//关于
public class AboutActivity extends TopTitleActivity {
	private TextView about_version;
	private RelativeLayout pingflayout, jieslayout, guizlayout, xieylayout;
	/**
	 * Filled once by SoftInfoHandler; if the introduction row is tapped before the fetch returns,
	 * ContentActivity receives an empty string.
	 */
	private StringBuffer info = new StringBuffer();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		about_version = (TextView) findViewById(R.id.about_version);
		pingflayout = (RelativeLayout) findViewById(R.id.pingflayout);
		jieslayout = (RelativeLayout) findViewById(R.id.jieslayout);
		guizlayout = (RelativeLayout) findViewById(R.id.guizlayout);
		xieylayout = (RelativeLayout) findViewById(R.id.xieylayout);
		pingflayout.setOnClickListener(this);
		jieslayout.setOnClickListener(this);
		xieylayout.setOnClickListener(this);
		guizlayout.setOnClickListener(this);
		// Prefixes the package version name, so a version name of 2.1 shows as android v2.1; this
		// same label text is later forwarded as the time extra.
		about_version.setText("android v" + Util.getVerName(this));
		initData();
	}

	@Override
	protected void initialTopViews() {
		btnRefresh.setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);
		// INVISIBLE, unlike the GONE buttons, keeps the save button's space in the title bar.
		btnSave.setVisibility(View.INVISIBLE);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setText(" 返回");
		tvTitle.setText(" 关于我们");
		tvCode.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pingflayout:
			Uri myUri = Uri.parse("http://mm.10086.cn/android/info/6465219.html");
			Intent returnIt = new Intent(Intent.ACTION_VIEW, myUri);
			startActivity(returnIt);
			break;
		case R.id.jieslayout://赛事简介
			Intent intent = new Intent(this, ContentActivity.class);
			// CLEAR_TOP means that if ContentActivity is already in the task, the activities above
			// it are closed instead of stacking another copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("name", "赛事简介");
			intent.putExtra("time", about_version.getText().toString());
			intent.putExtra("content", info.toString());
			intent.putExtra("flag", "about");
			startActivity(intent);
			break;
		case R.id.guizlayout://比赛规则
			Intent intentg = new Intent(this, SpoilContentActivity.class);
			intentg.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentg.putExtra("type", "guize");
			startActivity(intentg);
			break;
		case R.id.xieylayout://用户协议
			Intent intenta = new Intent(this, settingAgreeActivity.class);
			intenta.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intenta);
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void initData() {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this,
				"正在加载，请稍后...", SoftInfoHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	}

	private DownloadHandler<ARResponse> SoftInfoHandler = new DownloadHandler<ARResponse>() {
		@Override
		public void handlerResult(ARResponse result) {
			// Error number 0 means success; only the first row is read, and nothing is appended if
			// the response has no row.
			if (result.getErroNo() == 0) {
				if (result.next()) {
					info.append(result.getValue("introduce"));
				}
			} else {
				Toast.makeText(AboutActivity.this, result.getErrorMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse arResponse = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arResponse = SettingManager.getSoftInfo(AboutActivity.this,
					arRequest);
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
		// Overwrites a shared static page marker on each resume; AddInfoActivity writes its own
		// value, so the marker holds whichever screen resumed last.
		AccountInfo.pagecount = "40";
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

}
