/*
 * Shows one stock's detail screen: quote fields, an intraday or day/week/month K-line chart picked
 * by one slider, and a list of news, announcements, reports or user comments picked by a second
 * slider. Each network call is an AsyncDownloadInfo task paired with a DownloadHandler. The
 * handler's doInBackground builds an ARRequest from the strings given to execute, and its
 * handlerResult updates the views. Shared state links the pieces: djType holds the selected list
 * tab and drops late replies for other tabs, and isadd holds watchlist membership and decides
 * whether the top button adds or removes. A Handler timer reloads the quote and the visible chart
 * while the screen is resumed; it starts in onResume and stops in onPause and onDestroy.
 */
package hcdl.Stock.SimulationStock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;
import com.zalvodex.sumulate.chart.ChartHorizontalScrollView;
import com.zalvodex.sumulate.chart.FsView;
import com.zalvodex.sumulate.chart.KxView;
import com.zalvodex.sumulate.chart.XqView;
import com.zalvodex.sumulate.chart.XqViewHolder;

import hcdl.Stock.SimulationStock.ImageLoader.AsyncImageLoader;
import hcdl.Stock.SimulationStock.buz.CommentManager;
import hcdl.Stock.SimulationStock.buz.InformationManager;
import hcdl.Stock.SimulationStock.buz.MyStockManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.StockZxInfo;
import hcdl.Stock.SimulationStock.model.ayncTaskModel;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.tools.Util;
import hcdl.Stock.SimulationStock.util.ConfigData;
import hcdl.Stock.SimulationStock.util.StringUtil;
import hcdl.Stock.SimulationStock.view.CJStockSlider;
import hcdl.Stock.SimulationStock.view.CJToolBar;
import hcdl.Stock.SimulationStock.view.MyScrollView;
import hcdl.Stock.SimulationStock.view.OnRefreshListener;
import hcdl.Stock.SimulationStock.view.PullToRefreshListView;

import java.text.ParseException;
import java.util.ArrayList;

public class InformationActivity extends TopTitleActivity implements
		CJToolBar.OnItemCheckedListener {

	/**
	 * These bind the same TextViews that initXqData puts into the holder (stock_price, price02,
	 * stock_cj, stock_hsl), so they show whatever XqView writes there.
	 */
	private TextView zjcj;
	private TextView zdf;
	private TextView cjje;
	private TextView hsl;

	/**
	 * code and name come from the intent and are replaced by onReload; every request and chart
	 * reads these fields rather than a copy.
	 */
	private String code;
	private String name;
	private String flag;

	private PullToRefreshListView stockzxList;

	/**
	 * Backing list for StockZAdapter; change it only on the UI thread and follow each change with
	 * notifyDataSetChanged.
	 */
	private ArrayList<StockZxInfo> datas = new ArrayList<StockZxInfo>();

	private StockZAdapter stockZxdapter;

	private RelativeLayout fbpllayout;

	private RelativeLayout lodinglayout;

	private View footer;

	private CJStockSlider radar_tabbutton;

	private CJStockSlider radar_tabbutton2;

	/**
	 * Selected list tab: "0", "1" and "2" are the first three tabs and "4" is the comment tab
	 * (slider index 3). getMessageHandler ignores any reply whose type differs from this value.
	 */
	private String djType = "0";

	private ChartHorizontalScrollView scrollView;

	KxView mKxView;

	private AsyncImageLoader asyncImageLoader;

	FsView fsView;

	LinearLayout fslayout;

	LinearLayout kxlayout;

	private XqViewHolder holder;

	XqView xqView;

	private SharedPreferences sharedPreferences;

	/**
	 * Timer period in milliseconds, passed straight to postDelayed; it is overwritten from the
	 * "refreshtime" preference.
	 */
	public int autoRequestTime = 10000;

	/**
	 * Holds the most recently started timer task, so stopTimingRefresh can cancel it; it stays
	 * null until the timer first starts.
	 */
	public Runnable runnable = null;

	public Handler handler = new Handler();

	/**
	 * When false, onResume never starts the timer; the value comes from the "autoinfo" preference.
	 */
	private boolean autoinfo = true;
	private MyScrollView infoscrollview;

	Button changbtn;

	EditText edt;

	Button okbtn;

	/**
	 * Reads code, name and flag from the intent, builds the charts and both sliders, then loads
	 * the first list tab.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = this.getIntent();
		code = intent.getStringExtra("code");
		name = intent.getStringExtra("name");
		flag = intent.getStringExtra("flag");

		setContentView(R.layout.information);
		// Set again in onResume, so the value is restored whenever this screen comes back to the
		// front.
		AccountInfo.pagecount = "43";
		
		CJLog.e("===============>AccountInfo.pagecount = " + AccountInfo.pagecount);
		sharedPreferences = getSharedPreferences("simulation", Context.MODE_APPEND);
		// Integer.valueOf throws NumberFormatException if the stored string is not a number, for
		// example "10s".
		autoRequestTime = Integer.valueOf(sharedPreferences.getString("refreshtime", "10000"));
		// Boolean.valueOf returns true only for "true" in any case; any other stored text turns
		// auto refresh off.
		autoinfo = Boolean.valueOf(sharedPreferences.getString("autoinfo", "true"));
		fslayout = (LinearLayout) this.findViewById(R.id.fslayout);
		kxlayout = (LinearLayout) this.findViewById(R.id.kxlayout);
		kxlayout.setVisibility(View.GONE);

		info = (TextView) this.findViewById(R.id.infotxt);
		info2 = (TextView) this.findViewById(R.id.infotxt2);

		// 分时线图------------------------------------------
		fsView = (FsView) this.findViewById(R.id.fs_View);
		fsView.setCode(code);
		fsView.setName(name);
		fsView.loadFsData(false);
		// K线图------------------------------------------
		mKxView = (KxView) this.findViewById(R.id.kx_View);
		scrollView = (ChartHorizontalScrollView) this
				.findViewById(R.id.kx_horizontalScrollView);
		// The K-line view only receives its scroll view, code and name here; its data loads when a
		// K tab is chosen in onCheck.
		mKxView.setHorizontalScrollView(scrollView);
		mKxView.setCode(code);
		mKxView.setName(name);

		// Order matters: initViews binds lodinglayout and stockzxList, which the next lines use,
		// and initData needs stockzxList from initViews.
		initXqData();
		initViews();
		initData();

		lodinglayout.setVisibility(View.VISIBLE);
		stockzxList.setVisibility(View.GONE);

		// A "watchstock" flag opens on the third list tab and passes "ws", which makes the reply
		// scroll the page to the bottom; otherwise the first tab loads with "true", which scrolls
		// to the top.
		if (flag != null && flag.equals("watchstock")) {
			radar_tabbutton2.setChecked(2);
			djType = "2";
			swicthData(code, "20130101", "2", "20","ws");
		} else {
			djType = "0";
			swicthData(code, "20130101", "0", "20","true");
		}
	}

	/**
	 * 刷新个股
	 * 
	 * @param code2
	 * @param name2
	 */

	public void onReload(String code2, String name2) {
		// Switches the whole screen to another stock without recreating it. The fields change
		// first because the title, both chart views, the quote view and the requests all read code
		// and name.
		this.code = code2;
		this.name = name2;
		
		//刷新头部数据
		initialTopViews();
		
		// The fallback here is 15000 ms, while onCreate falls back to 10000 ms, so a missing
		// preference gives different periods.
		autoRequestTime = Integer.valueOf(sharedPreferences.getString(
				"refreshtime", "15000"));
		autoinfo = Boolean.valueOf(sharedPreferences.getString("autoinfo",
				"true"));
		
		// 分时线图------------------------------------------
		fsView.setCode(code);
		fsView.setName(name);
		fsView.loadFsData(false);
		// K线图------------------------------------------
		mKxView.setHorizontalScrollView(scrollView);
		// As in onCreate, the K-line view is only given the new code and is not reloaded until a K
		// tab is picked.
		mKxView.setCode(code);
		mKxView.setName(name);
		
		//基本行情
		xqView.setCode(code2);
		xqView.setName(name2);
		xqView.setViewHolder(holder);
		xqView.loadFsData(false);
		
		// The list always resets to the first tab. djType is set before the request so that the
		// reply passes the tab check in getMessageHandler.
		radar_tabbutton2.setChecked(0);
		djType = "0";
		lodinglayout.setVisibility(View.VISIBLE);
		stockzxList.setVisibility(View.GONE);
		swicthData(code, "20130101", "0", "20","true");

		// The watchlist state is queried again because isadd and the add/remove icon belong to the
		// previous stock.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...",isMyStockHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
		
	}

	/**
	 * Fills an XqViewHolder with the quote TextViews and tags each one with its field key, then
	 * makes XqView load the quote into them at once.
	 */
	private void initXqData() {
		holder = new XqViewHolder();
		holder.zjcj = (TextView) findViewById(R.id.stock_price);
		holder.zjcj.setTag("zjcj");
		holder.zhd = (TextView) findViewById(R.id.price01);
		holder.zhd.setTag("zhd");
		holder.zdf = (TextView) findViewById(R.id.price02);
		holder.zdf.setTag("zdf");
		holder.zrsp = (TextView) findViewById(R.id.stock_zs);
		holder.zrsp.setTag("zrsp");
		holder.jrkp = (TextView) findViewById(R.id.stock_jk);
		holder.jrkp.setTag("jrkp");
		holder.cjsl = (TextView) findViewById(R.id.stock_cjl);
		holder.cjsl.setTag("cjsl");
		holder.hsl = (TextView) findViewById(R.id.stock_hsl);
		holder.hsl.setTag("hsl");
		holder.zgcj = (TextView) findViewById(R.id.stock_zg);
		holder.zgcj.setTag("zgcj");
		holder.zdcj = (TextView) findViewById(R.id.stock_zd);
		holder.zdcj.setTag("zdcj");
		holder.cjje = (TextView) findViewById(R.id.stock_cj);
		holder.cjje.setTag("cjje");
		holder.zsz = (TextView) findViewById(R.id.stock_sz);
		holder.zsz.setTag("zsz");
		holder.syl = (TextView) findViewById(R.id.stock_syl);
		holder.syl.setTag("syl");
		holder.np = (TextView) findViewById(R.id.stock_np);
		holder.np.setTag("np");
		holder.xp = (TextView) findViewById(R.id.stock_xp);
		holder.xp.setTag("xp");
		holder.ltsz = (TextView) findViewById(R.id.stock_ltsz);
		holder.ltsz.setTag("ltsz");

		// XqView is created in code and never added to the layout; it writes through the holder's
		// views.
		xqView = new XqView(this);
		xqView.setCode(code);
		xqView.setName(name);
		xqView.setViewHolder(holder);
		xqView.loadFsData(false);
	}

	/**
	 * Binds the list area and both sliders. The chart slider reports to this activity's onCheck,
	 * and the list slider has its own listener.
	 */
	private void initViews() {
		zjcj = (TextView) findViewById(R.id.stock_price);
		zdf = (TextView) findViewById(R.id.price02);
		cjje = (TextView) findViewById(R.id.stock_cj);
		hsl = (TextView) findViewById(R.id.stock_hsl);

		fbpllayout = (RelativeLayout) findViewById(R.id.fbpllayout);
		fbpllayout.setVisibility(View.GONE);
		// Tapping this row opens CommentActivity through onClick; it is hidden until the comment
		// tab has data.
		fbpllayout.setOnClickListener(this);

		lodinglayout = (RelativeLayout) findViewById(R.id.lodinglayout);
		lodinglayout.setVisibility(View.GONE);
		infoscrollview = (MyScrollView) findViewById(R.id.infoscrollview);
		stockzxList = (PullToRefreshListView) findViewById(R.id.stockzx_list);
		footer = LayoutInflater.from(InformationActivity.this).inflate(
				R.layout.list_footer, null);
		// The footer is added here, before initData calls setAdapter, and removed right after it.
		// Older Android versions only accept footers added before setAdapter.
		stockzxList.addFooterView(footer);
		stockzxList.setVisibility(View.VISIBLE);

		radar_tabbutton = (CJStockSlider) findViewById(R.id.radar_tabbutton);
		radar_tabbutton.SetpartentWidth(ConfigData.WINDOW_WIDTH);
		radar_tabbutton.setBtnNames(new String[] { "分时", "日K", "周K", "月K" });
		radar_tabbutton.setChecked(0);
		radar_tabbutton.setOnItemCheckedListener(this);

		radar_tabbutton2 = (CJStockSlider) findViewById(R.id.radar_tabbutton2);
		radar_tabbutton2.SetpartentWidth(ConfigData.WINDOW_WIDTH);
		radar_tabbutton2
				.setBtnNames(new String[] { "新闻", "公告", "研报", "评论", });
		radar_tabbutton2.setChecked(0);
		// The first three tabs reload only when the tab actually changes. The comment tab reloads
		// on every tap, and when userstatus is 1 it opens login and leaves djType unchanged. Any
		// exception is printed and swallowed.
		radar_tabbutton2
				.setOnItemCheckedListener(new CJToolBar.OnItemCheckedListener() {
					@Override
					public boolean onCheck(View view, int checkIndex) {
						try {
							switch (checkIndex) {
							case 0:
								// djType is updated before the request starts, so a reply still
								// pending for the old tab is dropped when it arrives.
								if (!djType.equals("0")) {
									djType = "0";
									clearlist();
									lodinglayout.setVisibility(View.VISIBLE);
									stockzxList.setVisibility(View.GONE);
									swicthData(code, "20130101", "0", "20","false");
								}
								break;
							case 1:
								if (!djType.equals("1")) {
									djType = "1";
									clearlist();
									lodinglayout.setVisibility(View.VISIBLE);
									stockzxList.setVisibility(View.GONE);
									swicthData(code, "20130101", "1", "20","false");
								}
								break;
							case 2:
								if (!djType.equals("2")) {
									djType = "2";
									clearlist();
									lodinglayout.setVisibility(View.VISIBLE);
									stockzxList.setVisibility(View.GONE);
									swicthData(code, "20130101", "2", "20","false");
								}
								break;
							case 3:
								if (AccountInfo.userstatus == 1) {
									Intent intent = new Intent(InformationActivity.this, LoginActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("flag", "nohost");
									startActivity(intent);
								} else {
									// Index 3 is stored as "4", the type that getMessageHandler
									// treats as the comment request.
									djType = "4";
									clearlist();
									lodinglayout.setVisibility(View.VISIBLE);
									stockzxList.setVisibility(View.GONE);
									getComment();
								}
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
	}

	/**
	 * Empties the list right away so the old tab's rows are not shown while the next request runs.
	 */
	private void clearlist() {
		datas.clear();
		stockZxdapter.notifyDataSetChanged();
	}

	/**
	 * 切换股票公告/研报/新闻
	 * 
	 * @param code
	 * @param dates
	 * @param type
	 * @param num
	 */
	private void swicthData(String code, String dates, String type, String num, String flag) {
		// The four strings go to getMessageHandler as params in this order: type, date, count and
		// scroll flag. The flag is "true", "ws" or "false" and only decides the scroll after
		// loading.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...", getMessageHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute(type, dates, num,flag);
	}

	/**
	 * 自选股评论
	 */
	private void getComment() {
		// Only "4" is passed; for that type doInBackground reads no other params, and the scroll
		// flag stays empty.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...", getMessageHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute("4");
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Attaches the adapter; the adapter's constructor also creates asyncImageLoader, which
		// getView needs.
		stockZxdapter = new StockZAdapter();
		stockzxList.setAdapter(stockZxdapter);
		stockzxList.removeFooterView(footer);
		stockzxList.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void refresh() {
				// The background step does nothing and returns null, so every pull shows the "no
				// more data" toast and then ends the refresh animation.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {

						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						if (result == null) {
							Toast.makeText(getBaseContext(), "无更多数据", Toast.LENGTH_SHORT).show();
						}
						stockzxList.refreshCompleted();
					}
				}.execute();
			}
		});
	}

	/**
	 * Shows the refresh, add-stock and warning buttons and puts name and code in the title;
	 * onReload calls it again after changing the stock.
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
	 * Handles the title-bar buttons and the post-comment row. Adding, removing and the warning
	 * screen all open login instead when userstatus is 1.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.fbpllayout:
			intent = new Intent(InformationActivity.this, CommentActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("code", code);
			// The "userid" preference is preferred, with AccountInfo.userId as the fallback; every
			// request in this class uses the same rule.
			intent.putExtra("userid", sharedPreferences.getString("userid", AccountInfo.userId));
			startActivityForResult(intent, 0);
			break;
		case R.id.btn_yujing:
			if (AccountInfo.userstatus == 1) {
				Intent intenta = new Intent(InformationActivity.this, LoginActivity.class);
				intenta.putExtra("flag", "nohost");
				startActivity(intenta);
			} else {
				Intent intentyj = new Intent(InformationActivity.this, WarningActivity.class);
				intentyj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentyj.putExtra("name", name);
				intentyj.putExtra("code", code);
				startActivity(intentyj);
			}
			break;
		// Reloads the quote, then only the chart whose layout is visible, the same choice the
		// timer makes.
		case R.id.btn_refresh:
			// 刷新行情
			CJLog.d("btn_refresh");
			xqView.loadFsData(false);

			if (fslayout.getVisibility() == View.VISIBLE) {
				fsView.loadFsData(false);
			} else if (kxlayout.getVisibility() == View.VISIBLE) {
				mKxView.loaKxsData(false);
			}

			break;
		case R.id.btn_addstock:
			if (AccountInfo.userstatus == 1) {
				Intent intenta = new Intent(InformationActivity.this, LoginActivity.class);
				intenta.putExtra("flag", "nohost");
				startActivity(intenta);
			} else {
				// isadd is set by the watchlist handlers, so this button removes when the stock is
				// already listed and adds when it is not.
				if (isadd) {
					AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在移除自选股，请稍后...", deleteHandler);
					sdif.setShow(true);
					sdif.setCancelable(true);
					sdif.execute(code);
				} else {
					AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在添加自选股，请稍后...", addStockHandler);
					sdif.setShow(true);
					sdif.setCancelable(true);
					sdif.execute(code);
				}
			}
			break;
		}

	}

	/**
	 * Request code 0 comes from the post-comment row; a returned status of "1" reloads the comment
	 * list so the new comment appears.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 0 && data != null) {
				String succ = data.getStringExtra("status");
				if (succ.equals("1")) {
					getComment();
				}

			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Each return to this screen re-checks watchlist membership, so a change made on another
	 * screen updates the icon.
	 */
	@Override
	protected void onResume() {
		getLocalActivityManager().dispatchResume();
		AccountInfo.pagecount = "43";
		CJLog.e("===============>AccountInfo.pagecount = " + AccountInfo.pagecount);
		super.onResume();
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...", isMyStockHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();

		// The timer starts only when autoinfo is true. onPause always stops it, so there is at
		// most one chain per resumed period.
		if (autoinfo) {
			startTimingRefresh();
		}
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
	}

	/**
	 * Stops the timer before the screen leaves the front, so no reloads run while it is hidden.
	 */
	@Override
	protected void onPause() {
		getLocalActivityManager().dispatchPause(isFinishing());
		stopTimingRefresh();
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	/**
	 * Creates a new task each call and overwrites runnable, so stopTimingRefresh cancels only the
	 * chain started last.
	 */
	public void startTimingRefresh() {
		runnable = new Runnable() {
			public void run() {
				// The task posts itself again before doing any work, so the period stays fixed
				// however long the loads take to start.
				handler.postDelayed(this, autoRequestTime);
				xqView.loadFsData(false);
				if (fslayout.getVisibility() == View.VISIBLE) {
					fsView.loadFsData(false);
				} else if (kxlayout.getVisibility() == View.VISIBLE) {
					mKxView.loaKxsData(false);
				}
			}
		};
		handler.postDelayed(runnable, autoRequestTime);
	}

	/**
	 * removeCallbacks drops the queued post of this task; since the task only re-posts from inside
	 * run, the chain ends here.
	 */
	public void stopTimingRefresh() {
		if (runnable != null) {
			handler.removeCallbacks(runnable);
			CJLog.print("自动刷新关闭2");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getLocalActivityManager().dispatchDestroy(isFinishing());
		CJLog.e("InformationActivity", "==================>InformationActivity  onDestroy");
		stopTimingRefresh();
	}

	/**
	 * True when the stock is on the user's watchlist; it is set only by the three watchlist
	 * handlers.
	 */
	private boolean isadd = false;

	/**
	 * 查询是否已经收藏该股票
	 */
	private DownloadHandler<ARResponse> isMyStockHandler = new DownloadHandler<ARResponse>() {
		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse response = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid",
					sharedPreferences.getString("userid", AccountInfo.userId));
			arRequest.setParam("code", code);
			return MyStockManager.isMyStock(InformationActivity.this,
					arRequest);

		}

		@Override
		public void handlerResult(ARResponse result) {
			// A v_result of 0 means the stock is not listed. A reply with no row, or one with an
			// error, is also treated as not listed; an error also shows its message.
			if (result.getErroNo() == 0) {
				if (result.next()) {
					// This local code shadows the stock-code field inside the method.
					int code = result.getIntValue("v_result");
					if (code == 0) {
						isadd = false;
						btnAddStock
								.setBackgroundResource(R.drawable.btn_top_addstock);

					} else {
						isadd = true;
						btnAddStock
								.setBackgroundResource(R.drawable.btn_top_delstock);
					}
				} else {
					isadd = false;
					btnAddStock
							.setBackgroundResource(R.drawable.btn_top_addstock);
				}
			} else {
				isadd = false;
				btnAddStock.setBackgroundResource(R.drawable.btn_top_addstock);
				Toast.makeText(InformationActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 添加收藏股票
	 */
	private DownloadHandler<ARResponse> addStockHandler = new DownloadHandler<ARResponse>() {
		@Override
		public ARResponse doInBackground(String... params) {
			String code = params[0];
			ARResponse responseAdd = new ARResponse();

			// An empty or null code skips the request and returns a fresh, empty response.
			if (code == null || TextUtils.isEmpty(code)) {
				return responseAdd;
			}

			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid",sharedPreferences.getString("userid", AccountInfo.userId));
			arRequest.setParam("code", code);
			responseAdd = MyStockManager.addMyStock(InformationActivity.this,
					arRequest);

			return responseAdd;
		}

		@Override
		public void handlerResult(ARResponse result) {
			if (result.getErroNo() == 0) {
				if (result.next()) {
					// A v_result of 0 means the add succeeded: the button flips to the remove
					// icon, isadd becomes true and Util.refreshPH runs. Any other value only shows
					// a toast.
					int code = result.getIntValue("v_result");
					if (code == 0) {
						btnAddStock
								.setBackgroundResource(R.drawable.btn_top_delstock);
						isadd = true;
						Util.refreshPH(InformationActivity.this);
					} else {
						Toast.makeText(InformationActivity.this, "添加自选股错误！", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(InformationActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 删除收藏股票
	 */
	private DownloadHandler<ARResponse> deleteHandler = new DownloadHandler<ARResponse>() {
		@Override
		public ARResponse doInBackground(String... params) {
			String code = params[0];
			ARResponse response = new ARResponse();

			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", sharedPreferences.getString("userid", AccountInfo.userId));
			arRequest.setParam("code", code);
			return MyStockManager.delMyStock(InformationActivity.this,arRequest);

		}

		@Override
		public void handlerResult(ARResponse result) {
			// Mirrors addStockHandler: 0 flips the button back to the add icon, clears isadd and
			// calls Util.refreshPH, and any other value shows the removal error.
			if (result.getErroNo() == 0) {
				if (result.next()) {
					int code = result.getIntValue("v_result");
					if (code == 0) {
						btnAddStock.setBackgroundResource(R.drawable.btn_top_addstock);
						isadd = false;

						Util.refreshPH(InformationActivity.this);
					} else {
						Toast.makeText(InformationActivity.this, "移除自选股错误！", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(InformationActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Chart slider: index 0 shows the intraday layout, and indexes 1 to 3 show the K-line layout
	 * and load it with types 0, 1 and 2 (day, week, month). The timer and refresh button reload
	 * whichever layout is left visible.
	 */
	@Override
	public boolean onCheck(View view, int checkIndex) {
		switch (checkIndex) {
		case 0:
			fslayout.setVisibility(View.VISIBLE);
			kxlayout.setVisibility(View.GONE);
			fsView.loadFsData(false);
			break;
		case 1:
			fslayout.setVisibility(View.GONE);
			kxlayout.setVisibility(View.VISIBLE);
			mKxView.setType(0);
			mKxView.loaKxsData(false);
			break;
		case 2:
			fslayout.setVisibility(View.GONE);
			kxlayout.setVisibility(View.VISIBLE);
			mKxView.setType(1);
			mKxView.loaKxsData(false);
			break;
		case 3:
			fslayout.setVisibility(View.GONE);
			kxlayout.setVisibility(View.VISIBLE);
			mKxView.setType(2);
			mKxView.loaKxsData(false);
			break;
		}
		return false;
	}

	/**
	 * super is not called and nothing is written, so this screen saves no view or field state; a
	 * recreated activity rebuilds everything from its intent in onCreate.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * 查询信息
	 */
	private DownloadHandler<ayncTaskModel> getMessageHandler = new DownloadHandler<ayncTaskModel>() {

		// Runs off the UI thread and only builds the request; all view changes happen in
		// handlerResult.
		@Override
		public ayncTaskModel doInBackground(String... params) {
			ARResponse response = new ARResponse();
			ARRequest arRequest = new ARRequest();
			String type = params[0];
			String succ = "";
			// Types other than "4" read date, count and scroll flag from params 1 to 3, so
			// swicthData must pass all four.
			if (!type.equals("4")) {
				String dates = params[1];
				String num = params[2];
				succ=params[3];

				arRequest = new ARRequest();
				arRequest.setParam("i_stk_code", code);
				// The market is always sent as "0", and only type, date and count vary between
				// tabs.
				arRequest.setParam("i_stk_market", "0");
				arRequest.setParam("i_stk_type", type);
				arRequest.setParam("i_stk_date", dates);
				arRequest.setParam("i_stk_num", num);

				response = InformationManager.getZXLB(InformationActivity.this,
						arRequest);
				CJLog.print("查询的数据---->" + response);
			} else {
				arRequest = new ARRequest();
				arRequest.setParam("code", code);
				// Comments always ask for the first page of 30, and there is no paging.
				arRequest.setParam("page", "1");
				arRequest.setParam("count", "30");
				response = CommentManager.getStockCommentList(null, arRequest);
			}
			// The type and scroll flag travel with the response so handlerResult can match the
			// type against djType and pick the scroll.
			ayncTaskModel aynctaskmodel = new ayncTaskModel(response, type,succ,"");
			return aynctaskmodel;
		}

		@Override
		public void handlerResult(ayncTaskModel result) {
			// Replies for a tab that is no longer selected are dropped. The list is cleared
			// here, on the UI thread, before the new rows are added.
			if (!result.getPamar01().equals(djType)) {
				return;
			}
			clearlist();
			if (result.getResponse().getErroNo() == 0) {
				// Non-comment rows carry only sequence id, title and date. The image field is left
				// empty, so the adapter hides the avatar for them.
				if (!result.getPamar01().equals("4")) {
					while (result.getResponse().next()) {
						try {
							String id = result.getResponse().getValue("stk_seq");
							String title = result.getResponse().getValue("stk_title");
							// A row whose date fails to parse throws ParseException and is
							// skipped, while the loop goes on with the next row.
							String date = StringUtil.parDate(result.getResponse().getValue("stk_update_date").toString());
							String status = "0";
							// Only type "3" rows get status "1", which sends a row tap to
							// ContentPjActivity instead of ContentActivity.
							if(result.getPamar01().equals("3")){
								status="1";
							}
							StockZxInfo r = new StockZxInfo(id, "", "", "",title, date, "",status);
							datas.add(r);
						} catch (ParseException e) {

							e.printStackTrace();
						}
					}
					stockZxdapter.notifyDataSetChanged();
					fbpllayout.setVisibility(View.GONE);
					// The scroll waits 3000 ms, long enough for the list to lay out the new rows
					// before the page jumps; "false" leaves the page where it is.
					if(result.getPamar02().equals("true")){
						infoscrollview.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								infoscrollview.fullScroll(View.FOCUS_UP);	
							}
						}, 3000);
					}else if(result.getPamar02().equals("ws")){
						// "ws" comes only from the watchlist entry in onCreate and scrolls to the
						// bottom so the list is in view.
						infoscrollview.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								infoscrollview.fullScroll(View.FOCUS_DOWN);
							}
						}, 3000);
					}
				} else {
					while (result.getResponse().next()) {
						
						// Comment rows keep user_id as their id, which the avatar click later
						// sends as "userid".
						String id = result.getResponse().getValue("user_id");
						String img = result.getResponse().getValue("personal_image");
						String name = result.getResponse().getValue("nickname");
						String rating = result.getResponse().getValue("level_id");
						String title = result.getResponse().getValue("title");
						String content = result.getResponse().getValue("pub_msg");
						String date = "";
						try {
							// The date becomes parDate(pub_date) + " " + parTime(pub_time); if
							// either fails, the row stays with an empty date instead of being
							// dropped.
							date = StringUtil.parDate(result.getResponse().getValue("pub_date"))+ " "+ StringUtil.parTime(result.getResponse().getValue("pub_time"));
						} catch (ParseException e) {

						}
						StockZxInfo r = new StockZxInfo(id, img, name, rating,title, date, content,"0");
						datas.add(r);
					}
					stockZxdapter.notifyDataSetChanged();
					// The post-comment row shows only on the comment tab; the other tabs hide it
					// again.
					fbpllayout.setVisibility(View.VISIBLE);
				}
			} else {
				Toast.makeText(InformationActivity.this, result.getResponse().getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
			// These run for success and error alike, so the loading panel is always replaced by
			// the list once a reply for the current tab arrives.
			stockzxList.refreshCompleted();
			lodinglayout.setVisibility(View.GONE);
			stockzxList.setVisibility(View.VISIBLE);

		}
	};

	/**
	 * Draws the rows from datas with a recycled ViewHolder. Click listeners are set again on every
	 * bind so they point at the current position.
	 */
	class StockZAdapter extends BaseAdapter {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public StockZAdapter() {
			// The adapter creates the activity's shared image loader, so it must be built before
			// any row is drawn.
			asyncImageLoader = new AsyncImageLoader(InformationActivity.this);
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		/**
		 * Returns the position rather than the row object; callers must index datas themselves.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder = null;
			// A new row view is inflated only when none is being recycled; otherwise the holder
			// stored in its tag is reused.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.pl_item, null);
				mViewHolder = new ViewHolder();

				mViewHolder.noticelayout = (LinearLayout) convertView
						.findViewById(R.id.noticelayout);
				mViewHolder.plimglayout = (RelativeLayout) convertView
						.findViewById(R.id.plimglayout);
				mViewHolder.pluser_img = (ImageView) convertView
						.findViewById(R.id.pluser_img);
				mViewHolder.notice_name = (TextView) convertView
						.findViewById(R.id.notice_name);
				mViewHolder.notice_time = (TextView) convertView
						.findViewById(R.id.notice_time);

				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			// Only rows with an image URL show the avatar area, and that means comment rows.
			if (datas.get(position).noticimg != null
					&& !datas.get(position).noticimg.equals("")) {
				mViewHolder.plimglayout.setVisibility(View.VISIBLE);
				ImageView imageView = mViewHolder.pluser_img;
				imageView.setTag(datas.get(position).noticimg);
				// The placeholder is set first so a recycled row does not keep the previous row's
				// picture while the new one loads.
				imageView.setImageResource(R.drawable.icon_default);
				asyncImageLoader.loadImage(datas.get(position).noticimg,
						imageView, "1");
			} else {
				mViewHolder.plimglayout.setVisibility(View.GONE);
				mViewHolder.pluser_img.setBackgroundResource(R.drawable.icon_default);
			}

			mViewHolder.notice_name.setText(datas.get(position).noticename);
			mViewHolder.notice_time.setText(datas.get(position).noticetime);
			
			// Copied to a final local because the anonymous listeners below capture it.
			final int arg = position;
			mViewHolder.noticelayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					// Status "0" opens ContentActivity. Rows with content, which are comments,
					// pass the content and name; rows without it pass flag "zxinfo". The
					// click-time djType is passed as well.
					if(datas.get(arg).status.equals("0")){
						if (datas.get(arg).noticecontent != null
								&& !datas.get(arg).noticecontent.equals("")) {
							intent.putExtra("content",
									datas.get(arg).noticecontent);
							intent.putExtra("name", datas.get(arg).noticename);
						} else {
							// Rows without content rely on ids, time and djType for
							// ContentActivity to load the item.
							intent.putExtra("flag", "zxinfo");
						}
						intent.putExtra("ids", datas.get(arg).noticflag);
						intent.putExtra("time", datas.get(arg).noticetime);
						intent.putExtra("djType", djType);
						intent.setClass(InformationActivity.this,
								ContentActivity.class);
						startActivity(intent);
					}else{
						// Status "1" rows pass only title and id to ContentPjActivity.
						intent.putExtra("title", datas.get(arg).noticename);
						intent.putExtra("ids", datas.get(arg).noticflag);
						intent.setClass(InformationActivity.this,
								ContentPjActivity.class);
						startActivity(intent);
					}
					
				}
			});
		    
			mViewHolder.pluser_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//个人信息
					if (AccountInfo.userstatus == 1) {
						Intent intent = new Intent(InformationActivity.this, LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("flag", "nohost");
						startActivity(intent);
					} else {
						Intent intent = new Intent(InformationActivity.this,PersonInfoActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// The row id is sent as "userid", and for comment rows that is the
						// poster's user_id.
						intent.putExtra("name", datas.get(arg).username);
						intent.putExtra("userid", datas.get(arg).noticflag);
						intent.putExtra("rating", datas.get(arg).rating);
						startActivity(intent);
					}
				}
			});

			return convertView;
		}

		class ViewHolder {
			LinearLayout noticelayout;
			RelativeLayout plimglayout;
			ImageView pluser_img;
			TextView notice_name;
			TextView notice_time;
		}
	}
	/**
	 * info and info2 are bound in onCreate to the two info text views.
	 */
	TextView info;
	
	TextView info2;
	 
}
