/*
 * Runs a buy-order screen: a holdings list, input boxes for stock code, price and quantity, a
 * quote chart, the limit-up and limit-down prices and the buyable quantity. Typing a code filters
 * a cached list of all stocks (oldresponse) through getNewData into the search list. Picking a
 * result or a holding fills the chart and calls initPrice, whose priceHandler fills the limits,
 * the quantity and optionally the price. The buy button checks the inputs and opens a confirmation
 * activity with request code 10, and a status of "0" coming back refreshes holdings and prices.
 * Holdings load in pages of 20 through positionHandler and a fling-triggered task, with pos
 * counting the pages loaded.
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;
import com.zalvodex.sumulate.chart.OnItemClickListener;
import com.zalvodex.sumulate.chart.OnLoadFinished;
import com.zalvodex.sumulate.chart.WdView;

import hcdl.Stock.SimulationStock.adapter.BuyingSZListAdapter;
import hcdl.Stock.SimulationStock.adapter.SearchStockListAdapter;
import hcdl.Stock.SimulationStock.buz.MyStockManager;
import hcdl.Stock.SimulationStock.buz.TransactionsManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.StockInfo;
import hcdl.Stock.SimulationStock.model.ayncTaskModel;
import hcdl.Stock.SimulationStock.model.positionInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.ActivityUtil;
import hcdl.Stock.SimulationStock.util.RegexUtil;
import hcdl.Stock.SimulationStock.view.CListView;
import hcdl.Stock.SimulationStock.view.InputEditTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs inside a host activity: findView casts getParent() to the host type chosen by flag, and
 * every loader here uses getParent() as its context.
 */
public class BuyingActivity extends BasicActivity implements View.OnClickListener {
	private CListView szlist;// 持仓的listview
	private InputEditTextView price_edit, code_edit, count_edit;// 输入框
	private TextView zt_value, dt_value;// 涨停/跌停
	private TextView kmltxt;// 可买量
	private Button btnBuying;// 买入
	private RelativeLayout buyinglayout;// 输入框所在的RelativeLayout
	private BuyingSZListAdapter buyingSZListAdapter;// 持仓Listview的adapter
	/**
	 * Shared by positionHandler, which replaces its contents, and the paging task, which appends
	 * to it; the holdings adapter is bound to this same list, so notifyDataSetChanged shows either
	 * change.
	 */
	private List<positionInfo> datas = new ArrayList<positionInfo>();// 持仓Listview的数据集合
	private SharedPreferences sharedPreferences;
	private ListView searchlist;// 搜索时显示的listview
	private List<StockInfo> stocks = new ArrayList<StockInfo>();// 模糊搜索的股票列表
	/**
	 * getNewData clears and refills this list; stocks is then pointed at this same object, so
	 * after the first search both names refer to one list.
	 */
	private List<StockInfo> tmpstocks = new ArrayList<StockInfo>();// 模糊搜索的初始股票列表
	/**
	 * Cached result of the full stock list; findView replaces it with the copy held by the
	 * application, which may be null, and onTextChanged checks for that before filtering.
	 */
	private ARResponse oldresponse = new ARResponse();// 搜索响应
	private SearchStockListAdapter searchStockListAdapter;// 模糊搜索的adapter
	private String Stockname = "";// 当前选中的股票名称
	/**
	 * Set only when a stock is picked from the search list, from the holdings list, or auto-picked
	 * on first entry; the buy button requires it to be six digits, so typed text alone cannot
	 * place an order.
	 */
	private String Stockcode = "";// 当前选中的股票代号
	private WdView mWdView;// 走势图
	private String code,name;// 点击搜索初始号码及信息
	private String flag;// 判断是交易还是搜索
	private View footer;// 持仓listview的尾视图
	private DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * True until onStart, so only the prefill done in onCreate makes the code watcher auto-select
	 * the first match for the passed-in code.
	 */
	private boolean isfirst = true;
	private ListView szlistpull;
	private View title;
	private boolean isendshow=false;
	/**
	 * Set while a page of holdings is loading; it blocks a second page request and ignores holding
	 * clicks until refreshCompleted clears it.
	 */
	private boolean isLoading=false;
	/**
	 * Number of holding pages loaded so far; a full refresh asks for pos*20 rows as page 1, so
	 * after two pages (pos 2) it requests 40 rows and keeps everything the user has scrolled
	 * through.
	 */
	private int pos=1;
	/**
	 * Full holdings reload, started by initData, buyrefresh, onActivityResult and both
	 * invisibleOnScreen methods.
	 */
	private DownloadHandler<ARResponse> positionHandler = new DownloadHandler<ARResponse>() {

		@Override
		public void handlerResult(ARResponse result) {
			// An error number of 0 means success; the list is cleared first, so this is a replace,
			// not an append.
			if (result.getErroNo() == 0) {
				datas.clear();
				while (result.next()) {
					String stock_code = result.getValue("stock_code");
					String stock_name = result.getValue("stock_name");
					String chage = result.getValue("chage");
					String change_percent = "0.00%";
					// An empty or literal "null" percentage shows as "0.00%"; any other value is
					// formatted to two decimals, e.g. "1.234" becomes "1.23%".
					if(!result.getValue("change_percent").equals("")&&!result.getValue("change_percent").equals("null")){
						change_percent = df.format(Double.valueOf(result
							.getValue("change_percent")))+"%";
					}
					String stock_share = result.getValue("stock_share");
					String available_share = result.getValue("available_share");
					String cost = result.getValue("cost");
					String hqzjcj = result.getValue("hqzjcj");
					positionInfo r = new positionInfo(stock_name, stock_code, chage, change_percent, stock_share, available_share,cost,hqzjcj);
					datas.add(r);
				}
				buyingSZListAdapter.notifyDataSetChanged();
			} else {
				creatToast(result.getErrorMsg());

			}
			// Runs on both success and failure, so the loading footer is removed and isLoading
			// cleared either way.
			refreshCompleted();
		}

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse response = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", sharedPreferences.getString("userid",AccountInfo.userId));
			arRequest.setParam("fuserid", sharedPreferences.getString("userid",AccountInfo.userId));
			arRequest.setParam("count", pos*20);
			arRequest.setParam("page", 1);
			response = TransactionsManager.listPosition(BuyingActivity.this,arRequest);
			return response;
		}
	};

	/**
	 * Quote request: params[0] is the stock code and params[1] the mode, passed through
	 * ayncTaskModel as pamar01 to handlerResult.
	 */
	private DownloadHandler<ayncTaskModel> priceHandler = new DownloadHandler<ayncTaskModel>() {

		@Override
		public void handlerResult(ayncTaskModel result) {
			if (result.getResponse().getErroNo() == 0) {
				if (result.getResponse().next()) {
					String zt_price = result.getResponse().getValue("zt_price");
					String dt_price = result.getResponse().getValue("dt_price");
					String cur_price = result.getResponse().getValue("cur_price");
					String stock_share = result.getResponse().getValue("stock_share");
					kmltxt.setText(stock_share);
					zt_value.setText(zt_price);
					dt_value.setText(dt_price);
					if (result.getPamar01().equals("0")) {// 0:同时用现价填入价格框
															// 1:只刷新可买量及涨停价跌停价
						price_edit.setText(cur_price);
					}

				}
			} else {
				creatToast(result.getResponse().getErrorMsg());
			}
		}

		@Override
		public ayncTaskModel doInBackground(String... params) {
			String code = params[0];
			String isp = params[1];
			ARResponse response = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid",
					sharedPreferences.getString("userid",
							AccountInfo.userId));
			arRequest.setParam("code", code);
			arRequest.setParam("direction", 1);
			// The current price text goes with the request, and the price watcher repeats the
			// request in mode "1" whenever that text changes; an empty box is sent as 0.
			if(price_edit.getText().toString().equals("")){
				arRequest.setParam("price", 0);
			}else{
				arRequest.setParam("price", price_edit.getText().toString());
			}
			ARResponse responseprice = TransactionsManager
					.getStockPrice(BuyingActivity.this, arRequest);
			ayncTaskModel aynctaskmodel = new ayncTaskModel(responseprice, isp,
					"", "");
			return aynctaskmodel;
		}
	};

	/**
	 * Handed to SearchStockListAdapter; a message with what 0 carries the StockInfo the user chose
	 * from the search list.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				StockInfo s = (StockInfo) msg.obj;
				code_edit.setText(s.stock_code + "(" + s.stock_name + ")");
				mWdView.setCodes(s.stock_code);
				mWdView.setName(s.stock_name);
				mWdView.loadFsData(false);
				Stockname = s.stock_name;
				Stockcode = s.stock_code;
				// setText above fires the code watcher, which can show the search list again, so
				// it is hidden after the text is set.
				searchlist.setVisibility(View.GONE);
				code_edit.setVisibale(false);
				// Mode "0": the current price from the quote also replaces the price box.
				initPrice(s.stock_code, false,"0");
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Fetches the full stock list when no cached copy exists, then runs the same filtering the
	 * code watcher does.
	 */
	private DownloadHandler<ARResponse> allStockHandler = new DownloadHandler<ARResponse>() {

		@Override
		public void handlerResult(ARResponse result) {
			if (result.getErroNo() == 0) {// 有效数据返回
				// Only a non-empty result replaces the cache and is stored in the application; an
				// empty one leaves the earlier cache in place for filtering.
				if (result.getRowNum() > 0) {// 有数据
					oldresponse = result;
					SimulationAplication appState = ((SimulationAplication) getApplicationContext());
					appState.setResponse(oldresponse);
				}
				try {
					getNewData(oldresponse, code_edit.getText().toString());
					stocks = tmpstocks;

					searchStockListAdapter = new SearchStockListAdapter(
							BuyingActivity.this, stocks, mHandler, code_edit
									.getText().toString());
					searchlist.setAdapter(searchStockListAdapter);
					searchlist.setVisibility(View.VISIBLE);
					// The list stays hidden when nothing matched or the code box is empty.
					if (searchlist.getCount() < 1) {
						searchlist.setVisibility(View.GONE);
					}
					if (code_edit.getText().toString() == null
							|| code_edit.getText().toString().toString()
									.equals("")) {
						searchlist.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				Toast.makeText(BuyingActivity.this, result.getErrorMsg(),
						Toast.LENGTH_SHORT).show();
				// A failed stock-list download shows the error and closes this screen.
				finish();
			}
		}

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse response = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("time", "20130605");
			response = MyStockManager.getAllStock(BuyingActivity.this,
					arRequest);
			return response;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buying);
		//获取Intent传送过来的数据
		Intent intent = getIntent();
		code = intent.getStringExtra("code");
		//获取跳转进BuyingActivity的页面
		flag = intent.getStringExtra("flag");
		// The caller must pass a flag extra; if it is missing, equals throws here. Only the "info"
		// entry also supplies a name.
		if (flag.equals("info")) {
			name = intent.getStringExtra("name");
		}
		System.out.println("=============>code name: " + code);
		SimulationAplication app = (SimulationAplication) getApplication();
		sharedPreferences = getSharedPreferences(app.sharedPrefName,
				app.sharedPrefMode);
		findView();
		initEvents();

		// The holdings list is built in code and handed to the CListView together with the
		// inflated title header.
		szlistpull = new ListView(this);
		Drawable dr=this.getResources().getDrawable(R.drawable.list_divider);
		szlistpull.setDivider(dr);
		szlistpull.setBackgroundResource(R.drawable.defaultbgd);
		Drawable drs = this.getResources().getDrawable(R.drawable.none);
		szlistpull.setSelector(drs);		
		szlistpull.setCacheColorHint(0);
		szlistpull.setVerticalScrollBarEnabled(false);
		title = LayoutInflater.from(this).inflate(R.layout.buyingheard, null);
		footer = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		// The footer is added before setAdapter and removed right after, because older ListView
		// versions only accept footers added later if one existed when the adapter was set; it is
		// re-added as a loading indicator while paging.
		szlistpull.addFooterView(footer);
		buyingSZListAdapter = new BuyingSZListAdapter(this, datas);
		szlistpull.setAdapter(buyingSZListAdapter);
		szlistpull.removeFooterView(footer);
		szlistpull.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Clicks are ignored while a page is loading, so positions in datas stay
					// stable.
					if (!isLoading) {
						code_edit.setText(datas.get(position).stockcode + "("
								+ datas.get(position).stockname + ")");
						price_edit.setText(datas.get(position).stockprice);
						mWdView.setCodes(datas.get(position).stockcode);
						mWdView.loadFsData(false);
						Stockname = datas.get(position).stockname;
						Stockcode = datas.get(position).stockcode;
						searchlist.setVisibility(View.GONE);
						code_edit.setVisibale(false);
						// Mode "0" later overwrites the holding's price with the current price
						// when the quote arrives.
						initPrice(datas.get(position).stockcode, false,"0");
						if (buyinglayout.getVisibility() == View.GONE) {
							buyinglayout.setVisibility(View.VISIBLE);
							buyinglayout.setAnimation(AnimationUtils
									.loadAnimation(BuyingActivity.this,
											R.anim.push_up_in2));
						}
						// Scrolls back to the top so the input layout, shown above, is in view.
						szlistpull.setSelection(0);
					}
				} catch (Exception e) {
				}
			}
		});
		szlistpull.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// When scrolling stops at the top, the input layout slides in; when it stops
				// anywhere else, it slides out, leaving more room for the list.
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (szlistpull.getFirstVisiblePosition() == 0) {
						if (buyinglayout.getVisibility() == View.GONE) {
							buyinglayout.setVisibility(View.VISIBLE);
							buyinglayout.setAnimation(AnimationUtils
									.loadAnimation(BuyingActivity.this,
											R.anim.push_up_in2));
						}
					} else {
						if (buyinglayout.getVisibility() == View.VISIBLE) {
							buyinglayout.setAnimation(AnimationUtils
									.loadAnimation(BuyingActivity.this,
											R.anim.push_up_out2));
							buyinglayout.setVisibility(View.GONE);
						}
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					// Paging is tried only when at least one full page of 20 rows is present;
					// otherwise the loading state is simply cleared.
					if(datas.size()>19){
						//判断是否滚动到底部  
						if(!isLoading&&szlistpull.getLastVisiblePosition() == (szlistpull.getCount() - 1)){
							isLoading=true;
							AsyncTask<Void, Void, ARResponse> getfiterTask = new AsyncTask<Void, Void, ARResponse>(){

								@Override
								protected ARResponse doInBackground(Void... params)
								{
									// pos is advanced before the request and decremented again on
									// an empty page or an error, so the next fling retries the
									// same page; e.g. pos goes 1 to 2 for page 2, and back to 1 if
									// that page has no rows.
									pos=pos+1;
									ARResponse response = new ARResponse();
									ARRequest arRequest = new ARRequest();
									arRequest.setParam("userid", sharedPreferences.getString("userid",AccountInfo.userId));
									arRequest.setParam("fuserid", sharedPreferences.getString("userid",AccountInfo.userId));
									arRequest.setParam("count", 20);
									arRequest.setParam("page", pos);
									response = TransactionsManager.listPosition(BuyingActivity.this,arRequest);
									return response;
								}

								@Override
								protected void onPostExecute(ARResponse result)
								{
								if (result.getErroNo() == 0) {
									// A successful response with zero rows means no more holdings;
									// a toast says so.
									if(result.getRowNum()!=0){
										while (result.next()) {
											String stock_code = result.getValue("stock_code");
											String stock_name = result.getValue("stock_name");
											String chage = result.getValue("chage");
											String change_percent = "0.00%";
											if(!result.getValue("change_percent").equals("")&&!result.getValue("change_percent").equals("null")){
												change_percent = df.format(Double.valueOf(result.getValue("change_percent")))+"%";
										}
										String stock_share = result.getValue("stock_share");
										String available_share = result.getValue("available_share");
										String cost = result.getValue("cost");
										String hqzjcj = result.getValue("hqzjcj");
										positionInfo r = new positionInfo(stock_name, stock_code, chage, change_percent, stock_share, available_share,cost,hqzjcj);
										datas.add(r);
										}
										buyingSZListAdapter.notifyDataSetChanged();
									}else{
										pos--;
										Toast.makeText(getBaseContext(), "无更多数据", Toast.LENGTH_SHORT).show();							
									}
								
								} else {
									pos--;
									creatToast(result.getErrorMsg());
								}
								refreshCompleted();
								}
							};
							getfiterTask.execute();	
							// Shows the footer as a loading indicator until refreshCompleted
							// removes it, and scrolls to the end when the list is not at the top
							// so the footer is visible.
							if (szlistpull.getFooterViewsCount() == 0) {
								isendshow=true;
								szlistpull.addFooterView(footer);
								if(szlistpull.getFirstVisiblePosition()!=0){
									szlistpull.setSelection(view.getCount());
								}
								
							} 
						}
					}else{
						refreshCompleted();						
					}
					break;
				}
				
			}
		});
		// The CListView is cleared and rebuilt with the title header and the holdings list.
		szlist.removeAllViews();
		szlist.setTitle(title);
		szlist.setListView(szlistpull);
	
		// Setting the code text here fires the code watcher while isfirst is still true, which
		// auto-selects the first matching stock.
		if (code != null && "" != code) {
			if(name==null||"" == name){
				code_edit.setText(code);
			}else{
				code_edit.setText(code + "(" + name + ")");
			}
			mWdView.setCodes(code);
			mWdView.setName(name);
			mWdView.loadFsData(false);
			code_edit.setEnabled(true);
			price_edit.setEnabled(true);
		} else {
			code_edit.setEnabled(true);
			price_edit.setEnabled(true);
		}
		buyinglayout.setVisibility(View.VISIBLE);

		// Holdings are loaded last, after the list and adapter exist for positionHandler to
		// update.
		initData();
	}

	/**
	 * Ends either kind of holdings load: removes the loading footer if it is present and allows
	 * the next page request.
	 */
	public void refreshCompleted() {
		if (szlistpull.getFooterViewsCount() > 0) {
			szlistpull.removeFooterView(footer);
		}
		isLoading = false;
	}
	
	/**
	 * Starts a full holdings reload without a progress dialog.
	 */
	private void initData() {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(), "正在加载，请稍后...", positionHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	}

	/**
	 * Only code and isp reach the task: isp "0" also fills the price box with the current price,
	 * and "1" refreshes just the limits and the buyable quantity.
	 */
	private void initPrice(String code,boolean flag,String isp) {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(), "正在加载，请稍后...",
				priceHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute(code,isp);
	}

	private void findView() {
		buyinglayout = (RelativeLayout) findViewById(R.id.buyinglayout);
		mWdView = (WdView) findViewById(R.id.wd_View);
		mWdView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(String price, String value) {
				// "--" marks an empty chart level; tapping such a level leaves the price
				// unchanged.
				if (!price.equals("--") && !value.equals("--")) {
					price_edit.setText(price);
				}
			}
		});
		mWdView.setOnLoadFinished(new OnLoadFinished() {

			@Override
			public void onLoadFinished(String arg0, String arg1) {

			}
		});
		kmltxt = (TextView) findViewById(R.id.kmltxt);
		zt_value = (TextView) findViewById(R.id.zt_value);
		dt_value = (TextView) findViewById(R.id.dt_value);
		kmltxt.setOnClickListener(this);
		zt_value.setOnClickListener(this);
		dt_value.setOnClickListener(this);
		zt_value = (TextView) findViewById(R.id.zt_value);
		dt_value = (TextView) findViewById(R.id.dt_value);
		szlist = (CListView) findViewById(R.id.szlist);
		code_edit = (InputEditTextView) findViewById(R.id.code_edit);
		// With flag "jy" the screen sits two levels down under NewHostActivity; otherwise its
		// direct parent is TransactionsHostActivity. Each input box is attached to the host's
		// input layout, and a different hosting makes these casts throw.
		if (flag.equals("jy")) {
			code_edit.setParentView(((NewHostActivity) getParent().getParent())
					.getInputlayout());
		} else {
			code_edit.setParentView(((TransactionsHostActivity) getParent())
					.getInputlayout());
		}
		code_edit.setHintString("请输入股票代码");
		price_edit = (InputEditTextView) findViewById(R.id.price_edit);
		if (flag.equals("jy")) {
			price_edit
					.setParentView(((NewHostActivity) getParent().getParent())
							.getInputlayout());
		} else {
			price_edit.setParentView(((TransactionsHostActivity) getParent())
					.getInputlayout());
		}
		price_edit.setHintString("请输入价格");
		count_edit = (InputEditTextView) findViewById(R.id.count_edit);
		if (flag.equals("jy")) {
			count_edit
					.setParentView(((NewHostActivity) getParent().getParent())
							.getInputlayout());
		} else {
			count_edit.setParentView(((TransactionsHostActivity) getParent())
					.getInputlayout());
		}
		count_edit.setHintString("买入量");
		btnBuying = (Button) findViewById(R.id.btnBuying);
		searchlist = (ListView) findViewById(R.id.searchlist);
		SimulationAplication appState = ((SimulationAplication) getApplicationContext());
		// Reuses the stock list the application already holds, so typing can filter without a
		// download.
		oldresponse = appState.getResponse();

	}

	/**
	 * 初始化事件
	 */
	private void initEvents() {
		// The checks run in order and stop at the first failure: code, price present, price
		// format, price above 0, price within the limits, quantity present, then a selected
		// six-digit stock code.
		btnBuying.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(code_edit.getText().toString())) {
					creatToast("股票代码不能为空!");
				} else if (TextUtils
						.isEmpty(price_edit.getText().toString())) {
					creatToast("股票价格不能为空!");
				} else if (!RegexUtil.checkFloat2(price_edit.getText().toString())
						&& !RegexUtil.checkIsDigital(price_edit.getText().toString())) {
					creatToast("股票价格错误!");
				} else if (Double.valueOf(price_edit.getText().toString())<=0) {
					creatToast("买入价格必须大于0!");
				} else if (!zt_value.getText().toString().equals("--")
						&& !dt_value.getText().toString().equals("--")
						&& (Double.valueOf(price_edit.getText().toString()) > Double.valueOf(zt_value.getText()
								.toString()) || Double.valueOf(price_edit.getText()
										.toString()) < Double.valueOf(dt_value.getText()
										.toString()))) {
					creatToast("买入价格只能在" + dt_value.getText() + "与"
							+ zt_value.getText() + "之间,请重新输入!");
				} else if (TextUtils.isEmpty(count_edit.getText().toString())) {
					creatToast("股票数量不能为空!");
				} else if (Stockcode.length() == 6
						&& RegexUtil.checkIsDigital(Stockcode)) {
					if (!RegexUtil.checkIsDigital(count_edit.getText().toString())) {
						creatToast("买入量输入错误!");
					} else if (count_edit.getText().toString().length() < 10)
					{
						// When the buyable quantity is unknown (empty or "--"), the quantity is
						// not checked against it.
						if (kmltxt.getText().toString().equals("")
								|| kmltxt.getText().toString().equals("--")) {

						} else {
							if (Long.valueOf(count_edit.getText().toString()) > Long
									.valueOf(kmltxt.getText().toString())) {
								creatToast("买入量超出范围!");
								return;
							}
						}
						if(RegexUtil.checkFloat2(price_edit.getText().toString())||RegexUtil.checkIsDigital(price_edit.getText().toString())){
							
						}else{
							creatToast("股票价格错误!");
							return;
						}
						// The order details go to the confirmation dialog activity under request
						// code 10, which onActivityResult matches when the dialog returns.
						String stockno = Stockcode;
						Bundle bundle = new Bundle();
						bundle.putString("where", "conditionList");
						String value = "1.账户：" + AccountInfo.nick + "\n2.代码："
								+ stockno + "\n3.名称：" + Stockname + "\n4.价格："
								+ price_edit.getText().toString() + "\n5.数量："
								+ count_edit.getText().toString();
						bundle.putInt("which", 1);
						bundle.putString("wcode", stockno);
						bundle.putString("wtnum", "1");
						bundle.putString("wtprice", price_edit.getText().toString());
						bundle.putString("wtcount", count_edit.getText().toString());
						bundle.putString("title", "委托买入确认");
						bundle.putString("content", value);
						bundle.putString("notice", "您是否确认以上委托?");
						bundle.putString("type", "1");
						ActivityUtil.startActivityForResult(BuyingActivity.this,
								"hcdl.Stock.SimulationStock.view.CJDialogActivity",
								false, bundle, 10);
					} else {
						creatToast("买入量超出范围!");
					}
				} else {
					creatToast("股票代码错误!");
				}
			}
		});

		code_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clearing the code box also clears the price.
				if (s.toString().length() > 0) {
					// With a cached stock list the filtering happens here at once; otherwise the
					// list is downloaded and allStockHandler filters it on arrival.
					if (oldresponse != null && oldresponse.getRowNum() != 0) {
						try {
							// On first entry the filter uses the passed-in code rather than the
							// box text, hides the list and selects stocks.get(0); with no match,
							// get(0) throws and the catch below absorbs it.
							if (isfirst
									&& code != null
									&& "" != code) {
								getNewData(oldresponse, code);
							} else {
								getNewData(oldresponse, s.toString());
							}

							stocks = tmpstocks;
							searchStockListAdapter = new SearchStockListAdapter(
									BuyingActivity.this, stocks, mHandler, s
											.toString());
							searchlist.setAdapter(searchStockListAdapter);
							if (isfirst
									&& code != null
									&& "" != code) {
								searchlist.setVisibility(View.GONE);								
								AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(), "", priceHandler);
								sdif.setShow(false);
								sdif.setCancelable(true);
								sdif.execute(stocks.get(0).stock_code,"0");
								Stockname = stocks.get(0).stock_name;
								Stockcode = stocks.get(0).stock_code;
								mWdView.setCodes(stocks.get(0).stock_code);
								mWdView.setName(stocks.get(0).stock_name);
								mWdView.loadFsData(false);
								code_edit.setVisibale(false);
							} else {
								searchlist.setVisibility(View.VISIBLE);
							}
							
							if (s == null
									|| s.toString().equals("")) {
								searchlist.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						AsyncDownloadInfo adli = new AsyncDownloadInfo(
								getParent(), "", allStockHandler);
						adli.setShow(false);
						adli.execute();
					}
				} else {
					price_edit.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Any price edit re-requests the quote in mode "1", so the limits and buyable quantity
		// follow the new price without the price box being overwritten.
		price_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(Stockcode)) {
					initPrice(Stockcode, false,"1");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 处理委托确认界面的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from request 10 with status "0" triggers the refresh; super is called
		// only for RESULT_OK.
		if (resultCode == RESULT_OK) {
			if (requestCode == 10) {
				if (data != null) {
					if (data.getStringExtra("status").equals("0")) {// 状态为0时刷新持仓及价格信息
						AsyncDownloadInfo sdif = new AsyncDownloadInfo(
								getParent(), "正在加载，请稍后...", positionHandler);
						sdif.setShow(false);
						sdif.setCancelable(true);
						sdif.execute();
						count_edit.setText("");
						if (!TextUtils.isEmpty(Stockcode)) {
							initPrice(Stockcode, false,"1");
						}
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 刷新持仓列表、清空买入量并刷新价格信息
	public void buyrefresh() {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(), "正在加载，请稍后...",
				positionHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
		count_edit.setText("");
		if (!TextUtils.isEmpty(Stockcode)) {
			initPrice(Stockcode, false,"1");
		}
	}

	/**
	 * Fills tmpstocks with every row whose code, pinyin (case-insensitive) or trimmed name
	 * contains the input; each row is added at most once. For example, input "ab" matches pinyin
	 * "ABCD", and an empty input matches every row.
	 */
	public void getNewData(ARResponse response, String inputInfo) { // 模糊匹配内容
		tmpstocks.clear();
		for (int i = 0; i < response.getRowNum(); i++) { // 循环遍历查找
			// step moves the response cursor to row i before getValue reads it.
			response.step(i);
			String stock_code = response.getValue("stock_code");
			String stock_name = response.getValue("stock_name");
			String market = response.getValue("market");
			String pinyin = response.getValue("pinyin");
			String isfoucs = "0";
			StockInfo s = new StockInfo(stock_code, stock_name, market, pinyin,
					isfoucs);
			if (s.stock_code.contains(inputInfo)) { // 匹配code字符串
				tmpstocks.add(s);
			} else if (s.pinyin.toLowerCase().contains(inputInfo.toLowerCase())) { // 匹配pinyin
				tmpstocks.add(s);
			} else if (s.stock_name.trim().contains(inputInfo)) { // 匹配name字符串
				tmpstocks.add(s);
			}
		}
	}

	/**
	 * Tapping the limit-down or limit-up price copies it into the price box, and tapping the
	 * buyable quantity copies it into the quantity box; "--" placeholders are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dt_value:
			if (!dt_value.getText().toString().equals("--")) {
				price_edit.setText(dt_value.getText().toString());
			}
			break;
		case R.id.zt_value:
			if (!zt_value.getText().toString().equals("--")) {
				price_edit.setText(zt_value.getText().toString());
			}
			break;
		case R.id.kmltxt:
			if (!kmltxt.getText().toString().equals("--")) {
				count_edit.setText(kmltxt.getText().toString());
			}
			break;
		default:
			break;
		}

	}

	public void creatToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * True while any of the three input boxes has its input open.
	 */
	public boolean getInputStatus() {
		if (code_edit.getVisibale() || price_edit.getVisibale()
				|| count_edit.getVisibale()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Closes only one open input per call, checking code, then price, then quantity.
	 */
	public void setInputStatus() {
		if (code_edit.getVisibale()) {
			code_edit.setVisibale(false);
		} else if (price_edit.getVisibale()) {
			price_edit.setVisibale(false);
		} else if (count_edit.getVisibale()) {
			count_edit.setVisibale(false);
		}
	}

	/**
	 * Back first closes an open input and consumes the key; with none open, the screen finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (getInputStatus()) {
			setInputStatus();
			return true;
		} else {
			finish();
		}
		return false;
	}
	@Override
	protected void onDestroy() {
		// Passes the destroy on to the child activities held by the local activity manager before
		// this activity is destroyed.
		getLocalActivityManager().dispatchDestroy(isFinishing());
		super.onDestroy();
		Log.e("BuyingActivity", "==================>BuyingActivity  onDestroy");
	}
	@Override
	protected void onStart() {
		super.onStart();
		// After the first start, later code edits filter by the typed text and no longer
		// auto-select.
		isfirst=false;
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		isfirst=false;
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);// 统计时长
		MobileAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	// 刷新持仓列表
	public void invisibleOnScreen() {
		Log.e("buyhost", "buyhost - invisibleOnScreen");

		AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(), "正在加载，请稍后...",
				positionHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	}
	/**
	 * Reloads the chart and the holdings, and re-quotes in mode "1" when both the code box and the
	 * selected stock code are non-empty.
	 */
	public void invisibleOnScreen2() {
		mWdView.loadFsData(false);

		AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(), "正在加载，请稍后...",
				positionHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
		
		if (!TextUtils.isEmpty(code_edit.getText().toString()) && !Stockcode.equals("")) {
			initPrice(Stockcode, false,"1");
		}
	}
}
