/*
 * Shows a paginated list of people fetched through FriendsManager.getFriendsList (request type 2,
 * 20 rows per page), plus a header line with the fan count fetched through getFriendsCount. Rows
 * can come from three paths: the first load and broadcast-triggered reloads (initData with
 * FriendsListHandler), pull-to-refresh, and load-more. All three parse rows the same way into the
 * shared datas list and hand that list to FunsAdapter. The shared page counter pos tracks the last
 * page loaded. initCount runs on the first load and on each refresh, storing the counts in
 * AccountInfo statics and updating the header text.
 */
package hcdl.Stock.SimulationStock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.adapter.FunsAdapter;
import hcdl.Stock.SimulationStock.buz.FriendsManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.FunsInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.StringUtil;
import hcdl.Stock.SimulationStock.view.RefreshListView;

import java.util.ArrayList;

/**
 * 名称描述：粉丝
 */
public class FunsActivity extends BasicActivity{
	/**
	 * Broadcast action this activity listens for; a matching intent whose "type" extra is
	 * "attention" or "personinfo" reloads the first page.
	 */
	public static final String HIPPO_SERVICE_FRIENDS ="hcdl.stock.friends";
	private FunsAdapter funsdapter;
	/**
	 * Backing list for the adapter. Full reloads clear it before adding the new rows, load-more
	 * appends to it, and refreshData is then called with this same list.
	 */
	private ArrayList<FunsInfo> datas = new ArrayList<FunsInfo>();
	private RefreshListView funsList;
	private TextView funsuser_no;
	/**
	 * Last page number loaded. Full reloads reset it to 1; load-more increments it before
	 * requesting and decrements it again if the page is empty or the request fails, so the next
	 * attempt asks for the same page.
	 */
	private int pos = 1;
	private friendsReceiver mReceiver;
	private View footer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funs);
        // The receiver is registered here and unregistered in onDestroy, so it lives exactly as
        // long as the activity.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(HIPPO_SERVICE_FRIENDS);
        mReceiver = new friendsReceiver();
        registerReceiver(mReceiver, mFilter);
		// initViews must come first because the load handlers started by initData use funsList,
		// funsdapter and funsuser_no.
		initViews();
		initData();
	}
	private void initViews() {
		funsuser_no = (TextView) findViewById(R.id.funsuser_no);
		funsList = (RefreshListView) findViewById(R.id.funs_list);
		funsdapter = new FunsAdapter(this,datas);
		funsList.setAdapter(funsdapter);
		funsList.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {
			@Override
			public void OnRefresh() {
				// Pull-to-refresh requests page 1 on a background task with the same parameters as
				// the first load, and on success replaces the list contents.
				new AsyncTask<Void, Void, ARResponse>() {
					@Override
					protected ARResponse doInBackground(Void... params) {
						ARResponse result = new ARResponse();
						ARRequest arRequest = new ARRequest();
						arRequest.setParam("userid", AccountInfo.userId);
						arRequest.setParam("type", 2);
						arRequest.setParam("count", 20);
						arRequest.setParam("page", 1);
						return FriendsManager.getFriendsList(FunsActivity.this, arRequest);
					}
					
					@Override
					protected void onPostExecute(ARResponse result) {
						// On an error the refresh and load-more indicators are still completed so
						// the list does not stay in a loading state, and the server's message is
						// shown.
						if (result.getErroNo() == 0) {
							    datas.clear();
								pos = 1;
								while (result.next()) {
									String user_id=result.getValue("client_id");
									String nick_name=result.getValue("nickname");
									String level_id=result.getValue("level_id");
									String personal_image=result.getValue("personal_image");
									// Placeholder motto, kept only when the server returns an
									// empty motto.
									String motto = "这家伙很懒，什么都没留下！";
									if (!result.getValue("motto").equals("")) {
										motto = result.getValue("motto");
									}
									// The yield rate is passed through StringUtil.getUnitDouble2
									// before it is stored in the row.
									String total_yield_rate=StringUtil.getUnitDouble2(result.getValue("total_yield_rate"));
									String attention_num=result.getValue("attention_num");
									String fan_num=result.getValue("fan_num");
                                    String if_atten =result.getValue("if_atten");
									FunsInfo r= new FunsInfo(user_id, nick_name, personal_image, level_id, total_yield_rate, fan_num, attention_num,motto,"5",if_atten);
									datas.add(r);
								}
								if (funsdapter!=null) {
									funsdapter.refreshData(datas);
								}
								funsList.onRefreshComplete();
								// false is passed here; the load-more path passes true only when a
								// page comes back with zero rows.
								funsList.onLoadMoreComplete(false);
								
						}else{			
							funsList.onRefreshComplete();
							funsList.onLoadMoreComplete(false);
							Toast.makeText(FunsActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
						}
						// The footer loading view is shown only when the list holds at least one
						// full page of 20 rows in total. For example, 15 rows hides it and 35 rows
						// after page 2 shows it.
						if (funsdapter!=null) {
							if(datas.size() < 20){
								funsList.SetLoadingView(false);
							}else{
								funsList.SetLoadingView(true);
							}
						}
					}
				}.execute();
				// The counts are fetched again with each pull-to-refresh so the header stays in
				// step with the list.
				initCount();
			}
		});
		
			funsList.setOnLoadMoreListener(new RefreshListView.IOnLoadMoreListener() {

				@Override
				public void OnLoadMore() {
					new AsyncTask<Void, Void, ARResponse>() {
						@Override
						protected ARResponse doInBackground(Void... params) {
							// pos is incremented before the request is built, so after the first
							// load (pos 1) this asks for page 2.
							pos++;
							ARResponse result = new ARResponse();
							ARRequest arRequest = new ARRequest();
							arRequest.setParam("userid", AccountInfo.userId);
							arRequest.setParam("type", 2);
							arRequest.setParam("count", 20);
							arRequest.setParam("page", pos);
							return FriendsManager.getFriendsList(FunsActivity.this, arRequest);
						}

						@Override
						protected void onPostExecute(ARResponse result) {
							if (result.getErroNo() == 0) {
								// Zero rows means there is nothing further. pos is rolled back, a
								// "no more data" toast is shown, and onLoadMoreComplete gets true.
								if (result.getRowNum() != 0) {
									while (result.next()) {
										String user_id = result.getValue("client_id");
										String nick_name = result.getValue("nickname");
										String level_id = result.getValue("level_id");
										String personal_image = result.getValue("personal_image");
										String motto = "这家伙很懒，什么都没留下！";
										if (!result.getValue("motto").equals("")) {
											motto = result.getValue("motto");
										}
										String total_yield_rate = StringUtil.getUnitDouble2(result.getValue("total_yield_rate"));
										String attention_num = result.getValue("attention_num");
										String fan_num = result.getValue("fan_num");
										String if_atten =result.getValue("if_atten");
										FunsInfo r = new FunsInfo(user_id, nick_name, personal_image, level_id, total_yield_rate, fan_num, attention_num,motto,"5",if_atten);
										datas.add(r);
									}
									if (funsdapter!=null) {
										funsdapter.refreshData(datas);
									}
									
									funsList.onLoadMoreComplete(false);
								}else{
									pos--;
									Toast.makeText(FunsActivity.this, "无更多数据！", Toast.LENGTH_SHORT).show();
									funsList.onLoadMoreComplete(true);
								}
							} else {
								// A failed request also rolls pos back, so a later load-more
								// retries the same page.
								pos--;
								Toast.makeText(FunsActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
								funsList.onLoadMoreComplete(false);
							}
							if (funsdapter!=null) {
								if(datas.size() < 20){
									funsList.SetLoadingView(false);
								}else{
									funsList.SetLoadingView(true);
								}
							}
						}
					}.execute();
				}
			});
		// The initial header uses the cached AccountInfo.funs; getFriendsCountHandler overwrites
		// it when the count request returns.
		funsuser_no.setText("  已有"+ AccountInfo.funs +"人关注了我");
	}
	
	private void initData(){
		// Loads page 1 through AsyncDownloadInfo, using the parent activity as its context.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(), "正在加载，请稍后...",FriendsListHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
		initCount();
	}
	private DownloadHandler<ARResponse> FriendsListHandler = new DownloadHandler<ARResponse>() {
		@Override
		public void handlerResult(ARResponse result) {
			if (result.getErroNo() == 0) {
				// An exception while reading rows is caught, leaving datas with whatever rows were
				// added before it and skipping the indicator calls in this branch.
				try{
					datas.clear();
					pos=1;
					while (result.next()) {
						String user_id=result.getValue("client_id");
						String nick_name=result.getValue("nickname");
						String level_id=result.getValue("level_id");
						String personal_image=result.getValue("personal_image");
						String motto = "这家伙很懒，什么都没留下！";
						if (!result.getValue("motto").equals("")) {
							motto = result.getValue("motto");
						}
						String total_yield_rate=StringUtil.getUnitDouble2(result.getValue("total_yield_rate"));
						String attention_num=result.getValue("attention_num");
						String fan_num=result.getValue("fan_num");
                        String if_atten =result.getValue("if_atten");
						FunsInfo r= new FunsInfo(user_id, nick_name, personal_image, level_id, total_yield_rate, fan_num, attention_num,motto,"5",if_atten);
						datas.add(r);
					}
					if (funsdapter!=null) {
						funsdapter.refreshData(datas);
					}
					funsList.onRefreshComplete();
					funsList.onLoadMoreComplete(false);
				}catch(Exception e){
				}
			}else{			
				funsList.onRefreshComplete();
				funsList.onLoadMoreComplete(false);
				Toast.makeText(FunsActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
			if (funsdapter!=null) {
				if(datas.size() < 20){
					funsList.SetLoadingView(false);
				}else{
					funsList.SetLoadingView(true);
				}
			}
		}
		@Override
		public ARResponse doInBackground(String... arg0) {
			ARResponse friendsList = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			arRequest.setParam("type", 2);
			arRequest.setParam("count", 20);
			arRequest.setParam("page", 1);
			friendsList = FriendsManager.getFriendsList(FunsActivity.this, arRequest);
			return friendsList;
		}
	};
	
	/**
	 * Fetches the following and fan counts and stores them in AccountInfo.friendNum and
	 * AccountInfo.funs.
	 */
	private void initCount(){
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(), "正在加载，请稍后...",getFriendsCountHandler);
		sdif.setShow(false);
		sdif.execute();
	}
	
	private DownloadHandler<ARResponse> getFriendsCountHandler=new DownloadHandler<ARResponse>() {
		@Override
		public void handlerResult(ARResponse result) {
			if (result.getErroNo() == 0) {
				// Only the first row of the count response is read.
				if (result.next()) {
					AccountInfo.friendNum = result.getIntValue("attention_num");
					AccountInfo.funs = result.getIntValue("fan_num");
					funsuser_no.setText("  已有"+ AccountInfo.funs +"人关注了我");
				}
			}else{		
				Toast.makeText(FunsActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse countresult = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			countresult = FriendsManager.getFriendsCount(FunsActivity.this, arRequest);
			return countresult;
		}
	};
	@Override
	protected void onDestroy() {
		// Paired with registerReceiver in onCreate.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	public class friendsReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (HIPPO_SERVICE_FRIENDS.equals(intent.getAction())) {
				String type =intent.getStringExtra("type");
				// Both recognised types trigger the same full reload; any other type is ignored.
				if (type.equals("attention")) {
					initData();
				}else if (type.equals("personinfo")) {
					initData();
				}
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// The analytics pause and resume calls are kept paired with the activity lifecycle.
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this) ;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this) ;
	}
}
