/*
 * Shows a paged list of portfolios fetched with PortfolioManager.getTZZH, ten rows per page, and
 * sends taps on a row to a detail screen, a view screen or a follow screen. onCreate builds the
 * list view, then attaches the adapter and the refresh and load-more listeners, then starts the
 * first page-1 load through AsyncDownloadInfo with hotListHandler. Pull-to-refresh, and an OK
 * return from the follow screen, reload page 1 and set pos back to 1. Load-more asks for the next
 * page and appends its rows. The fields datas, pos and response are shared by all these paths, and
 * the inner adapter reads datas directly.
 */
package hcdl.Stock.SimulationStock;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.buz.PortfolioManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.MyStockInfo;
import hcdl.Stock.SimulationStock.model.PortfolioListInfo;
import hcdl.Stock.SimulationStock.model.StarInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.ConfigData;
import hcdl.Stock.SimulationStock.util.DateUtil;
import hcdl.Stock.SimulationStock.view.CListView;
import hcdl.Stock.SimulationStock.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PortfolioListActivity extends TopVipTitleActivity {
 
	/**
	 * Container from the layout; it receives hotList at the end of iniData once that list is set
	 * up.
	 */
	private CListView chotStockList;
	/**
	 * Built in code rather than taken from the layout; this is the list the user actually scrolls.
	 */
	private RefreshListView hotList;
	private PortfolioAdapter radapter;
	/**
	 * Rows on screen, in server order. The adapter reads this field, and refreshData reassigns it,
	 * but every caller passes this same list back in.
	 */
	private List<PortfolioListInfo> datas = new ArrayList<PortfolioListInfo>();		
	/**
	 * Result of the latest page-1 request. A background step writes it and the matching completion
	 * step reads it.
	 */
	private ARResponse response; 
	/**
	 * Highest page number currently held in datas. Page-1 loads set it to 1, load-more raises it,
	 * and a failed or empty load-more lowers it again.
	 */
	private int pos = 1;
	/**
	 * The order matters: initViews creates hotList, which iniData needs for its adapter and
	 * listeners. iniData creates radapter before initData starts the first load, whose handler
	 * calls radapter.refreshData without a null check.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.portfoliolayout);
		initViews();
		iniData();
		initData();
	}

	// 初始化UI
	private void initViews() {
		chotStockList = (CListView) findViewById(R.id.hotstock_list);
		// Every setting below has to be made on this new instance, because nothing in the layout
		// configures it.
		hotList = new RefreshListView(this);
		hotList.setDivider(null);
		hotList.setBackgroundResource(R.drawable.defaultbgd);
		Drawable drs = getResources().getDrawable(R.drawable.none);
		// The selector drawable replaces the default row highlight.
		hotList.setSelector(drs);
		// A cache colour hint of 0 stops Android from drawing a solid colour behind the rows while
		// scrolling, so the defaultbgd background stays visible.
		hotList.setCacheColorHint(0);
		//去掉滚动条
		hotList.setVerticalScrollBarEnabled(false);	
	}

	// 获取数据
	private void initData() {
		// The loading text and hotListHandler are handed to AsyncDownloadInfo, which drives the
		// handler's doInBackground and handlerResult.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this,"正在加载，请稍后...",hotListHandler);
		sdif.setShow(true);
		sdif.setCancelable(true);
		sdif.execute();
	}

	/**
	 * Wires the adapter and both listeners to hotList, then puts hotList into chotStockList.
	 * initViews must already have run.
	 */
	private void iniData() {
		radapter = new PortfolioAdapter();      
		hotList.setAdapter(radapter);    
		// 设置下拉刷新监听
		hotList.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {
			public void OnRefresh() {				
				new AsyncTask<Void, Void, ArrayList<StarInfo>>() {
					@Override
					protected ArrayList<StarInfo> doInBackground(Void... params) {									
						 ARRequest arRequest = new ARRequest();
		      	            // The same three parameters recur in every request here: 10 rows per
		      	            // page, the page number, and the current user id.
		      	            arRequest.setParam("i_numofpage", 10);
		      	            arRequest.setParam("i_page", 1);
		      	            arRequest.setParam("i_client_id", AccountInfo.userId);

		      	            // The result travels through the activity field response, not the
		      	            // task's return value, which is always null; onPostExecute reads that
		      	            // field, so a refresh, the first load and a reload from onActivityResult
		      	            // all write the same field and whichever finishes last decides what
		      	            // every later reader sees; a load-more keeps its own response.
		      	            response = PortfolioManager.getTZZH(PortfolioListActivity.this, arRequest);
						return null;
					}
					protected void onPostExecute(ArrayList<StarInfo> result) {	
						// Only error number 0 counts as success. On any other value the old rows
						// stay and the server's message is shown.
						if (response.getErroNo() == 0) {

							// Clearing first and setting pos to 1 makes a refresh replace the
							// list, so the next load-more asks for page 2.
							datas.clear();
							pos = 1;	

							// Each row becomes one PortfolioListInfo. up_date goes through
							// DateUtil.StrToString, and the user id comes from AccountInfo rather
							// than from the row.
							while (response.next()) {

								String id = response.getValue("portfolio_id");
								String name = response.getValue("portfolio_name");
								String mdate = DateUtil.StrToString(response.getValue("up_date"));
								String content = response.getValue("portfolio_desc");
								String userid = AccountInfo.userId;
								String admin = response.getValue("name");
								String hasfollow = response.getValue("v_result");
								String company = response.getValue("investment_company");
								String type = response.getValue("investment_type");		
								PortfolioListInfo pf = new PortfolioListInfo(id,name,mdate,company,type,content,userid,admin,hasfollow);																
								datas.add(pf);
							}
							if (radapter != null) {
								radapter.refreshData(datas);	
							}
							// Both the refresh and load-more states are ended on success and on
							// failure, so neither indicator stays on.
							hotList.onRefreshComplete();
							hotList.onLoadMoreComplete(false);
						} else {
							hotList.onRefreshComplete();
							hotList.onLoadMoreComplete(false);
							Toast.makeText(PortfolioListActivity.this, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
						}
						// The size check uses the whole list, so a full page enables
						// SetLoadingView. For example, 7 rows gives false and 10 gives true.
						if (datas.size() < 10) {
							hotList.SetLoadingView(false);
						} else {
							hotList.SetLoadingView(true);
						}
					};
				}.execute(new Void[0]);																	   	 	
			}			
		});				

		hotList.setOnLoadMoreListener(new RefreshListView.IOnLoadMoreListener() {
			public void OnLoadMore() {
				new AsyncTask<Void, Void, List<MyStockInfo>>() {
					// This task keeps its own response, and pos is raised on the UI thread when
					// the task is made, so page 2 is asked for first after a refresh; every
					// failure or empty page lowers it again so the next scroll retries the same
					// page rather than skipping one.
					private ARResponse response;
					private final int page = ++pos;
					@Override
					protected List<MyStockInfo> doInBackground(Void... params) {
						// Runs off the UI thread; it only reads page, which was fixed when the
						// task was created.
						ARRequest arRequest = new ARRequest();
		      	            arRequest.setParam("i_numofpage", 10);
		      	            arRequest.setParam("i_page", page);
		      	            arRequest.setParam("i_client_id", AccountInfo.userId);

		      	            response = PortfolioManager.getTZZH(PortfolioListActivity.this, arRequest);				      	            												
						return null;
					}
					protected void onPostExecute(List<MyStockInfo> result) {						

						// Example: a load-more makes page 2 and sets pos to 2. A refresh then
						// finishes and sets pos to 1. Now 2 != 1, so these rows are dropped
						// instead of being appended to the fresh page 1.
						if (page != pos) {
							// A refresh rebuilt the list while this page was loading.
							return;
						}
						if(response.getErroNo() == 0){
							// Error number 0 with zero rows means the server has no page at this
							// number.
							if(response.getRowNum()!=0){					
								while (response.next()) {

									String id = response.getValue("portfolio_id");
									String name = response.getValue("portfolio_name");
									String mdate = DateUtil.StrToString(response.getValue("up_date"));
									String content = response.getValue("portfolio_desc");
									String userid = AccountInfo.userId;
									String admin = response.getValue("name");
									String hasfollow = response.getValue("v_result");
									String company = response.getValue("investment_company");
									String type = response.getValue("investment_type");												
									PortfolioListInfo pf = new PortfolioListInfo(id,name,mdate,company,type,content,userid,admin,hasfollow);														
									datas.add(pf);
								}
								// Appends to the existing rows. refreshData receives the same list
								// and only triggers a redraw.
								radapter.refreshData(datas);
								hotList.onLoadMoreComplete(false);
							}else{
								//没有数据
								pos--;
								Toast.makeText(PortfolioListActivity.this, "无更多数据！", Toast.LENGTH_SHORT).show();
								// This is the only place that passes true to onLoadMoreComplete:
								// the case where the server returned no further rows.
								hotList.onLoadMoreComplete(true);
							}
						}else{
							pos--;
							hotList.onLoadMoreComplete(false);
							Toast.makeText(PortfolioListActivity.this, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
						}
						// The count includes every page so far. For example, 10 rows plus 3
						// appended gives 13, so SetLoadingView stays true.
						if (datas.size() < 10) {
							hotList.SetLoadingView(false);
						} else {
							hotList.SetLoadingView(true);
						}
					};
				}.execute(new Void[0]);

			}
		});

		// Both indicator states are ended before the first load starts. The list is then placed
		// into the container after any views it already held are cleared.
		hotList.onRefreshComplete();
		hotList.onLoadMoreComplete(false);		
		chotStockList.removeAllViews();
		chotStockList.setListView(hotList);		
	}

	/**
	 * Handler for the first load. doInBackground stores the page-1 result in response, and
	 * handlerResult then rebuilds datas from it the same way a refresh does.
	 */
	private DownloadHandler<String> hotListHandler = new DownloadHandler<String>() {

		@Override
		public void handlerResult(String result) {
			// 通知 listview 刷新数据完毕；
			if (response.getErroNo() == 0) {

				datas.clear();
				pos = 1;			
				while (response.next()) {

					String id = response.getValue("portfolio_id");
					String name = response.getValue("portfolio_name");
					String mdate = DateUtil.StrToString(response.getValue("up_date"));
					String content = response.getValue("portfolio_desc");
					String userid = AccountInfo.userId;
					String admin = response.getValue("name");
					String hasfollow = response.getValue("v_result");
					String company = response.getValue("investment_company");
					String type = response.getValue("investment_type");		
					PortfolioListInfo pf = new PortfolioListInfo(id,name,mdate,company,type,content,userid,admin,hasfollow);														
					datas.add(pf);
				}
				radapter.refreshData(datas);
				hotList.onRefreshComplete();
				hotList.onLoadMoreComplete(false);
			} else {
				hotList.onRefreshComplete();
				hotList.onLoadMoreComplete(false);
				Toast.makeText(PortfolioListActivity.this, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
			if (datas.size() < 10) {
				hotList.SetLoadingView(false);
			} else {
				hotList.SetLoadingView(true);
			}
		}

		@Override
		public String doInBackground(String... params) {	  
			ARRequest arRequest = new ARRequest();
	            arRequest.setParam("i_numofpage", 10);
	            arRequest.setParam("i_page", 1);
	            arRequest.setParam("i_client_id", AccountInfo.userId);            				
	            response = PortfolioManager.getTZZH(PortfolioListActivity.this, arRequest);	
	            // Logs the whole response under the tag ccqx on every first load.
	            CJLog.e("ccqx", "---->"+response.toString());	
				return null;
		}
	};

	@Override
	public void onClick(View v) {
		// Only the back button is handled; clicks from any other view fall through and do nothing.
		switch (v.getId()) { 
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	protected void initialTopViews() {
		// btnBack, tvTitle and tv_date are inherited from TopVipTitleActivity. The date is made
		// invisible, so it still takes up its space.
		btnBack.setText(" 返回");
		tvTitle.setText("   投资组合");
		tv_date.setVisibility(View.INVISIBLE);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen only on its first press event, not on auto-repeat. The method
		// returns false for every key, back included.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {// 按下的如果是BACK，同时没有重复

			finish();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		if (resultCode == RESULT_OK) {
			// Request code 0 comes only from startActivityForResult in the follow button's
			// listener, so this reloads page 1 after the follow screen reports OK with a data
			// intent.
			if(requestCode == 0 && data != null){
				//加载数据
				new AsyncTask<Void, Void, ArrayList<StarInfo>>() {
					@Override
					protected ArrayList<StarInfo> doInBackground(Void... params) {									
						 ARRequest arRequest = new ARRequest();
		      	            arRequest.setParam("i_numofpage", 10);
		      	            arRequest.setParam("i_page", 1);
		      	            arRequest.setParam("i_client_id", AccountInfo.userId);

		      	            response = PortfolioManager.getTZZH(PortfolioListActivity.this, arRequest);
						return null;
					}
					protected void onPostExecute(ArrayList<StarInfo> result) {						
						if (response.getErroNo() == 0) {

							datas.clear();
							pos = 1;						

							while (response.next()) {

								String id = response.getValue("portfolio_id");
								String name = response.getValue("portfolio_name");
								String mdate = DateUtil.StrToString(response.getValue("up_date"));
								String content = response.getValue("portfolio_desc");
								String userid = AccountInfo.userId;
								String admin = response.getValue("name");
								String hasfollow = response.getValue("v_result");															
								// Items built here use the seven-argument constructor and do not
								// read investment_company or investment_type, unlike the other
								// loads.
								PortfolioListInfo pf = new PortfolioListInfo(id,name,mdate,content,userid,admin,hasfollow);																
								datas.add(pf);
							}
							radapter.refreshData(datas);
							hotList.onRefreshComplete();
							hotList.onLoadMoreComplete(false);
						} else {							
							hotList.onRefreshComplete();
							Toast.makeText(PortfolioListActivity.this, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
						}
						if (datas.size() < 10) {
							hotList.SetLoadingView(false);
						} else {
							hotList.SetLoadingView(true);
						}
					};
				}.execute(new Void[0]);
			}
			// The superclass sees the result only when resultCode is RESULT_OK.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Adapter over the activity's datas field. getCount and getView read that field directly, so
	 * it stays in step with whatever the loaders last put there.
	 */
	private class PortfolioAdapter extends BaseAdapter {

		LayoutInflater inflater;
		public PortfolioAdapter(){
			inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		}

		public int getCount() {
			return datas.size();
		}

		/**
		 * Returns the position itself, not the PortfolioListInfo, so callers of getItem get an
		 * Integer.
		 */
		public Object getItem(int position) {
			return position;
		}
		public void refreshData(List<PortfolioListInfo> data) {
			// Replaces the field, then asks the list to redraw. Every call here passes datas
			// itself.
			datas = data;
			notifyDataSetChanged();
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {		
			// Item view  
			final ViewHolder mViewHolder;
			// The holder is created only for a newly inflated row. A recycled row reuses its
			// tagged holder, so the findViewById lookups run once per row view.
			if (convertView == null) {   
				convertView = inflater.inflate(R.layout.portfolio_item, null);
				mViewHolder=new ViewHolder();
				mViewHolder.summarylayout=(RelativeLayout)convertView.findViewById(R.id.summarylayout);
				mViewHolder.followstar=(Button)convertView.findViewById(R.id.star_fcous);
				mViewHolder.showoper=(Button)convertView.findViewById(R.id.star_lookinfobtn);		   
				mViewHolder.addfollowstar=(TextView)convertView.findViewById(R.id.add_fcous_star);

				mViewHolder.portfoliolistname=(TextView)convertView.findViewById(R.id.portfolio_name);
				mViewHolder.portfoliolistdate=(TextView)convertView.findViewById(R.id.portfolio_startdate);
				mViewHolder.adminname=(TextView)convertView.findViewById(R.id.portfolio_admin);
				mViewHolder.summary=(TextView)convertView.findViewById(R.id.summary_content);

				convertView.setTag(mViewHolder);
			}  else
			{
				mViewHolder=(ViewHolder)convertView.getTag();
			}  
			mViewHolder.portfoliolistname.setText(datas.get(position).getName());
			mViewHolder.portfoliolistdate.setText(datas.get(position).getDate());
			mViewHolder.adminname.setText(datas.get(position).getAdmin());
			mViewHolder.summary.setText(datas.get(position).getContent());
			// Only the exact string "1" shows the followed state. Any other value shows the
			// unfollowed icon and text.
			if(datas.get(position).getHasfollow().equals("1")){
				//关注
				mViewHolder.followstar.setBackgroundResource(R.drawable.ygzbtn);
				mViewHolder.addfollowstar.setText("取消跟踪");
			}else{
				//未关注
				mViewHolder.followstar.setBackgroundResource(R.drawable.addicon);
				mViewHolder.addfollowstar.setText("跟踪操作");
			}

			//点击摘要
			final int arg = position;
			mViewHolder.summarylayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			
					intent.putExtra("name", datas.get(arg).getName());
					intent.putExtra("time", "更新日期:"+datas.get(arg).getDate());
					intent.putExtra("content", datas.get(arg).getContent());
					intent.putExtra("type", "类型:"+datas.get(arg).getType());
					intent.putExtra("company", "投资公司:"+datas.get(arg).getCompany());
					intent.putExtra("flag", "tzzh");
					intent.setClass(PortfolioListActivity.this, ContentActivity.class);
					startActivity(intent);
				}
			});

			//点击查看
			mViewHolder.showoper.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			
					intent.putExtra("name", datas.get(arg).getName());
					intent.putExtra("userid", datas.get(arg).getId());	   
					intent.setClass(PortfolioListActivity.this, PortfolioActivity.class);
					startActivity(intent);
				}
			});

			//点击跟踪操作
			mViewHolder.followstar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Branches are checked in order. userstatus 1 opens LoginActivity. userstatus
					// 3 with pakagestatus 2 or 12 continues to the follow checks. Every other
					// combination opens VipJoinActivity.
					if(AccountInfo.userstatus == 1){
						//未登陆跳转登陆
						Intent intent = new Intent(PortfolioListActivity.this, LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}else if(AccountInfo.userstatus == 3
							&& (AccountInfo.pakagestatus == 2 || AccountInfo.pakagestatus == 12)){
							
							// pakagestatusInfo -2 or -12 shows a toast and then opens
							// VipJoinActivity with the same extras as the last branch. Any other
							// value goes on to the follow screen.
							if(AccountInfo.pakagestatusInfo != -2 && AccountInfo.pakagestatusInfo != -12){
								
								// Compares the user id with getAdmin, which holds the row's name
								// column. When they are equal, a toast is shown and no screen
								// opens.
								if(!AccountInfo.userId.equals(datas.get(arg).getAdmin())){
									Intent intent = new Intent();
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									// fuserid carries the portfolio id and type is fixed to
									// portfolio. The request code 0 below is what onActivityResult
									// waits for.
									intent.putExtra("fuserid", datas.get(arg).getId());
									intent.putExtra("name", datas.get(arg).getName());
									intent.putExtra("type", "portfolio");
									// This check uses "not 0", while getView uses "equals 1". They
									// agree only when hasfollow is exactly "0" or "1".
									if(!datas.get(arg).getHasfollow().equals("0")){
										//关注
										intent.putExtra("flag", "0");
									}else{
										intent.putExtra("flag", "1");
									}	   
									intent.setClass(PortfolioListActivity.this, PortfolioFollowActivity.class);
									startActivityForResult(intent, 0 );				
								}else{
									Toast.makeText(PortfolioListActivity.this, "不能跟踪自己！", Toast.LENGTH_SHORT).show();
								}

							}else{
								//到期	
								Toast.makeText(PortfolioListActivity.this, "服务已到期，请续订！", Toast.LENGTH_SHORT).show();
								// The product extras come from AccountInfo and ConfigData, not
								// from the tapped row.
								Intent intent = new Intent();
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("flag", "protfolio");	
								intent.putExtra("pId", AccountInfo.productTzzhId);
								intent.putExtra("pName", AccountInfo.productTzzhName);
								intent.putExtra("pPrice", AccountInfo.productTzzhPrice);
								intent.putExtra("pInfo", ConfigData.pushinfo);
								intent.putExtra("pDate", AccountInfo.productStarDate);
								intent.setClass(PortfolioListActivity.this, VipJoinActivity.class);
								startActivity(intent);
							}
						}else{
							//未订阅
							Intent intent = new Intent();
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("flag", "protfolio");	
							intent.putExtra("pId", AccountInfo.productTzzhId);
							intent.putExtra("pName", AccountInfo.productTzzhName);
							intent.putExtra("pPrice", AccountInfo.productTzzhPrice);
							intent.putExtra("pInfo", ConfigData.pushinfo);
							intent.putExtra("pDate", AccountInfo.productStarDate);
							intent.setClass(PortfolioListActivity.this, VipJoinActivity.class);
							startActivity(intent);
						}
				}
			});						
			return convertView;
		}
		/**
		 * Caches one row's views so getView looks them up only once per row view.
		 */
		class ViewHolder{
			RelativeLayout summarylayout;
			Button followstar;
			Button  showoper;
			TextView addfollowstar;

			TextView portfoliolistname;
			TextView portfoliolistdate;
			TextView adminname;
			TextView summary;		
		}
	}

	/**
	 * Adds nothing to the superclass.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Each analytics pause here is paired with the matching resume in onResume.
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this); 
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Called after super.onResume, in the same agent order as onPause.
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);  
	}

}
