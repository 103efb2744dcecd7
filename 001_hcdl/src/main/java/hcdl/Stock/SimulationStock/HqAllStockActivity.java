/*
 * Shows a ranked list of quotes from MyStockManager.listRankStock: page 1, 20 rows, with sortable
 * column headers and two alternate column sets. Data loads two ways that build rows identically.
 * initData hands myStockListHandler to AsyncDownloadInfo, and pull-to-refresh on the
 * RefreshListView runs its own AsyncTask. Both clear the shared datas list, fill it with
 * MyStockInfo objects and pass it to MyStockAdapter. Header clicks update the sort fields through
 * changeState and returnSelTag before reloading, and the request reads them at load time. The
 * arrow labels swap header tags and labels and switch which fields the adapter shows, without
 * reloading.
 */
package hcdl.Stock.SimulationStock;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.buz.MyStockManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.MyStockInfo;
import hcdl.Stock.SimulationStock.model.ayncTaskModel;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.StringUtil;
import hcdl.Stock.SimulationStock.view.RefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HqAllStockActivity extends BasicActivity {
	
	/**
	 * Sort directions used as the ordertype parameter and as the per-header state; changeState
	 * flips a header between them by multiplying by -1, so the two values must stay negatives of
	 * each other.
	 */
	public static final int RS_SORT_ASC = -1;
	public static final int RS_SORT_DESC = 1;
	
	private RefreshListView myStockList;
	private LinearLayout hqzx_bottom;
	private MyStockAdapter myStockdapter;
	/**
	 * Shared row list. Both loaders clear and refill it, and the adapter reads it for its count
	 * and its rows, so it must only be touched on the UI thread.
	 */
	private List<MyStockInfo> datas = new ArrayList<MyStockInfo>();
	private TextView arrmoreleft,arrmoreright;
	private TextView hqtxt01,hqtxt02,hqtxt03;
	/**
	 * Formats trade volume after dividing by 1,000,000, with one decimal place.
	 */
	private DecimalFormat df2 = new DecimalFormat("0.0");
	

	 /**
	  * Header views in column order. Index i pairs with SORT_COLUMNS[i] or SORT_COLUMNS2[i], which
	  * becomes the view's tag.
	  */
	 private int[] ids = {R.id.hqzx_name, R.id.hqzx_price, R.id.hqzx_zhangfu, R.id.hqzx_zhangdie};
     
     /**
      * Tags for the first column set. Index 0 is the name column, which returnSelTag maps to "-1",
      * so clicking it never reloads.
      */
     String[] SORT_COLUMNS = {"stock_name", "newest", "rise_extent", "change_quota"};
     /**
      * Tags for the second column set, applied by the left arrow label. Only the last three have
      * server sort codes in returnSelTag.
      */
     String[] SORT_COLUMNS2 = {"stock_name", "totalhand", "highest", "lowest"};
     String sortColumn = SORT_COLUMNS[2];
     /**
      * Current direction sent with each request; set by changeState from the clicked header's
      * state entry.
      */
     private int sortOrder = RS_SORT_ASC;
     /**
      * Per-header direction, parallel to mTextHead. It is reset to RS_SORT_ASC whenever the column
      * set switches.
      */
     private int[] state;
     private TextView[] mTextHead;
     
     /**
      * Server sort-column code sent as ordercolumn. "4" matches the rise_extent header that
      * onCreate highlights.
      */
     private String seltitle = "4";
     /**
      * Sent as sctype. It is also tested when a row is clicked.
      */
     private String isselect = "1";
     
     /**
      * False only while the name column is the selected header.
      */
     boolean isNum = true;
     /**
      * Tag of the previously clicked header. changeState compares against it to decide whether a
      * click flips direction. It starts empty, so the first click on any header keeps that
      * header's current state.
      */
     private String oldtag = "";
     
	/**
	 * Order matters: initViews must create mTextHead and the list before initDate, initData and
	 * changeState use them. changeState on rise_extent with oldtag empty sets sortOrder to -1 and
	 * shows the down arrow.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.hqrankstock);

		initViews();
		myStockList.initDate();

		initData(String.valueOf(sortOrder));
		changeState(SORT_COLUMNS[2]);
	}
	
	
	/**
	 * Analytics agents are resumed here and paused in onPause, as matching pairs.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
	}

	/**
	 * Reloads with the current sort column and direction; it does not touch header state.
	 */
	public void invisibleOnScreen() {
		initData(String.valueOf(sortOrder));
	}
	
	 /**
	  * Builds the header arrays with every state at RS_SORT_ASC and tags from the first column
	  * set. It must run before changeState, which loops over mTextHead.
	  */
	 private void initHeads() {
	        mTextHead = new TextView[ids.length];
	        state = new int[ids.length];
	        for(int i = 0;i<ids.length;i++) {
	            state[i]=RS_SORT_ASC;
	            mTextHead[i] = (TextView)findViewById(ids[i]);
	            mTextHead[i].setTag(SORT_COLUMNS[i]);
	            // The name header gets no listener here. It gains one only after an arrow label is
	            // clicked.
	            if(i!=0){
	            	mTextHead[i].setOnClickListener(mOnClickListener);
	            }
	            
	        }
	    }
	 
	 /**
	  * Shared by all sortable headers; the clicked view's tag identifies the column.
	  */
	 private View.OnClickListener mOnClickListener = new View.OnClickListener() {
	        public void onClick(View v) {
	            String selTag = v.getTag().toString();
	            CJLog.e("==> onClick selTag:" + selTag);
	            // changeState runs first so that sortOrder is updated before initData reads it.
	            changeState(selTag);
	            seltitle = returnSelTag(selTag);
	            CJLog.e("==> onClick seltitle:" + seltitle);
	            // Tags without a server code, such as stock_name, only change the highlight and
	            // isNum; the list is not re-requested.
	            if(!seltitle.equals("-1")){
	                initData(String.valueOf(sortOrder));	
	            }

	            // Recorded after changeState so that the comparison inside it sees the previous
	            // tag. Example: clicking newest twice keeps -1 on the first click and flips to 1
	            // on the second.
	            oldtag = selTag;
	        }
	    };
	    
	    /**
	     * Maps a header tag to the server's ordercolumn code. Unknown tags, including stock_name,
	     * give "-1".
	     */
	    private String returnSelTag(String selTag){
	    	String tag = "-1";
	    	if(selTag.equals("newest")){
	    		tag = "3";
	    	}else if(selTag.equals("rise_extent")){
	    		tag = "4";
	    	}else if(selTag.equals("change_quota")){
	    		tag = "5";
	    	}else if(selTag.equals("totalhand")){
	    		tag = "6";
	    	}else if(selTag.equals("highest")){
	    		tag = "7";
	    	}else if(selTag.equals("lowest")){
	    		tag = "8";
	    	}
	    	
	    	return tag;
	    }
	 
	    /**
	     * Highlights the header whose tag equals selTag and clears the arrow and background from
	     * all others. It returns that header's index, or -1 if no tag matches, in which case every
	     * header is cleared and sortOrder is unchanged.
	     */
	    private int changeState(String selTag) {
	    	int which = -1;
	        for (int i = 0; i < mTextHead.length; i++) {
            String tag = mTextHead[i].getTag().toString();
            if(tag.equals(selTag)) {
                which = i;
                if(selTag.equals(SORT_COLUMNS[0])){
                	isNum = false;
                }else{
                	isNum = true;
                }
                // The direction flips only when the same header is clicked again; switching to
                // another header keeps that header's stored direction.
                if(oldtag.equals(tag)){
                	state[i] *= -1;
                }
                sortOrder = state[i];
                sortColumn = selTag;
                
                mTextHead[i].setBackgroundResource(R.drawable.corner);
                
                Drawable drawable;
                int w;
                int h;
                // RS_SORT_ASC shows sortdownarrow and RS_SORT_DESC shows sortuparrow. setBounds is
                // needed because setCompoundDrawables does not size the drawable itself.
                switch(sortOrder){
                case RS_SORT_ASC:
                    drawable = getResources().getDrawable(R.drawable.sortdownarrow);
                    w = drawable.getIntrinsicWidth();
                    h = drawable.getIntrinsicHeight();
                    drawable.setBounds(0, 0, w, h);
                    mTextHead[i].setCompoundDrawables(null, null, drawable, null);
                    break;
                case RS_SORT_DESC:
                    drawable = getResources().getDrawable(R.drawable.sortuparrow);
                    w = drawable.getIntrinsicWidth();
                    h = drawable.getIntrinsicHeight();
                    drawable.setBounds(0, 0, w, h);
                    mTextHead[i].setCompoundDrawables(null, null, drawable, null);
                    break;
                }
            } else {
                mTextHead[i].setCompoundDrawables(null, null, null, null);
                mTextHead[i].setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
	        }
        
        return which;
	    }
	
	/**
	 * Wires the header row, the two arrow labels that switch column sets, and the list with its
	 * adapter and refresh loader. Starting state: the bottom bar is hidden and the first column
	 * set is showing, so only the left label is visible.
	 */
	private void initViews(){
		hqzx_bottom = (LinearLayout) findViewById(R.id.hqzx_bottom);
		hqzx_bottom.setVisibility(View.GONE);
		
		hqtxt01 = (TextView) findViewById(R.id.hqzx_price);
		hqtxt02 = (TextView) findViewById(R.id.hqzx_zhangfu);
		hqtxt03 = (TextView) findViewById(R.id.hqzx_zhangdie);
		
		arrmoreleft = (TextView) findViewById(R.id.arrmoreleft);
		arrmoreleft.setText("<");
		arrmoreright = (TextView) findViewById(R.id.arrmoreright);
		arrmoreright.setText(">");
		arrmoreright.setVisibility(View.INVISIBLE);
		
		// Switches to the second column set. Tags, labels and the adapter's field choice change
		// together. Every header, including the name column, gets the shared listener. Sort state
		// is reset, but the list is not reloaded.
		arrmoreleft.setOnClickListener(new View.OnClickListener(){
			public void onClick(View paramView) {
		        for(int i=0;i<ids.length;i++){
		        	state[i] = RS_SORT_ASC;
		        	mTextHead[i] = (TextView)findViewById(ids[i]);
		            mTextHead[i].setTag(SORT_COLUMNS2[i]);
		            mTextHead[i].setOnClickListener(mOnClickListener);
		        }   
		        hqtxt01.setText("总手");
		        hqtxt02.setText("最高");
		        hqtxt03.setText("最低");
		        // setIsFirst triggers notifyDataSetChanged, so the visible rows redraw with the
		        // other three fields.
		        myStockdapter.setIsFirst(false);
		        arrmoreright.setVisibility(View.VISIBLE);
				arrmoreleft.setVisibility(View.INVISIBLE);
			}
			
		});
		// Restores the first column set. It mirrors the left label, but the name header keeps the
		// listener it was given.
		arrmoreright.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View paramView) {
				 for(int i=0;i<ids.length;i++){
				   	state[i] = RS_SORT_ASC;
		            mTextHead[i] = (TextView)findViewById(ids[i]);
		            mTextHead[i].setTag(SORT_COLUMNS[i]);
		            mTextHead[i].setOnClickListener(mOnClickListener);
		        } 
				 hqtxt01.setText("最新");
			     hqtxt02.setText("涨幅%");
			     hqtxt03.setText("涨跌");
			     myStockdapter.setIsFirst(true);   
			     arrmoreright.setVisibility(View.INVISIBLE);
			     arrmoreleft.setVisibility(View.VISIBLE);
			}
			
		});
		
		 // Runs after the arrow listeners are set up and before myStockList exists. Those
		 // listeners only use myStockdapter when clicked, by which time it has been assigned
		 // below.
		 initHeads();

		myStockList = (RefreshListView) findViewById(R.id.hqzx_list);
		myStockdapter = new MyStockAdapter();
		myStockList.setAdapter(myStockdapter);
		
		
		// Pull-to-refresh repeats the initData request inside its own AsyncTask. It passes
		// sortOrder as an int rather than the string form that initData uses.
		myStockList.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {
					public void OnRefresh() {
						new AsyncTask<Void, Void, ARResponse>() {
							@Override
							protected ARResponse doInBackground(Void... params) {
								ARResponse response = new ARResponse();
								ARRequest arRequest = new ARRequest();
								arRequest.setParam("sctype", isselect);
								arRequest.setParam("ordercolumn", seltitle);
								arRequest.setParam("ordertype", sortOrder);
								arRequest.setParam("count", 20);
								arRequest.setParam("page", 1);
								response = MyStockManager.listRankStock(HqAllStockActivity.this,arRequest);
								return response;
							}

							@Override
							protected void onPostExecute(
									ARResponse result) {
								// Error number 0 means success. Otherwise the old rows stay in
								// datas and the server message is shown in a toast.
								if (result.getErroNo() == 0) {
									datas.clear();
									while(result.next()){
										String flag = result.getValue("point_view");
										String stock_code = result.getValue("stk_code");
										String stock_name = result.getValue("stk_name");
										// Replaces a few fixed full names with shorter display
										// forms; any other name is kept as is.
										if(stock_name.equals("深证成份指数")){
											stock_name = "深证成指";
										}else if(stock_name.equals("沪深300指数")){
											stock_name = "沪深300";
										}else if(stock_name.equals("成份Ａ股指数")){
											stock_name = "成份A指";
										}else if(stock_name.equals("深证Ｂ股指数")){
											stock_name = "深证B指";
										}else if(stock_name.equals("创业板指数P")){
											stock_name = "创业板指";
										}else if(stock_name.equals("中小板综指")){
											stock_name = "中小板综";
										}
										String newest = StringUtil.newprice(result.getValue("new_price"));
										String rise_extent = "";
										// An empty up_ratio leaves rise_extent empty, which
										// getView shows in gray.
										if(!result.getValue("up_ratio").equals("")){
											rise_extent = StringUtil.getUnitDouble2(result.getValue("up_ratio"));
										}
										String change_quota = StringUtil.getUnitDouble2(result.getValue("price_diff"));
										//万手成交量
					                    String totalhand = result.getValue("trade_vol");
					                    String all = "0";
					                    // Null, empty, literal "null" or "0" volume gives "0".
					                    // Example: "123456789" / 1000000.0 = 123.456789, formatted
					                    // "123.5" plus the unit suffix.
					                    if(totalhand!=null&&!totalhand.equals("")&&!totalhand.equals("null")&&!totalhand.equals("0")){
					                        Double alld = Double.valueOf(totalhand)/1000000.0;
					                        all = df2.format(alld)+"万";
					                    }
					                    String highest = StringUtil.getUnitDouble2(result.getValue("high_price"));
										String lowest = StringUtil.getUnitDouble2(result.getValue("low_price"));
										MyStockInfo r = new MyStockInfo("",stock_name, stock_code, newest, rise_extent, change_quota,highest,lowest,all,flag);
										datas.add(r);
									}
									if(myStockdapter!=null){
						            	myStockdapter.refreshData(datas);
						            }
									// Both refresh and load-more indicators are stopped on success
									// and on failure, so the list never stays in a loading state.
									myStockList.onRefreshComplete();
									myStockList.onLoadMoreComplete(false);
								} else {
									myStockList.onRefreshComplete();
									myStockList.onLoadMoreComplete(false);
									Toast.makeText(HqAllStockActivity.this,
											result.getErrorMsg(),
											Toast.LENGTH_SHORT).show();
								}
								
								// A page of fewer than 20 rows turns the loading footer off. After
								// a failure the test uses the previous rows still in datas.
								if(myStockdapter!=null){
					            	if(datas.size()<20){
						  				myStockList.SetLoadingView(false);
						  			}else{
						  				myStockList.SetLoadingView(true);
						  			}
				  		}
							}
						}.execute();
					}
				});

	}
	
	//数据请求类
    private DownloadHandler<ayncTaskModel> myStockListHandler = new DownloadHandler<ayncTaskModel>() 
    {
        // Runs with the response from doInBackground below. It parses rows exactly as the refresh
        // path does, but it also treats a null response as failure and shows no error message.
        public void handlerResult(ayncTaskModel result) {
            if (result.getResponse() != null && result.getResponse().getErroNo() == 0) {
            		datas.clear();
                    while(result.getResponse().next()){
                    	String flag = result.getResponse().getValue("point_view");
                    	String stock_code = result.getResponse().getValue("stk_code");
                    	String stock_name = result.getResponse().getValue("stk_name");
                    	if(stock_name.equals("深证成份指数")){
                    		stock_name = "深证成指";
						}else if(stock_name.equals("沪深300指数")){
							stock_name = "沪深300";
						}else if(stock_name.equals("成份Ａ股指数")){
							stock_name = "成份A指";
						}else if(stock_name.equals("深证Ｂ股指数")){
							stock_name = "深证B指";
						}else if(stock_name.equals("创业板指数P")){
							stock_name = "创业板指";
						}else if(stock_name.equals("中小板综指")){
							stock_name = "中小板综";
						}
                    	
                    	String newest = StringUtil.newprice(result.getResponse().getValue("new_price"));
                    	String rise_extent = "";
						if(!result.getResponse().getValue("up_ratio").equals("")){
							rise_extent = StringUtil.getUnitDouble2(result.getResponse().getValue("up_ratio"));
						}
						String change_quota = StringUtil.getUnitDouble2(result.getResponse().getValue("price_diff"));
	                    //万手成交量
	                    String totalhand = result.getResponse().getValue("trade_vol");
	                    String all = "0";
	                    if(totalhand!=null&&!totalhand.equals("")&&!totalhand.equals("null")&&!totalhand.equals("0")){
	                        Double alld = Double.valueOf(totalhand)/1000000.0;
	                        all = df2.format(alld)+"万";
	                    }
	                    String highest = StringUtil.getUnitDouble2(result.getResponse().getValue("high_price"));
						String lowest = StringUtil.getUnitDouble2(result.getResponse().getValue("low_price"));
	                    MyStockInfo r = new MyStockInfo("",stock_name, stock_code, newest, rise_extent, change_quota,highest,lowest,all,flag);
	                    datas.add(r);
                    }
                    if(myStockdapter!=null){
                    	myStockdapter.refreshData(datas);
                    }
                    myStockList.onRefreshComplete();
                    myStockList.onLoadMoreComplete(false);

            } else {
            		myStockList.onRefreshComplete();
                    myStockList.onLoadMoreComplete(false);
            }
            
            if(myStockdapter!=null){
            	if(datas.size()<20){
	  				myStockList.SetLoadingView(false);
	  			}else{
	  				myStockList.SetLoadingView(true);
	  			}
            }
        }

        // Builds the same request as the refresh path. Every caller of initData passes
        // String.valueOf(sortOrder), so flag is "-1" or "1".
        @Override
        public ayncTaskModel doInBackground(String... params) {
            String flag = params[0];
            ARResponse response = new ARResponse();
            ARRequest arRequest = new ARRequest();
            arRequest.setParam("sctype", isselect);
            arRequest.setParam("ordercolumn", seltitle);
            arRequest.setParam("ordertype", flag);
            arRequest.setParam("count", 20);
            arRequest.setParam("page", 1);
            response = MyStockManager.listRankStock(HqAllStockActivity.this,arRequest);
            ayncTaskModel aynctaskmodel = new ayncTaskModel(response, "", "", "");
            return aynctaskmodel;        
        }
    };
    
    //数据加载类
    private void initData(String flag) {
        // getParent() is passed as the context. The handler's fields are read when the task runs,
        // so a click that changes seltitle before this call affects the request.
        AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(), "正在加载自选股，请稍后...", myStockListHandler);
        sdif.setShow(false);
        sdif.setCancelable(true);
        sdif.execute(flag);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}


	
	/**
	 * Renders datas rows. isfirst chooses between price, change and difference fields and hand,
	 * high and low fields.
	 */
	class MyStockAdapter extends BaseAdapter {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		boolean isfirst = true;
		
		public MyStockAdapter() {		
		}

		/**
		 * The loaders pass the same datas list, so the assignment keeps the same reference and the
		 * notification triggers the redraw.
		 */
		public void refreshData(List<MyStockInfo> data) {
			datas = data;
			notifyDataSetChanged();
		}
		
		/**
		 * Ignores null observers rather than passing them to the base class.
		 */
		public void unregisterDataSetObserver(DataSetObserver observer) {
			if(observer!=null){
				super.unregisterDataSetObserver(observer);
			}          
		}
		
	
		/**
		 * Changing the field set redraws all visible rows at once.
		 */
		public void setIsFirst(boolean flag){
			isfirst = flag;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return datas.size();
		}

		/**
		 * Returns the position itself rather than the MyStockInfo.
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
		 * Reuses each row view through ViewHolder. Every branch below sets both color and icon so
		 * that a recycled view keeps nothing from its previous row.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// 第一次访问
			ViewHolder mViewHolder;
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.hqrankstock_item, null);

				mViewHolder = new ViewHolder();
				mViewHolder.hqmystocklayout = (LinearLayout) convertView.findViewById(R.id.hqmystocklayout);
				mViewHolder.mystock_icon = (Button) convertView.findViewById(R.id.hqmystock_icon);
				mViewHolder.mystock_iconlayout = (LinearLayout) convertView.findViewById(R.id.hqmystock_iconlayout);
				mViewHolder.mystock_name = (TextView) convertView.findViewById(R.id.hqmystock_name);
				mViewHolder.mystock_code = (TextView) convertView.findViewById(R.id.hqmystock_code);
				mViewHolder.mystock_price = (TextView) convertView.findViewById(R.id.hqmystock_price);
				mViewHolder.mystock_zhangfu = (TextView) convertView.findViewById(R.id.hqmystock_zhangfu);
				mViewHolder.mystock_zhangdie = (TextView) convertView.findViewById(R.id.hqmystock_zhangdie);

				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			
			mViewHolder.mystock_iconlayout.setVisibility(View.VISIBLE);
			
			// The text color follows stockzf: a leading "-" gives rgb(38,115,8), exactly "0.00"
			// gives gray, and any other non-empty value gives rgb(226,90,103). Null or empty also
			// gives gray.
			if (datas.get(position).stockzf != null
					&& !datas.get(position).stockzf.equals("")) {

				String symbol = datas.get(position).stockzf.substring(0, 1);
				if (symbol.equals("-")) {
					mViewHolder.mystock_name.setTextColor(Color
							.rgb(38, 115, 8));
					mViewHolder.mystock_code.setTextColor(Color
							.rgb(38, 115, 8));
					mViewHolder.mystock_price.setTextColor(Color
							.rgb(38, 115, 8));
					mViewHolder.mystock_zhangfu
							.setTextColor(Color.rgb(38, 115, 8));
					mViewHolder.mystock_zhangdie
							.setTextColor(Color.rgb(38, 115, 8));
				} else if (datas.get(position).stockzf.equals("0.00")) {
					mViewHolder.mystock_name.setTextColor(Color.GRAY);
					mViewHolder.mystock_code.setTextColor(Color.GRAY);
					mViewHolder.mystock_price.setTextColor(Color.GRAY);
					mViewHolder.mystock_zhangfu.setTextColor(Color.GRAY);
					mViewHolder.mystock_zhangdie.setTextColor(Color.GRAY);
				} else {
					mViewHolder.mystock_name.setTextColor(Color.rgb(226,
							90, 103));
					mViewHolder.mystock_code.setTextColor(Color.rgb(226,
							90, 103));
					mViewHolder.mystock_price.setTextColor(Color.rgb(226,
							90, 103));
					mViewHolder.mystock_zhangfu.setTextColor(Color.rgb(
							226, 90, 103));
					mViewHolder.mystock_zhangdie.setTextColor(Color.rgb(
							226, 90, 103));
				}			
			} else {
				mViewHolder.mystock_name.setTextColor(Color.GRAY);
				mViewHolder.mystock_code.setTextColor(Color.GRAY);
				mViewHolder.mystock_price.setTextColor(Color.GRAY);
				mViewHolder.mystock_zhangfu.setTextColor(Color.GRAY);
				mViewHolder.mystock_zhangdie.setTextColor(Color.GRAY);
				
			}
			
			// Maps the state score to icon text, background and arrow: "2" and "1" use the up
			// arrow, "-1" and "-2" the down arrow, and "0", any other value, null, empty or "null"
			// use the neutral style.
			if (datas.get(position).state != null
					&& !datas.get(position).state
							.equals("") && !datas.get(position).state
					.equals("null")) {
				String score =  datas.get(position).state;
				if (score.equals("2")) {
					mViewHolder.mystock_icon.setText("看涨");
					mViewHolder.mystock_icon
					.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(R.drawable.newstock_sjt), null, null);
					mViewHolder.mystock_icon
							.setBackgroundResource(R.drawable.newstock_zhang);
				} else if (score.equals("1")) {
					mViewHolder.mystock_icon.setText("乐观");
					mViewHolder.mystock_icon
					.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(R.drawable.newstock_sjt), null, null);
					mViewHolder.mystock_icon
							.setBackgroundResource(R.drawable.newstock_lg);
				} else if (score.equals("0")) {
					mViewHolder.mystock_icon.setText("中性");
					mViewHolder.mystock_icon
					.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(R.drawable.newstock_zjt), null, null);
					mViewHolder.mystock_icon
							.setBackgroundResource(R.drawable.newstock_zx);
				} else if (score.equals("-1")) {
					mViewHolder.mystock_icon
							.setBackgroundResource(R.drawable.newstock_js);
					mViewHolder.mystock_icon.setText("谨慎");
					mViewHolder.mystock_icon
					.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(R.drawable.newstock_xjt), null, null);
				} else if (score.equals("-2")) {
					mViewHolder.mystock_icon
							.setBackgroundResource(R.drawable.newstock_die);
					mViewHolder.mystock_icon.setText("看跌");
					mViewHolder.mystock_icon
					.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(R.drawable.newstock_xjt), null, null);
				} else {
					mViewHolder.mystock_icon.setText("中性");
					mViewHolder.mystock_icon
					.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(R.drawable.newstock_zjt), null, null);
					mViewHolder.mystock_icon
							.setBackgroundResource(R.drawable.newstock_zx);
				}
			} else {
				mViewHolder.mystock_icon.setText("中性");
				mViewHolder.mystock_icon
				.setCompoundDrawablesWithIntrinsicBounds(
						null, getResources().getDrawable(R.drawable.newstock_zjt), null, null);
				mViewHolder.mystock_icon
						.setBackgroundResource(R.drawable.newstock_zx);
			}
			mViewHolder.mystock_name.setText(datas.get(position).stockname);
			mViewHolder.mystock_code.setText(datas.get(position).stockcode);
			// The same three TextViews show different MyStockInfo fields depending on the column
			// set.
			if (isfirst) {
				mViewHolder.mystock_price.setText(datas.get(position).stockprice);
				mViewHolder.mystock_zhangfu.setText(datas.get(position).stockzf);
				mViewHolder.mystock_zhangdie.setText(datas.get(position).stockzd);
			} else {
				mViewHolder.mystock_price.setText(datas.get(position).stockallhand);
				mViewHolder.mystock_zhangfu.setText(datas.get(position).stockhigh);
				mViewHolder.mystock_zhangdie.setText(datas.get(position).stocklow);
			}			
			
			
			// A final copy of the position so the listener reads the row it was bound to.
			final int arg = position;
			mViewHolder.hqmystocklayout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The detail screen opens only when isselect is not "1" and the row is
							// not one of the excluded codes: 399300, 399001, or 000001 carrying
							// that exact name.
							if(!isselect.equals("1")&&!datas.get(arg).stockcode.equals("399300")&&!(datas.get(arg).stockcode.equals("000001")&&datas.get(arg).stockname.equals("上证指数"))&&!(datas.get(arg).stockcode.equals("399001"))){
								CJLog.print("============code: " + datas.get(arg).stockcode);
								Intent intent = new Intent(HqAllStockActivity.this,
										TransactionsHostActivity.class);
								// CLEAR_TOP removes any activities above an existing
								// TransactionsHostActivity, so repeated row clicks do not stack
								// detail screens.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("code", datas.get(arg).stockcode);
								intent.putExtra("name", datas.get(arg).stockname);
								startActivity(intent);
							}
						}
					});

			return convertView;
		}

		/**
		 * Caches the row's child views so that getView finds them only once per inflated row.
		 */
		class ViewHolder {
			LinearLayout hqmystocklayout,mystock_iconlayout;
			Button mystock_icon;
			TextView mystock_name;
			TextView mystock_code;
			TextView mystock_price;
			TextView mystock_zhangfu;
			TextView mystock_zhangdie;
		}
	}
}
