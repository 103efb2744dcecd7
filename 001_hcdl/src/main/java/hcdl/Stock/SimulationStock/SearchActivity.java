/*
 * Shows a simulated-stock account's trade and order records in four tabs: today's fills, today's
 * orders, historical fills and historical orders. The records come from the server in pages of 10.
 * A tab switch, a search button or onResume sets up AsyncDownloadInfo with searchHandler: its
 * doInBackground builds the page-1 request, and its handlerResult replaces datas with the rows. A
 * pull on the list runs an AsyncTask that asks for page pos + 1 and appends the rows to datas.
 * searchSeq is bumped on each reset or tab switch, so a late next-page result is dropped. The
 * historical tabs send the date range shown in kssj and jssj, which is picked through the riqi
 * calendar panel.
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.adapter.SearchAdapter;
import hcdl.Stock.SimulationStock.buz.TransactionsManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.SearchlInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.DateUtil;
import hcdl.Stock.SimulationStock.util.StringUtil;
import hcdl.Stock.SimulationStock.view.CJCalendar;
import hcdl.Stock.SimulationStock.view.CJStockSlider;
import hcdl.Stock.SimulationStock.view.CJToolBar;
import hcdl.Stock.SimulationStock.view.CListView;
import hcdl.Stock.SimulationStock.view.CalendarClick;
import hcdl.Stock.SimulationStock.view.OnRefreshListener;
import hcdl.Stock.SimulationStock.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SearchActivity extends BasicActivity implements View.OnClickListener, CJToolBar.OnItemCheckedListener {

	// 当日成交
	// 当日委托
	// 历史成交
	// 历史委托
	public enum SearchType {
		/**
		 * The CJ types are sent to TransactionsManager.getOmplete and the WT types to getEntrust.
		 * The NOW types send start and end as "0", while the HIS types send the dates shown in
		 * kssj and jssj.
		 */
		NOWCJ, NOWWT, HISCJ, HISWT, 
	};
	/**
	 * Starts as NOWCJ to match setChecked(0) in findView, which leaves the first tab selected.
	 */
	private SearchType searchType = SearchType.NOWCJ;
	
	
	private FrameLayout timelayout;
	private CListView searchlist;
	private PullToRefreshListView szlistpull;
	private View footer;
	
	// 按钮组
	private CJStockSlider search_tabbutton;

	// 开始日期
	private TextView kssj;
	// 结束日期
	private TextView jssj;

	private RelativeLayout riqi;
	private RelativeLayout xzKsrq;
	private RelativeLayout xzjsrq;
	private CJCalendar cjCalendars;
	private SearchAdapter searchAdapter;
	public Calendar c;

	private ImageView btn_search_one;
	private TextView startsearch;

	/**
	 * Shared with searchAdapter. It is replaced by handlerResult, appended to by the next-page
	 * task and cleared on a switch to a historical tab. Item clicks index into it by list
	 * position.
	 */
	private List<SearchlInfo> datas = new ArrayList<SearchlInfo>();

	/**
	 * Tells the calendar callback which field to fill: 1 writes the picked date into kssj and 2
	 * into jssj.
	 */
	private int clickState = 1;
	/**
	 * Shared by both date panels. Whichever panel opens first skips cjCalendars.setCell(), and
	 * every later opening of either panel calls it.
	 */
	private boolean first = true;

	// 成交列表和委托列表的表头
	private View title, title2;
	private boolean isLoading = false; // 为true时表示正在加载下一页
	// 页码
	private int pos = 1;
	// 每次列表被重置或切换标签时递增，用于丢弃过期的下一页结果
	private int searchSeq = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		findView();
		setListener();
		iniData();
	}

	private void creatToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	private void findView() {
		c = Calendar.getInstance();// 获得一个日历的实例
		Date d = DateUtil.convertDate(DateUtil.Subtractiontoday(30), "yyyy-MM-dd"); //初始时间为当前日期往前30天。
		c.setTime(d);
		
		timelayout = (FrameLayout) findViewById(R.id.timelayout);
		// The date row stays hidden for the today tabs; onCheck shows it only for tabs 2 and 3.
		timelayout.setVisibility(View.GONE);

		searchlist = (CListView) findViewById(R.id.searchlist);
		search_tabbutton = (CJStockSlider) findViewById(R.id.search_tabbutton);
		// The order of these names must match the indices 0 to 3 handled in onCheck.
		search_tabbutton.setBtnNames(new String[] { "当日成交", "当日委托", "历史成交", "历史委托" });
		search_tabbutton.setChecked(0);
		search_tabbutton.setOnItemCheckedListener(this);

		xzKsrq = (RelativeLayout) findViewById(R.id.rksRq);// 开始时间弹出的面板 ---被点击时弹出.
		xzjsrq = (RelativeLayout) findViewById(R.id.rJsRq);// 结束时间弹出的面板 ---被点击时弹出.

		cjCalendars = (CJCalendar) findViewById(R.id.cjCalendars);

		kssj = (TextView) findViewById(R.id.kssj);
		jssj = (TextView) findViewById(R.id.jssj);
		
		
		
		btn_search_one = (ImageView) findViewById(R.id.btn_search_one);
		btn_search_one.setOnClickListener(this);
		startsearch = (TextView) findViewById(R.id.startsearch);
		startsearch.setOnClickListener(this);
		riqi = (RelativeLayout) findViewById(R.id.riqi);
		jssj.setText(DateUtil.returnCurrentDate());	//当前日期为月历的初始值。
		kssj.setText(DateUtil.Subtractiontoday(30)); //初始时间为当前日期往前30天。

	}

	private void iniData() {

		// The pull list is built in code here and handed to the CListView container at the end of
		// this method.
		szlistpull = new PullToRefreshListView(this);
		Drawable dr = this.getResources().getDrawable(
				R.drawable.list_divider);
		szlistpull.setDivider(dr);
		szlistpull.setBackgroundResource(R.drawable.defaultbgd);
		Drawable drs = getResources().getDrawable(R.drawable.none);
		szlistpull.setSelector(drs);
		szlistpull.setCacheColorHint(0);
		szlistpull.setVerticalScrollBarEnabled(false);
		title = LayoutInflater.from(this).inflate(R.layout.searchheard, null);
		title2 = LayoutInflater.from(this).inflate(R.layout.searchheard2, null);
		// The footer is added before setAdapter and removed right after, so the list is set up
		// with it but shows none.
		footer = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		szlistpull.addFooterView(footer);
		searchAdapter = new SearchAdapter(this, datas);
		szlistpull.setAdapter(searchAdapter);
		szlistpull.removeFooterView(footer);
		szlistpull.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// While a next-page request is in flight, item clicks are ignored. Otherwise
				// position is used as an index into datas as it stands.
				if (isLoading) {
					return;
				}
				//点击查询到的股票，转入驿使此股票的页面中。
				Intent intent = new Intent(SearchActivity.this,
						TransactionsHostActivity.class);
				// With CLEAR_TOP, if TransactionsHostActivity is already in the task, the
				// activities above it are closed and it is reused.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("code", datas.get(position).stockcode);
				intent.putExtra("name", datas.get(position).stockname);
				startActivity(intent);
			}
		});
		szlistpull.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void refresh() {
				
				// 分页查询// 条数太少，不用分页查询
				if (datas.size() <= 9) {
					szlistpull.refreshCompleted();
					return;
				}
				// 下一页
				// 禁用 加载
				isLoading = true;
				// Captures the sequence number this request belongs to, so onPostExecute can tell
				// whether the list was reset meanwhile.
				final int seq = searchSeq;
				// pos is raised on the UI thread before the task starts, and doInBackground reads
				// the field as the page to request.
				pos = pos + 1;
				new AsyncTask<Void, Void, ARResponse>() {

					@Override
					protected ARResponse doInBackground(Void... params) {
						ARResponse responseList = new ARResponse();
						ARRequest arRequest = new ARRequest();
						arRequest.setParam("userid", AccountInfo.userId);
						arRequest.setParam("count", 10);
						arRequest.setParam("page", pos);
						// Builds the same request as searchHandler.doInBackground, except the page
						// is pos instead of 1.
						if (searchType == SearchType.NOWCJ || searchType == SearchType.HISCJ) {
							if (searchType == SearchType.NOWCJ) {// 当日
								arRequest.setParam("start", "0");
								arRequest.setParam("end", "0");
							} else {// 历史
								arRequest.setParam("start", DateUtil.StrToString3(kssj.getText().toString()));//改成UI上的时间
								arRequest.setParam("end", DateUtil.StrToString3(jssj.getText().toString()));
							}
							responseList = TransactionsManager.getOmplete(
									SearchActivity.this, arRequest);
						} else if (searchType == SearchType.NOWWT || searchType == SearchType.HISWT) {
							if (searchType == SearchType.NOWWT) {// 当日
								arRequest.setParam("start", "0");
								arRequest.setParam("end", "0");
							} else {// 历史
								arRequest.setParam("start", DateUtil.StrToString3(kssj.getText().toString()));
								arRequest.setParam("end",DateUtil.StrToString3(jssj.getText().toString()));
							}
							responseList = TransactionsManager.getEntrust(
									SearchActivity.this, arRequest);
						}
						return responseList;
					}

					@Override
					protected void onPostExecute(ARResponse responseList) {
						// Example: page 2 is loading with seq 0, then the user switches tab, so
						// searchSeq becomes 1. The late page 2 is discarded here instead of being
						// appended to the new tab's rows.
						if (seq != searchSeq) {
							szlistpull.refreshCompleted();
							isLoading = false;
							return;
						}
						if (responseList.getErroNo() == 0) {
							 
							int count =responseList.getRowNum();
							// A successful reply with zero rows means no further page. pos is
							// stepped back, for example from 3 to 2, so the next pull asks for the
							// same page again.
							if(count != 0){
							while (responseList.next()) {
								//如果有数据则在List集合中添加。
								// 请求成功
								if (searchType == SearchType.NOWCJ || searchType == SearchType.HISCJ) {

									// 当日或历史成交
									String stock_name = responseList.getValue("xxzqjc"); // 证券名称
									String stock_code = responseList.getValue("stock_code"); // 证券代码
									String transaction_time = DateUtil.StrToString2(responseList.getValue("transaction_time"));// 成交时间
									String entrust_date = responseList.getValue("transaction_date"); // 成交日期
									String transaction_share = responseList.getValue("transaction_share"); // 成交数量
									String transaction_price = StringUtil.getUnitDouble2(responseList.getValue("transaction_price")); // 成交价格
									String entrust_direction = responseList.getValue("entrust_direction"); // 委托方向
									String total_turnover = responseList.getValue("total_turnover"); // 总金额
									String status = "";
									// Fill rows carry an empty status and type "1". The order
									// branch below instead leaves total_turnover empty, fills
									// status from the reply and uses type "2".
									SearchlInfo r = new SearchlInfo(
											stock_name, stock_code,
											entrust_date, transaction_time,
											transaction_share, transaction_price,
											entrust_direction, status, "",
											total_turnover, "1");//总金额
									datas.add(r);
								} else if (searchType == SearchType.NOWWT || searchType == SearchType.HISWT) {
									// 当日或历史委托

									String stock_name = responseList.getValue("xxzqjc"); // 证券名称
									String stock_code = responseList
											.getValue("stock_code"); // 证券代码
									String transaction_time = DateUtil.StrToString2(responseList.getValue("entrust_time"));// 委托时间
									String entrust_date = responseList.getValue("entrust_date"); // 委托日期
									String transaction_share = responseList.getValue("entrust_share"); // 委托数量
									String transaction_price = StringUtil.getUnitDouble2(responseList.getValue("entrust_price")); // 委托价格
									String entrust_direction = responseList.getValue("entrust_direction");// 委托方向
									String total_turnover = ""; // 总金额
									String status = responseList.getValue("status"); // 委托状态
									SearchlInfo r = new SearchlInfo(
											stock_name, stock_code,
											entrust_date, transaction_time,
											transaction_share, transaction_price,
											entrust_direction, status, "",
											total_turnover, "2");
									datas.add(r);
								}

							}
							searchAdapter.notifyDataSetChanged();
							}else {
								pos = pos - 1;
								creatToast("无更多数据");
							}
						} else {
							// On a server error, the page number is rolled back and the server's
							// message is shown. Rows already in datas stay.
							pos = pos - 1;
							creatToast(responseList.getErrorMsg());
						}
						// Every path of onPostExecute ends the pull animation and clears
						// isLoading, including the stale path above.
						szlistpull.refreshCompleted();
						isLoading = false;
					}
				}.execute();
			}
		});
		searchlist.removeAllViews();

		searchlist.setTitle(title);
		searchlist.setListView(szlistpull);
	}

	private void initData() {
		// Runs searchHandler with the parent activity passed as the context. The same three calls
		// appear in onResume and invisibleOnScreen.
		AsyncDownloadInfo downloadInfo = new AsyncDownloadInfo(this.getParent(), "正在加载，请稍后...",
				searchHandler);
		downloadInfo.setShow(false);
		downloadInfo.setCancelable(true);
		downloadInfo.execute();

	}

	/**
	 * Loads page 1 for the current searchType. doInBackground builds the request from the tab and
	 * the date fields, and handlerResult swaps the result into datas.
	 */
	private DownloadHandler<ARResponse> searchHandler = new DownloadHandler<ARResponse>() {

		@Override
		public void handlerResult(ARResponse responseList) {
			if (responseList.getErroNo() == 0) { // 0表示元返回码代表请求成功。
			    datas.clear();// 先 	datas存入底层数据之前需要先清一下，否则底层会把旧数据保留。
				pos = 1;
				// Any next-page task still running captured the old searchSeq, so its result will
				// be dropped when it returns. On an error none of these three resets happen, and
				// the old rows and pos stay.
				searchSeq++;
					while (responseList.next()) {// 遍历从服务端获取的信息，并保存在responseList中，循环取出每一条记录。
						// 请求成功
						if (searchType == SearchType.NOWCJ || searchType == SearchType.HISCJ) {
							// 当日或历史成交

							String stock_name = responseList.getValue("xxzqjc"); // 证券名称
							String stock_code = responseList.getValue("stock_code"); // 证券代码
							String transaction_time = DateUtil.StrToString2(responseList.getValue("transaction_time"));// 成交时间
							String entrust_date = responseList.getValue("transaction_date"); // 成交日期
							String transaction_share = responseList.getValue("transaction_share"); // 成交数量
							String transaction_price = StringUtil.getUnitDouble2(responseList.getValue("transaction_price")); // 成交价格
							String entrust_direction = responseList.getValue("entrust_direction"); // 委托方向
							String total_turnover = responseList.getValue("total_turnover"); // 总金额
							String status = "";
							
							SearchlInfo  r = new SearchlInfo(stock_name,
									stock_code, entrust_date,
									transaction_time, transaction_share,
									transaction_price, entrust_direction,
									status, "", total_turnover, "1");
							datas.add(r);
						} else if (searchType == SearchType.NOWWT || searchType == SearchType.HISWT) {
							// 当日或历史委托

							String stock_name = responseList.getValue("xxzqjc"); // 证券名称
							String stock_code = responseList
									.getValue("stock_code"); // 证券代码
							String transaction_time = DateUtil.StrToString2(responseList.getValue("entrust_time"));// 委托时间
							String entrust_date = responseList.getValue("entrust_date"); // 委托日期
							String transaction_share = responseList.getValue("entrust_share"); // 委托数量
							String transaction_price = StringUtil.getUnitDouble2(responseList.getValue("entrust_price")); // 委托价格
							String entrust_direction = responseList.getValue("entrust_direction");// 委托方向
							String total_turnover = ""; // 总金额
							String status = responseList.getValue("status"); // 委托状态
							
							SearchlInfo r = new SearchlInfo(stock_name,
									stock_code, entrust_date,
									transaction_time, transaction_share,
									transaction_price, entrust_direction,
									status, "", total_turnover, "2");
							datas.add(r);
						}

					}
					// Called even when the reply had no rows, so the list is shown empty instead
					// of keeping stale rows.
					searchAdapter.notifyDataSetChanged();
			} else {
				creatToast(responseList.getErrorMsg());
			}
			// Ends any pull animation whether the request succeeded or failed.
			szlistpull.refreshCompleted();
		}

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse responseList = new ARResponse();
			ARRequest arRequest = new ARRequest();

			arRequest.setParam("userid", AccountInfo.userId);

			arRequest.setParam("count", 10);
			// A fresh search always starts from page 1; later pages come only from the
			// pull-to-refresh task.
			arRequest.setParam("page", 1);
			if (searchType == SearchType.NOWCJ || searchType == SearchType.HISCJ) {
				if (searchType == SearchType.NOWCJ) {// 当日
					arRequest.setParam("start", "0");
					arRequest.setParam("end", "0");
				} else {// 历史
					arRequest.setParam("start", DateUtil.StrToString3(kssj.getText().toString()));//改成UI上的时间
					arRequest.setParam("end", DateUtil.StrToString3(jssj.getText().toString()));
				}
				responseList = TransactionsManager.getOmplete(
						SearchActivity.this, arRequest);
			} else if (searchType == SearchType.NOWWT || searchType == SearchType.HISWT) {
				if (searchType == SearchType.NOWWT) {// 当日
					arRequest.setParam("start", "0");
					arRequest.setParam("end", "0");
				} else {// 历史
					arRequest.setParam("start", DateUtil.StrToString3(kssj.getText().toString()));//改成UI上的时间
					arRequest.setParam("end", DateUtil.StrToString3(jssj.getText().toString()));
				}
				responseList = TransactionsManager.getEntrust(SearchActivity.this,
						arRequest);
			}
			return responseList;
		}
	};

	private void setListener() {

		// The listener does nothing but makes the panel clickable, so taps on its empty area are
		// taken by the panel.
		riqi.setOnClickListener(new View.OnClickListener() {// 点击日历中的其他位置时

					@Override
					public void onClick(View v) {
						
					}
				});
		// Hides the panel, then writes the picked date, after passing it through
		// DateUtil.StrToString, into the field chosen by clickState. The returned null is not used
		// here.
		cjCalendars.setCalendarClick(new CalendarClick() {

			@Override
			public String calendarClick(String time) {

				riqi.setVisibility(View.GONE);// 当选择某一天时消失
				CJLog.print("这里是传出来的时间--->" + time);
				if (clickState == 1) {
					kssj.setText(DateUtil.StrToString(time));
				} else if (clickState == 2) {
					jssj.setText(DateUtil.StrToString(time));
				}
				return null;
			}
		});
		xzKsrq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				riqi.setVisibility(View.VISIBLE);// 当点击文本框时显示
				clickState = 1;
				// The calendar opens on the date already shown. The text is parsed as yyyy-MM-dd,
				// so both the initial value and the value written by the calendar callback must be
				// in that form.
				Date d = DateUtil.convertDate(kssj.getText().toString(),"yyyy-MM-dd");
				c.setTime(d);
				cjCalendars.setday(d,c); //设置当前点击时的时间
				if (!first) {
					cjCalendars.setCell();//创建月历界面
				}
				if (first) {
					first = false;
				}

			}
		});
		xzjsrq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				riqi.setVisibility(View.VISIBLE);// 当点击文本框时显示
				clickState = 2;
				Date d = DateUtil.convertDate(jssj.getText().toString(),"yyyy-MM-dd");
				c.setTime(d);
				cjCalendars.setday(d,c);
				if (!first) {
					cjCalendars.setCell();
				}
				if (first) {
					first = false;
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		// Both search controls start the same page-1 load for the current tab and dates.
		switch (v.getId()) {
		case R.id.startsearch:
			initData();
			break;
		case R.id.btn_search_one:
			initData();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	
		// setCell builds the month grid. It is also called in onResume and on every date-panel
		// opening after the first.
		cjCalendars.setCell();//初始化月历
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first closes an open date panel and consumes the event. Only when no panel
		// is shown does it finish the activity, returning false.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		boolean mDefaultResult = true;
		if (riqi.getVisibility() == View.VISIBLE) {
			riqi.setVisibility(View.GONE);
		} else {
			mDefaultResult = false;
			finish();
		}
		return mDefaultResult;
	}

	/**
	 * Closes the date panel if it is showing, without finishing the activity.
	 */
	public void riliHide() {
		if (riqi.getVisibility() == View.VISIBLE) {
			riqi.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true only while the date panel is visible.
	 */
	public boolean riliisshow() {
		boolean b = false;
		if (riqi.getVisibility() == View.VISIBLE) {
			b = true;
		} else {
			b = false;
		}
		return b;
	}

	@Override
	public void onPause() {
		super.onPause();
		// These pause calls are paired with the onResume calls for the same two analytics agents.
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		// Each return to the foreground reloads page 1 for the current tab. For the historical
		// tabs, it uses the range currently shown in kssj and jssj.
		AsyncDownloadInfo downloadInfo = new AsyncDownloadInfo(this.getParent(),
				"正在加载，请稍后...", searchHandler);
		downloadInfo.setShow(false);
		downloadInfo.setCancelable(true);
		downloadInfo.execute();
		
		cjCalendars.setCell();
		
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		
		
	}

	/**
	 * Performs the same page-1 reload as onResume, without touching the calendar or analytics.
	 */
	public void invisibleOnScreen() {
		AsyncDownloadInfo downloadInfo = new AsyncDownloadInfo(this.getParent(),
				"正在加载，请稍后...", searchHandler);
		downloadInfo.setShow(false);
		downloadInfo.setCancelable(true);
		downloadInfo.execute();

	}

	@Override
	public boolean onCheck(View view, int checkIndex) {
		// Bumped before anything else, so a next-page result from the previous tab is discarded
		// when it arrives.
		searchSeq++;
		switch (checkIndex) {
		// The today tabs load at once. The historical tabs below only clear the list and wait for
		// a search button. The header title is used for fill tabs and title2 for order tabs.
		case 0: //当日成交
			searchType = SearchType.NOWCJ;
			timelayout.setVisibility(View.GONE);
			initData();
			searchlist.removeTitle();
			searchlist.setTitle(title);
			break;
		case 1: //当日委托
			searchType = SearchType.NOWWT;
			timelayout.setVisibility(View.GONE);
			initData();
			searchlist.removeTitle();
			searchlist.setTitle(title2);
			break;
		case 2: //历史成交
			searchType = SearchType.HISCJ;
			timelayout.setVisibility(View.VISIBLE);

			// Closes a date panel left open before showing the empty historical list.
			if (riqi.getVisibility() == View.VISIBLE) {
				riqi.setVisibility(View.GONE);
			}
			searchlist.removeTitle();
			searchlist.setTitle(title);
			datas.clear();
			searchAdapter.notifyDataSetChanged();
			break;
		case 3: //历史委托
			searchType = SearchType.HISWT;
			timelayout.setVisibility(View.VISIBLE);
			if (riqi.getVisibility() == View.VISIBLE) {
				riqi.setVisibility(View.GONE);
			}
			searchlist.removeTitle();
			searchlist.setTitle(title2);
			datas.clear();
			searchAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		return false;
	}

}
