/*
 * Shows six collapsible lists of stock and user rankings in an ExpandableListView, and loads each
 * list from the server only when its group is opened. Group titles go into mGroupData and each
 * group's rows go into the matching slot of mChildData, and both lists are shared with
 * NewStockExpandableAdapter. Every slot starts with an empty NewStockInfo as its first row. A
 * group click starts an AsyncDownloadInfo task with that slot's handler, whose doInBackground
 * fetches through MatchingManager or DynamicsManager and whose handlerResult clears the slot, puts
 * back the blank first row, appends the parsed rows and notifies the adapter. A refresh broadcast
 * reloads the first four groups, and opening a group collapses all the others.
 */
package hcdl.Stock.SimulationStock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.adapter.NewStockExpandableAdapter;
import hcdl.Stock.SimulationStock.buz.DynamicsManager;
import hcdl.Stock.SimulationStock.buz.MatchingManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.NewStockInfo;
import hcdl.Stock.SimulationStock.model.ayncTaskModel;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewStockActivity extends TopTitleActivity {
	private ExpandableListView newstocklist;
	private NewStockExpandableAdapter adapter;
	private BroadcastReceiver mReceiver;
	/**
	 * The order of these titles fixes the mChildData index each handler writes to and the position
	 * switch in onGroupClick, and their count bounds both collapse loops.
	 */
	private String[] titletxt={"机构增仓","一致预期","总收益1~50名用户最新买入","总收益51~100名用户最新买入","牛人榜","近5日赛事热股"};
	/**
	 * One row list per group, indexed like titletxt; the adapter holds this same outer list, so
	 * the handlers refill the inner lists in place instead of replacing them.
	 */
	List<List<NewStockInfo>> mChildData;
	List<Map<String, String>> mGroupData;
    
	/**
	 * Loads group 0; on a nonzero error number it does nothing, so the previous rows stay on
	 * screen.
	 */
	private DownloadHandler<ARResponse> WeekHandler = new DownloadHandler<ARResponse>() {
   		@Override
   		public void handlerResult(ARResponse result) {
   		    if (result.getErroNo()==0) {
   		    	final List<NewStockInfo> child;
   		    	// Reusing the existing list object keeps the adapter pointing at the rows being
   		    	// refilled; a new list is appended only if slot 0 does not exist yet.
   		    	if (mChildData.size()>0) {
   		    		child=mChildData.get(0);
				}
   		    	else{
   		    		child=new ArrayList<NewStockInfo>();
   		    		mChildData.add(child);
   		    	}
   		    	child.clear();
   		    	// Puts back the empty entry every slot starts with, so data rows always begin at
   		    	// index 1.
   		    	child.add(new NewStockInfo());
   		   		while (result.next()) {
   		   			// The blank row counts toward size, so after 10 data rows size is 11 and the
   		   			// next record ends the loop: at most 10 data rows are kept.
   		   			if (child.size()>10) {
   		   				break;
   		   			}
   		    	    String flag=result.getValue("end_score");
	   		   		String stockname=result.getValue("stk_name");
	   		   		String stockcode=result.getValue("stk_code");
	   		   		// nltg and delta are formatted by StringUtil.getUnitDouble, while delta_pct
	   		   		// only gets a percent sign, so 2.5 becomes 2.5%.
	   		   		String nltg=StringUtil.getUnitDouble(result.getValue("nltg"));
	   		   		String delta=StringUtil.getUnitDouble(result.getValue("delta"));
	   		   		String delta_pct=result.getValue("delta_pct")+"%";
	   		   		// The literal "1" goes in the eighth position; the month list passes "9" and
	   		   		// the user-buy lists pass "2", so rows from different groups carry different
	   		   		// codes.
	   		   		NewStockInfo info=new NewStockInfo(flag,stockname,stockcode,nltg,delta,"","","1",delta_pct);
	   		   		child.add(info);
   		    	}
		    	CJLog.e("ccqx", "notifyDataSetChanged");
		    	adapter.notifyDataSetChanged();   		    
		    }
   		}

   		@Override
   		public ARResponse doInBackground(String... params) {   		
   			ARResponse response = new ARResponse();		
			ARRequest request = new ARRequest();
			// Requests page 1 with 10 items, which matches the 10-row cap in handlerResult.
			request.setParam("i_page_num", 1);
			request.setParam("i_page_count", 10);
			response = MatchingManager.getWeekHotStock(NewStockActivity.this, request);
			CJLog.e("ccqx", response.toString());
			return response;
   		}
    	
    };
    
	/**
	 * Loads group 1 with opinion, latest price, up_percent and target price; like the week list,
	 * it skips errors without a message.
	 */
	private DownloadHandler<ARResponse> MonthHandler = new DownloadHandler<ARResponse>() {
   		@Override
   		public void handlerResult(ARResponse result) {
   		    if (result.getErroNo()==0) {
   		    	final List<NewStockInfo> child;
   		    	if (mChildData.size()>1) {
   		    		child=mChildData.get(1);
				}
   		    	else{
   		    		child=new ArrayList<NewStockInfo>();
   		    		// add(1, child) throws IndexOutOfBoundsException when the outer list is empty,
   		    		// so it relies on slot 0 existing; after initViews the reuse branch runs
   		    		// instead.
   		    		mChildData.add(1,child);
   		    	}
   		    	child.clear();
   		    	child.add(new NewStockInfo());
   		    	while (result.next()) {
   		    		if (child.size()>10) {
						break;
					}
   		    	    String flag=result.getValue("point_view");
	   		   		String stockname=result.getValue("stk_name");
	   		   		String stockcode=result.getValue("stk_code");
	   		   		String stockprice=result.getValue("new_price");
	   		   		String stockzf = result.getValue("up_percent");
	   		   		String stockmprice=result.getValue("target_price");
	   		   		// Uses the eight-argument constructor with code "9" and an empty seventh
	   		   		// value.
	   		   		NewStockInfo info=new NewStockInfo(flag,stockname,stockcode,stockprice,stockzf,stockmprice,"","9");
	   		   		child.add(info);
   		    	}
		    	adapter.notifyDataSetChanged();
		    }
   		}

   		@Override
   		public ARResponse doInBackground(String... params) {   		
   			ARResponse response = new ARResponse();		
			ARRequest request = new ARRequest();
			// No paging parameters are set here, but the cap in handlerResult still limits the
			// list to 10 data rows.
			response = MatchingManager.getJiGouHotStock(NewStockActivity.this, request);
			return response;
   		}
    	
    };
    
	/**
	 * Serves both group 2 (type "1") and group 3 (type "2"); the type travels inside the
	 * ayncTaskModel so the result lands in the right slot.
	 */
	private DownloadHandler<ayncTaskModel> changeListHandler = new DownloadHandler<ayncTaskModel>() {
		@Override
		public void handlerResult(ayncTaskModel result) {
			if (result.getResponse().getErroNo() == 0) {
				List<NewStockInfo> child = null;
				// For a type other than "1" or "2", child stays null, and the loop below adds
				// nothing because both add calls sit behind the same type checks.
				if(result.getPamar01().equals("1")){
	   		    	if (mChildData.size()>2) {
	   		    		child=mChildData.get(2);
					}
	   		    	else{
	   		    		child=new ArrayList<NewStockInfo>();
	   		    		mChildData.add(2,child);
	   		    	}
	   		    	child.clear();
	   		    	child.add(new NewStockInfo());
				}else if(result.getPamar01().equals("2")){
	   		    	if (mChildData.size()>3) {
	   		    		child=mChildData.get(3);
					}
	   		    	else{
	   		    		child=new ArrayList<NewStockInfo>();
	   		    		mChildData.add(3,child);
	   		    	}
	   		    	child.clear();
	   		    	child.add(new NewStockInfo());
				}
				// Unlike the other handlers, this loop has no row cap, so the row count follows
				// whatever the response holds; the request asks for 10.
				while (result.getResponse().next()) {
	   		    	String flag=result.getResponse().getValue("end_score");
					String stock_code=result.getResponse().getValue("stock_code");
   		    	    String stockname=result.getResponse().getValue("hqzqjc");
	   		   		String newprice=result.getResponse().getValue("hqzjcj");
	   		   		String target_price=result.getResponse().getValue("target_price");
	   		   		String change_rate=result.getResponse().getValue("change_rate");
	   		   		String nickname=result.getResponse().getValue("nickname");
	   		   		String userid=result.getResponse().getValue("client_id");
	   		   		if(result.getPamar01().equals("1")){
	   		   		    // Both types build the same kind of row, with code "2", the nickname in
	   		   		    // seventh place and client_id last.
	   		   		    NewStockInfo d=new NewStockInfo(flag,stockname,stock_code,newprice,change_rate,target_price,nickname,"2",userid);
	   		   		    child.add(d);
	   		   		}else if(result.getPamar01().equals("2")){
	   		   			NewStockInfo d=new NewStockInfo(flag,stockname,stock_code,newprice,change_rate,target_price,nickname,"2",userid);
	   		   		    child.add(d);	
	   		   		}
	   		    }
				adapter.notifyDataSetChanged();
			} else {
			Toast.makeText(NewStockActivity.this, result.getResponse().getErrorMsg(),
					Toast.LENGTH_SHORT).show();
		  }
	  }

	@Override
	public ayncTaskModel doInBackground(String... params) {
		// params[0] is the type code, so execute must be given one argument or this index fails.
		String no=params[0];
		ARResponse response = new ARResponse();
		ARRequest request = new ARRequest();
		request.setParam("page", 1);
		request.setParam("count", 10);
		request.setParam("type", no);
		response = DynamicsManager.getNewStockList(NewStockActivity.this, request);
		// Stores the type code with the response so handlerResult can choose slot 2 or 3.
		ayncTaskModel aynctaskmodel=new ayncTaskModel(response, no, "","");
		return aynctaskmodel;
	}

};
    
	/**
	 * Loads group 4, the top-user board: each row holds ranking, name, id, pick count, success
	 * count, 30-day yield and success rate.
	 */
	private DownloadHandler<ARResponse> starHandler = new DownloadHandler<ARResponse>() {
   		@Override
   		public void handlerResult(ARResponse result) {
   		    if (result.getErroNo()==0) {
   		    	final List<NewStockInfo> child;
   		    	if (mChildData.size()>0) {
   		    		child=mChildData.get(4);
				}
   		    	else{
   		    		child=new ArrayList<NewStockInfo>();
   		    		mChildData.add(4,child);
   		    	}
   		    	child.clear();
   		    	child.add(new NewStockInfo());
   		    	while (result.next()) {
   		    		if(child.size()>10){
   		    			break;	
   		    		}
   		    	    String total_ranking=result.getValue("total_ranking");
	   		   		String user_name=result.getValue("user_name");
	   		   		String user_id=result.getValue("user_id");
	   		   		String choose_stk_num=result.getValue("choose_stk_num");
	   		   		String success_num2=result.getValue("success_num2");
	   		   		String yield_rate_30=result.getValue("yield_rate_30");
	   		   		String succ_rate2 = result.getValue("succ_rate2");
	   		   		// User data reuses the stock-row constructor, with the ranking in the flag
	   		   		// position and user_id in the stock-code position.
	   		   		NewStockInfo info=new NewStockInfo(total_ranking,user_name,user_id,choose_stk_num,success_num2,yield_rate_30,"","1",succ_rate2);
	   		   		child.add(info);
   		    	    
   		    	}
   		    	CJLog.e("ccqx", "notifyDataSetChanged");
   	   		    adapter.notifyDataSetChanged();
   	   		 }else {
   		    	Toast.makeText(NewStockActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();


		}
   		}

   		@Override
   		public ARResponse doInBackground(String... params) {   		
   			ARResponse response = new ARResponse();		
			ARRequest request = new ARRequest();
			request.setParam("i_page_num", 1);
			request.setParam("i_page_count", 10);
			response = MatchingManager.getStarMan(NewStockActivity.this, request);
			CJLog.e("ccqx", response.toString());
			return response;
   		}
    	
    };
    
	/**
	 * Loads group 5, the hot stocks of the last five days, with buy_num in the seventh position;
	 * errors show a toast.
	 */
	private DownloadHandler<ARResponse> fiveHotHandler = new DownloadHandler<ARResponse>() {
		@Override
		public void handlerResult(ARResponse result) {
		    if (result.getErroNo()==0) {
		    	final List<NewStockInfo> child;
		    	if (mChildData.size()>0) {
		    		child=mChildData.get(5);
				}
		    	else{
		    		child=new ArrayList<NewStockInfo>();
		    		mChildData.add(5,child);
		    	}
		    	child.clear();
		    	child.add(new NewStockInfo());
		    	while (result.next()) {
		    		if(child.size()>10){
		    			break;
		    		}
		    	    String stock_code=result.getValue("stock_code");
	   		   		String stk_name=result.getValue("stk_name");
	   		   		String point_view=result.getValue("point_view");
	   		   		String target_price=result.getValue("target_price");
	   		   		String chg_rate5=result.getValue("chg_rate5");
	   		   		String buy_num=result.getValue("buy_num");
	   		   		NewStockInfo info = new NewStockInfo(point_view, stk_name, stock_code, chg_rate5, chg_rate5, target_price, buy_num, "1");
	   		   		child.add(info);
	   		  
		    	}
		    	CJLog.e("ccqx", "notifyDataSetChanged");
		    	adapter.notifyDataSetChanged();
		 }else {
		    	Toast.makeText(NewStockActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
		}
		}

		@Override
		public ARResponse doInBackground(String... params) {   		
			ARResponse response = new ARResponse();		
			ARRequest request = new ARRequest();
			request.setParam("i_page_num", 1);
			request.setParam("i_page_count", 10);
			response = MatchingManager.getFiveHot(NewStockActivity.this, request);
			CJLog.e("ccqx", response.toString());
			return response;
		}
		
     };

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newstock);
		//注册广播
		IntentFilter mFilter = new IntentFilter();
		// Only this action is registered, and MyReceiver checks it again before acting.
		mFilter.addAction("hcdl.stock.refreshinfo");
		mReceiver = new MyReceiver();
		registerReceiver(mReceiver, mFilter);
		// Both outer lists must exist before initViews, which fills them and gives them to the
		// adapter.
		mChildData=new ArrayList<List<NewStockInfo>>();
		mGroupData=new ArrayList<Map<String, String>>();
		initViews();
		initChildViews();
	}

	private void  initViews(){
		newstocklist = (ExpandableListView) findViewById(R.id.newstock_list);
		Drawable drs = getResources().getDrawable(R.drawable.none);
		newstocklist.setGroupIndicator(null);
		newstocklist.setSelector(drs);
		newstocklist.setVerticalScrollBarEnabled(false); 
		// Data loads only when a collapsed group is clicked, that is, on the way to expanding, so
		// every opening fetches fresh rows and collapsing fetches nothing.
		newstocklist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				if(!newstocklist.isGroupExpanded(groupPosition)){
					if(groupPosition==0){
						initDataWeek();
					}else if(groupPosition ==1){
						initDataMonth();
					}else if(groupPosition==2){
						initData("1");
					}else if(groupPosition ==3){
						initData("2");
					}else if(groupPosition==4){
						initDataStar();
					}else if(groupPosition==5){
						CJLog.e("ccqx", "555");
						initFiveHot();
					}
				}
				// Returning false lets ExpandableListView do its own expand or collapse after the
				// load has started.
				return false;
			}
			
		});
		// Collapses every other group, so at most one group is open at a time.
		newstocklist.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < titletxt.length; i++) {
					 if(groupPosition != i){
						 newstocklist.collapseGroup(i);
					 }
				}	
			}

		});
		NewStockInfo title;
		List<NewStockInfo> child;
		// Creates one title map and one single-blank-row list per title, so all six slots exist
		// before the adapter is built and before any handler runs.
		for (int i = 0; i < titletxt.length; i++) {

			HashMap<String, String> group = new HashMap<String, String>();
			child=new ArrayList<NewStockInfo>();
			title=new NewStockInfo();
			child.add(title);
			
			
			group.put("title", titletxt[i]);
			mGroupData.add(group);
			mChildData.add(child);	
		}
		
		adapter = new NewStockExpandableAdapter(this, mChildData, mGroupData);
		newstocklist.setAdapter(adapter);

	}
	private void initChildViews() {
		
	}
	private void initDataWeek() {
		// Uses getParent() as the context here and in initData, while the star and five-hot loads
		// pass this activity.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(),
				"正在加载，请稍后...", WeekHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	}
	private void initDataMonth() {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(),
				"正在加载，请稍后...", MonthHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
		
	}
	private String makeFlag(String flag){
		return flag.equals("看涨")?"1":flag.equals("看跌")?"2":"1";
	}
	/**
	 * Acts only on the refresh action without a "flag" extra; then groups 0 to 3 are reloaded
	 * whether or not they are open, and groups 4 and 5 are left as they are.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("hcdl.stock.refreshinfo".equals(intent.getAction())){
				String flag = intent.getStringExtra("flag");
				if(flag==null){
					initDataWeek();
					initDataMonth();
					initData("1");
					initData("2");
				}
				
			}
		}
    	
    }
	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate so the receiver is not left registered after
		// the activity is gone.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		// Only the back button is handled here, and it closes this screen.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	 public void onPause() {
	    super.onPause();
	    // These analytics pause calls mirror the resume calls in onResume.
	    MobclickAgent.onPause(this);
	    MobileAgent.onPause(this);
	}
	@Override
	protected void initialTopViews() {
		btnRefresh.setVisibility(View.GONE);
		// INVISIBLE keeps the save button's space in the title bar, while the GONE views take up
		// no space.
		btnSave.setVisibility(View.INVISIBLE);
		btnSearch.setVisibility(View.GONE);
		tvCode.setVisibility(View.GONE);
		tvTitle.setText("牛股牛人");
	}
	private void  initData(String starno){
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(), "正在加载，请稍后...",
				changeListHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		// The type code is the only execute argument here, and changeListHandler.doInBackground
		// reads it as params[0].
		sdif.execute(starno);
	}
	private void  initDataStar() {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this,
				"正在加载，请稍后...", starHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	}
	private void  initFiveHot() {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this,
				"正在加载，请稍后...", fiveHotHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	}
	/**
	 * Collapses all six groups without reloading any data.
	 */
	public void closeAllEx(){
		for (int i = 0; i < titletxt.length; i++) {		
			 newstocklist.collapseGroup(i);			 
		}	
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		// Sets the shared static AccountInfo.pagecount back to "1" each time this screen returns
		// to the front.
		AccountInfo.pagecount="1";
	}
}
