/*
 * Shows how much traffic this app's uid has received and sent since the last reset, and lets the
 * user reset the totals once per screen. The counters come from Util.getUidRxBytes and
 * getUidTxBytes. A row stored through FluxManager holds the baseline ("wifis", "wifif") and the
 * reset time ("qltime"). The displayed value is the current counter minus that baseline, and a
 * reset stores a new baseline equal to the counters as they were read when the screen opened.
 */
package hcdl.Stock.SimulationStock;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.buz.FluxManager;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.tools.Util;
import hcdl.Stock.SimulationStock.util.DateUtil;

public class FluxActivity extends TopTitleActivity {
	private TextView flux_wifijs, flux_wififs, flux_qltime;
	private Button flux_qlbtn;
	private ARResponse response;
	/**
	 * If the package lookup fails, ai stays null, all counter work is skipped and the text views
	 * keep their layout defaults.
	 */
	private ApplicationInfo ai = null;
	private long recive = 0;
	private long send = 0;
	private boolean ql = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flux);
		
		flux_wifijs = (TextView) findViewById(R.id.flux_wifijs);
		flux_wififs = (TextView) findViewById(R.id.flux_wififs);
		flux_qltime = (TextView) findViewById(R.id.flux_qltime);
		flux_qlbtn = (Button) findViewById(R.id.flux_qlbtn);
		flux_qlbtn.setOnClickListener(this);

		PackageManager pm = null;
		try {
			pm = getPackageManager();
			ai = pm.getApplicationInfo(getPackageName(),
					PackageManager.GET_ACTIVITIES);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (ai != null) {
			// Only the first stored row is used; Long.valueOf throws NumberFormatException if a
			// stored value is not numeric.
			response = FluxManager.getFlux(this);

			if (response.next()) {
				String js = response.getValue("wifis");
				String fs = response.getValue("wifif");
				// With a stored baseline of "100" and a counter of 250, recive becomes 150.
				recive = Util.getUidRxBytes(ai.uid) - Long.valueOf(js);
				send = Util.getUidTxBytes(ai.uid) - Long.valueOf(fs);
				flux_qltime.setText(response.getValue("qltime"));
			} else {
				// With no stored row, the raw counters are shown as they are.
				recive = Util.getUidRxBytes(ai.uid);
				send = Util.getUidTxBytes(ai.uid);
			}
			// A negative result shows "无法获取"; this happens when a counter is negative or smaller
			// than its stored baseline.
			if (recive < 0) {
				flux_wifijs.setText("无法获取");
			} else {
				flux_wifijs.setText(String.valueOf(recive) + "KB");
			}
			if (send < 0) {
				flux_wififs.setText("无法获取");
			} else {
				flux_wififs.setText(String.valueOf(send) + "KB");
			}
		}
	}

	@Override
	protected void initialTopViews() {
		btnRefresh.setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);
		btnSave.setVisibility(View.INVISIBLE);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setText(" 返回");
		tvTitle.setText(" 流量统计");
		tvCode.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.flux_qlbtn:
			// ql limits the reset to once per activity instance, so a second press does nothing.
			if (!ql) {
				ql = true;

				response = FluxManager.getFlux(this);

				// With no stored row, recive and send hold the raw counters from onCreate, so they
				// are stored directly as the new baseline.
				if (response.getRowNum() == 0) {
					FluxManager.insertFlux(this, String.valueOf(recive),
							String.valueOf(send), "0", "0",
							DateUtil.returnCurrentDate());
				} else {
					response = FluxManager.getFlux(this);
					if (response.next()) {
						String js = response.getValue("wifis");
						String fs = response.getValue("wifif");
						// The baseline plus the shown delta gives the counter read in onCreate:
						// 100 + 150 = 250. The old row is deleted before the insert, so a single
						// row remains. Traffic since onCreate is not included in the new baseline.
						long a = Long.valueOf(js) + recive;
						long b = Long.valueOf(fs) + send;
						FluxManager.deleteFlux(this);
						FluxManager.insertFlux(this, String.valueOf(a),
								String.valueOf(b), "0", "0",
								DateUtil.returnCurrentDate());
					}
				}
				// The display is set to zero directly rather than recomputed from the new
				// baseline.
				flux_wifijs.setText("0KB");
				flux_wififs.setText("0KB");
				flux_qltime.setText(DateUtil.returnCurrentDate());
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		AccountInfo.pagecount = "88";
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}
}
