/*
 * Shows two switchable lists in one RefreshListView. One is a feed of messages, some tied to a
 * stock and a trader. The other is a ranked list of followed traders, each with a follow toggle.
 * Tab changes, resume and the public refresh methods start background loads, either through
 * AsyncDownloadInfo handlers or through inline AsyncTasks. Each successful first-page load
 * rebuilds its row list, installs a fresh adapter with its own pull-to-refresh and load-more
 * listeners, and then shows or hides the load-more footer by row count. The two row lists, the
 * page counter pos and the tab key bselect are shared by every path, and the time saved under
 * "pushmsgintime" on close is read back next visit to mark newer messages.
 */
package hcdl.Stock.SimulationStock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.ImageLoader.AsyncImageLoader;
import hcdl.Stock.SimulationStock.buz.FriendsManager;
import hcdl.Stock.SimulationStock.buz.MessageManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.MessageInfo;
import hcdl.Stock.SimulationStock.model.StarInfo;
import hcdl.Stock.SimulationStock.model.ayncTaskModel;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.tools.Util;
import hcdl.Stock.SimulationStock.util.ConfigData;
import hcdl.Stock.SimulationStock.util.DateUtil;
import hcdl.Stock.SimulationStock.util.StringUtil;
import hcdl.Stock.SimulationStock.view.CJStockSlider;
import hcdl.Stock.SimulationStock.view.CJToolBar;
import hcdl.Stock.SimulationStock.view.MessageTagView;
import hcdl.Stock.SimulationStock.view.MyTextView;
import hcdl.Stock.SimulationStock.view.RefreshListView;

import java.util.ArrayList;

/**
 * Implements CJToolBar.OnItemCheckedListener so the tab slider's onCheck switches between the
 * message tab (index 0) and the star tab (index 1). A banner above the list reports either an
 * expired subscription or an empty follow list.
 */
public class PushMessageActivity extends TopTitleActivity implements CJToolBar.OnItemCheckedListener {
	private CJStockSlider buttonView;
    private RefreshListView messageList;
    /**
     * Rows of the message tab. First-page loads clear and refill this same list, load-more appends
     * to it, and MessageAdapter reads it by position. Its click listeners capture a position and
     * read the list again at click time, so a tap acts on whatever row sits at that index then.
     */
    private ArrayList<MessageInfo> datas = new ArrayList<MessageInfo>();;
    /**
     * Rows of the star tab, ten per page. The follow reply handler finds its row by the position
     * sent with the request, so the list order has to stay put while a follow request is in
     * flight.
     */
    private ArrayList<StarInfo> sdatas = new ArrayList<StarInfo>();;
    private MessageAdapter messageadapter;
    private StarAdapter stardapter;
    /**
     * 1-based page counter for load-more, shared by both tabs. Every first-page reload resets it to 1.
     * Load-more raises it before the request and lowers it again on an empty page or an error, so
     * the next attempt asks for the same page.
     */
    private int pos = 1;
    /**
     * Read only in onCreate, where its non-empty value selects the first-load path. The parsing
     * loops below declare local variables of the same name, which shadow this field.
     */
    private String msgtype = "1";
    /**
     * Key of the visible tab: "dongtai" for messages, set by onCheck index 0, and "paihang" for
     * stars, set by index 1. The refresh methods, msgLogoutInfo and onResume all branch on it.
     */
    private String bselect = "dongtai";
    /**
     * Banner above the list that carries either the subscription-expired notice or the hint to
     * follow traders. Tapping it opens VipJoinActivity, and the return with request code 5 hides
     * it.
     */
    private MyTextView messagedginfo;
    /**
     * Preferences named by the application object. The editor se writes back the "pushmsgintime"
     * timestamp in onDestroy and on the back key.
     */
    private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor se;
	/**
	 * Time string from the last close of this screen. MessageAdapter turns both it and each
	 * message date into a long and shows the new-message icon on rows dated later. The message
	 * tab's pull-to-refresh reads it again from preferences before reloading.
	 */
	private String intime;
	
	/**
	 * Level badges indexed by level minus one: level 1 uses dimg04 and level 5 uses dimg.
	 * StarAdapter hides the badge for any level outside 1 to 5.
	 */
	private int[] levimgs = {
			R.drawable.dimg04,R.drawable.dimg03,R.drawable.dimg02,R.drawable.dimg01,R.drawable.dimg};
	
    /**
     * Broadcast action sent by the star tab's refresh and load-more when the signed-in user's own
     * row arrives, after that row's accu_yield_rate and curr_order are copied into AccountInfo.
     */
    public static final String HIPPO_SERVICE_REFRESHINFO2 = "hcdl.stock.refreshinfo3";
    /**
     * Action handed to Util.sendBroCost, together with the pair "type" and "focusranking", after a
     * follow or unfollow succeeds.
     */
    public static final String HIPPO_SERVICE_FRIENDS = "hcdl.stock.friends";

    /**
     * Views are set up before any load because every handler writes to messageList and
     * messagedginfo. The first message page is requested at once. The follow count is requested as
     * well, except when a user whose status is not 1 has pakagestatusInfo -1 or -12; that case
     * shows the expiry banner with AccountInfo.productStarDate instead.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.message);
    	
    	AccountInfo.pagecount = "3";
    	SimulationAplication app = (SimulationAplication)getApplication();
		sharedPreferences = getSharedPreferences(app.sharedPrefName, app.sharedPrefMode);
		se = sharedPreferences.edit();
		// The default applies only when nothing was saved. On a first visit that default is the
		// current time, so only messages dated after opening get the icon.
		intime = sharedPreferences.getString("pushmsgintime",DateUtil.returnSystemTime3());
		
		initViews();
		// msgtype holds "1" from its declaration, so this first branch runs.
		if(msgtype.length() > 0){
			messageList.initDate();
			initData("1", false);
		}else{
			messageList.SetLoadingView(false);
		}
		// Status 1 is the state in which the follow buttons open LoginActivity. For that state the
		// count is requested without checking the subscription codes.
		if (AccountInfo.userstatus != 1) {
			if(AccountInfo.pakagestatusInfo == -1 || AccountInfo.pakagestatusInfo == -12){
				messagedginfo.setVisibility(View.VISIBLE);
				messagedginfo.setText("您的明星跟踪服务已于" + AccountInfo.productStarDate + "到期，如需继续享受牛人操作和预警推送服务请续订！");
			}else{
				initCount();
			}
		}else{
			initCount();
		}
    }
    
    /**
     * Empties both lists in place but notifies only the message adapter. Callers showing the star
     * tab notify stardapter themselves, as msgRefreshInfo and msgLogoutInfo do.
     */
    private void clearDate(){
    	datas.clear();
    	sdatas.clear();
    	if(messageadapter!=null){
    		messageadapter.notifyDataSetChanged();
		}
    }
    
    /**
     * Requests the follow and fan counts with no progress dialog, passing the parent activity as
     * context. getFriendsCountHandler stores the counts in AccountInfo and may show the follow
     * hint.
     */
    private void initCount() {
    	AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(), "正在加载，请稍后...",
				getFriendsCountHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	}

	/**
	 * Reloads the first page of the visible tab without clearing first, so the old rows stay on
	 * screen until the reply replaces them. On the message tab it also repeats onCreate's banner
	 * check.
	 */
	public void invisibleOnScreen(){
		if(bselect.equals("dongtai")){
			initData("1", false);
			if (AccountInfo.userstatus != 1) {
				if(AccountInfo.pakagestatusInfo == -1 || AccountInfo.pakagestatusInfo == -12){
					messagedginfo.setVisibility(View.VISIBLE);
					messagedginfo.setText("您的明星跟踪服务已于" + AccountInfo.productStarDate + "到期，如需继续享受牛人操作和预警推送服务请续订！");
				}else{
					initCount();
				}
			}else{
				initCount();
			}
		}else if(bselect.equals("paihang")){
			initDataStar();
		}
	}
	/**
	 * Works like invisibleOnScreen, except both lists are emptied first, so the screen goes blank
	 * until the reply arrives. On the star tab the adapter is told of the empty list before the
	 * reload starts.
	 */
	public void msgRefreshInfo(){
		clearDate();
		if(bselect.equals("dongtai")){
			initData("1", false);
			if (AccountInfo.userstatus != 1) {
				if(AccountInfo.pakagestatusInfo == -1 || AccountInfo.pakagestatusInfo == -12){
					messagedginfo.setVisibility(View.VISIBLE);
					messagedginfo.setText("您的明星跟踪服务已于" + AccountInfo.productStarDate + "到期，如需继续享受牛人操作和预警推送服务请续订！");
				}else{
					initCount();
				}
			}else{
				initCount();
			}
		}else{
			if(stardapter!=null){
				stardapter.notifyDataSetChanged();
			}
			initDataStar();
		}
	}
	/**
	 * Empties both lists and redraws the visible tab without requesting anything. It calls
	 * messageadapter or stardapter directly, so the adapter of the visible tab has to exist
	 * already.
	 */
	public void msgLogoutInfo(){
		clearDate();
		if(bselect.equals("dongtai")){
			messageadapter.notifyDataSetChanged();
		}else if(bselect.equals("paihang")){
			stardapter.notifyDataSetChanged();
		}
	}
	/**
	 * Reloads every message page seen so far in one request: count = pos*20 from page 1. For
	 * example, after two load-mores pos is 3, so 60 rows are asked for. pos keeps its value.
	 */
	public void msgRefreshPushMsg(){
		if(bselect.equals("dongtai")){
			// An inline AsyncTask, so the request runs off the UI thread and onPostExecute updates
			// the list back on it.
			new AsyncTask<Void, Void, ARResponse>() {
				@Override
				protected ARResponse doInBackground(Void... params) {
					ARResponse result = new ARResponse();
					ARRequest arRequest = new ARRequest();
					// pos is the number of pages shown so far.
					arRequest.setParam("count", pos * 20);
					arRequest.setParam("page", 1);
					// The type is fixed at "1", the same value every initData call passes.
					String type="1";
					arRequest.setParam("msgtype", type);
					arRequest.setParam("userid", AccountInfo.userId);
					result = MessageManager.getMessageList(PushMessageActivity.this, arRequest);
					return result;
				}
				
				@Override
				protected void onPostExecute(ARResponse result) {
					if(result.getErroNo()==0){
						datas.clear();
						// pos is kept: the reloaded rows cover pos pages.
						while(result.next()){
							String msgcontent = result.getValue("msg");
							String userid = result.getValue("user_id");
							String stockcode = result.getValue("secu_code");
							String stockname = result.getValue("secu_name");
							String msgtime = result.getValue("create_time");
							String msgtype = result.getValue("msg_type");
							String msgflag = result.getValue("if_atten");
							String msgtitle = result.getValue("title");
							String stocklink = result.getValue("msg2");
							String username = result.getValue("username");
							MessageInfo msg = null;
							// Rows are built with the same per-type mapping as in
							// messageListHandler.
							if(msgtype.equals("1") || msgtype.equals("2")){
								msg = new MessageInfo(msgtitle, msgtype, msgtime, msgcontent, "false", stockcode, stockname, userid, username, msgflag);
							}else if(msgtype.equals("4")){
								msg = new MessageInfo(msgtitle, msgtype, msgtime, msgcontent, "false", "", stocklink, "", "", msgflag);
							}else{
								msg = new MessageInfo(msgtitle, msgtype, msgtime, msgcontent, "false", "", "", "", "", msgflag);
							}
							if(msg != null){
								datas.add(msg);
							}
						}
						// refreshData is handed the very list it already reads, so this call only
						// triggers a redraw.
						if(messageadapter!=null){
							messageadapter.refreshData(datas);
			    		}
						// Both completion calls run on success and on error alike, so the list
						// leaves its refreshing and loading states either way.
						messageList.onRefreshComplete();
						messageList.onLoadMoreComplete(false);
					} else {
						messageList.onRefreshComplete();
						messageList.onLoadMoreComplete(false);
						Toast.makeText(PushMessageActivity.this, result.getErrorMsg(),
								Toast.LENGTH_SHORT).show();
					}
					// The footer stays only when a full reload came back: with pos 2 it stays for
					// 40 rows and hides for 39. The test also runs after an error, against
					// whatever datas still holds.
					if(messageadapter!=null){
			    		if(datas.size() < pos * 20){
			    			messageList.SetLoadingView(false);
			    		}else{
			    			messageList.SetLoadingView(true);
			    		}
			    	}
				}
			}.execute();
		}
	}
	/**
	 * Reloads the first 10 stars. Like the other star loaders, score is read from total_score.
	 */
	public void msgRefreshFriends(){
		if(bselect.equals("paihang")){
			new AsyncTask<Void, Void, ARResponse>() {
				@Override
				protected ARResponse doInBackground(Void... params) {
					ARResponse responseList = new ARResponse();
					ARRequest arRequest = new ARRequest();
					arRequest.setParam("count", 10);
					arRequest.setParam("page", 1);
					arRequest.setParam("userid", AccountInfo.userId);
					responseList = FriendsManager.getMyStarList(PushMessageActivity.this, arRequest);
					return responseList;
				}
				
				@Override
				protected void onPostExecute(ARResponse responseList) {
					if(responseList.getErroNo()==0){
						sdatas.clear();
						// pos returns to 1 because only the first page was reloaded, so the next
						// load-more asks for page 2.
						pos = 1;
						while(responseList.next()){
							String user_id = responseList.getValue("user_id");
							String name = responseList.getValue("name");
							String level_id = responseList.getValue("level_id");
							String personal_image = responseList.getValue("personal_image");
							String curr_order = responseList.getValue("curr_order");
							String accu_yield_rate = StringUtil.getUnitDouble2(responseList.getValue("accu_yield_rate"));
							String total_asset = StringUtil.getUnitDouble(responseList.getValue("total_asset"));
							String star_level = responseList.getValue("star_level");
							String score = responseList.getValue("total_score");
							
							// Empty recommendation codes show as "- -". Empty increase rates stay
							// empty rather than becoming a bare "%", while a filled one becomes
							// getUnitDouble2 of the value plus "%". Every star loader follows this
							// rule.
							String recomm_secucode1 = "- -";
							String recomm_secucode2 = "- -";
							String recomm_secucode3 = "- -";
							String recomm_secucode4 = "- -";
							if(!responseList.getValue("recomm1").equals("")){
								recomm_secucode1 = responseList.getValue("recomm1");
							}
							if(!responseList.getValue("recomm2").equals("")){
								recomm_secucode2 = responseList.getValue("recomm2");
							}
							if(!responseList.getValue("recomm3").equals("")){
								recomm_secucode3 = responseList.getValue("recomm3");
							}
							if(!responseList.getValue("recomm4").equals("")){
								recomm_secucode4 = responseList.getValue("recomm4");
							}
							String incr_rate1="";
							String incr_rate2="";
							String incr_rate3="";
							String incr_rate4="";
							if(!responseList.getValue("incr_rate1").equals("")){
								incr_rate1 = StringUtil.getUnitDouble2(responseList.getValue("incr_rate1")) + "%";
							}
							if(!responseList.getValue("incr_rate2").equals("")){
								incr_rate2 = StringUtil.getUnitDouble2(responseList.getValue("incr_rate2")) + "%";
							}
							if(!responseList.getValue("incr_rate3").equals("")){
								incr_rate3 = StringUtil.getUnitDouble2(responseList.getValue("incr_rate3")) + "%";
							}
							if(!responseList.getValue("incr_rate4").equals("")){
								incr_rate4 = StringUtil.getUnitDouble2(responseList.getValue("incr_rate4")) + "%";
							}
							StarInfo r = new StarInfo(user_id, name, personal_image, level_id,
									curr_order, accu_yield_rate, total_asset, star_level,
									recomm_secucode1, incr_rate1,
									recomm_secucode2, incr_rate2,
									recomm_secucode3, incr_rate3,
									recomm_secucode4, incr_rate4, "1", score);
							sdatas.add(r);
						}
						if(stardapter!=null){
				    		stardapter.refreshData(sdatas);
						}
						messageList.onRefreshComplete();
						messageList.onLoadMoreComplete(false);
					} else {
						messageList.onRefreshComplete();
						messageList.onLoadMoreComplete(false);
						Toast.makeText(PushMessageActivity.this, responseList.getErrorMsg(),
								Toast.LENGTH_SHORT).show();
					}
					if(stardapter!=null){
			    		// With ten rows per page, 10 rows keep the footer and 9 or fewer hide it.
			    		if(sdatas.size() < 10){
			    			messageList.SetLoadingView(false);
			    		}else{
			    			messageList.SetLoadingView(true);
			    		}
			    	}
				}
			}.execute();
		}
	}
	/**
	 * Binds the banner, tab slider and list, and installs an empty MessageAdapter so the list has
	 * an adapter before the first reply. messageListHandler later replaces it with a new one.
	 */
	private void initViews() {
		messagedginfo = (MyTextView) findViewById(R.id.messagedginfo);
		messagedginfo.setTxtClickListener(new MyTextView.TxtClickListener() {
			
			@Override
			public void onTxtClick(View v) {
				Intent intentjoinmxzz = new Intent(PushMessageActivity.this,
						VipJoinActivity.class);
				intentjoinmxzz.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Bundle bundle = new Bundle();
				bundle.putString("pId", AccountInfo.productStarId);
				bundle.putString("pName", AccountInfo.productStarName);
				bundle.putString("pPrice", AccountInfo.productPrice);
				bundle.putString("pInfo", ConfigData.pushinfo);
				bundle.putString("pDate", AccountInfo.productStarDate);
				intentjoinmxzz.putExtras(bundle);
				// Request code 5 makes onActivityResult hide the banner on return, whatever result
				// code VipJoinActivity sets.
				startActivityForResult(intentjoinmxzz, 5);
			}
		});
		buttonView = (CJStockSlider) findViewById(R.id.message_tabbutton);
		// Slider index 0 is the message tab and index 1 the star tab, matching the cases in
		// onCheck. setChecked(0) agrees with bselect's initial "dongtai".
		buttonView.setBtnNames(new String[] { "实时买卖动态", "关注排行榜" });
		buttonView.setChecked(0);
		buttonView.setOnItemCheckedListener(this);
		
		messageList = (RefreshListView) findViewById(R.id.message_list);
		Drawable dr = getResources().getDrawable(R.drawable.none);
    	messageList.setDivider(dr);
    	messageadapter = new MessageAdapter();
    	messageList.setAdapter(messageadapter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 5:
			messagedginfo.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	};
	
    /**
     * Starts the first-page message load without a dialog. The type string reaches
     * messageListHandler as args[0], which sends it as the msgtype parameter.
     */
    private void initData(String type, boolean isshow) {
    	AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...",
				messageListHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute(type);
	}
    
    @Override
	public void onResume() {
		super.onResume();
		// Only the star tab reloads on resume, through refreshstarListHandler, which keeps every
		// page already loaded. The message tab keeps its rows until a pull or a tab change. Right
		// after onCreate bselect is still "dongtai", so nothing extra is loaded.
		if(bselect.equals("paihang")){
			AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "",
					refreshstarListHandler);
			sdif.setShow(false);
			sdif.setCancelable(true);
			sdif.execute();
		}
		MobclickAgent.onResume(this);  
		MobileAgent.onResume(this);  
		AccountInfo.pagecount = "3";
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);  
		MobileAgent.onPause(this);  
	}
	
	@Override
	protected void onDestroy() {
		// Stores the closing time as the next visit's intime. commit writes it synchronously,
		// before the activity goes away.
		se.putString("pushmsgintime", DateUtil.returnSystemTime3());
	    se.commit();
	    CJLog.e("pushmsgintime", DateUtil.returnSystemTime3());
		super.onDestroy();
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press (repeat count 0) saves the time as onDestroy does, reports RESULT_OK
		// to the caller and finishes. The method returns false for every key, back included, so it
		// never marks the event as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			se.putString("pushmsgintime", DateUtil.returnSystemTime3());
		    se.commit();
		    CJLog.e("pushmsgintime", DateUtil.returnSystemTime3());
        	setResult(RESULT_OK);
        	finish();
		}
		return false;
	}

	/**
	 * Resets the list view for the new tab, then starts that tab's first-page load. The load's
	 * handler installs the tab's own adapter and listeners only on success, so until then the list
	 * keeps its previous adapter. Returns false for either tab.
	 */
	@Override
	public boolean onCheck(View view, int checkIndex) {
		
		messageList.initDate();
		messageList.hidetv();
		switch (checkIndex) {
			case 0:
				bselect = "dongtai";
				initData("1", false);
				if (AccountInfo.userstatus != 1) {
					if(AccountInfo.pakagestatusInfo == -1 || AccountInfo.pakagestatusInfo == -12){
						messagedginfo.setVisibility(View.VISIBLE);
						messagedginfo.setText("您的明星跟踪服务已于" + AccountInfo.productStarDate + "到期，如需继续享受牛人操作和预警推送服务请续订！");
					}else{
						initCount();
					}
				}else{
					initCount();
				}
				break;
			case 1:
				bselect = "paihang";
				initDataStar();
				break;
			default:
				break;
		}
		return false;
	}
	
	/**
	 * Loads the first 10 followed traders through starListHandler, with no dialog.
	 */
	private void initDataStar(){
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...",
				starListHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	}
	
	/**
	 * Sends a follow (type "1") or unfollow (type "0") request for userid with a visible progress
	 * dialog. arg is the row index as text, carried through to setfoucsHandler so the reply can
	 * update that row.
	 */
	private void setFoucs(String userid,String type,String arg){
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(), "正在处理，请稍后...",
				setfoucsHandler);
		sdif.setShow(true);
		sdif.setCancelable(true);
		sdif.execute(userid,type,arg);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back: {
				finish();
				break;
			}
			case R.id.btn_save: {
				Intent intent = new Intent(PushMessageActivity.this, RankingSearchActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			}
			default:
				break;
		}
	}
	

	/**
	 * Adapter over sdatas for the star tab. It binds each StarInfo into a recycled star_item row
	 * and wires follow and profile taps. Follow state lives in StarInfo.usergzflag, so a redraw
	 * after a follow reply shows the new button.
	 */
	class StarAdapter extends BaseAdapter {

		public StarAdapter() {
		}

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		private AsyncImageLoader asyncImageLoader = new AsyncImageLoader(PushMessageActivity.this);
		
		/**
		 * Points sdatas at the given list and redraws. Callers pass sdatas itself, so only the
		 * redraw has an effect.
		 */
		public void refreshData(ArrayList<StarInfo> datas) {
			sdatas = datas;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return sdatas.size();
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		/**
		 * Returns the position, not the StarInfo; code that needs the row reads sdatas directly.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Holds one star_item row's views in the view's tag, so recycled rows skip the
		 * findViewById calls.
		 */
		class ViewHolder {
			ImageView star_user_icon;
			ImageView star_pai_icon;
			TextView star_name;
			Button star_level;
			TextView star_zpmv;
			TextView star_ljsyv;
			TextView star_dqzcv;
			TextView star_tj01;
			TextView star_tj01v;
			TextView star_tj02;
			TextView star_tj02v;
			TextView star_tj03;
			TextView star_tj03v;
			TextView star_tj04;
			TextView star_tj04v;
			TextView star_jfv;
			Button star_fcous;
			TextView add_fcous_star;
			LinearLayout uplayout;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder mViewHolder;
			if (convertView == null) {
				view = this.inflater.inflate(R.layout.star_item, null);
				mViewHolder = new ViewHolder();
				
				mViewHolder.uplayout = (LinearLayout) view.findViewById(R.id.uplayout);
				mViewHolder.star_user_icon = (ImageView) view.findViewById(R.id.star_user_icon);
				mViewHolder.star_pai_icon = (ImageView) view.findViewById(R.id.star_pai_icon);
				mViewHolder.star_name = (TextView) view.findViewById(R.id.star_name);
				mViewHolder.star_level = (Button) view.findViewById(R.id.star_level);
				mViewHolder.star_zpmv = (TextView) view.findViewById(R.id.star_zpmv);
				mViewHolder.star_ljsyv = (TextView) view.findViewById(R.id.star_ljsyv);
				mViewHolder.star_dqzcv = (TextView) view.findViewById(R.id.star_dqzcv);
				mViewHolder.star_tj01v = (TextView) view.findViewById(R.id.star_tj01v);
				mViewHolder.star_tj02v = (TextView) view.findViewById(R.id.star_tj02v);
				mViewHolder.star_tj03v = (TextView) view.findViewById(R.id.star_tj03v);
				mViewHolder.star_tj04v = (TextView) view.findViewById(R.id.star_tj04v);
				mViewHolder.star_tj01 = (TextView) view.findViewById(R.id.star_tj01);
				mViewHolder.star_tj02 = (TextView) view.findViewById(R.id.star_tj02);
				mViewHolder.star_tj03 = (TextView) view.findViewById(R.id.star_tj03);
				mViewHolder.star_tj04 = (TextView) view.findViewById(R.id.star_tj04);
				mViewHolder.star_jfv = (TextView) view.findViewById(R.id.star_jfv);
				mViewHolder.star_fcous = (Button) view.findViewById(R.id.star_fcous);
				mViewHolder.add_fcous_star = (TextView) view.findViewById(R.id.add_fcous_star);
				view.setTag(mViewHolder);
			} else {
				view = convertView;
				mViewHolder = (ViewHolder) view.getTag();
			}
			
			// A row with a null photo gets the default icon and an empty tag. Otherwise the tag is
			// set to the photo URL and the default icon is shown until AsyncImageLoader's load
			// finishes, so a recycled view does not keep another row's picture meanwhile.
			if(sdatas.get(position).userphoto!=null){
				ImageView imageView = mViewHolder.star_user_icon;
				imageView.setTag(sdatas.get(position).userphoto);
				imageView.setImageResource(R.drawable.icon_default);
				asyncImageLoader.loadImage(sdatas.get(position).userphoto, imageView,"1");
		    } else {
				mViewHolder.star_user_icon.setTag("");
				mViewHolder.star_user_icon.setImageResource(R.drawable.icon_default);
			}
			// Ranks "1", "2" and "3" get jinpai, yinpai and tongpai. Any other rank sets the
			// background to none, which also clears a medal left on a recycled row.
			if(sdatas.get(position).userpm.equals("1")){
				mViewHolder.star_pai_icon.setBackgroundResource(R.drawable.jinpai);
			}else if(sdatas.get(position).userpm.equals("2")){
				mViewHolder.star_pai_icon.setBackgroundResource(R.drawable.yinpai);
			}else if(sdatas.get(position).userpm.equals("3")){
				mViewHolder.star_pai_icon.setBackgroundResource(R.drawable.tongpai);
			}else{
				mViewHolder.star_pai_icon.setBackgroundResource(R.drawable.none);
			}
			mViewHolder.star_name.setText(sdatas.get(position).username);
			// A non-empty level has to be numeric text, since Integer.valueOf parses it. Levels 1
			// to 5 pick levimgs[level-1], so "2" gives dimg03. Zero, negatives, 6 and above, empty
			// and null all hide the badge.
			if(sdatas.get(position).userlevel == null || sdatas.get(position).userlevel.equals("")){
				mViewHolder.star_level.setVisibility(View.INVISIBLE);
			}else{
				int rat = Integer.valueOf(sdatas.get(position).userlevel);
				if(rat > 0 && rat < 6){
					mViewHolder.star_level.setVisibility(View.VISIBLE);
					mViewHolder.star_level.setBackgroundResource(levimgs[rat -1]);
				}else{
					mViewHolder.star_level.setVisibility(View.INVISIBLE);
				}
			}
			// userpm is shown after "NO.", the same value that picked the medal above.
			mViewHolder.star_zpmv.setText("NO." + sdatas.get(position).userpm);
			mViewHolder.star_ljsyv.setText(sdatas.get(position).userljsy + "%");
			
			// A value turns green when it has more than one character and starts with "-", and red
			// otherwise. So "-1.25" is green, while "3.40" and a lone "-" are red. The four
			// recommendation rates below follow the same rule.
			if(sdatas.get(position).userljsy.length() > 1 && sdatas.get(position).userljsy.substring(0, 1).equals("-")){
				mViewHolder.star_ljsyv.setTextColor(Color.rgb(38, 115, 8));
			}else{
				mViewHolder.star_ljsyv.setTextColor(Color.rgb(186, 62, 39));
			}
			
			mViewHolder.star_dqzcv.setText(sdatas.get(position).userdqzc + "万");
			mViewHolder.star_tj01.setText(sdatas.get(position).usertj01);
			
			if(sdatas.get(position).usertj01v.length() > 1 && sdatas.get(position).usertj01v.substring(0, 1).equals("-")){
				mViewHolder.star_tj01v.setTextColor(Color.rgb(38, 115, 8));
			}else{
				mViewHolder.star_tj01v.setTextColor(Color.rgb(186, 62, 39));
			}
			
			if(sdatas.get(position).usertj03v.length() > 1 && sdatas.get(position).usertj03v.substring(0, 1).equals("-")){
				mViewHolder.star_tj03v.setTextColor(Color.rgb(38, 115, 8));
			}else{
				mViewHolder.star_tj03v.setTextColor(Color.rgb(186, 62, 39));
			}
			
			if(sdatas.get(position).usertj02v.length() > 1 && sdatas.get(position).usertj02v.substring(0, 1).equals("-")){
				mViewHolder.star_tj02v.setTextColor(Color.rgb(38, 115, 8));
			}else{
				mViewHolder.star_tj02v.setTextColor(Color.rgb(186, 62, 39));
			}
			
			if(sdatas.get(position).usertj04v.length() > 1 && sdatas.get(position).usertj04v.substring(0, 1).equals("-")){
				mViewHolder.star_tj04v.setTextColor(Color.rgb(38, 115, 8));
			}else{
				mViewHolder.star_tj04v.setTextColor(Color.rgb(186, 62, 39));
			}
			
			mViewHolder.star_tj01v.setText(sdatas.get(position).usertj01v);
			mViewHolder.star_tj02.setText(sdatas.get(position).usertj02);
			mViewHolder.star_tj02v.setText(sdatas.get(position).usertj02v);
			mViewHolder.star_tj03.setText(sdatas.get(position).usertj03);
			mViewHolder.star_tj03v.setText(sdatas.get(position).usertj03v);
			mViewHolder.star_tj04.setText(sdatas.get(position).usertj04);
			mViewHolder.star_tj04v.setText(sdatas.get(position).usertj04v);
			mViewHolder.star_jfv.setText(sdatas.get(position).userscore);
			// A usergzflag of "1" shows removeicon with 取消关注, and any other value shows addicon
			// with 加关注.
			if(sdatas.get(position).usergzflag.equals("1")){
				mViewHolder.star_fcous.setBackgroundResource(R.drawable.removeicon);
				mViewHolder.add_fcous_star.setText("取消关注");
			}else{
				mViewHolder.star_fcous.setBackgroundResource(R.drawable.addicon);
				mViewHolder.add_fcous_star.setText("加关注");
			}
			
			final int arg = position;
			// The button and its label run the same check. A user in status 1 goes to
			// LoginActivity, and tapping one's own row shows a toast. Otherwise a flag of "0"
			// sends a follow (type "1") and any other flag an unfollow (type "0"). arg is the
			// position at bind time, and sdatas is read again at click time.
			mViewHolder.star_fcous.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(AccountInfo.userstatus == 1){
	            		Intent intent = new Intent(PushMessageActivity.this,LoginActivity.class);
		            	startActivity(intent);
	            	}else if(AccountInfo.userId.equals(sdatas.get(arg).userid)){
						Toast.makeText(PushMessageActivity.this, "不能关注自己！", Toast.LENGTH_SHORT)
								.show();
					}else{
						if(sdatas.get(arg).usergzflag.equals("0")){
							setFoucs(sdatas.get(arg).userid,"1",String.valueOf(arg));
						}else{
							setFoucs(sdatas.get(arg).userid,"0",String.valueOf(arg));
						}
			    	}
				}
			});
			mViewHolder.add_fcous_star.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(AccountInfo.userstatus == 1){
	            		Intent intent = new Intent(PushMessageActivity.this,LoginActivity.class);
		            	startActivity(intent);
	            	}else if(AccountInfo.userId.equals(sdatas.get(arg).userid)){
						Toast.makeText(PushMessageActivity.this, "不能关注自己！", Toast.LENGTH_SHORT)
								.show();
					}else{
						if(sdatas.get(arg).usergzflag.equals("0")){
							setFoucs(sdatas.get(arg).userid,"1",String.valueOf(arg));
						}else{
							setFoucs(sdatas.get(arg).userid,"0",String.valueOf(arg));
						}
					}
				}
			});
			// The avatar and the top layout both open PersonInfoActivity with the row's name, user
			// id and userrating.
			mViewHolder.star_user_icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PushMessageActivity.this, PersonInfoActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("name", sdatas.get(arg).username);
					intent.putExtra("userid", sdatas.get(arg).userid);
					intent.putExtra("rating", sdatas.get(arg).userrating);
					startActivity(intent);
				}
			});
			mViewHolder.uplayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PushMessageActivity.this, PersonInfoActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("name", sdatas.get(arg).username);
					intent.putExtra("userid", sdatas.get(arg).userid);
					intent.putExtra("rating", sdatas.get(arg).userrating);
					startActivity(intent);
				}
			});
			
			return view;
		}
	}

	
	/**
	 * Adapter over datas for the message tab. Each row's layout depends on the message type and on
	 * msgopenmore, the expanded flag kept in each MessageInfo. Expansion therefore survives view
	 * recycling but is lost when a reload builds new rows with "false".
	 */
	class MessageAdapter extends BaseAdapter {

		public MessageAdapter() {
		}

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		/**
		 * As in StarAdapter, callers pass the field itself, so this only redraws.
		 */
		public void refreshData(ArrayList<MessageInfo> datas) {
			PushMessageActivity.this.datas = datas;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		/**
		 * Returns the position, as in StarAdapter.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			LinearLayout msguplayout;
			ImageView tuijian_icon;
			ImageView msg_icon;
			TextView msg_title;
			TextView msg_date;
			TextView msg_content;
			View msg_line;
			MessageTagView msgcontentmorelayout;
			LinearLayout msgcontentmoretwolayout;
			RelativeLayout msgbottomlayout;
			ImageView msg_arrows;
			TextView msg_stock;
			TextView msg_star;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder mViewHolder;
			if (convertView == null) {
				view = this.inflater.inflate(R.layout.message_item, null);
				mViewHolder = new ViewHolder();
				
				mViewHolder.msguplayout = (LinearLayout) view.findViewById(R.id.msguplayout);
				mViewHolder.tuijian_icon = (ImageView) view.findViewById(R.id.tuijian_icon);
				mViewHolder.msg_icon = (ImageView) view.findViewById(R.id.msg_icon);
				mViewHolder.msg_title = (TextView) view.findViewById(R.id.msg_title);
				mViewHolder.msg_date = (TextView) view.findViewById(R.id.msg_date);
				mViewHolder.msg_content = (TextView) view.findViewById(R.id.msg_content);
				mViewHolder.msg_line = view.findViewById(R.id.msg_line);
				mViewHolder.msgcontentmorelayout = (MessageTagView) view.findViewById(R.id.msgcontentmorelayout);
				mViewHolder.msgcontentmoretwolayout = (LinearLayout) view.findViewById(R.id.msgcontentmoretwolayout);
				mViewHolder.msgbottomlayout = (RelativeLayout) view.findViewById(R.id.msgbottomlayout);
				mViewHolder.msg_arrows = (ImageView) view.findViewById(R.id.msg_arrows);
				mViewHolder.msg_stock = (TextView) view.findViewById(R.id.msg_stock);
				mViewHolder.msg_star = (TextView) view.findViewById(R.id.msg_star);
				view.setTag(mViewHolder);
			} else {
				view = convertView;
				mViewHolder = (ViewHolder) view.getTag();
			}
			final MessageInfo message = datas.get(position);
			// Types 1 and 2 show the stock name with its code in parentheses, plus the trader
			// name. Expanded, they show msgcontentmoretwolayout and arrow2; collapsed, they show
			// arrow1. Content is capped at 3 lines.
			if(message.msgtype.equals("1") || message.msgtype.equals("2")){
				mViewHolder.msg_stock.setText(message.msgstockname + "  (" + message.msgstockcode + ")");
				mViewHolder.msg_star.setText(message.msgusername);
				mViewHolder.msg_stock.setVisibility(View.VISIBLE);
				mViewHolder.msg_star.setVisibility(View.VISIBLE);
				mViewHolder.msgbottomlayout.setVisibility(View.VISIBLE);
				if(message.msgopenmore.equals("false")){
					mViewHolder.msgcontentmorelayout.setVisibility(View.GONE);
					mViewHolder.msgcontentmoretwolayout.setVisibility(View.GONE);
					mViewHolder.msg_line.setVisibility(View.GONE);
					mViewHolder.msg_arrows.setBackgroundResource(R.drawable.arrow1);
				}else{
					mViewHolder.msgcontentmorelayout.setVisibility(View.GONE);
					mViewHolder.msgcontentmoretwolayout.setVisibility(View.VISIBLE);
					mViewHolder.msg_line.setVisibility(View.VISIBLE);
					mViewHolder.msg_arrows.setBackgroundResource(R.drawable.arrow2);
				}
				mViewHolder.msg_content.setMaxLines(3);
			}else if(message.msgtype.equals("3") || message.msgtype.equals("5")){
				mViewHolder.msgcontentmorelayout.setVisibility(View.GONE);
				mViewHolder.msgcontentmoretwolayout.setVisibility(View.GONE);
				mViewHolder.msgbottomlayout.setVisibility(View.GONE);
				mViewHolder.msg_line.setVisibility(View.GONE);
				mViewHolder.msg_content.setMaxLines(8);
			}else if(message.msgtype.equals("4")){
				mViewHolder.msg_stock.setVisibility(View.INVISIBLE);
				mViewHolder.msg_star.setVisibility(View.INVISIBLE);
				mViewHolder.msgbottomlayout.setVisibility(View.VISIBLE);
				if(message.msgopenmore.equals("false")){
					mViewHolder.msgcontentmorelayout.setVisibility(View.GONE);
					mViewHolder.msgcontentmoretwolayout.setVisibility(View.GONE);
					mViewHolder.msg_line.setVisibility(View.GONE);
					mViewHolder.msg_arrows.setBackgroundResource(R.drawable.arrow1);
				}else{
					mViewHolder.msgcontentmorelayout.setVisibility(View.VISIBLE);
					// Clears tags left from a recycled row, then shows the message's stock links.
					mViewHolder.msgcontentmorelayout.removeAllViews();
					mViewHolder.msgcontentmorelayout.setAllView(message.msgstockname.split(","), "相关股票");
	    			mViewHolder.msgcontentmoretwolayout.setVisibility(View.GONE);
					mViewHolder.msg_line.setVisibility(View.VISIBLE);
					mViewHolder.msg_arrows.setBackgroundResource(R.drawable.arrow2);
				}
				mViewHolder.msg_content.setMaxLines(5);
			}
			mViewHolder.msg_title.setText(message.msgtitle);
			mViewHolder.msg_date.setText(message.msgdate);
			// Content is HTML and is rendered with Html.fromHtml. msgflag, read from if_atten,
			// shows tuijian_icon only when it is "0".
			mViewHolder.msg_content.setText(Html.fromHtml(message.msgcontent));
			if(message.msgflag.equals("0")){
				mViewHolder.tuijian_icon.setVisibility(View.VISIBLE);
			}else{
				mViewHolder.tuijian_icon.setVisibility(View.GONE);
			}
			
			// Both times go through Long.valueOf, so StrToString6 has to turn msgdate into digits
			// comparable with intime, and intime has to be numeric text. A converted time of 1500
			// against an intime of 1200 shows msg_icon; equal values hide it.
			long time = Long.valueOf(DateUtil.StrToString6(message.msgdate));
			long timein = Long.valueOf(intime);
			
			if(time > timein){
				mViewHolder.msg_icon.setVisibility(View.VISIBLE);
			}else{
				mViewHolder.msg_icon.setVisibility(View.INVISIBLE);
			}
			final int arg = position;
			// Tapping the bottom bar flips that row's msgopenmore between "false" and "true" and
			// redraws the whole list.
			mViewHolder.msgbottomlayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(datas.get(arg).msgopenmore.equals("false")){
						datas.get(arg).msgopenmore = "true";
					}else{
						datas.get(arg).msgopenmore = "false";
					}
					notifyDataSetChanged();
				}
			});
			// msg_stock opens TransactionsHostActivity with the row's code and name. msg_star
			// opens PersonInfoActivity with only the trader id, sending an empty name and rating.
			mViewHolder.msg_stock.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PushMessageActivity.this, TransactionsHostActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("code", datas.get(arg).msgstockcode);
					intent.putExtra("name", datas.get(arg).msgstockname);
					startActivity(intent);
				}
			});
			mViewHolder.msg_star.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PushMessageActivity.this, PersonInfoActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("name", "");
					intent.putExtra("userid", datas.get(arg).msguserid);
					intent.putExtra("rating", "");
					startActivity(intent);
				}
			});
			// Tapping the content opens ContentActivity with the title, the date and the raw HTML
			// content.
			mViewHolder.msg_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intentd = new Intent(PushMessageActivity.this, ContentActivity.class);
					intentd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intentd.putExtra("name", datas.get(arg).msgtitle);
					intentd.putExtra("time", datas.get(arg).msgdate);
					intentd.putExtra("content", datas.get(arg).msgcontent);
					startActivity(intentd);
				}
			});
			
			return view;
		}
	}

	/**
	 * Fetches follow and fan counts for the current user. When a row comes back, both counts go
	 * into AccountInfo. The follow hint shows only for a user not in status 1 who follows nobody
	 * and whose pakagestatusInfo is 0; any other row hides the banner, clearing an earlier notice.
	 * No row means no change.
	 */
	private DownloadHandler<ARResponse> getFriendsCountHandler = new DownloadHandler<ARResponse>() {

		@Override
		public ARResponse doInBackground(String... args) {
			ARResponse result = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			result = FriendsManager.getFriendsCount(PushMessageActivity.this, arRequest);
			return result;
		}

		@Override
		public void handlerResult(ARResponse result) {
			if (result.getErroNo() == 0) {
				if(result.next()){
					AccountInfo.friendNum = result.getIntValue("attention_num");
					AccountInfo.funs = result.getIntValue("fan_num");
					if(AccountInfo.userstatus != 1 && result.getIntValue("attention_num")==0 && AccountInfo.pakagestatusInfo==0){
						messagedginfo.setVisibility(View.VISIBLE);
						messagedginfo.setText("您还没有关注牛人,赶快去关注吧！第一时间获取操作动态，助力实盘！");
					}else{
						messagedginfo.setVisibility(View.GONE);
					}
				}
			} else {
				Toast.makeText(PushMessageActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * First-page load of the message tab, asking for 20 rows of the type passed to initData. On
	 * success it rebuilds datas, resets pos, then replaces the adapter and registers new
	 * pull-to-refresh and load-more listeners. An error leaves the old adapter and listeners in
	 * place.
	 */
	private DownloadHandler<ARResponse> messageListHandler = new DownloadHandler<ARResponse>() {

		@Override
		public ARResponse doInBackground(String... args) {
			String type = args[0];
			ARResponse result = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("count", 20);
			arRequest.setParam("page", 1);
			arRequest.setParam("msgtype", type);
			CJLog.print("==================>type: "+type);
			arRequest.setParam("userid", AccountInfo.userId);
			CJLog.print("==================>userid: "+AccountInfo.userId);
			result = MessageManager.getMessageList(PushMessageActivity.this, arRequest);
			return result;
		}

		@Override
		public void handlerResult(ARResponse result) {
			if(result.getErroNo()==0){
				datas.clear();
				pos = 1;
				while(result.next()){
					String msgcontent = result.getValue("msg");
					String userid = result.getValue("user_id");
					String stockcode = result.getValue("secu_code");
					String stockname = result.getValue("secu_name");
					String msgtime = result.getValue("create_time");
					String msgtype = result.getValue("msg_type");
					String msgflag = result.getValue("if_atten");
					String msgtitle = result.getValue("title");
					String stocklink = result.getValue("msg2");
					String username = result.getValue("username");
					MessageInfo msg = null;
					// Types 1 and 2 keep the stock code, stock name, trader id and trader name.
					// Type 4 puts msg2 in the stock-name slot, which MessageAdapter later splits
					// on commas into stock tags. Any other type keeps only title, time, content
					// and flag. Each row starts collapsed with "false".
					if(msgtype.equals("1") || msgtype.equals("2")){
						msg = new MessageInfo(msgtitle, msgtype, msgtime, msgcontent, "false", stockcode, stockname, userid, username, msgflag);
					}else if(msgtype.equals("4")){
						msg = new MessageInfo(msgtitle, msgtype, msgtime, msgcontent, "false", "", stocklink, "", "", msgflag);
					}else{
						msg = new MessageInfo(msgtitle, msgtype, msgtime, msgcontent, "false", "", "", "", "", msgflag);
					}
					if(msg != null){
						datas.add(msg);
					}
				}
				// A new adapter is installed instead of reusing messageadapter, which also takes
				// the list back from a StarAdapter after a tab change.
				messageadapter = new MessageAdapter();
				messageList.setAdapter(messageadapter);
				messageList.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {
					@Override
					public void OnRefresh() {
						// The time is reread from preferences before reloading, so the new-message
						// marks follow the last saved close time.
						intime = sharedPreferences.getString("pushmsgintime",DateUtil.returnSystemTime3());
						new AsyncTask<Void, Void, ARResponse>() {
							@Override
							protected ARResponse doInBackground(Void... params) {
								ARResponse result = new ARResponse();
								ARRequest arRequest = new ARRequest();
								// Pull-to-refresh asks for page 1 of type "1" at 20 rows and
								// resets pos, dropping any pages added by load-more.
								arRequest.setParam("count", 20);
								arRequest.setParam("page", 1);
								String type="1";
								arRequest.setParam("msgtype", type);
								arRequest.setParam("userid", AccountInfo.userId);
								result = MessageManager.getMessageList(PushMessageActivity.this, arRequest);
								return result;
							}
							
							@Override
							protected void onPostExecute(ARResponse result) {
								if(result.getErroNo()==0){
									datas.clear();
									pos = 1;
									while(result.next()){
										String msgcontent = result.getValue("msg");
										String userid = result.getValue("user_id");
										String stockcode = result.getValue("secu_code");
										String stockname = result.getValue("secu_name");
										String msgtime = result.getValue("create_time");
										String msgtype = result.getValue("msg_type");
										String msgflag = result.getValue("if_atten");
										String msgtitle = result.getValue("title");
										String stocklink = result.getValue("msg2");
										String username = result.getValue("username");
										MessageInfo msg = null;
										if(msgtype.equals("1") || msgtype.equals("2")){
											msg = new MessageInfo(msgtitle, msgtype, msgtime, msgcontent, "false", stockcode, stockname, userid, username, msgflag);
										}else if(msgtype.equals("4")){
											msg = new MessageInfo(msgtitle, msgtype, msgtime, msgcontent, "false", "", stocklink, "", "", msgflag);
										}else{
											msg = new MessageInfo(msgtitle, msgtype, msgtime, msgcontent, "false", "", "", "", "", msgflag);
										}
										if(msg != null){
											datas.add(msg);
										}
									}
									if(messageadapter!=null){
										messageadapter.refreshData(datas);
							    	}
									messageList.onRefreshComplete();
									messageList.onLoadMoreComplete(false);
								} else {
									messageList.onRefreshComplete();
									messageList.onLoadMoreComplete(false);
									Toast.makeText(PushMessageActivity.this, result.getErrorMsg(),
											Toast.LENGTH_SHORT).show();
								}
								if(messageadapter!=null){
						    		if(datas.size() < 20){
						    			messageList.SetLoadingView(false);
						    		}else{
						    			messageList.SetLoadingView(true);
						    		}
						    	}
							}
						}.execute();
					}
				});
				// pos is raised inside doInBackground, off the UI thread, before the page number
				// is sent. After the first page pos is 1, so the first load-more asks for page 2;
				// an empty page or an error lowers it back to 1.
				messageList.setOnLoadMoreListener(new RefreshListView.IOnLoadMoreListener() {
					
					@Override
					public void OnLoadMore() {
						new AsyncTask<Void, Void, ARResponse>() {
							@Override
							protected ARResponse doInBackground(Void... params) {
								pos++;
								ARResponse result = new ARResponse();
								ARRequest arRequest = new ARRequest();
								arRequest.setParam("count", 20);
								arRequest.setParam("page", pos);
								String type="1";
								arRequest.setParam("msgtype", type);
								arRequest.setParam("userid", AccountInfo.userId);
								result = MessageManager.getMessageList(PushMessageActivity.this, arRequest);
								return result;
							}
							
							@Override
							protected void onPostExecute(ARResponse result) {
								if(result.getErroNo()==0){
									// A zero row count is treated as the end of the data.
									// onLoadMoreComplete gets true and a toast is shown; rows are
									// appended only when some came back.
									if(result.getRowNum()!=0){
										while(result.next()){
											String msgcontent = result.getValue("msg");
											String userid = result.getValue("user_id");
											String stockcode = result.getValue("secu_code");
											String stockname = result.getValue("secu_name");
											String msgtime = result.getValue("create_time");
											String msgtype = result.getValue("msg_type");
											String msgflag = result.getValue("if_atten");
											String msgtitle = result.getValue("title");
											String stocklink = result.getValue("msg2");
											String username = result.getValue("username");
											MessageInfo msg = null;
											if(msgtype.equals("1") || msgtype.equals("2")){
												msg = new MessageInfo(msgtitle, msgtype, msgtime, msgcontent, "false", stockcode, stockname, userid, username, msgflag);
											}else if(msgtype.equals("4")){
												msg = new MessageInfo(msgtitle, msgtype, msgtime, msgcontent, "false", "", stocklink, "", "", msgflag);
											}else{
												msg = new MessageInfo(msgtitle, msgtype, msgtime, msgcontent, "false", "", "", "", "", msgflag);
											}
											if(msg != null){
												datas.add(msg);
											}
										}
										if(messageadapter!=null){
											messageadapter.refreshData(datas);
								    	}
										messageList.onRefreshComplete();
										messageList.onLoadMoreComplete(false);
									}else{
										pos--;
										Toast.makeText(PushMessageActivity.this, "无更多数据！",
												Toast.LENGTH_SHORT).show();
										messageList.onLoadMoreComplete(true);
									}
								} else {
									pos--;
									messageList.onRefreshComplete();
									messageList.onLoadMoreComplete(false);
									Toast.makeText(PushMessageActivity.this, result.getErrorMsg(),
											Toast.LENGTH_SHORT).show();
								}
								if(messageadapter!=null){
						    		// The footer test counts all of datas, not just the page just
						    		// loaded. 40 rows after two pages keep it, and it hides only
						    		// while the whole list holds fewer than 20.
						    		if(datas.size() < 20){
						    			messageList.SetLoadingView(false);
						    		}else{
						    			messageList.SetLoadingView(true);
						    		}
						    	}
							}
						}.execute();
					}
				});
				// These calls end any pending refresh or load state on the list once the new
				// adapter and listeners are in place.
				messageList.onRefreshComplete();
				messageList.onLoadMoreComplete(false);
			} else {
				messageList.onRefreshComplete();
				messageList.onLoadMoreComplete(false);
				Toast.makeText(PushMessageActivity.this, result.getErrorMsg(),
						Toast.LENGTH_SHORT).show();
			}
			if(messageadapter!=null){
	    		if(datas.size() < 20){
	    			messageList.SetLoadingView(false);
	    		}else{
	    			messageList.SetLoadingView(true);
	    		}
	    	}
		}
	};
	
	/**
	 * First-page load of the star tab, 10 traders. On success it rebuilds sdatas, resets pos, sets
	 * the banner, installs a new StarAdapter and registers the tab's refresh and load-more
	 * listeners. On error the previous adapter stays.
	 */
	private DownloadHandler<ARResponse> starListHandler = new DownloadHandler<ARResponse>() {

		@Override
		public ARResponse doInBackground(String... args) {
			ARResponse responseList = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("count", 10);
			arRequest.setParam("page", 1);
			arRequest.setParam("userid", AccountInfo.userId);
			responseList = FriendsManager.getMyStarList(PushMessageActivity.this, arRequest);
			return responseList;
		}

		@Override
		public void handlerResult(ARResponse responseList) {
			if(responseList.getErroNo()==0){
				sdatas.clear();
				pos = 1;
				while(responseList.next()){
					String user_id = responseList.getValue("user_id");
					String name = responseList.getValue("name");
					String level_id = responseList.getValue("level_id");
					String personal_image = responseList.getValue("personal_image");
					String curr_order = responseList.getValue("curr_order");
					String accu_yield_rate = StringUtil.getUnitDouble2(responseList.getValue("accu_yield_rate"));
					String total_asset = StringUtil.getUnitDouble(responseList.getValue("total_asset"));
					String star_level = responseList.getValue("star_level");
					String score = responseList.getValue("total_score");
					String recomm_secucode1 = "- -";
					String recomm_secucode2 = "- -";
					String recomm_secucode3 = "- -";
					String recomm_secucode4 = "- -";
					if(!responseList.getValue("recomm1").equals("")){
						recomm_secucode1 = responseList.getValue("recomm1");
					}
					if(!responseList.getValue("recomm2").equals("")){
						recomm_secucode2 = responseList.getValue("recomm2");
					}
					if(!responseList.getValue("recomm3").equals("")){
						recomm_secucode3 = responseList.getValue("recomm3");
					}
					if(!responseList.getValue("recomm4").equals("")){
						recomm_secucode4 = responseList.getValue("recomm4");
					}
					String incr_rate1="";
					String incr_rate2="";
					String incr_rate3="";
					String incr_rate4="";
					if(!responseList.getValue("incr_rate1").equals("")){
						incr_rate1 = StringUtil.getUnitDouble2(responseList.getValue("incr_rate1")) + "%";
					}
					if(!responseList.getValue("incr_rate2").equals("")){
						incr_rate2 = StringUtil.getUnitDouble2(responseList.getValue("incr_rate2")) + "%";
					}
					if(!responseList.getValue("incr_rate3").equals("")){
						incr_rate3 = StringUtil.getUnitDouble2(responseList.getValue("incr_rate3")) + "%";
					}
					if(!responseList.getValue("incr_rate4").equals("")){
						incr_rate4 = StringUtil.getUnitDouble2(responseList.getValue("incr_rate4")) + "%";
					}
					StarInfo r = new StarInfo(user_id, name, personal_image, level_id,
							curr_order, accu_yield_rate, total_asset, star_level,
							recomm_secucode1, incr_rate1,
							recomm_secucode2, incr_rate2,
							recomm_secucode3, incr_rate3,
							recomm_secucode4, incr_rate4, "1", score);
					sdatas.add(r);
				}
				// The follow hint shows when a user not in status 1 has no followed traders. A
				// non-empty list hides the banner, including an expiry notice shown earlier.
				if (AccountInfo.userstatus != 1 && sdatas.size() == 0) {
					messagedginfo.setVisibility(View.VISIBLE);
					messagedginfo.setText("您还没有关注牛人,赶快去关注吧！第一时间获取操作动态，助力实盘！");
				}else{
					messagedginfo.setVisibility(View.GONE);
				}
				stardapter = new StarAdapter();
				messageList.setAdapter(stardapter);
				messageList.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {
					@Override
					public void OnRefresh() {
						new AsyncTask<Void, Void, ARResponse>() {
							@Override
							protected ARResponse doInBackground(Void... params) {
								ARResponse responseList = new ARResponse();
								ARRequest arRequest = new ARRequest();
								arRequest.setParam("count", 10);
								arRequest.setParam("page", 1);
								arRequest.setParam("userid", AccountInfo.userId);
								responseList = FriendsManager.getMyStarList(PushMessageActivity.this, arRequest);
								return responseList;
							}
							
							@Override
							protected void onPostExecute(ARResponse responseList) {
								if(responseList.getErroNo()==0){
									sdatas.clear();
									pos = 1;
									while(responseList.next()){
										String user_id = responseList.getValue("user_id");
										String name = responseList.getValue("name");
										String level_id = responseList.getValue("level_id");
										String personal_image = responseList.getValue("personal_image");
										String curr_order = responseList.getValue("curr_order");
										String accu_yield_rate = StringUtil.getUnitDouble2(responseList.getValue("accu_yield_rate"));
										String total_asset = StringUtil.getUnitDouble(responseList.getValue("total_asset"));
										String star_level = responseList.getValue("star_level");
										String recomm_secucode1 = "- -";
										String recomm_secucode2 = "- -";
										String recomm_secucode3 = "- -";
										String recomm_secucode4 = "- -";
										if(!responseList.getValue("recomm1").equals("")){
											recomm_secucode1 = responseList.getValue("recomm1");
										}
										if(!responseList.getValue("recomm2").equals("")){
											recomm_secucode2 = responseList.getValue("recomm2");
										}
										if(!responseList.getValue("recomm3").equals("")){
											recomm_secucode3 = responseList.getValue("recomm3");
										}
										if(!responseList.getValue("recomm4").equals("")){
											recomm_secucode4 = responseList.getValue("recomm4");
										}
										String incr_rate1="";
										String incr_rate2="";
										String incr_rate3="";
										String incr_rate4="";
										if(!responseList.getValue("incr_rate1").equals("")){
											incr_rate1 = StringUtil.getUnitDouble2(responseList.getValue("incr_rate1")) + "%";
										}
										if(!responseList.getValue("incr_rate2").equals("")){
											incr_rate2 = StringUtil.getUnitDouble2(responseList.getValue("incr_rate2")) + "%";
										}
										if(!responseList.getValue("incr_rate3").equals("")){
											incr_rate3 = StringUtil.getUnitDouble2(responseList.getValue("incr_rate3")) + "%";
										}
										if(!responseList.getValue("incr_rate4").equals("")){
											incr_rate4 = StringUtil.getUnitDouble2(responseList.getValue("incr_rate4")) + "%";
										}
										String score = responseList.getValue("total_score");
										StarInfo r = new StarInfo(user_id, name, personal_image, level_id,
												curr_order, accu_yield_rate, total_asset, star_level,
												recomm_secucode1, incr_rate1,
												recomm_secucode2, incr_rate2,
												recomm_secucode3, incr_rate3,
												recomm_secucode4, incr_rate4, "1", score);
										sdatas.add(r);
										// Only the refresh and load-more paths check for the
										// user's own row. When it appears, they copy its
										// accu_yield_rate and curr_order into AccountInfo and
										// broadcast HIPPO_SERVICE_REFRESHINFO2, once per matching
										// row.
										if(user_id.equals(AccountInfo.userId)){
											AccountInfo.accumulative_gain_loss = accu_yield_rate;
											AccountInfo.yearno = curr_order;
											Intent i = new Intent(PushMessageActivity.HIPPO_SERVICE_REFRESHINFO2);
										    sendBroadcast(i);
										}
									}
									if (AccountInfo.userstatus != 1 && sdatas.size() == 0) {
										messagedginfo.setVisibility(View.VISIBLE);
										messagedginfo.setText("您还没有关注牛人,赶快去关注吧！第一时间获取操作动态，助力实盘！");
									}else{
										messagedginfo.setVisibility(View.GONE);
									}
									if(stardapter!=null){
							    		stardapter.refreshData(sdatas);
									}
									messageList.onRefreshComplete();
									messageList.onLoadMoreComplete(false);
								} else {
									messageList.onRefreshComplete();
									messageList.onLoadMoreComplete(false);
									Toast.makeText(PushMessageActivity.this, responseList.getErrorMsg(),
											Toast.LENGTH_SHORT).show();
								}
								if(stardapter!=null){
						    		if(sdatas.size() < 10){
						    			messageList.SetLoadingView(false);
						    		}else{
						    			messageList.SetLoadingView(true);
						    		}
						    	}
							}
						}.execute();
					}
				});
				messageList.setOnLoadMoreListener(new RefreshListView.IOnLoadMoreListener() {
					
					@Override
					public void OnLoadMore() {
						new AsyncTask<Void, Void, ARResponse>() {
							@Override
							protected ARResponse doInBackground(Void... params) {
								// Same page counting as the message load-more, at 10 rows per
								// page: after the first page, pos becomes 2 and page 2 is
								// requested.
								pos++;
								ARResponse responseList = new ARResponse();
								ARRequest arRequest = new ARRequest();
								arRequest.setParam("count", 10);
								arRequest.setParam("page", pos);
								arRequest.setParam("userid", AccountInfo.userId);
								responseList = FriendsManager.getMyStarList(PushMessageActivity.this, arRequest);
								return responseList;
							}
							
							@Override
							protected void onPostExecute(ARResponse responseList) {
								if(responseList.getErroNo()==0){
									if(responseList.getRowNum()!=0){
										while(responseList.next()){
											String user_id = responseList.getValue("user_id");
											String name = responseList.getValue("name");
											String level_id = responseList.getValue("level_id");
											String personal_image = responseList.getValue("personal_image");
											String curr_order = responseList.getValue("curr_order");
											String accu_yield_rate = StringUtil.getUnitDouble2(responseList.getValue("accu_yield_rate"));
											String total_asset = StringUtil.getUnitDouble(responseList.getValue("total_asset"));
											String star_level = responseList.getValue("star_level");
											String recomm_secucode1 = "- -";
											String recomm_secucode2 = "- -";
											String recomm_secucode3 = "- -";
											String recomm_secucode4 = "- -";
											if(!responseList.getValue("recomm1").equals("")){
												recomm_secucode1 = responseList.getValue("recomm1");
											}
											if(!responseList.getValue("recomm2").equals("")){
												recomm_secucode2 = responseList.getValue("recomm2");
											}
											if(!responseList.getValue("recomm3").equals("")){
												recomm_secucode3 = responseList.getValue("recomm3");
											}
											if(!responseList.getValue("recomm4").equals("")){
												recomm_secucode4 = responseList.getValue("recomm4");
											}
											String incr_rate1="";
											String incr_rate2="";
											String incr_rate3="";
											String incr_rate4="";
											if(!responseList.getValue("incr_rate1").equals("")){
												incr_rate1 = StringUtil.getUnitDouble2(responseList.getValue("incr_rate1")) + "%";
											}
											if(!responseList.getValue("incr_rate2").equals("")){
												incr_rate2 = StringUtil.getUnitDouble2(responseList.getValue("incr_rate2")) + "%";
											}
											if(!responseList.getValue("incr_rate3").equals("")){
												incr_rate3 = StringUtil.getUnitDouble2(responseList.getValue("incr_rate3")) + "%";
											}
											if(!responseList.getValue("incr_rate4").equals("")){
												incr_rate4 = StringUtil.getUnitDouble2(responseList.getValue("incr_rate4")) + "%";
											}
											String score = responseList.getValue("total_score");
											StarInfo r = new StarInfo(user_id, name, personal_image, level_id,
													curr_order, accu_yield_rate, total_asset, star_level,
													recomm_secucode1, incr_rate1,
													recomm_secucode2, incr_rate2,
													recomm_secucode3, incr_rate3,
													recomm_secucode4, incr_rate4, "1", score);
											sdatas.add(r);
											if(user_id.equals(AccountInfo.userId)){
												AccountInfo.accumulative_gain_loss = accu_yield_rate;
												AccountInfo.yearno = curr_order;
												Intent i = new Intent(PushMessageActivity.HIPPO_SERVICE_REFRESHINFO2);
											    sendBroadcast(i);
											}
										}
										if (AccountInfo.userstatus != 1 && sdatas.size() == 0) {
											messagedginfo.setVisibility(View.VISIBLE);
											messagedginfo.setText("您还没有关注牛人,赶快去关注吧！第一时间获取操作动态，助力实盘！");
										}else{
											messagedginfo.setVisibility(View.GONE);
										}
										if(stardapter!=null){
								    		stardapter.refreshData(sdatas);
										}
										// Load-more on this tab ends only the load state;
										// onRefreshComplete is not called on this path.
										messageList.onLoadMoreComplete(false);
									}else{
										// An empty page lowers pos again and passes true to
										// onLoadMoreComplete. The error branch below lowers it too
										// but passes false.
										pos--;
										Toast.makeText(PushMessageActivity.this, "无更多数据！",
												Toast.LENGTH_SHORT).show();
										messageList.onLoadMoreComplete(true);
									}
								} else {
									pos--;
									messageList.onLoadMoreComplete(false);
									Toast.makeText(PushMessageActivity.this, responseList.getErrorMsg(),
											Toast.LENGTH_SHORT).show();
								}
								if(stardapter!=null){
						    		// As on the message tab, the footer test counts all of sdatas.
						    		// 20 rows after two pages keep it, and fewer than 10 in total
						    		// hide it.
						    		if(sdatas.size() < 10){
						    			messageList.SetLoadingView(false);
						    		}else{
						    			messageList.SetLoadingView(true);
						    		}
						    	}
							}
						}.execute();
					}
				});
				messageList.onRefreshComplete();
				messageList.onLoadMoreComplete(false);
			} else {
				messageList.onRefreshComplete();
				messageList.onLoadMoreComplete(false);
				Toast.makeText(PushMessageActivity.this, responseList.getErrorMsg(),
						Toast.LENGTH_SHORT).show();
			}
			if(stardapter!=null){
	    		if(sdatas.size() < 10){
	    			messageList.SetLoadingView(false);
	    		}else{
	    			messageList.SetLoadingView(true);
	    		}
	    	}
		}
	};
	
	/**
	 * Used on resume. It reloads pos*10 rows from page 1 to cover every page already shown, and
	 * keeps pos. For example, after three pages pos is 3, so 30 rows are asked for.
	 */
	private DownloadHandler<ARResponse> refreshstarListHandler = new DownloadHandler<ARResponse>() {

		@Override
		public ARResponse doInBackground(String... args) {
			ARResponse responseList = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("count", pos * 10);
			arRequest.setParam("page", 1);
			arRequest.setParam("userid", AccountInfo.userId);
			responseList = FriendsManager.getMyStarList(PushMessageActivity.this, arRequest);
			return responseList;
		}

		@Override
		public void handlerResult(ARResponse responseList) {
			if(responseList.getErroNo()==0){
				sdatas.clear();
				// pos is kept: the reloaded rows cover pos pages.
				while(responseList.next()){
					String user_id = responseList.getValue("user_id");
					String name = responseList.getValue("name");
					String level_id = responseList.getValue("level_id");
					String personal_image = responseList.getValue("personal_image");
					String curr_order = responseList.getValue("curr_order");
					String accu_yield_rate = StringUtil.getUnitDouble2(responseList.getValue("accu_yield_rate"));
					String total_asset = StringUtil.getUnitDouble(responseList.getValue("total_asset"));
					String star_level = responseList.getValue("star_level");
					String score = responseList.getValue("total_score");
					String recomm_secucode1 = "- -";
					String recomm_secucode2 = "- -";
					String recomm_secucode3 = "- -";
					String recomm_secucode4 = "- -";
					if(!responseList.getValue("recomm1").equals("")){
						recomm_secucode1 = responseList.getValue("recomm1");
					}
					if(!responseList.getValue("recomm2").equals("")){
						recomm_secucode2 = responseList.getValue("recomm2");
					}
					if(!responseList.getValue("recomm3").equals("")){
						recomm_secucode3 = responseList.getValue("recomm3");
					}
					if(!responseList.getValue("recomm4").equals("")){
						recomm_secucode4 = responseList.getValue("recomm4");
					}
					String incr_rate1="";
					String incr_rate2="";
					String incr_rate3="";
					String incr_rate4="";
					if(!responseList.getValue("incr_rate1").equals("")){
						incr_rate1 = StringUtil.getUnitDouble2(responseList.getValue("incr_rate1")) + "%";
					}
					if(!responseList.getValue("incr_rate2").equals("")){
						incr_rate2 = StringUtil.getUnitDouble2(responseList.getValue("incr_rate2")) + "%";
					}
					if(!responseList.getValue("incr_rate3").equals("")){
						incr_rate3 = StringUtil.getUnitDouble2(responseList.getValue("incr_rate3")) + "%";
					}
					if(!responseList.getValue("incr_rate4").equals("")){
						incr_rate4 = StringUtil.getUnitDouble2(responseList.getValue("incr_rate4")) + "%";
					}
					StarInfo r = new StarInfo(user_id, name, personal_image, level_id,
							curr_order, accu_yield_rate, total_asset, star_level,
							recomm_secucode1, incr_rate1,
							recomm_secucode2, incr_rate2,
							recomm_secucode3, incr_rate3,
							recomm_secucode4, incr_rate4, "1", score);
					sdatas.add(r);
				}
				if (AccountInfo.userstatus != 1 && sdatas.size() == 0) {
					messagedginfo.setVisibility(View.VISIBLE);
					messagedginfo.setText("您还没有关注牛人,赶快去关注吧！第一时间获取操作动态，助力实盘！");
				}else{
					messagedginfo.setVisibility(View.GONE);
				}
				// Unlike starListHandler, the existing adapter and listeners are reused. When
				// stardapter is null the rows are stored but not redrawn, and the footer test is
				// skipped.
				if(stardapter!=null){
		    		stardapter.refreshData(sdatas);
				}
				messageList.onRefreshComplete();
				messageList.onLoadMoreComplete(false);
			} else {
				messageList.onRefreshComplete();
				messageList.onLoadMoreComplete(false);
				Toast.makeText(PushMessageActivity.this, responseList.getErrorMsg(),
						Toast.LENGTH_SHORT).show();
			}
			if(stardapter!=null){
	    		// With pos 3, a full reload of 30 rows keeps the footer; this test only hides it
	    		// below 10 rows.
	    		if(sdatas.size() < 10){
	    			messageList.SetLoadingView(false);
	    		}else{
	    			messageList.SetLoadingView(true);
	    		}
	    	}
		}
	};
	
	/**
	 * Completes a follow change. doInBackground bundles the response with the request flag and row
	 * index into an ayncTaskModel. On success the row's usergzflag is set to match the request
	 * only if it still holds the opposite value, then the list is redrawn and
	 * HIPPO_SERVICE_FRIENDS is sent. On failure the row stays as it was and the server message is
	 * shown.
	 */
	private DownloadHandler<ayncTaskModel> setfoucsHandler = new DownloadHandler<ayncTaskModel>() {

		@Override
		public ayncTaskModel doInBackground(String... args) {
			String userid = args[0];
			String flag = args[1];
			String arg = args[2];
			ARResponse responseFoucs = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			arRequest.setParam("attenuserid", userid);
			arRequest.setParam("type", flag);
			responseFoucs = FriendsManager.setFoucs(PushMessageActivity.this, arRequest);
			ayncTaskModel aynctaskmodel = new ayncTaskModel(responseFoucs,flag,arg,"");
			return aynctaskmodel;
		}

		@Override
		public void handlerResult(ayncTaskModel result) {
			if (result.getResponse().getErroNo() == 0) {
				// getPamar02 returns the index captured when the button was bound, so arg "3"
				// updates sdatas.get(3). A reload that reorders the list before the reply would
				// make this a different trader.
				int no = Integer.valueOf(result.getPamar02());
				if(result.getPamar01().equals("1")){
					if(sdatas.get(no).usergzflag.equals("0")){
						sdatas.get(no).usergzflag = "1";
					}
					Toast.makeText(PushMessageActivity.this, "添加关注成功！", Toast.LENGTH_SHORT).show();
				}else{
					if(sdatas.get(no).usergzflag.equals("1")){
						sdatas.get(no).usergzflag = "0";
					}
					Toast.makeText(PushMessageActivity.this, "取消关注成功！", Toast.LENGTH_SHORT).show();
				}
				// stardapter is called directly; the follow buttons only exist in its rows, so it
				// is set whenever this reply arrives.
				stardapter.notifyDataSetChanged();
				Util.sendBroCost(PushMessageActivity.this, PushMessageActivity.HIPPO_SERVICE_FRIENDS,"type","focusranking");
			} else {
				Toast.makeText(PushMessageActivity.this, result.getResponse().getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Sets up the top bar fields inherited from TopTitleActivity. Only btnSave stays visible,
	 * labelled 搜索高手, and onClick routes it to RankingSearchActivity.
	 */
	@Override
	protected void initialTopViews() {
		btnRefresh.setVisibility(View.GONE);
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setText("搜索高手");
		btnSearch.setVisibility(View.GONE);
		tvCode.setVisibility(View.GONE);

		tvTitle.setText("  观高手");
	}
}
