/*
 * Shows one user's simulated stock portfolio: a summary header (start date, total assets, position
 * rate, yield and two index changes) above a paged list that switches between holdings ("zhcc")
 * and transaction records ("czls") through a slider tab. onCreate reads userid and name from the
 * intent and wires the views. It then starts two async downloads: searchTopHandler fills the
 * header and searchHandler loads page 1 of the current list. The shared field flag picks the
 * request method, the data list and the adapter in the reload, the load-more task and the item
 * click, while pos tracks the page number. The date chosen in the calendar panel riqi is kept as
 * tv_date's text and sent with every list request through getdate().
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.adapter.Portfolio2ListAdapter;
import hcdl.Stock.SimulationStock.adapter.PortfolioListAdapter;
import hcdl.Stock.SimulationStock.buz.PortfolioManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.PortfolioInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.DateUtil;
import hcdl.Stock.SimulationStock.util.StringUtil;
import hcdl.Stock.SimulationStock.view.CJCalendar;
import hcdl.Stock.SimulationStock.view.CJStockSlider;
import hcdl.Stock.SimulationStock.view.CJToolBar;
import hcdl.Stock.SimulationStock.view.CListView;
import hcdl.Stock.SimulationStock.view.CalendarClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 
 * 文件名称：PortfolioActivity.java<br>
 *
 * 类描述：投资组合<br>
 *
 */
public class PortfolioActivity extends TopVipTitleActivity {

	/**
	 * Summary header; the scroll listener hides it once the list leaves its first row and shows it
	 * again when the list is back at the top.
	 */
	private LinearLayout toplayout;
	/**
	 * Container that hosts the current title view above szlistpull; initView and the tab listener
	 * swap the title.
	 */
	private CListView portfoliolist;
	/**
	 * Built in code rather than from the layout; mAdapter and mAdapter2 are swapped onto this one
	 * list.
	 */
	private ListView szlistpull;
	// 布局滑动选项卡
	private CJStockSlider buttonView;
	/**
	 * Backing lists handed to the adapters at construction, so they are cleared and appended in
	 * place and then notified, never reassigned; datas feeds mAdapter, datas2 feeds mAdapter2.
	 */
	private List<PortfolioInfo> datas = new ArrayList<PortfolioInfo>();
	private List<PortfolioInfo> datas2 = new ArrayList<PortfolioInfo>();
	private PortfolioListAdapter mAdapter;
	private Portfolio2ListAdapter mAdapter2;
	private CJCalendar cjCalendars;
	private RelativeLayout riqi;
	/**
	 * Reused to pass the date shown in tv_date to the calendar each time it opens.
	 */
	public Calendar c;
	/**
	 * 1-based page number of the last page requested; searchHandler resets it to 1 and each
	 * load-more adds one.
	 */
	private int pos = 1;
	/**
	 * "zhcc" while tab 0 is checked, "czls" for any other tab.
	 */
	private String flag = "zhcc";
	/**
	 * Written by searchHandler on the background thread and read in its handlerResult; the
	 * load-more task uses its own field of the same name instead.
	 */
	private ARResponse responseList;
	private ARResponse topResponse;
	/**
	 * Cleared after the first opening of the calendar; later openings also call setCell.
	 */
	private boolean first = true;
	/**
	 * True from the start of a load-more request until refreshCompleted, so one idle scroll event
	 * cannot start a second page request.
	 */
	private boolean isLoading = false;// 是否正在加载
	/**
	 * Loading row shown at the bottom of the list while a further page is being fetched.
	 */
	private View footer;
	private String userid;
	private View title;
	private View title2;
	// TOP
	private TextView mKssj;
	// top list
	private TextView mZzc;
	private TextView mCw;
	private TextView mSyl;
	private TextView mSzzs;
	private TextView mHszs;
	private String name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.portfolio);
		Intent intent = getIntent();
		userid = intent.getStringExtra("userid");
		name = intent.getStringExtra("name");
		tvTitle.setText(name);
		CJLog.e("ccqx", "userid" + userid);

		// findviews must run first because initView and setListener use the views it looks up; the
		// two downloads read userid, which is set just above.
		findviews();
		initView();
		initTopData();
		initListData();
		setListener();
	}

	private void findviews() {
		c = Calendar.getInstance();
		// top
		toplayout = (LinearLayout) findViewById(R.id.toplayout);
		portfoliolist = (CListView) findViewById(R.id.portfoliolist);
		cjCalendars = (CJCalendar) findViewById(R.id.cjCalendars);
		riqi = (RelativeLayout) findViewById(R.id.riqi);
		buttonView = (CJStockSlider) findViewById(R.id.portfolio_tabbutton);
		mKssj = (TextView) findViewById(R.id.portfolio_top_kssj);
		mZzc = (TextView) findViewById(R.id.portfolio_top_zzc);
		mCw = (TextView) findViewById(R.id.portfolio_top_cw);
		mSyl = (TextView) findViewById(R.id.portfolio_top_syl);
		mSzzs = (TextView) findViewById(R.id.portfolio_top_szzs);
		mHszs = (TextView) findViewById(R.id.portfolio_top_hszs);

	}

	private void initTopData() {
		// Shows a cancelable loading dialog while searchTopHandler fetches the header row.
		AsyncDownloadInfo zcif = new AsyncDownloadInfo(this, "正在加载，请稍后...",
				searchTopHandler);
		zcif.setShow(true);
		zcif.setCancelable(true);
		zcif.execute();
	}

	/**
	 * 
	 * 方法描述：获取列表数据<br>
	 * 输入参数：<br>
	 * 返回类型：void
	 */
	private void initListData() {
		// Reloads page 1 for the current flag; called on create, after a calendar pick and after
		// every tab switch.
		AsyncDownloadInfo zcif = new AsyncDownloadInfo(this, "正在加载，请稍后...",
				searchHandler);
		zcif.setShow(true);
		zcif.setCancelable(true);
		zcif.execute();

	}

	/**
	 * 
	 * 方法描述：参数初始化<br>
	 * 输入参数：<br>
	 * 返回类型：void
	 */
	private void initView() {
		// Tab 0 is checked at start so the tab matches the initial flag "zhcc" and mAdapter.
		buttonView.setChecked(0);
		// 实例化listview
		szlistpull = new ListView(this);
		// 分割线
		Drawable dr = getResources().getDrawable(R.drawable.list_divider);
		szlistpull.setDivider(dr);
		// 点击没有背景
		Drawable drs = getResources().getDrawable(R.drawable.none);
		szlistpull.setSelector(drs);
		szlistpull.setCacheColorHint(Color.rgb(200, 200, 200));
		// 隐藏滚动条
		szlistpull.setVerticalScrollBarEnabled(false);
		//title
		title = LayoutInflater.from(this).inflate(R.layout.portfoliotitle, null);
		title2= LayoutInflater.from(this).inflate(R.layout.portfolio2title, null);
		footer = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		// The footer is added before setAdapter and removed right after it; on older Android
		// releases a ListView only accepts footers added later if one was present when the adapter
		// was set, and the load-more code adds it again.
		szlistpull.addFooterView(footer);// 底部
		
		mAdapter = new PortfolioListAdapter(this, datas);
		szlistpull.setAdapter(mAdapter);
		mAdapter2 = new Portfolio2ListAdapter(this, datas2,name,userid);
		riqi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		szlistpull.removeFooterView(footer);

		szlistpull.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Taps on the loading footer are ignored.
				if (view == footer) {
					return;
				}
				// szlistpull has no header views, so position indexes directly into datas or
				// datas2.
				if (flag.equals("zhcc")) {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("code", datas.get(position).stockcode);
					intent.putExtra("name", datas.get(position).stockname);
					intent.setClass(PortfolioActivity.this,
							TransactionsHostActivity.class);
					startActivity(intent);

				} else {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("code", datas2.get(position).stockcode);
					intent.putExtra("name", datas2.get(position).stockname);
					intent.setClass(PortfolioActivity.this,
							TransactionsHostActivity.class);
					startActivity(intent);
				}
			}
		});

		// 添加滚动监听事件
		szlistpull.setOnScrollListener(new AbsListView.OnScrollListener() {
			/**
			 * "滑动状态改变时"调用 1.OnScrollListener.SCROLL_STATE_FLING
			 * //手指做了抛滑动作（手指离开屏幕前，用力滑了一下） 2.OnScrollListener.SCROLL_STATE_IDLE
			 * //停止滑动，静止状 3.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
			 * //手指对ListView有滑作 参数：第一个参数view即是ListView对象
			 */
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				System.out.println("onScrollStateChanged");

				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Runs only when scrolling stops; the header slides in at the first row and
					// slides out anywhere else.
					if (szlistpull.getFirstVisiblePosition() == 0) {
						if (toplayout.getVisibility() == View.GONE) {
							toplayout.setVisibility(View.VISIBLE);
							toplayout.setAnimation(AnimationUtils.loadAnimation(
									PortfolioActivity.this, R.anim.push_up_in2));
						}
					} else if (toplayout.getVisibility() == View.VISIBLE) {

						toplayout
								.setAnimation(AnimationUtils.loadAnimation(
										PortfolioActivity.this, R.anim.push_up_out2));
						toplayout.setVisibility(View.GONE);
					}

					// 当不滚动时
					// 判断是否滚到最后一行
					if (!isLoading) {
						if (szlistpull.getLastVisiblePosition() == szlistpull
								.getCount() - 1) {
							isLoading = true;
							// 加载更多功能的代码
							new AsyncTask<Void, Void, Void>() {
								private ARResponse responseList;

								@Override
								protected Void doInBackground(Void... params) {
									// The page is advanced before the request and stepped back in
									// onPostExecute on an empty or failed page; e.g. with pos 1
									// the request asks for page 2, and if it returns 0 rows pos
									// goes back to 1.
									pos++;
									if (flag.equals("zhcc")) {
										ARRequest arRequest = new ARRequest();
										arRequest.setParam("userid", userid);
										arRequest.setParam("count", 15);
										arRequest.setParam("page", pos);
										// Same 15-row page and date parameters as searchHandler,
										// but with the incremented page.
										arRequest.setParam("date", getdate());
										responseList = PortfolioManager
												.datelistPosition(
														PortfolioActivity.this,
														arRequest);
											
									} else {
										ARRequest arRequest = new ARRequest();
										arRequest.setParam("userid", userid);
										arRequest.setParam("date", getdate());
										arRequest.setParam("count", 15);
										arRequest.setParam("page", pos);
										responseList = PortfolioManager
												.dateczPosition(
														PortfolioActivity.this,
														arRequest);
									}
									return null;
								}

								@Override
								protected void onPostExecute(Void result) {
									// An error number of 0 means success; rows are appended to the
									// active list rather than replacing it, so pages accumulate.
									if (responseList.getErroNo() == 0) {
										if (responseList.getRowNum() != 0) {

										

											while (responseList.next()) {
												if (flag.equals("zhcc")) {
													String stock_code = responseList.getValue("stock_code");
													String stock_name = responseList
															.getValue("stock_name");
													responseList
															.getValue("chage");
													
													String change_percent = responseList
															.getValue("change_percent")
															+ "%";
													String stock_share = responseList
															.getValue("stock_share");
													responseList
															.getValue("available_share");
													String cost = responseList
															.getValue("cost");
													responseList
															.getValue("hqzjcj");
													String zhanbi = "";
													// The proportion is formatted with
													// StringUtil.getUnitDouble2 plus "%" only when it is
													// non-empty; an empty value stays "".
													if (!responseList.getValue("proportion").equals("")) {
														zhanbi = StringUtil.getUnitDouble2(responseList
																.getValue("proportion"))
																+ "%";
													}
												
													// Holdings rows fill name, code, cost, share,
													// proportion and change percent; the
													// transaction-only slots stay empty.
													PortfolioInfo r = new PortfolioInfo(
															stock_name,
															stock_code, cost, stock_share,
															zhanbi, change_percent, "",
															"","","","");
													datas.add(r);
												} else {
												
												
													responseList
															.getValue("transaction_date");
													responseList
															.getValue("transaction_time");
													String stock_code = responseList
															.getValue("stock_code");
													String stock_name = responseList
															.getValue("hqzqjc");
													String transaction_share = responseList
															.getValue("transaction_share");
													String transaction_price = responseList
															.getValue("transaction_price");
													String entrust_direction = responseList
															.getValue("entrust_direction");
													responseList
															.getValue("hqzjcj");
													responseList
															.getValue("is_free_stock");
													String stockid = responseList
															.getValue("order_id");
													String date = responseList
															.getValue("transaction_date");
													String time = responseList
															.getValue("transaction_time");
													// Transaction rows take the name from "hqzqjc", use
													// "order_id" as the id and turn the time with
													// DateUtil.StrToString2.
													PortfolioInfo r = new PortfolioInfo(
															stock_name, stock_code, "",
															transaction_share, "", "",
															transaction_price,
															entrust_direction,
															stockid,
															date ,
															DateUtil.StrToString2(time));
													datas2.add(r);
												}
												
											}
											// Only the adapter matching the current flag is told
											// about the new rows.
											if (flag.equals("zhcc")) {
												mAdapter.notifyDataSetChanged();
											
											} else {
												mAdapter2.notifyDataSetChanged();
											
											}
										} else {
										
											// 没有更多内容加载
											pos = pos - 1;
											Toast.makeText(getBaseContext(),
													"无更多数据", Toast.LENGTH_SHORT)
													.show();
										}
										
									} else {
										
										pos = pos - 1;
									}
									// 加载完后调用
									refreshCompleted();
								}
							}.execute();

							// 加载时显示footer
							if (szlistpull.getFooterViewsCount() == 0) {
								szlistpull.addFooterView(footer);
								if (szlistpull.getFirstVisiblePosition() != 0) {
									szlistpull.setSelection(view.getCount());
								}
							}
						}
					}

					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

					break;
				}

			}

			/**
			 * 滚动时一直回调，直到停止滚动时才停止回调。 单击时回调一次。 参数： firstVisibleItem:当前能看见的第一个列表项ID（从0开始）
			 * visibleItemCount：当前能看见的列表项个数（小半个也算） totalItemCount：列表项共数
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// Initial state is the holdings title over szlistpull.
		portfoliolist.removeAllViews();
		portfoliolist.setTitle(title);
		portfoliolist.setListView(szlistpull);

	}

	/**
	 * Ends a load: clears isLoading and removes the footer if present; searchHandler also calls it
	 * after a successful reload.
	 */
	public void refreshCompleted() {
		isLoading = false;
		if (szlistpull.getFooterViewsCount() > 0) {
			szlistpull.removeFooterView(footer);
		}
	}

	private void setListener() {
		// 日期选择监听
		cjCalendars.setCalendarClick(new CalendarClick() {

			@Override
			public String calendarClick(String time) {
				// Hides the calendar panel, writes the picked date into tv_date in
				// DateUtil.StrToString form, and reloads page 1 for that date, which getdate reads
				// back.
				riqi.setVisibility(View.GONE);
				System.out.println("这里是传出来的时间--->" + time);
				tv_date.setText(DateUtil.StrToString(time));

				initListData();
				return null;
			}
		});

		buttonView
				.setOnItemCheckedListener(new CJToolBar.OnItemCheckedListener() {

					@Override
					public boolean onCheck(View v, int checkIndex) {
						System.out.println(checkIndex);
						// A tab switch sets flag, swaps in the matching adapter and title view,
						// and then reloads page 1; the footer is added around setAdapter for the
						// same reason as in initView.
						if (checkIndex == 0) {
							flag = "zhcc";
							szlistpull.addFooterView(footer);
							szlistpull.setAdapter(mAdapter);
							szlistpull.removeFooterView(footer);
							portfoliolist.removeView(title2);
							portfoliolist.setTitle(title);

						} else {
							flag = "czls";
							szlistpull.addFooterView(footer);
							szlistpull.setAdapter(mAdapter2);
							szlistpull.removeFooterView(footer);
							portfoliolist.removeView(title);
							portfoliolist.setTitle(title2);
							
						}
						initListData();
						return false;
					}
				});

	}



	/**
	 * Full reload of the list; doInBackground fetches page 1 and handlerResult rebuilds the active
	 * list on the UI thread.
	 */
	private DownloadHandler<String> searchHandler = new DownloadHandler<String>() {

		@Override
		public String doInBackground(String... params) {
			// A reload always restarts paging at page 1, so a later load-more asks for page 2.
			pos=1;
		if (flag.equals("zhcc")) {
				ARRequest arRequest = new ARRequest();
				arRequest.setParam("userid", userid);
				arRequest.setParam("count", 15);
				arRequest.setParam("page", pos);
				arRequest.setParam("date", getdate());
 				responseList = PortfolioManager.datelistPosition(PortfolioActivity.this, arRequest);
			} else {
				ARRequest arRequest = new ARRequest();
				arRequest.setParam("userid", userid);
				arRequest.setParam("date", getdate());
				arRequest.setParam("count", 15);
				arRequest.setParam("page", pos);
				responseList = PortfolioManager.dateczPosition(PortfolioActivity.this, arRequest);
			}
			CJLog.e("ccqx", responseList.toString());

			return null;
		}

		@Override
		public void handlerResult(String result) {
			// On success the active list is cleared and refilled with page 1; on error the server
			// message is shown and the list is left unchanged.
			if (responseList.getErroNo() == 0) {
				if (flag.equals("zhcc")) {
					datas.clear();
				} else {
					datas2.clear();
				}
				while (responseList.next()) {
					if (flag.equals("zhcc")) {
						String stock_code = responseList.getValue("stock_code");
						String stock_name = responseList
								.getValue("stock_name");
						responseList.getValue("chage");
						String change_percent = responseList
								.getValue("change_percent") + "%";
						String stock_share = responseList
								.getValue("stock_share");
						responseList
								.getValue("available_share");
						String cost = responseList.getValue("cost");
						responseList.getValue("hqzjcj");
						// Here the proportion is passed unformatted as received.
						String zhanbi = responseList.getValue("proportion");
						PortfolioInfo r = new PortfolioInfo(stock_name,
								stock_code, cost, stock_share, zhanbi,
								change_percent, "", "","","","");
						datas.add(r);
					} else {

						responseList
								.getValue("transaction_date");
						responseList
								.getValue("transaction_time");
						String stock_code = responseList
								.getValue("stock_code");
						String stock_name = responseList.getValue("hqzqjc");
						String transaction_share = responseList
								.getValue("transaction_share");
						String transaction_price = responseList
								.getValue("transaction_price");
						String entrust_direction = responseList
								.getValue("entrust_direction");
						responseList.getValue("hqzjcj");
						responseList
								.getValue("is_free_stock");
						String stockid = responseList.getValue("order_id");
						String date = responseList.getValue("transaction_date");
						String time = responseList.getValue("transaction_time");
						PortfolioInfo r = new PortfolioInfo(stock_name,
								stock_code, "", transaction_share, "", "",
								transaction_price, entrust_direction, stockid,
								date, DateUtil.StrToString2(time));
						datas2.add(r);
					}

				}
				if (flag.equals("zhcc")) {
					mAdapter.notifyDataSetChanged();
				} else {
					mAdapter2.notifyDataSetChanged();
				}
				// Clears isLoading and removes any footer after the list has been replaced.
				refreshCompleted();
			} else {

				creatToast(responseList.getErrorMsg());
			}

		}

	};
	/**
	 * Fetches the summary header for userid; only the first returned row is used.
	 */
	private DownloadHandler<String> searchTopHandler = new DownloadHandler<String>() {

		@Override
		public String doInBackground(String... params) {
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", userid);
			topResponse = PortfolioManager.getTZZHTOP(PortfolioActivity.this,
					arRequest);
			CJLog.e("ccqx", topResponse.toString());
			return null;
		}

		@Override
		public void handlerResult(String result) {
			if (topResponse.getErroNo() == 0) {

				while (topResponse.next()) {
					String kssj = topResponse.getValue("create_date");
					String zzc = topResponse.getValue("total_asset");
					String cw = topResponse.getValue("hold_rate");
					String Syl = topResponse.getValue("yield_rate");
					String szzs = topResponse.getValue("sz_index");
					String hszs = topResponse.getValue("hs_300_index");
					mKssj.setText(kssj);
					// Total assets go through StringUtil.getUnitDouble; the rate and index fields
					// get a "%" suffix.
					mZzc.setText(StringUtil.getUnitDouble(zzc));
					mCw.setText(cw + "%");
					mSyl.setText(Syl + "%");
					mSzzs.setText(szzs + "%");
					mHszs.setText(hszs + "%");
					// Colours the yield and both index changes by sign.
					hasNegative(mSyl);
					hasNegative(mSzzs);
					hasNegative(mHszs);
					break;
				}
			} else {

				creatToast(topResponse.getErrorMsg());
			}

		}

	};

	@Override
	protected void initialTopViews() {
		btnBack.setText(" 返回");

		tvTitle.setText(" 投资组合");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Reacts only to the first back press (repeat count 0): an open calendar panel is closed,
		// otherwise the activity finishes.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {

			if (riqi.getVisibility() == View.VISIBLE) {

				riqi.setVisibility(View.GONE);
			} else {
				PortfolioActivity.this.finish();

			}
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// The on-screen back button follows the same rule: close the calendar panel if open,
			// else finish.
			if (riqi.getVisibility() == View.VISIBLE) {

				riqi.setVisibility(View.GONE);
			} else {
				finish();

			}
			break;
		case R.id.tv_date:
			// Opening the panel parses tv_date as yyyy-MM-dd and seeds the calendar with that
			// date; tapping again while open closes it.
			if (riqi.getVisibility() == View.GONE) {
				riqi.setVisibility(View.VISIBLE);

				Date d = DateUtil.convertDate(tv_date.getText().toString(),
						"yyyy-MM-dd");

				c.setTime(d);
				cjCalendars.setday(d, c);
				if (!first) {
					cjCalendars.setCell();
				}
				if (first) {
					first = false;
				}
			} else {
				riqi.setVisibility(View.GONE);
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
	/**
	 * Converts the displayed date with DateUtil.StrToString3 into the form sent as the "date"
	 * request parameter.
	 */
	private String getdate(){
		return DateUtil.StrToString3(tv_date.getText().toString());
	}
	
	/**
	 * Text containing "-" is coloured cgreen and other text cred; e.g. "-1.2%" turns green and
	 * "3.5%" red.
	 */
	private void hasNegative(TextView tv){
		
		if ((tv != null) && (tv.getText() != null)) {
			if(tv.getText().toString().contains("-")){
				tv.setTextColor(getResources().getColor(R.color.cgreen));
			}else{
				tv.setTextColor(getResources().getColor(R.color.cred));
			}
		}
	}
	
	 /**
	  * Forwards pause and resume to both analytics agents alongside the activity lifecycle.
	  */
	 @Override
		public void onPause() {
	 		super.onPause();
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
