/*
 * Shows a paged yearly ranking of users in a list that supports pull-to-refresh and load-more. On
 * creation, if the device is online, page 1 of 20 rows is fetched in the background through
 * SpoilManager.getYearRank. Each response row becomes an AchievementInfo in yearDatas, the list
 * the adapter draws. A refresh reloads page 1 and replaces the list, while load-more requests the
 * next page and appends to it, with pos shared as the page counter. After each load, the list's
 * loading view is turned on only when at least 20 rows are held.
 */
package hcdl.Stock.SimulationStock;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.adapter.SpoilYearAdapter;
import hcdl.Stock.SimulationStock.buz.SpoilManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.AchievementInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.NetStatusUtil;
import hcdl.Stock.SimulationStock.view.CJDialog;
import hcdl.Stock.SimulationStock.view.CListView;
import hcdl.Stock.SimulationStock.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SpoilYearAchievementActivity extends TopVipTitleActivity {

	private SpoilYearAdapter yearAdapter;
	private CListView mSpoilYear;
	/**
	 * Backing list shared by the adapter and all three loaders; it is cleared and refilled in
	 * place rather than replaced, so the adapter keeps the same reference.
	 */
	private List<AchievementInfo> yearDatas = new ArrayList<AchievementInfo>();
	public static final String HIPPO_SERVICE_FRIENDS = "hcdl.stock.friends";
	private RefreshListView rankingList;
	private View mfooter;
	// Last page requested from the year ranking
	private int pos = 1;
	private View mtitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spoil_year_achievement);
		findView();
		// The adapter is built before initView, because initView hands it to the RefreshListView
		// it creates.
		yearAdapter = new SpoilYearAdapter(SpoilYearAchievementActivity.this,
				yearDatas);
		initView(mSpoilYear, yearAdapter, R.layout.spoil_list_item_top4);

		// When offline, nothing is fetched; the list stays empty until a refresh is triggered.
		if (NetStatusUtil.isOnline(SpoilYearAchievementActivity.this)) {
			initDataCranking();
		} else {
			CJDialog.toast(SpoilYearAchievementActivity.this,
					getString(R.string.check_network));
		}
	}

	private void findView() {
		mSpoilYear = (CListView) findViewById(R.id.spoil_year_list);
	}

	/**
	 * Builds the RefreshListView in code and places it in the given CListView, with the inflated
	 * titlelayout as its header title.
	 */
	private void initView(CListView cjlv, BaseAdapter adapter, int titlelayout) {
		rankingList = new RefreshListView(SpoilYearAchievementActivity.this);
		Drawable dr = getResources().getDrawable(R.drawable.list_divider);
		rankingList.setDivider(dr);
		rankingList.setBackgroundResource(R.drawable.defaultbgd);
		Drawable drs = getResources().getDrawable(R.drawable.none);
		rankingList.setSelector(drs);
		rankingList.setCacheColorHint(0x00000000);
		rankingList.setVerticalScrollBarEnabled(false);
		mfooter = LayoutInflater.from(SpoilYearAchievementActivity.this)
				.inflate(R.layout.list_footer, null);
		mtitle = LayoutInflater.from(SpoilYearAchievementActivity.this)
				.inflate(titlelayout, null);
		// The footer is added before setAdapter and removed again at the end of this method, so
		// the list never ends up showing it.
		rankingList.addFooterView(mfooter);
		rankingList.setAdapter(adapter);
		rankingList
				.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {
					@Override
					public void OnRefresh() {
						new AsyncTask<Void, Void, ARResponse>() {
							@Override
							protected ARResponse doInBackground(Void... v) {

								ARResponse sregResponse = new ARResponse();
								ARRequest arRequest = new ARRequest();
								arRequest.setParam("i_user_id",
										AccountInfo.userId);
								// A refresh always asks for page 1 with 20 rows, matching the
								// first load.
								arRequest.setParam("i_page", "1");
								arRequest.setParam("i_page_rows", "20");
								sregResponse = SpoilManager.getYearRank(
										SpoilYearAchievementActivity.this,
										arRequest);

								return sregResponse;
							}

							@Override
							protected void onPostExecute(ARResponse response) {
								if (response.getErroNo() == 0) {
									// Only a successful response clears the list; on error the
									// rows already shown stay.
									yearDatas.clear();
									// Resets the page counter so the next load-more asks for page
									// 2.
									pos = 1;
									while (response.next()) {
										AchievementInfo sellInfo = new AchievementInfo(
												response.getValue("user_id"),
												response.getValue("rn"),
												response.getValue("nickname"),
												response.getValue("total_yield_rate"),
												response.getValue("score"),
												response.getValue("if_atten"),"");
										yearDatas.add(sellInfo);
									}

									if (yearAdapter != null) {
										yearAdapter.refreshData(yearDatas);
									}
									rankingList.onRefreshComplete();
									rankingList.onLoadMoreComplete(false);

								} else {
									rankingList.onRefreshComplete();
									rankingList.onLoadMoreComplete(false);

								}
								if (yearAdapter != null) {
									// With fewer than 20 rows there is no full page, so the
									// loading view is turned off; for example, 12 rows turns it
									// off and 20 turns it on.
									if (yearDatas.size() < 20) {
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
							protected ARResponse doInBackground(Void... v) {
								// The counter moves forward before the request; failure or an
								// empty page moves it back in onPostExecute. For example, with pos
								// at 1, this sends page 2, and if page 2 returns no rows pos
								// returns to 1.
								pos++;
								ARResponse sregResponse = new ARResponse();
								ARRequest arRequest = new ARRequest();
								arRequest.setParam("i_user_id",
										AccountInfo.userId);
								arRequest.setParam("i_page", pos);
								arRequest.setParam("i_page_rows", "20");
								sregResponse = SpoilManager.getYearRank(
										SpoilYearAchievementActivity.this,
										arRequest);

								return sregResponse;
							}

							@Override
							protected void onPostExecute(ARResponse response) {
								if (response.getErroNo() == 0) {
									// An empty page is reported with a toast, and
									// onLoadMoreComplete(true) is passed instead of false.
									if (response.getRowNum() != 0) {
										while (response.next()) {
											AchievementInfo sellInfo = new AchievementInfo(
													response.getValue("user_id"),
													response.getValue("rn"),
													response.getValue("nickname"),
													response.getValue("total_yield_rate"),
													response.getValue("score"),
													response.getValue("if_atten"),"");
											yearDatas.add(sellInfo);
										}

										if (yearAdapter != null) {
											yearAdapter.refreshData(yearDatas);
										}

										rankingList.onLoadMoreComplete(false);
									} else {
										pos--;
										Toast.makeText(
												SpoilYearAchievementActivity.this,
												"无更多数据！",
												Toast.LENGTH_SHORT).show();
										rankingList.onLoadMoreComplete(true);

									}
								} else {
									pos--;
									rankingList.onLoadMoreComplete(false);
								}
								if (yearAdapter != null) {
									// The check is on the running total, so once 20 or more rows
									// have been loaded the loading view stays on.
									if (yearDatas.size() < 20) {
										rankingList.SetLoadingView(false);
									} else {
										rankingList.SetLoadingView(true);
									}

								}
							}
						}.execute();
					}
				});
		// Leaves the new list in its finished state for both refresh and load-more before it is
		// shown.
		rankingList.onRefreshComplete();
		rankingList.onLoadMoreComplete(false);
		rankingList.removeFooterView(mfooter);
		cjlv.removeAllViews();
		cjlv.setTitle(mtitle);
		cjlv.setListView(rankingList);

	}

	/**
	 * The load runs through AsyncDownloadInfo, with crankingHandler supplying both the page-1
	 * request and the handling of its result.
	 */
	private void initDataCranking() {
		AsyncDownloadInfo cranking = new AsyncDownloadInfo(
				SpoilYearAchievementActivity.this, "正在加载，请稍后...",
				crankingHandler);
		cranking.setShow(false);
		cranking.setCancelable(true);
		cranking.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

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
		// Sets the shared AccountInfo.pagecount each time the screen returns; the requests in this
		// class still ask for 20 rows each.
		AccountInfo.pagecount = "15";

	}

	private DownloadHandler<ARResponse> crankingHandler = new DownloadHandler<ARResponse>() {

		@Override
		public void handlerResult(ARResponse response) {
			// Unlike the refresh path, this clears and refills without checking getErroNo, and
			// redraws through notifyDataSetChanged instead of refreshData.
			yearDatas.clear();
			while (response.next()) {
				AchievementInfo sindexInfo = new AchievementInfo(response
						.getValue("user_id"), response.getValue("rn"), response
						.getValue("nickname"), response
						.getValue("total_yield_rate"), response
						.getValue("score"), response.getValue("if_atten"),"");
				yearDatas.add(sindexInfo);
			}
			yearAdapter.notifyDataSetChanged();
			if (yearAdapter != null) {
				if (yearDatas.size() < 20) {
					rankingList.SetLoadingView(false);
				} else {
					rankingList.SetLoadingView(true);
				}
			}
		}

		@Override
		public ARResponse doInBackground(String... postParams) {
			ARResponse sregResponse = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("i_user_id", AccountInfo.userId);
			arRequest.setParam("i_page", "1");
			arRequest.setParam("i_page_rows", "20");
			sregResponse = SpoilManager.getYearRank(
					SpoilYearAchievementActivity.this, arRequest);

			return sregResponse;
		}
	};

	@Override
	protected void initialTopViews() {
		// btnBack, tvTitle and tv_date belong to the title bar that the parent class provides; the
		// date view is hidden but keeps its space.
		btnBack.setText(" 返回");
		tvTitle.setText(" 年度暂排名");
		tv_date.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event closes the screen; repeats from a held key are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}
		// Returns false for every key, including back, so the event is also passed on as
		// unhandled.
		return false;

	}

	@Override
	public void onClick(View v) {
		// Every click that reaches this handler closes the screen, whatever view sent it.
		finish();
	}
}
