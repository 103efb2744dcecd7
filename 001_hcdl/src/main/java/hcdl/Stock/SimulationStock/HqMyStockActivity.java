/*
 * Shows the stock list for the user in AccountInfo.userId in a pull-to-refresh list, fetched
 * through MyStockManager.listMyStock in pages of 20, sorted per response by the chosen header
 * column, turned into MyStockInfo rows and drawn by the inner adapter. Every load writes into the
 * shared datas list: initData (via AsyncDownloadInfo and myStockListHandler) replaces it with page
 * 1 or with the first pos*20 rows, pull-to-refresh replaces it with page 1, and load-more appends
 * page pos+1. Header clicks go through changeState, which sets sortColumn and sortOrder before the
 * reload that reads them. The arrow buttons swap the three numeric headers between two field sets
 * and switch which fields the adapter draws, while broadcasts either reload the list or clear it
 * on logout.
 */
package hcdl.Stock.SimulationStock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;
import com.zalvodex.sumulate.chart.RsSortUtil;

import hcdl.Stock.SimulationStock.buz.MyStockManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.MyStockInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.StringUtil;
import hcdl.Stock.SimulationStock.view.RefreshListView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HqMyStockActivity extends BasicActivity {
	public static final String HIPPO_SERVICE_IDENTIFIER = "hcdl.stock.openmenu";
	public static final String HIPPO_SERVICE_MYSTOCK = "hcdl.stock.mystock";
	public static final String HIPPO_SERVICE_REFRESHINFO = "hcdl.stock.refreshinfo";	
	public static final String HIPPO_SERVICE_LOGOUT = "hcdl.stock.logout";

	private TextView edit_btn;
	private RefreshListView myStockList;
	private MyStockAdapter myStockdapter;
	private MyReceiver mReceiver;
	/**
	 * Row list shared by all load paths and read directly by the adapter; full reloads clear it
	 * first, load-more appends to it.
	 */
	private List<MyStockInfo> datas = new ArrayList<MyStockInfo>();
	/**
	 * One-decimal pattern for volume shown in units of 10000, e.g. totalhand 123456 gives 12.3456,
	 * formatted as "12.3".
	 */
	private DecimalFormat df2 = new DecimalFormat("0.0");
	/**
	 * Sent as the "sequence" request parameter by initData, load-more and the broadcast reloads;
	 * nothing shown changes it from "0".
	 */
	private String flag = "0";
	private TextView[] mTextHead;// 标题动态生成
	/**
	 * Holds RS_SORT_ASC or RS_SORT_DESC per header, parallel to ids, and keeps each column's
	 * direction when another column is picked.
	 */
	private int[] state;// 标题状态
	/**
	 * RS_SORT_ASC (-1) and RS_SORT_DESC (1) are negatives of each other, so multiplying a column's
	 * state by -1 flips its direction.
	 */
	public final static int RS_SORT_ASC = -1;

	/**
	 * Parallel to SORT_COLUMNS and SORT_COLUMNS2: header i is tagged with entry i of whichever set
	 * is active, and that tag is the response field name used for sorting.
	 */
	private int[] ids = new int[] { R.id.hqzx_name, R.id.hqzx_price,
			R.id.hqzx_zhangfu, R.id.hqzx_zhangdie };

	// 以下数组需要与ids对应
	String[] SORT_COLUMNS = new String[] { "stock_name", "newest",
			"rise_extent", "change_quota" };// 预先排序条件

	String[] SORT_COLUMNS2 = new String[] { "stock_name", "totalhand",
			"highest", "lowest" };// 预先排序条件

	public final static int RS_SORT_DESC = 1;
	/**
	 * Default sort is rise_extent with RS_SORT_ASC before any header click.
	 */
	String sortColumn = SORT_COLUMNS[2];
	int sortOrder = RS_SORT_ASC;// 升序
	/**
	 * False only when the name column is selected; both column sets start with "stock_name", so
	 * this holds after a column switch too.
	 */
	boolean isNum = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hqmystock);

		// Only these three actions reach MyReceiver; the receiver is unregistered in onDestroy.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(HIPPO_SERVICE_MYSTOCK);
		mFilter.addAction(HIPPO_SERVICE_REFRESHINFO);	
		mFilter.addAction(HIPPO_SERVICE_LOGOUT);
		mReceiver = new MyReceiver();
		//註冊廣播接收者
		HqMyStockActivity.this.registerReceiver(mReceiver, mFilter);

		// Must run before the loads below: it creates the headers, adapter and list that
		// changeState, initData and the handler use.
		initViews();
		myStockList.initDate();
		// Silent first-page load; isrefresh false makes the handler reset pos to 1 and request 20
		// rows.
		initData(flag, false,false);
		// oldtag is still empty here, so this only draws the arrow on the default column without
		// flipping its direction.
		changeState(SORT_COLUMNS[2]);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the two agent calls in onPause.
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
	}
	
	/**
	 * 重新加载已显示的自选股数据
	 */
	public void invisibleOnScreen(){
		// isrefresh true requests pos*20 rows from page 1, so every page loaded so far comes back
		// in one call and pos is kept; e.g. after two load-mores pos is 3 and count is 60.
		initData(flag, false,true);
	}

	private void initHeads() {
		// Each header starts at RS_SORT_ASC and carries its field name as its tag, which the click
		// listener reads back as the sort column.
		mTextHead = new TextView[ids.length];
		state = new int[ids.length];

		for (int i = 0; i < ids.length; i++) {
			state[i] = RS_SORT_ASC;
			mTextHead[i] = (TextView) findViewById(ids[i]);
			mTextHead[i].setTag(SORT_COLUMNS[i]);
			mTextHead[i].setOnClickListener(mOnClickListener);
		}
	}

	/**
	 * Tag of the last clicked header; changeState compares against it before onClick updates it.
	 */
	private String oldtag = "";

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			String selTag = v.getTag().toString();

			CJLog.print("==> onClick selTag:" + selTag);

			// Must run before oldtag is updated: a repeat click on the same header then flips it.
			// E.g. clicking the price header twice keeps -1 (sortdownarrow) on the first click and
			// sets 1 (sortuparrow) on the second.
			changeState(selTag);

			// Reloads with pos kept, so all loaded pages come back sorted by the new column, with
			// no dialog.
			initData(flag, false,true);
			oldtag = selTag;
		}
	};

	/**
	 * Walks every header: the one whose tag matches becomes the sort column and gets the corner
	 * background and an arrow, the rest lose both. Returns the matching index, or -1 if none
	 * matches, in which case sortColumn and sortOrder keep their previous values.
	 */
	private int changeState(String selTag) {
		int which = -1;
		Drawable drawable;
		int w;
		int h;
		for (int i = 0; i < mTextHead.length; i++) {
			String tag = mTextHead[i].getTag().toString();
			if (tag.equals(selTag)) {
				which = i;
				if (selTag.equals(SORT_COLUMNS[0])) {
					isNum = false;
				} else {
					isNum = true;
				}

				// 再次点击同一列时反转排序方向
				if (oldtag.equals(tag)) {
					state[i] = state[i] * -1;
				}
				sortOrder = state[i];
				sortColumn = selTag;

				mTextHead[i].setBackgroundResource(R.drawable.corner);

				// sortOrder is only ever -1 or 1 here, so one of the two cases always draws an
				// arrow.
				switch (sortOrder) {
				case RS_SORT_ASC:// 升序
					drawable = getResources().getDrawable(R.drawable.sortdownarrow);
					w = drawable.getIntrinsicWidth();
					h = drawable.getIntrinsicHeight();
					// setCompoundDrawables draws with the drawable's own bounds, so they are set
					// to the intrinsic size first.
					drawable.setBounds(0, 0, w, h);
					mTextHead[i].setCompoundDrawables(null, null, drawable, null);

					break;
				case RS_SORT_DESC:// 降序			
					drawable = getResources().getDrawable(R.drawable.sortuparrow);
					w = drawable.getIntrinsicWidth();
					h = drawable.getIntrinsicHeight();
					drawable.setBounds(0, 0, w, h);
					mTextHead[i].setCompoundDrawables(null, null, drawable, null);

					break;
				}
			} else {
				// Non-selected headers drop both the arrow and the highlight.
				mTextHead[i].setCompoundDrawables(null, null, null, null);
				mTextHead[i].setBackgroundColor(getResources().getColor(android.R.color.transparent));
			}
		}
		return which;
	}

	private TextView arrmoreleft;
	private TextView arrmoreright;
	private TextView hqtxt01;
	private TextView hqtxt02;
	private TextView hqtxt03;

	private void initViews() {

		edit_btn = (TextView)findViewById(R.id.hqzx_edit_btn);
		edit_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent(HqMyStockActivity.this, OptionalStock.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The cast relies on the list being Serializable; datas starts as an ArrayList and
				// refreshData only ever receives that same list.
				intent.putExtra("ListObject", (Serializable) datas);  
				startActivity(intent);
			}
		});

		hqtxt01 = (TextView) findViewById(R.id.hqzx_price);
		hqtxt02 = (TextView) findViewById(R.id.hqzx_zhangfu);
		hqtxt03 = (TextView) findViewById(R.id.hqzx_zhangdie);

		arrmoreleft = (TextView) findViewById(R.id.arrmoreleft);
		arrmoreleft.setText("<");

		arrmoreright = (TextView) findViewById(R.id.arrmoreright);
		arrmoreright.setText(">");
		// The first field set is shown at start, so only the left arrow is visible.
		arrmoreright.setVisibility(View.INVISIBLE);

		// Switches headers to SORT_COLUMNS2 and resets every direction to ascending. Arrows drawn
		// earlier stay until the next header click, and the list is not refetched, so rows keep
		// their current order.
		arrmoreleft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {

				for (int i = 0; i < ids.length; i++) {
					state[i] = RS_SORT_ASC;
					mTextHead[i] = (TextView) findViewById(ids[i]);
					mTextHead[i].setTag(SORT_COLUMNS2[i]);
					mTextHead[i].setOnClickListener(mOnClickListener);
				}

				hqtxt01.setText("总手");
				hqtxt02.setText("最高");
				hqtxt03.setText("最低");

				// Makes the adapter draw volume, high and low in the three numeric columns.
				myStockdapter.setIsFirst(false);
				arrmoreright.setVisibility(View.VISIBLE);
				arrmoreleft.setVisibility(View.INVISIBLE);

			}
		});
		// Mirror of the left arrow: restores SORT_COLUMNS, the price labels and the adapter's
		// first field set.
		arrmoreright.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {

				for (int i = 0; i < ids.length; i++) {
					state[i] = RS_SORT_ASC;
					mTextHead[i] = (TextView) findViewById(ids[i]);
					mTextHead[i].setTag(SORT_COLUMNS[i]);
					mTextHead[i].setOnClickListener(mOnClickListener);
				}

				hqtxt01.setText("最新");
				hqtxt02.setText("涨幅%");
				hqtxt03.setText("涨跌");

				myStockdapter.setIsFirst(true);
				arrmoreright.setVisibility(View.INVISIBLE);
				arrmoreleft.setVisibility(View.VISIBLE);

			}
		});	

		initHeads();//排序

		myStockList = (RefreshListView) findViewById(R.id.hqzx_list);
		myStockdapter = new MyStockAdapter();
		myStockList.setAdapter(myStockdapter);
		myStockList.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {//刷新

			public void OnRefresh() {
				// Pull-to-refresh: fetches page 1 off the UI thread, then replaces the list on the
				// UI thread.
				new AsyncTask<Void, Void, ARResponse>() {

					protected ARResponse doInBackground(Void... params) {
						// This local shadows the field, so refresh always sends sequence "0".
						String flag = "0";

						ARResponse responseList = new ARResponse();
						ARRequest arRequest = new ARRequest();
						arRequest.setParam("userid", AccountInfo.userId);
						// A fixed count of 20 on page 1, so a refresh drops any pages that
						// load-more had added.
						arRequest.setParam("count", 20);
						arRequest.setParam("page", 1);
						arRequest.setParam("sequence", flag);

						responseList = MyStockManager.listMyStock(
								HqMyStockActivity.this, arRequest);

						// Sorts the page in place by the current column and order before rows are
						// read; any exception is printed and the unsorted response is returned.
						try {
							int column = responseList
									.getFieldIndex(sortColumn);
							RsSortUtil.sortRsExceptIndex(
									((responseList.getDatas())), column,
									RS_SORT_DESC, sortOrder);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return responseList;
					}

					@Override
					protected void onPostExecute(ARResponse result) {
						// An error number of 0 means success; anything else shows the server
						// message.
						if (result.getErroNo() == 0) {
							//先清空后返回数据
							datas.clear();
							// Resetting pos makes the next load-more ask for page 2.
							pos = 1;
							while (result.next()) {

								String flag = result.getValue("point_view");
								String stock_code = result
										.getValue("stock_code");
								String stock_name = result
										.getValue("stock_name");
								// Two long index names are shortened for display.
								if (stock_name.equals("深证成份指数")) {
									stock_name = "深证成指";
								} else if (stock_name.equals("沪深300指数")) {
									stock_name = "沪深300";
								}
								String newest = result.getValue("newest");
								// A newest value of "-1" is shown as a text label instead of a
								// price.
								if (newest.equals("-1")) {
									newest = "停牌";
								}
								// An empty rise_extent stays empty and skips getUnitDouble2; the
								// adapter draws such rows in gray.
								String rise_extent = "";
								if (!result.getValue("rise_extent").equals("")) {
									rise_extent = StringUtil
											.getUnitDouble2(result
													.getValue("rise_extent"));
								}
								String change_quota = StringUtil
										.getUnitDouble2(result
												.getValue("change_quota"));//涨跌额

								String totalhand = result
										.getValue("totalhand");
								// Null, empty, "null" or "0" volume stays "0"; any other value is
								// divided by 10000, formatted by df2 and suffixed with the
								// ten-thousand unit.
								String all = "0";
								if (totalhand == null || totalhand.equals("")
										|| totalhand.equals("null")
										|| totalhand.equals("0")) {
								} else {
									Double alld = Double.valueOf(totalhand) / 10000;
									all = df2.format(alld)+ "万";
								}
								String highest = StringUtil
										.getUnitDouble2(result
												.getValue("highest"));//最高
								String lowest = StringUtil
										.getUnitDouble2(result
												.getValue("lowest"));//最低
								String call_or_put = result
										.getValue("call_or_put");

								// Argument order matters to MyStockInfo; the last argument is the
								// row's point_view value, not the field flag.
								MyStockInfo r = new MyStockInfo(call_or_put,
										stock_name, stock_code, newest,
										rise_extent, change_quota, highest,
										lowest, all, flag);
								datas.add(r);
							}
							if (myStockdapter != null) {
								myStockdapter.refreshData(datas);
							}
							myStockList.onRefreshComplete();
							myStockList.onLoadMoreComplete(false);
						} else {
							myStockList.onRefreshComplete();
							myStockList.onLoadMoreComplete(false);
							Toast.makeText(HqMyStockActivity.this,
									result.getErrorMsg(), Toast.LENGTH_SHORT)
									.show();
						}
						// The loading footer shows only once at least one full page of 20 rows is
						// in the list.
						if (myStockdapter != null) {
							if(datas.size()<20){
								myStockList.SetLoadingView(false);
							}else{
								myStockList.SetLoadingView(true);
							}
						}
					}
				}.execute();
			}
		});

		myStockList.setOnLoadMoreListener(new RefreshListView.IOnLoadMoreListener() {//加载

			public void OnLoadMore() {
				new AsyncTask<Void, Void, ARResponse>() {

					protected ARResponse doInBackground(Void... params) {
						// pos advances before the request and is rolled back on an empty or failed
						// response, so it keeps naming the last page that added rows.
						pos++;

						ARResponse responseList = new ARResponse();
						ARRequest arRequest = new ARRequest();
						arRequest.setParam("userid", AccountInfo.userId);
						arRequest.setParam("count", 20);
						arRequest.setParam("page", pos);
						arRequest.setParam("sequence", flag);

						responseList = MyStockManager.listMyStock(
								HqMyStockActivity.this, arRequest);

						try {
							int column = responseList.getFieldIndex(sortColumn);
							RsSortUtil.sortRsExceptIndex(
									((responseList.getDatas())), column,
									RS_SORT_DESC, sortOrder);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return responseList;
					}

					@Override
					protected void onPostExecute(ARResponse result) {

						if (result.getErroNo() == 0) {
							// Rows are appended to datas without clearing it; the new page is
							// sorted on its own, not merged with earlier rows.
							if (result.getRowNum() != 0) {
								while (result.next()) {

									String flag = result.getValue("point_view");
									String stock_code = result
											.getValue("stock_code");
									String stock_name = result
											.getValue("stock_name");
									if (stock_name.equals("深证成份指数")) {
										stock_name = "深证成指";
									} else if (stock_name.equals("沪深300指数")) {
										stock_name = "沪深300";
									} 
									String newest = result.getValue("newest");
									if (newest.equals("-1")) {
										newest = "停牌";
									}
									String rise_extent = "";
									if (!result.getValue("rise_extent").equals(
											"")) {
										rise_extent = StringUtil
												.getUnitDouble2(result
														.getValue("rise_extent"));
									}
									String change_quota = StringUtil
											.getUnitDouble2(result
													.getValue("change_quota"));

									String totalhand = result
											.getValue("totalhand");
									String all = "0";
									if (totalhand == null
											|| totalhand.equals("")
											|| totalhand.equals("null")
											|| totalhand.equals("0")) {

									} else {
										Double alld = Double
												.valueOf(totalhand) / 10000;
										all = df2.format(alld)+ "万";
									}
									String highest = StringUtil
											.getUnitDouble2(result
													.getValue("highest"));
									String lowest = StringUtil
											.getUnitDouble2(result
													.getValue("lowest"));
									String call_or_put = result
											.getValue("call_or_put");

									MyStockInfo r = new MyStockInfo(
											call_or_put, stock_name, stock_code,
											newest, rise_extent, change_quota,
											highest, lowest, all, flag);
									datas.add(r);
								}
								if (myStockdapter != null) {
									myStockdapter.refreshData(datas);
								}
								// A short page (fewer than 20 rows) reports true, the same as an
								// empty page; a full page reports false so another load-more can
								// run.
								if(result.getRowNum() < 20){
									myStockList.onLoadMoreComplete(true);
								}else{
									myStockList.onLoadMoreComplete(false);
								}
							} else {
								// Undo the advance, since no page was added.
								pos--;
								Toast.makeText(HqMyStockActivity.this,
										"无更多数据！", Toast.LENGTH_SHORT).show();
								myStockList.onLoadMoreComplete(true);
							}
						} else {
							pos--;
							Toast.makeText(HqMyStockActivity.this,
									result.getErrorMsg(), Toast.LENGTH_SHORT)
									.show();
							myStockList.onLoadMoreComplete(false);
						}
						if (myStockdapter != null) {
							if(datas.size()<20){
								myStockList.SetLoadingView(false);
							}else{
								myStockList.SetLoadingView(true);
							}
						}
					}
				}.execute();
			}
		});
	}

	private int pos = 1;
	/**
	 * isshow controls the progress dialog and the error toast; isrefresh picks a first-page reload
	 * (false) or a refetch of all loaded pages (true). The parameter flag shadows the field, and
	 * the three values travel as strings to the handler's doInBackground in this order.
	 */
	private void initData(String flag, final boolean isshow, final boolean isrefresh) {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(
				getParent(), "正在加载自选股，请稍后...",
				myStockListHandler);
		sdif.setShow(isshow);
		sdif.setCancelable(true);
		sdif.execute(flag,String.valueOf(isshow),String.valueOf(isrefresh));
	}

	private DownloadHandler<String[]> myStockListHandler = new DownloadHandler<String[]>() {
		// Shared between the two steps: doInBackground stores the fetched response here,
		// handlerResult reads it, and the returned array carries only isshow and isrefresh.
		ARResponse responseList = new ARResponse();

		@Override
		public void handlerResult(String[] result) { 
			// The null check covers listMyStock returning null.
			if (responseList != null && responseList.getErroNo() == 0) {
				//先清空后返回数据
				datas.clear();
				// result[1] is isrefresh; only a first-page load resets pos, because a refresh
				// asked for every loaded page.
				if(result[1].equals("false")){
					pos = 1;
				}
				while (responseList.next()) {

					String flag = responseList.getValue("point_view");
					String stock_code = responseList.getValue("stock_code");
					String stock_name = responseList.getValue("stock_name");
					if (stock_name.equals("深证成份指数")) {
						stock_name = "深证成指";
					} else if (stock_name.equals("沪深300指数")) {
						stock_name = "沪深300";
					}
					String newest = responseList.getValue("newest");
					if (newest.equals("-1")) {
						newest = "停牌";
					}
					String rise_extent = "";
					if (!responseList.getValue("rise_extent").equals("")) {
						rise_extent = StringUtil.getUnitDouble2(responseList
								.getValue("rise_extent"));
					}
					String change_quota = StringUtil
							.getUnitDouble2(responseList
									.getValue("change_quota"));

					String totalhand = responseList.getValue("totalhand");
					String all = "0";
					if (totalhand == null || totalhand.equals("")
							|| totalhand.equals("null")
							|| totalhand.equals("0")) {
					} else {
						Double alld = Double.valueOf(totalhand) / 10000;
						all = df2.format(alld)+ "万";
					}
					String highest = StringUtil.getUnitDouble2(responseList
							.getValue("highest"));
					String lowest = StringUtil.getUnitDouble2(responseList
							.getValue("lowest"));
					String call_or_put = responseList.getValue("call_or_put");

					MyStockInfo r = new MyStockInfo(call_or_put, stock_name,
							stock_code, newest, rise_extent, change_quota,
							highest, lowest, all, flag);
					datas.add(r);
				}
				if (myStockdapter != null) {
					myStockdapter.refreshData(datas);
				}
				myStockList.onRefreshComplete();
				myStockList.onLoadMoreComplete(false);
			} else {
				myStockList.onRefreshComplete();
				myStockList.onLoadMoreComplete(false);
				// result[0] is isshow; silent loads suppress the error toast.
				if(result[0].equals("true")){
					Toast.makeText(HqMyStockActivity.this,
							responseList.getErrorMsg(), Toast.LENGTH_SHORT)
							.show();	
				}
			}

			// For a first-page load the footer shows with at least 20 rows. For a refresh, more
			// than 20 but fewer than pos*20 rows means the last page was short, so it hides; e.g.
			// with pos 3, 45 rows hide, 60 show, 15 hide and exactly 20 show.
			if (myStockdapter != null) {
				if(result[1].equals("false")){
					if(datas.size()< 20){
						myStockList.SetLoadingView(false);
					}else{
						myStockList.SetLoadingView(true);
					}
				}else{
					if(datas.size()> 20 && datas.size()< pos*20){
						myStockList.SetLoadingView(false);
					}else{
						if(datas.size()<20){
							myStockList.SetLoadingView(false);
						}else{
							myStockList.SetLoadingView(true);
						}
					}
				}
			}
		}

		@Override
		public String[] doInBackground(String... params) {
			String flag = params[0];
			String isshow = params[1];
			String isrefresh = params[2];

			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			if(isrefresh.equals("true")){
				// All loaded pages are requested as one page of pos*20 rows.
				arRequest.setParam("count", pos*20);
			}else{
				arRequest.setParam("count", 20);
			}
			arRequest.setParam("page", 1);
			arRequest.setParam("sequence", flag);
			responseList = MyStockManager.listMyStock(HqMyStockActivity.this,
					arRequest);

			try {
				int column = responseList.getFieldIndex(sortColumn);
				RsSortUtil.sortRsExceptIndex(((responseList.getDatas())), column,
						RS_SORT_DESC, sortOrder);
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return new String[]{isshow,isrefresh};
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		HqMyStockActivity.this.unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}
	
	public class MyReceiver extends BroadcastReceiver {
		public MyReceiver() {
			super();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both reload actions do a silent first-page load, which resets pos to 1.
			if (HIPPO_SERVICE_MYSTOCK.equals(intent.getAction())) {
				initData(flag,false,false);
			}		
			if (HIPPO_SERVICE_REFRESHINFO.equals(intent.getAction())) {
				initData(flag,false,false);
			}
			if (HIPPO_SERVICE_LOGOUT.equals(intent
					.getAction())) {
				// Logout empties the list and hides the footer without fetching again.
				datas.clear();
				myStockdapter.notifyDataSetChanged();
				myStockList.SetLoadingView(false);
			}
		}
	}

	/**
	 * Reads the activity's datas directly, so getCount and getView follow every change to that
	 * list once notifyDataSetChanged is called.
	 */
	class MyStockAdapter extends BaseAdapter {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		boolean isfirst = true;

		public MyStockAdapter() {

		}

		/**
		 * Callers pass datas itself, so the assignment keeps the same list and the call mainly
		 * notifies the list view.
		 */
		public void refreshData(List<MyStockInfo> data) {
			datas = data;
			notifyDataSetChanged();
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// Null observers are skipped instead of being passed to the base class.
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		/**
		 * True draws price, rise and change; false draws volume, high and low.
		 */
		public void setIsFirst(boolean flag) {
			isfirst = flag;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the row; rows are read with datas.get(position).
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder = null;
			// Inflates once per recycled row and caches child views in a ViewHolder kept as the
			// view's tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.hqmystock_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.hqmystocklayout = (LinearLayout) convertView
						.findViewById(R.id.hqmystocklayout);
				mViewHolder.mystock_icon = (Button) convertView
						.findViewById(R.id.hqmystock_icon);
				mViewHolder.mystock_iconlayout = (LinearLayout) convertView
						.findViewById(R.id.hqmystock_iconlayout);
				mViewHolder.mystock_name = (TextView) convertView
						.findViewById(R.id.hqmystock_name);
				mViewHolder.mystock_code = (TextView) convertView
						.findViewById(R.id.hqmystock_code);
				mViewHolder.mystock_price = (TextView) convertView
						.findViewById(R.id.hqmystock_price);
				mViewHolder.mystock_zhangfu = (TextView) convertView
						.findViewById(R.id.hqmystock_zhangfu);
				mViewHolder.mystock_zhangdie = (TextView) convertView
						.findViewById(R.id.hqmystock_zhangdie);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			mViewHolder.mystock_iconlayout.setVisibility(View.VISIBLE);

			// Null or empty stockzf is grayed out; the empty check also keeps substring(0, 1)
			// below from running on "".
			if (datas.get(position).stockzf == null
					|| datas.get(position).stockzf.equals("")) {
				mViewHolder.mystock_name.setTextColor(Color.GRAY);
				mViewHolder.mystock_code.setTextColor(Color.GRAY);
				mViewHolder.mystock_price.setTextColor(Color.GRAY);
				mViewHolder.mystock_zhangfu.setTextColor(Color.GRAY);
				mViewHolder.mystock_zhangdie.setTextColor(Color.GRAY);
			} else {
				// A leading "-" draws the row in rgb(38, 115, 8), exactly "0.00" in gray, and any
				// other value in rgb(226, 90, 103).
				if (datas.get(position).stockzf.substring(0, 1).equals("-")) {
					mViewHolder.mystock_name.setTextColor(Color
							.rgb(38, 115, 8));
					mViewHolder.mystock_code.setTextColor(Color
							.rgb(38, 115, 8));
					mViewHolder.mystock_price.setTextColor(Color.rgb(38, 115, 8));
					mViewHolder.mystock_zhangfu.setTextColor(Color.rgb(38, 115, 8));
					mViewHolder.mystock_zhangdie.setTextColor(Color.rgb(38, 115, 8));
				} else if (datas.get(position).stockzf.equals("0.00")) {
					mViewHolder.mystock_name.setTextColor(Color.GRAY);
					mViewHolder.mystock_code.setTextColor(Color.GRAY);
					mViewHolder.mystock_price.setTextColor(Color.GRAY);
					mViewHolder.mystock_zhangfu.setTextColor(Color.GRAY);
					mViewHolder.mystock_zhangdie.setTextColor(Color.GRAY);
				}else {
					mViewHolder.mystock_name.setTextColor(Color.rgb(226, 90,
							103));
					mViewHolder.mystock_code.setTextColor(Color.rgb(226, 90,
							103));
					mViewHolder.mystock_price.setTextColor(Color.rgb(226, 90, 103));
					mViewHolder.mystock_zhangfu.setTextColor(Color.rgb(226, 90, 103));
					mViewHolder.mystock_zhangdie.setTextColor(Color.rgb(226, 90, 103));
				} 
			}
			
			//设置观点标签
			if (datas.get(position).state == null
					|| datas.get(position).state.equals("")
					|| datas.get(position).state.equals("null")) {
				mViewHolder.mystock_icon.setText("中性");
				mViewHolder.mystock_icon
				.setCompoundDrawablesWithIntrinsicBounds(
						null,
						getResources().getDrawable(
								R.drawable.newstock_zjt), null,
								null);
				mViewHolder.mystock_icon
				.setBackgroundResource(R.drawable.newstock_zx);
			} else {
				// Score "2" or "1" uses the newstock_sjt arrow, "-1" or "-2" uses newstock_xjt,
				// and "0" or any unmatched value uses newstock_zjt with the newstock_zx
				// background, the same as a null, empty or "null" state. Each score also sets its
				// own label text and background.
				String score = datas.get(position).state;

				CJLog.e("====================>flag: "
						+ datas.get(position).state);
				CJLog.e("====================>score: " + score);

				if (score.equals("2")) {
					mViewHolder.mystock_icon.setText("看涨");
					mViewHolder.mystock_icon
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									getResources().getDrawable(
											R.drawable.newstock_sjt), null,
									null);
					mViewHolder.mystock_icon
							.setBackgroundResource(R.drawable.newstock_zhang);
				} else if (score.equals("1")) {

					mViewHolder.mystock_icon.setText("乐观");
					mViewHolder.mystock_icon
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									getResources().getDrawable(
											R.drawable.newstock_sjt), null,
									null);
					mViewHolder.mystock_icon
							.setBackgroundResource(R.drawable.newstock_lg);
				}  else if (score.equals("0")) {

					mViewHolder.mystock_icon.setText("中性");
					mViewHolder.mystock_icon
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									getResources().getDrawable(
											R.drawable.newstock_zjt), null,
									null);
					mViewHolder.mystock_icon
							.setBackgroundResource(R.drawable.newstock_zx);
				}else if (score.equals("-1")) {
					mViewHolder.mystock_icon
							.setBackgroundResource(R.drawable.newstock_js);
					mViewHolder.mystock_icon.setText("谨慎");
					mViewHolder.mystock_icon
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									getResources().getDrawable(
											R.drawable.newstock_xjt), null,
									null);

				} else if (score.equals("-2")) {
					mViewHolder.mystock_icon
							.setBackgroundResource(R.drawable.newstock_die);
					mViewHolder.mystock_icon.setText("看跌");
					mViewHolder.mystock_icon
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									getResources().getDrawable(
											R.drawable.newstock_xjt), null,
									null);

				}else {
					mViewHolder.mystock_icon.setText("中性");
					mViewHolder.mystock_icon
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							getResources().getDrawable(
									R.drawable.newstock_zjt), null,
									null);
					mViewHolder.mystock_icon
					.setBackgroundResource(R.drawable.newstock_zx);
				}
			}

			mViewHolder.mystock_name.setText(datas.get(position).stockname);
			mViewHolder.mystock_code.setText(datas.get(position).stockcode);
			// isfirst picks which three MyStockInfo fields fill the numeric columns, matching the
			// header set the arrows chose.
			if (isfirst) {
				mViewHolder.mystock_price
						.setText(datas.get(position).stockprice);
				mViewHolder.mystock_zhangfu.setText(datas.get(position).stockzf);//涨跌幅
				mViewHolder.mystock_zhangdie.setText(datas.get(position).stockzd);//涨跌额
			} else {
				mViewHolder.mystock_price
						.setText(datas.get(position).stockallhand);//总手
				mViewHolder.mystock_zhangfu
						.setText(datas.get(position).stockhigh);//最高
				mViewHolder.mystock_zhangdie
						.setText(datas.get(position).stocklow);//最低
			}

			// A final copy for the listener; the listener is set again on every bind, so a
			// recycled view always opens its current row.
			final int arg = position;
			mViewHolder.hqmystocklayout.setOnClickListener(new View.OnClickListener() {

				// Codes 399300 and 399001, and 000001 only with the matching index name, open
				// nothing; every other row opens TransactionsHostActivity with its code and name.
				public void onClick(View v) {
					//指数代码不进入交易页面
					if (datas.get(arg).stockcode.equals("399300") 
							|| (datas.get(arg).stockcode.equals("000001") && datas.get(arg).stockname.equals("上证指数"))
							|| datas.get(arg).stockcode.equals("399001")) {
						
					} else {
						CJLog.print("============code: "
								+ datas.get(arg).stockcode);
						Intent intent = new Intent(HqMyStockActivity.this, TransactionsHostActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("code", datas.get(arg).stockcode);
						intent.putExtra("name", datas.get(arg).stockname);
						startActivity(intent);
					}
				}
			});

			return convertView;
		}

		/**
		 * Child views are looked up once per inflated row and reused on later binds.
		 */
		class ViewHolder {
			LinearLayout hqmystocklayout;
			TextView mystock_name;
			TextView mystock_code;
			TextView mystock_price;
			TextView mystock_zhangfu;
			TextView mystock_zhangdie;
			Button mystock_icon;
			LinearLayout mystock_iconlayout;

		}
	}
}
