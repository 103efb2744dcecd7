/*
 * Shows the latest weekly, monthly and yearly reward rankings, each in a non-scrolling list with
 * its own header view and an adapter backed by a list that is refilled in place. Loading is
 * chained: the period request in ccgHandler sets singleWeek and then starts the weekly ranking
 * request, and the weekly result then starts the monthly request. The yearly request runs on its
 * own. Each handler fills its list in handlerResult and adds three blank entries when nothing
 * comes back. A broadcast with HIPPO_SERVICE_REFRESHINFO starts the period and yearly loads again.
 * Tapping a header opens a detail screen.
 */
package hcdl.Stock.SimulationStock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.adapter.SpoilWeekAdapter;
import hcdl.Stock.SimulationStock.adapter.SpoilYearAdapter;
import hcdl.Stock.SimulationStock.buz.SpoilManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.AchievementInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.DateUtil;
import hcdl.Stock.SimulationStock.util.NetStatusUtil;
import hcdl.Stock.SimulationStock.util.StringUtil;
import hcdl.Stock.SimulationStock.view.CJDialog;
import hcdl.Stock.SimulationStock.view.NoScrollListview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 周奖赏/月奖赏/年奖赏的activity
 */
public class SpoilAchievementActivity extends BasicActivity {

	/**
	 * The same action string is registered in onCreate and checked in mReceiver; any broadcast
	 * sent with it reloads the lists.
	 */
	public static final String HIPPO_SERVICE_REFRESHINFO = "hcdl.stock.friends";
	
	private ScrollView spoilscrollview;
	// 周奖赏相关
	private NoScrollListview mSpoilWeek;
	// 年奖赏相关
	private NoScrollListview mSpoilYear;
	
	// 月奖赏
	private NoScrollListview mSpoilMonth;
	
	private SpoilWeekAdapter weekAdapter;

	private SpoilWeekAdapter monthAdapter;

	/**
	 * weekDatas, monthDatas and yearDatas are the very lists handed to the adapters, so handlers
	 * must clear and refill them rather than replace them.
	 */
	private List<AchievementInfo> weekDatas;
	private List<AchievementInfo> monthDatas;
	private Calendar calendar;
	/**
	 * Week id from the last row of the period response, sent as i_week by crankingHandler; it is 0
	 * until a period load sets it.
	 */
	private int singleWeek;
	/**
	 * Only written to the log; the monthly request sends an empty i_month.
	 */
	private int singleMonth;
	private Button currentTipweek;
	private Button currentTipyear;
	private Button currentTipmonth;
	/**
	 * Year prefix of the newest period's start_date, or the current calendar year when there are
	 * no periods; it is cut out of the dates shown in the period labels.
	 */
	private String startYear="";
	private mReceiver mreceiver;
	
	private SpoilYearAdapter yearAdapter;
	private List<AchievementInfo> yearDatas;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spoil_achievement);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(HIPPO_SERVICE_REFRESHINFO);
		mreceiver=new mReceiver();
		// Registered before the network check, so even when the screen opens offline a later
		// broadcast can still start the loads; onDestroy unregisters it.
		this.registerReceiver(mreceiver, mFilter);
		calendar=Calendar.getInstance();
		// 初始化控件
		findView();
		
		// 周奖赏的初始化
		weekDatas = new ArrayList<AchievementInfo>();
		// Adapters and loaders get getParent() as their context, which is the activity embedding
		// this one.
		weekAdapter = new SpoilWeekAdapter(getParent(), weekDatas);
		View weekHead = (View) LayoutInflater.from(this).inflate(
				R.layout.spoil_list_item_top, null);
		initView(mSpoilWeek, weekAdapter, weekHead);
		
		
		// 月奖赏的初始化
		monthDatas = new ArrayList<AchievementInfo>();
		monthAdapter = new SpoilWeekAdapter(getParent(), monthDatas);
		View monthHead = (View) LayoutInflater.from(this).inflate(
				R.layout.spoil_list_item_top3, null);
		initView(mSpoilMonth, monthAdapter, monthHead);
		// 年奖赏的初始化
		yearDatas = new ArrayList<AchievementInfo>();
		yearAdapter = new SpoilYearAdapter(getParent(), yearDatas);
		View yearHead = (View) LayoutInflater.from(this).inflate(
				R.layout.spoil_list_item_top2, null);
		initView(mSpoilYear, yearAdapter, yearHead);
		// When offline only a toast is shown, no request runs, and the lists stay empty without
		// the three blank rows.
		if (NetStatusUtil.isOnline(this)) {

			initDataQiShu();
			initDataYear();

		} else {
			CJDialog.toast(this, getString(R.string.check_network));
			return;
		}
		
	}

	/**
	 * Runs the same two loads as the broadcast receiver; the weekly and monthly lists follow from
	 * the period load.
	 */
	public void refreshInfo(){
		initDataQiShu();
		initDataYear();
	}
	/**
	 * 初始化控件
	 */
	private void findView() {
		spoilscrollview=(ScrollView) findViewById(R.id.spoilscrollview);
		mSpoilWeek = (NoScrollListview) findViewById(R.id.spoil_week_list);
		mSpoilYear = (NoScrollListview) findViewById(R.id.spoil_year_list);
		mSpoilMonth = (NoScrollListview) findViewById(R.id.spoil_month_list);
		currentTipweek = (Button) findViewById(R.id.currentTipweek);
		currentTipmonth = (Button) findViewById(R.id.currentTipmonth);
		currentTipyear = (Button) findViewById(R.id.currentTipyear);
		
		currentTipmonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 月奖赏
				Intent intent = new Intent(SpoilAchievementActivity.this,
						SpoilWeekAchievementActivity.class);
				// CLEAR_TOP closes any activities above an existing instance of the detail screen
				// instead of stacking another copy on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("flag", "month");
				startActivity(intent);
			}
		});
		
		currentTipweek.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 周奖赏
				Intent intent = new Intent(SpoilAchievementActivity.this,
						SpoilWeekAchievementActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("flag", "week");
				startActivity(intent);
			}
		});
		currentTipyear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The yearly ranking on this screen is reloaded before the yearly detail screen
				// opens.
				SpoilAchievementActivity.this.initDataYear();
				Intent intent = new Intent(SpoilAchievementActivity.this,
						SpoilYearAchievementActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}
	

	/**
	 * 初始化list控件
	 * 
	 * @param cjlv
	 * @param adapter
	 */
	private void initView(NoScrollListview cjlv, BaseAdapter adapter,
			final View titlelayout) {
		// The header is added before setAdapter, which older ListView versions require.
		cjlv.addHeaderView(titlelayout);
		// listView设置属性
		Drawable dr = getResources().getDrawable(R.drawable.list_divider);
		cjlv.setDivider(dr);
		cjlv.setBackgroundResource(R.drawable.defaultbgd);
		Drawable drs = getResources().getDrawable(R.drawable.none);
		cjlv.setSelector(drs);
		// A cache color hint of 0 keeps the background drawable visible while the list is drawn.
		cjlv.setCacheColorHint(0);
		cjlv.setVerticalScrollBarEnabled(false);
		cjlv.setAdapter(adapter);
	}

	/**
	 * 获取年奖赏的数据
	 */
	private void initDataYear() {
		AsyncDownloadInfo cranking = new AsyncDownloadInfo(getParent(),
				"正在加载，请稍后...", yearHandler);
		cranking.setShow(false);
		cranking.setCancelable(true);
		cranking.execute();

	}
	
	/**
	 * 获取周奖赏的数据
	 */
	private void initDataCranking() {
		AsyncDownloadInfo cranking = new AsyncDownloadInfo(getParent(),
				"正在加载，请稍后...", crankingHandler);
		cranking.setShow(false);
		cranking.setCancelable(true);
		cranking.execute();

	}

	/**
	 * 获取周奖赏期数的数据
	 */
	private void initDataQiShu() {
		AsyncDownloadInfo qishu = new AsyncDownloadInfo(getParent(),
				"正在加载，请稍后...", ccgHandler);
		qishu.setShow(false);
		qishu.setCancelable(true);
		qishu.execute();

	}
	/**
	 * 获取月奖赏的数据
	 */
	private void initMonthCranking() {
		AsyncDownloadInfo cranking = new AsyncDownloadInfo(getParent(),
				"正在加载，请稍后...", cmonthHandler);
		cranking.setShow(false);
		cranking.setCancelable(true);
		cranking.execute();

	}


	private DownloadHandler<ARResponse> yearHandler = new DownloadHandler<ARResponse>() {
		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse yearResponse = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("i_user_id", AccountInfo.userId);
			arRequest.setParam("i_page", "1");
			// Requests page 1 with 3 rows, the same size as the blank padding used when nothing
			// comes back.
			arRequest.setParam("i_page_rows", "3");
			yearResponse = SpoilManager.getYearRank(SpoilAchievementActivity.this, arRequest);
			CJLog.e("ccqx", "---3" + yearResponse.toString());
			return yearResponse;
		}

		@Override
		public void handlerResult(ARResponse yearResponse) {
			
			AchievementInfo r;
			yearDatas.clear();
			while (yearResponse.next()) {
					// Year rows use the seven-argument constructor and read rn and score where
					// week rows read week_ranking and award.
					r = new AchievementInfo(yearResponse.getValue("user_id"),yearResponse.getValue("rn"), yearResponse.getValue("nickname"), 
							yearResponse.getValue("total_yield_rate"), yearResponse.getValue("score"), yearResponse.getValue("if_atten"),"");
					yearDatas.add(r);
			}
			
			// With zero rows, three blank entries keep the list showing three placeholder lines.
			if(yearDatas.size() == 0) {
				for(int i = 0; i < 3; i++) {
					r = new AchievementInfo("", "", "", "", "", "");
					yearDatas.add(r);
				}
			}
			yearAdapter.notifyDataSetChanged();
		}
	};
	
	private DownloadHandler<ARResponse> crankingHandler = new DownloadHandler<ARResponse>() {
		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse weekResponse = new ARResponse();
			ARRequest arRequest = new ARRequest();
			CJLog.e("ccqx", "i_week" + singleWeek);
			// If the period response had no rows, singleWeek keeps its earlier value, or 0 on the
			// first load.
			arRequest.setParam("i_week", singleWeek);
			arRequest.setParam("i_user_name", "");
			arRequest.setParam("i_type", "1");
			arRequest.setParam("i_user_id", AccountInfo.userId);
			weekResponse = SpoilManager.getHjr(SpoilAchievementActivity.this, arRequest);
			CJLog.e("ccqx", "---2" + weekResponse.toString());
			return weekResponse;
		}

		@Override
		public void handlerResult(ARResponse weekResponse) {
			
			AchievementInfo r;
			weekDatas.clear();
			while (weekResponse.next()) {
					r = new AchievementInfo(weekResponse.getValue("user_id"),weekResponse.getValue("week_ranking"), weekResponse.getValue("nickname"), 
							weekResponse.getValue("yield_rate"), weekResponse.getValue("award"), weekResponse.getValue("if_atten"));
					weekDatas.add(r);
			}
			
			if(weekDatas.size() == 0) {
				for(int i = 0; i < 3; i++) {
					r = new AchievementInfo("", "", "", "", "", "");
					weekDatas.add(r);
				}
			}
			weekAdapter.notifyDataSetChanged();
			// The monthly list is loaded only after a weekly result arrives, so a failed period
			// load also leaves the monthly list unchanged.
			initMonthCranking();
		}
	};

	private List<String> qishudatas = new ArrayList<String>();
	/**
	 * Set from the first period row only once per activity, because nothing resets it back to "0".
	 */
	private String minvalue = "0";
	private DownloadHandler<ARResponse> ccgHandler = new DownloadHandler<ARResponse>() {
		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse qishuResponse = new ARResponse();
			ARRequest arRequest = new ARRequest();
			qishuResponse = SpoilManager.getqishu(SpoilAchievementActivity.this, arRequest);
			CJLog.e("ccqx", "---1" + qishuResponse.toString());
			return qishuResponse;
		}

		@Override
		public void handlerResult(ARResponse qishuResponse) {
			// On a server error only the message is toasted; the weekly and monthly requests are
			// not started, so those lists keep their previous contents.
			if (qishuResponse.getErroNo() == 0) {
				// With no rows a placeholder label is added and the current year is used; the loop
				// does not run, but the weekly request still starts.
				if(qishuResponse.getRowNum()==0){
					qishudatas.add("无数据");
					 startYear = calendar.get(Calendar.YEAR)+"";
				}
				while (qishuResponse.next()) {

					if (minvalue.equals("0")) {
						minvalue = qishuResponse.getValue("week_id");

					}
					// Overwritten on every row, so the last row decides the year that is stripped
					// from the labels.
					startYear = qishuResponse.getValue("start_date").substring(0, 4);
					// The last row counts as the most recent period: it sets singleWeek and the
					// week header text. Every earlier row becomes a label with the year removed,
					// so a start_date of the form "YYYY-MM-DD" becomes "-MM-DD".
					if (!qishuResponse.hasNext()) {

						singleWeek = StringUtil.parseInt(qishuResponse.getValue("week_id"));
						currentTipweek.setText("最近周获奖  "+String.format("(%s ~ %s)", qishuResponse.getValue("start_date"), qishuResponse.getValue("end_date")));
					} else {
						String startDate = qishuResponse.getValue("start_date").replaceFirst(startYear, "");
						String endDate = qishuResponse.getValue("end_date").replaceFirst(startYear, "");
						qishudatas.add(String.format("第%s期(%s ~ %s)", qishuResponse.getValue("week_id"), startDate, endDate));
					}
				}

				initDataCranking();
			} else {
				Toast.makeText(SpoilAchievementActivity.this,qishuResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();

			}
		}
	};
	private DownloadHandler<ARResponse> cmonthHandler = new DownloadHandler<ARResponse>() {
		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse monthResponse = new ARResponse();
			ARRequest arRequest = new ARRequest();
			CJLog.e("ccqx", "i_month" + singleMonth);
			arRequest.setParam("i_month", "");
			arRequest.setParam("i_user_name", "");
			arRequest.setParam("i_type", "1");
			arRequest.setParam("i_user_id", AccountInfo.userId);
			monthResponse = SpoilManager.getMonthHjr(SpoilAchievementActivity.this, arRequest);
			CJLog.e("monthccqx", "---2" + monthResponse.toString());
			return monthResponse;
		}

		@Override
		public void handlerResult(ARResponse monthResponse) {	
			AchievementInfo r;
			monthDatas.clear();
			// Rows are grouped by award_month. idold takes the first row's month, matching rows
			// are added, and the first different month ends the loop. For months A, A, B the list
			// gets two entries.
			String idold = "";
			boolean isfirst =true;
			while (monthResponse.next()) {
				if (idold.equals("")) {
					idold = monthResponse.getValue("award_month");
				}
				String id = monthResponse.getValue("award_month");
				if (id.equals(idold)) {
					// The header is set only once, from the first row's month; both branches give
					// the same text.
					if (isfirst) {
						if (DateUtil.returnSystemTimeYYYYMM().equals(id)) {
							currentTipmonth.setText("最近月获奖  "+idold);
							isfirst = false;
						} else {
							currentTipmonth.setText("最近月获奖  "+idold);
							isfirst = false;
						}
					}
					
					r = new AchievementInfo(monthResponse.getValue("user_id"),monthResponse.getValue("ranking"), monthResponse.getValue("nickname"), 
							monthResponse.getValue("yield_rate"), monthResponse.getValue("award"), monthResponse.getValue("if_atten"));
					monthDatas.add(r);

				} else {
					break;
				}
			}
			
			if(monthDatas.size() == 0) {
				for(int i = 0; i < 3; i++) {
					r = new AchievementInfo("", "", "", "", "", "");
					monthDatas.add(r);
				}
			}
			monthAdapter.notifyDataSetChanged();
			// Posted so the scroll runs after the refilled lists have been laid out, which brings
			// the screen back to the top.
			spoilscrollview.post(new Runnable() {
		           @Override
		           public void run() {
		        	   spoilscrollview.fullScroll(ScrollView.FOCUS_UP);
		           }
		       });
		}
	};
	public class mReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (HIPPO_SERVICE_REFRESHINFO.equals(intent.getAction())) {
				initDataQiShu();
				initDataYear();
			
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mreceiver != null) {
			// Pairs with the registration in onCreate, so the receiver does not outlive the
			// activity.
			unregisterReceiver(mreceiver);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Analytics pause and resume calls are paired across onPause and onResume.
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
