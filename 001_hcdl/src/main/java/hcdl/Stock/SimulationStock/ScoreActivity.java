/*
 * Shows the logged-in user's points history as a paged list that supports pull-to-refresh and
 * load-more. onCreate builds a RefreshListView, wires its adapter and both listeners, puts it
 * under a header inside a CListView, then fetches page 1 through AsyncDownloadInfo. The initial
 * load, refresh and load-more paths each ask UserInfoManager.getUserScoreList for 20 rows of
 * AccountInfo.userId and turn each row into a ScoreInfo. All three share rdatas and the page
 * counter pos: refresh resets both, while load-more appends and advances pos. ScoreAdapter draws
 * rdatas row by row.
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

public class ScoreActivity extends TopTitleActivity implements View.OnClickListener {
    private CListView cscoreList;
    private RefreshListView scoreList;
    private View title;
    private ScoreAdapter radapter;
    /**
     * Shared by all three fetch paths and read directly by ScoreAdapter, so it always holds every
     * row loaded so far, in page order.
     */
    private ArrayList<ScoreInfo> rdatas = new ArrayList<ScoreInfo>();
    /**
     * 1-based number of the last page merged into rdatas; load-more requests pos + 1.
     */
    private int pos = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score);
        initViews();
        // Must follow initViews, because it uses scoreList, cscoreList and title, which initViews
        // creates.
        iniData();
        scoreList.initDate();
        // Starts the first page-1 fetch; its result goes to scoreListHandler.
        initData();       
    }
    private void initViews() {
        cscoreList = (CListView) findViewById(R.id.score_list); 
        scoreList = new RefreshListView(this);
        Drawable dr = getResources().getDrawable(R.drawable.list_divider);
        scoreList.setDivider(dr);
        scoreList.setBackgroundResource(R.drawable.defaultbgd);
        Drawable drs = getResources().getDrawable(R.drawable.none);
        scoreList.setSelector(drs);
        scoreList.setCacheColorHint(0);
        scoreList.setVerticalScrollBarEnabled(false);
        title = LayoutInflater.from(this).inflate(R.layout.score_title, null);
    }    
    
    private void initData(){
        AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...", scoreListHandler);
 		sdif.setShow(false);
 		sdif.setCancelable(true);
 		sdif.execute();
    }
    private DownloadHandler<ARResponse> scoreListHandler = new DownloadHandler<ARResponse>() {

		@Override
		public void handlerResult(ARResponse result) {
			// An error number of 0 means success; any other value shows the server's message in a
			// toast.
			if (result.getErroNo() == 0) {
				// The first page replaces the list, so old rows are dropped and paging starts over
				// at page 1.
				rdatas.clear();
				pos = 1;
				while (result.next()) {
					String time = result.getValue("rq");
					// The user id comes from the global account, not from the response row.
					String user_id = AccountInfo.userId;
					String info = result.getValue("reason");
					String scoremove = result.getValue("score");
					String scoreno = result.getValue("total_score");
					ScoreInfo r = new ScoreInfo(user_id, time, info,
							scoremove, scoreno);
					rdatas.add(r);
				}
				
				// refreshData gets rdatas itself, so it only makes the adapter redraw.
				if (radapter != null) {
					radapter.refreshData(rdatas);
				}				
				scoreList.onRefreshComplete();	
				scoreList.onLoadMoreComplete(false);
			}else{
				scoreList.onRefreshComplete();	
				scoreList.onLoadMoreComplete(false);
				Toast.makeText(ScoreActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
			// Fewer than 20 rows means the server has no further page, so the load-more footer is
			// hidden. For example, 13 rows gives false and exactly 20 gives true.
			if (radapter != null) {
				if (rdatas.size() < 20) {
					scoreList.SetLoadingView(false);
				} else {
					scoreList.SetLoadingView(true);
				}
			}			
		}

		@Override
		public ARResponse doInBackground(String... params) {
			// This empty response is always replaced by the one the manager returns.
			ARResponse ret = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			// The page size of 20 must match the 20 used in the footer checks, or the footer would
			// show or hide wrongly.
			arRequest.setParam("count",20);
			arRequest.setParam("page",1);
			ret = UserInfoManager.getUserScoreList(ScoreActivity.this, arRequest);
			return ret;
		}
	};
    
    private void iniData() {
    	radapter = new ScoreAdapter();
 		scoreList.setAdapter(radapter);
 		scoreList.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {
 			@Override
 			public void OnRefresh() {
 				// Refresh repeats the initial load with its own AsyncTask, except that a failure
 				// only ends the refresh animation and shows no toast.
 				new AsyncTask<Void, Void, ARResponse>(){
 					@Override
 					protected ARResponse doInBackground(Void... params) {
 						ARResponse ret = new ARResponse();
 						ARRequest arRequest = new ARRequest();
 						arRequest.setParam("userid", AccountInfo.userId);
 						arRequest.setParam("count",20);
 						arRequest.setParam("page",1);
 						ret = UserInfoManager.getUserScoreList(ScoreActivity.this, arRequest);
 						return ret;
 					}
                     protected void onPostExecute(ARResponse result){
                    	 
             			if (result.getErroNo() == 0) {
            				rdatas.clear();
            				pos = 1;
            				while (result.next()) {
            					String time = result.getValue("rq");
            					String user_id = AccountInfo.userId;
            					String info = result.getValue("reason");
            					String scoremove = result.getValue("score");
            					String scoreno = result.getValue("total_score");
            					ScoreInfo r = new ScoreInfo(user_id, time, info,
            							scoremove, scoreno);
            					rdatas.add(r);
            				}
            				
            				if (radapter != null) {
            					radapter.refreshData(rdatas);
            				}
            				
            				scoreList.onRefreshComplete();	
            				scoreList.onLoadMoreComplete(false);
                    	 } else {
             				scoreList.onRefreshComplete();	
            				scoreList.onLoadMoreComplete(false);
             			}
                    	 if (radapter != null) {
             				if (rdatas.size() < 20) {
             					scoreList.SetLoadingView(false);
             				} else {
             					scoreList.SetLoadingView(true);
             				}
             			}
                    	 
                     }
 				}.execute();
 			}
 		});
 		scoreList.setOnLoadMoreListener(new RefreshListView.IOnLoadMoreListener() {
 			@Override
 			public void OnLoadMore() {
 				new AsyncTask<Void, Void, ARResponse>(){
 					@Override
 					protected ARResponse doInBackground(Void... params) {
 						// pos is raised before the request so the next page is asked for; the
 						// failure branches lower it again so a retry asks for the same page. For
 						// example, with pos at 2, a load-more requests page 3; if that page is
 						// empty, pos returns to 2.
 						pos = pos + 1;
 						ARResponse ret = new ARResponse();
 						ARRequest arRequest = new ARRequest();
 						arRequest.setParam("userid", AccountInfo.userId);
 						arRequest.setParam("count",20);
 						arRequest.setParam("page",pos);
 						ret = UserInfoManager.getUserScoreList(ScoreActivity.this, arRequest);
 						return ret;
 					}
                     protected void onPostExecute(ARResponse result){         
            			if (result.getErroNo() == 0) {
            				// A successful reply with zero rows marks the end of the data. It is
            				// the only case that passes true to onLoadMoreComplete.
            				if (result.getRowNum() != 0) {
            					while (result.next()) {
            						String time = result.getValue("rq");
            						String user_id = AccountInfo.userId;
            						String info = result.getValue("reason");
            						String scoremove = result.getValue("score");
            						String scoreno = result.getValue("total_score");
            						ScoreInfo r = new ScoreInfo(user_id, time, info,
            								scoremove, scoreno);
            						rdatas.add(r);
            					}
            					if (radapter != null) {
            						radapter.refreshData(rdatas);
            					}								
                				scoreList.onLoadMoreComplete(false);
            				}else{
    							pos = pos - 1;
    							Toast.makeText(ScoreActivity.this, "无更多数据！",
    	       							Toast.LENGTH_SHORT).show();
    							scoreList.onLoadMoreComplete(true);
    						}
            			}else{
                			pos = pos - 1;
            				scoreList.onLoadMoreComplete(false);
                		}
                    	 if (radapter != null) {
            				// rdatas.size() is the total count here, so once 20 or more rows are
            				// loaded the footer stays visible even after a short last page.
            				if (rdatas.size() < 20) {
            					scoreList.SetLoadingView(false);
            				} else {
            					scoreList.SetLoadingView(true);
            				}
            			}
                    	 
                     }
 				}.execute();
 			}
 		});
 		// Clears any refresh or load-more state before the list is first shown.
 		scoreList.onRefreshComplete();		// 调用方法标志刷新完成
 		scoreList.onLoadMoreComplete(false);
 		// Empties the container so the header and list are added once, on top of whatever the
 		// layout already held.
 		cscoreList.removeAllViews();
 		cscoreList.setTitle(title);
 		cscoreList.setListView(scoreList);
    }

    @Override
    protected void initialTopViews() {
		// Only the back button and the title are left usable in the shared top bar. Save is
		// INVISIBLE rather than GONE, so it still takes up its space.
		btnRefresh.setVisibility(View.GONE);
		btnSave.setVisibility(View.INVISIBLE);
		btnSearch.setVisibility(View.GONE);
		tvCode.setVisibility(View.GONE);
		tvTitle.setText("积分明细");
	}
	@Override
    public void onClick(View v) {
        // Only the back button is handled; any other view id is ignored.
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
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

        // The analytics pause and resume calls are paired with onResume.
        MobclickAgent.onPause(this);
        // 统计反馈
        MobileAgent.onPause(this);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    	// 统计反馈
    	MobileAgent.onResume(this);
    	// Resets the shared AccountInfo.pagecount each time this screen comes to the front.
    	AccountInfo.pagecount="15";
    }
    
    class ScoreAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public ScoreAdapter() {
            Context context = ScoreActivity.this;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            return rdatas.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the ScoreInfo; rows are read straight from rdatas in
            // getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // View holder pattern: the four TextViews are looked up once per inflated row and
            // reused through the tag when the row view is recycled.
            ViewHolder mViewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.score_item, null);
                mViewHolder = new ViewHolder();
                mViewHolder.score_time = (TextView) convertView.findViewById(R.id.score_time);
                mViewHolder.score_info = (TextView) convertView.findViewById(R.id.score_info);
                mViewHolder.score_move = (TextView) convertView.findViewById(R.id.score_move);
                mViewHolder.score_no = (TextView) convertView.findViewById(R.id.score_no);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            mViewHolder.score_time.setText(rdatas.get(position).time);
            mViewHolder.score_info.setText(rdatas.get(position).info);
            // The change is shown with a plus sign only when it is non-null, not the text "null"
            // and not empty. For example, "50" shows as "+50" and null shows blank. The blank
            // branch is needed because a recycled row would otherwise keep the previous row's
            // text.
            if (rdatas.get(position).scoremove!=null&&!rdatas.get(position).scoremove.equals("null")&&
            		!rdatas.get(position).scoremove.equals("")) {
				mViewHolder.score_move.setText("+"+rdatas.get(position).scoremove);
			}else {
				mViewHolder.score_move.setText("");
			}
            mViewHolder.score_no.setText(rdatas.get(position).scoreno);
            return convertView;
        }

        public void refreshData(ArrayList<ScoreInfo> data) {
        	// Replaces the activity's list reference and then redraws; all callers here pass
        	// rdatas itself.
        	ScoreActivity.this.rdatas = data;
            notifyDataSetChanged();
        }

        public void unregisterDataSetObserver(DataSetObserver observer) {
            // A null observer is ignored instead of being passed on to BaseAdapter.
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }

        class ViewHolder {
            TextView score_time;
            TextView score_info;
            TextView score_move;
            TextView score_no;
        }
    }
}
