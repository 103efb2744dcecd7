/*
 * Shows a paged ranking of simulated-trading returns, lets the user switch between total, daily,
 * weekly and monthly rankings from a popup menu, and shows the user's own rank in a separate
 * panel. The first page is loaded through rankingListHandler by AsyncDownloadInfo, while
 * pull-to-refresh and load-more use inline AsyncTasks that send the same FriendsManager ranking
 * request. All three loaders write into the shared rdatas list and the pos page counter. After
 * each list load, UpdateRank starts two more requests: one fills the own-rank panel, and one
 * stores rank numbers in AccountInfo and broadcasts HIPPO_SERVICE_REFRESHINFO. A receiver reloads
 * the first page when HIPPO_SERVICE_RANKREFRESH arrives and the network is available.
 */
package hcdl.Stock.SimulationStock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.adapter.RankingAdapter;
import hcdl.Stock.SimulationStock.buz.FriendsManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.RankingInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.tools.HttpTool;
import hcdl.Stock.SimulationStock.util.StringUtil;
import hcdl.Stock.SimulationStock.view.CListView;
import hcdl.Stock.SimulationStock.view.RefreshListView;
import hcdl.Stock.SimulationStock.view.RefreshListView.IOnLoadMoreListener;
import hcdl.Stock.SimulationStock.view.RefreshListView.IOnRefreshListener;

import java.util.ArrayList;

public class RankingActivity extends TopTitleActivity implements
		OnClickListener {
	
	/**
	 * Built over rdatas in iniData, before any fetch is started, and refreshed with the same list
	 * after each load.
	 */
	private RankingAdapter radapter;
	
	private ImageView my_flagimg;
	private TextView my_flagtxt;
	private TextView my_infotxt;
	private TextView my_name;
	private TextView my_sy;
	private TextView my_zc;
	private TextView my_cw;
	private LinearLayout myranklayout;
	private LinearLayout rtitlelayout;

	/**
	 * crankingList comes from the layout, while rankingList is built in code and placed inside it
	 * by iniData, with title as its header.
	 */
	private CListView crankingList;
	private RefreshListView rankingList;
	/**
	 * Header row holding the period selector; the popup is first constructed around it and then
	 * given headMenu as its content.
	 */
	private View title;
    private View headMenu;
	private TextView rtitle_sy;
	private TextView ranking_search_btn;
	
	private PopupWindow pwHeadMenu;

	/**
	 * Rows shared by all three loaders: first-page loads clear it and reset pos to 1, while
	 * load-more appends to it.
	 */
	private ArrayList<RankingInfo> rdatas = new ArrayList<RankingInfo>();
	
	/**
	 * Period code sent as "flag" to both the list and own-rank requests; from the menu labels, "4"
	 * is total, "1" daily, "2" weekly and "3" monthly, so the start value matches the default
	 * total view.
	 */
	private String isflag = "4";
	/**
	 * Sent as "type" and "content" with every list request; nothing in this class reassigns them,
	 * so their start values are always sent.
	 */
	private String searchflag = "0";
	private String SearchText = "";
	/**
	 * 1-based number of the last page loaded. Load-more raises it before its request and lowers it
	 * again on an error or an empty page, so the next attempt asks for the same page: after a
	 * first load pos is 1, load-more asks for page 2, and an empty reply puts pos back to 1.
	 */
	private int pos = 1;// 页数
	/**
	 * Sent after updaterankHandler has stored the rank numbers in AccountInfo.
	 */
	public static final String HIPPO_SERVICE_REFRESHINFO = "hcdl.stock.refreshinfo3";
	/**
	 * The only action the receiver registered in onCreate reacts to.
	 */
	public static final String HIPPO_SERVICE_RANKREFRESH = "hcdl.stock.rankrefresh";
	private MyReceiver mReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking);
		// The receiver is registered here and unregistered in onDestroy, so it lives exactly as
		// long as the activity.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(HIPPO_SERVICE_RANKREFRESH);
		mReceiver = new MyReceiver();
		registerReceiver(mReceiver, mFilter);
		// The order matters: initHeadMenu needs title, rtitlelayout and rtitle_sy from initViews;
		// iniData needs rankingList; and the first load needs the adapter and listeners to be in
		// place.
		initViews();
		initHeadMenu();
		iniData();
		rankingList.initDate();
		initData(isflag);
	}

	private void initViews() {
		my_flagimg = (ImageView) findViewById(R.id.my_flagimg);
		my_flagtxt = (TextView) findViewById(R.id.my_flagtxt);
		my_infotxt = (TextView) findViewById(R.id.my_infotxt);
		my_name = (TextView) findViewById(R.id.my_name);
		my_sy = (TextView) findViewById(R.id.my_sy);
		my_zc = (TextView) findViewById(R.id.my_zc);
		my_cw = (TextView) findViewById(R.id.my_cw);
		myranklayout = (LinearLayout) findViewById(R.id.myranklayout);
		
		// Tapping the own-rank panel opens PersonInfoActivity for the logged-in user, using the
		// nick and userId held in AccountInfo.
		myranklayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(RankingActivity.this,PersonInfoActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("name", AccountInfo.nick);
				intent.putExtra("userid", AccountInfo.userId);
				startActivity(intent);
			}
		});
		
		crankingList = (CListView) findViewById(R.id.ranking_list);
		// The list is built with the application context and styled by hand, because it does not
		// come from a layout.
		rankingList = new RefreshListView(getApplicationContext());
		
		Drawable dr = getResources().getDrawable(R.drawable.list_divider);
		rankingList.setDivider(dr);
		rankingList.setBackgroundResource(R.drawable.defaultbgd);
		Drawable drs = getResources().getDrawable(R.drawable.none);
		rankingList.setSelector(drs);
		
		// A zero cache color hint is transparent, so the list background drawable stays visible
		// while scrolling.
		rankingList.setCacheColorHint(0);
		rankingList.setVerticalScrollBarEnabled(false);
		// Inflated without a parent; iniData later hands it to crankingList.setTitle.
		title = LayoutInflater.from(this).inflate(
				R.layout.rlistheader_item, null);
		
		rtitlelayout = (LinearLayout) title.findViewById(R.id.rtitlelayout);
		// The search button is in the activity layout, not in the header, so it is looked up on
		// the activity.
		ranking_search_btn = (TextView) findViewById(R.id.ranking_search_btn);
		ranking_search_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(RankingActivity.this,RankingSearchActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		rtitle_sy = (TextView) title.findViewById(R.id.rtitle_sy);
		// Tapping the header gives it the corner background and shows the menu under rtitle_sy,
		// shifted 50 px to the left; the dismiss listener set in initHeadMenu restores corner_nor.
		rtitlelayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rtitlelayout.setBackgroundResource(R.drawable.corner);
				pwHeadMenu.showAsDropDown(rtitle_sy, -50, 0);
			}
		});
	}

	/** 隐藏布局 */
	private void hidePopupWindow() {
		// Does nothing when the popup was never created or is already hidden.
		if (pwHeadMenu != null && pwHeadMenu.isShowing()) {
			pwHeadMenu.dismiss();
		}
	}
	
	/** 初始化标题菜单的布局 */
	private void initHeadMenu() {
		headMenu = LayoutInflater.from(this).inflate(R.layout.head_menu, null);
		// The fourth argument makes the popup focusable; together with outside touch and a
		// background drawable, a tap outside the popup dismisses it.
		pwHeadMenu = new PopupWindow(title, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		pwHeadMenu.setContentView(headMenu);
		pwHeadMenu.setTouchable(true);
		pwHeadMenu.setOutsideTouchable(true);
		pwHeadMenu.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				rtitlelayout.setBackgroundResource(R.drawable.corner_nor);
			}
		});
		pwHeadMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.selectbgd2));

		TextView tvHeadMenuItem1 = (TextView) headMenu.findViewById(R.id.tv_head_menu_item1);
		TextView tvHeadMenuItem11 = (TextView) headMenu.findViewById(R.id.tv_head_menu_item11);
		TextView tvHeadMenuItem2 = (TextView) headMenu.findViewById(R.id.tv_head_menu_item2);
		TextView tvHeadMenuItem3 = (TextView) headMenu.findViewById(R.id.tv_head_menu_item3);
		// Each menu item sets the header label and hides the popup, then reloads only if the
		// period actually changes: while isflag is "4", tapping the total item just closes the
		// menu.
		tvHeadMenuItem1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rtitle_sy.setText("总收益");
				hidePopupWindow();
				if(!isflag.equals("4")){
					isflag = "4";
					rankingList.initDate();
					initData(isflag);
				}
			}
		});
		tvHeadMenuItem2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rtitle_sy.setText("周收益");
				hidePopupWindow();
				if(!isflag.equals("2")){
					isflag = "2";
					rankingList.initDate();
					initData(isflag);
				}
			}
		});
		tvHeadMenuItem3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rtitle_sy.setText("月收益");
				hidePopupWindow();
				if(!isflag.equals("3")){
					isflag = "3";
					rankingList.initDate();
					initData(isflag);
				}
			}
		});
		tvHeadMenuItem11.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rtitle_sy.setText("日收益");
				hidePopupWindow();
				if(!isflag.equals("1")){
					isflag = "1";
					rankingList.initDate();
					initData(isflag);
				}
			}
		});
	}

	/**
	 * The flag becomes params[0] in rankingListHandler.doInBackground, and the result comes back
	 * in its handlerResult.
	 */
	private void initData(String flag) {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...",
				rankingListHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute(flag);
	}

	/**
	 * Binds the adapter, installs the refresh and load-more listeners, and puts the list into its
	 * container.
	 */
	private void iniData() {

		radapter = new RankingAdapter(RankingActivity.this, rdatas);
		rankingList.setAdapter(radapter);
		rankingList.setOnRefreshListener(new IOnRefreshListener() {
			@Override
			public void OnRefresh() {
				// A refresh always asks again for page 1 with 20 rows; isflag and the search
				// fields are read on the worker thread when the request is built.
				new AsyncTask<Void, Void, ARResponse>() {
					@Override
					protected ARResponse doInBackground(Void... params) {
						ARResponse responseList = new ARResponse();
						ARRequest arRequest = new ARRequest();
						arRequest.setParam("flag", isflag);
						arRequest.setParam("count", 20);
						arRequest.setParam("page", 1);
						arRequest.setParam("type", searchflag);
						arRequest.setParam("content", SearchText);
						responseList = FriendsManager.getRankingList(
								RankingActivity.this, arRequest);
						return responseList;
					}

					@Override
					protected void onPostExecute(ARResponse responseList) {
						// On success rdatas is replaced and pos goes back to 1; on failure the old
						// rows stay and the server's error message is shown. Both branches end the
						// refresh and load-more indicators.
						if (responseList.getErroNo() == 0) {
							rdatas.clear();
							pos = 1;
							while (responseList.next()) {
								String user_id = responseList
										.getValue("user_id");
								String s_name = responseList.getValue("name");
								String s_userlevel_id = responseList
										.getValue("level_id");
								String curr_order = responseList
										.getValue("curr_order");
								String yield_rate = StringUtil.getUnitDouble2(responseList
										.getValue("yield_rate"));
								String total_asset = responseList
										.getValue("total_asset");
								String current_hold = StringUtil
										.getUnitDouble2(responseList.getValue("current_hold"));

								RankingInfo r = new RankingInfo(user_id,
										s_name, s_userlevel_id, "", total_asset, yield_rate, current_hold, curr_order, "", "", "");
								rdatas.add(r);
							}
							if (radapter != null) {
								radapter.refreshData(rdatas);
							}
							rankingList.onRefreshComplete();
							rankingList.onLoadMoreComplete(false);
						} else {
							rankingList.onRefreshComplete();
							rankingList.onLoadMoreComplete(false);
							Toast.makeText(RankingActivity.this,
									responseList.getErrorMsg(),
									Toast.LENGTH_SHORT).show();
						}
						if (radapter != null) {
							// Fewer than 20 rows, the page size sent as "count", means there is
							// less than one full page, so the loading footer is turned off: 13
							// rows gives SetLoadingView(false). rdatas holds all loaded pages, so
							// after a full first page the size never drops below 20 until the next
							// first-page load.
							if (rdatas.size() < 20) {
								rankingList.SetLoadingView(false);
							} else {
								rankingList.SetLoadingView(true);
							}
						}
						// Runs after every refresh, whether it succeeded or failed.
						UpdateRank();
					}
				}.execute();

			}
		});

		rankingList.setOnLoadMoreListener(new IOnLoadMoreListener() {
			@Override
			public void OnLoadMore() {
				new AsyncTask<Void, Void, ARResponse>() {

					@Override
					protected ARResponse doInBackground(Void... params) {
						// The counter is raised on the worker thread, before the request reads it.
						pos = pos + 1;
						ARResponse responseList = new ARResponse();
						ARRequest arRequest = new ARRequest();
						arRequest.setParam("flag", isflag);
						arRequest.setParam("count", 20);
						arRequest.setParam("page", pos);
						arRequest.setParam("type", searchflag);
						arRequest.setParam("content", SearchText);
						responseList = FriendsManager.getRankingList(
								RankingActivity.this, arRequest);
						return responseList;
					}

					@Override
					protected void onPostExecute(ARResponse responseList) {
						if (responseList.getErroNo() == 0) {
							// Zero rows means no page exists past the end; this is the only call
							// that passes true to onLoadMoreComplete.
							if (responseList.getRowNum() != 0) {
								// The rows of the page just fetched are added after the rows
								// shown.
								while (responseList.next()) {
									String user_id = responseList
											.getValue("user_id");
									String s_name = responseList
											.getValue("name");
									String s_userlevel_id = responseList
											.getValue("level_id");
									String curr_order = responseList
											.getValue("curr_order");
									String yield_rate = StringUtil.getUnitDouble2(responseList
											.getValue("yield_rate"));
									String total_asset = responseList
											.getValue("total_asset");
									String current_hold = StringUtil
											.getUnitDouble2(responseList.getValue("current_hold"));

									RankingInfo r = new RankingInfo(user_id,
											s_name, s_userlevel_id, "",
											total_asset, yield_rate, current_hold,
											curr_order, "", "", "");
									rdatas.add(r);
								}
								if (radapter != null) {
									radapter.refreshData(rdatas);
								}
								rankingList.onLoadMoreComplete(false);
							} else {
								pos = pos - 1;
								Toast.makeText(RankingActivity.this, "无更多数据！",
										Toast.LENGTH_SHORT).show();
								rankingList.onLoadMoreComplete(true);
							}
						} else {
							// Rolled back so the next load-more asks for the same page again.
							pos = pos - 1;
							Toast.makeText(RankingActivity.this,
									responseList.getErrorMsg(),
									Toast.LENGTH_SHORT).show();
							rankingList.onLoadMoreComplete(false);
						}
						if (radapter != null) {
							if (rdatas.size() < 20) {
								rankingList.SetLoadingView(false);
							} else {
								rankingList.SetLoadingView(true);
							}
						}
						UpdateRank();
					}
				}.execute();
			}
		});

		// Indicators are reset before the list is placed in the container: the container is
		// cleared first, then given the header and the list.
		rankingList.onRefreshComplete();
		rankingList.onLoadMoreComplete(false);
		crankingList.removeAllViews();
		crankingList.setTitle(title);
		crankingList.setListView(rankingList);
	}

	/**
	 * Starts two independent requests with no order between them; neither handler's doInBackground
	 * reads params, so execute() is called without arguments.
	 */
	private void UpdateRank() {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...",
				updaterankHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();

		AsyncDownloadInfo sdi = new AsyncDownloadInfo(this, "正在加载，请稍后...",
				myRankHandler);
		sdi.setShow(false);
		sdi.setCancelable(true);
		sdi.execute();
	}

	/**
	 * First-page loader used by onCreate, the menu items and the receiver; its handlerResult does
	 * the same work as the refresh callback.
	 */
	private DownloadHandler<ARResponse> rankingListHandler = new DownloadHandler<ARResponse>() {
		@Override
		public void handlerResult(ARResponse responseList) {
			if (responseList.getErroNo() == 0) {
				rdatas.clear();
				pos = 1;
				while (responseList.next()) {
					String user_id = responseList.getValue("user_id");
					String s_name = responseList.getValue("name");
					String s_userlevel_id = responseList.getValue("level_id");
					String curr_order = responseList.getValue("curr_order");
					String yield_rate = StringUtil.getUnitDouble2(responseList
							.getValue("yield_rate"));
					String total_asset = responseList.getValue("total_asset");
					String current_hold = StringUtil.getUnitDouble2(responseList
							.getValue("current_hold"));

					RankingInfo r = new RankingInfo(user_id, s_name,
							s_userlevel_id, "", total_asset, yield_rate, current_hold,
							curr_order, "", "", "");
					rdatas.add(r);
				}
				if (radapter != null) {
					radapter.refreshData(rdatas);
				}
				rankingList.onRefreshComplete();
				rankingList.onLoadMoreComplete(false);
			} else {
				rankingList.onRefreshComplete();
				rankingList.onLoadMoreComplete(false);
				Toast.makeText(RankingActivity.this,
						responseList.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
			if (radapter != null) {
				if (rdatas.size() < 20) {
					rankingList.SetLoadingView(false);
				} else {
					rankingList.SetLoadingView(true);
				}
			}
			UpdateRank();
		}

		@Override
		public ARResponse doInBackground(String... params) {
			// The request uses the flag passed to initData rather than the field, although every
			// caller shown passes isflag.
			String flag = params[0];
			ARResponse responseList = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("flag", flag);
			arRequest.setParam("count", 20);
			arRequest.setParam("page", 1);
			arRequest.setParam("type", searchflag);
			arRequest.setParam("content", SearchText);
			responseList = FriendsManager.getRankingList(
					RankingActivity.this, arRequest);
			return responseList;
		}
	};

	/**
	 * Fetches the user's own row for the current isflag and shows it in the panel above the list.
	 */
	private DownloadHandler<ARResponse> myRankHandler = new DownloadHandler<ARResponse>() {
		@Override
		public void handlerResult(ARResponse responseList) {
			if (responseList.getErroNo() == 0) {
				if (responseList.next()) {
					String s_name = responseList.getValue("name");
					String curr_order = responseList.getValue("curr_order");
					String yield_rate = StringUtil.getUnitDouble2(responseList
							.getValue("yield_rate"));
					String total_asset = responseList.getValue("total_asset");
					String current_hold = StringUtil.getUnitDouble2(responseList
							.getValue("current_hold"));

					// Ranks 1 to 3 show a medal image and hide the text; any other rank shows as
					// text with a leading space, so "12" becomes " 12".
					if (curr_order.equals("1")) {
						my_flagimg.setVisibility(View.VISIBLE);
						my_flagtxt.setVisibility(View.INVISIBLE);

						my_flagimg.setImageResource(R.drawable.one);
					} else if (curr_order.equals("2")) {
						my_flagimg.setVisibility(View.VISIBLE);
						my_flagtxt.setVisibility(View.INVISIBLE);

						my_flagimg.setImageResource(R.drawable.two);
					} else if (curr_order.equals("3")) {
						my_flagimg.setVisibility(View.VISIBLE);
						my_flagtxt.setVisibility(View.INVISIBLE);

						my_flagimg.setImageResource(R.drawable.three);
					} else {
						my_flagimg.setVisibility(View.INVISIBLE);
						my_flagtxt.setVisibility(View.VISIBLE);
						my_flagtxt.setText(" "+curr_order);
					}
					my_name.setText(s_name);
					// The color follows the formatted rate: a leading "-" gives dark green,
					// exactly "0.00" gives grey, and anything else gives orange-red, so "-1.25" is
					// green and "3.10" is orange-red.
					if (yield_rate.length() > 0
							&& yield_rate.substring(0, 1).equals("-")) {
						my_sy.setTextColor(Color.rgb(38, 115, 8)); // 深绿
					} else if (yield_rate.equals("0.00")) {
						my_sy.setTextColor(Color.rgb(122, 122, 122)); // 灰色
					} else {
						my_sy.setTextColor(Color.rgb(226, 90, 103)); // 橘红
					}
					my_sy.setText(yield_rate + "%");
					// The server value is shown with a 万 suffix, and no scaling is done here.
					my_zc.setText(total_asset + "万");
					my_cw.setText(current_hold + "%");
					myranklayout.setVisibility(View.VISIBLE);
					my_infotxt.setVisibility(View.VISIBLE);
				} else {
					// The panel and its caption are hidden both when no row comes back and when
					// the request fails.
					myranklayout.setVisibility(View.GONE);
					my_infotxt.setVisibility(View.GONE);
				}
			} else {
				myranklayout.setVisibility(View.GONE);
				my_infotxt.setVisibility(View.GONE);
			}
		}

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse responseList = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			arRequest.setParam("flag", isflag);
			responseList = FriendsManager.getMyRanking(RankingActivity.this,
					arRequest);
			return responseList;
		}
	};

	/**
	 * Copies the user's total, weekly and monthly ranks into static AccountInfo fields; on an
	 * error or an empty reply nothing is changed and no broadcast is sent.
	 */
	private DownloadHandler<ARResponse> updaterankHandler = new DownloadHandler<ARResponse>() {
		@Override
		public void handlerResult(ARResponse responseUpdate) {
			if (responseUpdate.getErroNo() == 0) {
				if (responseUpdate.next()) {
					// total_ranking is stored in yearno.
					String year = responseUpdate.getValue("total_ranking");
					String week = responseUpdate.getValue("week_ranking");
					String month = responseUpdate.getValue("month_ranking");
					AccountInfo.weekno = week;
					AccountInfo.yearno = year;
					AccountInfo.monthno = month;
					// Sent only after all three fields are set, so receivers read the new values.
					Intent i = new Intent(HIPPO_SERVICE_REFRESHINFO);
					sendBroadcast(i);
				}
			}
		}

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse responseUpdate = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			responseUpdate = FriendsManager.getUserRank(RankingActivity.this,
					arRequest);
			return responseUpdate;
		}
	};

	@Override
	public void onClick(View v) {
		// Only btn_back is handled, and it closes the activity; clicks on any other view are
		// ignored.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reloads the first page of the current period when the network is enabled and keeps the shown
	 * rows otherwise. Unlike the menu items, it does not call rankingList.initDate first.
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (HIPPO_SERVICE_RANKREFRESH.equals(intent.getAction())) {
				if(HttpTool.isNetEnable()){
					initData(isflag);
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		if (mReceiver != null) {
			// The receiver registered in onCreate is removed here so it does not outlive the
			// activity.
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Both analytics sessions are paused here and resumed in onResume, as pairs.
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		// Set on every resume, not only when the activity is created.
		AccountInfo.pagecount = "2";
	}

	@Override
	protected void initialTopViews() {
		btnRefresh.setVisibility(View.GONE);
		// The save button is made INVISIBLE, so it keeps its space in the title bar, while the
		// other three buttons are removed with GONE.
		btnSave.setVisibility(View.INVISIBLE);
		btnSearch.setVisibility(View.GONE);
		tvCode.setVisibility(View.GONE);

		tvTitle.setText("排名");
	}
}
