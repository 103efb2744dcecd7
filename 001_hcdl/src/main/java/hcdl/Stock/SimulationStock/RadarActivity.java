/*
 * Builds a single stock's analysis screen out of six collapsible RadarView sections: trend view,
 * institution rating, fund flow, main-force control, price forecast and indicator signals. Every
 * network call follows the same pattern. An AsyncDownloadInfo runs a DownloadHandler whose
 * doInBackground builds an ARRequest from the current code, calls an InformationManager or
 * MyStockManager query, and returns the response; handlerResult then writes that response into the
 * views of one section. Opening a section through onTitleChange starts its loads, and the zjlx and
 * jgyc flags let two sections skip reloading once they have succeeded. The indicator section keeps
 * per-indicator grades, alert-switch states and a RadarDataUtil of line data, and the slider
 * position picks which chart, caption, rating and switch state are shown.
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.garnobex.androidcharts.entity.LineEntity;
import cn.garnobex.androidcharts.entity.MyPieChartInfo;
import cn.garnobex.androidcharts.entity.StickEntity;
import cn.garnobex.androidcharts.view.BarChartView;
import cn.garnobex.androidcharts.view.CJStickChart;
import cn.garnobex.androidcharts.view.GridChartAdapter;
import cn.garnobex.androidcharts.view.GridChartOBVAdapter;
import cn.garnobex.androidcharts.view.MAChartBIAS;
import cn.garnobex.androidcharts.view.MAChartBOLL;
import cn.garnobex.androidcharts.view.MAChartKDJ;
import cn.garnobex.androidcharts.view.MAChartMACD;
import cn.garnobex.androidcharts.view.MAChartOBV;
import cn.garnobex.androidcharts.view.MAChartRSI;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;
import com.zalvodex.sumulate.chart.ZjlxUtil;

import hcdl.Stock.SimulationStock.adapter.MyPieAdapter;
import hcdl.Stock.SimulationStock.buz.InformationManager;
import hcdl.Stock.SimulationStock.buz.MyStockManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.ayncTaskModel;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.tools.Util;
import hcdl.Stock.SimulationStock.util.ConfigData;
import hcdl.Stock.SimulationStock.util.DateUtil;
import hcdl.Stock.SimulationStock.util.RadarDataUtil;
import hcdl.Stock.SimulationStock.util.StringUtil;
import hcdl.Stock.SimulationStock.view.CJStockSlider;
import hcdl.Stock.SimulationStock.view.CJToolBar;
import hcdl.Stock.SimulationStock.view.ColorRateView;
import hcdl.Stock.SimulationStock.view.MyPieChart;
import hcdl.Stock.SimulationStock.view.RadarView;
import hcdl.Stock.SimulationStock.view.StockTipGroup;
import hcdl.Stock.SimulationStock.view.SwitchButton;
import hcdl.Stock.SimulationStock.view.TabButtonView;
import hcdl.Stock.SimulationStock.view.kpView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Receives three kinds of callback. RadarView opening a section calls onTitleChange, the fund-flow
 * period tabs call onTabChange, and the indicator slider calls onCheck. The top-bar buttons arrive
 * through onClick.
 */
public class RadarActivity extends TopTitleActivity implements RadarView.OpenListener,
		TabButtonView.TabChangeListener, CJToolBar.OnItemCheckedListener {

	private RadarView radarList;
	private SharedPreferences sharedPreferences;

	/**
	 * Read from the launching intent and replaced by onReload. Every doInBackground below reads
	 * code when its request runs, so a load started before a reload uses whichever code is current
	 * at that moment.
	 */
	private String name, code;
	// 标题
	private String[] titletxt = { "趋势观点", "机构评级", "资金流向", "主力控盘", "价格预测",
			"指标看股" };
	/**
	 * Section bodies in display order, paired index by index with titletxt. View3 (fund flow)
	 * comes before View2 (control), so position 2 is fund flow and position 3 is control.
	 */
	private View[] contentView;
	private StockTipGroup tipgoup;
	private TextView ratetxt, ratetxt2, ratetxt0;
	private ColorRateView colorrateview, colorrateview0;
	private TabButtonView capital_tabbutton;// 资金流向histogram切换
	private MyPieChart CapitalpieChart;
	// 资金流向控件item（悬浮球）
	private TextView capital_zlzjv, capital_zlwrv, capital_zlsrv;

	// 机构参与度控件item（悬浮球）
	private kpView kpview;
	private TextView capital_jgcyv;
	private ScrollView radarscrollview;
	private LayoutInflater layoutInflater;
	// 初始化view主体
	private View View0, View1, View2, View3, View4, View5;
	/**
	 * True while the stock is in the user's list. It is set by the isMyStock, add and delete
	 * handlers, and onClick reads it to choose between removing and adding.
	 */
	private boolean isadd = false;
	/**
	 * Research-item ids taken from the JGYC response. The price tip group's first and second items
	 * open them, so they keep their previous values when a JGYC response has no row.
	 */
	private String min_seq, max_seq;
	private TextView capital_zxjv, capital_zdfv, capital_cjjev, capital_hslv;
	private TextView Capitaltip;
	private BarChartView capitalBarChart;
	private CJStickChart capitalStickChart;
	/**
	 * The four quote text views handed to ZjlxUtil, each tagged with the field key it displays.
	 */
	private TextView[] mTextView;
	private ZjlxUtil zjlxs;
	private TextView macdratetxt;
	private ColorRateView macdrateview;
	private GridChartAdapter machartAdapter;
	private GridChartOBVAdapter machartobvAdapter;
	private MAChartMACD machartmacd;
	private MAChartKDJ machartkdj;
	private MAChartOBV machartobv;
	private MAChartRSI machartrsi;
	private MAChartBOLL machartboll;
	private MAChartBIAS machartbias;
	private SwitchButton switchButton;
	private CJStockSlider buttonView;
	private Button zbjs;
	/**
	 * Line data for the indicator charts. It stays null until a ZBKG line request succeeds, and
	 * every chart builder reads from it.
	 */
	RadarDataUtil util;
	/**
	 * Current slider position. The chart Handler reads it to decide which indicator's caption
	 * format to use.
	 */
	int index;
	/**
	 * zjlx is set when the ZJLX request succeeds and jgyc when the JGYC request succeeds;
	 * onTitleChange checks them so those sections are not fetched again.
	 */
	private boolean tgpj = false, jgpj = false, zjlx = false, jgyc = false,
			zjkd = false;
	/**
	 * Grade strings per indicator, filled by ZBKGHandler from rows of types 1 to 6. While a grade
	 * is still empty, showrate leaves the rating view as it is.
	 */
	private String macdgrade = "", kdjgrade = "", obvgrade = "", rsigrade = "",
			bollgrade = "", biasgrade = "";

	/**
	 * Setup order matters here. The layout must exist before the top-bar fields are set, name and
	 * code must be read before initChildViews hands them to ZjlxUtil, and the inflater from
	 * initViews must exist before the sections are inflated.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radar);
		// Sets the shared page marker on both create and resume so it is current whenever this
		// screen is in front.
		AccountInfo.pagecount = "44";
		CJLog.e("===============>AccountInfo.pagecount = "
				+ AccountInfo.pagecount);
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		code = intent.getStringExtra("code");
		tvTitle.setText(name);
		tvCode.setText(code);
		// 首选项的各种操作
		SimulationAplication app = (SimulationAplication) getApplication();
		sharedPreferences = getSharedPreferences(app.sharedPrefName,
				app.sharedPrefMode);
		// initOneView needs all six section views, so it must run after initChildViews. It then
		// loads only the trend section; the other sections load when they are opened.
		initViews();
		initChildViews();
		initOneView();
	}

	/**
	 * Switches the screen to another stock without recreating it. It updates the title, reloads
	 * the quote, JGYC and QSGD data, resets the fund-flow charts, and starts the control,
	 * indicator-grade and list-membership requests. The zjlx and jgyc flags are left as they are.
	 */
	public void onReload(String mycode, String myname) {
		this.code = mycode;
		this.name = myname;
		initialTopViews();
		zjlxs.setName(name);
		zjlxs.setCode(code);
		zjlxs.setTextView(mTextView);
		zjlxs.loadFsData(false);
		initDataJGYC();
		initDataQSGD();
		// Fills the bar chart with one group of four fixed values, colours and labels; this is the
		// same setup onTitleChange does for position 2.
		capitalBarChart.setGroupCount(1);
		capitalBarChart.setDataCount(4);
		capitalBarChart.setGroupData(0, new float[] { 67.7f, 11.01f, 32.22f,
				98.12f });
		capitalBarChart.setBarColor(new int[] { Color.rgb(226, 90, 103),
				Color.rgb(244, 177, 60), Color.rgb(93, 168, 234),
				Color.rgb(99, 200, 80) });
		capitalBarChart
				.setDataTitle(new String[] { "散户", "中户", "大户", "特大户" });
		capitalBarChart.setGroupTitle(new String[] { " " });
		// Draws the stick chart with all zeros until FLZJHandler delivers real values.
		initMinusStickChart(new float[] { 0.0f, 0.0f, 0.0f, 0.0f });
		setDegrees(4);
		// Shows a loading message until ZLKPHandler replaces it with the participation text.
		capital_jgcyv.setText("正在加载，请稍候...");
		radarList.invalidate();
		initDataZJLX();
		// These three loads run in parallel and none shows a progress dialog. Their results arrive
		// in whatever order the requests finish.
		AsyncDownloadInfo sdif1 = new AsyncDownloadInfo(this, "正在加载，请稍候...",
				ZLKPHandler);
		sdif1.setShow(false);
		sdif1.setCancelable(true);
		sdif1.execute();
		AsyncDownloadInfo sdif2 = new AsyncDownloadInfo(this, "正在加载，请稍候...",
				ZBKGHandler);
		sdif2.setShow(false);
		sdif2.setCancelable(true);
		sdif2.execute();
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍候...",
				isMyStockHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	}

	/**
	 * Resets all six alert-switch states to off and connects the RadarView, so that opening a
	 * section calls onTitleChange.
	 */
	private void initViews() {
		aSwitchBtns = new String[6];
		aSwitchBtns[0] = "0";
		aSwitchBtns[1] = "0";
		aSwitchBtns[2] = "0";
		aSwitchBtns[3] = "0";
		aSwitchBtns[4] = "0";
		aSwitchBtns[5] = "0";
		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		radarscrollview = (ScrollView) findViewById(R.id.radarscrollview);
		radarList = (RadarView) findViewById(R.id.radar_list);
		radarList.setOpenListener(this);
	}

	/**
	 * Inflates the section bodies that are not in the activity layout and keeps references to the
	 * widgets the handlers fill in. View0 and View1 use the same grade layout, so each gets its
	 * own rate view and caption.
	 */
	private void initChildViews() {
		View0 = layoutInflater.inflate(R.layout.grade, null);
		colorrateview0 = (ColorRateView) View0.findViewById(R.id.rateview);
		ratetxt0 = (TextView) View0.findViewById(R.id.ratetxt2);
		View1 = layoutInflater.inflate(R.layout.grade, null);
		colorrateview = (ColorRateView) View1.findViewById(R.id.rateview);
		ratetxt2 = (TextView) View1.findViewById(R.id.ratetxt2);
		// The fund-flow section holds the pie chart, bar chart, stick chart, period tabs and the
		// three flow text views.
		View3 = layoutInflater.inflate(R.layout.capital, null);
		CapitalpieChart = (MyPieChart) View3
				.findViewById(R.id.CapitalpieChart);
		Capitaltip = (TextView) View3.findViewById(R.id.Capitaltip);
		capitalBarChart = (BarChartView) View3.findViewById(R.id.barChartView);

		capitalStickChart = (CJStickChart) View3
				.findViewById(R.id.barChartView2);
		capital_tabbutton = (TabButtonView) View3
				.findViewById(R.id.capital_tabbutton);
		// Four tabs starting on the first; tab positions 0 to 3 map to periods 1, 5, 10 and 20 in
		// onTabChange.
		capital_tabbutton.setFlag(4, 0);
		capital_tabbutton.setAllView(new String[] { "当日", "五日", "十日", "二十日" });
		capital_tabbutton.setTabChangeListener(this);
		capital_zxjv = (TextView) View3.findViewById(R.id.capital_zxjv);
		capital_zdfv = (TextView) View3.findViewById(R.id.capital_zdfv);
		capital_cjjev = (TextView) View3.findViewById(R.id.capital_cjjev);
		capital_hslv = (TextView) View3.findViewById(R.id.capital_hslv);
		// Index order and tags must stay aligned with the views, because ZjlxUtil receives the
		// whole array.
		mTextView = new TextView[4];
		mTextView[0] = capital_zxjv;
		mTextView[0].setTag("zjcj");
		mTextView[1] = capital_zdfv;
		mTextView[1].setTag("zdf");
		mTextView[2] = capital_cjjev;
		mTextView[2].setTag("cjje");
		mTextView[3] = capital_hslv;
		mTextView[3].setTag("hsl");
		// Starts the quote load at once; onReload repeats these four calls with the new name and
		// code.
		zjlxs = new ZjlxUtil(this);
		zjlxs.setName(name);
		zjlxs.setCode(code);
		zjlxs.setTextView(mTextView);
		zjlxs.loadFsData(false);

		capital_zlzjv = (TextView) View3.findViewById(R.id.capital_zlzjv);
		capital_zlwrv = (TextView) View3.findViewById(R.id.capital_zlwrv);
		capital_zlsrv = (TextView) View3.findViewById(R.id.capital_zlsrv);
		View2 = layoutInflater.inflate(R.layout.zlkp, null);
		kpview = (kpView) View2.findViewById(R.id.kpView);
		capital_jgcyv = (TextView) View2.findViewById(R.id.capital_jgcyv);
		View4 = layoutInflater.inflate(R.layout.price, null);
		ratetxt = (TextView) View4.findViewById(R.id.ratetxt);
		tipgoup = (StockTipGroup) View4.findViewById(R.id.tipgoup);
		// Tapping a price tip item opens the research detail screen for the lowest or highest
		// target.
		tipgoup.setListener(new StockTipGroup.ITipGroupListener() {

			@Override
			public void onClick(int index, String value) {
				// Only the first two items carry a research id; index 0 opens min_seq and index 1
				// opens max_seq.
				if (index != 0 && index != 1) {
					return;
				}
				// A value of "--" means that item has no data, so there is nothing to open.
				if ("--".equals(value)) {
					return;
				}
				// 跳转到个股资讯界面
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("flag", "zxinfo");
				intent.putExtra("ids", index == 0 ? min_seq : max_seq);
				intent.putExtra("djType", "2");
				intent.setClass(RadarActivity.this, ContentActivity.class);
				startActivity(intent);
			}
		});

		// The indicator section holds the rating view, the caption and six charts, of which
		// showLine keeps one visible at a time.
		View5 = layoutInflater.inflate(R.layout.zbgrade, null);
		macdrateview = (ColorRateView) View5.findViewById(R.id.macdrateview);
		macdratetxt = (TextView) View5.findViewById(R.id.macdratetxt);
		machartmacd = (MAChartMACD) View5.findViewById(R.id.machartmacd);
		machartkdj = (MAChartKDJ) View5.findViewById(R.id.machartkdj);
		machartobv = (MAChartOBV) View5.findViewById(R.id.machartobv);
		machartrsi = (MAChartRSI) View5.findViewById(R.id.machartrsi);
		machartboll = (MAChartBOLL) View5.findViewById(R.id.machartboll);
		machartbias = (MAChartBIAS) View5.findViewById(R.id.machartbias);

		zbjs = (Button) View5.findViewById(R.id.zbjs_btn);
		zbjs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(RadarActivity.this,
						ZbHelpActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		// Starts on position 1 (OFF). getYJKGHandler and onCheck later set it from aSwitchBtns,
		// where "1" maps to position 0 (ON).
		switchButton = (SwitchButton) View5
				.findViewById(R.id.zbxs_switchbtn);
		switchButton.InitView(1, new String[] { "ON", "OFF" });
		switchButton.setTabChangeListener(new SwitchButton.TabChangeListener() {

			@Override
			public void onTabChange(int position) {
				CJLog.e("ccqx", "position" + position);
				// Position 0 sends "1" to turn the alert on and position 1 sends "0" to turn it
				// off. The default "0" covers any other position.
				String flag = "0";//设置预警开关
				if(position == 0){
					flag = "1";
				}else if(position == 1){
					flag = "0";
				}
				AsyncDownloadInfo sdif2 = new AsyncDownloadInfo(
						RadarActivity.this, "正在加载，请稍候...", setYJKGHandler);
				sdif2.setShow(false);
				sdif2.setCancelable(false);
				// The type sent is the slider position plus 4, so MACD at position 0 is sent as
				// "4" and BIAS at position 5 as "9". The flag travels back to setYJKGHandler as
				// the second parameter.
				sdif2.execute((buttonView.getChecked()+4) + "",flag);
			}
		});
		// The slider is sized to the window width and starts on MACD; onCheck receives its
		// selection changes.
		buttonView = (CJStockSlider) View5.findViewById(R.id.atten_tabbutton);
		buttonView.SetpartentWidth(ConfigData.WINDOW_WIDTH);
		buttonView.setChecked(0);
		buttonView.setOnItemCheckedListener(this);
		// Placeholder MACD caption with "-" values, shown until a chart reports real values
		// through the Handler.
		macdratetxt
				.setText(Html
						.fromHtml("<font color='grey'>MACD指标发出如下信号<br>(</font><font color='#c44426'>DIF:</font><font color='#c44426'>- </font><font color='grey'>,</font><font color='blue'>DEA:</font><font color='blue'>- </font><font color='grey'>):</font>"));
	}

	/**
	 * Hands titles and bodies to the RadarView and loads the trend section, which is the only
	 * section loaded at startup.
	 */
	private void initOneView() {
		contentView = new View[] { View0, View1, View3, View2, View4, View5 };
		radarList.setAllView(titletxt, contentView);
		initDataQSGD();
	}

	/**
	 * Shows refresh, add-stock and alert buttons, hides search and save, and shows the current
	 * name and code. onReload calls it to update the title.
	 */
	@Override
	protected void initialTopViews() {
		btnRefresh.setVisibility(View.VISIBLE);
		btnSearch.setVisibility(View.GONE);
		btnSave.setVisibility(View.GONE);
		btnAddStock.setVisibility(View.VISIBLE);
		btnYujing.setVisibility(View.VISIBLE);
		tvTitle.setText(name);
		tvCode.setText(code);
	}

	/**
	 * 根据用户ID、用户所选的股票代码来查询此股票信息是否属于自选股
	 */
	private DownloadHandler<ARResponse> isMyStockHandler = new DownloadHandler<ARResponse>() {

		// A v_result of 0 means the stock is not in the list, so the button offers adding. Any
		// other value means it is in the list and the button offers removing. A missing row or an
		// error is treated as not in the list.
		@Override
		public void handlerResult(ARResponse responseisMyStock) {
			if (responseisMyStock.getErroNo() == 0) {
				if (responseisMyStock.next()) {
					int code = responseisMyStock
							.getIntValue("v_result");
					if (code == 0) {
						isadd = false;
						btnAddStock.setBackgroundResource(R.drawable.btn_top_addstock);
					} else {
						isadd = true;
						btnAddStock.setBackgroundResource(R.drawable.btn_top_delstock);
					}
				} else {
					isadd = false;
					btnAddStock.setBackgroundResource(R.drawable.btn_top_addstock);
				}
			} else {
				isadd = false;
				btnAddStock.setBackgroundResource(R.drawable.btn_top_addstock);
				Toast.makeText(RadarActivity.this, responseisMyStock.getErrorMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public ARResponse doInBackground(String... arg0) {
			ARResponse response = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", sharedPreferences.getString("userid", AccountInfo.userId));
			arRequest.setParam("code", code);
			response = MyStockManager.isMyStock(RadarActivity.this, arRequest);
			return response;
		}
	};

	/**
	 * 添加自选股
	 */
	private DownloadHandler<ARResponse> addStockHandler = new DownloadHandler<ARResponse>() {

		// Here a v_result of 0 means the add succeeded, which is the opposite sense from
		// isMyStock. The button switches to remove and the ranking is refreshed. A successful
		// response with no row changes nothing and shows no message.
		@Override
		public void handlerResult(ARResponse responseAdd) {
			if (responseAdd.getErroNo() == 0) {
				if (responseAdd.next()) {
					int code = responseAdd
							.getIntValue("v_result");
					// Any non-zero result keeps isadd false, so the next tap tries to add again.
					if (code == 0) {
						btnAddStock
								.setBackgroundResource(R.drawable.btn_top_delstock);
						isadd = true;
						// 刷新排行榜
						Util.refreshPH(RadarActivity.this);
					} else {
						Toast.makeText(RadarActivity.this, "添加自选股错误！",
								Toast.LENGTH_SHORT).show();
					}

				}
			} else {
				Toast.makeText(RadarActivity.this, responseAdd.getErrorMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}

		// When the code is null or empty, no request is sent and a new, empty ARResponse is
		// returned.
		@Override
		public ARResponse doInBackground(String... params) {
			String code = params[0];
			ARResponse responseAdd = new ARResponse();
			if (code != null && !TextUtils.isEmpty(code)) {
				ARRequest arRequest = new ARRequest();
				arRequest.setParam("userid", sharedPreferences.getString("userid", AccountInfo.userId));
				arRequest.setParam("code", code);
				responseAdd = MyStockManager.addMyStock(RadarActivity.this,
						arRequest);
			}
			return responseAdd;
		}
	};

	/**
	 * 删除自选股
	 */
	private DownloadHandler<ARResponse> deleteHandler = new DownloadHandler<ARResponse>() {

		// As with adding, a v_result of 0 means the removal succeeded. The button switches back to
		// add and isadd becomes false.
		@Override
		public void handlerResult(ARResponse responseDel) {
			if (responseDel.getErroNo() == 0) {
				if (responseDel.next()) {
					int code = responseDel
							.getIntValue("v_result");
					if (code == 0) {
						btnAddStock
								.setBackgroundResource(R.drawable.btn_top_addstock);
						isadd = false;
						// 刷新排行榜
						Util.refreshPH(RadarActivity.this);
					} else {
						Toast.makeText(RadarActivity.this, "移除自选股错误！",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(RadarActivity.this, responseDel.getErrorMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}

		// Sends user id and code to the delete query. The code arrives as the task parameter
		// rather than being read from the field.
		@Override
		public ARResponse doInBackground(String... param) {
			String code = param[0];
			ARResponse response = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", sharedPreferences.getString("userid", AccountInfo.userId));
			arRequest.setParam("code", code);
			response = MyStockManager.delMyStock(RadarActivity.this, arRequest);
			return response;
		}

	};

	/**
	 * Handles the top-bar buttons. The alert and add-stock buttons first check the user status.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 返回
		case R.id.btn_back:
			finish();
			break;
		// 预警设置
		case R.id.btn_yujing:
			// A user status of 1 sends the user to the login screen instead of the alert settings.
			if (AccountInfo.userstatus == 1) {
				Intent intenta = new Intent(this, LoginActivity.class);
				intenta.putExtra("flag", "nohost");
				startActivity(intenta);
			} else {
				intent = new Intent(this, WarningActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("name", name);
				intent.putExtra("code", code);
				// Request code 5 is matched in onActivityResult, which takes the updated switch
				// array back from this screen.
				startActivityForResult(intent, 5);
			}
			break;
		// 添加自选股按钮
		case R.id.btn_addstock:
			if (AccountInfo.userstatus == 1) {
				Intent intents = new Intent(this, LoginActivity.class);
				intents.putExtra("flag", "nohost");
				startActivity(intents);
			} else {
				// isadd decides the action, so the button works correctly only after
				// isMyStockHandler has set it. Both actions show a cancellable progress dialog.
				if (isadd) {
					AsyncDownloadInfo sdif = new AsyncDownloadInfo(this,
							"正在移除自选股，请稍候...", deleteHandler);
					sdif.setShow(true);
					sdif.setCancelable(true);
					sdif.execute(code);

				} else {
					AsyncDownloadInfo sdif = new AsyncDownloadInfo(this,
							"正在添加自选股，请稍候...", addStockHandler);
					sdif.setShow(true);
					sdif.setCancelable(true);
					sdif.execute(code);
				}
			}

			break;
		}

	}

	/************************************************start资金流向部分***********************************************************************/
	private void initDataZJLX() {
		// Starts the three fund-flow loads together: flow totals, trade-size pie and the stick
		// chart for period "1", which matches the first tab.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍候...",
				ZJLXHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
		AsyncDownloadInfo sdif1 = new AsyncDownloadInfo(this, "正在加载，请稍候...",
				CCBLHandler);
		sdif1.setShow(false);
		sdif1.setCancelable(true);
		sdif1.execute();
		AsyncDownloadInfo sdif2 = new AsyncDownloadInfo(this, "正在加载，请稍候...",
				FLZJHandler);
		sdif2.setShow(false);
		sdif2.setCancelable(true);
		sdif2.execute("1");

	}

	/**
	 * 资金流向
	 */
	private DownloadHandler<ARResponse> ZJLXHandler = new DownloadHandler<ARResponse>() {

		// Fills the one-day, five-day and ten-day main-flow values. A value starting with "-"
		// shows green and any other value shows red, both with a "万元" suffix; the no-data text
		// shows grey without a suffix.
		@Override
		public void handlerResult(ARResponse responsezjlx) {
			if (responsezjlx.getErroNo() == 0) {
				String flow_in_one_sum, flow_in_five_sum, flow_in_ten_sum;
				// With no row, all three values take the no-data text, and the checks below
				// compare against that same text.
				if (responsezjlx.next()) {
					flow_in_one_sum = responsezjlx.getValue("flow_in_one_sum");
					flow_in_five_sum = responsezjlx
							.getValue("flow_in_five_sum");
					flow_in_ten_sum = responsezjlx.getValue("flow_in_ten_sum");
				} else {
					flow_in_one_sum = "暂无数据";
					flow_in_five_sum = "暂无数据";
					flow_in_ten_sum = "暂无数据";
				}
				if (flow_in_one_sum.equals("暂无数据")) {
					capital_zlzjv.setTextColor(Color.GRAY);
					capital_zlzjv.setText(flow_in_one_sum);
				} else {
					if (flow_in_one_sum.substring(0, 1).equals("-")) {
						capital_zlzjv.setTextColor(Color.rgb(38, 115, 8));
						capital_zlzjv.setText(flow_in_one_sum + "万元");
					} else {
						capital_zlzjv.setTextColor(Color.rgb(226, 90, 103));
						capital_zlzjv.setText(flow_in_one_sum + "万元");
					}
				}
				if (flow_in_five_sum.equals("暂无数据")) {
					capital_zlwrv.setTextColor(Color.GRAY);
					capital_zlwrv.setText(flow_in_five_sum);
				} else {
					if (flow_in_five_sum.substring(0, 1).equals("-")) {
						capital_zlwrv.setTextColor(Color.rgb(38, 115, 8));
						capital_zlwrv.setText(flow_in_five_sum + "万元");
					} else {
						capital_zlwrv.setTextColor(Color.rgb(226, 90, 103));
						capital_zlwrv.setText(flow_in_five_sum + "万元");
					}
				}
				if (flow_in_ten_sum.equals("暂无数据")) {
					capital_zlsrv.setTextColor(Color.GRAY);
					capital_zlsrv.setText(flow_in_ten_sum);
				} else {
					if (flow_in_ten_sum.substring(0, 1).equals("-")) {
						capital_zlsrv.setTextColor(Color.rgb(38, 115, 8));
						capital_zlsrv.setText(flow_in_ten_sum + "万元");
					} else {
						capital_zlsrv.setTextColor(Color.rgb(226, 90, 103));
						capital_zlsrv.setText(flow_in_ten_sum + "万元");
					}
				}
				// Marks fund flow as loaded so reopening section 2 does not reset and reload it.
				zjlx = true;
			} else {
				creatToast(responsezjlx.getErrorMsg());
			}
		}

		// Only the stock code is sent; the three period sums come back together in one row.
		@Override
		public ARResponse doInBackground(String... arg0) {
			ARResponse responsezjlx = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("i_stk_code", code);
			responsezjlx = InformationManager.getZJLXJLSLCX(
					RadarActivity.this, arRequest);
			CJLog.e("ccqx", "responsezjlx--->" + responsezjlx);
			return responsezjlx;
		}

	};
	/**
	 * 成交笔量
	 */
	private DownloadHandler<ARResponse> CCBLHandler = new DownloadHandler<ARResponse>() {

		// Builds the trade-size pie from eight buy and sell values. Any value equal to "0" or to
		// the text "null" is left out, so the pie holds only the sizes that have volume.
		@Override
		public void handlerResult(ARResponse responseccbl) {
			CJLog.e("ccqx", "responseccbl--->" + responseccbl);
			if (responseccbl.getErroNo() == 0) {
				String cddlr,ddlr,zdlr,xdlr,cddlc,ddlc,zdlc,xdlc;
				// The _n, _10, _5 and _1 suffixes select the four buy values and four sell values
				// for each size band.
				if (responseccbl.next()) {
					cddlr = responseccbl.getValue("buy_val_n");
					ddlr = responseccbl.getValue("buy_val_10");
					zdlr = responseccbl.getValue("buy_val_5");
					xdlr = responseccbl.getValue("buy_val_1");
					cddlc = responseccbl.getValue("sal_val_n");
					ddlc = responseccbl.getValue("sal_val_10");
					zdlc = responseccbl.getValue("sal_val_5");
					xdlc = responseccbl.getValue("sal_val_1");
				} else {
					// With no row every value is "0", so every slice is skipped and the chart gets
					// a null adapter.
					cddlr = "0";
					ddlr = "0";
					zdlr = "0";
					xdlr = "0";
					cddlc = "0";
					ddlc = "0";
					zdlc = "0";
					xdlc = "0";
				}
				ArrayList<MyPieChartInfo> itembeans = new ArrayList<MyPieChartInfo>();
				// Buys are added from the _n band down to _1 in dark-to-light reds. Sells follow
				// from _1 up to _n in light-to-dark greens, so neighbouring slices shade
				// gradually.
				if (!cddlr.equals("null") && !cddlr.equals("0")) {
					itembeans
							.add(new MyPieChartInfo(Double.valueOf(cddlr),
									getResources().getString(
											R.string.piechart_title01), Color
											.rgb(99, 1, 0), 1));
				}
				if (!ddlr.equals("null") && !ddlr.equals("0")) {
					itembeans
							.add(new MyPieChartInfo(Double.valueOf(ddlr),
									getResources().getString(
											R.string.piechart_title02), Color
											.rgb(170, 2, 1), 1));
				}
				if (!zdlr.equals("null") && !zdlr.equals("0")) {
					itembeans
							.add(new MyPieChartInfo(Double.valueOf(zdlr),
									getResources().getString(
											R.string.piechart_title03), Color
											.rgb(254, 51, 55), 1));
				}
				if (!xdlr.equals("null") && !xdlr.equals("0")) {
					itembeans
							.add(new MyPieChartInfo(Double.valueOf(xdlr),
									getResources().getString(
											R.string.piechart_title04), Color
											.rgb(234, 130, 132), 1));
				}
				if (!xdlc.equals("null") && !xdlc.equals("0")) {
					itembeans
							.add(new MyPieChartInfo(Double.valueOf(xdlc),
									getResources().getString(
											R.string.piechart_title08), Color
											.rgb(119, 231, 121), 1));
				}
				if (!zdlc.equals("null") && !zdlc.equals("0")) {
					itembeans
							.add(new MyPieChartInfo(Double.valueOf(zdlc),
									getResources().getString(
											R.string.piechart_title07), Color
											.rgb(40, 183, 42), 1));
				}
				if (!ddlc.equals("null") && !ddlc.equals("0")) {
					itembeans
							.add(new MyPieChartInfo(Double.valueOf(ddlc),
									getResources().getString(
											R.string.piechart_title06), Color
											.rgb(11, 129, 9), 1));
				}
				if (!cddlc.equals("null") && !cddlc.equals("0")) {
					itembeans
							.add(new MyPieChartInfo(Double.valueOf(cddlc),
									getResources().getString(
											R.string.piechart_title05), Color
											.rgb(2, 74, 1), 1));
				}
				// Hides the loading tip and shows the chart whether or not it has slices.
				MyPieAdapter mAdapter = new MyPieAdapter(itembeans);
				Capitaltip.setVisibility(View.GONE);
				CapitalpieChart.setVisibility(View.VISIBLE);
				// An empty list gives the chart a null adapter instead of an adapter with no
				// items.
				if(itembeans.size()>0){
					CapitalpieChart.setAdapter(mAdapter);
				}else{
					CapitalpieChart.setAdapter(null);
				}
			} else {
				creatToast(responseccbl.getErrorMsg());
				// On failure the tip text changes but its visibility stays as it was, so it reads
				// as a failure notice only while it is still shown.
				Capitaltip.setText("加载失败！");
			}
		}

		// The background thread waits two seconds after the query returns before the result
		// reaches handlerResult.
		@Override
		public ARResponse doInBackground(String... arg0) {
			ARResponse responseccbl = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("i_stk_code", code);
			responseccbl = InformationManager.getZJLXZRFLZJ(RadarActivity.this,
					arRequest);
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return responseccbl;
		}

	};

	/**
	 * Loads institutional participation and control type, turns the control dial to match, and
	 * writes the combined sentence.
	 */
	private DownloadHandler<ARResponse> ZLKPHandler = new DownloadHandler<ARResponse>() {

		@Override
		public void handlerResult(ARResponse responsezlkp) {
			if (responsezlkp.getErroNo() == 0) {
				String participation_org, control_type;
				// With no row, participation becomes "0" and control type 4. setDegrees(4) then
				// turns the dial to 360 and getKpValue(4) returns the no-data text.
				if (responsezlkp.next()) {
					participation_org = responsezlkp
							.getValue("participation_org");
					control_type = responsezlkp.getValue("control_type");
				} else {
					// 暂无数据
					participation_org = "0";
					control_type = "4";
				}
				// Example: control_type "1" turns the dial to 270 and yields "机构参与度为35%,属于中度控盘"
				// when participation is 35.
				setDegrees(Integer.valueOf(control_type));
				capital_jgcyv.setText("机构参与度为" + participation_org + "%,"
						+ getKpValue(Integer.valueOf(control_type)));
			} else {
				creatToast(responsezlkp.getErrorMsg());
				capital_jgcyv.setText("暂无机构参与度数据");
			}
		}

		@Override
		public ARResponse doInBackground(String... arg0) {
			ARResponse responsezlkp = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("i_stk_code", code);
			responsezlkp = InformationManager.getZJLXYHCCSLCX(
					RadarActivity.this, arRequest);
			return responsezlkp;
		}

	};

	/**
	 * 返回控盘类型对应的描述
	 * 
	 * @param kpType
	 * @return
	 */
	private String getKpValue(int kpType) {
		// Maps control types 0 to 3 to their descriptions. Type 4 and any unmatched value keep the
		// no-data text.
		String value = "暂无数据";
		switch (kpType) {
		case 0:
			value = "属于完全控盘";
			break;
		case 1:
			value = "属于中度控盘";
			break;
		case 2:
			value = "属于轻度控盘";
			break;
		case 3:
			value = "属于不控盘";
			break;
		case 4:
			value = "暂无数据";
			break;
		}
		return value;
	}

	/**
	 * 分类主力资金
	 */
	private DownloadHandler<ARResponse> FLZJHandler = new DownloadHandler<ARResponse>() {

		// Parses the four size-class sums into floats and redraws the stick chart. The order is
		// small, medium, large and extra large, matching the titles in initMinusStickChart.
		@Override
		public void handlerResult(ARResponse responseflzj) {
			if (responseflzj.getErroNo() == 0) {
				String retail_sum, medium_sum, big_sum, most_sum;
				if (responseflzj.next()) {
					retail_sum = responseflzj.getValue("retail_sum");
					medium_sum = responseflzj.getValue("medium_sum");
					big_sum = responseflzj.getValue("big_sum");
					most_sum = responseflzj.getValue("most_sum");
				} else {
					// With no row, all four values are "0", which draws four empty sticks.
					retail_sum = "0";
					medium_sum = "0";
					big_sum = "0";
					most_sum = "0";
				}
				float[] values = new float[4];
				values[0] = StringUtil.parseFloat(retail_sum);
				values[1] = StringUtil.parseFloat(medium_sum);
				values[2] = StringUtil.parseFloat(big_sum);
				values[3] = StringUtil.parseFloat(most_sum);
				// initMinusStickChart sets new data and a new scale; both the chart and the
				// RadarView are then invalidated so the open section redraws.
				initMinusStickChart(values);
				capitalStickChart.invalidate();
				radarList.invalidate();
			} else {
				creatToast(responseflzj.getErrorMsg());
			}
		}

		@Override
		public ARResponse doInBackground(String... day) {
			// The period comes from the caller: "1" on first load, or "1", "5", "10" or "20" from
			// the period tabs.
			String period = day[0];
			ARResponse responseflzj = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("i_stk_code", code);
			arRequest.setParam("i_stk_period", period);
			responseflzj = InformationManager.getZJLFXZJJCSLCX(
					RadarActivity.this, arRequest);
			CJLog.e("ccqx", "responseflzj--->" + responseflzj.toString());
			return responseflzj;
		}

	};

	/************************************************end资金流向部分***********************************************************************/

	/**
	 * 趋势观点
	 */
	private DownloadHandler<ARResponse> QSGDHandler = new DownloadHandler<ARResponse>() {

		// Draws the overall trend rating. end_grade runs from -2 to 2 and changeintgd turns it
		// into a rate-view index from 0 to 4.
		@Override
		public void handlerResult(ARResponse responsejgyc) {
			if (responsejgyc.getErroNo() == 0) {
				String res_rate_name;
				if (responsejgyc.next()) {
					res_rate_name = responsejgyc.getValue("end_grade");
				} else {
					// A missing row uses "6", which changeintgd maps to 6, the same index the
					// error branch passes.
					res_rate_name = "6";
				}
				ratetxt0.setText("综合各项指标对该股票的评级如下：");
				colorrateview0.removeAllViews();
				// The five colours, five markers and five labels must stay parallel, because the
				// index chooses one entry from each array.
				colorrateview0.setAllView(changeintgd(Integer
						.valueOf(res_rate_name)), new Integer[] {
						R.drawable.rategreen, R.drawable.rateblue,
						R.drawable.rateyellow, R.drawable.rateyellow2,
						R.drawable.ratered }, new Integer[] { R.drawable.yuan1,
						R.drawable.yuan2, R.drawable.yuan3, R.drawable.yuan4,
						R.drawable.yuan5 }, new String[] { "看跌", "谨慎", "中性",
						"乐观", "看涨" });
			} else {
				// On error the view is still rebuilt with index 6, so stale ratings from an
				// earlier stock are cleared.
				colorrateview0.removeAllViews();
				colorrateview0.setAllView(6, new Integer[] {
						R.drawable.rategreen, R.drawable.rateblue,
						R.drawable.rateyellow, R.drawable.rateyellow2,
						R.drawable.ratered }, new Integer[] { R.drawable.yuan1,
						R.drawable.yuan2, R.drawable.yuan3, R.drawable.yuan4,
						R.drawable.yuan5 }, new String[] { "看跌", "谨慎", "中性",
						"乐观", "看涨" });
				ratetxt0.setText("综合各项指标对该股票的评级如下：");
			}
		}

		// Only the stock code is sent to the trend query.
		@Override
		public ARResponse doInBackground(String... arg0) {
			ARResponse responsejgyc = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("i_stk_code", code);
			responsejgyc = InformationManager.getQSGDCX(RadarActivity.this,
					arRequest);
			return responsejgyc;
		}

	};

	/************************************************start机构预测部分***********************************************************************/

	/**
	 * 机构预测
	 */
	private DownloadHandler<ARResponse> JGYCHandler = new DownloadHandler<ARResponse>() {

		// One response fills two sections. The rating view and report count go to View1, and the
		// target-price tip group and date go to View4. That is why position 4 can skip reloading
		// once jgyc is set.
		@Override
		public void handlerResult(ARResponse responsejgyc) {
			if (responsejgyc.getErroNo() == 0) {
				String target_avg_price, target_low_price, target_high_price, pre_close_price, res_rate_name, res_rate_sum;
				// min_seq and max_seq are updated only here; a response without a row leaves the
				// ids from the previous load.
				if (responsejgyc.next()) {
					target_avg_price = responsejgyc
							.getValue("target_avg_price");
					target_low_price = responsejgyc
							.getValue("target_low_price");
					target_high_price = responsejgyc
							.getValue("target_high_price");
					pre_close_price = responsejgyc.getValue("pre_close_price");
					res_rate_name = responsejgyc.getValue("res_rate_name");
					res_rate_sum = responsejgyc.getValue("res_rate_sum");
					min_seq = responsejgyc.getValue("min_seq");
					max_seq = responsejgyc.getValue("max_seq");
				} else {
					// The defaults make the block below show no data: close price "0" leads to
					// setNullData, and rating "6" leads to the zero-report text and index 6.
					target_avg_price = "0";
					target_low_price = "0";
					target_high_price = "0";
					pre_close_price = "0";
					res_rate_name = "6";
					res_rate_sum = "0";
				}
				// Without a previous close there is no reference price, so the tip group is
				// cleared whatever the targets say.
				if (pre_close_price.equals("0") || pre_close_price.equals("")) {
					ratetxt.setText("暂无数据！");
					tipgoup.setNullData();
				} else {
					// The date line is shown when at least one of the average, low or high targets
					// is present (non-zero and non-empty).
					if ((!target_avg_price.equals("0") && !target_avg_price
							.equals(""))
							|| (!target_low_price.equals("0") && !target_low_price
									.equals(""))
							|| (!target_high_price.equals("0") && !target_high_price
									.equals(""))) {
						if (!target_avg_price.equals("0")
								&& !target_avg_price.equals("")) {
							// Locale.US keeps the decimal point a dot, which StringUtil.parseFloat
							// then reads; for example 12.3 formats as "12.30".
							DecimalFormat df = new DecimalFormat(".00", new DecimalFormatSymbols(Locale.US));
							String price = df.format(Double
									.valueOf(target_avg_price));
							tipgoup.setVisibility(View.VISIBLE);
							tipgoup.setData(
									StringUtil.parseFloat(target_low_price),
									StringUtil.parseFloat(target_high_price),
									StringUtil.parseFloat(price),
									StringUtil.parseFloat(pre_close_price));
						}
						ratetxt.setText("截止到" + DateUtil.returnCurrentDateMD());

						tipgoup.setVisibility(View.VISIBLE);
						tipgoup.setData(
								StringUtil.parseFloat(target_low_price),
								StringUtil.parseFloat(target_high_price),
								StringUtil.parseFloat(target_avg_price),
								StringUtil.parseFloat(pre_close_price));
					} else {
						// With a close price but no targets, the tip group still gets data: all
						// targets are zero and only the close price is real.
						ratetxt.setText("暂无数据！");
						tipgoup.setVisibility(View.VISIBLE);
						tipgoup.setData(
								StringUtil.parseFloat(target_low_price),
								StringUtil.parseFloat(target_high_price),
								StringUtil.parseFloat(target_avg_price),
								StringUtil.parseFloat(pre_close_price));
					}
				}

				// Shows the zero-report text when the count is "0" or empty, or when the rating is
				// "6".
				if (res_rate_sum.equals("0") || res_rate_name.equals("6")
						|| res_rate_sum.equals("")) {
					ratetxt2.setText("最近60天内有0个研究报告发布！");
				} else {
					ratetxt2.setText("最近60天" + res_rate_sum + "个研究报告发布" + name
							+ "（" + code + "）评级综合评级如下：");

				}

				// changeint reverses the scale: res_rate_name 1 gives index 4 ("买入") and 5 gives
				// index 0 ("卖出"), while anything else gives 6.
				colorrateview.removeAllViews();
				colorrateview.setAllView(changeint(Integer
						.valueOf(res_rate_name)), new Integer[] {
						R.drawable.rategreen, R.drawable.rateblue,
						R.drawable.rateyellow, R.drawable.rateyellow2,
						R.drawable.ratered }, new Integer[] { R.drawable.yuan1,
						R.drawable.yuan2, R.drawable.yuan3, R.drawable.yuan4,
						R.drawable.yuan5 }, new String[] { "卖出", "减持", "中性",
						"增持", "买入" });
				// Set only on success, so a failed load lets position 4 retry.
				jgyc = true;
			} else {
				// On error both sections are reset: the rating is cleared with index 6, the tips
				// are set to null data, and the zero-report text is shown.
				colorrateview.removeAllViews();
				colorrateview.setAllView(6, new Integer[] {
						R.drawable.rategreen, R.drawable.rateblue,
						R.drawable.rateyellow, R.drawable.rateyellow2,
						R.drawable.ratered }, new Integer[] { R.drawable.yuan1,
						R.drawable.yuan2, R.drawable.yuan3, R.drawable.yuan4,
						R.drawable.yuan5 }, new String[] { "卖出", "减持", "中性",
						"增持", "买入" });
				tipgoup.setNullData();
				ratetxt2.setText("最近60天内有0个研究报告发布！");
			}
		}

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse responsejgyc = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("i_stk_code", code);
			// The period is always "3" for this query.
			arRequest.setParam("i_stk_period", "3");
			responsejgyc = InformationManager.getJGYCCX(RadarActivity.this,
					arRequest);
			return responsejgyc;
		}

	};

	/************************************************end机构预测部分***********************************************************************/

	/**
	 * 加载趋势观点数据
	 */
	private void initDataQSGD() {
		// Reloads the trend rating with no progress dialog. It runs at startup, on reload, and
		// every time section 0 is opened.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍候...",
				QSGDHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();

	}

	/**
	 * 加载机构预测数据
	 */
	private void initDataJGYC() {
		// Reloads forecast data for both the rating section and the price section.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍候...",
				JGYCHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();

	}

	/**
	 * Turns institution ratings 5 to 1 into rate-view indexes 0 to 4 (5 to 0, 1 to 4). Any other
	 * value gives 6.
	 */
	private int changeint(int no) {
		int no1 = 6;
		switch (no) {
		case 5:
			no1 = 0;
			break;
		case 4:
			no1 = 1;
			break;
		case 3:
			no1 = 2;
			break;
		case 2:
			no1 = 3;
			break;
		case 1:
			no1 = 4;
			break;
		}
		return no1;
	}

	/**
	 * Turns trend grades -2 to 2 into indexes 0 to 4. Any other value, including the default "6",
	 * gives 6.
	 */
	private int changeintgd(int no) {
		int no1 = 6;
		switch (no) {
		case -2:
			no1 = 0;
			break;
		case -1:
			no1 = 1;
			break;
		case 0:
			no1 = 2;
			break;
		case 1:
			no1 = 3;
			break;
		case 2:
			no1 = 4;
			break;
		}
		return no1;
	}

	/**
	 * Called when a section header is toggled, with its position in titletxt order. It loads that
	 * section's data and then scrolls to the offset the RadarView supplies.
	 */
	@Override
	public void onTitleChange(int position, boolean isopen, int scrollint) {
		if (position == 0) {
			initDataQSGD();
		} else if (position == 1) {
			// Position 1 always reloads, and because the same response fills position 4, the price
			// tips are refreshed too.
			initDataJGYC();
		} else if (position == 2) {
			// Fund flow is reset and reloaded only until one ZJLX load has succeeded. After that,
			// reopening shows the existing values.
			if (!zjlx) {
				capitalBarChart.setGroupCount(1);
				capitalBarChart.setDataCount(4);
				capitalBarChart.setGroupData(0, new float[] { 67.7f, 11.01f,
						32.22f, 98.12f });
				capitalBarChart.setBarColor(new int[] {
						Color.rgb(226, 90, 103), Color.rgb(244, 177, 60),
						Color.rgb(93, 168, 234), Color.rgb(99, 200, 80) });
				capitalBarChart.setDataTitle(new String[] { "散户", "中户", "大户",
						"特大户" });
				capitalBarChart.setGroupTitle(new String[] { " " });
				initMinusStickChart(new float[] { 0.0f, 0.0f, 0.0f, 0.0f });
				setDegrees(4);
				radarList.invalidate();
				initDataZJLX();
			}
		} else if (position == 3) {
			// Control data is reloaded every time the section is opened, with the loading text
			// shown until the result arrives.
			capital_jgcyv.setText("正在加载，请稍候...");
			AsyncDownloadInfo sdif1 = new AsyncDownloadInfo(this,
					"正在加载，请稍后...", ZLKPHandler);
			sdif1.setShow(false);
			sdif1.setCancelable(true);
			sdif1.execute();
		} else if (position == 4) {
			// If section 1 has already loaded the forecast successfully, opening section 4 sends
			// no request.
			if (!jgyc) {
				initDataJGYC();
			}
		} else if (position == 5) {
			// Opening the indicator section starts three loads together: grades, alert switches
			// and line data. ZBKGLineDataHandler sets util, which the charts need.
			AsyncDownloadInfo sdif2 = new AsyncDownloadInfo(this, "正在加载，请稍候...",
					ZBKGHandler);
			sdif2.setShow(false);
			sdif2.setCancelable(true);
			sdif2.execute();
			
			AsyncDownloadInfo sdifyjkg = new AsyncDownloadInfo(this, "正在加载，请稍候...",
					getYJKGHandler);
			sdifyjkg.setShow(false);
			sdifyjkg.setCancelable(true);
			sdifyjkg.execute();
			// 获取指标线数据
			AsyncDownloadInfo sdifline = new AsyncDownloadInfo(this,
					"正在加载，请稍候...", ZBKGLineDataHandler);
			sdifline.setShow(false);
			sdifline.setCancelable(true);
			sdifline.execute();
		}
		// The scroll is posted rather than run directly, so it happens after the layout pass
		// caused by the section opening or closing.
		final int no = scrollint;
		synchronized (radarscrollview) {
			radarscrollview.post(new Runnable() {
				public void run() {
					radarscrollview.smoothScrollTo(0, no);
				}
			});
		}
	}

	/**
	 * Turns the control dial for types 0 to 4: 0, 270, 180, 90 and 360 degrees. Any other value
	 * leaves the dial unchanged.
	 */
	private void setDegrees(int no) {
		if (no == 0) {
			kpview.setDegrees(0);
		} else if (no == 1) {
			kpview.setDegrees(270);
		} else if (no == 2) {
			kpview.setDegrees(180);
		} else if (no == 3) {
			kpview.setDegrees(90);
		} else if (no == 4) {
			kpview.setDegrees(360);
		}

	}

	/**
	 * Period tabs 0 to 3 request periods "1", "5", "10" and "20"; each result goes through
	 * FLZJHandler into the stick chart.
	 */
	@Override
	public void onTabChange(int position) {
		switch (position) {
		case 0:
			AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍候...",
					FLZJHandler);
			sdif.setShow(false);
			sdif.setCancelable(true);
			sdif.execute("1");
			break;
		case 1:
			AsyncDownloadInfo sdif5 = new AsyncDownloadInfo(this, "正在加载，请稍候...",
					FLZJHandler);
			sdif5.setShow(false);
			sdif5.setCancelable(true);
			sdif5.execute("5");
			break;
		case 2:
			AsyncDownloadInfo sdif10 = new AsyncDownloadInfo(this,
					"正在加载，请稍候...", FLZJHandler);
			sdif10.setShow(false);
			sdif10.setCancelable(true);
			sdif10.execute("10");
			break;
		case 3:
			AsyncDownloadInfo sdif20 = new AsyncDownloadInfo(this,
					"正在加载，请稍候...", FLZJHandler);
			sdif20.setShow(false);
			sdif20.setCancelable(true);
			sdif20.execute("20");
			break;
		}

	}

	/**
	 * Builds a stick chart that centres on zero. Positive values are placed in the first numeric
	 * slot and drawn red; zero or negative values are placed in the second slot and drawn green.
	 * values may hold at most four entries, one for each title.
	 */
	private void initMinusStickChart(float[] values) {

		String[] title = new String[] { "小单", "中单", "大单", "特大单" };
		List<StickEntity> data = new ArrayList<StickEntity>();
		for (int i = 0; i < values.length; i++) {
			// Zero counts as non-positive, so an all-zero load draws four green sticks of height
			// zero.
			if (values[i] <= 0) {
				data.add(new StickEntity(0, values[i], "", Color.rgb(99, 200,
						80), title[i]));
			} else {
				data.add(new StickEntity(values[i], 0, "", Color.rgb(226, 90,
						103), title[i]));
			}
		}
		capitalStickChart.setStickData(data);
		// The axis is symmetric, running from minus to plus the same bound, so positive and
		// negative sticks share one scale.
		float value = getGraduation(values);
		capitalStickChart.setMaxValue(value);
		capitalStickChart.setMinValue(-1 * value);
		capitalStickChart.setAxisMarginRight(1);
		capitalStickChart.setAxisMarginTop(5);
		capitalStickChart.setBackgroudColor(Color.TRANSPARENT);
		capitalStickChart.setBorderColor(Color.GRAY);
		capitalStickChart.setAxisXColor(Color.BLACK);
		capitalStickChart.setAxisYColor(Color.BLACK);
		capitalStickChart.setLatitudeFontColor(Color.BLACK);
		capitalStickChart.setLatitudeColor(Color.GRAY);
		capitalStickChart.setLongtitudeFontColor(Color.BLACK);
		capitalStickChart.setLongitudeColor(Color.GRAY);
		capitalStickChart.setLatitudeNum(6);
		// One longitude for each stick.
		capitalStickChart.setLongtitudeNum(data.size());
		capitalStickChart.setDisplayAxisXTitle(true);
		capitalStickChart.setDisplayAxisYTitle(true);
		capitalStickChart.setDisplayCrossXOnTouch(false);
		capitalStickChart.setDisplayCrossYOnTouch(false);
		capitalStickChart.setDisplayLatitude(true);
		capitalStickChart.setDisplayLongitude(false);
		capitalStickChart.setDisplayBorder(false);
		capitalStickChart.setStickFillColor(Color.BLUE);

	}

	/**
	 * Returns a round upper bound for the chart axis. It splits the largest value and the most
	 * negative value into mantissa and decimal exponent, rounds each mantissa outward, and keeps
	 * the bound with the larger exponent. Example: {3, -12, 0, 0} gives "3E0" and "-1.2E1", so
	 * maxE 0, minE 1, maxvalue 3, minvalue -2, and the result is abs(-2×10) = 20.
	 */
	private float getGraduation(float[] values) {
		float mininteger = 0;
		float maxinteger = 0;
		// Both start at 0, so the maximum is never below zero and the minimum never above it.
		for (int i = 0; i < values.length; i++) {
			maxinteger = Math.max(maxinteger, values[i]);

			mininteger = Math.min(mininteger, values[i]);

		}
		DecimalFormat df = new DecimalFormat();
		// Scientific pattern with one integer digit and up to six fraction digits; Locale.US keeps
		// the mantissa parseable with a dot.
		NumberFormat formatter = new DecimalFormat("0.######E0", new DecimalFormatSymbols(Locale.US));

		int maxE = Integer.valueOf(formatter.format(maxinteger).split("E")[1]);
		int minE = Integer.valueOf(formatter.format(mininteger).split("E")[1]);

		// The ceiling and floor push each mantissa outward: 4.3 becomes 5 and -2.1 becomes -3.
		int maxvalue = (int) Math.ceil(Double.valueOf(formatter.format(
				maxinteger).split("E")[0]));
		int minvalue = (int) Math.floor(Double.valueOf(formatter.format(
				mininteger).split("E")[0]));
		// When the exponents are equal, the larger magnitude wins: {4.3, -2.1} gives max(5, 3) × 1
		// = 5. All zeros format as "0E0" and give 0, so the axis range is then zero.
		return maxE==minE?(float) (Math.max(Math.abs(maxvalue),
				Math.abs(minvalue)) * Math.pow(10, maxE)):maxE>minE? (float) Math.abs(maxvalue * Math.pow(10, maxE)) : (float) Math.abs(minvalue * Math.pow(10, minE));
	}

	/**
	 * Passes destroy to the local activity manager's children, including whether this activity is
	 * finishing, before its own teardown.
	 */
	@Override
	protected void onDestroy() {
		this.getLocalActivityManager().dispatchDestroy(this.isFinishing());
		super.onDestroy();
		CJLog.e("RadarActivity", "==================>RadarActivity  onDestroy");
	}

	/**
	 * Tells both analytics agents the page has paused, after the platform pause.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);

	}

	/**
	 * Resets the page marker and rechecks list membership on every resume, so the add/remove
	 * button is current after coming back from another screen.
	 */
	@Override
	protected void onResume() {
		getLocalActivityManager().dispatchResume();
		AccountInfo.pagecount = "44";
		CJLog.e("===============>AccountInfo.pagecount = "
				+ AccountInfo.pagecount);
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...",
				isMyStockHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
	}

	/**
	 * Writes nothing to the bundle and does not call super, so the platform's default view-state
	 * saving does not run.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	/************************************************start技术指标开关部分***********************************************************************/

	private DownloadHandler<ARResponse> ZBKGHandler = new DownloadHandler<ARResponse>() {

		// Reads one row per indicator type, 1 to 6, and keeps its grade. MACD is drawn inside the
		// loop; after the loop, showrate draws whichever indicator the slider is on.
		@Override
		public void handlerResult(ARResponse response) {
			if(response.getErroNo() == 0){
				// Rows of an unknown type are skipped. If no row comes back, all grades keep their
				// earlier values.
				while(response.next()){
					String stk_lh_type = response.getValue("stk_lh_type");
					String grade = response.getValue("grade");
					if(stk_lh_type.equals("1")){
						macdgrade = grade;
						if (buttonView.getChecked() == 0) {
							macdrateview.removeAllViews();
							// The grade runs from -2 to 2, so adding 2 gives rate-view index 0–4.
							// MACD is drawn here only while the slider is on it.
							macdrateview.setAllView(Integer.valueOf(grade)+2, new Integer[] {R.drawable.rategreen,
									R.drawable.rateblue,R.drawable.rateyellow,R.drawable.rateyellow2,R.drawable.ratered},
									new Integer[]{R.drawable.yuan1,R.drawable.yuan2, R.drawable.yuan3,R.drawable.yuan4, R.drawable.yuan5},
									new String[] {"卖出", "减持","中性","增持","买入"});
						}
					}else if(stk_lh_type.equals("2")){
						kdjgrade = grade;
					}else if(stk_lh_type.equals("3")){
						obvgrade = grade;
					}else if(stk_lh_type.equals("4")){
						rsigrade = grade;
					}else if(stk_lh_type.equals("5")){
						bollgrade = grade;
					}else if(stk_lh_type.equals("6")){
						biasgrade = grade;
					}
				}
				showrate(buttonView.getChecked());
			}else{
				creatToast(response.getErrorMsg());
			}
		}

		// Fetches all six indicator grades in one request by stock code.
		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse response = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("i_stk_code", code);
			response = InformationManager.getZBKGCX(RadarActivity.this,
					arRequest);
			return response;
		}
	};
	
	/**
	 * Receives value arrays that the charts post through setHandler and writes them into the
	 * caption, using the current slider index to choose the format.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be a String[] sized for the indicator: two values for MACD, one for
			// OBV, three for the rest.
			String[] aInfo = (String[])msg.obj;
			CJLog.e("ccqx", "handler:"+index);
			showTxt(index,aInfo);
			super.handleMessage(msg);
		}
	};

	/**
	 * Prepares chart data off the main thread and then shows the chosen chart. The task parameter
	 * is the slider position as a string.
	 */
	private DownloadHandler<String> showLineHandler = new DownloadHandler<String>() {
		@Override
		public void handlerResult(String checkid) {
			// Without line data there is nothing to draw, so the chart stays as it was.
			if (util != null) {
				showLine(StringUtil.parseInt(checkid));
			}
		}

		@Override
		public String doInBackground(String... params) {
			
			// readly runs on the background thread before the main-thread chart build in showLine.
			if (util != null) {
				util.readly();
			}
			return params[0];
		}
	};
	
	/**
	 * Loads the indicator line data and draws the MACD chart once util exists.
	 */
	private DownloadHandler<ARResponse> ZBKGLineDataHandler = new DownloadHandler<ARResponse>() {

		@Override
		public void handlerResult(ARResponse response) {
			buttonView.getChecked();
			// initMAChartMACD reads util, which doInBackground sets only on the same success
			// condition.
			if (response.getErroNo() == 0) {
				initMAChartMACD();
			}
		}

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse responseflzj = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("code", code);
			responseflzj = InformationManager.getZBKGline(RadarActivity.this, arRequest);
			// util is replaced only on success, so a failed load keeps any earlier data.
			if(responseflzj.getErroNo() == 0){
				util = new RadarDataUtil(responseflzj);
			}
			return responseflzj;
		}
	};
	
	/**
	 * 设置指标开关
	 */
	private DownloadHandler<ayncTaskModel> setYJKGHandler = new DownloadHandler<ayncTaskModel>(){

		// Saves the new alert flag for the current indicator once the server accepts it. The
		// slider index is read when the result arrives, not when the request was sent.
		@Override
		public void handlerResult(ayncTaskModel model) {
			String flag = model.getPamar01();
			ARResponse response = model.getResponse();
			if(response.getErroNo()==0){
				// aSwitchBtns keeps the state that onCheck uses to set the switch when the user
				// comes back to this indicator.
				aSwitchBtns[buttonView.getChecked()] = flag;
			}else{
				creatToast(response.getErrorMsg());
			}
		}

		// params[0] is the indicator type (slider position plus 4) and params[1] is the alert
		// flag.
		@Override
		public ayncTaskModel doInBackground(String... params) {
			ARResponse responseflzj = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid",sharedPreferences.getString("userid", AccountInfo.userId));
			arRequest.setParam("code", code);
			arRequest.setParam("type", params[0]);//指标类型
			arRequest.setParam("remind", params[1]);//预警开关： 1 开  0 关
			responseflzj = InformationManager.setYJKGData(RadarActivity.this, arRequest);
			CJLog.e("ccqx", "responseflzj--->" + responseflzj.toString());
			// The model carries the flag back to handlerResult, because the response itself is all
			// that result would otherwise get.
			return new ayncTaskModel(responseflzj, params[1], "", "");
		}
	};
	// 各指标的预警开关状态，"1" 为开
	String[] aSwitchBtns = new String[]{"0","0","0","0","0","0"};
	private DownloadHandler<ARResponse> getYJKGHandler = new DownloadHandler<ARResponse>() {

		// Loads the six alert switches and sets the switch for the indicator currently selected.
		@Override
		public void handlerResult(ARResponse response) {
			if(response.getErroNo() == 0){
				if (response.next()) {
					// Only the exact text "1" counts as on; anything else is stored as "0".
					// Indexes 0 to 5 follow the slider order MACD, KDJ, OBV, RSI, BOLL, BIAS.
					aSwitchBtns[0] = response.getValue("macd_remind").equals("1")?"1":"0";
					aSwitchBtns[1] = response.getValue("kdj_remind").equals("1")?"1":"0";
					aSwitchBtns[2] = response.getValue("obv_remind").equals("1")?"1":"0";
					aSwitchBtns[3] = response.getValue("rsi_remind").equals("1")?"1":"0";
					aSwitchBtns[4] = response.getValue("boll_remind").equals("1")?"1":"0";
					aSwitchBtns[5] = response.getValue("bias_remind").equals("1")?"1":"0";
					int index = buttonView.getChecked();
					CJLog.e("ccqx", "index"+index);
					CJLog.e("ccqx", "aSwitchBtns[index]"+aSwitchBtns[index]);
					// Flag "1" maps to position 0 (ON) and "0" to position 1 (OFF), the reverse of
					// how onTabChange turns a position into a flag.
					switchButton.InitView(StringUtil.parseInt(aSwitchBtns[index].equals("1")?"0":"1"),new String[] {"ON", "OFF"});
				}
			}else{
				creatToast(response.getErrorMsg());
			}
		}

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse responseflzj = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid",sharedPreferences.getString("userid", AccountInfo.userId));
			arRequest.setParam("code", code);
			responseflzj = InformationManager.getYJKGData(RadarActivity.this, arRequest);
			CJLog.e("ccqx", "responseflzj--->" + responseflzj.toString());
			return responseflzj;
		}
	};


	/**
	 * When the slider reports its current view as already loaded, only the touch mode is reset.
	 * Otherwise the MACD lines are rebuilt from util, which must not be null.
	 */
	private void initMAChartMACD() {
		if (buttonView.currentViewIsLoaded()) {
			machartmacd.initTouchMode();
		} else {
			// Four entries: histogram bars, DIF, DEA and the signal arrows. The adapter scales
			// against DIF.
			List<LineEntity> lines = new ArrayList<LineEntity>();
			LineEntity bar = new LineEntity();
			bar.setTitle("bar");
			bar.setLineData(util.getLsmacd_m());
			lines.add(bar);
			LineEntity MA10 = new LineEntity();
			MA10.setTitle("DIF");
			MA10.setLineColor(0xFFC44426);
			MA10.setLineData(util.getLsmacd_dif());
			lines.add(MA10);
			LineEntity MA25 = new LineEntity();
			MA25.setTitle("DEA");
			MA25.setLineColor(Color.BLUE);
			MA25.setLineData(util.getLsmacd_dea());
			lines.add(MA25);

			LineEntity arrow = new LineEntity();
			arrow.setTitle("arrow");
			arrow.setLineData(util.getLsmacd_rank());
			lines.add(arrow);

			machartAdapter = new GridChartAdapter(lines);
			machartAdapter.setStandard("DIF");
			// Dates from util label the x axis for every indicator chart.
			machartAdapter.setXTitle(util.getLs_rq());
			machartmacd.setAdapter(machartAdapter);
			// The chart posts touched values through the shared Handler, which fills the caption.
			machartmacd.setHandler(handler);
			machartmacd.invalidate();
		}
	}

	/**
	 * Builds the KDJ chart from three lines and the arrows; K, D and J in the caption follow the
	 * blue, red and green line colours.
	 */
	private void initMAChartKDJ() {
		if (buttonView.currentViewIsLoaded()) {
			machartkdj.initTouchMode();
		} else {
			List<LineEntity> lines = new ArrayList<LineEntity>();
			LineEntity MA5 = new LineEntity();
			MA5.setTitle("kdj_1");
			MA5.setLineColor(Color.BLUE);
			MA5.setLineData(util.getLskdj_1());
			lines.add(MA5);
			LineEntity MA10 = new LineEntity();
			MA10.setTitle("kdj_2");
			MA10.setLineColor(Color.RED);
			MA10.setLineData(util.getLskdj_2());
			lines.add(MA10);
			LineEntity MA25 = new LineEntity();
			MA25.setTitle("kdj_3");
			MA25.setLineColor(Color.rgb(0, 128, 1));
			MA25.setLineData(util.getLskdj_3());
			lines.add(MA25);
			LineEntity arrow = new LineEntity();
			arrow.setTitle("arrow");
			arrow.setLineData(util.getLskdj_rank());
			lines.add(arrow);
			// machartAdapter is shared by the MACD, KDJ, RSI, BOLL and BIAS charts, so it always
			// holds the adapter built last.
			machartAdapter = new GridChartAdapter(lines);
			machartAdapter.setStandard("kdj_1");
			machartAdapter.setXTitle(util.getLs_rq());
			machartkdj.setAdapter(machartAdapter);
			machartkdj.setHandler(handler);
			machartkdj.invalidate();
		}
	}

	/**
	 * Builds the OBV chart from one line and the arrows, using its own adapter type.
	 */
	private void initMAChartOBV() {
		if (buttonView.currentViewIsLoaded()) {
			machartobv.initTouchMode();
		} else {
			List<LineEntity> lines = new ArrayList<LineEntity>();
			LineEntity MA10 = new LineEntity();
			MA10.setTitle("obv");
			MA10.setLineColor(Color.RED);
			MA10.setLineData(util.getLsobv());
			lines.add(MA10);
			LineEntity arrow = new LineEntity();
			arrow.setTitle("arrow");
			arrow.setLineData(util.getLsobv_rank());
			lines.add(arrow);
			machartobvAdapter = new GridChartOBVAdapter(lines);
			machartobvAdapter.setStandard("obv");
			machartobvAdapter.setXTitle(util.getLs_rq());
			machartobv.setAdapter(machartobvAdapter);
			machartobv.setHandler(handler);
			machartobv.invalidate();
		}
	}

	/**
	 * Builds the RSI chart from three lines and the arrows, with the blue rsi_1 line as the scale
	 * standard.
	 */
	private void initMAChartRSI() {
		if (buttonView.currentViewIsLoaded()) {
			machartrsi.initTouchMode();
		} else {
			List<LineEntity> lines = new ArrayList<LineEntity>();
			LineEntity MA5 = new LineEntity();
			MA5.setTitle("rsi_1");
			MA5.setLineColor(Color.BLUE);
			MA5.setLineData(util.getLsrsi_1());
			lines.add(MA5);
			LineEntity MA10 = new LineEntity();
			MA10.setTitle("rsi_2");
			MA10.setLineColor(Color.RED);
			MA10.setLineData(util.getLsrsi_2());
			lines.add(MA10);
			LineEntity MA25 = new LineEntity();
			MA25.setTitle("rsi_3");
			MA25.setLineColor(Color.rgb(0, 128, 1));
			MA25.setLineData(util.getLsrsi_3());
			lines.add(MA25);

			LineEntity arrow = new LineEntity();
			arrow.setTitle("arrow");
			arrow.setLineData(util.getLsrsi_rank());
			lines.add(arrow);

			machartAdapter = new GridChartAdapter(lines);
			machartAdapter.setStandard("rsi_1");
			machartAdapter.setXTitle(util.getLs_rq());
			machartrsi.setAdapter(machartAdapter);
			machartrsi.setHandler(handler);
			machartrsi.invalidate();
		}
	}

	/**
	 * Builds the BOLL chart from three lines and the arrows; the caption names them MID, UP and
	 * LOW in blue, red and green.
	 */
	private void initMAChartBOLL() {
		if (buttonView.currentViewIsLoaded()) {
			machartboll.initTouchMode();
		} else {
			List<LineEntity> lines = new ArrayList<LineEntity>();
			LineEntity MA5 = new LineEntity();
			MA5.setTitle("boll_1");
			MA5.setLineColor(Color.BLUE);
			MA5.setLineData(util.getLsbol_1());
			lines.add(MA5);
			LineEntity MA10 = new LineEntity();
			MA10.setTitle("boll_2");
			MA10.setLineColor(Color.RED);
			MA10.setLineData(util.getLsbol_2());
			lines.add(MA10);
			LineEntity MA25 = new LineEntity();
			MA25.setTitle("boll_3");
			MA25.setLineColor(Color.rgb(0, 128, 1));
			MA25.setLineData(util.getLsbol_3());
			lines.add(MA25);
			LineEntity arrow = new LineEntity();
			arrow.setTitle("arrow");
			arrow.setLineData(util.getLsbol_rank());
			lines.add(arrow);
			machartAdapter = new GridChartAdapter(lines);
			machartAdapter.setStandard("boll_1");
			machartAdapter.setXTitle(util.getLs_rq());
			machartboll.setAdapter(machartAdapter);
			machartboll.setHandler(handler);
			machartboll.invalidate();
		}
	}

	/**
	 * Builds the BIAS chart from three lines and the arrows, with bias_1 as the scale standard.
	 */
	private void initMAChartBIAS() {
		if (buttonView.currentViewIsLoaded()) {
			machartbias.initTouchMode();
		} else {
			List<LineEntity> lines = new ArrayList<LineEntity>();
			LineEntity MA5 = new LineEntity();
			MA5.setTitle("bias_1");
			MA5.setLineColor(Color.BLUE);
			MA5.setLineData(util.getLsbias_1());
			lines.add(MA5);
			LineEntity MA10 = new LineEntity();
			MA10.setTitle("bias_2");
			MA10.setLineColor(Color.RED);
			MA10.setLineData(util.getLsbias_2());
			lines.add(MA10);
			LineEntity MA25 = new LineEntity();
			MA25.setTitle("bias_3");
			MA25.setLineColor(Color.rgb(0, 128, 1));
			MA25.setLineData(util.getLsbias_3());
			lines.add(MA25);
			LineEntity arrow = new LineEntity();
			arrow.setTitle("arrow");
			arrow.setLineData(util.getLsbias_rank());
			lines.add(arrow);
			machartAdapter = new GridChartAdapter(lines);
			machartAdapter.setStandard("bias_1");
			machartAdapter.setXTitle(util.getLs_rq());
			machartbias.setAdapter(machartAdapter);
			machartbias.setHandler(handler);
			machartbias.invalidate();
		}
	}

	/**
	 * Returns the largest value across all lists, skipping Float.MAX_VALUE entries, plus 20%
	 * headroom. Example: a largest value of 10 gives 12.
	 */
	public float getMax(List<Float>... listset) {
		List<Float> all = new ArrayList<Float>();
		for (List<Float> list : listset) {
			for (Float value : list) {
				all.add(value);
			}
		}
		// Starts at 0, so if every value is negative the result is 0.
		float max = 0;
		for (Float item : all) {
			if (item == Float.MAX_VALUE) {
				continue;
			}
			if (item > max) {
				max = item;
			}
		}
		// Since max is never negative here, the else branch only runs for 0 and returns 0.
		if (max > 0) {
			max += max / 5;
		} else {
			max -= max / 5;
		}
		return max;
	}

	/**
	 * Returns the smallest value across all lists, moved 20% away from zero. Example: 10 gives 8
	 * and -10 gives -12.
	 */
	public float getMin(List<Float>... listset) {
		List<Float> all = new ArrayList<Float>();
		for (List<Float> list : listset) {
			for (Float value : list) {
				all.add(value);
			}
		}

		// An empty set of lists makes all.get(0) throw IndexOutOfBoundsException. Float.MAX_VALUE
		// entries are not skipped here.
		float min = all.get(0);
		for (Float item : all) {
			if (item < min) {
				min = item;
			}
		}
		if (min > 0) {
			min -= min / 5;
		} else {
			min += min / 5;
		}
		return min;
	}

	/**
	 * Truncates value to a long and divides by 10 to the power (length - 5). Example: 1234567 with
	 * length 7 divides by 100 to give "12345". A length below 5 turns the divisor into 0 and the
	 * long division throws ArithmeticException.
	 */
	public String format(float value, int length) {
		return String.valueOf((long)value / (long)Math.pow(10, length-5));
	}

	/**
	 * Runs when the slider picks an indicator. It resets the switch, caption and rating for that
	 * indicator at once, then loads and shows its chart in the background.
	 */
	@Override
	public boolean onCheck(View view, int checkedid) {
		// handleMessage reads the current index, so queued messages whose what is 5 are dropped
		// before the index changes.
		handler.removeMessages(5);
		index = checkedid;
		// The switch follows the stored state: "1" maps to position 0 (ON) and anything else to
		// position 1 (OFF).
		switchButton.InitView(StringUtil.parseInt(aSwitchBtns[checkedid].equals("1")?"0":"1"),new String[] {"ON", "OFF"});
		// Three "-" placeholders cover the largest caption format until the chart posts values.
		showTxt(checkedid, new String[]{"-","-","-"});
		showrate(checkedid);
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(
				RadarActivity.this, "正在加载，请稍候...", showLineHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute(checkedid+"");
		return false;
	}

	/**
	 * Writes the coloured caption for the indicator at checkedid. It reads one to three entries of
	 * aInfo depending on the case, and any other index leaves the caption unchanged.
	 */
	private void showTxt(int checkedid,String[] aInfo){
		switch (checkedid) {
		case 0:
			macdratetxt
					.setText(Html
							.fromHtml("<font color='grey'>MACD指标发出如下信号<br/>(</font><font color='#c44426'>DIF:</font><font color='#c44426'>"+aInfo[0]+" </font><font color='grey'>,</font><font color='blue'>DEA:</font><font color='blue'>"+aInfo[1]+" </font><font color='grey'>):</font>"));
			break;
		case 1:
			macdratetxt
					.setText(Html
							.fromHtml("<font color='grey'>KDJ指标发出如下信号<br/>(</font><font color='blue'>K: </font><font color='blue'>"+aInfo[0]+" </font><font color='grey'>,</font><font color='red'>D:</font><font color='red'>"+aInfo[1]+" </font><font color='grey'>,</font><font color='#267308'>J:</font><font color='#267308'>"+aInfo[2]+" </font><font color='grey'>):</font>"));
			break;
		case 2:
			macdratetxt.setText(Html.fromHtml("<font color='grey'>OBV指标发出如下信号:<br/>(</font><font color='red'>OBV: </font><font color='red'>"+aInfo[0]+" </font><font color='grey'>):</font>"));
			break;
		case 3:
			macdratetxt.setText(Html.fromHtml("<font color='grey'>RSI指标发出如下信号 <br/>(</font><font color='blue'>RSI: </font><font color='blue'>"+aInfo[0]+" </font><font color='grey'>,</font><font color='red'>RSI2:</font><font color='red'>"+aInfo[1]+" </font><font color='grey'>,</font><font color='#267308'>RSI3:</font><font color='#267308'>"+aInfo[2]+" </font><font color='grey'>):</font>"));
			break;
		case 4:
			macdratetxt.setText(Html.fromHtml("<font color='grey'>BOLL指标发出如下信号<br/>(</font><font color='blue'>MID: </font><font color='blue'>"+aInfo[0]+" </font><font color='grey'>,</font><font color='red'>UP:</font><font color='red'>"+aInfo[1]+" </font><font color='grey'>,</font><font color='#267308'>LOW:</font><font color='#267308'>"+aInfo[2]+" </font><font color='grey'>):</font>"));
			break;
		case 5:
			macdratetxt.setText(Html.fromHtml("<font color='grey'>BIAS指标发出如下信号<br/>(</font><font color='blue'>BIAS: </font><font color='blue'>"+aInfo[0]+" </font><font color='grey'>,</font><font color='red'>BIAS2:</font><font color='red'>"+aInfo[1]+" </font><font color='grey'>,</font><font color='#267308'>BIAS3:</font><font color='#267308'>"+aInfo[2]+" </font><font color='grey'>):</font>"));
			break;
		}
	}
	
	/**
	 * Hides all six charts, then shows and builds only the selected one, so exactly one chart is
	 * visible for indexes 0 to 5.
	 */
	private void showLine(int checkedid){
		machartmacd.setVisibility(View.GONE);
		machartkdj.setVisibility(View.GONE);
		machartobv.setVisibility(View.GONE);
		machartrsi.setVisibility(View.GONE);
		machartboll.setVisibility(View.GONE);
		machartbias.setVisibility(View.GONE);
		switch (checkedid) {
		case 0:
			machartmacd.setVisibility(View.VISIBLE);
			initMAChartMACD();
			break;
		case 1:
			machartkdj.setVisibility(View.VISIBLE);
			initMAChartKDJ();
			break;
		case 2:
			machartobv.setVisibility(View.VISIBLE);
			initMAChartOBV();
			break;
		case 3:
			machartrsi.setVisibility(View.VISIBLE);
			initMAChartRSI();
			break;
		case 4:
			machartboll.setVisibility(View.VISIBLE);
			initMAChartBOLL();
			break;
		case 5:
			machartbias.setVisibility(View.VISIBLE);
			initMAChartBIAS();
			break;
		}
	}
	
	/**
	 * Shows the stored grade of the chosen indicator. Example: a KDJ grade of "-1" gives index 1,
	 * the blue "减持" mark.
	 */
	private void showrate(int checkedid){
		String rade = "";
		switch (checkedid) {
		case 0:
			rade = macdgrade;
			break;
		case 1:
			rade = kdjgrade;
			break;
		case 2:
			rade = obvgrade;
			break;
		case 3:
			rade = rsigrade;
			break;
		case 4:
			rade = bollgrade;
			break;
		case 5:
			rade = biasgrade;
			break;
		}
		// A grade not yet loaded leaves the previous rating on screen.
		if (rade == null || TextUtils.isEmpty(rade)) {
			return;
		}
		macdrateview.removeAllViews();
		macdrateview.setAllView(Integer.valueOf(rade) + 2, new Integer[] {
				R.drawable.rategreen, R.drawable.rateblue,
				R.drawable.rateyellow, R.drawable.rateyellow2,
				R.drawable.ratered }, new Integer[] { R.drawable.yuan1,
				R.drawable.yuan2, R.drawable.yuan3, R.drawable.yuan4,
				R.drawable.yuan5 },
				new String[] { "卖出", "减持", "中性", "增持", "买入" });
	}
	
	/**
	 * Takes back the six switch states from the alert screen opened with request code 5, and sets
	 * the switch for the current indicator.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if(requestCode == 5 && resultCode == 1){
			// Replaces the whole array with the one returned, so its order must match the slider
			// order.
			aSwitchBtns = data.getStringArrayExtra("switcharray");
			int index = buttonView.getChecked();
			switchButton.InitView(StringUtil.parseInt(aSwitchBtns[index].equals("1")?"0":"1"),new String[] {"ON", "OFF"});
		}
	}
	
	/************************************************end技术指标开关部分***********************************************************************/
}
