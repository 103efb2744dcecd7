/*
 * Shows the prize-winner list with two tabs, yearly and weekly, plus buttons that open the
 * prize-claim list and an activity description. Clicking a tab restyles the buttons and banner and
 * stores the tab's type code. When online, it then runs SpoilHandler in the background with "Year"
 * or "Zhou". The background step fetches entries for the current year or week into the liststr
 * field, and handlerResult builds a fresh SpoilListAdapter from that field. The description button
 * forwards the stored type code to SpoilContentActivity.
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.adapter.SpoilListAdapter;
import hcdl.Stock.SimulationStock.buz.SpoilManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.ActivityUtil;
import hcdl.Stock.SimulationStock.util.ConfigData;
import hcdl.Stock.SimulationStock.util.NetStatusUtil;
import hcdl.Stock.SimulationStock.view.CJDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 抽奖首页获奖名单
 */

public class SpoilActivity extends BasicActivity implements View.OnClickListener {
	private ListView lj_list;
	private Button spoil_nian;
	private Button spoil_zhou;
	private Button btnWho;
	/**
	 * Read once in onCreate and never refreshed, so the year and week sent to the server are those
	 * of the moment the screen was created.
	 */
	private Calendar calendar;
	private LinearLayout spoilimg;
	/**
	 * Written by SpoilHandler's background step and read by its result step; the two share it
	 * through this field rather than through the handler's return value, which is always null.
	 */
	private List<Map<String, String>> liststr;
	private SpoilListAdapter spoilListAdapter;
	private String type = "5";//获奖的类型，如果是5代表年，2代表周
	private TextView hdinfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spoil);
		calendar = Calendar.getInstance();
		initViews();

		// The first load uses "Year", matching the default type "5", so the yearly tab's data is
		// requested without a click.
		if (NetStatusUtil.isOnline(SpoilActivity.this)) {
			// The task is given getParent(), the activity hosting this one, rather than this
			// activity itself.
			AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(),
					"正在加载，请稍后...", SpoilHandler);
			sdif.setShow(false);
			sdif.setCancelable(true);
			sdif.execute("Year");
		} else {
			CJDialog.toast(SpoilActivity.this, getString(R.string.check_network));
		}
	}

	private void initViews() {
		spoilimg = (LinearLayout) findViewById(R.id.spoilimg);
		spoil_nian = (Button) findViewById(R.id.spoil_nian);
		spoil_zhou = (Button) findViewById(R.id.spoil_zhou);
		hdinfo = (TextView) findViewById(R.id.hdinfo);
		lj_list = (ListView) findViewById(R.id.lj_list);
		btnWho = (Button) findViewById(R.id.btnWho);
		spoil_nian.setOnClickListener(this);
		spoil_zhou.setOnClickListener(this);
		hdinfo.setOnClickListener(this);
		btnWho.setOnClickListener(this); //领奖榜
	}

	/**
	 * Builds a new adapter on every load instead of updating the old one, so the list shows only
	 * the latest response.
	 */
	private void iniData(List<Map<String, String>> liststr) {
		spoilListAdapter = new SpoilListAdapter(SpoilActivity.this, liststr);
		lj_list.setAdapter(spoilListAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnWho:
			// Sends the user to fill in profile data when userstatus is not 1 and either the name
			// or the ID card number is empty; a userstatus of 1 skips the check entirely.
			if (AccountInfo.userstatus != 1 && (AccountInfo.name.equals("") || AccountInfo.idcard.equals(""))) {
				// The literal 1 passed as the duration equals Toast.LENGTH_LONG.
				Toast.makeText(SpoilActivity.this, "您还没有填写真实的姓名和身份证号，无法正常领奖！请完善资料！", 1).show();
				Intent intentw = new Intent(SpoilActivity.this, EditInfoActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP reuses an EditInfoActivity already in the task and
				// closes the activities above it.
				intentw.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				this.startActivity(intentw);
			} else {
				ActivityUtil.startActivity(SpoilActivity.this, "hcdl.Stock.SimulationStock.SpoilListActivity", false);
			}
			
			break;
		case R.id.spoil_nian:
			type = "5";
			// The claim-list button is hidden while the yearly tab is selected.
			btnWho.setVisibility(View.GONE);
			spoil_nian.setBackgroundResource(R.drawable.title_sel_hover);
			spoil_zhou.setBackgroundResource(R.drawable.title_left);
			spoilimg.setBackgroundResource(R.drawable.bmwimg);
			spoil_nian.setTextColor(getResources().getColor(R.color.lj_top_font));
			spoil_zhou.setTextColor(getResources().getColor(R.color.lj_top_font_right));
			if (NetStatusUtil.isOnline(SpoilActivity.this)) {
				AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(),
						"正在加载，请稍后...", SpoilHandler);
				sdif.setShow(false);
				sdif.setCancelable(true);
				sdif.execute("Year");
			} else {
				CJDialog.toast(SpoilActivity.this,
						getString(R.string.check_network));
			}
			break;
		case R.id.spoil_zhou:
			type = "2";
			spoil_zhou.setBackgroundResource(R.drawable.title_sel_hover);
			spoil_nian.setBackgroundResource(R.drawable.title_right);
			spoilimg.setBackgroundResource(R.drawable.zhouimg);
			spoil_zhou.setTextColor(getResources().getColor(R.color.lj_top_font));
			spoil_nian.setTextColor(getResources().getColor(R.color.lj_top_font_right));
			if (NetStatusUtil.isOnline(SpoilActivity.this)) {
				AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(),
						"正在加载，请稍后...", SpoilHandler);
				sdif.setShow(false);
				sdif.setCancelable(true);
				sdif.execute("Zhou");
			} else {
				CJDialog.toast(SpoilActivity.this,
						getString(R.string.check_network));
			}
			break;
		case R.id.hdinfo:
			Intent intent = new Intent(SpoilActivity.this, SpoilContentActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Passes the current type code; SpoilContentActivity treats any value other than its
			// special keys as an activity type and fetches that activity's description.
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private DownloadHandler<String> SpoilHandler = new DownloadHandler<String>() {

		@Override
		public String doInBackground(String... params) {
			ARResponse response;
			ARRequest arRequest;
			// The task key is also copied into the shared static ConfigData.TASKPAR, overwriting
			// whatever an earlier task left there.
			ConfigData.TASKPAR = params[0];
			response = new ARResponse();
			arRequest = new ARRequest();
			if (ConfigData.TASKPAR.equals("Year")) {
				arRequest.setParam("i_year",
						calendar.get(Calendar.YEAR));
				response = SpoilManager.getYEARCXJPLB(SpoilActivity.this,
						arRequest);
				liststr = SpoilManager.getJP(response);
			} else if (ConfigData.TASKPAR.equals("Zhou")) {
				final int year = calendar.get(Calendar.YEAR);
				// WEEK_OF_YEAR follows the default locale's first day of week and minimal days in
				// the first week, so a late-December date can already count as week 1.
				final int week = calendar.get(Calendar.WEEK_OF_YEAR);
				arRequest.setParam("i_year",
						year);
				arRequest.setParam("i_week",
						week);
				response = SpoilManager.getWEEKCXJPLB(SpoilActivity.this,
						arRequest);
				CJLog.e("ccqx", year + "|" + week);
				CJLog.e("ccqx", response.toString());
				liststr = SpoilManager.getJPZhou(response);
			} else
				liststr = new ArrayList<Map<String, String>>();

			// The result is always null; handlerResult ignores it and reads liststr instead, which
			// is an empty list for any key other than "Year" or "Zhou".
			return null;
		}

		@Override
		public void handlerResult(String result) {
			iniData(liststr);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Each analytics agent's pause call here is paired with its resume call in onResume.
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
