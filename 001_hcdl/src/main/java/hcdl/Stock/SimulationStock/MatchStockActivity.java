/*
 * Builds a screen of five collapsible sections: week and month star-stock lists, then the latest
 * trades of five-, four- and three-star users. Each section is filled by a background request when
 * its title is toggled or when a "hcdl.stock.refreshinfo" broadcast names it, and the week list
 * also loads once at creation. Every request runs through AsyncDownloadInfo with a
 * DownloadHandler: doInBackground builds an ARRequest, and handlerResult parses the ARResponse
 * rows into one of the activity's lists and attaches a fresh adapter. Adapters show at most six
 * rows, and tapping a row opens the stock; star-user rows also open the trader's profile. Add and
 * remove taps send the row position and a section tag through the task, so the result handler can
 * update every row holding the same stock code and redraw.
 */
package hcdl.Stock.SimulationStock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.graphics.Color;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.ImageLoader.AsyncImageLoader;
import hcdl.Stock.SimulationStock.buz.DynamicsManager;
import hcdl.Stock.SimulationStock.buz.MatchingManager;
import hcdl.Stock.SimulationStock.buz.MyStockManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.DcontentInfo;
import hcdl.Stock.SimulationStock.model.StockWallInfo;
import hcdl.Stock.SimulationStock.model.ayncTaskModel;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.tools.Util;
import hcdl.Stock.SimulationStock.util.DateUtil;
import hcdl.Stock.SimulationStock.view.MatchStockView;
import hcdl.Stock.SimulationStock.view.MatchStockView.OpenListener;
import hcdl.Stock.SimulationStock.view.NoScrollListview;

import java.util.ArrayList;

/**
 * Implements OpenListener so MatchStockView can report section toggles (onTitleChange) and "more"
 * taps (onMoreClick) by a section index from 0 to 4. That index follows the order of titletxt and
 * contentView.
 */
public class MatchStockActivity extends BasicActivity implements OnClickListener,OpenListener{
	private ScrollView msscrollview;
	private LayoutInflater layoutInflater;//布局
	private MatchStockView msList;//断言布局控件
	/**
	 * Root views of the five section bodies, in the same order as titletxt. View1 and View2 come
	 * from the wmstock layout, and View3 to View5 from dynamics2.
	 */
	private View View1,View2,View3,View4,View5;//断言布局大view
	private View[] contentView;//断言布局大view合集
	
	private NoScrollListview weekstock_list,monthstock_list,
	msstaruser5_list,msstaruser4_list,msstaruser3_list;
	//周、月、5星、4星、3星明星列表
	private weekStockAdapter wadapter;
	private monthStockAdapter madapter;
	
	/**
	 * Filled by WeekHandler and read by weekStockAdapter, addStockHandler and deleteHandler. It is
	 * cleared and refilled on every successful week load, so row positions refer to the latest
	 * load.
	 */
	private ArrayList<StockWallInfo> wdatas=new ArrayList<StockWallInfo>();//周明星股票信息
	/**
	 * Month counterpart of wdatas, filled by MonthHandler. It is read by monthStockAdapter and by
	 * the add and delete handlers when their tag is "month".
	 */
	private ArrayList<StockWallInfo> mdatas=new ArrayList<StockWallInfo>();//月明星股票信息
	
	/**
	 * The receiver is registered before the views are built and is unregistered in onDestroy. Only
	 * the week list is requested during creation; the other four sections wait for onTitleChange
	 * or a broadcast.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matchstock);
		//广播，刷新关注状态
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("hcdl.stock.refreshinfo");
		mReceiver = new MyReceiver();
		registerReceiver(mReceiver, mFilter);		
		initViews();
		initChildViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both analytics agents get onResume here and onPause in onPause, so each session start
		// has a matching end.
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		// AccountInfo.pagecount is a static written on every resume, not only at creation, so it
		// is set again whenever the user returns to this screen.
		AccountInfo.pagecount ="88";
	}
	
	/**
	 * @brief 初始化控件
	 */
	private void initViews() {
		// The inflater is kept in a field because initChildViews inflates the five section bodies
		// with it, so initViews must run first.
		layoutInflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		msscrollview=(ScrollView) findViewById(R.id.msscrollview);
		msList=(MatchStockView) findViewById(R.id.matchstock_list);
		// Registering this activity as the open listener routes section taps to onTitleChange and
		// onMoreClick.
		msList.setOpenListener(this);
	}

	/**
	 * @brief 初始化各视图里面控件参数
	 */
	private String[] titletxt={"周明星股","月明星股","五星用户最新买入","四星用户最新买入","三星用户最新买入"};
	private void initChildViews(){
		// The week and month bodies share the wmstock layout, so both lists are looked up by the
		// same wmstock_list id, each within its own root.
		View1=layoutInflater.inflate(R.layout.wmstock,null);
		weekstock_list=(NoScrollListview) View1.findViewById(R.id.wmstock_list);
		View2=layoutInflater.inflate(R.layout.wmstock,null);
		monthstock_list=(NoScrollListview) View2.findViewById(R.id.wmstock_list);
		
		// Each star-user body inflates dynamics2 afresh. Calling findViewById on each separate
		// root returns that body's own msstaruser_list, although all three share the id.
		View3=layoutInflater.inflate(R.layout.dynamics2,null);
		msstaruser5_list=(NoScrollListview) View3.findViewById(R.id.msstaruser_list);
		View4=layoutInflater.inflate(R.layout.dynamics2,null);
		msstaruser4_list=(NoScrollListview) View4.findViewById(R.id.msstaruser_list);
		View5=layoutInflater.inflate(R.layout.dynamics2,null);
		msstaruser3_list=(NoScrollListview) View5.findViewById(R.id.msstaruser_list);
	
		// setAllView pairs titletxt[i] with contentView[i], so this array order fixes the index
		// that onTitleChange and onMoreClick later receive.
		contentView=new View[]{View1,View2,View3,View4,View5};
		msList.setAllView(titletxt,contentView);
		
		// Only the week list loads at creation. The other sections stay empty until their title is
		// toggled or a refresh broadcast arrives.
		initDataWeek();
		
	}
	/**
	 * 请求数据
	 */
	private void initDataWeek(){
		// The task takes the parent activity from getParent() as its context, and the handler
		// decides what is requested and where the rows go. No execute arguments are passed because
		// WeekHandler's doInBackground ignores params.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(), "正在加载，请稍后...", WeekHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	}
	/**
	 * Same as initDataWeek but driven by MonthHandler, so only mdatas and the month list change.
	 */
	private void initDataMonth(){
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(), "正在加载，请稍后...", MonthHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	}
	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		switch(v.getId()){
		default:break;
		}
	}

	/**
	 * Week star-stock request and parser. doInBackground sends only the client id, and
	 * handlerResult turns each returned row into a StockWallInfo.
	 */
	private DownloadHandler<ARResponse>WeekHandler=new DownloadHandler<ARResponse>(){

		@Override
		public void handlerResult(ARResponse result) {
			// A non-zero error number leaves wdatas and the list as they were, and no message is
			// shown.
			if (result.getErroNo() == 0) {
				wdatas.clear();
				String stockname,stockcode,stockprice,stockzd,stockzf;
				boolean isfree;
				StockWallInfo sinfo;
				// Each next() call moves to the following row, and the loop stops when it returns
				// false; getValue reads fields from the current row.
				while(result.next()){
					stockname=result.getValue("hqzqjc");
					stockcode=result.getValue("hqzqdm");
					stockprice=result.getValue("cur_price");
					stockzf=result.getValue("change_rate");
					// A leading "+" is always added to the change amount as received. For example,
					// "0.35" is stored as "+0.35".
					stockzd="+"+result.getValue("change_num");
					// Only the exact text "1" in is_free_stock counts as true; "0", "" or any
					// other value gives false.
					isfree=result.getValue("is_free_stock").equals("1")?true:false;
					sinfo=new StockWallInfo(stockname,stockcode,stockprice,stockzf,stockzd,isfree);
					wdatas.add(sinfo);
				}
				// A new adapter is created and set on every successful load instead of notifying
				// the old one, so wadapter refers to the adapter now on the week list.
				wadapter=new weekStockAdapter();
				weekstock_list.setAdapter(wadapter);
			}
		}
		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse result=new ARResponse();
			ARRequest arRequest=new ARRequest();
			// AccountInfo.userId is read when the background step runs, not when the task was
			// started.
			arRequest.setParam("i_client_id", AccountInfo.userId);
			result=MatchingManager.getWeekHotStock(MatchStockActivity.this, arRequest);
			return result;
		}
		
	};
	
	/**
	 * Month twin of WeekHandler. It parses rows into mdatas the same way, but the data comes from
	 * getMonthHotStock.
	 */
	private DownloadHandler<ARResponse>MonthHandler=new DownloadHandler<ARResponse>(){

		@Override
		public void handlerResult(ARResponse result) {
			if (result.getErroNo() == 0) {
				mdatas.clear();
				String stockname,stockcode,stockprice,stockzd,stockzf;
				boolean isfree;
				StockWallInfo sinfo;
				while(result.next()){
					stockname=result.getValue("hqzqjc");
					stockcode=result.getValue("hqzqdm");
					stockprice=result.getValue("cur_price");
					stockzf=result.getValue("change_rate");
					stockzd="+"+result.getValue("change_num");
				    isfree=result.getValue("is_free_stock").equals("1")?true:false;
					sinfo=new StockWallInfo(stockname,stockcode,stockprice,stockzf,stockzd,isfree);
					mdatas.add(sinfo);
				}
				madapter=new monthStockAdapter();
				monthstock_list.setAdapter(madapter);
			}
		}
		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse result=new ARResponse();
			ARRequest arRequest=new ARRequest();
			arRequest.setParam("i_client_id", AccountInfo.userId);
			result=MatchingManager.getMonthHotStock(MatchStockActivity.this, arRequest);
			return result;
		}
		
	};

	
	/*****************************************
	       周明星股
	 *****************************************/
	class weekStockAdapter extends BaseAdapter{
		/**
		 * The inflater is fetched once per adapter instance. Because a new adapter is built after
		 * every load, each load fetches it again.
		 */
		LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		public weekStockAdapter() {
			super();
		}
		/**
		 * Caps the week list at six rows. With ten stocks loaded getCount returns 6, with four it
		 * returns 4, and with none the list is empty.
		 */
		@Override
		public int getCount() {
			return wdatas.size()<=6?wdatas.size():6;
		}

		public void refreshData(){
			notifyDataSetChanged();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Holds a row's child views so a recycled convertView skips the findViewById calls; it is
		 * stored as the row's tag.
		 */
		class ViewHolder{
			TextView star_code;
			TextView star_name;
			TextView star_price;
			TextView star_zd;
			TextView star_zf;
			ImageView star_add;
			LinearLayout starstocklayout;
		}
		
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder mViewHolder;
			// A row is inflated only when the list offers no view to reuse; otherwise the holder
			// saved in the tag is used. Every colour, icon, text and listener below is set again,
			// so nothing from a previous row stays visible.
			if(convertView==null){
				convertView=inflater.inflate(R.layout.matchstockdetail_item, null);
				mViewHolder=new ViewHolder();
				mViewHolder.starstocklayout=(LinearLayout) convertView.findViewById(R.id.starstocklayout);
				mViewHolder.star_add=(ImageView) convertView.findViewById(R.id.star_add);
				mViewHolder.star_name=(TextView) convertView.findViewById(R.id.star_name);
				mViewHolder.star_price=(TextView) convertView.findViewById(R.id.star_price);
				mViewHolder.star_zd=(TextView) convertView.findViewById(R.id.star_zd);
				mViewHolder.star_code=(TextView) convertView.findViewById(R.id.star_code);
				mViewHolder.star_zf=(TextView) convertView.findViewById(R.id.star_zf);
				convertView.setTag(mViewHolder);
			}else{
				mViewHolder=(ViewHolder) convertView.getTag();
			}
			// The colour checks are ordered: isZhang() takes priority over isTingPai(), and a row
			// that is neither gets rgb(38, 115, 8). All five text fields share the chosen colour.
			if(wdatas.get(position).isZhang()){
				mViewHolder.star_code.setTextColor(Color.rgb(186, 62, 39));
			    mViewHolder.star_name.setTextColor(Color.rgb(186, 62, 39));
			    mViewHolder.star_price.setTextColor(Color.rgb(186, 62, 39));
			    mViewHolder.star_zd.setTextColor(Color.rgb(186, 62, 39));
			    mViewHolder.star_zf.setTextColor(Color.rgb(186, 62, 39));
			}else if(wdatas.get(position).isTingPai()){
				mViewHolder.star_code.setTextColor(Color.GRAY);
			    mViewHolder.star_name.setTextColor(Color.GRAY);
			    mViewHolder.star_price.setTextColor(Color.GRAY);
			    mViewHolder.star_zd.setTextColor(Color.GRAY);
			    mViewHolder.star_zf.setTextColor(Color.GRAY);
			}else{
				mViewHolder.star_code.setTextColor(Color.rgb(38, 115, 8));
			    mViewHolder.star_name.setTextColor(Color.rgb(38, 115, 8));
			    mViewHolder.star_price.setTextColor(Color.rgb(38, 115, 8));
			    mViewHolder.star_zd.setTextColor(Color.rgb(38, 115, 8));
			    mViewHolder.star_zf.setTextColor(Color.rgb(38, 115, 8));
			}
			
			// The add or remove icon follows isfocus(), which the add and delete handlers change
			// after a successful request.
			if(wdatas.get(position).isfocus()){
				mViewHolder.star_add.setBackgroundResource(R.drawable.removeicon);
			}else{
				mViewHolder.star_add.setBackgroundResource(R.drawable.addicon);
			}
			mViewHolder.star_code.setText(wdatas.get(position).getStockcode());
			mViewHolder.star_name.setText(wdatas.get(position).getStockname());
			mViewHolder.star_price.setText(wdatas.get(position).getStockprice());
			mViewHolder.star_zd.setText(wdatas.get(position).getStockzd());
			// The "%" is added only at display time; the stored value is the raw change_rate text.
			mViewHolder.star_zf.setText(wdatas.get(position).getStockzf()+"%");
			// The click handlers below capture this copy of the position and read wdatas only when
			// tapped, so they see the list as it is at click time.
			final int arg=position;
			mViewHolder.star_add.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
                  // A tap toggles the stock: it adds when isfocus() is false and removes
                  // otherwise. In both branches, when AccountInfo.userstatus is 1 the login screen
                  // opens instead and no request is sent.
                  if(!wdatas.get(arg).isfocus()){
                	if (AccountInfo.userstatus == 1) {
						Intent intent = new Intent(MatchStockActivity.this,LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					 } else {
						 AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(),
								 "正在添加自选股，请稍后...", addStockHandler);
	            		 sdif.setShow(true);
	            		 sdif.setCancelable(true);
	            		 // The three execute arguments reach the handler as params: the stock
	            		 // code, the row position as text, and the tag "week". The tag tells
	            		 // addStockHandler to update wdatas and wadapter.
	            		 sdif.execute(wdatas.get(arg).getStockcode(),String.valueOf(arg),"week");
					 }
                  }else{
                	  if (AccountInfo.userstatus == 1) {
 						Intent intent = new Intent(MatchStockActivity.this,LoginActivity.class);
 						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 						startActivity(intent);
 					  } else {
 						 AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(),
 								 "正在移除自选股，请稍后...", deleteHandler);
     		    		 sdif.setShow(true);
     		    		 sdif.setCancelable(true);
     		    		 // deleteHandler receives the same three values, so on success the "week"
     		    		 // tag selects wdatas.
     		    		 sdif.execute(wdatas.get(arg).getStockcode(),String.valueOf(arg),"week");
 					  }
                  }
				}
			});
			// Tapping elsewhere on the row opens TransactionsHostActivity, passing the stock's
			// name and code as extras.
			mViewHolder.starstocklayout.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {
					Intent intent = new Intent(MatchStockActivity.this,
							TransactionsHostActivity.class);// 跳转股票操作界面
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("name", wdatas.get(arg).getStockname());
					intent.putExtra("code", wdatas.get(arg).getStockcode());
					startActivity(intent);
				}
			});
			return convertView;
		}
		
	}
	
	/**
	 * 月明星股
	 *
	 */
	class monthStockAdapter extends BaseAdapter{
		/**
		 * Row binding is the same as in weekStockAdapter but reads mdatas. Its clicks send the tag
		 * "month", so the add and delete handlers update mdatas and madapter.
		 */
		LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		public monthStockAdapter() {
			super();
		}

		@Override
		public int getCount() {
			// As with the week list, at most six of mdatas' rows are shown.
			return mdatas.size()<=6?mdatas.size():6;
		}
        
		public void refreshData(){
			notifyDataSetChanged();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder{
			TextView star_code;
			TextView star_name;
			TextView star_price;
			TextView star_zd;
			TextView star_zf;
			ImageView star_add;
			LinearLayout starstocklayout;
		}
		
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder mViewHolder;
			if(convertView==null){
				convertView=inflater.inflate(R.layout.matchstockdetail_item, null);
				mViewHolder=new ViewHolder();
				mViewHolder.starstocklayout=(LinearLayout) convertView.findViewById(R.id.starstocklayout);
				mViewHolder.star_add=(ImageView) convertView.findViewById(R.id.star_add);
				mViewHolder.star_name=(TextView) convertView.findViewById(R.id.star_name);
				mViewHolder.star_price=(TextView) convertView.findViewById(R.id.star_price);
				mViewHolder.star_zd=(TextView) convertView.findViewById(R.id.star_zd);
				mViewHolder.star_code=(TextView) convertView.findViewById(R.id.star_code);
				mViewHolder.star_zf=(TextView) convertView.findViewById(R.id.star_zf);
				convertView.setTag(mViewHolder);
			}else{
				mViewHolder=(ViewHolder) convertView.getTag();
			}
			if(mdatas.get(position).isZhang()){
				mViewHolder.star_code.setTextColor(Color.rgb(186, 62, 39));
			    mViewHolder.star_name.setTextColor(Color.rgb(186, 62, 39));
			    mViewHolder.star_price.setTextColor(Color.rgb(186, 62, 39));
			    mViewHolder.star_zd.setTextColor(Color.rgb(186, 62, 39));
			    mViewHolder.star_zf.setTextColor(Color.rgb(186, 62, 39));
			}else if(mdatas.get(position).isTingPai()){
				mViewHolder.star_code.setTextColor(Color.GRAY);
			    mViewHolder.star_name.setTextColor(Color.GRAY);
			    mViewHolder.star_price.setTextColor(Color.GRAY);
			    mViewHolder.star_zd.setTextColor(Color.GRAY);
			    mViewHolder.star_zf.setTextColor(Color.GRAY);
			}else{
				mViewHolder.star_code.setTextColor(Color.rgb(38, 115, 8));
			    mViewHolder.star_name.setTextColor(Color.rgb(38, 115, 8));
			    mViewHolder.star_price.setTextColor(Color.rgb(38, 115, 8));
			    mViewHolder.star_zd.setTextColor(Color.rgb(38, 115, 8));
			    mViewHolder.star_zf.setTextColor(Color.rgb(38, 115, 8));
			}
			if(mdatas.get(position).isfocus()){
				mViewHolder.star_add.setBackgroundResource(R.drawable.removeicon);
			}else{
				mViewHolder.star_add.setBackgroundResource(R.drawable.addicon);
			}
			mViewHolder.star_code.setText(mdatas.get(position).getStockcode());
			mViewHolder.star_name.setText(mdatas.get(position).getStockname());
			mViewHolder.star_price.setText(mdatas.get(position).getStockprice());
			mViewHolder.star_zd.setText(mdatas.get(position).getStockzd());
			mViewHolder.star_zf.setText(mdatas.get(position).getStockzf()+"%");
			final int arg=position;
			mViewHolder.star_add.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
                  if(!mdatas.get(arg).isfocus()){
                	if (AccountInfo.userstatus == 1) {
						Intent intent = new Intent(MatchStockActivity.this,LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					 } else {
						 AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(),
								 "正在添加自选股，请稍后...", addStockHandler);
	            		 sdif.setShow(true);
	            		 sdif.setCancelable(true);
	            		 // The "month" tag routes the result to mdatas and madapter in
	            		 // addStockHandler.
	            		 sdif.execute(mdatas.get(arg).getStockcode(),String.valueOf(arg),"month");
					 }
                  }else{
                	  if (AccountInfo.userstatus == 1) {
 						Intent intent = new Intent(MatchStockActivity.this,LoginActivity.class);
 						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 						startActivity(intent);
 					  } else {
 						 AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(),
 								 "正在移除自选股，请稍后...", deleteHandler);
     		    		 sdif.setShow(true);
     		    		 sdif.setCancelable(true);
     		    		 sdif.execute(mdatas.get(arg).getStockcode(),String.valueOf(arg),"month");
 					  }
                  }
				}
			});
			mViewHolder.starstocklayout.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					Intent intent = new Intent(MatchStockActivity.this,
							TransactionsHostActivity.class);// 跳转股票操作界面
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("name", mdatas.get(arg).getStockname());
					intent.putExtra("code", mdatas.get(arg).getStockcode());
					startActivity(intent);
				}
			});
			return convertView;
		}
		
	}
	
	//增加自选股
		private DownloadHandler<ayncTaskModel> addStockHandler = new DownloadHandler<ayncTaskModel>() {
			
			// Expects three params: the stock code, the row position as text, and the section tag
			// "week" or "month". Fewer than three would throw ArrayIndexOutOfBoundsException at
			// params[2].
			@Override
			public ayncTaskModel doInBackground(String... params) {
				String code = params[0];
				String arg = params[1];
				String flag=params[2];
				ARResponse responseAdd = new ARResponse();
				// With a null or empty code no request is sent, and the default-constructed
				// ARResponse is passed on unchanged.
				if (null != code && !TextUtils.isEmpty(code)) {
					ARRequest arRequest = new ARRequest();
					arRequest.setParam("userid", AccountInfo.userId);
					arRequest.setParam("code", code);				
					responseAdd = MyStockManager.addMyStock(MatchStockActivity.this,
							arRequest);
				}
				// The position and tag travel unchanged in the model as pamar01 and pamar02. This
				// lets handlerResult, which runs later, find the tapped row again.
				ayncTaskModel aynctaskmodel = new ayncTaskModel(responseAdd, arg, flag, "");
				return aynctaskmodel;
			}

			@Override
			public void handlerResult(ayncTaskModel result) {
				// Success needs three checks in order: error number 0, at least one result row,
				// and v_result 0 in that row. A response with error 0 but no rows does nothing and
				// shows no message.
				if (result.getResponse().getErroNo() == 0) {
					if (result.getResponse().next()) {
						int code = result.getResponse().getIntValue("v_result");
						if (code == 0) {
							// The tapped position is turned back into a stock code, and every row
							// with that code is marked, so a stock listed twice changes on both
							// rows. For example, if pamar01 is "2" and wdatas[2] has code "A",
							// rows 2 and 5 that both hold "A" get setFocus(true).
							if(result.getPamar02().equals("week")){
								for(int i=0;i<wdatas.size();i++){
									if(wdatas.get(Integer.valueOf(result.getPamar01())).stockcode.equals(wdatas.get(i).stockcode)){
										wdatas.get(i).setFocus(true);
									}
								}
								// The redraw picks up the new focus flags. wadapter exists here
								// because the tapped row came from it.
								wadapter.notifyDataSetChanged();
							}else if(result.getPamar02().equals("month")){
								for(int i=0;i<mdatas.size();i++){
									if(mdatas.get(Integer.valueOf(result.getPamar01())).stockcode.equals(mdatas.get(i).stockcode)){
										mdatas.get(i).setFocus(true);
									}
								}
								madapter.notifyDataSetChanged();
							}
							// Util.refreshPH is called only after a successful add, whichever
							// section the tap came from.
							Util.refreshPH(MatchStockActivity.this);
						} else {
							// A v_result other than 0 shows a fixed failure toast. A transport or
							// server error shows the response's own message in the outer else
							// instead.
							Toast.makeText(MatchStockActivity.this,"添加自选股错误！",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(MatchStockActivity.this,
							result.getResponse().getErrorMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
	 
	 //移除自选股
		private DownloadHandler<ayncTaskModel> deleteHandler = new DownloadHandler<ayncTaskModel>() {
			@Override
			public ayncTaskModel doInBackground(String... params) {
				// Takes the same three params as addStockHandler, but the removal request is sent
				// even when the code is null or empty.
				String code = params[0];
				String arg = params[1];
				String flag=params[2];
				ARResponse responseDel = new ARResponse();
				ARRequest arRequest = new ARRequest();
				arRequest.setParam("userid", AccountInfo.userId);
				arRequest.setParam("code", code);
				responseDel = MyStockManager.delMyStock(MatchStockActivity.this,
						arRequest);
				ayncTaskModel aynctaskmodel = new ayncTaskModel(responseDel, arg, flag, "");
				return aynctaskmodel;
			}

			@Override
			public void handlerResult(ayncTaskModel result) {
				
				// Applies the same three success checks as addStockHandler, then calls
				// setFocus(false) on every row sharing the tapped row's stock code.
				if (result.getResponse().getErroNo() == 0) {
					if (result.getResponse().next()) {
						int code = result.getResponse().getIntValue("v_result");
						if (code == 0) {
							if(result.getPamar02().equals("week")){
								for(int i=0;i<wdatas.size();i++){
									if(wdatas.get(Integer.valueOf(result.getPamar01())).stockcode.equals(wdatas.get(i).stockcode)){
										wdatas.get(i).setFocus(false);
									}
								}
								wadapter.notifyDataSetChanged();
							}else if(result.getPamar02().equals("month")){
								for(int i=0;i<mdatas.size();i++){
									if(mdatas.get(Integer.valueOf(result.getPamar01())).stockcode.equals(mdatas.get(i).stockcode)){
										mdatas.get(i).setFocus(false);
									}
								}
								madapter.notifyDataSetChanged();
							}
							Util.refreshPH(MatchStockActivity.this);
						} else {

							Toast.makeText(MatchStockActivity.this,"移除自选股错误！",
									Toast.LENGTH_SHORT).show();
						}

					}
				} else {
					Toast.makeText(MatchStockActivity.this,
							result.getResponse().getErrorMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
	
	@Override
	protected void onDestroy() {
		// Unregistering here pairs with the registerReceiver call in onCreate; a receiver left
		// registered after destroy leaks the activity.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	/**
	 * Every toggle reloads its section whether it is opening or closing, since isopen is not
	 * checked. Positions outside 0 to 4 only scroll.
	 */
	@Override
	public void onTitleChange(int position, boolean isopen,int scrollint) {
		if(position==0){
			initDataWeek();
		}else if(position==1){
			initDataMonth();
		}else if(position==2){
			initData("5");
		}else if(position==3){
			initData("4");
		}else if(position==4){
			initData("3");
		}
		final int no=scrollint;
		// The scroll is posted to run later on the UI thread, after this method returns, so it
		// applies to the layout as it stands then. scrollint is copied into the final variable no
		// so the Runnable can capture it.
		msscrollview.post(new Runnable() {
			public void run() {
				msscrollview.smoothScrollTo(0,no);
			}
		});
	}
	
	@Override
	public void onMoreClick(int position) {
		if(position==0){
			Intent intent = new Intent(MatchStockActivity.this,MatchStockDetailActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("flag", "0");
			startActivity(intent);
		}else if(position==1){
			Intent intent = new Intent(MatchStockActivity.this,MatchStockDetailActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("flag", "1");
			startActivity(intent);
		}else if(position==2){
			Intent intent = new Intent(MatchStockActivity.this,DynamicsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("flag", "5");
			startActivity(intent);
		}else if(position==3){
			Intent intent = new Intent(MatchStockActivity.this,DynamicsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("flag", "4");
			startActivity(intent);
		}else if(position==4){
			Intent intent = new Intent(MatchStockActivity.this,DynamicsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("flag", "3");
			startActivity(intent);
		}
	}
	
	/**
	 * 最新买入
	 */
	private ArrayList<DcontentInfo> cdatas5=new ArrayList<DcontentInfo>();
	/**
	 * The three star lists are filled by changeListHandler and read by contentAdapter,
	 * contentAdapter4 and contentAdapter3. The add and delete handlers change their ismystock
	 * values in place.
	 */
	private ArrayList<DcontentInfo> cdatas4=new ArrayList<DcontentInfo>();
	private ArrayList<DcontentInfo> cdatas3=new ArrayList<DcontentInfo>();
	/**
	 * Adapter for the five-star section. Every read goes through cdatas5, and its clicks tag their
	 * tasks with "5".
	 */
	class contentAdapter extends BaseAdapter{
		LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		public contentAdapter() {
			super();
		}
		@Override
		public int getCount() {
			// At most six rows, matching the count of 6 that changeListHandler requests.
			return cdatas5.size()<=6?cdatas5.size():6;
		}
		/**
		 * Replaces the activity's cdatas5 with the given list before redrawing. Later reads by
		 * changeListHandler and by the add and delete handlers then use that list.
		 */
		public void refreshData(ArrayList<DcontentInfo> data){
			MatchStockActivity.this.cdatas5 = data;
			notifyDataSetChanged();
		}
		@Override
		public Object getItem(int position) {
			// Returns the boxed position, not a DcontentInfo.
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}
		class ViewHolder{
			ImageView userimg;//用户头像
			ImageView dc_focus;//关注按钮
			Button dc_pm;//用户排名
			
			TextView stockname;//股票名称
			TextView stockno;//股票代码
			
			TextView stockflag;//操作方向
			TextView stockmpice;//成交均价
			TextView stockdprice;//大家均价
			
			TextView stockdate;//成交日期
			TextView stocktime;//成交时间
			
			LinearLayout citemlayout;
		}
		
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder mViewHolder;
			// A row is inflated only when no recycled view is offered. The holder kept in its tag
			// saves the lookups after that.
			if(convertView==null){
				convertView=inflater.inflate(R.layout.dcontent_item, null);
				mViewHolder=new ViewHolder();
				mViewHolder.citemlayout=(LinearLayout) convertView.findViewById(R.id.citemlayout);
				
				mViewHolder.userimg=(ImageView)convertView.findViewById(R.id.dc_img);;
				mViewHolder.dc_pm=(Button) convertView.findViewById(R.id.dc_pm);;
				mViewHolder.dc_focus=(ImageView) convertView.findViewById(R.id.dc_focus);;
				
				mViewHolder.stockname=(TextView) convertView.findViewById(R.id.dc_name);
				mViewHolder.stockno=(TextView) convertView.findViewById(R.id.dc_no);;
				
				mViewHolder.stockflag=(TextView) convertView.findViewById(R.id.dc_czfx);;
				mViewHolder.stockmpice=(TextView) convertView.findViewById(R.id.dc_mprice);;
				mViewHolder.stockdprice=(TextView) convertView.findViewById(R.id.dc_dprice);;
				
				mViewHolder.stockdate=(TextView) convertView.findViewById(R.id.dc_date);;
				mViewHolder.stocktime=(TextView) convertView.findViewById(R.id.dc_time);;
				
				convertView.setTag(mViewHolder);
			}else{
				mViewHolder=(ViewHolder) convertView.getTag();
			}
			
			// The URL is stored as the view's tag before loading, and the default icon is shown
			// until the image arrives. Without a URL the default icon is shown.
			if(null!=cdatas5.get(position).userIconUrl){
				ImageView imageView=mViewHolder.userimg;
				imageView.setTag(cdatas5.get(position).userIconUrl);
				imageView.setImageResource(R.drawable.icon_default);
				 asyncImageLoader.loadImage(cdatas5.get(position).userIconUrl, imageView, "1");
			} else {
				mViewHolder.userimg.setTag("");
				mViewHolder.userimg.setImageResource(R.drawable.icon_default);
			}
			 
			// dc_pm shows userpm, which holds the year_rank text from the response.
			mViewHolder.dc_pm.setText(cdatas5.get(position).userpm);
			mViewHolder.stockname.setText(cdatas5.get(position).stockname);
			mViewHolder.stockno.setText(cdatas5.get(position).stockno);
			mViewHolder.stockmpice.setText(cdatas5.get(position).stockmpice);
			// Only stockflag "1" shows 买入 in rgb(226, 90, 103); every other value, including "",
			// shows 卖出 in green.
			if(cdatas5.get(position).stockflag.equals("1")){
				mViewHolder.stockflag.setTextColor(Color.rgb(226, 90, 103));
				mViewHolder.stockflag.setText("买入");
			}else{
				mViewHolder.stockflag.setTextColor(Color.rgb(38, 115, 8));
				mViewHolder.stockflag.setText("卖出");
			}
			
			// The comparison price takes one of four forms. If either text is empty it shows grey
			// with no marker; if both texts are identical it shows grey with "-". Otherwise the
			// values are compared as numbers: with stockmpice "10.2", a stockdprice of "10.5"
			// gives red "10.5↑" and "9.8" gives green "9.8↓".
			if(cdatas5.get(position).stockdprice.equals("")||cdatas5.get(position).stockmpice.equals("")){
				mViewHolder.stockdprice.setTextColor(Color.GRAY);
				mViewHolder.stockdprice.setText(cdatas5.get(position).stockdprice);
			}else{
				if(cdatas5.get(position).stockdprice.equals(cdatas5.get(position).stockmpice)){
				    mViewHolder.stockdprice.setTextColor(Color.GRAY);
				    mViewHolder.stockdprice.setText(cdatas5.get(position).stockdprice+"-");
				}else{
					if(Double.valueOf(cdatas5.get(position).stockdprice)>Double.valueOf(cdatas5.get(position).stockmpice)){
					    mViewHolder.stockdprice.setTextColor(Color.rgb(226, 90, 103));
					    mViewHolder.stockdprice.setText(cdatas5.get(position).stockdprice+"↑");
					}else{
						 mViewHolder.stockdprice.setTextColor(Color.rgb(38, 115, 8));
						 mViewHolder.stockdprice.setText(cdatas5.get(position).stockdprice+"↓");
					}
				}
			}
			
			mViewHolder.stockdate.setText(cdatas5.get(position).stockdate);
			mViewHolder.stocktime.setText(cdatas5.get(position).stocktime);
			
			// Only ismystock "0" shows the add icon; any other value shows the remove icon,
			// matching the branch the tap handler below takes.
			if(cdatas5.get(position).ismystock.equals("0")){
				mViewHolder.dc_focus.setBackgroundResource(R.drawable.addicon);
			}else{
				mViewHolder.dc_focus.setBackgroundResource(R.drawable.removeicon);
			}
			
			final int arg=position;
			// Tapping the avatar opens PersonInfoActivity with the trader's nickname, id and
			// rating.
			mViewHolder.userimg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MatchStockActivity.this,PersonInfoActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("name", cdatas5.get(arg).username);
					intent.putExtra("userid", cdatas5.get(arg).userid);
					intent.putExtra("rating", cdatas5.get(arg).rating);
					startActivity(intent);
				}
			});
			mViewHolder.dc_focus.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The current ismystock decides whether the tap adds or removes. As in the
					// stock lists, userstatus 1 opens login instead.
					if(cdatas5.get(arg).ismystock.equals("0")){
						if(AccountInfo.userstatus==1){
							Intent intent=new Intent(MatchStockActivity.this,LoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						 }else{
							 AsyncDownloadInfo sdif = new AsyncDownloadInfo(
		           					getParent(), "正在添加自选股，请稍后...",addStockdHandler);
		           			sdif.setShow(true);
		           			sdif.setCancelable(true);
		           			// The "5" tag makes addStockdHandler and deletedHandler update cdatas5
		           			// and cadapter5.
		           			sdif.execute(cdatas5.get(arg).stockno,String.valueOf(arg),"5");
						}
					}else{
						if(AccountInfo.userstatus==1){
							Intent intent=new Intent(MatchStockActivity.this,LoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						 }else{
							 AsyncDownloadInfo sdif = new AsyncDownloadInfo(
		           					getParent(), "正在移除自选股，请稍后...",deletedHandler);
		           			sdif.setShow(true);
		           			sdif.setCancelable(true);
		           			sdif.execute(cdatas5.get(arg).stockno,String.valueOf(arg),"5");
						}
					}
					// This redraw runs right after the task starts, so the icon still reflects the
					// old ismystock. It changes only when the handler sets the flag and notifies
					// again.
					notifyDataSetChanged();
				}
			});
			// Tapping the row body opens TransactionsHostActivity with the stock code and name.
			mViewHolder.citemlayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MatchStockActivity.this,
							TransactionsHostActivity.class);// 跳转股票操作界面
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("code", cdatas5.get(arg).stockno);
					intent.putExtra("name", cdatas5.get(arg).stockname);
					startActivity(intent);
				}
			});

			return convertView;
		}
	
	}
	
	/**
	 * Four-star copy of contentAdapter: the binding is identical, but it reads cdatas4 and tags
	 * its tasks with "4".
	 */
	class contentAdapter4 extends BaseAdapter{
		LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		public contentAdapter4() {
			super();
		}
		@Override
		public int getCount() {
			return cdatas4.size()<=6?cdatas4.size():6;
		}
		public void refreshData(ArrayList<DcontentInfo> data){
			// Replaces cdatas4 with the given list before the redraw.
			MatchStockActivity.this.cdatas4 = data;
			notifyDataSetChanged();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}
		class ViewHolder{
			ImageView userimg;//用户头像
			ImageView dc_focus;//关注按钮
			Button dc_pm;//用户排名
			
			TextView stockname;//股票名称
			TextView stockno;//股票代码
			
			TextView stockflag;//操作方向
			TextView stockmpice;//成交均价
			TextView stockdprice;//大家均价
			
			TextView stockdate;//成交日期
			TextView stocktime;//成交时间
			
			LinearLayout citemlayout;
		}
		
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder mViewHolder;
			if(convertView==null){
				convertView=inflater.inflate(R.layout.dcontent_item, null);
				mViewHolder=new ViewHolder();
				mViewHolder.citemlayout=(LinearLayout) convertView.findViewById(R.id.citemlayout);
				
				mViewHolder.userimg=(ImageView)convertView.findViewById(R.id.dc_img);;
				mViewHolder.dc_pm=(Button) convertView.findViewById(R.id.dc_pm);;
				mViewHolder.dc_focus=(ImageView) convertView.findViewById(R.id.dc_focus);;
				
				mViewHolder.stockname=(TextView) convertView.findViewById(R.id.dc_name);
				mViewHolder.stockno=(TextView) convertView.findViewById(R.id.dc_no);;
				
				mViewHolder.stockflag=(TextView) convertView.findViewById(R.id.dc_czfx);;
				mViewHolder.stockmpice=(TextView) convertView.findViewById(R.id.dc_mprice);;
				mViewHolder.stockdprice=(TextView) convertView.findViewById(R.id.dc_dprice);;
				
				mViewHolder.stockdate=(TextView) convertView.findViewById(R.id.dc_date);;
				mViewHolder.stocktime=(TextView) convertView.findViewById(R.id.dc_time);;
				
				convertView.setTag(mViewHolder);
			}else{
				mViewHolder=(ViewHolder) convertView.getTag();
			}
			
			// Avatar binding is the same as in contentAdapter.
			if(null!=cdatas4.get(position).userIconUrl){
				ImageView imageView=mViewHolder.userimg;
				imageView.setTag(cdatas4.get(position).userIconUrl);
				imageView.setImageResource(R.drawable.icon_default);
				 asyncImageLoader.loadImage(cdatas4.get(position).userIconUrl, imageView, "1");
			} else {
				mViewHolder.userimg.setTag("");
				mViewHolder.userimg.setImageResource(R.drawable.icon_default);
			}
			 
			mViewHolder.dc_pm.setText(cdatas4.get(position).userpm);
			mViewHolder.stockname.setText(cdatas4.get(position).stockname);
			mViewHolder.stockno.setText(cdatas4.get(position).stockno);
			mViewHolder.stockmpice.setText(cdatas4.get(position).stockmpice);
			if(cdatas4.get(position).stockflag.equals("1")){
				mViewHolder.stockflag.setTextColor(Color.rgb(226, 90, 103));
				mViewHolder.stockflag.setText("买入");
			}else{
				mViewHolder.stockflag.setTextColor(Color.rgb(38, 115, 8));
				mViewHolder.stockflag.setText("卖出");
			}
			
			// Same four-way price display as contentAdapter: grey when either text is empty, "-"
			// when the texts match, "↑" when higher, otherwise "↓".
			if(cdatas4.get(position).stockdprice.equals("")||cdatas4.get(position).stockmpice.equals("")){
				mViewHolder.stockdprice.setTextColor(Color.GRAY);
				mViewHolder.stockdprice.setText(cdatas4.get(position).stockdprice);
			}else{
				if(cdatas4.get(position).stockdprice.equals(cdatas4.get(position).stockmpice)){
				    mViewHolder.stockdprice.setTextColor(Color.GRAY);
				    mViewHolder.stockdprice.setText(cdatas4.get(position).stockdprice+"-");
				}else{
					if(Double.valueOf(cdatas4.get(position).stockdprice)>Double.valueOf(cdatas4.get(position).stockmpice)){
					    mViewHolder.stockdprice.setTextColor(Color.rgb(226, 90, 103));
					    mViewHolder.stockdprice.setText(cdatas4.get(position).stockdprice+"↑");
					}else{
						 mViewHolder.stockdprice.setTextColor(Color.rgb(38, 115, 8));
						 mViewHolder.stockdprice.setText(cdatas4.get(position).stockdprice+"↓");
					}
				}
			}
			
			mViewHolder.stockdate.setText(cdatas4.get(position).stockdate);
			mViewHolder.stocktime.setText(cdatas4.get(position).stocktime);
			
			if(cdatas4.get(position).ismystock.equals("0")){
				mViewHolder.dc_focus.setBackgroundResource(R.drawable.addicon);
			}else{
				mViewHolder.dc_focus.setBackgroundResource(R.drawable.removeicon);
			}
			
			final int arg=position;
			mViewHolder.userimg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MatchStockActivity.this,PersonInfoActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("name", cdatas4.get(arg).username);
					intent.putExtra("userid", cdatas4.get(arg).userid);
					intent.putExtra("rating", cdatas4.get(arg).rating);
					startActivity(intent);
				}
			});
			mViewHolder.dc_focus.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(cdatas4.get(arg).ismystock.equals("0")){
						if(AccountInfo.userstatus==1){
							Intent intent=new Intent(MatchStockActivity.this,LoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						 }else{
							 AsyncDownloadInfo sdif = new AsyncDownloadInfo(
		           					getParent(), "正在添加自选股，请稍后...",addStockdHandler);
		           			sdif.setShow(true);
		           			sdif.setCancelable(true);
		           			// The "4" tag routes the result to cdatas4 and cadapter4.
		           			sdif.execute(cdatas4.get(arg).stockno,String.valueOf(arg),"4");
						}
					}else{
						if(AccountInfo.userstatus==1){
							Intent intent=new Intent(MatchStockActivity.this,LoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						 }else{
							 AsyncDownloadInfo sdif = new AsyncDownloadInfo(
		           					getParent(), "正在移除自选股，请稍后...",deletedHandler);
		           			sdif.setShow(true);
		           			sdif.setCancelable(true);
		           			sdif.execute(cdatas4.get(arg).stockno,String.valueOf(arg),"4");
						}
					}
					// This redraw comes before the request completes; the icon changes only after
					// the handler updates ismystock.
					notifyDataSetChanged();
				}
			});
			mViewHolder.citemlayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MatchStockActivity.this,
							TransactionsHostActivity.class);// 跳转股票操作界面
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("code", cdatas4.get(arg).stockno);
					intent.putExtra("name", cdatas4.get(arg).stockname);
					startActivity(intent);
				}
			});

			return convertView;
		}
	
	}
	
	/**
	 * Three-star copy of contentAdapter, reading cdatas3 and tagging its tasks with "3".
	 */
	class contentAdapter3 extends BaseAdapter{
		LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		public contentAdapter3() {
			super();
		}
		@Override
		public int getCount() {
			return cdatas3.size()<=6?cdatas3.size():6;
		}
		public void refreshData(ArrayList<DcontentInfo> data){
			// Replaces cdatas3 with the given list before redrawing.
			MatchStockActivity.this.cdatas3 = data;
			notifyDataSetChanged();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}
		class ViewHolder{
			ImageView userimg;//用户头像
			ImageView dc_focus;//关注按钮
			Button dc_pm;//用户排名
			
			TextView stockname;//股票名称
			TextView stockno;//股票代码
			
			TextView stockflag;//操作方向
			TextView stockmpice;//成交均价
			TextView stockdprice;//大家均价
			
			TextView stockdate;//成交日期
			TextView stocktime;//成交时间
			
			LinearLayout citemlayout;
		}
		
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder mViewHolder;
			if(convertView==null){
				convertView=inflater.inflate(R.layout.dcontent_item, null);
				mViewHolder=new ViewHolder();
				mViewHolder.citemlayout=(LinearLayout) convertView.findViewById(R.id.citemlayout);
				
				mViewHolder.userimg=(ImageView)convertView.findViewById(R.id.dc_img);;
				mViewHolder.dc_pm=(Button) convertView.findViewById(R.id.dc_pm);;
				mViewHolder.dc_focus=(ImageView) convertView.findViewById(R.id.dc_focus);;
				
				mViewHolder.stockname=(TextView) convertView.findViewById(R.id.dc_name);
				mViewHolder.stockno=(TextView) convertView.findViewById(R.id.dc_no);;
				
				mViewHolder.stockflag=(TextView) convertView.findViewById(R.id.dc_czfx);;
				mViewHolder.stockmpice=(TextView) convertView.findViewById(R.id.dc_mprice);;
				mViewHolder.stockdprice=(TextView) convertView.findViewById(R.id.dc_dprice);;
				
				mViewHolder.stockdate=(TextView) convertView.findViewById(R.id.dc_date);;
				mViewHolder.stocktime=(TextView) convertView.findViewById(R.id.dc_time);;
				
				convertView.setTag(mViewHolder);
			}else{
				mViewHolder=(ViewHolder) convertView.getTag();
			}
			
			// Rows with a null userIconUrl also get an empty tag, so the view no longer carries a
			// previous row's URL.
			if(null!=cdatas3.get(position).userIconUrl){
				ImageView imageView=mViewHolder.userimg;
				imageView.setTag(cdatas3.get(position).userIconUrl);
				imageView.setImageResource(R.drawable.icon_default);
				 asyncImageLoader.loadImage(cdatas3.get(position).userIconUrl, imageView, "1");
			} else {
				mViewHolder.userimg.setTag("");
				mViewHolder.userimg.setImageResource(R.drawable.icon_default);
			}
			 
			mViewHolder.dc_pm.setText(cdatas3.get(position).userpm);
			mViewHolder.stockname.setText(cdatas3.get(position).stockname);
			mViewHolder.stockno.setText(cdatas3.get(position).stockno);
			mViewHolder.stockmpice.setText(cdatas3.get(position).stockmpice);
			if(cdatas3.get(position).stockflag.equals("1")){
				mViewHolder.stockflag.setTextColor(Color.rgb(226, 90, 103));
				mViewHolder.stockflag.setText("买入");
			}else{
				mViewHolder.stockflag.setTextColor(Color.rgb(38, 115, 8));
				mViewHolder.stockflag.setText("卖出");
			}
			
			// Same four-way comparison of stockdprice against stockmpice as in the other two star
			// adapters.
			if(cdatas3.get(position).stockdprice.equals("")||cdatas3.get(position).stockmpice.equals("")){
				mViewHolder.stockdprice.setTextColor(Color.GRAY);
				mViewHolder.stockdprice.setText(cdatas3.get(position).stockdprice);
			}else{
				if(cdatas3.get(position).stockdprice.equals(cdatas3.get(position).stockmpice)){
				    mViewHolder.stockdprice.setTextColor(Color.GRAY);
				    mViewHolder.stockdprice.setText(cdatas3.get(position).stockdprice+"-");
				}else{
					if(Double.valueOf(cdatas3.get(position).stockdprice)>Double.valueOf(cdatas3.get(position).stockmpice)){
					    mViewHolder.stockdprice.setTextColor(Color.rgb(226, 90, 103));
					    mViewHolder.stockdprice.setText(cdatas3.get(position).stockdprice+"↑");
					}else{
						 mViewHolder.stockdprice.setTextColor(Color.rgb(38, 115, 8));
						 mViewHolder.stockdprice.setText(cdatas3.get(position).stockdprice+"↓");
					}
				}
			}
			
			mViewHolder.stockdate.setText(cdatas3.get(position).stockdate);
			mViewHolder.stocktime.setText(cdatas3.get(position).stocktime);
			
			if(cdatas3.get(position).ismystock.equals("0")){
				mViewHolder.dc_focus.setBackgroundResource(R.drawable.addicon);
			}else{
				mViewHolder.dc_focus.setBackgroundResource(R.drawable.removeicon);
			}
			
			final int arg=position;
			mViewHolder.userimg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MatchStockActivity.this,PersonInfoActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("name", cdatas3.get(arg).username);
					intent.putExtra("userid", cdatas3.get(arg).userid);
					intent.putExtra("rating", cdatas3.get(arg).rating);
					startActivity(intent);
				}
			});
			mViewHolder.dc_focus.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(cdatas3.get(arg).ismystock.equals("0")){
						if(AccountInfo.userstatus==1){
							Intent intent=new Intent(MatchStockActivity.this,LoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						 }else{
							 AsyncDownloadInfo sdif = new AsyncDownloadInfo(
		           					getParent(), "正在添加自选股，请稍后...",addStockdHandler);
		           			sdif.setShow(true);
		           			sdif.setCancelable(true);
		           			// The "3" tag routes the result to cdatas3 and cadapter3.
		           			sdif.execute(cdatas3.get(arg).stockno,String.valueOf(arg),"3");
						}
					}else{
						if(AccountInfo.userstatus==1){
							Intent intent=new Intent(MatchStockActivity.this,LoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						 }else{
							 AsyncDownloadInfo sdif = new AsyncDownloadInfo(
		           					getParent(), "正在移除自选股，请稍后...",deletedHandler);
		           			sdif.setShow(true);
		           			sdif.setCancelable(true);
		           			sdif.execute(cdatas3.get(arg).stockno,String.valueOf(arg),"3");
						}
					}
					// As in the other star adapters, this redraw comes before the result; the
					// handler's own notify shows the change.
					notifyDataSetChanged();
				}
			});
			mViewHolder.citemlayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MatchStockActivity.this,
							TransactionsHostActivity.class);// 跳转股票操作界面
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("code", cdatas3.get(arg).stockno);
					intent.putExtra("name", cdatas3.get(arg).stockname);
					startActivity(intent);
				}
			});

			return convertView;
		}
	
	}
			
	/**
	 * 加载明星用户最新买入列表
	 * @param starno
	 */
	private void initData(String starno){
    	// starno is "5", "4" or "3". It is the only execute argument and comes back in
    	// handlerResult as pamar01, where it picks the target list.
    	AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(), "正在加载，请稍后...",changeListHandler);
    	sdif.setShow(false);
    	sdif.setCancelable(true);
    	sdif.execute(starno);
    }
	
	/**
	 * 用户头像异步加载
	 */
    private AsyncImageLoader asyncImageLoader=new AsyncImageLoader(this);
    //最新买入
    private DownloadHandler<ayncTaskModel> changeListHandler = new DownloadHandler<ayncTaskModel>() {

		// Parses a star-user trade list. The star level in pamar01 selects which of the three
		// lists is cleared, filled and given a new adapter.
		@Override
		public void handlerResult(ayncTaskModel result) {
			if (result.getResponse().getErroNo() == 0) {
				// Only the list for this level is cleared. A level other than 5, 4 or 3 clears
				// nothing, adds no rows and sets no adapter.
				if(result.getPamar01().equals("5")){
					cdatas5.clear();
				}else if(result.getPamar01().equals("4")){
					cdatas4.clear();
				}else if(result.getPamar01().equals("3")){
					cdatas3.clear();
				}
   				String imgurl,newprice,stockname,stock_code,transaction_date,transaction_time,transaction_time2,nickname,transaction_price,entrust_direction,is_free_stock,star_client_id,userpm,levelid;
   				String starno;
                while(result.getResponse().next()){	
   					imgurl=result.getResponse().getValue("personal_image");
   					newprice=result.getResponse().getValue("hqzjcj");//成交价
   					stockname=result.getResponse().getValue("hqzqjc");//股票名称
   					stock_code=result.getResponse().getValue("stock_code");//股票code
   					transaction_date=result.getResponse().getValue("transaction_date");//成交日期
   					transaction_time=result.getResponse().getValue("transaction_time");//成交时间
   					// The raw transaction_time is only converted by DateUtil.StrToString2, and the
   					// converted text is what the rows show.
   					transaction_time2=DateUtil.StrToString2(transaction_time);
   					transaction_price=result.getResponse().getValue("transaction_price");//成交均价
   					entrust_direction=result.getResponse().getValue("entrust_direction");//操作方向
   					is_free_stock=result.getResponse().getValue("is_free_stock");//是否是自选股
   					star_client_id=result.getResponse().getValue("star_client_id");//明星ID
   					nickname=result.getResponse().getValue("nickname");//昵称
   					userpm=result.getResponse().getValue("year_rank");//排名
   					levelid=result.getResponse().getValue("level_id");//等级
   					// The same DcontentInfo fields are built for each level; only the starno
   					// stored in it and the destination list differ.
   					if(result.getPamar01().equals("5")){
   						starno="5";
   						DcontentInfo d=new DcontentInfo(star_client_id, nickname, stockname, imgurl,stock_code,entrust_direction,transaction_price,newprice,transaction_date,transaction_time2,levelid,is_free_stock,userpm,starno);
   						cdatas5.add(d);
   					}else if(result.getPamar01().equals("4")){
   						starno="4";
   						DcontentInfo d=new DcontentInfo(star_client_id, nickname, stockname, imgurl,stock_code,entrust_direction,transaction_price,newprice,transaction_date,transaction_time2,levelid,is_free_stock,userpm,starno);
   						cdatas4.add(d);
   					}else if(result.getPamar01().equals("3")){
   						starno="3";
   						DcontentInfo d=new DcontentInfo(star_client_id, nickname, stockname, imgurl,stock_code,entrust_direction,transaction_price,newprice,transaction_date,transaction_time2,levelid,is_free_stock,userpm,starno);
   						cdatas3.add(d);
   					}
   			    }
                // A new adapter is created for each load, so cadapter5, cadapter4 and cadapter3
                // refer to the adapters now attached to their lists.
                if(result.getPamar01().equals("5")){
                	 cadapter5 = new contentAdapter();
                	 msstaruser5_list.setAdapter(cadapter5);
                }else if(result.getPamar01().equals("4")){
                	cadapter4 = new contentAdapter4();
               	 	msstaruser4_list.setAdapter(cadapter4);
                }else if(result.getPamar01().equals("3")){
                	cadapter3 = new contentAdapter3();
               	 	msstaruser3_list.setAdapter(cadapter3);
                }
			}else{

				// Unlike the week and month loads, a failed star-user load shows the server's
				// error message.
				Toast.makeText(MatchStockActivity.this,result.getResponse().getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		
		}

		@Override
		public ayncTaskModel doInBackground(String... params) {
			// params[0] is the star level. The request asks for page 1 with 6 rows, the same six
			// the adapters can show.
			String no = params[0];
			ARResponse response = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			arRequest.setParam("page", 1);
			arRequest.setParam("count", 6);
			arRequest.setParam("star", no);
			response = DynamicsManager.getDynamicsList(MatchStockActivity.this, arRequest);
			// The level is stored as pamar01 so handlerResult knows which list to fill.
			ayncTaskModel aynctaskmodel=new ayncTaskModel(response, no, "", "");
			return aynctaskmodel;
		}
	};
	//增加自选股
		private DownloadHandler<ayncTaskModel> addStockdHandler = new DownloadHandler<ayncTaskModel>() {
			
			// Takes the same three params as addStockHandler, but the tag is a star level "5", "4"
			// or "3" instead of "week" or "month".
			@Override
			public ayncTaskModel doInBackground(String... params) {
				String code = params[0];
				String arg = params[1];
				String no=params[2];
				ARResponse responseAdd = new ARResponse();
				// With no code, nothing is sent and the default ARResponse passes through.
				if (null != code && !TextUtils.isEmpty(code)) {
					ARRequest arRequest = new ARRequest();
					arRequest.setParam("userid", AccountInfo.userId);
					arRequest.setParam("code", code);			
					responseAdd = MyStockManager.addMyStock(MatchStockActivity.this,
							arRequest);
				}
				ayncTaskModel aynctaskmodel = new ayncTaskModel(responseAdd, arg, no, "");
				return aynctaskmodel;
			}

			@Override
			public void handlerResult(ayncTaskModel result) {
				// Success needs error 0, a result row and v_result 0. Then every row in the tagged
				// list whose stockno matches the tapped row's gets ismystock "1". For example,
				// pamar01 "1", tag "4" and cdatas4[1].stockno "A" mark every row of cdatas4 whose
				// stockno is "A".
				if (result.getResponse().getErroNo() == 0) {
					if (result.getResponse().next()) {
						int code = result.getResponse().getIntValue("v_result");
						if (code == 0) {
							// Unlike addStockHandler, no Util.refreshPH call follows a success
							// here.
							if(result.getPamar02().equals("5")){
							    for(int i=0;i<cdatas5.size();i++){
									if(cdatas5.get(Integer.valueOf(result.getPamar01())).stockno.equals(cdatas5.get(i).stockno)){
										cdatas5.get(i).ismystock="1";
									}
								}
								cadapter5.notifyDataSetChanged();
							}else if(result.getPamar02().equals("4")){
								for(int i=0;i<cdatas4.size();i++){
									if(cdatas4.get(Integer.valueOf(result.getPamar01())).stockno.equals(cdatas4.get(i).stockno)){
									    cdatas4.get(i).ismystock="1";
									}
								}
								cadapter4.notifyDataSetChanged();
							}else if(result.getPamar02().equals("3")){
								for(int i=0;i<cdatas3.size();i++){
									if(cdatas3.get(Integer.valueOf(result.getPamar01())).stockno.equals(cdatas3.get(i).stockno)){
										cdatas3.get(i).ismystock="1";
									}
								}
								cadapter3.notifyDataSetChanged();
							}
						} else {
							Toast.makeText(MatchStockActivity.this,"添加自选股错误！",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(MatchStockActivity.this,
							result.getResponse().getErrorMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
		
		//移除自选股
		private DownloadHandler<ayncTaskModel> deletedHandler = new DownloadHandler<ayncTaskModel>() {
			// Removal counterpart of addStockdHandler. The request is sent whatever the code, and
			// the row position and star level tag travel back in the model.
			@Override
			public ayncTaskModel doInBackground(String... params) {
				String code = params[0];
				String arg = params[1];
				String no=params[2];
				ARResponse responseDel = new ARResponse();
				ARRequest arRequest = new ARRequest();
				arRequest.setParam("userid", AccountInfo.userId);
				arRequest.setParam("code", code);
				responseDel = MyStockManager.delMyStock(MatchStockActivity.this,
						arRequest);
				ayncTaskModel aynctaskmodel = new ayncTaskModel(responseDel, arg, no, "");
				return aynctaskmodel;
			}

			@Override
			public void handlerResult(ayncTaskModel result) {
				
				// On success, every row in the tagged list sharing the tapped stockno gets
				// ismystock "0", which switches its icon back to add.
				if (result.getResponse().getErroNo() == 0) {
					if (result.getResponse().next()) {
						int code = result.getResponse().getIntValue("v_result");
						if (code == 0) {
							if(result.getPamar02().equals("5")){
							    for(int i=0;i<cdatas5.size();i++){
									if(cdatas5.get(Integer.valueOf(result.getPamar01())).stockno.equals(cdatas5.get(i).stockno)){
										cdatas5.get(i).ismystock="0";
									}
								}
								cadapter5.notifyDataSetChanged();
							}else if(result.getPamar02().equals("4")){
								for(int i=0;i<cdatas4.size();i++){
									if(cdatas4.get(Integer.valueOf(result.getPamar01())).stockno.equals(cdatas4.get(i).stockno)){
										cdatas4.get(i).ismystock="0";
									}
								}
								cadapter4.notifyDataSetChanged();
							}else if(result.getPamar02().equals("3")){
								for(int i=0;i<cdatas3.size();i++){
									if(cdatas3.get(Integer.valueOf(result.getPamar01())).stockno.equals(cdatas3.get(i).stockno)){
										cdatas3.get(i).ismystock="0";
									}
								}
								cadapter3.notifyDataSetChanged();
							}
						} else {
							// A non-zero v_result shows the fixed removal failure toast; a
							// transport or server error shows the response's own message.
							Toast.makeText(MatchStockActivity.this,"移除自选股错误！",
									Toast.LENGTH_SHORT).show();
						}

					}
				} else {
					Toast.makeText(MatchStockActivity.this,
							result.getResponse().getErrorMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
	/**
	 * Set only by changeListHandler. The add and delete handlers call notifyDataSetChanged on
	 * these, which relies on a load having finished for that level.
	 */
	private contentAdapter cadapter5;
	private contentAdapter4 cadapter4;
	private contentAdapter3 cadapter3;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver mReceiver;
	
	/**
	 * Reloads sections when another screen broadcasts "hcdl.stock.refreshinfo".
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if ("hcdl.stock.refreshinfo".equals(intent.getAction())) {
				// The flag picks one section: "0" for week, "1" for month, or "5", "4" or "3" for
				// a star level. An unknown flag reloads nothing, and a missing flag reloads all
				// five.
				String flag=intent.getStringExtra("flag");
				if(null!=flag){
					if(flag.equals("0")){
						initDataWeek();
					}else if(flag.equals("1")){
						initDataMonth();
					}else if(flag.equals("5")){
						initData("5");
					}else if(flag.equals("4")){
						initData("4");
					}else if(flag.equals("3")){
						initData("3");
					}
				}else{
					// With no flag, all five requests are started one after another. Each has its
					// own handler or level tag, so the results land in separate lists.
					initDataWeek();
					initDataMonth();
					initData("5");
				    initData("4");
				    initData("3");
				}
			}
		}
	}
}
