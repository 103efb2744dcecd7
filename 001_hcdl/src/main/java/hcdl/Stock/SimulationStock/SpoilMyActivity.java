/*
 * Shows the signed-in user's contest summary (avatar, level badge, prize total, ranks and score)
 * above a pull-to-refresh list that is switched by three tabs: the user's own weekly results, or a
 * leaderboard of the week's or the month's fastest risers. A tab check goes through onCheck, which
 * sets flag and starts an AsyncDownloadInfo. Its handler fetches page 1 in doInBackground, then in
 * handlerResult fills sdatas or rdatas, builds a new adapter and header, and installs refresh and
 * load-more listeners on the one shared rankingList. Those listeners read flag and the shared page
 * counter pos later, so every first-page load resets pos to 1. A broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, repaints the summary from the static AccountInfo fields,
 * or blanks the screen and both lists on logout.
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
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.ImageLoader.AsyncImageLoader;
import hcdl.Stock.SimulationStock.buz.SpoilManager;
import hcdl.Stock.SimulationStock.buz.UserInfoManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.RankingInfo;
import hcdl.Stock.SimulationStock.model.SpoilInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.StringUtil;
import hcdl.Stock.SimulationStock.view.CJStockSlider;
import hcdl.Stock.SimulationStock.view.CJToolBar;
import hcdl.Stock.SimulationStock.view.CListView;
import hcdl.Stock.SimulationStock.view.RefreshListView;

import java.util.ArrayList;

/**
 * Tab checks arrive through CJToolBar.OnItemCheckedListener; the View.OnClickListener method is
 * empty, and row clicks are handled by listeners set inside RankingAdapter.getView.
 */
public class SpoilMyActivity extends BasicActivity implements
		View.OnClickListener, CJToolBar.OnItemCheckedListener {

	/**
	 * Three-tab slider whose indices 0, 1 and 2 are the cases handled in onCheck.
	 */
	private CJStockSlider buttonView;
	private ImageView spoil_my_icon;
	private Button spoilmylevel;
	private TextView spoilmy_username;
	private TextView spoilmy_alljj;
	/**
	 * Each of these rows shows a grey label and a red value built as HTML, both here and in every
	 * repaint path below.
	 */
	private TextView spoilmyinfo_week, spoilmyinfo_year, spoilmyinfo_month,
			spoilmyinfo_score;
	/**
	 * Built in code in initViews rather than found in the layout, and reused by every tab; each
	 * handler swaps its adapter and listeners and hands it to cSpoilList.
	 */
	private RefreshListView rankingList;
	private RankingAdapter radapter;
	private MySpoilAdapter madapter;
	/**
	 * Rows of the week or month leaderboard. RankingAdapter reads this field directly on every
	 * call, so clearing or appending in place shows after a notify.
	 */
	private ArrayList<RankingInfo> rdatas = new ArrayList<RankingInfo>();
	/**
	 * Rows of the user's own weekly results, read directly by MySpoilAdapter in the same way as
	 * rdatas.
	 */
	private ArrayList<SpoilInfo> sdatas = new ArrayList<SpoilInfo>();
	private CListView cSpoilList;
	/**
	 * Indexed by user_level - 1, so only levels 1 to 5 have a badge: level 1 gives dimg04 and
	 * level 5 gives dimg.
	 */
	private int[] levimgs = { R.drawable.dimg04, R.drawable.dimg03,
			R.drawable.dimg02, R.drawable.dimg01, R.drawable.dimg };
	/**
	 * Holds "wdzj" (own results), "week" or "month". Refresh and load-more tasks read it when they
	 * run to choose between the week and month endpoints, so it must be set before that tab's
	 * fetch starts.
	 */
	private String flag = "wdzj";
	/**
	 * 1-based number of the last page loaded for the current list. Load-more raises it before each
	 * request and lowers it again when the request fails or returns no rows. For example, after
	 * page 1 a load-more asks for page 2; if that page is empty, pos goes back to 1 and the next
	 * attempt asks for page 2 again.
	 */
	private int pos = 1;
	private refreshReceiver mReceiver;
	/**
	 * Header view for the current tab, inflated anew by each successful first-page load and passed
	 * to cSpoilList.setTitle.
	 */
	private View title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spoilmy);

		// The receiver listens for the two refresh actions and logout; it is registered once per
		// activity instance and paired with the unregister in onDestroy.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(HIPPO_SERVICE_REFRESHINFO);
		mFilter.addAction(HIPPO_SERVICE_REFRESHINFO2);
		mFilter.addAction(HIPPO_SERVICE_LOGOUT);

		mReceiver = new refreshReceiver();
		registerReceiver(mReceiver, mFilter);

		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);

		// Order matters: initViews creates rankingList, so initDate can only be called after it,
		// and initDatazj then loads tab 0, which matches setChecked(0) in initViews.
		initViews();
		this.rankingList.initDate();
		initDatazj();

	}

	private void initViews() {
		this.spoil_my_icon = (ImageView) this.findViewById(R.id.spoil_my_icon);
		this.spoilmylevel = (Button) this.findViewById(R.id.spoilmylevel);
		this.spoilmy_username = (TextView) this
				.findViewById(R.id.spoilmy_username);
		this.spoilmy_alljj = (TextView) this.findViewById(R.id.spoilmy_alljj);
		this.spoilmyinfo_week = (TextView) this
				.findViewById(R.id.spoilmyinfo_week);
		this.spoilmyinfo_year = (TextView) this
				.findViewById(R.id.spoilmyinfo_year);
		this.spoilmyinfo_month = (TextView) this
				.findViewById(R.id.spoilmyinfo_month);
		this.spoilmyinfo_score = (TextView) this
				.findViewById(R.id.spoilmyinfo_score);

		// The avatar is fetched only for a non-null, non-empty path. The view is tagged with that
		// path and given the default icon before loadImage is called; otherwise the icon is left
		// as the layout defines it.
		if (AccountInfo.photoPath != null
				&& !AccountInfo.photoPath.equals("")) {
			AsyncImageLoader asyncImageLoader = new AsyncImageLoader(this);
			this.spoil_my_icon.setTag(AccountInfo.photoPath);
			this.spoil_my_icon.setBackgroundResource(R.drawable.icon_default);
			asyncImageLoader.loadImage(AccountInfo.photoPath,
					this.spoil_my_icon, "1");
		}
		this.spoilmy_username.setTextColor(Color.BLACK);
		this.spoilmy_username.setText(AccountInfo.nick);
		// The range check keeps the index into levimgs within 0 to 4. For example, level 3 picks
		// levimgs[2], which is dimg02, while level 0 or 6 hides the badge.
		if (AccountInfo.user_level > 0 && AccountInfo.user_level < 6) {
			this.spoilmylevel.setVisibility(View.VISIBLE);
			this.spoilmylevel
					.setBackgroundResource(levimgs[AccountInfo.user_level - 1]);
		} else {
			this.spoilmylevel.setVisibility(View.GONE);
		}
		// Only the prize total goes through StringUtil.getUnitString; the rank and score rows
		// below print the AccountInfo values as they stand.
		this.spoilmy_alljj.setText(Html.fromHtml("<font color='grey'>累积奖金:&nbsp;&nbsp; </font><font color='red'>￥"
				+ StringUtil.getUnitString(AccountInfo.money) + "</font>"));
		this.spoilmyinfo_week
				.setText(Html
						.fromHtml("<font color='grey'>本周排名&nbsp;&nbsp; </font><font color='red'>"
								+ AccountInfo.weekno + "</font>"));
		this.spoilmyinfo_year
				.setText(Html
						.fromHtml("<font color='grey'>总收益排名 &nbsp;&nbsp;</font><font color='red'>"
								+ AccountInfo.yearno + "</font>"));
		this.spoilmyinfo_month
				.setText(Html
						.fromHtml("<font color='grey'>本月排名 &nbsp;&nbsp;</font><font color='red'>"
								+ AccountInfo.monthno + "</font>"));
		this.spoilmyinfo_score
				.setText(Html
						.fromHtml("<font color='grey'>赛事总积分 &nbsp;&nbsp;</font><font color='red'>"
								+ AccountInfo.score + "</font>"));

		buttonView = (CJStockSlider) findViewById(R.id.spoil_tabbutton);
		// The order of these names fixes the indices that onCheck switches on.
		buttonView.setBtnNames(new String[] { "我的战绩 ", "周上升最快", "月上升最快" });
		buttonView.setChecked(0);
		buttonView.setOnItemCheckedListener(this);

		cSpoilList = (CListView) this.findViewById(R.id.spoil_list);

		// The list gets a divider, a background, an empty selector, a cache colour hint of 0 and
		// no scrollbar. It is not attached to any layout here; each handler places it through
		// cSpoilList.setListView.
		rankingList = new RefreshListView(this);
		Drawable dr = getResources().getDrawable(R.drawable.list_divider);
		rankingList.setDivider(dr);
		rankingList.setBackgroundResource(R.drawable.defaultbgd);
		Drawable drs = getResources().getDrawable(R.drawable.none);
		rankingList.setSelector(drs);
		rankingList.setCacheColorHint(0);
		rankingList.setVerticalScrollBarEnabled(false);

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy matches the single registerReceiver call in
		// onCreate.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Both analytics agents are told of the pause here and of the resume in onResume, so each
		// visible period is bracketed.
		MobclickAgent.onPause(SpoilMyActivity.this);
		MobileAgent.onPause(SpoilMyActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(SpoilMyActivity.this);
		MobileAgent.onResume(SpoilMyActivity.this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onCheck(View view, int checkIndex) {
		rankingList.initDate();
		rankingList.hidetv();
		switch (checkIndex) {
		case 0:
			flag = "wdzj";
			initDatazj();
			break;
		case 1:
			flag = "week";
			initWeekMonth(flag);
			break;
		case 2:
			flag = "month";
			initWeekMonth(flag);
			break;
		}
		return false;
	}

	private void initDatazj() {
		// The task is built on the parent activity. The handler's doInBackground takes no
		// argument, because this request is always page 1 of the user's own results.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this.getParent(),
				"正在加载，请稍后...", myzjHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	}

	private void initWeekMonth(String flag) {
		// flag is passed to execute and arrives as params[0] in WeekMonthHandler.doInBackground.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this.getParent(),
				"正在加载，请稍后...", WeekMonthHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute(flag);
	}

	/**
	 * Loads the user's own weekly results. doInBackground fetches page 1 of 20 rows, and
	 * handlerResult rebuilds the list and wires its refresh and load-more behaviour.
	 */
	private DownloadHandler<ARResponse> myzjHandler = new DownloadHandler<ARResponse>() {
		@Override
		public void handlerResult(ARResponse responseList) {
			// An error number of 0 means success. The rows replace sdatas, and pos returns to 1 so
			// that the next load-more asks for page 2.
			if (responseList.getErroNo() == 0) {
				sdatas.clear();
				pos = 1;
				while (responseList.next()) {
					String week_id = responseList.getValue("week_id");
					String start_date = responseList.getValue("start_date");
					String week_ranking = responseList
							.getValue("week_ranking");
					String yield_rate = StringUtil
							.getUnitDouble2(responseList
									.getValue("yield_rate"));
					String award = responseList.getValue("award");
					String sz_rate = responseList.getValue("sz_rate");
					SpoilInfo s = new SpoilInfo(week_id, start_date,
							week_ranking, yield_rate, award, sz_rate);
					sdatas.add(s);
				}
				// A new header and a new adapter are made on each successful load, so the adapter
				// always matches the tab being shown.
				title = LayoutInflater.from(SpoilMyActivity.this).inflate(
						R.layout.myspoil_title, null);
				madapter = new MySpoilAdapter();
				rankingList.setAdapter(madapter);
				// Pull-to-refresh repeats the page-1 request on an AsyncTask and replaces sdatas
				// in place, keeping the adapter created above.
				rankingList.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {
					@Override
					public void OnRefresh() {
						new AsyncTask<Void, Void, ARResponse>() {
							@Override
							protected ARResponse doInBackground(Void... params) {
								ARResponse responseList = new ARResponse();
								ARRequest arRequest = new ARRequest();
								arRequest
										.setParam("userid", AccountInfo.userId);
								arRequest.setParam("count", 20);
								arRequest.setParam("page", 1);
								responseList = SpoilManager.getMyOutCome(
										SpoilMyActivity.this, arRequest);
								return responseList;
							}

							@Override
							protected void onPostExecute(
									ARResponse responseList) {
								if (responseList.getErroNo() == 0) {
									sdatas.clear();
									pos = 1;
									while (responseList.next()) {
										String week_id = responseList
												.getValue("week_id");
										String start_date = responseList
												.getValue("start_date");
										String week_ranking = responseList
												.getValue("week_ranking");
										String yield_rate = responseList
												.getValue("yield_rate");
										String award = responseList
												.getValue("award");
										String sz_rate = responseList
												.getValue("sz_rate");
										SpoilInfo s = new SpoilInfo(week_id,
												start_date, week_ranking,
												yield_rate, award, sz_rate);
										sdatas.add(s);
									}
									// refreshData receives sdatas itself, so the field is
									// reassigned to the same list and the adapter is notified.
									if (madapter != null) {
										madapter.refreshData(sdatas);
									}
									// Both completion calls run on success and on failure, so the
									// list leaves its refreshing and loading states either way.
									rankingList.onRefreshComplete();
									rankingList.onLoadMoreComplete(false);
								} else {
									rankingList.onRefreshComplete();
									rankingList.onLoadMoreComplete(false);
								}
								// The loading footer is shown only when more than 20 rows are
								// held. For example, 20 rows hide it and 21 rows show it.
								if (madapter != null) {
									if (sdatas.size() <= 20) {
										rankingList.SetLoadingView(false);
									} else {
										rankingList.SetLoadingView(true);
									}
								}

							}

						}.execute();
					}
				});
				rankingList
						.setOnLoadMoreListener(new RefreshListView.IOnLoadMoreListener() {
							@Override
							public void OnLoadMore() {
								// Load-more fetches the next page and adds its rows after the rows
								// shown.
								new AsyncTask<Void, Void, ARResponse>() {
									@Override
									protected ARResponse doInBackground(
											Void... params) {
										// The page number is raised inside the background task
										// before the request is built, so with pos at 1 this asks
										// for page 2.
										pos++;
										ARResponse responseList = new ARResponse();
										ARRequest arRequest = new ARRequest();
										arRequest.setParam("userid",
												AccountInfo.userId);
										arRequest.setParam("count", 20);
										arRequest.setParam("page", pos);
										responseList = SpoilManager
												.getMyOutCome(
														SpoilMyActivity.this,
														arRequest);
										return responseList;
									}

									@Override
									protected void onPostExecute(
											ARResponse responseList) {
										if (responseList.getErroNo() == 0) {
											// New rows are appended after the ones shown. A page
											// with no rows is treated as the end: pos is rolled
											// back, a toast is shown, and onLoadMoreComplete is
											// called with true, the only place that value is
											// passed.
											if (responseList.getRowNum() != 0) {
												while (responseList.next()) {
													String week_id = responseList
															.getValue("week_id");
													String start_date = responseList
															.getValue("start_date");
													String week_ranking = responseList
															.getValue("week_ranking");
													String yield_rate = responseList
															.getValue("yield_rate");
													String award = responseList
															.getValue("award");
													String sz_rate = responseList
															.getValue("sz_rate");
													SpoilInfo s = new SpoilInfo(
															week_id,
															start_date,
															week_ranking,
															yield_rate, award,
															sz_rate);
													sdatas.add(s);
												}
												if (madapter != null) {
													madapter.refreshData(sdatas);
												}
												rankingList
														.onLoadMoreComplete(false);
											} else {
												pos--;
												Toast.makeText(
														SpoilMyActivity.this,
														"无更多数据！",
														Toast.LENGTH_SHORT)
														.show();
												rankingList
														.onLoadMoreComplete(true);
											}
										} else {
											// On a server error the page number is rolled back, so
											// the next load-more retries the same page.
											pos--;
											rankingList
													.onLoadMoreComplete(false);
										}
										// In this task the footer is only ever switched on, once
										// more than 20 rows are held.
										if (madapter != null) {
											if (sdatas.size() > 20) {
												rankingList.SetLoadingView(true);
											}
										}
									}
								}.execute();
							}
						});
				// With the listeners in place, any pending refresh or load-more state on the list
				// is ended before the list is shown.
				rankingList.onRefreshComplete();
				rankingList.onLoadMoreComplete(false);

				// The old header and list are removed from cSpoilList before the new header and
				// the shared list are set on it.
				cSpoilList.removeAllViews();
				cSpoilList.setTitle(title);
				cSpoilList.setListView(rankingList);
			} else {
				rankingList.onRefreshComplete();
				rankingList.onLoadMoreComplete(false);
				Toast.makeText(SpoilMyActivity.this,
						responseList.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
			// Runs after either branch. On failure madapter may still be the adapter from an
			// earlier load, or null if none has succeeded yet.
			if (madapter != null) {
				if (sdatas.size() <= 20) {
					rankingList.SetLoadingView(false);
				} else {
					rankingList.SetLoadingView(true);
				}
			}
		}

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse responseList = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			arRequest.setParam("count", 20);
			arRequest.setParam("page", 1);
			responseList = SpoilManager.getMyOutCome(SpoilMyActivity.this,
					arRequest);
			return responseList;
		}
	};
	/**
	 * Same flow as myzjHandler, but for the week or month risers' leaderboard, chosen by flag or
	 * by the execute argument. These requests carry no user id.
	 */
	private DownloadHandler<ARResponse> WeekMonthHandler = new DownloadHandler<ARResponse>() {
		@Override
		public void handlerResult(ARResponse responseList) {
			if (responseList.getErroNo() == 0) {
				rdatas.clear();
				pos = 1;
				while (responseList.next()) {
					String user_id = responseList.getValue("user_id");
					String user_name = responseList.getValue("user_name");
					// total_asset is formatted with getUnitDouble, and the two rates with
					// getUnitDouble2. The rank comes from the "rn" column, and RankingInfo is
					// given empty strings for the slots this list does not use.
					String total_asset = StringUtil.getUnitDouble(responseList
							.getValue("total_asset"));
					String ranking = responseList.getValue("rn");
					String yield_rate = StringUtil
							.getUnitDouble2(responseList
									.getValue("yield_rate"));
					String hold_rate = StringUtil.getUnitDouble2(responseList
							.getValue("hold_rate"));
					String order_up = responseList.getValue("order_up");
					RankingInfo r = new RankingInfo(user_id, user_name, "", "",
							total_asset, yield_rate, hold_rate, ranking, "",
							"", order_up);
					rdatas.add(r);
				}
				// Any flag other than "week" gets the month header.
				if (flag.equals("week")) {
					title = LayoutInflater.from(SpoilMyActivity.this).inflate(
							R.layout.rlistheader_item2, null);
				} else {
					title = LayoutInflater.from(SpoilMyActivity.this).inflate(
							R.layout.rlistheader_item3, null);
				}
				radapter = new RankingAdapter();
				rankingList.setAdapter(radapter);
				rankingList.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {
					@Override
					public void OnRefresh() {
						new AsyncTask<Void, Void, ARResponse>() {
							@Override
							protected ARResponse doInBackground(Void... params) {
								ARResponse responseList = new ARResponse();
								ARRequest arRequest = new ARRequest();
								arRequest.setParam("count", 20);
								arRequest.setParam("page", 1);
								// flag is read when the refresh runs, so a refresh always follows
								// the tab that is currently checked.
								if (flag.equals("week")) {
									responseList = SpoilManager.getWeekUp(
											SpoilMyActivity.this, arRequest);
								} else {
									responseList = SpoilManager.getMonthUp(
											SpoilMyActivity.this, arRequest);
								}
								return responseList;
							}

							@Override
							protected void onPostExecute(
									ARResponse responseList) {
								if (responseList.getErroNo() == 0) {
									rdatas.clear();
									pos = 1;
									while (responseList.next()) {
										String user_id = responseList
												.getValue("user_id");
										String user_name = responseList
												.getValue("user_name");
										String total_asset = StringUtil
												.getUnitDouble(responseList
														.getValue("total_asset"));
										String ranking = responseList
												.getValue("rn");
										String yield_rate = StringUtil
												.getUnitDouble2(responseList
														.getValue("yield_rate"));
										String hold_rate = StringUtil
												.getUnitDouble2(responseList
														.getValue("hold_rate"));
										String order_up = responseList
												.getValue("order_up");
										RankingInfo r = new RankingInfo(
												user_id, user_name, "", "",
												total_asset, yield_rate,
												hold_rate, ranking, "", "",
												order_up);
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
								}
								if (radapter != null) {
									if (rdatas.size() <= 20) {
										rankingList.SetLoadingView(false);
									} else {
										rankingList.SetLoadingView(true);
									}
								}

							}

						}.execute();
					}
				});
				rankingList
						.setOnLoadMoreListener(new RefreshListView.IOnLoadMoreListener() {
							@Override
							public void OnLoadMore() {
								new AsyncTask<Void, Void, ARResponse>() {
									@Override
									protected ARResponse doInBackground(
											Void... params) {
										// Same page counting as the own-results load-more: pos is
										// raised before the request and rolled back on an empty
										// page or an error.
										pos++;
										ARResponse responseList = new ARResponse();
										ARRequest arRequest = new ARRequest();
										arRequest.setParam("count", 20);
										arRequest.setParam("page", pos);
										if (flag.equals("week")) {
											responseList = SpoilManager
													.getWeekUp(
															SpoilMyActivity.this,
															arRequest);
										} else {
											responseList = SpoilManager
													.getMonthUp(
															SpoilMyActivity.this,
															arRequest);
										}
										return responseList;
									}

									@Override
									protected void onPostExecute(
											ARResponse responseList) {
										if (responseList.getErroNo() == 0) {
											if (responseList.getRowNum() != 0) {
												while (responseList.next()) {
													String user_id = responseList
															.getValue("user_id");
													String user_name = responseList
															.getValue("user_name");
													String total_asset = StringUtil
															.getUnitDouble(responseList
																	.getValue("total_asset"));
													String ranking = responseList
															.getValue("rn");
													String yield_rate = StringUtil
															.getUnitDouble2(responseList
																	.getValue("yield_rate"));
													String hold_rate = StringUtil
															.getUnitDouble2(responseList
																	.getValue("hold_rate"));
													String order_up = responseList
															.getValue("order_up");
													RankingInfo r = new RankingInfo(
															user_id, user_name,
															"", "",
															total_asset,
															yield_rate,
															hold_rate, ranking,
															"", "", order_up);
													rdatas.add(r);
												}
												if (radapter != null) {
													radapter.refreshData(rdatas);
												}
												rankingList
														.onLoadMoreComplete(false);
											} else {
												pos--;
												Toast.makeText(
														SpoilMyActivity.this,
														"无更多数据！",
														Toast.LENGTH_SHORT)
														.show();
												rankingList
														.onLoadMoreComplete(true);
											}
										} else {
											pos--;
											rankingList
													.onLoadMoreComplete(false);
										}
										// Unlike the own-results load-more, this task switches the
										// footer off again when 20 or fewer rows are held.
										if (radapter != null) {
											if (rdatas.size() <= 20) {
												rankingList.SetLoadingView(false);
											} else {
												rankingList.SetLoadingView(true);
											}
										}
									}
								}.execute();
							}
						});
				rankingList.onRefreshComplete();
				rankingList.onLoadMoreComplete(false);

				cSpoilList.removeAllViews();
				cSpoilList.setTitle(title);
				cSpoilList.setListView(rankingList);
			} else {
				rankingList.onRefreshComplete();
				rankingList.onLoadMoreComplete(false);
				Toast.makeText(SpoilMyActivity.this,
						responseList.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
			if (radapter != null) {
				if (rdatas.size() <= 20) {
					rankingList.SetLoadingView(false);
				} else {
					rankingList.SetLoadingView(true);
				}
			}
		}

		@Override
		public ARResponse doInBackground(String... params) {
			// params[0] must be present; initWeekMonth always supplies flag. Any value other than
			// "week" fetches the month list.
			String bq = params[0];
			ARResponse responseList = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("count", 20);
			arRequest.setParam("page", 1);

			if (bq.equals("week")) {
				responseList = SpoilManager.getWeekUp(SpoilMyActivity.this,
						arRequest);
			} else {
				responseList = SpoilManager.getMonthUp(SpoilMyActivity.this,
						arRequest);
			}
			return responseList;
		}
	};

	/**
	 * Renders sdatas rows; every call reads the activity field, so changes to the list show after
	 * notifyDataSetChanged.
	 */
	class MySpoilAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public MySpoilAdapter() {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return sdatas.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position boxed as an object, not the row data.
			return position;
		}

		public void refreshData(ArrayList<SpoilInfo> data) {
			// Replaces the activity's sdatas field; the callers in this class pass sdatas itself.
			sdatas = data;
			notifyDataSetChanged();
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// A null observer is ignored instead of being passed to the base class.
			if (null != observer) {
				super.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			// A new row view is inflated only when no view is offered for reuse; its TextViews are
			// cached in a ViewHolder stored as the view's tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.myspoil_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.myspoil_week = (TextView) convertView
						.findViewById(R.id.myspoil_week);

				mViewHolder.myspoil_date = (TextView) convertView
						.findViewById(R.id.myspoil_date);

				mViewHolder.myspoil_rank = (TextView) convertView
						.findViewById(R.id.myspoil_rank);
				mViewHolder.myspoil_sy = (TextView) convertView
						.findViewById(R.id.myspoil_sy);
				mViewHolder.myspoil_sz = (TextView) convertView
						.findViewById(R.id.myspoil_sz);
				mViewHolder.myspoil_money = (TextView) convertView
						.findViewById(R.id.myspoil_money);

				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// The week id is wrapped in the 第…周 label, for example 第12周 for week 12.
			mViewHolder.myspoil_week.setText("第" + sdatas.get(position).week
					+ "周");
			mViewHolder.myspoil_date.setText(sdatas.get(position).date);
			mViewHolder.myspoil_rank.setText(sdatas.get(position).rank);
			mViewHolder.myspoil_sz.setText(sdatas.get(position).tongsz + "%");
			// Colour depends on the first character: a leading '-' gives the green rgb(38, 115,
			// 8), anything else the red rgb(226, 90, 103). An empty string counts as non-negative,
			// so "-1.25" is green while "3.4" and "" are red.
			if (sdatas.get(position).syl.length() > 0
					&& sdatas.get(position).syl.substring(0, 1).equals("-")) {
				mViewHolder.myspoil_sy.setTextColor(Color.rgb(38, 115, 8));
			} else {
				mViewHolder.myspoil_sy.setTextColor(Color.rgb(226, 90, 103));
			}
			if (sdatas.get(position).tongsz.length() > 0
					&& sdatas.get(position).tongsz.substring(0, 1).equals("-")) {
				mViewHolder.myspoil_sz.setTextColor(Color.rgb(38, 115, 8));
			} else {
				mViewHolder.myspoil_sz.setTextColor(Color.rgb(226, 90, 103));
			}
			mViewHolder.myspoil_sy
					.setText(new StringBuilder(String.valueOf(sdatas.get(position).syl))
							.append("%").toString());
			// A null or empty prize is shown as ￥ 0 without calling getUnitString.
			if (sdatas.get(position).jiangj == null
					|| sdatas.get(position).jiangj.equals("")) {
				mViewHolder.myspoil_money.setText(Html
						.fromHtml("<font color='red'> ￥ 0</font>"));
			} else {
				mViewHolder.myspoil_money.setText(Html
						.fromHtml("<font color='red'> ￥"
								+ StringUtil
										.getUnitString(sdatas.get(position).jiangj)
								+ "</font>"));
			}
			return convertView;
		}

		class ViewHolder {
			TextView myspoil_week;
			TextView myspoil_date;
			TextView myspoil_rank;
			TextView myspoil_sy;
			TextView myspoil_sz;
			TextView myspoil_money;
		}
	}

	/**
	 * Renders leaderboard rows from rdatas, using the same view-holder reuse as MySpoilAdapter,
	 * and opens the member's page when a row is tapped.
	 */
	class RankingAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public RankingAdapter() {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return rdatas.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		public void refreshData(ArrayList<RankingInfo> data) {
			rdatas = data;
			notifyDataSetChanged();
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			if (null != observer) {
				super.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.ranking_item2, null);
				mViewHolder = new ViewHolder();
				mViewHolder.rankinglayout = (LinearLayout) convertView
						.findViewById(R.id.rankinglayout);
				mViewHolder.r_flagimg = (ImageView) convertView
						.findViewById(R.id.r_flagimg);
				mViewHolder.r_btn = (Button) convertView
						.findViewById(R.id.r_btn);
				mViewHolder.r_flagtxt = (TextView) convertView
						.findViewById(R.id.r_flagtxt);
				mViewHolder.r_name = (TextView) convertView
						.findViewById(R.id.r_name);
				mViewHolder.r_shengno = (TextView) convertView
						.findViewById(R.id.r_shengno);
				mViewHolder.r_sy = (TextView) convertView
						.findViewById(R.id.r_sy);
				mViewHolder.r_zc = (TextView) convertView
						.findViewById(R.id.r_zc);
				mViewHolder.r_cw = (TextView) convertView
						.findViewById(R.id.r_cw);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			// Ranks "1", "2" and "3" show an image and hide the text rank as INVISIBLE, which
			// keeps its space. Any other rank shows as text with a leading space and hides the
			// image.
			if (rdatas.get(position).rankingmc.equals("1")) {
				mViewHolder.r_flagimg.setVisibility(View.VISIBLE);
				mViewHolder.r_flagtxt.setVisibility(View.INVISIBLE);
				mViewHolder.r_flagimg.setImageResource(R.drawable.one);
				mViewHolder.r_sy.setTextColor(Color.rgb(186, 62, 39));
			} else if (rdatas.get(position).rankingmc.equals("2")) {
				mViewHolder.r_flagimg.setVisibility(View.VISIBLE);
				mViewHolder.r_flagtxt.setVisibility(View.INVISIBLE);
				mViewHolder.r_flagimg.setImageResource(R.drawable.two);
				mViewHolder.r_sy.setTextColor(Color.rgb(186, 62, 39));
			} else if (rdatas.get(position).rankingmc.equals("3")) {
				mViewHolder.r_flagimg.setVisibility(View.VISIBLE);
				mViewHolder.r_flagtxt.setVisibility(View.INVISIBLE);
				mViewHolder.r_flagimg.setImageResource(R.drawable.three);
				mViewHolder.r_sy.setTextColor(Color.rgb(186, 62, 39));
			} else {
				mViewHolder.r_flagimg.setVisibility(View.INVISIBLE);
				mViewHolder.r_flagtxt.setVisibility(View.VISIBLE);
				mViewHolder.r_flagtxt.setText(" " + rdatas.get(position).rankingmc);
				mViewHolder.r_sy.setTextColor(Color.rgb(122, 122, 122));
			}
			mViewHolder.r_name.setText(rdatas.get(position).rankingname);
			// The yield colour is decided by the sign, as in MySpoilAdapter: a leading '-' gives
			// green, anything else red.
			if (rdatas.get(position).rankingsy.length() > 0
					&& rdatas.get(position).rankingsy.substring(0, 1).equals(
							"-")) {
				mViewHolder.r_sy.setTextColor(Color.rgb(38, 115, 8));
			} else {
				mViewHolder.r_sy.setTextColor(Color.rgb(226, 90, 103));
			}
			mViewHolder.r_sy.setText(new StringBuilder(String.valueOf(
					rdatas.get(position).rankingsy)).append("%").toString());
			mViewHolder.r_zc.setText(rdatas.get(position).rankingzc);
			mViewHolder.r_cw.setText(new StringBuilder(String.valueOf(
					rdatas.get(position).rankingcw)).append("%").toString());

			mViewHolder.r_shengno.setText(rdatas.get(position).rankingshengno);

			// The listener looks up rdatas at the captured position when the row is tapped, not
			// when it is bound, so it uses whatever list is current at that moment.
			int arg = position;
			mViewHolder.rankinglayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// CLEAR_TOP is added before starting the profile screen. The extras carry the
					// row's name, user id and level.
					Intent intent = new Intent(SpoilMyActivity.this,
							PersonInfoActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("name", rdatas.get(arg).rankingname);
					intent.putExtra("userid", rdatas.get(arg).userid);
					intent.putExtra("rating", rdatas.get(arg).rankinglevel);
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView r_flagimg;
			TextView r_flagtxt;
			Button r_btn;
			TextView r_name;
			TextView rtitle_sy;
			TextView r_sy;
			TextView r_zc;
			TextView r_cw;
			TextView r_shengno;
			LinearLayout rankinglayout;
		}
	}

	/**
	 * Fetches the user's own info, sending the same id as both userid and reuserid. The first
	 * returned row is copied into AccountInfo and the summary is repainted the same way as in
	 * initViews; further rows are ignored.
	 */
	private DownloadHandler<ARResponse> starListHandler = new DownloadHandler<ARResponse>() {
		@Override
		public void handlerResult(ARResponse result) {
			if (result.getErroNo() == 0) {
				if (result.next()) {
					String personal_image = result.getValue("personal_image");
					result.getValue("nickname");
					String week_rank = result.getValue("week_rank");
					String month_rank = result.getValue("month_rank");
					String year_rank = result.getValue("year_rank");
					String accumulative_gain_loss = result
							.getValue("accumulative_gain_loss");
					String score = result.getValue("total_score");
					// These static AccountInfo fields are also read by the refresh broadcasts, so
					// the values written here stay visible to later repaints.
					AccountInfo.yearno = year_rank;
					AccountInfo.monthno = month_rank;
					AccountInfo.weekno = week_rank;
					AccountInfo.photoPath = personal_image;
					AccountInfo.accumulative_gain_loss = accumulative_gain_loss;
					AccountInfo.score = score;
					if (AccountInfo.photoPath != null
							&& !AccountInfo.photoPath.equals("")) {
						AsyncImageLoader asyncImageLoader = new AsyncImageLoader(
								SpoilMyActivity.this);
						spoil_my_icon.setTag(AccountInfo.photoPath);
						spoil_my_icon
								.setBackgroundResource(R.drawable.icon_default);
						asyncImageLoader.loadImage(AccountInfo.photoPath,
								spoil_my_icon, "1");
					}
					spoilmy_username.setTextColor(Color.BLACK);
					spoilmy_username.setText(AccountInfo.nick);
					if (AccountInfo.user_level > 0
							&& AccountInfo.user_level < 6) {
						spoilmylevel.setVisibility(View.VISIBLE);
						spoilmylevel
								.setBackgroundResource(levimgs[AccountInfo.user_level - 1]);
					} else {
						spoilmylevel.setVisibility(View.GONE);
					}
					spoilmy_alljj
							.setText(Html
									.fromHtml("<font color='grey'>累积奖金:&nbsp;&nbsp; </font><font color='red'>￥"
											+ StringUtil
													.getUnitString(AccountInfo.money)
											+ "</font>"));
					spoilmyinfo_week
							.setText(Html
									.fromHtml("<font color='grey'>本周排名&nbsp;&nbsp; </font><font color='red'>"
											+ AccountInfo.weekno + "</font>"));
					spoilmyinfo_year
							.setText(Html
									.fromHtml("<font color='grey'>总收益排名 &nbsp;&nbsp;</font><font color='red'>"
											+ AccountInfo.yearno + "</font>"));
					spoilmyinfo_month
							.setText(Html
									.fromHtml("<font color='grey'>本月排名 &nbsp;&nbsp;</font><font color='red'>"
											+ AccountInfo.monthno + "</font>"));
					spoilmyinfo_score
							.setText(Html
									.fromHtml("<font color='grey'>赛事总积分 &nbsp;&nbsp;</font><font color='red'>"
											+ AccountInfo.score + "</font>"));
				}
			} else {
				// When the error number is not 0, only the server's message is shown and
				// AccountInfo is left unchanged.
				Toast.makeText(SpoilMyActivity.this, result.getErrorMsg(),
						Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse result = new ARResponse();
			ARRequest arRequest = new ARRequest();
			// userid and reuserid both carry the signed-in user's id, so the request asks for the
			// user's own profile.
			arRequest.setParam("userid", AccountInfo.userId);
			arRequest.setParam("reuserid", AccountInfo.userId);
			result = UserInfoManager.getUserInfo(SpoilMyActivity.this,
					arRequest);
			return result;
		}
	};
	public static final String HIPPO_SERVICE_REFRESHINFO = "hcdl.stock.refreshinfo";
	public static final String HIPPO_SERVICE_REFRESHINFO2 = "hcdl.stock.refreshinfo3";
	public static final String HIPPO_SERVICE_LOGOUT = "hcdl.stock.logout";

	// 接收刷新用户信息和注销的broadcast
	public class refreshReceiver extends BroadcastReceiver {
		/**
		 * Each action is tested separately. Both refresh actions repaint the summary from
		 * AccountInfo without a network call. Logout sets the default icon, shows "-" in every
		 * value, hides the badge and empties both lists.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (HIPPO_SERVICE_REFRESHINFO.equals(intent.getAction())) {
				if (AccountInfo.photoPath != null
						&& !AccountInfo.photoPath.equals("")) {
					AsyncImageLoader asyncImageLoader = new AsyncImageLoader(
							SpoilMyActivity.this);
					spoil_my_icon.setTag(AccountInfo.photoPath);
					spoil_my_icon
							.setBackgroundResource(R.drawable.icon_default);
					asyncImageLoader.loadImage(AccountInfo.photoPath,
							spoil_my_icon, "1");
				}
				spoilmy_username.setTextColor(Color.BLACK);
				spoilmy_username.setText(AccountInfo.nick);
				if (AccountInfo.user_level > 0 && AccountInfo.user_level < 6) {
					spoilmylevel.setVisibility(View.VISIBLE);
					spoilmylevel
							.setBackgroundResource(levimgs[AccountInfo.user_level - 1]);
				} else {
					spoilmylevel.setVisibility(View.GONE);
				}
				spoilmy_alljj
						.setText(Html
								.fromHtml("<font color='grey'>累积奖金:&nbsp;&nbsp; </font><font color='red'>￥"
										+ StringUtil
												.getUnitString(AccountInfo.money)
										+ "</font>"));
				spoilmyinfo_week
						.setText(Html
								.fromHtml("<font color='grey'>本周排名&nbsp;&nbsp; </font><font color='red'>"
										+ AccountInfo.weekno + "</font>"));
				spoilmyinfo_year
						.setText(Html
								.fromHtml("<font color='grey'>总收益排名 &nbsp;&nbsp;</font><font color='red'>"
										+ AccountInfo.yearno + "</font>"));
				spoilmyinfo_month
						.setText(Html
								.fromHtml("<font color='grey'>本月排名 &nbsp;&nbsp;</font><font color='red'>"
										+ AccountInfo.monthno + "</font>"));
				spoilmyinfo_score
						.setText(Html
								.fromHtml("<font color='grey'>赛事总积分 &nbsp;&nbsp;</font><font color='red'>"
										+ AccountInfo.score + "</font>"));
			}
			if (HIPPO_SERVICE_REFRESHINFO2.equals(intent.getAction())) {
				if (AccountInfo.photoPath != null
						&& !AccountInfo.photoPath.equals("")) {
					AsyncImageLoader asyncImageLoader = new AsyncImageLoader(
							SpoilMyActivity.this);
					spoil_my_icon.setTag(AccountInfo.photoPath);
					spoil_my_icon
							.setBackgroundResource(R.drawable.icon_default);
					asyncImageLoader.loadImage(AccountInfo.photoPath,
							spoil_my_icon, "1");
				}
				spoilmy_username.setTextColor(Color.BLACK);
				spoilmy_username.setText(AccountInfo.nick);
				if (AccountInfo.user_level > 0 && AccountInfo.user_level < 6) {
					spoilmylevel.setVisibility(View.VISIBLE);
					spoilmylevel
							.setBackgroundResource(levimgs[AccountInfo.user_level - 1]);
				} else {
					spoilmylevel.setVisibility(View.GONE);
				}
				spoilmy_alljj
						.setText(Html
								.fromHtml("<font color='grey'>累积奖金:&nbsp;&nbsp; </font><font color='red'>￥"
										+ StringUtil
												.getUnitString(AccountInfo.money)
										+ "</font>"));
				spoilmyinfo_week
						.setText(Html
								.fromHtml("<font color='grey'>本周排名&nbsp;&nbsp; </font><font color='red'>"
										+ AccountInfo.weekno + "</font>"));
				spoilmyinfo_year
						.setText(Html
								.fromHtml("<font color='grey'>总收益排名 &nbsp;&nbsp;</font><font color='red'>"
										+ AccountInfo.yearno + "</font>"));
				spoilmyinfo_month
						.setText(Html
								.fromHtml("<font color='grey'>本月排名 &nbsp;&nbsp;</font><font color='red'>"
										+ AccountInfo.monthno + "</font>"));
				spoilmyinfo_score
						.setText(Html
								.fromHtml("<font color='grey'>赛事总积分 &nbsp;&nbsp;</font><font color='red'>"
										+ AccountInfo.score + "</font>"));
			}
			// The nickname is still taken from AccountInfo, so whatever value is held there at
			// logout time is what appears.
			if (HIPPO_SERVICE_LOGOUT.equals(intent.getAction())) {
				spoil_my_icon.setBackgroundResource(R.drawable.icon_default);
				spoilmy_username.setText(AccountInfo.nick);
				spoilmylevel.setVisibility(View.GONE);
				spoilmy_alljj
						.setText(Html
								.fromHtml("<font color='grey'>累积奖金:&nbsp;&nbsp; </font><font color='red'>￥-</font>"));
				spoilmyinfo_week
						.setText(Html
								.fromHtml("<font color='grey'>本周排名&nbsp;&nbsp; </font><font color='red'>-</font>"));
				spoilmyinfo_year
						.setText(Html
								.fromHtml("<font color='grey'>总收益排名 &nbsp;&nbsp;</font><font color='red'>-</font>"));
				spoilmyinfo_month
						.setText(Html
								.fromHtml("<font color='grey'>本月排名 &nbsp;&nbsp;</font><font color='red'>-</font>"));
				spoilmyinfo_score
						.setText(Html
								.fromHtml("<font color='grey'>赛事总积分 &nbsp;&nbsp;</font><font color='red'>-</font>"));

				// Both lists are cleared in place; the adapters read these fields, so after the
				// notifies each list shows no rows.
				sdatas.clear();
				rdatas.clear();

				if (radapter != null) {
					radapter.notifyDataSetChanged();
				}
				if (madapter != null) {
					madapter.notifyDataSetChanged();
				}

			}

		}
	}

	/**
	 * Public entry that reloads the summary through initInfo and starListHandler.
	 */
	public void refreshRankInfo() {
		initInfo();
	}

	private void initInfo() {
		// Runs starListHandler with an empty message and setShow(false); unlike the list loads, it
		// does not call setCancelable.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this.getParent(),
				"", starListHandler);
		sdif.setShow(false);
		sdif.execute();
	}

}
