/*
 * Shows a user's trading profile, either another user's or the signed-in user's own. A header
 * holds the avatar, name, week, month and total rank, accumulated gain or loss and a follow
 * button, and a four-tab list below holds positions, today's operations, history operations and
 * posted comments. onCreate reads the "userid" and "rating" extras, binds the views, then initInfo
 * starts the profile load and the positions load; onNewIntent reuses the same instance for a new
 * user by resetting the screen first. Each tab's DownloadHandler fetches page 1, then fills its
 * row list, puts a new adapter on the shared RefreshListView and installs refresh and load-more
 * listeners that keep their own page counter. jrls records the active tab so the callbacks and the
 * VIP result reload the right data, while the profile and follow calls update shared AccountInfo
 * state and send broadcasts.
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.ImageLoader.AsyncImageLoader;
import hcdl.Stock.SimulationStock.adapter.LsczAdapter;
import hcdl.Stock.SimulationStock.adapter.PlAdapter;
import hcdl.Stock.SimulationStock.adapter.StockAdapter;
import hcdl.Stock.SimulationStock.buz.FriendsManager;
import hcdl.Stock.SimulationStock.buz.PersonInfoManager;
import hcdl.Stock.SimulationStock.buz.TransactionsManager;
import hcdl.Stock.SimulationStock.buz.UserInfoManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.CCstockingInfo;
import hcdl.Stock.SimulationStock.model.CclLsczInfo;
import hcdl.Stock.SimulationStock.model.CommentInfo;
import hcdl.Stock.SimulationStock.model.DynamicstInfo;
import hcdl.Stock.SimulationStock.model.ayncTaskModel;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.tools.Util;
import hcdl.Stock.SimulationStock.util.DateUtil;
import hcdl.Stock.SimulationStock.util.StringUtil;
import hcdl.Stock.SimulationStock.view.CJStockSlider;
import hcdl.Stock.SimulationStock.view.CJToolBar;
import hcdl.Stock.SimulationStock.view.CListView;
import hcdl.Stock.SimulationStock.view.RefreshListView;

import java.util.ArrayList;

/**
 * Gets tab changes through the slider's OnItemCheckedListener callback; clicks reach onClick
 * because the follow button and badge register this activity as their listener.
 */
public class PersonInfoActivity extends TopTitleActivity implements CJToolBar.OnItemCheckedListener{
   
	/**
	 * Level string from the "rating" extra; only "1" to "5" shows a badge, and any other value or
	 * a missing one hides it.
	 */
	private String rating;
    private View title;
    /**
     * Id of the profile being viewed, compared with AccountInfo.userId to tell the viewer's own
     * profile from another's; the starting intent must carry it, because equals is called on it
     * directly.
     */
    private String userid;
    private RelativeLayout personfcouslayout;
    private ImageView iv_user_icon;
    private TextView tv_username;
    private TextView txt_zpm;
    private TextView txt_ypm;
    private TextView txt_npm;
    private TextView txt_ljyk;
    private TextView add_fcous_info;
    private Button small_ratingbar;
    private Button add_fcous;
    /**
     * Container that shows the active tab: each tab load clears it and puts ccstock_list back in,
     * with that tab's header where one exists.
     */
    private CListView Tcstock_list;
    /**
     * Single list shared by all four tabs; each load replaces its adapter and listeners, so the
     * tab that loaded last decides what refresh and load-more fetch.
     */
    private RefreshListView ccstock_list;
    private CJStockSlider buttonView;
    private StockAdapter radapter;
    private LsczAdapter lsdapter;
    private PlAdapter pldapter;
    /**
     * Row buffers per tab; the adapters are built on these same lists, so they are cleared and
     * refilled in place rather than replaced.
     */
    private ArrayList<CCstockingInfo> sdatas = new ArrayList<CCstockingInfo>();
    private ArrayList<CclLsczInfo> ccldatas = new ArrayList<CclLsczInfo>();
    private ArrayList<DynamicstInfo> datas = new ArrayList<DynamicstInfo>();
	private ArrayList<CommentInfo> infodatas = new ArrayList<CommentInfo>();;
	/**
	 * Whether the viewer already follows this user; set from if_fans and after each follow call,
	 * and it chooses the flag sent on the next click.
	 */
	private boolean isfocus = false;
	/**
	 * Active tab: "cc" positions, "jr" today, "ls" history, "pl" comments; read by
	 * onActivityResult and by the operations refresh and load-more tasks to pick the request type.
	 */
	private String jrls = "cc";
	/**
	 * Broadcast action sent after the viewer's own ranks are copied into AccountInfo.
	 */
	public static final String HIPPO_SERVICE_REFRESHINFO = "hcdl.stock.refreshinfo";
	/**
	 * Broadcast action sent after a follow or unfollow succeeds.
	 */
	public static final String HIPPO_SERVICE_FRIENDS = "hcdl.stock.friends";
	/**
	 * Badge images indexed by rating minus one: rating "1" uses dimg04 and rating "5" uses dimg.
	 */
	private int [] levimgs = {R.drawable.dimg04,R.drawable.dimg03,R.drawable.dimg02,R.drawable.dimg01,R.drawable.dimg};
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before initViews runs, because it compares userid and rating while
        // binding.
        Intent intent = getIntent();
        rating=intent.getStringExtra("rating");
        userid=intent.getStringExtra("userid");
        setContentView(R.layout.personinfo);
        // Order matters: initInfo calls ccstock_list.initDate, and ccstock_list only exists once
        // initViews has built it.
        initViews();
        initEvents();
        initInfo();
    }
	
	/**
	 * Reuses this instance for another user. The old user's rows and header are wiped before the
	 * new extras are applied, so nothing from the previous profile shows while the new loads run.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent rather than the one that
		// created the activity.
		setIntent(intent);
		initdefault();
		rating=intent.getStringExtra("rating");
		userid=intent.getStringExtra("userid");
		// Same visibility and badge rules as in initViews, repeated here because initViews only
		// runs from onCreate.
		if(userid.equals(AccountInfo.userId)){
			personfcouslayout.setVisibility(View.INVISIBLE);
        }else{
        	personfcouslayout.setVisibility(View.VISIBLE);
        }
        if(rating!=null&&!rating.equals("")){
			// Integer.valueOf throws NumberFormatException for a non-numeric string. For example
			// "4" selects levimgs[3], while 0 or 6 hides the badge.
			int rat = Integer.valueOf(rating);
			if(rat>0&&rat<6){
				small_ratingbar.setVisibility(View.VISIBLE);
				small_ratingbar.setBackgroundResource(levimgs[rat-1]);
			}else{
				small_ratingbar.setVisibility(View.INVISIBLE);
			}
		}else{
			small_ratingbar.setVisibility(View.INVISIBLE);
		}
		initInfo();
	};

	/**
	 * Binds the header views and builds the shared RefreshListView in code; the list is not on
	 * screen until a tab load places it inside Tcstock_list.
	 */
	private void initViews(){
		buttonView = (CJStockSlider) findViewById(R.id.pinfo_tabbutton);
		// Tab order here is the index order handled by onCheck: 0 positions, 1 today, 2 history, 3
		// comments.
		buttonView.setBtnNames(new String[]{"持仓股 ","今日操作","历史操作","所发评论"});
		buttonView.setChecked(0);
		personfcouslayout = (RelativeLayout) findViewById(R.id.personfcouslayout);
		// The follow area is hidden on the viewer's own profile; INVISIBLE keeps its space in the
		// layout, so the header does not shift.
		if(userid.equals(AccountInfo.userId)){
			personfcouslayout.setVisibility(View.INVISIBLE);
        }else{
        	personfcouslayout.setVisibility(View.VISIBLE);
        }
		iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);
		tv_username = (TextView) findViewById(R.id.tv_username);
		txt_zpm = (TextView) findViewById(R.id.txt_zpm);
		txt_ypm = (TextView) findViewById(R.id.txt_ypm);
		txt_npm = (TextView) findViewById(R.id.txt_npm);
		txt_ljyk = (TextView) findViewById(R.id.txt_ljyk);
        add_fcous_info = (TextView) findViewById(R.id.add_fcous_info);
        small_ratingbar = (Button) findViewById(R.id.small_ratingbar);
        add_fcous = (Button) findViewById(R.id.add_fcous);
		Tcstock_list = (CListView) findViewById(R.id.ccstock_list);
		ccstock_list = new RefreshListView(this);
		Drawable dr = getResources().getDrawable(R.drawable.list_divider);
		ccstock_list.setDivider(dr);
		Drawable drs = getResources().getDrawable(R.drawable.none);
		ccstock_list.setSelector(drs);
		// A zero cache color hint and an empty selector drawable remove the default scroll and
		// press backgrounds of the rows.
		ccstock_list.setCacheColorHint(0);
		ccstock_list.setVerticalScrollBarEnabled(false);
		if(rating!=null&&!rating.equals("")){
			int rat = Integer.valueOf(rating);
			if(rat>0&&rat<6){
				small_ratingbar.setVisibility(View.VISIBLE);
				small_ratingbar.setBackgroundResource(levimgs[rat-1]);
			}else{
				small_ratingbar.setVisibility(View.INVISIBLE);
			}
			}else{
				small_ratingbar.setVisibility(View.INVISIBLE);
			}
		small_ratingbar.setOnClickListener(this);
		}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			if(requestCode == 10){
				if(data != null){
					if("1".equals(data.getStringExtra("status"))){
						Toast.makeText(PersonInfoActivity.this, "您成功订购了VIP服务!", Toast.LENGTH_SHORT).show();
						if(jrls.equals("ls")){
							initDatacz("2");
						}else if(jrls.equals("jr")){
							initDatacz("1");
						}else if(jrls.equals("pl")){
							initDataPl();
						}
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * Both follow-button clicks and tab changes are routed back to this activity.
	 */
	private void initEvents(){
		add_fcous.setOnClickListener(this);
		buttonView.setOnItemCheckedListener(this);
	}
	@Override
	protected void initialTopViews() {
		btnRefresh.setVisibility(View.GONE);
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setText("获奖信息");
		btnSearch.setVisibility(View.GONE);
		tvCode.setVisibility(View.GONE);
		tvTitle.setText("用户信息");
	}
	
	/**
	 * Starts the profile request and the positions request. They update different views, so the
	 * order in which they finish does not matter; initDate is called on the list before the
	 * positions load, as each tab switch in onCheck also does.
	 */
	private void initInfo(){
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...", starListHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
		ccstock_list.initDate();
		initDataCcg();
	}
	/**
	 * Puts placeholder dashes in the header, empties every row list and notifies each adapter that
	 * exists, then selects the first tab. Adapters stay null until their tab has loaded once,
	 * which is why each is checked first.
	 */
	private void initdefault(){
	    iv_user_icon.setBackgroundResource(R.drawable.icon_default);
		tv_username.setText("--");
		txt_zpm.setText(Html.fromHtml("<font color='black'>周排名</font><font color='red'>  -</font>"));
		txt_ypm.setText(Html.fromHtml("<font color='black'>月排名</font><font color='red'>  -&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</font>"));
		txt_npm.setText(Html.fromHtml("<font color='black'>总排名</font><font color='red'>  -</font>"));
		txt_ljyk.setText(Html.fromHtml("<font color='black'>累计盈亏</font><font color='red'>  -%</font>"));
		sdatas.clear();
		ccldatas.clear();
		datas.clear();
		infodatas.clear();
		if (radapter != null) {
			radapter.notifyDataSetChanged();
		}
		if (lsdapter != null) {
			lsdapter.notifyDataSetChanged();
		}
		if (pldapter != null) {
			pldapter.notifyDataSetChanged();
		}
		buttonView.setChecked(0);
	}
	/**
	 * Loads page 1 of held positions through ccgHandler, passing false to setShow, unlike the
	 * follow action.
	 */
	private void initDataCcg() {
		AsyncDownloadInfo zcif = new AsyncDownloadInfo(PersonInfoActivity.this, "正在加载，请稍后...", ccgHandler);
		zcif.setShow(false);
		zcif.setCancelable(true);
		zcif.execute();
	}
	/**
	 * type "1" asks for today's operations and "2" for history; the value reaches
	 * JrczHandler.doInBackground as params[0].
	 */
	private void initDatacz(String type) {
		AsyncDownloadInfo zcif = new AsyncDownloadInfo(PersonInfoActivity.this, "正在加载，请稍后...", JrczHandler);
		zcif.setShow(false);
		zcif.setCancelable(true);
		zcif.execute(type);
	}
	/**
	 * Loads page 1 of the viewed user's comments through getStockCommentHandler.
	 */
	private void initDataPl() {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...", getStockCommentHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();		
	}	
	/**
	 * Fills the header from the first row of the user-info response only. The request carries the
	 * viewer as userid and the viewed user as reuserid.
	 */
	private DownloadHandler<ARResponse> starListHandler = new DownloadHandler<ARResponse>() {
		public void handlerResult(ARResponse result) {
			// A non-zero error number shows the server message as a toast and leaves the header as
			// it was.
			if (result.getErroNo() == 0) {
				if (result.next()) {
					String personal_image = (String) result.getValue("personal_image");
					String name = (String) result.getValue("nickname");
					String week_rank = (String) result.getValue("week_rank");
					String month_rank = (String) result.getValue("month_rank");
					String year_rank = (String) result.getValue("year_rank");
					// A formatted value that is empty shows grey, one starting with '-' shows
					// green (#267308), and anything else shows red; for example -3.50 shows as a
					// green "-3.50%".
					String accumulative_gain_loss = StringUtil.getUnitDouble2((String) result.getValue("accumulative_gain_loss"));
					String if_fans = (String) result.getValue("if_fans");
					// The URL is set as the view's tag and the default icon is shown until
					// AsyncImageLoader delivers the image; with no URL, the icon is left
					// unchanged.
					if(personal_image != null){
						   AsyncImageLoader asyncImageLoader = new AsyncImageLoader(getApplicationContext());
						   iv_user_icon.setTag(personal_image);
						   iv_user_icon.setBackgroundResource(R.drawable.icon_default);
						   asyncImageLoader.loadImage(personal_image, iv_user_icon,"1");
				    }
				    tv_username.setText(name);
				    txt_zpm.setText(Html.fromHtml("<font color='black'>周排名</font><font color='red'>  "+week_rank+"</font>"));
				    txt_ypm.setText(Html.fromHtml("<font color='black'>月排名</font><font color='red'>  "+month_rank+"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</font>"));
				    txt_npm.setText(Html.fromHtml("<font color='black'>总排名</font><font color='red'>  "+year_rank+"</font>"));
				    if(accumulative_gain_loss.length()>0){
				    	if(accumulative_gain_loss.substring(0, 1).equals("-")){
					    	txt_ljyk.setText(Html.fromHtml("<font color='black'>累计盈亏</font><font color='#267308'>  "+accumulative_gain_loss+"%</font>"));
					    }else{
					    	txt_ljyk.setText(Html.fromHtml("<font color='black'>累计盈亏</font><font color='red'>  "+accumulative_gain_loss+"%</font>"));
					    }
				    }else{
				    	txt_ljyk.setText(Html.fromHtml("<font color='black'>累计盈亏</font><font color='grey'>  "+accumulative_gain_loss+"%</font>"));
				    }

				    // if_fans "0" means not followed, and any other value is treated as followed;
				    // the result sets both the button icon and its label.
				    if(if_fans.equals("0")){
				    	isfocus = false;
					    add_fcous.setBackgroundResource(R.drawable.addicon);
					    add_fcous_info.setText("加关注");
					}else{
						isfocus = true;
						add_fcous.setBackgroundResource(R.drawable.removeicon);
						add_fcous_info.setText("已加关注");
					}
				    // On the viewer's own profile, the fresh ranks and gain are copied into the
				    // static AccountInfo fields, and HIPPO_SERVICE_REFRESHINFO is broadcast for
				    // receivers elsewhere.
				    if(userid.equals(AccountInfo.userId)){
		                AccountInfo.weekno = week_rank;
		                AccountInfo.yearno = year_rank;
		                AccountInfo.monthno = month_rank;
		                AccountInfo.accumulative_gain_loss = accumulative_gain_loss;
		                Intent i = new Intent(HIPPO_SERVICE_REFRESHINFO);
						sendBroadcast(i);
				    }
				}
			} else {
				Toast.makeText(PersonInfoActivity.this, result.getErrorMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse result = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			arRequest.setParam("reuserid", userid);
			result = UserInfoManager.getUserInfo(PersonInfoActivity.this, arRequest);
			return result;
		}
	};
	/**
	 * Last page fetched for positions. It is reset to 1 on each full load or refresh, raised
	 * before each load-more request, and lowered again when that page is empty or fails, so the
	 * next scroll asks for the same page; for example, an empty page 2 takes it from 2 back to 1.
	 */
	private int posccg = 1;
	/**
	 * Positions tab: fetches page 1 (count 20) of the viewed user's holdings, rebuilds sdatas,
	 * then installs a fresh header, adapter and refresh/load-more listeners on the shared list.
	 */
	private DownloadHandler<ARResponse> ccgHandler = new DownloadHandler<ARResponse>() {
		public void handlerResult(ARResponse result) {
			if (result.getErroNo() == 0) {
				   sdatas.clear();
				   posccg = 1;
				    while (result.next()) {
				    	String stock_code = (String) result.getValue("stock_code");
						String stock_name = (String) result.getValue("stock_name");
						String chage = (String) result.getValue("chage");
						String change_percent = (String) result.getValue("change_percent");
						String stock_share = (String) result.getValue("stock_share");
						String cost = (String) result.getValue("cost");
						String hqzjcj = (String) result.getValue("hqzjcj");
						String is_free_stock = (String) result.getValue("is_free_stock");
						String flag;
						// The direction flag comes from the first character of chage: "-0.12"
						// gives "desc", "0.35" gives "asc", and null or empty gives "nor".
						if(chage != null && !chage.equals("") && chage.subSequence(0, 1).equals("-")){
							flag = "desc";
						}else if(chage != null && !chage.equals("") && !chage.subSequence(0, 1).equals("-")){
							flag = "asc";
						}else{
							flag = "nor";
						}
				        CCstockingInfo r = new CCstockingInfo(AccountInfo.userId,stock_name,stock_code,cost,hqzjcj,stock_share,flag,change_percent,is_free_stock);
				        sdatas.add(r);
				    }
				// Column header for the positions list, attached to Tcstock_list further down.
				title = LayoutInflater.from(PersonInfoActivity.this).inflate(R.layout.ccstocklistheader, null);
				Tcstock_list.setVisibility(View.VISIBLE);
				ccstock_list.SetLoadingView(true);
				radapter = new StockAdapter(PersonInfoActivity.this, sdatas);
				ccstock_list.setAdapter(radapter);
				// Pull-to-refresh repeats the page-1 request and replaces sdatas; it ends both the
				// refresh and the load-more state whether or not the call succeeded.
				ccstock_list.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {
					
					@Override
					public void OnRefresh() {
						new AsyncTask<Void, Void, ARResponse>() {
							
							@Override
							protected ARResponse doInBackground(Void... params) {
								ARResponse result = new ARResponse();
								ARRequest arRequest = new ARRequest();
								arRequest.setParam("userid", userid);
								arRequest.setParam("fuserid", AccountInfo.userId);
								arRequest.setParam("count", 20);
								arRequest.setParam("page", 1);
								result = TransactionsManager.listPosition(PersonInfoActivity.this, arRequest);
								return result;
							}
							@Override
							protected void onPostExecute(ARResponse result) {
								if (result.getErroNo() == 0) {
									   sdatas.clear();
									   posccg = 1;
									    while (result.next()) {
									    	String stock_code = (String) result.getValue("stock_code");
											String stock_name = (String) result.getValue("stock_name");
											String chage = (String) result.getValue("chage");
											String change_percent = (String) result.getValue("change_percent");
											String stock_share = (String) result.getValue("stock_share");
											String cost = (String) result.getValue("cost");
											String hqzjcj = (String) result.getValue("hqzjcj");
											String is_free_stock = (String) result.getValue("is_free_stock");
											String flag;
											if(chage != null && !chage.equals("") && chage.subSequence(0, 1).equals("-")){
												flag = "desc";
											}else if(chage != null && !chage.equals("") && !chage.subSequence(0, 1).equals("-")){
												flag = "asc";
											}else{
												flag = "nor";
											}
									        CCstockingInfo r = new CCstockingInfo(AccountInfo.userId,stock_name,stock_code,cost,hqzjcj,stock_share,flag,change_percent,is_free_stock);
									        sdatas.add(r);
									    }
									if(radapter!= null){
										radapter.refreshData(sdatas);
									}
									ccstock_list.onRefreshComplete();
									ccstock_list.onLoadMoreComplete(false);
								} else {
									ccstock_list.onRefreshComplete();
									ccstock_list.onLoadMoreComplete(false);
									creatToast(result.getErrorMsg());
								}
								// Fewer than 20 rows means the last page has been reached, so the
								// load-more footer is hidden; for example 13 rows hide it and 20
								// keep it.
								if(radapter != null){
									if(sdatas.size()<20){
								        ccstock_list.SetLoadingView(false);
									}else{
										ccstock_list.SetLoadingView(true);
									}
								}
								    }
						}.execute();
					}
				});
				// Load-more appends the next page to sdatas without clearing it.
				ccstock_list.setOnLoadMoreListener(new RefreshListView.IOnLoadMoreListener() {
					
					@Override
					public void OnLoadMore() {
						new AsyncTask<Void, Void, ARResponse>() {
									
									@Override
									protected ARResponse doInBackground(Void... params) {
										// This AsyncTask step runs on a background thread; the
										// counter is raised before the request, and onPostExecute
										// lowers it again if nothing usable comes back.
										posccg = posccg + 1;
										ARResponse result = new ARResponse();
										ARRequest arRequest = new ARRequest();
										arRequest.setParam("userid", userid);
										arRequest.setParam("fuserid", AccountInfo.userId);
										arRequest.setParam("count", 20);
										arRequest.setParam("page", posccg);
										result = TransactionsManager.listPosition(PersonInfoActivity.this, arRequest);
										return result;
									}
									
									@Override
									protected void onPostExecute(ARResponse result) {
										if (result.getErroNo() == 0) {
											    // Zero rows means there are no further pages: the
											    // counter steps back, a no-more-data toast shows and
											    // true is passed to onLoadMoreComplete.
											    if(result.getRowNum() !=0){
											    while (result.next()) {
											    	String stock_code = (String) result.getValue("stock_code");
													String stock_name = (String) result.getValue("stock_name");
													String chage = (String) result.getValue("chage");
													String change_percent = (String) result.getValue("change_percent");
													String stock_share = (String) result.getValue("stock_share");
													String cost = (String) result.getValue("cost");
													String hqzjcj = (String) result.getValue("hqzjcj");
													String is_free_stock = (String) result.getValue("is_free_stock");
													String flag;
													if(chage != null && !chage.equals("") && chage.subSequence(0, 1).equals("-")){
														flag = "desc";
													}else if(chage != null && !chage.equals("") && !chage.subSequence(0, 1).equals("-")){
														flag = "asc";
													}else{
														flag = "nor";
													}
											        CCstockingInfo r = new CCstockingInfo(AccountInfo.userId,stock_name,stock_code,cost,hqzjcj,stock_share,flag,change_percent,is_free_stock);
											        sdatas.add(r);
											    }
											    if(radapter!= null){
													radapter.refreshData(sdatas);
												}
												ccstock_list.onLoadMoreComplete(false);
											} else {
											    posccg = posccg - 1;
											    creatToast("无更多数据！");
												ccstock_list.onLoadMoreComplete(true);
											}
										} else {
											posccg = posccg - 1;
											creatToast(result.getErrorMsg());
											ccstock_list.onLoadMoreComplete(false);
										}
										// The check uses the total row count, so after two full
										// pages (40 rows) the footer stays, while a short first
										// page hides it.
										if(radapter != null){
											if(sdatas.size()<20){
										        ccstock_list.SetLoadingView(false);
											}else{
												ccstock_list.SetLoadingView(true);
											}
										}
									}
								}.execute();
							}
						});
				    // The new list replaces whatever the previous tab had put in Tcstock_list,
				    // with this tab's header on top.
				    ccstock_list.onRefreshComplete();
					ccstock_list.onLoadMoreComplete(false);
					Tcstock_list.removeAllViews();
					Tcstock_list.setTitle(title);
					Tcstock_list.setListView(ccstock_list);
			} else {
				creatToast(result.getErrorMsg());
			}
			// Runs after success and after failure alike; on failure sdatas keeps its previous
			// rows, so the footer follows the old count.
			if(radapter != null){
				if(sdatas.size()<20){
			        ccstock_list.SetLoadingView(false);
				}else{
					ccstock_list.SetLoadingView(true);
				}
			}
		}
		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse result = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", userid);
			arRequest.setParam("fuserid", AccountInfo.userId);
			arRequest.setParam("count", 20);
			arRequest.setParam("page", 1);
			result = TransactionsManager.listPosition(PersonInfoActivity.this, arRequest);
			return result;
		}
	};
	/**
	 * Page counter for the operations tabs, shared by today and history and reset to 1 whenever
	 * either loads page 1; it moves the same way as posccg.
	 */
	private int posls = 1;
	/**
	 * Operations tab: doInBackground takes the type from params, set by initDatacz, while the
	 * refresh and load-more tasks below work it out from jrls.
	 */
	private DownloadHandler<ARResponse> JrczHandler = new DownloadHandler<ARResponse>() {
		public void handlerResult(ARResponse result) {
			if (result.getErroNo() == 0) {
				   ccldatas.clear();
				   posls = 1;
				    while (result.next()) {
				    	String transaction_date = (String) result.getValue("transaction_date");
						String transaction_time = (String) result.getValue("transaction_time");
						// The time field is reformatted by DateUtil.StrToString2 before display,
						// and the stock name is read from the hqzqjc field.
						String timeis = DateUtil.StrToString2(transaction_time);
				    	String stock_code = (String) result.getValue("stock_code");
						String stock_name = (String) result.getValue("hqzqjc");
						String transaction_share = (String) result.getValue("transaction_share");
						String transaction_price = (String) result.getValue("transaction_price");
						String entrust_direction = (String) result.getValue("entrust_direction");
						String hqzjcj = (String) result.getValue("hqzjcj");
						String is_free_stock = (String) result.getValue("is_free_stock");
				        CclLsczInfo r = new CclLsczInfo(stock_name,stock_code,entrust_direction,transaction_price,hqzjcj,transaction_share,transaction_date,timeis,is_free_stock);
				        ccldatas.add(r);
				    }
				title = LayoutInflater.from(PersonInfoActivity.this).inflate(R.layout.ccllistheader, null);
				Tcstock_list.setVisibility(View.VISIBLE);
				ccstock_list.SetLoadingView(true);
				lsdapter = new LsczAdapter(PersonInfoActivity.this, ccldatas);
				ccstock_list.setAdapter(lsdapter);
				ccstock_list.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {
					
					@Override
					public void OnRefresh() {
						new AsyncTask<Void, Void, ARResponse>() {
							
							@Override
							protected ARResponse doInBackground(Void... params) {
								// jrls is "jr" only on the today tab, so any other value,
								// including "ls", asks for history (type "2").
								String type ="";
								if(jrls.equals("jr")){
									type = "1";
								}else{
									type = "2";
								}
								ARResponse result = new ARResponse();
								ARRequest arRequest = new ARRequest();
								arRequest.setParam("userid", userid);
								arRequest.setParam("fuserid", AccountInfo.userId);
								arRequest.setParam("type", type);
								arRequest.setParam("count", 20);
								arRequest.setParam("page", 1);
								result = UserInfoManager.getOperationInfo(PersonInfoActivity.this, arRequest);
								return result;
							}
							@Override
							protected void onPostExecute(ARResponse result) {
								if (result.getErroNo() == 0) {
									   ccldatas.clear();
									   posls = 1;
									    while (result.next()) {
									    	String transaction_date = (String) result.getValue("transaction_date");
											String transaction_time = (String) result.getValue("transaction_time");
											String timeis = DateUtil.StrToString2(transaction_time);
									    	String stock_code = (String) result.getValue("stock_code");
											String stock_name = (String) result.getValue("hqzqjc");
											String transaction_share = (String) result.getValue("transaction_share");
											String transaction_price = (String) result.getValue("transaction_price");
											String entrust_direction = (String) result.getValue("entrust_direction");
											String hqzjcj = (String) result.getValue("hqzjcj");
											String is_free_stock = (String) result.getValue("is_free_stock");
									        CclLsczInfo r = new CclLsczInfo(stock_name,stock_code,entrust_direction,transaction_price,hqzjcj,transaction_share,transaction_date,timeis,is_free_stock);
									        ccldatas.add(r);
									    }
									if(lsdapter!= null){
										lsdapter.refreshData(ccldatas);
									}
									ccstock_list.onRefreshComplete();
									ccstock_list.onLoadMoreComplete(false);
								} else {
									ccstock_list.onRefreshComplete();
									ccstock_list.onLoadMoreComplete(false);
									creatToast(result.getErrorMsg());
								}
								if(lsdapter != null){
									if(ccldatas.size()<20){
								        ccstock_list.SetLoadingView(false);
									}else{
										ccstock_list.SetLoadingView(true);
									}
								}
								    }
						}.execute();
					}
				});
				// Load-more appends the next page of operations to ccldatas, using the same
				// counter rollback as the positions tab.
				ccstock_list.setOnLoadMoreListener(new RefreshListView.IOnLoadMoreListener() {
					
					@Override
					public void OnLoadMore() {
						new AsyncTask<Void, Void, ARResponse>() {
									
									@Override
									protected ARResponse doInBackground(Void... params) {
										posls = posls + 1;
										String type ="";
										if(jrls.equals("jr")){
											type = "1";
										}else{
											type = "2";
										}
										ARResponse result = new ARResponse();
										ARRequest arRequest = new ARRequest();
										arRequest.setParam("userid", userid);
										arRequest.setParam("fuserid", AccountInfo.userId);
										arRequest.setParam("type", type);
										arRequest.setParam("count", 20);
										arRequest.setParam("page", posls);
										result = UserInfoManager.getOperationInfo(PersonInfoActivity.this, arRequest);
										return result;
									}
									
									@Override
									protected void onPostExecute(ARResponse result) {
										if (result.getErroNo() == 0) {
											    if(result.getRowNum() !=0){
											    while (result.next()) {
											    	String transaction_date = (String) result.getValue("transaction_date");
													String transaction_time = (String) result.getValue("transaction_time");
													String timeis = DateUtil.StrToString2(transaction_time);
											    	String stock_code = (String) result.getValue("stock_code");
													String stock_name = (String) result.getValue("hqzqjc");
													String transaction_share = (String) result.getValue("transaction_share");
													String transaction_price = (String) result.getValue("transaction_price");
													String entrust_direction = (String) result.getValue("entrust_direction");
													String hqzjcj = (String) result.getValue("hqzjcj");
													String is_free_stock = (String) result.getValue("is_free_stock");
											        CclLsczInfo r = new CclLsczInfo(stock_name,stock_code,entrust_direction,transaction_price,hqzjcj,transaction_share,transaction_date,timeis,is_free_stock);
											        ccldatas.add(r);
											    }
											    if(lsdapter!= null){
													lsdapter.refreshData(ccldatas);
												}
												ccstock_list.onLoadMoreComplete(false);
											} else {
											    posls = posls - 1;
											    creatToast("无更多数据！");
												ccstock_list.onLoadMoreComplete(true);
											}
										} else {
											posls = posls - 1;
											creatToast(result.getErrorMsg());
											ccstock_list.onLoadMoreComplete(false);
										}
										if(lsdapter != null){
											if(ccldatas.size()<20){
										        ccstock_list.SetLoadingView(false);
											}else{
												ccstock_list.SetLoadingView(true);
											}
										}
									}
								}.execute();
							}
						});
				    // Shows the operations list with its own column header in place of the
				    // previous tab's content.
				    ccstock_list.onRefreshComplete();
					ccstock_list.onLoadMoreComplete(false);
					Tcstock_list.removeAllViews();
					Tcstock_list.setTitle(title);
					Tcstock_list.setListView(ccstock_list);
			} else {
				creatToast(result.getErrorMsg());
			}
			if(lsdapter != null){
				if(ccldatas.size()<20){
			        ccstock_list.SetLoadingView(false);
				}else{
					ccstock_list.SetLoadingView(true);
				}
			}
		}
		@Override
		public ARResponse doInBackground(String... params) {
			// initDatacz always supplies exactly one parameter, so params[0] is present for every
			// call made here.
			String type = params[0];
			ARResponse result = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", userid);
			arRequest.setParam("fuserid", AccountInfo.userId);
			arRequest.setParam("type", type);
			arRequest.setParam("count", 20);
			arRequest.setParam("page", 1);
			result = UserInfoManager.getOperationInfo(PersonInfoActivity.this, arRequest);
			return result;
		}
	};
	/**
	 * Page counter for the comments tab, using the same pattern as posccg.
	 */
	private int pospl = 1;
	/**
	 * Comments tab: sends only the viewed user's id, builds each row's timestamp from pub_date and
	 * pub_time, and installs the list without a column header.
	 */
	private DownloadHandler<ARResponse> getStockCommentHandler = new DownloadHandler<ARResponse>(){
		public void handlerResult(ARResponse result) {
			if (result.getErroNo() == 0) {
				// Any exception while building rows or installing the list is caught here, which
				// ends this block before Tcstock_list is updated; the footer check after it still
				// runs.
				try {
						infodatas.clear();
						pospl = 1;
						while (result.next()) {
						    // This local title is the comment's title string; inside the loop it
						    // hides the header-view field of the same name.
						    String title = (String) result.getValue("title");
						    String pub_msg = (String) result.getValue("pub_msg");
						    // The outputs of StringUtil.parDate and parTime are joined with one
						    // space to form the displayed timestamp.
						    String create_date = StringUtil.parDate((String) result.getValue("pub_date"))+" "+StringUtil.parTime((String) result.getValue("pub_time"));
						    CommentInfo r = new CommentInfo(AccountInfo.userId,title,create_date,pub_msg);
						    infodatas.add(r);
						}
					Tcstock_list.setVisibility(View.VISIBLE);
					ccstock_list.SetLoadingView(true);
					pldapter = new PlAdapter(PersonInfoActivity.this, infodatas);
					ccstock_list.setAdapter(pldapter);
					ccstock_list.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {
						
						@Override
						public void OnRefresh() {
							new AsyncTask<Void, Void, ARResponse>() {
								
								@Override
								protected ARResponse doInBackground(Void... params) {
									ARResponse result = new ARResponse();
									ARRequest arRequest = new ARRequest();
									arRequest.setParam("userid", userid);
									arRequest.setParam("count", 20);
									arRequest.setParam("page", 1);
									result = PersonInfoManager.getStockComment(PersonInfoActivity.this, arRequest);
									return result;
								}
								@Override
								protected void onPostExecute(ARResponse result) {
									if (result.getErroNo() == 0) {
										try {
											   infodatas.clear();
											   pospl = 1;
											    while (result.next()) {
											    	String title = (String) result.getValue("title");
												    String pub_msg = (String) result.getValue("pub_msg");
												    String create_date = StringUtil.parDate((String) result.getValue("pub_date"))+" "+StringUtil.parTime((String) result.getValue("pub_time"));
												    CommentInfo r = new CommentInfo(AccountInfo.userId,title,create_date,pub_msg);
												    infodatas.add(r);
											    }
										} catch (Exception e) {
										}
										    if(pldapter!= null){
												pldapter.refreshData(infodatas);
											}
											ccstock_list.onRefreshComplete();
											ccstock_list.onLoadMoreComplete(false);
										
									} else {
										ccstock_list.onRefreshComplete();
										ccstock_list.onLoadMoreComplete(false);
										Toast.makeText(PersonInfoActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
									}
									if(pldapter != null){
										if(infodatas.size()<20){
									        ccstock_list.SetLoadingView(false);
										}else{
											ccstock_list.SetLoadingView(true);
										}
									}
									    }
							}.execute();
						}
					});
					ccstock_list.setOnLoadMoreListener(new RefreshListView.IOnLoadMoreListener() {
						
						@Override
						public void OnLoadMore() {
							new AsyncTask<Void, Void, ARResponse>() {
										
										@Override
										protected ARResponse doInBackground(Void... params) {
											pospl = pospl + 1;
											ARResponse result = new ARResponse();
											ARRequest arRequest = new ARRequest();
											arRequest.setParam("userid", userid);
											arRequest.setParam("count", 20);
											arRequest.setParam("page", pospl);
											result = PersonInfoManager.getStockComment(PersonInfoActivity.this, arRequest);
											return result;
										}
										
										@Override
										protected void onPostExecute(ARResponse result) {
											if (result.getErroNo() == 0) {
												    if(result.getRowNum() !=0){
												    while (result.next()) {
												    	// Here the try wraps each row, so a row that fails
												    	// is skipped and the loop goes on with the next one.
												    	try {
														    String title = (String) result.getValue("title");
														    String pub_msg = (String) result.getValue("pub_msg");
														    String create_date = StringUtil.parDate((String) result.getValue("pub_date"))+" "+StringUtil.parTime((String) result.getValue("pub_time"));
														    CommentInfo r = new CommentInfo(AccountInfo.userId,title,create_date,pub_msg);
														    infodatas.add(r);
														} catch (Exception e) {
														}
												    }
												    if(pldapter!= null){
														pldapter.refreshData(infodatas);
													}
													ccstock_list.onLoadMoreComplete(false);
												} else {
												    pospl = pospl - 1;
													Toast.makeText(PersonInfoActivity.this, "无更多数据！", Toast.LENGTH_SHORT).show();
													ccstock_list.onLoadMoreComplete(true);
												}
											} else {
												pospl = pospl - 1;
												Toast.makeText(PersonInfoActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
												ccstock_list.onLoadMoreComplete(false);
											}
											if(pldapter != null){
												if(infodatas.size()<20){
											        ccstock_list.SetLoadingView(false);
												}else{
													ccstock_list.SetLoadingView(true);
												}
											}
										}
									}.execute();
								}
							});
					pldapter.refreshData(infodatas);
					ccstock_list.onRefreshComplete();
					ccstock_list.onLoadMoreComplete(false);
					// No setTitle call precedes this one, so the comments list is shown without a
					// column header.
					Tcstock_list.removeAllViews();
					Tcstock_list.setListView(ccstock_list);
				} catch (Exception e) {
				}
			} else {
				Toast.makeText(PersonInfoActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
			if(pldapter != null){
				if(infodatas.size()<20){
			        ccstock_list.SetLoadingView(false);
				}else{
					ccstock_list.SetLoadingView(true);
				}
			}
		}
		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse result = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", userid);
			arRequest.setParam("count", 20);
			arRequest.setParam("page", 1);
			result = PersonInfoManager.getStockComment(PersonInfoActivity.this, arRequest);
			return result;
		}
	};	
	/**
	 * Follow toggle: doInBackground sends type "1" to follow or "0" to unfollow, with the viewer
	 * as userid and the viewed user as attenuserid. The flag travels back inside ayncTaskModel, so
	 * handlerResult knows which state to show.
	 */
	private DownloadHandler<ayncTaskModel> setfoucsHandler = new DownloadHandler<ayncTaskModel>() {
		@Override
		public void handlerResult(ayncTaskModel result) {
			if (result.getResponse().getErroNo() == 0) {
				if(result.getPamar01().equals("1")){
					isfocus = true;
					add_fcous.setBackgroundResource(R.drawable.removeicon);
					add_fcous_info.setText("已加关注");
					Toast.makeText(PersonInfoActivity.this, "添加关注成功！", Toast.LENGTH_SHORT).show();
				}else{
					isfocus = false;
					add_fcous.setBackgroundResource(R.drawable.addicon);
					add_fcous_info.setText("加关注");
					Toast.makeText(PersonInfoActivity.this, "取消关注成功！", Toast.LENGTH_SHORT).show();
				}
				// After either change succeeds, HIPPO_SERVICE_FRIENDS is broadcast through
				// Util.sendBroCost with a "type" extra of "personinfo".
				Util.sendBroCost(PersonInfoActivity.this,HIPPO_SERVICE_FRIENDS, "type", "personinfo");
			}else{
				Toast.makeText(PersonInfoActivity.this, result.getResponse().getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public ayncTaskModel doInBackground(String... params) {
			String flag = params[0];
			ARResponse result = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			arRequest.setParam("attenuserid", userid);
			arRequest.setParam("type", flag);
			result = FriendsManager.setFoucs(PersonInfoActivity.this, arRequest);
			ayncTaskModel aynctaskmodel = new ayncTaskModel(result,flag,"","");
			return aynctaskmodel;
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.add_fcous:
			// When AccountInfo.userstatus is 1, the follow action is replaced by opening
			// LoginActivity with flag "nohost"; otherwise isfocus chooses between follow "1" and
			// unfollow "0".
			if(AccountInfo.userstatus == 1){
				Intent intent = new Intent(PersonInfoActivity.this,LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("flag", "nohost");
				startActivity(intent);
			}else if(!isfocus){
				setFoucs("1");
			}else{
				setFoucs("0");
			}
			break;
		case R.id.btn_save:
			// Opens MatchInfoActivity for the viewed user's id, with CLEAR_TOP set.
			Intent intentu = new Intent(PersonInfoActivity.this,MatchInfoActivity.class);
			intentu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentu.putExtra("userid",userid);
			startActivity(intentu);
			break;
		default:
			break;
		}
	}
	/**
	 * Unlike the list loads, this one passes true to setShow, with the processing message as its
	 * text; the flag reaches setfoucsHandler as params[0].
	 */
	private void setFoucs(String flag) {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(PersonInfoActivity.this, "正在处理，请稍后...", setfoucsHandler);
		sdif.setShow(true);
		sdif.setCancelable(true);
		sdif.execute(flag);		
	}	
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	@Override
	public boolean onCheck(View view, int checkIndex) {
		switch (checkIndex) {
		case 0:
			jrls = "cc";
			ccstock_list.initDate();
			ccstock_list.hidetv();
			initDataCcg();
			break;
		case 1:
			if(AccountInfo.userstatus == 1){
				Intent intent = new Intent(PersonInfoActivity.this,LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("flag", "nohost");
				startActivity(intent);
				buttonView.setChecked(0);
			}else{
				jrls = "jr";
				ccstock_list.initDate();
				ccstock_list.hidetv();
				initDatacz("1");
			}
			break;
		case 2:
			if(AccountInfo.userstatus == 1){
				Intent intent = new Intent(PersonInfoActivity.this,LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("flag", "nohost");
				startActivity(intent);
				buttonView.setChecked(0);
			}else{
			jrls = "ls";
			ccstock_list.initDate();
			ccstock_list.hidetv();
			initDatacz("2");
			}
			break;
		case 3:
			if(AccountInfo.userstatus == 1){
				Intent intent = new Intent(PersonInfoActivity.this,LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("flag", "nohost");
				startActivity(intent);
				buttonView.setChecked(0);
			}else{
			jrls = "pl";
			ccstock_list.initDate();
			ccstock_list.hidetv();
			initDataPl();
			}
			break;
		default:
			break;
		}
		return false;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(PersonInfoActivity.this);
	}

	@Override
	protected void onResume() {
		// AccountInfo.pagecount is set to "88" before super.onResume, and the value is logged
		// through CJLog.e before the analytics agents are told of the resume.
		AccountInfo.pagecount = "88";
		CJLog.e("===============>AccountInfo.pagecount = " + AccountInfo.pagecount);
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(PersonInfoActivity.this);
	}
}
