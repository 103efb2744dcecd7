/*
 * Shows the user's watch-list of stocks as two side-by-side lists kept in step: a fixed column of
 * names and codes, and a horizontally scrollable column of quote fields. Both adapters read the
 * same datas list. A full load runs through myStockListHandler inside AsyncDownloadInfo:
 * doInBackground fetches the rows and sorts them by the chosen header column, then handlerResult
 * rebuilds datas and refreshes both lists. Scrolling to the bottom appends the next 20-row page. A
 * 15-second timer, started in onResume and stopped in onPause, reloads pos*20 rows so that
 * appended pages survive the refresh.
 */
package hcdl.Stock.SimulationStock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import hcdl.Stock.SimulationStock.view.MyStockListView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 自选股页面
 */

public class MyStockActivity extends TopTitleActivity implements OnItemClickListener {

	public static final String HIPPO_SERVICE_IDENTIFIER = "hcdl.stock.openmenu";
	/**
	 * Scroller that holds the quote columns; its touch listener toggles the two arrow labels to
	 * hint which side has more columns.
	 */
	private HorizontalScrollView hcscroll;
	private TextView arrmoreleft;
	private TextView arrmoreright;
	/**
	 * A header's state flips between these two values when changeState multiplies it by -1.
	 */
	public static final int RS_SORT_ASC = -1;
	public static final int RS_SORT_DESC = 1;
	/**
	 * Rows shown by both lists. Either adapter's refreshData replaces this reference, so both
	 * lists always draw from the same list object.
	 */
	private List<MyStockInfo> datas = new ArrayList<MyStockInfo>();
	/** 股票 */
	private MyStockAdapter myStockdapter;
	private MyStockNameAdapter myNameStockdapter;
	private MyStockListView myStockList;
	private MyStockListView myStockListname;
	/**
	 * The list the user last touched, as recorded by startTouch. Scroll events are mirrored only
	 * when they come from this list, which stops the two lists from echoing each other's moves.
	 */
	ListView touchPart;
	private View footer;
	private View footer2;
	private SharedPreferences sharedPreferences;
	/**
	 * Sent as the sequence parameter on every request; no code shown here changes it from "0".
	 */
	private String flag = "0";
	/** 列表标题 */
	private TextView[] mTextHead;
	/** 可排序的文字控件 */
	private int ids[] = { 
			R.id.mystock_name, R.id.mystock_price, R.id.mystock_zhangfu,
			R.id.mystock_zhangdie, R.id.mystock_allshou, R.id.mystock_max,
			R.id.mystock_min };
	/** 字段名称 */
	String SORT_COLUMNS[] = { "stock_name", "newest", "rise_extent",
			"change_quota", "totalhand", "highest", "lowest" };
	/** 当前标题排序的列 */
	String sortColumn = SORT_COLUMNS[3];
	/**
	 * Direction handed to the sort in doInBackground; combined with sortColumn, the initial order
	 * is ascending on change_quota.
	 */
	int sortOrder = RS_SORT_ASC;
	/**
	 * Set to false by changeState when the name column is chosen and to true for any other column.
	 */
	boolean isNum = true;
	/** 标题点击后的状态 */
	private int state[];

	private boolean autoinfo=true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mystock2);
		SimulationAplication app = (SimulationAplication) getApplication();
		sharedPreferences = getSharedPreferences(app.sharedPrefName, app.sharedPrefMode);
		// Boolean.valueOf is true only for a case-insensitive "true", so any other stored string
		// turns off the timed refresh.
		autoinfo = Boolean.valueOf(sharedPreferences.getString("autoinfo", "true"));
		initViews();
	}

	@Override
	protected void onResume() {
		// The first resume shows the progress dialog, and later resumes reload without it. Neither
		// asks for a refresh, so only 20 rows are fetched and handlerResult resets pos to 1.
		if (isfirst) {
			initData(flag, true, false);
		} else {
			initData(flag, false, false);
		}
		super.onResume();
		// The timer is created here and removed in onPause, so it runs only while the screen is in
		// the foreground.
		if (autoinfo) {
			startTimingRefresh();
		}
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		isfirst = false;
	}

	@Override
	protected void initialTopViews() {
		// The refresh button is reused as an edit button: it gets the edit icon, and onClick opens
		// the edit screen from it.
		btnRefresh.setVisibility(View.VISIBLE);
		btnSearch.setVisibility(View.VISIBLE);
		btnSave.setVisibility(View.GONE);
		btnRefresh.setBackgroundResource(R.drawable.btn_top_edit);
		btnSearch.setBackgroundResource(R.drawable.btn_top_search);
		tvCode.setVisibility(View.GONE);
		tvTitle.setText("我的自选");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_refresh:
			// Sends the current rows; the edited list comes back to onActivityResult under request
			// code 0.
			Intent intent = new Intent(this, OptionalStock.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("ListObject",(Serializable)datas);
			startActivityForResult(intent, 0);
			break;
		case R.id.btn_search:
			// Uses request code 2, which onActivityResult does not act on, so returning from
			// search leaves the list unchanged.
			Intent intentq = new Intent(this, QueryStock.class);
			intentq.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentq.putExtra("ListObject",(Serializable)datas);
			startActivityForResult(intentq, 2);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK carrying request code 0 and an intent changes the rows. A missing or
		// empty resultlist empties both lists. Any other result is ignored, and super is not
		// called for it.
		switch (resultCode) {
		case Activity.RESULT_OK:
			if (requestCode==0&&data!=null) {
				List<MyStockInfo> list=(List<MyStockInfo>) data.getSerializableExtra("resultlist");
				if (list != null && list.size() > 0) {
					datas.clear();
					datas = list;
					myStockdapter.refreshData(datas);
					myNameStockdapter.refreshData(datas);
				}else {
					datas.clear();
					myStockdapter.refreshData(datas);
					myNameStockdapter.refreshData(datas);
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
			break;
		default:
			break;
		}
	}

	/**
	 * Ties each header to its field name through its tag, so ids[i] and SORT_COLUMNS[i] must stay
	 * aligned by index. Every header starts at RS_SORT_ASC, so its first click switches it to
	 * RS_SORT_DESC with the up arrow.
	 */
	private void initHeads() {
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
	 * 点击表头时，需要加载对应的标题指示符号，和对应字段排序
	 * 以及某种排序方向的状态
	 * 
	 * @param selTag
	 *            被点中的表头标识符
	 * @return 被点中的表头下标，未找到时为-1
	 */
	private int changeState(String selTag) {
		// Stays -1 when no header carries the tag; the sort settings then remain unchanged, while
		// every header still loses its indicator.
		int which = -1;
		for (int i = 0; i < mTextHead.length; i++) {
			String tag = mTextHead[i].getTag().toString();
			if (tag.equals(selTag)) {
				which = i;
				if (selTag.equals(SORT_COLUMNS[0])) {
					isNum = false;
				} else {
					isNum = true;
				}
				// Each header keeps its own state. Clicking a column a second time goes from 1
				// back to -1, and returning to an earlier column flips that column's last
				// direction.
				state[i] = state[i] * (-1);
				sortOrder = state[i];
				sortColumn = selTag;
				mTextHead[i].setBackgroundResource(R.drawable.corner);
				Drawable drawable;
				int w;
				int h;
				// setCompoundDrawables draws a drawable using its own bounds, so the bounds are
				// set to the intrinsic size first.
				switch (sortOrder) {
				case RS_SORT_ASC:
					drawable = getResources().getDrawable(R.drawable.sortdownarrow);
					w = drawable.getIntrinsicWidth();
					h = drawable.getIntrinsicHeight();
					drawable.setBounds(0, 0, w, h);
					mTextHead[i].setCompoundDrawables(null, null, drawable, null);
					break;
				case RS_SORT_DESC:
					drawable = getResources().getDrawable(R.drawable.sortuparrow);
					w = drawable.getIntrinsicWidth();
					h = drawable.getIntrinsicHeight();
					drawable.setBounds(0, 0, w, h);
					mTextHead[i].setCompoundDrawables(null, null, drawable, null);
					break;
				default:
					break;
				}
			} else {
				// Headers other than the selected one lose their arrow and their highlight
				// background.
				mTextHead[i].setCompoundDrawables(null, null, null, null);
				mTextHead[i].setBackgroundColor(getResources().getColor(android.R.color.transparent));
			}
		}
		return which;
	}

	/**
	 * 列表头部事件监听器
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		public void onClick(View v) {
			// The click only records the column and direction; the actual sort runs in
			// doInBackground. The reload passes isshow "false", so there is no dialog and no error
			// toast. It passes isrefresh "true", so pos*20 rows are fetched and pages already
			// appended stay in the list.
			String selTag = v.getTag().toString();
			CJLog.print("==> onClick selTag:" + selTag);
			changeState(selTag);
			AsyncDownloadInfo sdif = new AsyncDownloadInfo(MyStockActivity.this, "正在排序，请稍后...", myStockListHandler);
			sdif.setShow(false);
			sdif.setCancelable(true);
			sdif.execute(new String[] { flag, String.valueOf(false), String.valueOf(true)});
		}
	};

	private void initViews() {
		arrmoreleft=(TextView) findViewById(R.id.arrmoreleft);
		arrmoreleft.setText("<");
		arrmoreright=(TextView) findViewById(R.id.arrmoreright);
		arrmoreright.setText(">");
		// The right arrow starts hidden and appears only after the first horizontal move.
		arrmoreright.setVisibility(View.INVISIBLE);
		hcscroll=(HorizontalScrollView) findViewById(R.id.hcscroll);
		hcscroll.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// At scrollX 0 the left arrow shows. Within 2 pixels of the right edge only the
				// right arrow shows. Anywhere in between, both show.
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					View view = (View) ((HorizontalScrollView) v).getChildAt(0);
					 if (v.getScrollX() == 0) {
						 arrmoreleft.setVisibility(View.VISIBLE);
						 arrmoreright.setVisibility(View.INVISIBLE);
					 }else if (view.getMeasuredWidth() <= (v.getScrollX() + v .getWidth()+2)){
						 arrmoreleft.setVisibility(View.INVISIBLE);
						 arrmoreright.setVisibility(View.VISIBLE);
					 }else {
						arrmoreleft.setVisibility(View.VISIBLE);
						arrmoreright.setVisibility(View.VISIBLE);
					 }
					break;
				default:
					break;
				}
				// Returning false lets the scroller still perform its own scrolling.
				return false;
			}
		});
		myStockList = (MyStockListView) findViewById(R.id.mystock_list);
		myStockList.setFooterDividersEnabled(false);
		myStockListname = (MyStockListView) findViewById(R.id.mystockname_list);
		myStockListname.setFooterDividersEnabled(false);
		initHeads();
		// Each footer is added before setAdapter and removed right after. On older Android
		// versions a ListView accepts footers later only if one was present when its adapter was
		// set, and the scroll listener adds the footer again while loading.
		footer =  LayoutInflater.from(this).inflate(
				R.layout.list_footer, null);
		footer2 =  LayoutInflater.from(this).inflate(
				R.layout.list_footer2, null);
		myStockList.addFooterView(footer);
		myStockListname.addFooterView(footer2);
		myNameStockdapter = new MyStockNameAdapter();
		myStockListname.setAdapter(myNameStockdapter);
		myStockListname.removeFooterView(footer2);
		myStockdapter = new MyStockAdapter();
		myStockList.setAdapter(myStockdapter);
		myStockList.removeFooterView(footer);
		// Touches on the name list are also fed to the quote list, and false is returned so the
		// name list handles the touch too.
		myStockListname.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				myStockList.dispatchTouchEvent(event);
				return false;
			}
		});
		myStockList.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Copies the touched list's first visible position and the top offset of its first
				// child onto the other list. For example, row 4 shifted up 12 px produces
				// setSelectionFromTop(4, -12).
				if (view == touchPart) {
					int i = touchPart.getFirstVisiblePosition();
					int j = 0;
					if (touchPart.getChildAt(0) != null) {
						j = touchPart.getChildAt(0).getTop();
					}
					if (view == myStockList)
						myStockListname.setSelectionFromTop(i, j);
					if (view == myStockListname)
						myStockList.setSelectionFromTop(i, j);
				}
				
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// This fetches the next page when the list comes to rest with its last row in
					// view and no load is running; that is also the case whenever every row fits
					// on screen. isLoading stays true until refreshCompleted runs, so repeated
					// idle events do not stack requests.
					if (!isLoading) {
						if (myStockList.getLastVisiblePosition() == (myStockList
								.getCount() - 1)) {
							isLoading = true;
							new AsyncTask<Void, Void, ARResponse>() {
								@Override
								protected ARResponse doInBackground(Void... params) {
									// pos counts loaded pages. For example, pos 1 becomes 2 and
									// page 2 is requested; onPostExecute rolls it back if the page
									// fails or is empty.
									pos=pos+1;
									ARResponse rs = new ARResponse();
									ARRequest arRequest = new ARRequest();
									arRequest.setParam("userid",AccountInfo.userId);
									// A page here holds 20 rows, the same size as the first load,
									// and the refresh requests rows in multiples of 20.
									arRequest.setParam("count", 20);
									arRequest.setParam("page", pos);
									arRequest.setParam("sequence", flag);
									rs = MyStockManager.listMyStock(MyStockActivity.this,arRequest);
									return rs;
								}
								@Override
								protected void onPostExecute(ARResponse result) {
									// Parses each returned row the same way handlerResult does and
									// appends it to datas instead of replacing the list.
									if (result.getErroNo() == 0) {
										if (result.getRowNum() != 0) {
											while (result.next()) {
												String stock_code = result.getValue("stock_code");
												String stock_name = result.getValue("stock_name");
												String newest = result.getValue("newest");
												String rise_extent = "";
												// Formats to two decimals, for example "1.5" becomes
												// "1.50". The adapters compare this text with "0.00"
												// and check its first character for the color
												// choice.
												if (!result.getValue("rise_extent").equals("")) {
													rise_extent=df.format(Double.valueOf(result.getValue("rise_extent")));
												}
												String change_quota = result.getValue("change_quota");
												String totalhand = result.getValue("totalhand");
												String all="0";
												// Volume is shown in units of ten thousand with one
												// decimal, for example "123456" becomes "12.3万". An
												// empty value, "null" or "0" stays "0".
												if (totalhand != null && !totalhand.equals("")&& ! totalhand.equals("null") && !totalhand.equals("0")) {
													Double alld = Double.valueOf(totalhand)/ (double) 10000;
													all = df2.format(alld)+ "万";
												}
												String highest = result.getValue("highest");
												String lowest = result.getValue("lowest");
												String call_or_put = result.getValue("call_or_put");
												MyStockInfo r = new MyStockInfo(call_or_put,stock_name,stock_code,newest,rise_extent,change_quota,highest,lowest,all,"0");
												datas.add(r);
											}
											myStockdapter.refreshData(datas);
											myNameStockdapter.refreshData(datas);
										} else {
											// No rows came back, so the page counter returns to
											// its earlier value and the next scroll asks for the
											// same page again.
											pos=pos-1;
											creatToast("无更多数据！");
										}
									} else {
										pos=pos-1;
										creatToast(result.getErrorMsg());
									}
									// Runs on success, empty page and error alike, so isLoading is
									// always cleared and the footers are always removed.
									refreshCompleted();
								}
							}.execute();
							// Shows the loading footers while the request runs. Lists scrolled
							// away from the top jump to the end so the footer is in view.
							if (myStockList.getFooterViewsCount() == 0) {
								myStockList.addFooterView(footer);
								if (myStockList.getFirstVisiblePosition() != 0) {
									myStockList.setSelection(view.getCount());
								}
								myStockListname.addFooterView(footer2);
								if (myStockListname.getFirstVisiblePosition() != 0) {
									myStockListname.setSelection(view.getCount());
								}
							}
						}
					}
					break;
				}
			}
		});
		// The name list only mirrors scrolling; loading more pages is triggered by the quote list
		// alone.
		myStockListname.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (view == touchPart) {
					int i = touchPart.getFirstVisiblePosition();
					int j = 0;
					if (touchPart.getChildAt(0) != null) {
						j = touchPart.getChildAt(0).getTop();
					}
					if (view == myStockList)
						myStockListname.setSelectionFromTop(i, j);
					if (view == myStockListname)
						myStockList.setSelectionFromTop(i, j);
				}
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
		// Only the quote list is registered here, so its rows are the ones that open the trading
		// screen.
		myStockList.setOnItemClickListener(this);
	}

	private boolean isfirst = true;
	private boolean isLoading = false;
	/**
	 * Number of 20-row pages loaded. It sets the next page number and the size of timed refreshes,
	 * for example 3 pages gives count 60.
	 */
	private int pos = 1;
	/**
	 * Removes the loading footers and pins both lists to the quote list's first visible position,
	 * using the visible top of its first child as the offset.
	 */
	public void refreshCompleted() {
		isLoading = false;
		if (myStockList.getFooterViewsCount() > 0) {
			myStockList.removeFooterView(footer);
		}
		if (myStockListname.getFooterViewsCount() > 0) {
			myStockListname.removeFooterView(footer2);
		}
		if (myStockList.getChildAt(0) != null) {
			Rect r = new Rect();
			 myStockList.getChildVisibleRect(myStockList.getChildAt(0), r, null);
			myStockList.setSelectionFromTop(
					myStockList.getFirstVisiblePosition(), r.top);
			myStockListname.setSelectionFromTop(
					myStockListname.getFirstVisiblePosition(), r.top);
		}
	}
	/**
	 * Two-decimal format for the change percentage and one-decimal format for volume in
	 * ten-thousands.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	private DecimalFormat df2 = new DecimalFormat("0.0");

	/**
	 * 存储我的股票
	 */
	private DownloadHandler<String[]> myStockListHandler = new DownloadHandler<String[]>() {

		// Filled in doInBackground and read in handlerResult, so each result must be handled after
		// its own background step.
		ARResponse responseList;

		@Override
		public void handlerResult(String[] result) {
			// result holds {isshow, isrefresh}. On success datas is rebuilt completely. A
			// non-refresh load fetched only 20 rows, so pos is reset to 1. Errors are toasted only
			// when isshow is "true", so timed reloads and header sorts fail silently.
			if (responseList.getErroNo() == 0) {
				datas.clear();
				if (result[1].equals("false")) {
					pos=1;
				}
				while (responseList.next()) {
					String stock_code = responseList.getValue("stock_code");
					String stock_name = responseList.getValue("stock_name");
					String newest = responseList.getValue("newest");
					String rise_extent = "";
					if (!responseList.getValue("rise_extent").equals("")) {
						 rise_extent=df.format(Double.valueOf(responseList.getValue("rise_extent")));
					}
					String change_quota = responseList.getValue("change_quota");
					String totalhand = responseList.getValue("totalhand");
					String all="0";
					if (totalhand != null && !totalhand.equals("")&& ! totalhand.equals("null") && !totalhand.equals("0")) {
						Double alld = Double.valueOf(totalhand)/ (double) 10000;
						all = df2.format(alld)+ "万";
					}
					String highest = responseList.getValue("highest");
					String lowest = responseList.getValue("lowest");
					String call_or_put = responseList.getValue("call_or_put");
					MyStockInfo r = new MyStockInfo(call_or_put,stock_name,stock_code,newest,rise_extent,change_quota,highest,lowest,all,"0");
					datas.add(r);
				}
				myStockdapter.refreshData(datas);
				myNameStockdapter.refreshData(datas);
			} else {
				if (result[0].equals("true")) {
					creatToast(responseList.getErrorMsg());
				}
			}
		}

		@Override
		public String[] doInBackground(String... params) {
			String flag = params[0];
			String isshow = params[1];
			String isrefresh=params[2];
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			if (isrefresh.equals("true")) { //if for 自动刷新数据加载
				// A refresh re-reads every loaded page in one request, for example pos 3 gives
				// page 1 with count 60.
				arRequest.setParam("count", pos * 20);
			}else {
				arRequest.setParam("count", 20);
			}
			arRequest.setParam("page", 1);//该页数据只加载第1页，其余在滚动时加载
			arRequest.setParam("sequence", flag);
			responseList = MyStockManager.listMyStock(MyStockActivity.this, arRequest);
			// Sorts the rows on this background thread using the index of sortColumn. Any
			// exception thrown here is printed, and the rows keep the order they arrived in.
			try {
				int column = responseList.getFieldIndex(sortColumn);
				RsSortUtil.sortRsExceptIndex(responseList.getDatas(), column,
						RS_SORT_DESC, sortOrder);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Passes the two display flags on to handlerResult.
			return new String[] { isshow,isrefresh};
		}
	};

	/**
	 * Starts a full reload through myStockListHandler. isshow decides whether the dialog appears
	 * and whether errors are toasted; isrefresh decides between 20 rows and pos*20 rows.
	 */
	private void initData(String flag, boolean isshow, boolean isrefresh) {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(MyStockActivity.this,"正在加载自选股，请稍后...", myStockListHandler);
		sdif.setShow(isshow);
		sdif.setCancelable(true);
		sdif.execute(new String[] { flag, String.valueOf(isshow),String.valueOf(isrefresh)});
	}

	/**
	 * Records which list a touch started on, so the scroll listeners know which list to mirror
	 * from.
	 */
	public void startTouch(MyStockListView paramCustomListView) {
		touchPart = paramCustomListView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int arg2, long arg3) {
		if (parent==myStockList) {
			myStockList.requestFocus();
		}
		if (parent==myStockListname) {
			myStockListname.requestFocus();
		}
		if (arg2 >= datas.size()) {
			return;
		}
		// Three fixed codes do nothing when tapped; one of them matches only together with a fixed
		// name. Every other row opens the trading screen with its code and name.
		if (datas.get(arg2).stockcode.equals("399300")|| (datas.get(arg2).stockcode.equals("000001") && datas.get(arg2).stockname.equals("上证指数"))|| datas.get(arg2).stockcode.equals("399001")) {
			
		}else {
			CJLog.print("============code: "+datas.get(arg2).stockcode);
			Intent intent=new Intent(this,TransactionsHostActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("code", datas.get(arg2).stockcode);
			intent.putExtra("name", datas.get(arg2).stockname);
			startActivity(intent);
			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the timed reload so that no requests run while the screen is hidden.
		stopTimingRefresh();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	public Handler handler = new Handler();
	/** 自动请求数据间隔时间 */
	public int autoRequestTime = 15 * 1000;
	public Runnable runnable = null;

	/**
	 * The runnable posts itself again before it reloads, so it repeats every 15 seconds until
	 * stopTimingRefresh removes it. Each call builds a new runnable, and stopTimingRefresh removes
	 * only the latest one.
	 */
	public void startTimingRefresh() {
		runnable = new Runnable() {

			public void run() {
				handler.postDelayed(this, autoRequestTime);
				initData(flag, false, true);
			}
		};
		handler.postDelayed(runnable, autoRequestTime);
	}

	public void stopTimingRefresh() {
		if (runnable != null) {
			handler.removeCallbacks(runnable);
		}
	}

	/**
	 * Adapter for the scrollable quote columns; it reads the activity's datas directly, by
	 * position.
	 */
	class MyStockAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public MyStockAdapter() {
			super();
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Replaces the activity's shared datas reference, which the name adapter also reads, then
		 * redraws.
		 */
		public void refreshData(List<MyStockInfo> data) {
			datas = data;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row; row data is read from datas by
			// position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.mystock_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.mystocklayout = (LinearLayout) convertView.findViewById(R.id.mystocklayout);
				mViewHolder.mystock_icon=(Button) convertView.findViewById(R.id.mystock_icon);
				mViewHolder.mystock_name=(TextView) convertView.findViewById(R.id.mystock_name);
				mViewHolder.mystock_code=(TextView) convertView.findViewById(R.id.mystock_code);
				mViewHolder.mystock_price=(TextView) convertView.findViewById(R.id.mystock_price);
				mViewHolder.mystock_zhangfu=(TextView) convertView.findViewById(R.id.mystock_zhangfu);
				mViewHolder.mystock_zhangdie=(TextView) convertView.findViewById(R.id.mystock_zhangdie);
				mViewHolder.mystock_allshou=(TextView) convertView.findViewById(R.id.mystock_allshou);
				mViewHolder.mystock_max=(TextView) convertView.findViewById(R.id.mystock_max);
				mViewHolder.mystock_min=(TextView) convertView.findViewById(R.id.mystock_min);
				mViewHolder.imgline=(ImageView) convertView.findViewById(R.id.imgline);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// Colors a whole row by its change text: a leading "-" gets the green tone, "0.00" or
			// an empty or null value gets gray, and anything else gets the red tone. Every branch
			// sets every field, because views are recycled and would otherwise keep an earlier
			// row's color.
			if (datas.get(position).stockzf != null&& !datas.get(position).stockzf.equals("")) {
				if (datas.get(position).stockzf.substring(0, 1).equals("-")) {
					mViewHolder.mystock_name.setTextColor(Color.rgb(38,115, 8));
					mViewHolder.mystock_code.setTextColor(Color.rgb(38,115, 8));
					mViewHolder.mystock_price.setTextColor(Color.rgb(38,115, 8));
					mViewHolder.mystock_zhangfu.setTextColor(Color.rgb(38,115, 8));
					mViewHolder.mystock_zhangdie.setTextColor(Color.rgb(38,115, 8));
					mViewHolder.mystock_allshou.setTextColor(Color.rgb(38,115, 8));
					mViewHolder.mystock_max.setTextColor(Color.rgb(38,115, 8));
					mViewHolder.mystock_min.setTextColor(Color.rgb(38,115, 8));
				}else if (datas.get(position).stockzf.equals("0.00")) {
					mViewHolder.mystock_name.setTextColor(Color.GRAY);
					mViewHolder.mystock_code.setTextColor(Color.GRAY);
					mViewHolder.mystock_price.setTextColor(Color.GRAY);
					mViewHolder.mystock_zhangfu.setTextColor(Color.GRAY);
					mViewHolder.mystock_zhangdie.setTextColor(Color.GRAY);
					mViewHolder.mystock_allshou.setTextColor(Color.GRAY);
					mViewHolder.mystock_max.setTextColor(Color.GRAY);
					mViewHolder.mystock_min.setTextColor(Color.GRAY);
				} else {
					mViewHolder.mystock_name.setTextColor(Color.rgb(226,90, 103));
					mViewHolder.mystock_code.setTextColor(Color.rgb(226,90, 103));
					mViewHolder.mystock_price.setTextColor(Color.rgb(226,90, 103));
					mViewHolder.mystock_zhangfu.setTextColor(Color.rgb(226,90, 103));
					mViewHolder.mystock_zhangdie.setTextColor(Color.rgb(226,90, 103));
					mViewHolder.mystock_allshou.setTextColor(Color.rgb(226,90, 103));
					mViewHolder.mystock_max.setTextColor(Color.rgb(226,90, 103));
					mViewHolder.mystock_min.setTextColor(Color.rgb(226,90, 103));
				}
			} else {
				mViewHolder.mystock_name.setTextColor(Color.GRAY);
				mViewHolder.mystock_code.setTextColor(Color.GRAY);
				mViewHolder.mystock_price.setTextColor(Color.GRAY);
				mViewHolder.mystock_zhangfu.setTextColor(Color.GRAY);
				mViewHolder.mystock_zhangdie.setTextColor(Color.GRAY);
				mViewHolder.mystock_allshou.setTextColor(Color.GRAY);
				mViewHolder.mystock_max.setTextColor(Color.GRAY);
				mViewHolder.mystock_min.setTextColor(Color.GRAY);
			}
			mViewHolder.mystock_price.setText(datas.get(position).stockprice);
			mViewHolder.mystock_zhangfu.setText(datas.get(position).stockzf);
			mViewHolder.mystock_zhangdie.setText(datas.get(position).stockzd);
			mViewHolder.mystock_allshou.setText(datas.get(position).stockallhand);
			mViewHolder.mystock_max.setText(datas.get(position).stockhigh);
			mViewHolder.mystock_min.setText(datas.get(position).stocklow);
			// The divider image is shown only under the last data row.
			if (position==(datas.size()-1)) {
				mViewHolder.imgline.setVisibility(View.VISIBLE);
			}else {
				mViewHolder.imgline.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			LinearLayout mystocklayout;
			
			Button mystock_icon;
			TextView mystock_name;
			TextView mystock_code;
			TextView mystock_price;
			TextView mystock_zhangfu;
			TextView mystock_zhangdie;
			TextView mystock_allshou;
			TextView mystock_max;
			TextView mystock_min;
			ImageView imgline;
			
		}
	}

	/**
	 * Adapter for the fixed name and code column. It follows the same coloring rule as the quote
	 * adapter, so each row's colors match across both lists.
	 */
	class MyStockNameAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public MyStockNameAdapter() {
			super();
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void refreshData(List<MyStockInfo> data) {
			datas = data;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return datas.size();
		}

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
			ViewHolder mViewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.mystockname_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.mystocklayout = (LinearLayout) convertView.findViewById(R.id.mystocknamelayout);
				mViewHolder.mystock_icon=(Button) convertView.findViewById(R.id.mystockname_icon);
				mViewHolder.mystock_name=(TextView) convertView.findViewById(R.id.mystockname_name);
				mViewHolder.mystock_code=(TextView) convertView.findViewById(R.id.mystockname_code);
				mViewHolder.imglinename=(ImageView) convertView.findViewById(R.id.imglinename);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			if (datas.get(position).stockzf != null && !datas.get(position).stockzf.equals("")) {
				if (datas.get(position).stockzf.substring(0, 1).equals("-")) {
					mViewHolder.mystock_name.setTextColor(Color.rgb(38,115, 8));
					mViewHolder.mystock_code.setTextColor(Color.rgb(38,115, 8));
				}else if (datas.get(position).stockzf.equals("0.00")) {
					mViewHolder.mystock_name.setTextColor(Color.GRAY);
					mViewHolder.mystock_code.setTextColor(Color.GRAY);
				} else {
					mViewHolder.mystock_name.setTextColor(Color.rgb(226,90, 103));
					mViewHolder.mystock_code.setTextColor(Color.rgb(226,90, 103));
				}
			}else {
				mViewHolder.mystock_name.setTextColor(Color.GRAY);
				mViewHolder.mystock_code.setTextColor(Color.GRAY);
			}
			// The icon and its label are the same on every row.
			mViewHolder.mystock_icon.setBackgroundResource(R.drawable.zhangicon);
			mViewHolder.mystock_icon.setText("自选");
			mViewHolder.mystock_name.setText(datas.get(position).stockname);
			mViewHolder.mystock_code.setText(datas.get(position).stockcode);
			if (position==(datas.size()-1)) {
				mViewHolder.imglinename.setVisibility(View.VISIBLE);
			}else {
				mViewHolder.imglinename.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			LinearLayout mystocklayout;
			Button mystock_icon;
			TextView mystock_name;
			TextView mystock_code;
			ImageView imglinename;
		}
	}
}
