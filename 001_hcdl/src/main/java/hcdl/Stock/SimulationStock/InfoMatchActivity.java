/*
 * Shows one stock's matching summary and a paged list of the users trading it, and lets the user
 * add the stock to or remove it from their own stock list. onCreate reads the stock name and code
 * from the Intent, then initViews builds the views and iniDate wires the adapter and the
 * pull-to-refresh and load-more listeners; initViews must run first because it creates the list
 * view. Each onResume, and each onReload, starts three background loads through AsyncDownloadInfo:
 * page 1 of the list, the stock summary, and whether the stock is in the user's list. The handlers
 * share cdatas (the adapter's rows), pos (the last page fetched) and isadd (which drives the
 * add/delete button).
 */
package hcdl.Stock.SimulationStock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import hcdl.Stock.SimulationStock.buz.FriendsManager;
import hcdl.Stock.SimulationStock.buz.InfoMatchManager;
import hcdl.Stock.SimulationStock.buz.MyStockManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.InfoMatchInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.tools.Util;
import hcdl.Stock.SimulationStock.view.CListView;
import hcdl.Stock.SimulationStock.view.RefreshListView;
import hcdl.Stock.SimulationStock.view.RefreshListView.IOnLoadMoreListener;
import hcdl.Stock.SimulationStock.view.RefreshListView.IOnRefreshListener;

import java.util.ArrayList;

public class InfoMatchActivity extends TopTitleActivity implements OnClickListener{
	private String name; //股票名字
	private String code; //股票代码
	
    private TextView matchstockrsvalue;//股票人数
    private TextView matchstockzfvalue;//涨跌幅
    private TextView matchstockzsvalue;//昨收
    /**
     * Shows the summary's new_count value.
     */
    private TextView matchstockjzvalue;
    private TextView matchstockmrlvalue;//买入量
    /**
     * Shows the summary's minus_count value, always drawn in green.
     */
    private TextView matchstockjjvalue;
    private TextView matchstockmclvalue;//卖出量
    /**
     * Container that holds the inflated title header above the refreshable list built in
     * initViews.
     */
    private CListView staruser_list;
    
    private RefreshListView listview;
    private contentAdapter cadapter;
    /**
     * Rows behind contentAdapter: a refresh or the first load clears and refills them, and
     * load-more appends to them, so the adapter always reads this same list.
     */
    private ArrayList<InfoMatchInfo> cdatas = new ArrayList<InfoMatchInfo>();
    private View title;
    /**
     * Number of the last page fetched, starting at 1; load-more increments it before its request
     * and steps it back on an empty page or an error, so a failed page is asked for again next
     * time.
     */
    private int pos = 1;
    
    
    private SharedPreferences sharedPreferences;
    private Editor se;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
		name = intent.getStringExtra("name");
		code = intent.getStringExtra("code");
		
		setContentView(R.layout.infomatch);
		
		// Sets the shared AccountInfo.pagecount before any request is made; onResume sets it
		// again, so the value holds whenever this screen is in front.
		AccountInfo.pagecount="45";
		CJLog.e("===============>AccountInfo.pagecount = " + AccountInfo.pagecount);
		
		SimulationAplication app = (SimulationAplication) getApplication();
		sharedPreferences = getSharedPreferences(app.sharedPrefName,
				app.sharedPrefMode);
		se = sharedPreferences.edit();
		
		// initViews creates listview and title, which iniDate then attaches to, so this order must
		// be kept.
		initViews();
		iniDate();
    }
    
    /**
     * Switches the screen to another stock and reruns the title setup, the list, the summary and
     * the stock-list check; pos is reset to 1 only once the list load succeeds.
     */
    public void onReload(String code, String name){
		this.code = code;
		this.name = name;
		
		initialTopViews();
		initData();
		initInfo();
        
        AsyncDownloadInfo sdif = new AsyncDownloadInfo(InfoMatchActivity.this, "正在加载，请稍后...",
				isMyStockHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	}

    @Override
    protected void onResume() {
            // Resumes any child activities held by the local activity manager before this activity
            // resumes.
            getLocalActivityManager().dispatchResume();
            
            AccountInfo.pagecount="45";
    		CJLog.e("===============>AccountInfo.pagecount = " + AccountInfo.pagecount);
            
            // Reloads page 1, the summary and the stock-list status every time the screen comes
            // back to the front, for example after returning from a user's page or the warning
            // screen.
            initData();
    		initInfo();
            
            AsyncDownloadInfo sdif = new AsyncDownloadInfo(InfoMatchActivity.this, "正在加载，请稍后...",
    				isMyStockHandler);
    		sdif.setShow(false);
    		sdif.setCancelable(true);
    		sdif.execute();
            super.onResume();
            MobclickAgent.onResume(this);
            MobileAgent.onResume(this);
    }
    
    private void initViews(){
    	matchstockrsvalue = (TextView) findViewById(R.id.matchstockrsvalue);
		matchstockzfvalue = (TextView) findViewById(R.id.matchstockzfvalue);
		matchstockzsvalue = (TextView) findViewById(R.id.matchstockzsvalue);
		matchstockjzvalue = (TextView) findViewById(R.id.matchstockjzvalue);
		matchstockmrlvalue = (TextView) findViewById(R.id.matchstockmrlvalue);
		matchstockjjvalue = (TextView) findViewById(R.id.matchstockjjvalue);
		matchstockmclvalue = (TextView) findViewById(R.id.matchstockmclvalue);
		staruser_list = (CListView) findViewById(R.id.infomatch_list);
        
		// The list is built in code rather than taken from the layout; the Divider, selector and
		// transparent cache colour give it its look over the default background.
		listview = new RefreshListView(this);
		listview.setVerticalScrollBarEnabled(false);
		listview.setBackgroundResource(R.drawable.defaultbgd);
		Drawable dr = getResources().getDrawable(R.drawable.listline2);
		listview.setDivider(dr);
		Drawable drs = getResources().getDrawable(R.drawable.none);
		listview.setSelector(drs);
		listview.setCacheColorHint(Color.TRANSPARENT);
		// Header row for the list, inflated with no parent and handed to staruser_list at the end
		// of iniDate.
		title = LayoutInflater.from(this).inflate(R.layout.listinfomatch,null);
    }
    
    /**
     * Attaches the adapter and both list listeners. Refresh always re-asks for page 1 of 20 rows
     * and replaces cdatas; load-more asks for page pos+1 and appends.
     */
    private void iniDate(){
    	cadapter = new contentAdapter();
		listview.setAdapter(cadapter);
		
		listview.setOnRefreshListener(new IOnRefreshListener() {

			public void OnRefresh() {
				new AsyncTask<Void, Void, ARResponse>() {
					protected ARResponse doInBackground(Void... params) {
						ARResponse rdv = new ARResponse( );
						ARRequest arRequest = new ARRequest();
						arRequest.setParam("userid", AccountInfo.userId);
	    				// A refresh always goes back to page 1, so pos is reset when its results
	    				// arrive.
	    				arRequest.setParam("page", 1);
	    				arRequest.setParam("count", 20);
	    				arRequest.setParam("code", code);
						rdv = InfoMatchManager.getInfoMatchList(InfoMatchActivity.this,arRequest);
						return rdv;
					}
					protected void onPostExecute(ARResponse result) {
						if (result.getErroNo() == 0) {
							cdatas.clear();
			    			pos = 1;
							while (result.next()) {
								String userid = result.getValue("client_id");
								String nickname = result.getValue("nickname");
								String imgurl = result.getValue("personal_image");
								String entrust_direction = result.getValue("entrust_direction");
								// The three income values get a percent sign appended, so a raw
								// "12.5" shows as "12.5%".
								String stock_income = result.getValue("stock_income") + "%";
								String month_income = result.getValue("month_income") + "%";
								String total_income = result.getValue("total_income") + "%";
								String is_atten = result.getValue("is_atten");
								InfoMatchInfo d = new InfoMatchInfo(userid,nickname,imgurl,
			    						total_income,entrust_direction,month_income,stock_income,is_atten);
								cdatas.add(d);
							}
							if(cadapter != null){
			    				cadapter.refreshData(cdatas);
			    			}
							listview.onRefreshComplete();
							// Both the refresh and the load-more states are cleared on success and
							// on error, so the list never stays stuck in a loading state.
							listview.onLoadMoreComplete(false);
						} else {
							listview.onRefreshComplete();
							listview.onLoadMoreComplete(false);
							Toast.makeText(InfoMatchActivity.this,
									result.getErrorMsg(),
									Toast.LENGTH_SHORT).show();
						}
						if(cadapter != null){
			    			// Fewer than 20 rows means the first page was not full, so the
			    			// load-more footer is hidden; for example 15 rows hides it and 20
			    			// shows it.
			    			if(cdatas.size()<20 ){
				    			listview.SetLoadingView(false);
				    		}else{
				    			listview.SetLoadingView(true);
				    		}
			    		}
					}
				}.execute();
				//这里进行页面刷新
				initInfo();
			}
		});
		listview.setOnLoadMoreListener(new IOnLoadMoreListener() {

			public void OnLoadMore() {
				new AsyncTask<Void, Void, ARResponse>() {
					protected ARResponse doInBackground(Void... params) {
						// pos is incremented on the background thread before the request. With pos
						// at 1, this asks for page 2.
						pos++;
			    		ARResponse rdv = new ARResponse( );
			    		ARRequest arRequest = new ARRequest();
			    		arRequest.setParam("userid", AccountInfo.userId);
	    				arRequest.setParam("page", pos);
	    				arRequest.setParam("count", 20);
	    				arRequest.setParam("code", code);
						rdv = InfoMatchManager.getInfoMatchList(InfoMatchActivity.this,arRequest);
						return rdv;
					}

					protected void onPostExecute(ARResponse result) {
						if (result.getErroNo() == 0) {
							// Zero rows means the end of the data: pos is stepped back and
							// onLoadMoreComplete(true) tells the list that there is no more to
							// load.
							if(result.getRowNum() != 0){
								while (result.next()) {
									String userid = result.getValue("client_id");
									String nickname = result.getValue("nickname");
									String imgurl = result.getValue("personal_image");
									String entrust_direction = result.getValue("entrust_direction");
									String stock_income = result.getValue("stock_income") + "%";
									String month_income = result.getValue("month_income") + "%";
									String total_income = result.getValue("total_income") + "%";
									String is_atten = result.getValue("is_atten");
									InfoMatchInfo d = new InfoMatchInfo(userid,nickname,imgurl,
				    						total_income,entrust_direction,month_income,stock_income,is_atten);
									cdatas.add(d);
								}
								if(cadapter != null){
				    				cadapter.refreshData(cdatas);
				    			}
								listview.onLoadMoreComplete(false);
							}else{
								pos--;
								Toast.makeText(InfoMatchActivity.this,"无更多数据！",
										Toast.LENGTH_SHORT).show();
								listview.onLoadMoreComplete(true);
							}
						} else {
							// On an error, pos is stepped back so the same page is requested again
							// on the next load-more.
							pos--;
							Toast.makeText(InfoMatchActivity.this,
									result.getErrorMsg(),
									Toast.LENGTH_SHORT).show();
							listview.onLoadMoreComplete(false);
						}
						if(cadapter != null){
			    			// Checks the total row count, not just the new page, so after 20 or
			    			// more rows have loaded the footer stays visible.
			    			if(cdatas.size()<20 ){
				    			listview.SetLoadingView(false);
				    		}else{
				    			listview.SetLoadingView(true);
				    		}
			    		}
					}
				}.execute();
			}
		});
		
		// Clears any refresh or load-more state before the list is placed in its container.
		listview.onRefreshComplete();
		listview.onLoadMoreComplete(false);
		
		// Empties the container, then adds the header before the list so the header sits above the
		// rows.
		staruser_list.removeAllViews();
		staruser_list.setTitle(title);
		staruser_list.setListView(listview);
    }
	
	
	/**
	 * Loads page 1 of the list through infoMatchListHandler, which resets cdatas and pos just as a
	 * pull-to-refresh does.
	 */
	private void initData(){
    	AsyncDownloadInfo sdif = new AsyncDownloadInfo(InfoMatchActivity.this, "正在加载，请稍后...",
				infoMatchListHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
    }
	
	/**
	 * Loads the stock summary through infoMatchHandler, which fills the text views at the top.
	 */
	private void initInfo(){
    	AsyncDownloadInfo sdif = new AsyncDownloadInfo(InfoMatchActivity.this, "正在加载，请稍后...",
				infoMatchHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
    }
	
	
	@Override
	protected void onDestroy() {
		// Passes on to the hosted child activities whether this activity is finishing or only
		// being destroyed.
		getLocalActivityManager().dispatchDestroy(isFinishing());
		super.onDestroy();
		
		CJLog.e("InfoMatchActivity", "==================>InfoMatchActivity  onDestroy");
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	/**
	 * Adapter that reads cdatas directly; getItem and getItemId both return the position rather
	 * than a row.
	 */
	class contentAdapter extends BaseAdapter {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  

    	public contentAdapter() {
    	}

    	public void refreshData(ArrayList<InfoMatchInfo> data) {
    		// Assigns the list before notifying; every caller here passes cdatas itself, so the
    		// reference stays the same.
    		cdatas = data;
    		notifyDataSetChanged();
    	}

    	public int getCount() {
    		return cdatas.size();
    	}

    	public Object getItem(int position) {
    		return position;
    	}

    	public long getItemId(int position) {
    		return position;
    	}

    	@Override
    	public void unregisterDataSetObserver(DataSetObserver observer) {
    		// A null observer is ignored, because BaseAdapter's observable throws
    		// IllegalArgumentException when asked to unregister null.
    		if (observer != null) {
    			super.unregisterDataSetObserver(observer);
    		}
    	}

    	public View getView(int position, View convertView, ViewGroup parent) {
    		ViewHolder mViewHolder = null;
			// Usual holder pattern: child views are looked up once when a row view is inflated,
			// then read from the tag when the view is reused.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.infomatch_item, null);
				mViewHolder = new ViewHolder();
				
				mViewHolder.minfoitemlayout = (LinearLayout) convertView
						.findViewById(R.id.minfoitemlayout);
				mViewHolder.minfo_img = (ImageView) convertView
						.findViewById(R.id.minfo_img);
				mViewHolder.minfo_sy = (Button) convertView
						.findViewById(R.id.minfo_sy);
				mViewHolder.minfo_name = (TextView) convertView
						.findViewById(R.id.minfo_name);
				mViewHolder.minfo_fx = (TextView) convertView
						.findViewById(R.id.minfo_fx);
				mViewHolder.minfo_ysy = (TextView) convertView
						.findViewById(R.id.minfo_ysy);
				mViewHolder.minfo_bgsy = (TextView) convertView
						.findViewById(R.id.minfo_bgsy);

				convertView.setTag(mViewHolder);
			}else{
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			
			// The ImageView is tagged with the photo URL and shows the default icon until
			// loadImage fills it in; a row with no photo gets an empty tag, so a reused view does
			// not keep the last row's URL.
			if (cdatas.get(position).userphoto != null) {
				ImageView imageView = mViewHolder.minfo_img;
				imageView.setTag(cdatas.get(position).userphoto);
				imageView.setImageResource(R.drawable.icon_default);
				asyncImageLoader.loadImage(cdatas.get(position).userphoto, imageView, "1");
			} else {
				mViewHolder.minfo_img.setTag("");
				mViewHolder.minfo_img.setImageResource(R.drawable.icon_default);
			}

			mViewHolder.minfo_name.setText(cdatas.get(position).username);
			mViewHolder.minfo_sy.setText(cdatas.get(position).usersy);
			// A direction of "1" shows a red "买入"; any other value shows a green "卖出".
			if (cdatas.get(position).userfx.equals("1")) {
				mViewHolder.minfo_fx.setTextColor(Color.rgb(226, 90, 103));
				mViewHolder.minfo_fx.setText("买入");
			} else {
				mViewHolder.minfo_fx.setTextColor(Color.rgb(38, 115, 8));
				mViewHolder.minfo_fx.setText("卖出");
			}
			// A value starting with "-" turns green and anything else turns red: "-3.2%" is green,
			// "5%" is red, and an empty string is red because the length check fails first.
			if (cdatas.get(position)
					.userysy.length() > 0
					&& cdatas.get(position)
							.userysy.substring(0, 1)
							.equals("-")) {
				mViewHolder.minfo_ysy.setTextColor(Color.rgb(38, 115, 8));
			} else {
				mViewHolder.minfo_ysy.setTextColor(Color.rgb(226, 90, 103));
			}

			if (cdatas.get(position)
					.userbgsy.length() > 0
					&& cdatas.get(position)
							.userbgsy.substring(0, 1)
							.equals("-")) {
				mViewHolder.minfo_bgsy.setTextColor(Color.rgb(38, 115, 8));
			} else {
				mViewHolder.minfo_bgsy.setTextColor(Color.rgb(226, 90, 103));
			}

			mViewHolder.minfo_ysy.setText(cdatas.get(position).userysy);
			mViewHolder.minfo_bgsy.setText(cdatas.get(position).userbgsy);
			
			// The position is copied to a final local so both click listeners can reach the
			// matching row when clicked.
			final int arg = position;
			// Tapping the photo or the whole row opens the same user page, passing that row's name
			// and userid.
			mViewHolder.minfo_img.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(InfoMatchActivity.this, PersonInfoActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("name", cdatas.get(arg).username); 
						intent.putExtra("userid", cdatas.get(arg).userid); 
						startActivity(intent);
					}
			});
			
			mViewHolder.minfoitemlayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(InfoMatchActivity.this, PersonInfoActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("name", cdatas.get(arg).username); 
					intent.putExtra("userid", cdatas.get(arg).userid); 
					startActivity(intent);
				}
			});
			
		return convertView;
    	}
    	
    	class ViewHolder{
			private LinearLayout minfoitemlayout;
			private ImageView minfo_img;
			private Button minfo_sy;
			private TextView minfo_name;
			private TextView minfo_fx;
			private TextView minfo_ysy;
			private TextView minfo_bgsy;	
		}
	}

	/**
	 * Loads page 1 for the current stock; its result handling matches the pull-to-refresh path.
	 */
	private DownloadHandler<ARResponse> infoMatchListHandler = new DownloadHandler<ARResponse>() {

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse rdv = new ARResponse( );
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			arRequest.setParam("page", 1);
			arRequest.setParam("count", 20);
			arRequest.setParam("code", code);
			rdv = InfoMatchManager.getInfoMatchList(InfoMatchActivity.this,arRequest);
			return rdv;
		}

		@Override
		public void handlerResult(ARResponse arrt) {
			if (arrt.getErroNo() == 0) {
				// Replaces the rows instead of adding to them and resets pos, so a later load-more
				// goes on from page 2.
				cdatas.clear();
    			pos = 1;
				while (arrt.next()) {
					String userid = arrt.getValue("client_id");
					String nickname = arrt.getValue("nickname");
					String imgurl = arrt.getValue("personal_image");
					String entrust_direction = arrt.getValue("entrust_direction");
					String stock_income = arrt.getValue("stock_income") + "%";
					String month_income = arrt.getValue("month_income") + "%";
					String total_income = arrt.getValue("total_income") + "%";
					String is_atten = arrt.getValue("is_atten");
					InfoMatchInfo d = new InfoMatchInfo(userid,nickname,imgurl,
    						total_income,entrust_direction,month_income,stock_income,is_atten);
					cdatas.add(d);
				}
				if(cadapter != null){
    				cadapter.refreshData(cdatas);
    			}
				listview.onRefreshComplete();
				listview.onLoadMoreComplete(false);
			} else {
				listview.onRefreshComplete();
				listview.onLoadMoreComplete(false);
				Toast.makeText(InfoMatchActivity.this,
						arrt.getErrorMsg(),
						Toast.LENGTH_SHORT).show();
			}
			if(cadapter != null){
    			// Same footer rule as elsewhere: a first page of fewer than 20 rows hides the
    			// load-more footer.
    			if(cdatas.size()<20 ){
	    			listview.SetLoadingView(false);
	    		}else{
	    			listview.SetLoadingView(true);
	    		}
    		}
			
		}

	};
	
	//查询当前股票信息
	private DownloadHandler<ARResponse> infoMatchHandler = new DownloadHandler<ARResponse>() {

		// Asks for the summary of the current stock; only the code is sent, with no userid.
		@Override
		public ARResponse doInBackground(String... params) {

			ARResponse rdv = new ARResponse( );
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("code", code);
			rdv = InfoMatchManager.getInfoMatch(InfoMatchActivity.this,arRequest);
			return rdv;

		}

		@Override
		public void handlerResult(ARResponse arrt) {
			if (arrt.getErroNo() == 0) {
				// Only the first row of the result is used; an empty result leaves the views
				// unchanged.
				if (arrt.next()) {
					String cur_count = arrt.getValue("cur_count"); // 当前人数
					String per_count = arrt.getValue("per_count"); // 昨收
					String add_count = arrt.getValue("add_count"); // 涨跌点数
					String add_rate = arrt.getValue("add_rate"); // 涨跌幅
					String new_count = arrt.getValue("new_count");
					String minus_count = arrt.getValue("minus_count");
					String add_share = arrt.getValue("add_share");
					String minus_share = arrt.getValue("minus_share");
					
					matchstockrsvalue.setText(cur_count);
					// A negative change (leading "-" and more than one character) is shown green
					// as it is; anything else is shown red with a "+" in front. For example,
					// "-0.12" shows as "-0.12   " plus the rate, and "0.12" shows as "+0.12   "
					// plus the rate.
					if (add_count.length() > 1 && add_count.substring(0, 1).equals("-")) {
						matchstockzfvalue.setTextColor(Color.rgb(38, 115, 8));
						matchstockzfvalue.setText(add_count + "   " + add_rate);
					} else {
						matchstockzfvalue.setTextColor(Color.rgb(226, 90, 103));
						matchstockzfvalue.setText("+" + add_count + "   " + add_rate);
					}

					matchstockzsvalue.setText(per_count);
					matchstockjzvalue.setText(new_count);
					matchstockjjvalue.setTextColor(Color.rgb(38, 115, 8));
					matchstockjjvalue.setText(minus_count);
					matchstockmclvalue.setTextColor(Color.rgb(226, 90, 103));
					// The server may send the text "null" for the buy or sell amount, and that is
					// shown as "0".
					if (add_share.equals("null")) {
						matchstockmrlvalue.setText("0");
					} else {
						matchstockmrlvalue.setText(add_share);
					}
					matchstockmclvalue.setTextColor(Color.rgb(38, 115, 8));
					if (minus_share.equals("null")) {
						matchstockmclvalue.setText("0");
					} else {
						matchstockmclvalue.setText(minus_share);
					}
				}
			} else {
				Toast.makeText(InfoMatchActivity.this,
						arrt.getErrorMsg(), Toast.LENGTH_SHORT)
						.show();
			}

		}

	};
	
	/**
	 * True while the stock is in the user's list; it decides whether the add/stock button sends a
	 * delete or an add, and sets which icon the button shows.
	 */
	private boolean isadd = false;

	// 判断是否为自选股
	private DownloadHandler<ARResponse> isMyStockHandler = new DownloadHandler<ARResponse>() {

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse rdv = new ARResponse();
			ARRequest arRequest = new ARRequest();
			// Uses the userid saved in shared preferences, and AccountInfo.userId only when none
			// is saved.
			arRequest.setParam("userid", sharedPreferences.getString(
					"userid", AccountInfo.userId));
			arRequest.setParam("code", code);
			rdv = MyStockManager.isMyStock(InfoMatchActivity.this, arRequest);
			return rdv;
			
		}

		@Override
		public void handlerResult(ARResponse arrt) {

			if (arrt.getErroNo() == 0) {

				if (arrt.next()) {
					// This local shadows the stock-code field. In this reply a v_result of 0 means
					// the stock is not in the list; any other value means it is.
					int code = arrt.getIntValue("v_result");

					if (code == 0) {
						isadd = false;
						btnAddStock.setBackgroundResource(R.drawable.btn_top_addstock);

					} else {
						isadd = true;
						btnAddStock.setBackgroundResource(R.drawable.btn_top_delstock);
					}
				} else {
					// No row, or an error, is treated as not in the list, so the button offers to
					// add.
					isadd = false;
					btnAddStock.setBackgroundResource(R.drawable.btn_top_addstock);
				}

			} else {
				isadd = false;
				btnAddStock.setBackgroundResource(R.drawable.btn_top_addstock);
				Toast.makeText(InfoMatchActivity.this,
						arrt.getErrorMsg(), Toast.LENGTH_SHORT)
						.show();
			}

		}
	};

	private DownloadHandler<ARResponse> addStockHandler = new DownloadHandler<ARResponse>() {

		@Override
		public ARResponse doInBackground(String... params) {
			// The code comes from the execute argument, not the field; a null or empty code skips
			// the request and returns a new, empty ARResponse.
			String code = params[0];
			ARResponse rdv = new ARResponse();
			if(code != null && !TextUtils.isEmpty(code)){
				ARRequest arRequest = new ARRequest();
				arRequest.setParam("userid", sharedPreferences.getString(
						"userid", AccountInfo.userId));
				arRequest.setParam("code", code);
				
				rdv = MyStockManager.addMyStock(InfoMatchActivity.this, arRequest);
			}
			return rdv;
		}

		@Override
		public void handlerResult(ARResponse arrt) {
			if (arrt.getErroNo() == 0) {
				if (arrt.next()) {
					int code = arrt.getIntValue("v_result");
					// Here a v_result of 0 means the add worked, unlike isMyStockHandler, where 0
					// means not in the list. On success the button switches to delete and
					// Util.refreshPH is called.
					if (code == 0) {
						btnAddStock.setBackgroundResource(R.drawable.btn_top_delstock);
						isadd = true;
						Util.refreshPH(InfoMatchActivity.this);
					} else {
						Toast.makeText(InfoMatchActivity.this,
								"添加自选股错误！", Toast.LENGTH_SHORT).show();
					}
				}

			} else {
				Toast.makeText(InfoMatchActivity.this,
						arrt.getErrorMsg(), Toast.LENGTH_SHORT)
						.show();
			}

		}

	};

	private DownloadHandler<ARResponse> deleteHandler = new DownloadHandler<ARResponse>() {

		@Override
		public ARResponse doInBackground(String... params) {

			// Unlike the add path, the code is sent without an empty check.
			String code = params[0];

			ARResponse rdv = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", sharedPreferences.getString(
					"userid", AccountInfo.userId));
			arRequest.setParam("code", code);
			rdv = MyStockManager.delMyStock(InfoMatchActivity.this, arRequest);
			return rdv;
		}

		@Override
		public void handlerResult(ARResponse arrt) {

			if (arrt.getErroNo() == 0) {
				if (arrt.next()) {
					int code = arrt.getIntValue("v_result");
					// A v_result of 0 means the stock was removed: the button returns to the add
					// icon, isadd is cleared and Util.refreshPH is called.
					if (code == 0) {
						btnAddStock.setBackgroundResource(R.drawable.btn_top_addstock);
						isadd = false;
						Util.refreshPH(InfoMatchActivity.this);
					} else {
						Toast.makeText(InfoMatchActivity.this,
								"移除自选股错误！", Toast.LENGTH_SHORT).show();
					}
				}

			} else {
				Toast.makeText(InfoMatchActivity.this,
						arrt.getErrorMsg(), Toast.LENGTH_SHORT)
						.show();
			}

		}
	};
	
	/**
	 * Created during instance setup with this activity; it is used only by getView to fill the
	 * users' photos.
	 */
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader(this);
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: {
			finish();
		}
			break;
		case R.id.btn_yujing: {
			// A userstatus of 1 sends the user to LoginActivity with flag "nohost" instead of
			// doing the action; this applies to both the warning and the add/stock buttons.
			if(AccountInfo.userstatus == 1){
				Intent intenta = new Intent(this, LoginActivity.class);
				intenta.putExtra("flag", "nohost");
				startActivity(intenta);
			}else{
				Intent intent = new Intent(this, WarningActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("name", name); 
				intent.putExtra("code", code); 
				startActivity(intent);
			}
		}
			break;
		case R.id.btn_addstock: {
			if(AccountInfo.userstatus == 1){
				Intent intenta = new Intent(this, LoginActivity.class);
				intenta.putExtra("flag", "nohost");
				startActivity(intenta);
			}else{
				// isadd, set by the status check and by each add or delete result, picks the
				// request; both pass the current code as params[0].
				if(isadd){
					AsyncDownloadInfo sdif = new AsyncDownloadInfo(InfoMatchActivity.this, "正在移除自选股，请稍后...",
							deleteHandler);
					sdif.setShow(true);
					sdif.setCancelable(true);
					sdif.execute(code);
				}else{
					AsyncDownloadInfo sdif = new AsyncDownloadInfo(InfoMatchActivity.this, "正在添加自选股，请稍后...",
							addStockHandler);
					sdif.setShow(true);
					sdif.setCancelable(true);
					sdif.execute(code);
				}
			}
			
		}
			break;
		default:
			break;
		}
		
	}
	
	
	/**
	 * Follows or unfollows a user. The response is kept in the rdv field during the background
	 * step, because only the flag and the row index are passed on to handlerResult.
	 */
	private DownloadHandler<String[]> setfoucsHandler = new DownloadHandler<String[]>() {

		ARResponse rdv;

		@Override
		public String[] doInBackground(String... params) {
			// Expects exactly three arguments in this order: flag, the target userid, and the row
			// index as a string.
			String flag = params[0];
			String userid = params[1];
			String no = params[2];

			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			arRequest.setParam("attenuserid", userid);
			arRequest.setParam("type", flag);
			rdv = FriendsManager.setFoucs(InfoMatchActivity.this,
					arRequest);
			return new String[] { flag, no };
		}

		@Override
		public void handlerResult(String[] arrt) {

			if (rdv.getErroNo() == 0) {
				if (arrt[0].equals("1")) { // 关注
					// Every row whose userid matches the row at index arrt[1] is updated, so the
					// same user listed more than once changes everywhere. Flag "1" sets usergzflag
					// to "1"; any other flag sets it to "0".
					for (int i = 0; i < cdatas.size(); i++) {
						if (cdatas.get(Integer.valueOf(arrt[1])).userid
								.equals(cdatas.get(i).userid)) {
							cdatas.get(i).usergzflag = "1";
						}
					}
					cadapter.notifyDataSetChanged();
					Toast.makeText(InfoMatchActivity.this, "添加关注成功！",
							Toast.LENGTH_SHORT).show();
				} else {
					for (int i = 0; i < cdatas.size(); i++) {
						if (cdatas.get(Integer.valueOf(arrt[1])).userid
								.equals(cdatas.get(i).userid)) {
							cdatas.get(i).usergzflag = "0";
						}
					}
					cadapter.notifyDataSetChanged();
					Toast.makeText(InfoMatchActivity.this, "取消关注成功！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(InfoMatchActivity.this,
						rdv.getErrorMsg(), Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
	
	/**
	 * Starts the follow request with its loading message shown; the three strings reach
	 * setfoucsHandler as params in this order.
	 */
	private void setFoucs(String flag, String userid, String no) {

		AsyncDownloadInfo sdif = new AsyncDownloadInfo(InfoMatchActivity.this,
				"正在处理，请稍后...", setfoucsHandler);
		sdif.setShow(true);
		sdif.setCancelable(true);
		sdif.execute(flag, userid, no);
	}

	@Override
	protected void initialTopViews() {
		// This screen shows the refresh, add/stock and warning buttons and hides search and save;
		// the title shows the stock name, with the code below it.
		btnRefresh.setVisibility(View.VISIBLE);
		btnSearch.setVisibility(View.GONE);
		btnSave.setVisibility(View.GONE);
		btnAddStock.setVisibility(View.VISIBLE);
		btnYujing.setVisibility(View.VISIBLE);
	
		tvTitle.setText(name);
		tvCode.setText(code);
	}
	
	/**
	 * Writes nothing to outState and does not call super, so no view state is saved here.
	 */
	@Override
    public void onSaveInstanceState(Bundle outState) {
        
    }

}
