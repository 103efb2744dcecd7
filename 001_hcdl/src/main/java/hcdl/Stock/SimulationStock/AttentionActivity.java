/*
 * Drives one screen with three tabs that share a single RefreshListView: a feed of published
 * messages, the users the account follows, and the users who follow it. Choosing a tab records it
 * in bselect, then starts an AsyncDownloadInfo whose DownloadHandler builds the request in
 * doInBackground and, in handlerResult, parses each response row into datas, fdatas or sdatas. The
 * same handler then installs a new adapter and attaches refresh and load-more listeners that page
 * through that tab's list with AsyncTasks. The follow and fan tabs also fetch both counts, cached
 * in the static AccountInfo.friendNum and AccountInfo.funs, for the attentionuser_no label. All
 * tabs share the page index pos, and row taps come back through mHandler, which opens a photo or
 * message screen.
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.adapter.AttentionAdapter;
import hcdl.Stock.SimulationStock.adapter.FunsAdapter;
import hcdl.Stock.SimulationStock.adapter.SquareAdapter;
import hcdl.Stock.SimulationStock.buz.FriendsManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.AttentionInfo;
import hcdl.Stock.SimulationStock.model.FunsInfo;
import hcdl.Stock.SimulationStock.model.SquareInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.StringUtil;
import hcdl.Stock.SimulationStock.view.CJStockSlider;
import hcdl.Stock.SimulationStock.view.CJToolBar;
import hcdl.Stock.SimulationStock.view.RefreshListView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广场，我的关注，我的粉丝页面
 * 
 */
public class AttentionActivity extends TopTitleActivity implements
		CJToolBar.OnItemCheckedListener {
	/**
	 * Tab strip; its check callbacks arrive in onCheck with the index of the button, in the order
	 * the names are set in initViews.
	 */
	private CJStockSlider buttonView;
	/**
	 * The only list view, reused by all three tabs: each tab's successful first load swaps in its
	 * own adapter and its own refresh and load-more listeners, so the tab that loaded last owns
	 * pull-to-refresh and paging.
	 */
	private RefreshListView attentionList;
	/**
	 * Count label; hidden on the feed tab and filled on the other two either from the count
	 * response or from the cached AccountInfo counts.
	 */
	private TextView attentionuser_no;
	private AttentionAdapter attentiondapter;
	private FunsAdapter funsdapter;
	private SquareAdapter squaredapter;
	/**
	 * The backing lists are created once and handed by reference to the adapters, so clear() and
	 * add() here change what an adapter shows once it is notified or given refreshData; being
	 * non-null from the start, they can be cleared before any load has run.
	 */
	private ArrayList<AttentionInfo> datas = new ArrayList<AttentionInfo>();
	private ArrayList<FunsInfo> fdatas = new ArrayList<FunsInfo>();
	private ArrayList<SquareInfo> sdatas = new ArrayList<SquareInfo>();
	/**
	 * Current tab key, one of "square", "atten" or "funs"; every dispatch tests the last two and
	 * treats any other value as the feed tab.
	 */
	private String bselect = "square";
	/**
	 * One-based number of the last page appended, shared by all three tabs. Each first-page load
	 * and pull-to-refresh resets it to 1, load-more raises it before requesting and lowers it
	 * again on an empty or failed page, and the feed reload after a message screen uses it to size
	 * its request.
	 */
	private int pos = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attention);
		// Views are looked up here, so this must run before the label is touched on the next line.
		initViews();
		attentionuser_no.setVisibility(View.GONE);
		// Opens on the feed tab to match setChecked(0) in initViews, so the label starts hidden
		// and the feed is loaded directly rather than through onCheck.
		initDataSquare();
	}

	/**
	 * Reloads the first page of whichever tab is active; the follow and fan branches also start a
	 * count request through their init methods, the feed branch does not.
	 */
	public void attenRefreshInfo() {
		if (bselect.equals("atten")) {
			attentionuser_no.setVisibility(View.VISIBLE);
			initDataAtten();
		} else if (bselect.equals("funs")) {
			attentionuser_no.setVisibility(View.VISIBLE);
			initDataFuns();
		} else {
			attentionuser_no.setVisibility(View.GONE);
			initDataSquare();
		}
	}

	/**
	 * Empties all lists and the label; the active tab's adapter is then notified again, and each
	 * notify is guarded because an adapter exists only after its tab has loaded at least once.
	 */
	public void attenLogout() {
		attentionuser_no.setText("");
		clearDate();
		if (bselect.equals("atten")) {
			if (attentiondapter != null)
				attentiondapter.notifyDataSetChanged();
		} else if (bselect.equals("funs")) {
			if (funsdapter != null)
				funsdapter.notifyDataSetChanged();
		} else {
			if (squaredapter != null)
				squaredapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same dispatch as attenRefreshInfo; the label is made visible for the follow and fan tabs
	 * before their data arrives, and hidden for the feed.
	 */
	public void attenFriends() {
		if (bselect.equals("atten")) {// 关注
			attentionuser_no.setVisibility(View.VISIBLE);
			initDataAtten();
		} else if (bselect.equals("funs")) {// 粉丝
			attentionuser_no.setVisibility(View.VISIBLE);
			initDataFuns();
		} else {// 广场
			attentionuser_no.setVisibility(View.GONE);
			initDataSquare();
		}
	}

	/**
	 * Clears all three lists, not only the visible tab's, and notifies each adapter that exists so
	 * none keeps drawing rows from the list it still references.
	 */
	private void clearDate() {
		datas.clear();
		fdatas.clear();
		sdatas.clear();
		if (attentiondapter != null)
			attentiondapter.notifyDataSetChanged();
		if (squaredapter != null)
			squaredapter.notifyDataSetChanged();
		if (funsdapter != null)
			funsdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both agents are paired with the calls in onPause.
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		// Reassigned on every resume rather than once in onCreate, so the shared static holds this
		// value whenever the activity returns to the foreground.
		AccountInfo.pagecount = "19";
	}

	private void initViews() {
		buttonView = (CJStockSlider) findViewById(R.id.atten_tabbutton);
		// Button order fixes the indices onCheck receives: 0 feed, 1 follows, 2 fans.
		buttonView.setBtnNames(new String[] { " 广场", "我的关注", "我的粉丝" });
		// Marks the first button as checked; onCreate loads the feed itself instead of waiting for
		// a callback.
		buttonView.setChecked(0);
		buttonView.setOnItemCheckedListener(this);
		attentionuser_no = (TextView) findViewById(R.id.attentionuser_no);
		attentionList = (RefreshListView) findViewById(R.id.attention_list);
	}

	/**
	 * 我的关注
	 */
	private void initDataAtten() {
		// Starts the first-page follow list and, right after, the count request; the two finish
		// independently, so the label may first show the cached AccountInfo.friendNum and then the
		// fresh figure.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(AttentionActivity.this,
				"正在加载，请稍后...", FriendsListHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
		initCount();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Matches the agent calls in onResume.
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	@Override
	public boolean onCheck(View v, int checkIndex) {
		// Clears the label and resets the list view's own state first, so the previous tab's count
		// text is not left showing while the new tab loads.
		attentionuser_no.setText("");
		attentionList.initDate();
		attentionList.hidetv();
		// bselect is set before each load starts because the count handler reads it to choose
		// which figure to show. An index outside 0 to 2 only resets the view and leaves bselect
		// and the lists unchanged.
		switch (checkIndex) {
		case 0:
			bselect = "square";
			attentionuser_no.setVisibility(View.GONE);
			initDataSquare();
			break;
		case 1:
			bselect = "atten";
			attentionuser_no.setVisibility(View.VISIBLE);
			initDataAtten();

			break;
		case 2:
			bselect = "funs";
			attentionuser_no.setVisibility(View.VISIBLE);
			initDataFuns();
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * 获取好友数量
	 */
	private void initCount() {
		// Fetches both counts with one request; the handler caches them in AccountInfo and picks
		// the one to show from bselect. Called by both friend-list loads, their pull-to-refresh
		// listeners and mHandler message 2.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(AttentionActivity.this,
				"正在加载，请稍后...", getFriendsCountHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	}

	/**
	 * 我的粉丝
	 */
	private void initDataFuns() {
		// Same pattern as initDataAtten with the fan handler; its requests send type 2 where the
		// follow list sends type 1.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(AttentionActivity.this,
				"正在加载，请稍后...", FunsListHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
		initCount();
	}

	/**
	 * 广场
	 */
	private void initDataSquare() {
		// Loads only the feed's first page; no count request is made, since the label stays hidden
		// on this tab.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(AttentionActivity.this,
				"正在加载，请稍后...", quareListHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 24, the code mHandler uses to open a message, is handled; resultCode
		// and data are not read, so any return from that screen reloads the feed through
		// refreshquareListHandler, which keeps pos.
		switch (requestCode) {
		case 24:
			AsyncDownloadInfo sdif = new AsyncDownloadInfo(
					AttentionActivity.this, "正在加载，请稍后...", refreshquareListHandler);
			sdif.setShow(false);
			sdif.setCancelable(true);
			sdif.execute();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The only view id handled here; any other click is ignored.
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initialTopViews() {
		// Hook from TopTitleActivity for the shared title bar; save is INVISIBLE and so keeps its
		// layout space, while refresh, search and the code view are GONE and take none.
		btnRefresh.setVisibility(View.GONE);
		btnSave.setVisibility(View.INVISIBLE);
		btnSearch.setVisibility(View.GONE);
		tvCode.setVisibility(View.GONE);
		tvTitle.setText("炒股圈");
	}

	// 获取好友数量
	private DownloadHandler<ARResponse> getFriendsCountHandler = new DownloadHandler<ARResponse>() {
		@Override
		public void handlerResult(ARResponse result) {
			// Reads only the first row. Both counts are cached in static AccountInfo fields so the
			// list handlers can relabel later without another request; the follow count is shown
			// only when bselect is "atten", otherwise the fan count, which on the feed tab lands
			// on a hidden view.
			if (result.getErroNo() == 0) {
				if (result.next()) {
					AccountInfo.friendNum = result
							.getIntValue("attention_num");
					AccountInfo.funs = result.getIntValue("fan_num");
					if (bselect.equals("atten")) {
						attentionuser_no.setText("  我已关注"
								+ result.getIntValue("attention_num")
								+ "人");
					} else {
						attentionuser_no.setText("  已有"
								+ result.getIntValue("fan_num") + "人关注了我");
					}

				}
			} else {
				// On error only a toast appears; the cached counts and label keep their previous
				// values.
				Toast.makeText(AttentionActivity.this,
						result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse result = new ARResponse();
			ARRequest arRequest = new ARRequest();
			// The count request carries only the user id.
			arRequest.setParam("userid", AccountInfo.userId);
			return FriendsManager.getFriendsCount(AttentionActivity.this,
					arRequest);
		}
	};

	// 我的关注
	private DownloadHandler<ARResponse> FriendsListHandler = new DownloadHandler<ARResponse>() {
		@Override
		public void handlerResult(ARResponse result) {
			// On success the follow list is rebuilt from scratch and pos reset to 1, then a new
			// adapter and new listeners replace whatever the previous tab had installed on
			// attentionList.
			if (result.getErroNo() == 0) {
				try {
					datas.clear();
					pos = 1;
					// ARResponse is read as a cursor: next() moves to the following row and
					// getValue reads a column of the current row, so every row is consumed exactly
					// once.
					while (result.next()) {
						String user_id = result.getValue("client_id");
						String nick_name = result.getValue("nickname");
						String level_id = result.getValue("level_id");
						String personal_image = result
								.getValue("personal_image");
						// An empty motto is replaced by a fixed placeholder text; a non-empty one
						// is read a second time and used as is.
						String motto = "这家伙很懒，什么都没留下！";
						if (!result.getValue("motto").equals(""))
							motto = result.getValue("motto");
						String total_yield_rate = StringUtil
								.getUnitDouble2(result
										.getValue("total_yield_rate"));
						String attention_num = result
								.getValue("attention_num");
						String fan_num = result.getValue("fan_num");
						String if_atten = result.getValue("if_atten");

						AttentionInfo r = new AttentionInfo(user_id, nick_name,
								personal_image, level_id, total_yield_rate,
								fan_num, attention_num, motto, if_atten);
						datas.add(r);
					}
					// A fresh adapter on each successful first load, given mHandler so its rows
					// can post messages back to this activity.
					attentiondapter = new AttentionAdapter(
							AttentionActivity.this, datas, mHandler);
					attentionList.setAdapter(attentiondapter);
					attentionList
							.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {
								@Override
								public void OnRefresh() {
									// Pull-to-refresh asks for page 1 again and, on success,
									// replaces datas and resets pos, so a later load-more
									// continues from page 2.
									new AsyncTask<Void, Void, ARResponse>() {

										@Override
										protected ARResponse doInBackground(
												Void... params) {
											ARResponse result = new ARResponse();
											ARRequest arRequest = new ARRequest();
											arRequest
													.setParam("userid",
															AccountInfo.userId);
											arRequest.setParam("type", 1);
											arRequest.setParam("count", 20);
											arRequest.setParam("page", 1);
											return FriendsManager
													.getFriendsList(
															AttentionActivity.this,
															arRequest);
										}

										@Override
										protected void onPostExecute(
												ARResponse result) {
											if (result.getErroNo() == 0) {
												datas.clear();
												pos = 1;
												while (result.next()) {
													String user_id = result
															.getValue("client_id");
													String nick_name = result
															.getValue("nickname");
													String level_id = result
															.getValue("level_id");
													String personal_image = result
															.getValue("personal_image");
													String motto = "这家伙很懒，什么都没留下！";
													if (!result.getValue(
															"motto").equals(""))
														motto = result
																.getValue("motto");
													String total_yield_rate = StringUtil
															.getUnitDouble2(result
																	.getValue("total_yield_rate"));
													String attention_num = result
															.getValue("attention_num");
													String fan_num = result
															.getValue("fan_num");
													String if_atten = result
															.getValue("if_atten");

													AttentionInfo r = new AttentionInfo(
															user_id,
															nick_name,
															personal_image,
															level_id,
															total_yield_rate,
															fan_num,
															attention_num,
															motto, if_atten);
													datas.add(r);
												}
												// refreshData receives the same datas instance the
												// adapter was built with.
												if (attentiondapter != null) {
													attentiondapter
															.refreshData(datas);
												}
												attentionList
														.onRefreshComplete();
												attentionList
														.onLoadMoreComplete(false);
											} else {
												attentionList
														.onRefreshComplete();
												attentionList
														.onLoadMoreComplete(false);
												Toast.makeText(
														AttentionActivity.this,
														result.getErrorMsg(),
														Toast.LENGTH_SHORT)
														.show();
											}
											// The loading footer is turned on only when the list
											// holds at least 20 rows, the page size requested; the
											// whole list is measured, so 20 rows plus a second
											// page of 5 gives 25 and the footer stays on.
											if (attentiondapter != null) {
												if (datas.size() < 20) {
													attentionList
															.SetLoadingView(false);
												} else {
													attentionList
															.SetLoadingView(true);
												}
											}
										}

									}.execute();
									// Counts are refreshed together with the list; the call runs
									// right after the task starts, without waiting for it.
									initCount();
								}
							});
					attentionList
							.setOnLoadMoreListener(new RefreshListView.IOnLoadMoreListener() {
								@Override
								public void OnLoadMore() {
									new AsyncTask<Void, Void, ARResponse>() {

										@Override
										protected ARResponse doInBackground(
												Void... params) {
											// pos is raised on the worker thread before the
											// request is built, so the request names the next
											// page; with pos 1 it asks for page 2.
											pos += 1;
											ARResponse result = new ARResponse();
											ARRequest arRequest = new ARRequest();
											arRequest
													.setParam("userid",
															AccountInfo.userId);
											arRequest.setParam("type", 1);
											arRequest.setParam("count", 20);
											arRequest.setParam("page", pos);
											return FriendsManager
													.getFriendsList(
															AttentionActivity.this,
															arRequest);
										}

										@Override
										protected void onPostExecute(
												ARResponse result) {
											if (result.getErroNo() == 0) {
												// A successful reply with no rows ends paging: pos
												// drops back so a later attempt asks for the same
												// page again, and onLoadMoreComplete gets true
												// instead of false.
												if (result.getRowNum() != 0) {

													while (result.next()) {
														String user_id = result
																.getValue("client_id");
														String nick_name = result
																.getValue("nickname");
														String level_id = result
																.getValue("level_id");
														String personal_image = result
																.getValue("personal_image");
														String motto = "这家伙很懒，什么都没留下！";
														if (!result
																.getValue(
																		"motto")
																.equals(""))
															motto = result
																	.getValue("motto");
														String total_yield_rate = StringUtil
																.getUnitDouble2(result
																		.getValue("total_yield_rate"));
														String attention_num = result
																.getValue("attention_num");
														String fan_num = result
																.getValue("fan_num");
														String if_atten = result
																.getValue("if_atten");

														AttentionInfo r = new AttentionInfo(
																user_id,
																nick_name,
																personal_image,
																level_id,
																total_yield_rate,
																fan_num,
																attention_num,
																motto, if_atten);
														// Rows are appended, keeping the pages already
														// shown.
														datas.add(r);
													}
													if (attentiondapter != null) {
														attentiondapter
																.refreshData(datas);
													}
													attentionList
															.onLoadMoreComplete(false);
												} else {
													pos -= 1;
													Toast.makeText(
															AttentionActivity.this,
															"无更多数据！",
															Toast.LENGTH_SHORT)
															.show();
													attentionList
															.onLoadMoreComplete(true);
												}

											} else {
												// On error pos is also rolled back, so a retry
												// requests the page that failed: pos 2 becomes 3 for
												// the request, then returns to 2.
												pos -= 1;
												Toast.makeText(
														AttentionActivity.this,
														result.getErrorMsg(),
														Toast.LENGTH_SHORT)
														.show();
												attentionList
														.onLoadMoreComplete(false);
											}
											if (attentiondapter != null) {
												if (datas.size() < 20) {
													attentionList
															.SetLoadingView(false);
												} else {
													attentionList
															.SetLoadingView(true);
												}
											}
										}
									}.execute();
								}
							});

					// Indicators are stopped on every outcome of the first load: here on success,
					// in the catch when parsing throws, and in the error branch.
					attentionList.onRefreshComplete();
					attentionList.onLoadMoreComplete(false);
				} catch (Exception e) {
					attentionList.onRefreshComplete();
					attentionList.onLoadMoreComplete(false);
				}
			} else {
				attentionList.onRefreshComplete();
				attentionList.onLoadMoreComplete(false);
				Toast.makeText(AttentionActivity.this, result.getErrorMsg(),
						Toast.LENGTH_SHORT).show();
			}
			// A null adapter means no follow list has loaded yet, and the footer is left as it
			// was.
			if (attentiondapter != null) {
				if (datas.size() < 20) {
					attentionList.SetLoadingView(false);
				} else {
					attentionList.SetLoadingView(true);
				}
			}
			// The text comes from the cached AccountInfo.friendNum, not from this response; the
			// count request started alongside rewrites it when it completes later.
			attentionuser_no.setText("  我已关注" + AccountInfo.friendNum + "人");

		}

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse result = new ARResponse();

			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			// Type 1, count 20 and page 1 match the pull-to-refresh request, so a first load and a
			// refresh return the same page.
			arRequest.setParam("type", 1);
			arRequest.setParam("count", 20);
			arRequest.setParam("page", 1);
			return FriendsManager.getFriendsList(AttentionActivity.this,
					arRequest);
		}
	};

	// 我的粉丝
	private DownloadHandler<ARResponse> FunsListHandler = new DownloadHandler<ARResponse>() {

		@Override
		public void handlerResult(ARResponse result) {
			// Mirrors the follow handler over fdatas with type 2; FunsAdapter is built without
			// mHandler, so fan rows have no route into mHandler from here.
			if (result.getErroNo() == 0) {
				try {
					fdatas.clear();
					pos = 1;
					while (result.next()) {
						String user_id = result.getValue("client_id");
						String nick_name = result.getValue("nickname");
						String level_id = result.getValue("level_id");
						String personal_image = result
								.getValue("personal_image");
						String motto = "这家伙很懒，什么都没留下！";
						if (!result.getValue("motto").equals(""))
							motto = result.getValue("motto");
						String total_yield_rate = StringUtil
								.getUnitDouble2(result
										.getValue("total_yield_rate"));
						String attention_num = result
								.getValue("attention_num");
						String fan_num = result.getValue("fan_num");
						// Every fan row gets the same fixed attion_type value; it is not read from
						// the response.
						String attion_type = "5";
						String if_atten = result.getValue("if_atten");

						FunsInfo r = new FunsInfo(user_id, nick_name,
								personal_image, level_id, total_yield_rate,
								fan_num, attention_num, motto, attion_type,
								if_atten);
						fdatas.add(r);
					}
					funsdapter = new FunsAdapter(AttentionActivity.this, fdatas);
					attentionList.setAdapter(funsdapter);
					attentionList
							.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {
								@Override
								public void OnRefresh() {
									new AsyncTask<Void, Void, ARResponse>() {

										@Override
										protected ARResponse doInBackground(
												Void... params) {
											ARResponse result = new ARResponse();
											ARRequest arRequest = new ARRequest();
											arRequest
													.setParam("userid",
															AccountInfo.userId);
											// Type 2 is sent by refresh and load-more as well, so
											// all fan pages come from the same list.
											arRequest.setParam("type", 2);
											arRequest.setParam("count", 20);
											arRequest.setParam("page", 1);
											return FriendsManager
													.getFriendsList(
															AttentionActivity.this,
															arRequest);
										}

										@Override
										protected void onPostExecute(
												ARResponse result) {
											if (result.getErroNo() == 0) {
												fdatas.clear();
												pos = 1;
												while (result.next()) {
													String user_id = result
															.getValue("client_id");
													String nick_name = result
															.getValue("nickname");
													String level_id = result
															.getValue("level_id");
													String personal_image = result
															.getValue("personal_image");
													String motto = "这家伙很懒，什么都没留下！";
													if (!result.getValue(
															"motto").equals(""))
														motto = result
																.getValue("motto");
													String total_yield_rate = StringUtil
															.getUnitDouble2(result
																	.getValue("total_yield_rate"));
													String attention_num = result
															.getValue("attention_num");
													String fan_num = result
															.getValue("fan_num");
													String attion_type = "5";
													String if_atten = result
															.getValue("if_atten");

													FunsInfo r = new FunsInfo(
															user_id,
															nick_name,
															personal_image,
															level_id,
															total_yield_rate,
															fan_num,
															attention_num,
															motto,
															attion_type,
															if_atten);
													fdatas.add(r);
												}
												if (funsdapter != null) {
													funsdapter
															.refreshData(fdatas);
												}
												attentionList
														.onRefreshComplete();
												attentionList
														.onLoadMoreComplete(false);
											} else {
												attentionList
														.onRefreshComplete();
												attentionList
														.onLoadMoreComplete(false);
												Toast.makeText(
														AttentionActivity.this,
														result.getErrorMsg(),
														Toast.LENGTH_SHORT)
														.show();
											}
											if (funsdapter != null) {
												if (fdatas.size() < 20) {
													attentionList
															.SetLoadingView(false);
												} else {
													attentionList
															.SetLoadingView(true);
												}
											}
										}

									}.execute();
									// Counts are refreshed with the fan list, as on the follow
									// tab.
									initCount();
								}
							});
					attentionList
							.setOnLoadMoreListener(new RefreshListView.IOnLoadMoreListener() {
								@Override
								public void OnLoadMore() {
									new AsyncTask<Void, Void, ARResponse>() {

										@Override
										protected ARResponse doInBackground(
												Void... params) {
											// Same paging rule as the follow list: raised before
											// the request, rolled back on an empty or failed page.
											pos += 1;
											ARResponse result = new ARResponse();
											ARRequest arRequest = new ARRequest();
											arRequest
													.setParam("userid",
															AccountInfo.userId);
											arRequest.setParam("type", 2);
											arRequest.setParam("count", 20);
											arRequest.setParam("page", pos);
											return FriendsManager
													.getFriendsList(
															AttentionActivity.this,
															arRequest);
										}

										@Override
										protected void onPostExecute(
												ARResponse result) {
											if (result.getErroNo() == 0) {
												// Zero rows ends fan paging the same way it ends
												// follow paging.
												if (result.getRowNum() != 0) {

													while (result.next()) {
														String user_id = result
																.getValue("client_id");
														String nick_name = result
																.getValue("nickname");
														String level_id = result
																.getValue("level_id");
														String personal_image = result
																.getValue("personal_image");
														String motto = "这家伙很懒，什么都没留下！";
														if (!result
																.getValue(
																		"motto")
																.equals(""))
															motto = result
																	.getValue("motto");
														String total_yield_rate = StringUtil
																.getUnitDouble2(result
																		.getValue("total_yield_rate"));
														String attention_num = result
																.getValue("attention_num");
														String fan_num = result
																.getValue("fan_num");
														String attion_type = "5";
														String if_atten = result
																.getValue("if_atten");

														FunsInfo r = new FunsInfo(
																user_id,
																nick_name,
																personal_image,
																level_id,
																total_yield_rate,
																fan_num,
																attention_num,
																motto,
																attion_type,
																if_atten);
														fdatas.add(r);
													}
													if (funsdapter != null) {
														funsdapter
																.refreshData(fdatas);
													}
													attentionList
															.onLoadMoreComplete(false);
												} else {
													pos -= 1;
													Toast.makeText(
															AttentionActivity.this,
															"无更多数据！",
															Toast.LENGTH_SHORT)
															.show();
													attentionList
															.onLoadMoreComplete(true);
												}
											} else {
												pos -= 1;
												Toast.makeText(
														AttentionActivity.this,
														result.getErrorMsg(),
														Toast.LENGTH_SHORT)
														.show();
												attentionList
														.onLoadMoreComplete(false);
											}
											if (funsdapter != null) {
												if (fdatas.size() < 20) {
													attentionList
															.SetLoadingView(false);
												} else {
													attentionList
															.SetLoadingView(true);
												}
											}
										}
									}.execute();
								}
							});

					attentionList.onRefreshComplete();
					attentionList.onLoadMoreComplete(false);
				} catch (Exception e) {
				}
			} else {
				attentionList.onRefreshComplete();
				attentionList.onLoadMoreComplete(false);
				Toast.makeText(AttentionActivity.this, result.getErrorMsg(),
						Toast.LENGTH_SHORT).show();
			}
			// Reached after the try even when parsing threw, since that catch does nothing, so the
			// footer and label are still updated.
			if (funsdapter != null) {
				if (fdatas.size() < 20) {
					attentionList.SetLoadingView(false);
				} else {
					attentionList.SetLoadingView(true);
				}
			}
			// Label from the cached AccountInfo.funs; the parallel count request replaces it when
			// it returns.
			attentionuser_no.setText("  已有" + AccountInfo.funs + "人关注了我");

		}

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse result = new ARResponse();

			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			// The first fan page uses the same type, size and page as the fan refresh.
			arRequest.setParam("type", 2);
			arRequest.setParam("count", 20);
			arRequest.setParam("page", 1);
			return FriendsManager.getFriendsList(AttentionActivity.this,
					arRequest);
		}
	};

	// 广场
	private DownloadHandler<ARResponse> quareListHandler = new DownloadHandler<ARResponse>() {

		@Override
		public void handlerResult(ARResponse responseList) {
			// Each row is parsed in its own try, so a row that throws is skipped and the rest
			// still load; feed rows use the user_id column where the friend lists use client_id.
			if (responseList.getErroNo() == 0) {
				sdatas.clear();
				pos = 1;
				while (responseList.next()) {
					try {
						String user_id = responseList.getValue("user_id");
						String nick_name = responseList.getValue("nickname");
						String level_id = responseList.getValue("level_id");
						String personal_image = responseList
								.getValue("personal_image");
						String msg_id = responseList.getValue("msg_id");
						String pub_msg = responseList.getValue("pub_msg");
						String pub_date = StringUtil.parDate(responseList
								.getValue("pub_date"));
						String pub_time = StringUtil.parTime(responseList
								.getValue("pub_time"));

						// Joins the date and time strings returned by StringUtil with a single
						// space.
						String create_date = pub_date + " " + pub_time;
						String comm_num = responseList.getValue("comm_num");

						// Two empty strings and a null fill fixed slots of SquareInfo; they are
						// never read from the response.
						SquareInfo r = new SquareInfo(user_id, msg_id,
								nick_name, personal_image, level_id, "", "",
								create_date, pub_msg, comm_num, null);
						sdatas.add(r);
					} catch (Exception e) {

					}
				}
				// Given mHandler; the messages its rows post for photos and message screens are
				// resolved against sdatas, so this list and the adapter must stay in step.
				squaredapter = new SquareAdapter(AttentionActivity.this, sdatas,
						mHandler);
				attentionList.setAdapter(squaredapter);
				attentionList.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {
					@Override
					public void OnRefresh() {
						new AsyncTask<Void, Void, ARResponse>() {

							@Override
							protected ARResponse doInBackground(Void... params) {
								ARResponse result = new ARResponse();
								ARRequest arRequest = new ARRequest();
								arRequest.setParam("userid",
										AccountInfo.userId);
								// Feed requests send count, page, type 0 and an empty content;
								// unlike the friend tabs, the refresh starts no count request.
								arRequest.setParam("count", 20);
								arRequest.setParam("page", 1);
								arRequest.setParam("type", 0);
								arRequest.setParam("content", "");
								return FriendsManager.getQuareList(
										AttentionActivity.this, arRequest);
							}

							@Override
							protected void onPostExecute(
									ARResponse responseList) {
								if (responseList.getErroNo() == 0) {
									sdatas.clear();
									pos = 1;
									while (responseList.next()) {
										try {
											String user_id = responseList
													.getValue("user_id");
											String nick_name = responseList
													.getValue("nickname");
											String level_id = responseList
													.getValue("level_id");
											String personal_image = responseList
													.getValue("personal_image");
											String msg_id = responseList
													.getValue("msg_id");
											String pub_msg = responseList
													.getValue("pub_msg");
											String pub_date = StringUtil
													.parDate(responseList
															.getValue("pub_date"));
											String pub_time = StringUtil
													.parTime(responseList
															.getValue("pub_time"));

											String create_date = pub_date + " "
													+ pub_time;
											String comm_num = responseList
													.getValue("comm_num");
											SquareInfo r = new SquareInfo(
													user_id, msg_id, nick_name,
													personal_image, level_id,
													"", "", create_date,
													pub_msg, comm_num, null);
											sdatas.add(r);
										} catch (Exception e) {

										}
									}
									if (squaredapter != null) {
										squaredapter.refreshData(sdatas);
									}
									attentionList.onRefreshComplete();
									attentionList.onLoadMoreComplete(false);
								} else {
									attentionList.onRefreshComplete();
									attentionList.onLoadMoreComplete(false);
									Toast.makeText(AttentionActivity.this,
											responseList.getErrorMsg(),
											Toast.LENGTH_SHORT).show();
								}
								if (squaredapter != null) {
									if (sdatas.size() < 20) {
										attentionList.SetLoadingView(false);
									} else {
										attentionList.SetLoadingView(true);
									}
								}
							}

						}.execute();
					}
				});
				attentionList.setOnLoadMoreListener(new RefreshListView.IOnLoadMoreListener() {
					@Override
					public void OnLoadMore() {
						new AsyncTask<Void, Void, ARResponse>() {

							@Override
							protected ARResponse doInBackground(Void... params) {
								// Same paging rule as the friend lists: pos is raised on the
								// worker thread before the page is named.
								pos += 1;
								ARResponse result = new ARResponse();
								ARRequest arRequest = new ARRequest();
								arRequest.setParam("userid",
										AccountInfo.userId);
								arRequest.setParam("count", 20);
								arRequest.setParam("page", pos);
								arRequest.setParam("type", 0);
								arRequest.setParam("content", "");
								return FriendsManager.getQuareList(
										AttentionActivity.this, arRequest);
							}

							@Override
							protected void onPostExecute(
									ARResponse responseList) {
								if (responseList.getErroNo() == 0) {
									// An empty page rolls pos back and passes true to
									// onLoadMoreComplete, as in the friend lists.
									if (responseList.getRowNum() != 0) {
										while (responseList.next()) {
											try {
												String user_id = responseList
														.getValue("user_id");
												String nick_name = responseList
														.getValue("nickname");
												String level_id = responseList
														.getValue("level_id");
												String personal_image = responseList
														.getValue("personal_image");
												String msg_id = responseList
														.getValue("msg_id");
												String pub_msg = responseList
														.getValue("pub_msg");
												String pub_date = StringUtil
														.parDate(responseList
																.getValue("pub_date"));
												String pub_time = StringUtil
														.parTime(responseList
																.getValue("pub_time"));
												String create_date = pub_date
														+ " " + pub_time;
												String comm_num = responseList
														.getValue("comm_num");
												SquareInfo r = new SquareInfo(
														user_id, msg_id,
														nick_name,
														personal_image,
														level_id, "", "",
														create_date, pub_msg,
														comm_num, null);
												sdatas.add(r);
											} catch (Exception e) {

											}
										}
										if (squaredapter != null) {
											squaredapter.refreshData(sdatas);
										}
										attentionList.onLoadMoreComplete(false);
									} else {
										pos -= 1;
										Toast.makeText(
												AttentionActivity.this,
												"无更多数据！",
												Toast.LENGTH_SHORT).show();
										attentionList.onLoadMoreComplete(true);
									}

								} else {
									pos -= 1;
									Toast.makeText(AttentionActivity.this,
											responseList.getErrorMsg(),
											Toast.LENGTH_SHORT).show();
									attentionList.onLoadMoreComplete(false);
								}
								if (squaredapter != null) {
									if (sdatas.size() < 20) {
										attentionList.SetLoadingView(false);
									} else {
										attentionList.SetLoadingView(true);
									}
								}
							}
						}.execute();
					}
				});
				// Indicators stop on both success and error, as on the other tabs.
				attentionList.onRefreshComplete();
				attentionList.onLoadMoreComplete(false);
			} else {
				attentionList.onRefreshComplete();
				attentionList.onLoadMoreComplete(false);
				Toast.makeText(AttentionActivity.this,
						responseList.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
			if (squaredapter != null) {
				if (sdatas.size() < 20) {
					attentionList.SetLoadingView(false);
				} else {
					attentionList.SetLoadingView(true);
				}
			}
		}

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse result = new ARResponse();

			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			arRequest.setParam("count", 20);
			arRequest.setParam("page", 1);
			arRequest.setParam("type", 0);
			arRequest.setParam("content", "");
			return FriendsManager.getQuareList(AttentionActivity.this,
					arRequest);
		}
	};
	/**
	 * Reloads the feed after a message screen returns. pos is not reset because the reply covers
	 * pages 1 to pos at once; with pos 2 it asks count 40 page 1, and the next load-more asks page
	 * 3 of 20, rows 41 to 60.
	 */
	private DownloadHandler<ARResponse> refreshquareListHandler = new DownloadHandler<ARResponse>() {

		@Override
		public void handlerResult(ARResponse responseList) {
			if (responseList.getErroNo() == 0) {
				// Cleared first so the reply replaces the feed rather than adding to it.
				sdatas.clear();
				while (responseList.next()) {
					try {
						String user_id = responseList.getValue("user_id");
						String nick_name = responseList.getValue("nickname");
						String level_id = responseList.getValue("level_id");
						String personal_image = responseList
								.getValue("personal_image");
						String msg_id = responseList.getValue("msg_id");
						String pub_msg = responseList.getValue("pub_msg");
						String pub_date = StringUtil.parDate(responseList
								.getValue("pub_date"));
						String pub_time = StringUtil.parTime(responseList
								.getValue("pub_time"));

						String create_date = pub_date + " " + pub_time;
						String comm_num = responseList.getValue("comm_num");
						SquareInfo r = new SquareInfo(user_id, msg_id,
								nick_name, personal_image, level_id, "", "",
								create_date, pub_msg, comm_num, null);
						sdatas.add(r);
					} catch (Exception e) {

					}
					// The adapter refresh and indicator stops sit inside the row loop and so run
					// once per row; the calls after the loop also cover a reply with no rows.
					if (squaredapter != null) {
						squaredapter.refreshData(sdatas);
					}
					attentionList.onRefreshComplete();
					attentionList.onLoadMoreComplete(false);
				}
				attentionList.onRefreshComplete();
				attentionList.onLoadMoreComplete(false);
			} else {
				attentionList.onRefreshComplete();
				attentionList.onLoadMoreComplete(false);
				Toast.makeText(AttentionActivity.this,
						responseList.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
			if (squaredapter != null) {
				if (sdatas.size() < 20) {
					attentionList.SetLoadingView(false);
				} else {
					attentionList.SetLoadingView(true);
				}
			}
		}

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse result = new ARResponse();

			ARRequest arRequest = new ARRequest();
			// Unlike the other feed requests, the count here grows with pos.
			arRequest.setParam("userid", AccountInfo.userId);
			// reload every page loaded so far in one request
			arRequest.setParam("count", pos * 20);
			arRequest.setParam("page", 1);
			arRequest.setParam("type", 0);
			arRequest.setParam("content", "");
			return FriendsManager.getQuareList(AttentionActivity.this,
					arRequest);
		}
	};

	/**
	 * 列表项点击处理
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages come from the adapters built with this handler, AttentionAdapter and
			// SquareAdapter; for 0 and 1 the payload travels in arg1.
			switch (msg.what) {
			case 0:
				Intent intent = new Intent();
				// arg1 is an int, so the path extra is stored as an int, not a string.
				intent.putExtra("path", msg.arg1);
				intent.setClass(AttentionActivity.this, PhotoActivity.class);
				startActivity(intent);
				break;
			case 1:
				Intent intentc = new Intent();
				// arg1 must be a valid index into sdatas or get throws; the row goes as a
				// Serializable extra, and code 24 is the request code onActivityResult watches
				// for.
				intentc.putExtra("SquareInfo", (Serializable) sdatas.get(msg.arg1));
				intentc.setClass(AttentionActivity.this,
						SquareContentActivity.class);
				startActivityForResult(intentc, 24);
				break;

			case 2:
				// Only the counts are fetched again; the lists and pos are left as they are.
				initCount();
				break;
			default:
				break;
			}
		}
	};
}
