/*
 * Shows a paged list of a user's score records, each with a date, a reason, a score change and a
 * running total, fetched with UserInfoManager.getUserScoreList 20 rows per page. The first load
 * goes through AsyncDownloadInfo with scoreListHandler. Pull-to-refresh reloads page 1, and
 * load-more requests the next page and appends its rows. All three paths share the rdatas list and
 * the pos page counter, and ScoreAdapter reads rdatas directly. Each path ends by telling
 * RefreshListView to stop its indicators and whether to show the loading footer. The list view is
 * built in code and placed inside the CListView from the layout, under an inflated title header.
 */
package hcdl.Stock.SimulationStock;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.buz.UserInfoManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.ScoreInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.view.CListView;
import hcdl.Stock.SimulationStock.view.RefreshListView;

import java.util.ArrayList;

public class MatchInfoActivity extends TopTitleActivity implements
		View.OnClickListener {

	private RefreshListView scoreList;
	private CListView cscoreList;
	/**
	 * Rows on screen: cleared and refilled by the first load and by refresh, appended to by
	 * load-more; the adapter reads this field, not a copy.
	 */
	private ArrayList<ScoreInfo> rdatas = new ArrayList<ScoreInfo>();

	private ScoreAdapter radapter;
	private View title;

	private String userid;

	/**
	 * Number of the last page loaded. Load-more increments it before the request and decrements it
	 * when the reply fails or is empty. For example, after the first load pos is 1, and load-more
	 * asks for page 2; if page 2 is empty, pos goes back to 1, so the next attempt asks for page 2
	 * again.
	 */
	private int pos = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score);
		// The user whose scores are requested, sent as "userid"; each row still stores
		// AccountInfo.userId.
		userid = getIntent().getStringExtra("userid");
		// Order matters: initViews creates scoreList, iniData sets its adapter and listeners, and
		// only then does initData start the network load, so the handler finds radapter set.
		initViews();
		iniData();
		scoreList.initDate();
		initData();
	}

	private void initViews() {
		cscoreList = (CListView) this.findViewById(R.id.score_list);
		scoreList = new RefreshListView(this);
		Drawable dr = getResources().getDrawable(R.drawable.list_divider);
		scoreList.setDivider(dr);
		scoreList.setBackgroundResource(R.drawable.defaultbgd);
		Drawable drs = getResources().getDrawable(R.drawable.none);
		scoreList.setSelector(drs);
		// A cache color hint of 0 (transparent) lets the custom background show while the list
		// scrolls.
		scoreList.setCacheColorHint(0);
		scoreList.setVerticalScrollBarEnabled(false);
		title = LayoutInflater.from(this).inflate(R.layout.score_title, null);
	}

	private void initData() {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...",
				scoreListHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();

	}

	private void iniData() {
		radapter = new ScoreAdapter();
		scoreList.setAdapter(radapter);
		scoreList.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {
			public void OnRefresh() {
				// Refresh always requests page 1 with 20 rows, using a plain AsyncTask rather than
				// AsyncDownloadInfo.
				new AsyncTask<Void, Void, ARResponse>() {
					@Override
					protected ARResponse doInBackground(Void... params) {
						ARResponse result = new ARResponse();
						ARRequest arRequest = new ARRequest();
						arRequest.setParam("userid", userid);
						arRequest.setParam("count", 20);
						arRequest.setParam("page", 1);
						result = UserInfoManager.getUserScoreList(
								MatchInfoActivity.this, arRequest);
						return result;
					}

					@Override
					protected void onPostExecute(ARResponse result) {

						// On success the list is rebuilt from page 1 and pos resets to 1. Both
						// branches stop the refresh and load-more indicators, and a failed refresh
						// keeps the old rows and shows no message.
						if (result.getErroNo() == 0) {
							rdatas.clear();
							pos = 1;
							while (result.next()) {
								String time = result.getValue("rq");
								String user_id = AccountInfo.userId;
								String info = result.getValue("reason");
								String scoremove = result.getValue("score");
								String scoreno = result.getValue("total_score");
								ScoreInfo r = new ScoreInfo(user_id, time,
										info, scoremove, scoreno);
								rdatas.add(r);
							}
							if (radapter != null)
								radapter.refreshData(rdatas);
							scoreList.onRefreshComplete();
							scoreList.onLoadMoreComplete(false);
						} else {
							scoreList.onRefreshComplete();
							scoreList.onLoadMoreComplete(false);
						}

						if (radapter != null) {
							// Fewer than 20 rows in total means no further page can exist, so the
							// loading footer is hidden. For example, 13 rows hides it and 20 rows
							// shows it.
							if (rdatas.size() < 20)
								scoreList.SetLoadingView(false);
							else
								scoreList.SetLoadingView(true);

						}
					}

				}.execute();
			}
		});

		scoreList.setOnLoadMoreListener(new RefreshListView.IOnLoadMoreListener() {
			public void OnLoadMore() {
				new AsyncTask<Void, Void, ARResponse>() {
					@Override
					protected ARResponse doInBackground(Void... params) {
						// pos is changed here on the worker thread and read and reset by callbacks
						// on the UI thread.
						pos = pos + 1;
						ARResponse result = new ARResponse();
						ARRequest arRequest = new ARRequest();
						arRequest.setParam("userid", userid);
						arRequest.setParam("count", 20);
						arRequest.setParam("page", pos);
						result = UserInfoManager.getUserScoreList(
								MatchInfoActivity.this, arRequest);
						return result;
					}

					@Override
					protected void onPostExecute(ARResponse result) {
						if (result.getErroNo() == 0) {
							// An error-free reply with zero rows ends paging: pos is rolled back,
							// a "no more data" toast appears, and onLoadMoreComplete gets true,
							// unlike every other path.
							final int newsSize = result.getRowNum();

							if (newsSize != 0) {
								while (result.next()) {
									String time = result.getValue("rq");
									String user_id = AccountInfo.userId;
									String info = result.getValue("reason");
									String scoremove = result.getValue("score");
									String scoreno = result
											.getValue("total_score");
									ScoreInfo r = new ScoreInfo(user_id, time,
											info, scoremove, scoreno);
									rdatas.add(r);
								}
								if (radapter != null)
									radapter.refreshData(rdatas);

								scoreList.onLoadMoreComplete(false);
							} else {
								pos = pos - 1;
								Toast.makeText(MatchInfoActivity.this,
										"无更多数据！", Toast.LENGTH_SHORT).show();
								scoreList.onLoadMoreComplete(true);
							}
						} else {
							// A failed page keeps the rows already shown and rolls pos back so the
							// same page is asked for next time.
							pos = pos - 1;
							scoreList.onLoadMoreComplete(false);
						}
						if (radapter != null) {
							// This compares the total number of rows, not the page size, so once
							// 20 or more rows are loaded the footer stays on.
							if (rdatas.size() < 20)
								scoreList.SetLoadingView(false);
							else
								scoreList.SetLoadingView(true);

						}
					}

				}.execute();

			}

		});

		// Resets both indicators before any data has arrived.
		scoreList.onRefreshComplete();
		scoreList.onLoadMoreComplete(false);

		// Clears the container before attaching the header and the list, so it holds only these
		// two.
		cscoreList.removeAllViews();

		cscoreList.setTitle(title);
		cscoreList.setListView(scoreList);
	}

	class ScoreAdapter extends BaseAdapter {

		LayoutInflater inflater;

		public ScoreAdapter() {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return rdatas.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the ScoreInfo.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void refreshData(ArrayList<ScoreInfo> data) {
			// Callers pass rdatas itself, so this assignment keeps the same list before redrawing.
			rdatas = data;
			notifyDataSetChanged();
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// Null observers are ignored instead of being passed to BaseAdapter.
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder mViewHolder;
			// Row views are inflated only when no recycled view is given; the holder kept in the
			// tag avoids repeated findViewById calls on reuse.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.score_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.score_time = (TextView) convertView
						.findViewById(R.id.score_time);
				mViewHolder.score_info = (TextView) convertView
						.findViewById(R.id.score_info);
				mViewHolder.score_move = (TextView) convertView
						.findViewById(R.id.score_move);
				mViewHolder.score_no = (TextView) convertView
						.findViewById(R.id.score_no);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			mViewHolder.score_time.setText(rdatas.get(position).time);
			mViewHolder.score_info.setText(rdatas.get(position).info);
			// The score change gets a "+" prefix only when it is not null, not the literal text
			// "null" and not empty. For example, "5" shows as "+5", while "null" shows blank.
			if (rdatas.get(position).scoremove != null
					&& !rdatas.get(position).scoremove.equals("null")
					&& !rdatas.get(position).scoremove.equals(""))
				mViewHolder.score_move.setText("+"
						+ rdatas.get(position).scoremove);
			else
				mViewHolder.score_move.setText("");
			mViewHolder.score_no.setText(rdatas.get(position).scoreno);
			return convertView;

		}

		class ViewHolder {
			TextView score_time;
			TextView score_info;
			TextView score_move;
			TextView score_no;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		}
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
		AccountInfo.pagecount = "15";
	}

	/**
	 * Used for the first load: it fills the list like refresh does, but on failure it also toasts
	 * the server's error message.
	 */
	private DownloadHandler<ARResponse> scoreListHandler = new DownloadHandler<ARResponse>() {
		@Override
		public void handlerResult(ARResponse result) {
			if (result.getErroNo() == 0) {
				rdatas.clear();
				pos = 1;
				while (result.next()) {
					String time = result.getValue("rq");
					String user_id = AccountInfo.userId;
					String info = result.getValue("reason");
					String scoremove = result.getValue("score");
					String scoreno = result.getValue("total_score");
					ScoreInfo r = new ScoreInfo(user_id, time, info, scoremove,
							scoreno);
					rdatas.add(r);
				}
				if (radapter != null)
					radapter.refreshData(rdatas);
				scoreList.onRefreshComplete();
				scoreList.onLoadMoreComplete(false);

			} else {
				scoreList.onRefreshComplete();
				scoreList.onLoadMoreComplete(false);
				Toast.makeText(MatchInfoActivity.this, result.getErrorMsg(),
						Toast.LENGTH_SHORT).show();
			}
			if (radapter != null) {
				if (rdatas.size() < 20)
					scoreList.SetLoadingView(false);
				else
					scoreList.SetLoadingView(true);
			}
		}

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse result = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", userid);
			arRequest.setParam("count", 20);
			arRequest.setParam("page", 1);
			result = UserInfoManager
					.getUserScoreList(MatchInfoActivity.this, arRequest);
			return result;
		}
	};

	@Override
	protected void initialTopViews() {
		btnRefresh.setVisibility(View.GONE);
		// INVISIBLE keeps the save button's space in the title bar, while GONE removes the other
		// controls from the layout.
		btnSave.setVisibility(View.INVISIBLE);
		btnSearch.setVisibility(View.GONE);
		tvCode.setVisibility(View.GONE);
		tvTitle.setText("获奖信息");
	}
}
