/*
 * Runs the buy-order screen of a simulated stock account: a list of the user's positions, a quote
 * panel (WdView) and a form for code, price and quantity. Choosing a stock fills Stockcode and
 * Stockname and starts a price request through priceHandler. Its result fills the kmltxt, zt_value
 * and dt_value views, and can fill the price field. The buy button checks the form and opens a
 * confirmation dialog activity with request code 10; a reply with status "0" reloads the positions
 * and the price info. onResume reloads the positions and starts a timer that reloads the quote
 * panel, and onPause and onDestroy stop it.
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
import hcdl.Stock.SimulationStock.log.CJLog;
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
 * Serves as the view click listener for kmltxt, zt_value and dt_value, so tapping one of them
 * copies its text into the matching input field.
 */
public class TransBuyingActivity extends TopTitleActivity implements
		android.view.View.OnClickListener {
	/**
	 * The application object caches the all-stock response, so the stock search can reuse it
	 * across screens instead of downloading it again on each keystroke.
	 */
	private SimulationAplication appState;
private View title; 
	private Button btnBuying; 
	/**
	 * These are filled from the price response; the text "--" means no value, and the validation
	 * and click code skip a view showing it.
	 */
	private TextView kmltxt, zt_value, dt_value;
	private RelativeLayout buyinglayout;  

	/**
	 * Loading footer shown while another page of positions is fetched; refreshCompleted removes
	 * it.
	 */
	private View footer;
	private WdView mWdView;
	private CListView szlist;
	private ListView szlistpull;
	
	private InputEditTextView code_edit;
	private InputEditTextView price_edit;
	private InputEditTextView count_edit; 
	/**
	 * The stock actually chosen from a list or from the intent; the buy validation checks
	 * Stockcode, not the typed text, and needs it to be six digits.
	 */
	private String Stockname="";
	private String Stockcode="";  
	private SharedPreferences sharedPreferences; 
	private String code;
	private String name;
	/**
	 * flag selects which host activity provides the input layout ("jy" or not); name is taken from
	 * the intent only when flag is "info".
	 */
	private String flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buying);
		// AccountInfo.pagecount is static state shared with other screens; onResume sets it again
		// to "10".
		AccountInfo.pagecount="46";
		CJLog.e("===============>AccountInfo.pagecount = "+AccountInfo.pagecount);
		Intent intent=getIntent();
		code=intent.getStringExtra("code");
        flag=intent.getStringExtra("flag");
        // For any other flag, name stays null and the code field shows the bare code.
        if(flag.equals("info"))
		name=intent.getStringExtra("name");
        System.out.println("=============>code name: "+code);
		SimulationAplication app = (SimulationAplication) getApplication();
		sharedPreferences = getSharedPreferences(app.sharedPrefName,
				app.sharedPrefMode);
		// Both settings are stored as strings; missing entries default to a 3000 ms refresh and
		// auto refresh on.
		autoRequestTime=Integer.valueOf(sharedPreferences.getString("refreshtime", "3000"));
	    autoinfo=Boolean.valueOf(sharedPreferences.getString("autoinfo", "true"));
		// findView reads flag and must run before initEvents, which attaches listeners to the
		// views it finds.
		findView();
		initEvents();

		szlistpull = new ListView(this);
		Drawable dr = this.getResources().getDrawable(R.drawable.list_divider);
		szlistpull.setDivider(dr);
		szlistpull.setBackgroundResource(R.drawable.defaultbgd);// 背景图片
		Drawable drs = this.getResources().getDrawable(R.drawable.none);
		szlistpull.setSelector(drs);
		szlistpull.setCacheColorHint(0);
		szlistpull.setVerticalScrollBarEnabled(false);
		title = LayoutInflater.from(this).inflate(R.layout.buyingheard, null);
		footer = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		// The footer is added before setAdapter and removed right after, so that ListView wraps
		// the adapter in a form that still accepts footers later; older platform versions refuse
		// addFooterView after setAdapter otherwise.
		szlistpull.addFooterView(footer);
		buyingSZListAdapter = new BuyingSZListAdapter(this, datas);
		szlistpull.setAdapter(buyingSZListAdapter);
		szlistpull.removeFooterView(footer); 

		szlistpull.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                try {
				// Taps are ignored while a page is loading, because datas may still be growing
				// under the list.
				if(!isLoading) {
				code_edit.setText(datas.get(position).stockcode
						+ "(" + datas.get(position).stockname + ")");
				// Fills quantity and price from the tapped position, then requests price info with
				// "0", which lets the current price from the response overwrite the price field.
				count_edit.setText(datas.get(position).stocksharea);
				
				price_edit.setText(datas.get(position).stockprice);
				mWdView.setCodes(datas.get(position).stockcode);
				mWdView.loadFsData(false);
				Stockname = datas.get(position).stockname;
				Stockcode = datas.get(position).stockcode;

				searchlist.setVisibility(View.GONE); 
				code_edit.setVisibale(false);
				initPrice(datas.get(position).stockcode, false, "0");
				if (buyinglayout.getVisibility()==View.GONE)
				{
					buyinglayout.setVisibility(View.VISIBLE);
					buyinglayout.setAnimation(AnimationUtils.loadAnimation(
							TransBuyingActivity.this, R.anim.push_up_in2));
				}
				// Scrolls back to the top so the form shown above stays in view.
				szlistpull.setSelection(0);
				}
		   	} catch (Exception e) {

			}

			}
		});

		szlistpull.setOnScrollListener(new AbsListView.OnScrollListener() {
			

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops at the top row the form slides in; when it stops further
				// down the form slides out to give the list more room.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                     if(szlistpull.getFirstVisiblePosition()==0)
                     {
                    	 if (buyinglayout.getVisibility()==View.GONE)
                    	 {
                    		 buyinglayout.setVisibility(View.VISIBLE);
 							buyinglayout.setAnimation(AnimationUtils.loadAnimation(
 									TransBuyingActivity.this, R.anim.push_up_in2));
                    	 }
                     }
                     else {
                    	 
                    	 if (buyinglayout.getVisibility()==View.VISIBLE)
                    	 { buyinglayout.setAnimation(AnimationUtils.loadAnimation(
 									TransBuyingActivity.this, R.anim.push_up_out2));
                    	 buyinglayout.setVisibility(View.GONE);}
                     }
					break;

				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					// Paging only starts once at least 20 rows are loaded, matching the page size
					// of 20, and only when the last row is visible.
					if (datas.size() > 19) { 
					if (!isLoading
							&& (szlistpull.getLastVisiblePosition() == szlistpull
									.getCount() - 1)) {

						isLoading = true;
						new AsyncTask<Void, Void, ARResponse>() {

							@Override
							protected ARResponse doInBackground(Void... params) {

							    // pos counts loaded pages; it is raised before the request and
							    // lowered again on an empty page or an error, so the next fling
							    // asks for the same page. Example: pos 1 requests page 2; if it
							    // returns no rows, pos goes back to 1.
							    pos=pos+1;
								ARResponse response = new ARResponse();
								ARRequest request = new ARRequest();
								request.setParam("userid", sharedPreferences
										.getString("userid", AccountInfo.userId));
								request.setParam("fuserid", sharedPreferences
										.getString("userid", AccountInfo.userId));
								request.setParam("count", 20);
								request.setParam("page", pos);
								response = TransactionsManager.listPosition(
										TransBuyingActivity.this, request);
								return response;

							}

							@Override
							protected void onPostExecute(ARResponse response) {

								if (response.getErroNo() == 0) {
									if(response.getRowNum()!=0)
									{
									while (response.next()) {
										String stock_code = response
												.getValue("stock_code");
										String stock_name = response
												.getValue("stock_name");
										String chage = response.getValue("chage");
										// A missing or "null" percentage shows as "0.00%";
										// otherwise it is formatted to two decimals, e.g. "1.5"
										// becomes "1.50%".
										String change_percent = "0.00%";
										if (!response.getValue("change_percent")
												.equals("")
												&& !response
														.getValue("change_percent")
														.equals("null")) {
											change_percent = df.format(Double
													.valueOf(response
															.getValue("change_percent")))
													+ "%";
										}
										String stock_share = response
												.getValue("stock_share");
										String available_share = response
												.getValue("available_share");
										String cost = response.getValue("cost");
										String hqzjcj = response
												.getValue("hqzjcj");
										positionInfo r = new positionInfo(
												stock_name, stock_code, chage,
												change_percent, stock_share,
												available_share,cost,hqzjcj);
										datas.add(r);
									}
									buyingSZListAdapter.notifyDataSetChanged();
									}
									else
									{
										pos=pos-1;
										Toast.makeText(getBaseContext(), "无更多数据",
												Toast.LENGTH_SHORT).show(); 
									}
								} else {
									pos=pos-1;
									creatToast(response.getErrorMsg());
								}
								// Runs on every outcome so the footer goes away and isLoading is
								// cleared.
								refreshCompleted();
							}

						}.execute();

						// The footer is added after the task starts, and the list jumps to the end
						// so the footer is visible unless the list is at the top.
						if (szlistpull.getFooterViewsCount() == 0) {
							szlistpull.addFooterView(footer);
							if (szlistpull.getFirstVisiblePosition()!=0)
							szlistpull.setSelection(view.getCount());
						}

					}
					}
					else {
						refreshCompleted();
					}
					break;
				}

			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

		});

		// Puts the header view and the positions list into the custom container.
		szlist.removeAllViews();
		szlist.setTitle(title);
		szlist.setListView(szlistpull);
		  // Shows the intent's code, with its name when one was given, and loads the quote panel
		  // for it; setText also fires the code field's watcher, which at this point takes its
		  // isfirst path.
		  if(code!=null&&""!=code)
		  { 
			  if(name!=null&&""!=name)
			  {
				code_edit.setText(code+"("+name+")");}
			  else
			  code_edit.setText(code);
				mWdView.setCodes(code);
				mWdView.setName(name);
				mWdView.loadFsData(false);
				code_edit.setEnabled(true);
				price_edit.setEnabled(true);
		  }
		  else
		  {  
			  code_edit.setEnabled(true);
				price_edit.setEnabled(true);
		  }
		  buyinglayout.setVisibility(View.VISIBLE); 
	}  
	
	/**
	 * Lets the host point this screen at another stock without recreating it. isfirst is set to
	 * true again before setText, so the code watcher picks the stock by this code, and the
	 * positions are then reloaded.
	 */
	public void onReload(String code,String name,String flag)
	{  
		this.code=code;
		this.flag=flag;
		if(flag.equals("info"))
		this.name=name; 
		isfirst=true;
		 if(code!=null&&""!=code)
		  { 
			 if(name!=null&&""!=name)
			 {
			  code_edit.setText(code+"("+name+")");}
			 else
			 code_edit.setText(code);
				mWdView.setCodes(code);
				mWdView.setName(name);
				mWdView.loadFsData(false);
				code_edit.setEnabled(true);
				price_edit.setEnabled(true);
		  }
		  else
		  {
			  code_edit.setEnabled(true);
				price_edit.setEnabled(true);
		  }
		  buyinglayout.setVisibility(View.VISIBLE); 
		  
		  initData();
	} 

	/**
	 * Every page fetch and every full positions reload ends here.
	 */
	public void refreshCompleted() { 
		if (szlistpull.getFooterViewsCount() > 0) {
			szlistpull.removeFooterView(footer); 
		}
		isLoading = false;
	}

	/**
	 * Reloads the positions quietly (no progress dialog) through positionHandler.
	 */
	private void initData() { 
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...",
				positionHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	} 

	/**
	 * isp is passed to priceHandler as its second parameter: "0" lets the response's current price
	 * replace the price field, and "1" keeps what the user entered.
	 */
	private void initPrice(String code, boolean isshowD, String isp) { 
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...",
				priceHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute(code, isp);
	} 
	/**
	 * A reload asks for pos*20 rows as page 1, so it keeps every page already loaded; e.g. pos 3
	 * requests 60 rows.
	 */
	private int pos=1;

	private void findView() {
		 buyinglayout=(RelativeLayout) findViewById(R.id.buyinglayout);
		mWdView = (WdView) findViewById(R.id.wd_View);
		// Taps on the quote panel copy the tapped value into the price field unless the value or
		// its flag is "--".
		mWdView.setOnItemClickListener(new OnItemClickListener() { 
			@Override
			public void onItemClick(String value, String flag) {
				if(!value.equals("--")&&!flag.equals("--"))
				price_edit.setText(value);
				;
			}
		});
		// The load-finished callback does nothing here.
		mWdView.setOnLoadFinished(new OnLoadFinished() {
			@Override
			public void onLoadFinished(String value, String fivekml) {
             
				
				
            	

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
         // With flag "jy" this activity sits two levels down under a NewHostActivity, otherwise
         // directly under a TransactionsHostActivity; the casts fail if it is hosted any other
         // way.
         if(flag.equals("jy"))
		  code_edit.setParentView(((NewHostActivity)getParent().getParent()).getInputlayout());
         else
			  code_edit.setParentView(((TransactionsHostActivity)getParent()).getInputlayout());
		code_edit.setHintString("请输入股票代码");
		price_edit = (InputEditTextView) findViewById(R.id.price_edit);
		  if(flag.equals("jy"))
		  price_edit.setParentView(((NewHostActivity)getParent().getParent()).getInputlayout());
		  else
			  price_edit.setParentView(((TransactionsHostActivity)getParent()).getInputlayout());
		price_edit.setHintString("请输入价格");
		count_edit = (InputEditTextView) findViewById(R.id.count_edit);
		  if(flag.equals("jy"))
		  count_edit.setParentView(((NewHostActivity)getParent().getParent()).getInputlayout());
		  else
			  count_edit.setParentView(((TransactionsHostActivity)getParent()).getInputlayout());
		count_edit.setHintString("买入量");
		btnBuying = (Button) findViewById(R.id.btnBuying); 
		searchlist = (ListView) findViewById(R.id.searchlist); 
		appState = ((SimulationAplication) getApplicationContext());
	}

	private void initEvents() {

		btnBuying.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				// The checks run in order and the first failure is toasted. The price format is
				// checked before the price is parsed.
				if (TextUtils.isEmpty(code_edit.getText().toString())) {
					creatToast("股票代码不能为空!");
				} else if (TextUtils.isEmpty(price_edit.getText().toString())) {
					creatToast("股票价格不能为空!");
				} else if (!RegexUtil.checkFloat2(price_edit.getText()
						.toString())
						&& !RegexUtil.checkIsDigital(price_edit.getText()
								.toString())) {
					creatToast("股票价格错误!");
				} else if (Double.valueOf(price_edit.getText().toString()) <= 0) {
					creatToast("买入价格必须大于0!");
				} else if (!zt_value.getText().toString().equals("--")
						&& !dt_value.getText().toString().equals("--")
						&& (Double.valueOf(price_edit.getText().toString()) > Double
								.valueOf(zt_value.getText().toString()) || Double
								.valueOf(price_edit.getText().toString()) < Double
								.valueOf(dt_value.getText().toString()))) {
					creatToast("买入价格只能在" + dt_value.getText().toString() + "与"
							+ zt_value.getText().toString() + "之间,请重新输入!");
				} else if (TextUtils.isEmpty(count_edit.getText().toString())) {
					creatToast("股票数量不能为空!");
				} else if (Stockcode
						.length() != 6
						|| !RegexUtil.checkIsDigital(Stockcode)) {
					creatToast("股票代码错误!");
				} else if (!RegexUtil.checkIsDigital(count_edit.getText()
						.toString())) {
					creatToast("买入量输入错误!");
				} else if (count_edit.getText().toString().length() >= 10) {
					creatToast("买入量超出范围!");
				} else if (!kmltxt.getText().toString().equals("")
						&& !kmltxt.getText().toString().equals("--")
						&& Long.valueOf(count_edit.getText().toString()) > Long
								.valueOf(kmltxt.getText().toString())) {
					creatToast("买入量超出范围!");
				} else if (!RegexUtil.checkFloat2(price_edit.getText()
						.toString())
						&& !RegexUtil.checkIsDigital(price_edit.getText()
								.toString())) {
					creatToast("股票价格错误!");
				} else {
					String stockno = Stockcode;

					// These extras drive the confirmation dialog; the same request code 10 is
					// matched in onActivityResult.
					Bundle data = new Bundle();
					data.putString("where", "conditionList");
					String value = "1.账户：" + AccountInfo.nick + "\n"
							+ "2.代码：" + stockno + "\n" + "3.名称："
							+ Stockname + "\n" + "4.价格："
							+ price_edit.getText().toString() + "\n"
							+ "5.数量：" + count_edit.getText().toString();
					data.putInt("which", 1);
					data.putString("wcode", stockno);
					data.putString("wtnum", "1");
					data.putString("wtprice", price_edit.getText().toString());
					data.putString("wtcount", count_edit.getText().toString());
					data.putString("title", "委托买入确认");
					data.putString("content", value);
					data.putString("notice", "您是否确认以上委托?");
					data.putString("type", "1");
					ActivityUtil
							.startActivityForResult(
									TransBuyingActivity.this,
									"hcdl.Stock.SimulationStock.view.CJDialogActivity",
									false, data, 10);
               
				}
			}
		});

		code_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			} 
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Non-empty text is matched against the cached all-stock list; without a usable
				// cache the list is downloaded and allStockHandler does the matching. Clearing the
				// field also clears the price.
				if (s.toString().length() > 0) {
					if (appState.getResponse() != null && appState.getResponse().getRowNum() != 0) {
						try {
							// On the first text after creation or onReload, the search uses the
							// intent code instead of the typed text.
							if(isfirst&& code !=null&&""!=code )
							{stocks = getNewData(appState.getResponse(),code);}
							else
								stocks = getNewData(appState.getResponse(),
										s.toString());
						
							
							searchStockListAdapter = new SearchStockListAdapter(
									TransBuyingActivity.this, stocks, mHandler,
									s.toString());
							searchlist.setAdapter(searchStockListAdapter); 
							// In that first pass the first match is taken at once: it becomes the
							// chosen stock, price info is requested with "0" and the quote panel
							// loads. With no match, get(0) throws and the catch below only prints
							// the trace.
							if(isfirst&& code !=null&&""!=code )
							{
								searchlist.setVisibility(View.GONE);
								AsyncDownloadInfo sdif = new AsyncDownloadInfo(
										TransBuyingActivity.this, "",
										priceHandler);
								sdif.setShow(false);
								sdif.setCancelable(true);
								sdif.execute(stocks.get(0).stock_code,"0");
								Stockname=stocks.get(0).stock_name;
						        Stockcode=stocks.get(0).stock_code;
								mWdView.setCodes(stocks.get(0).stock_code);
								mWdView.setName(stocks.get(0).stock_name);
								mWdView.loadFsData(false); 
								code_edit.setVisibale(false);
							}
							else
							{searchlist.setVisibility(View.VISIBLE);}
							
							if(s==null||s.toString().equals(""))
								searchlist.setVisibility(View.GONE);
						
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						AsyncDownloadInfo adli = new AsyncDownloadInfo(
								TransBuyingActivity.this, "",
								allStockHandler);
						adli.setShow(false);
						adli.execute();
					}
                    }
                    else {

                    	price_edit.setText("");
                    	}

				}

		});
		
		price_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Any change to the price re-requests price info with "1", so the limits and
				// kmltxt follow the new price while the user's entry stays.
				if(!TextUtils.isEmpty(Stockcode))
				{
				initPrice(Stockcode, false,"1");}

			}

		});
		
	}

	private BuyingSZListAdapter buyingSZListAdapter;
 
	private ListView searchlist;
	private SearchStockListAdapter searchStockListAdapter;


	 protected void onActivityResult(int requestCode, int resultCode, Intent data)
	 { 
	 
	 // A dialog reply with status "0" reloads the positions, clears the quantity and refreshes
	 // price info without touching the price.
	 if (resultCode == RESULT_OK) {
	 
	 if (requestCode == 10) {
	 if (data!= null) {
		 if (data.getStringExtra("status").equals("0"))
		 {
			 AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...",
						positionHandler);
				sdif.setShow(false);
				sdif.setCancelable(true);
				sdif.execute();
			
				count_edit.setText("");
				
				 if(!TextUtils.isEmpty(Stockcode))
					{
					initPrice(Stockcode, false,"1");}
		                         }
	 
	 
	 }
	 }
	 // Runs for every result, including those not handled above.
	 super.onActivityResult(requestCode, resultCode, data);
	 }
     }
	
	private List<StockInfo> stocks = new ArrayList<StockInfo>();

	/**
	 * Receives the stock picked from the search list (what 0, obj a StockInfo) and makes it the
	 * chosen stock, as a position tap does.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: { 
				StockInfo s = (StockInfo) msg.obj;
				code_edit.setText(s.stock_code + "(" + s.stock_name + ")");
				mWdView.setCodes(s.stock_code);
				mWdView.setName(s.stock_name);
				mWdView.loadFsData(false);
				Stockname = s.stock_name;
				Stockcode = s.stock_code;
				searchlist.setVisibility(View.GONE);
				code_edit.setVisibale(false);
				initPrice(s.stock_code, false,"0");
				break;
			} 
			}

		};
	};

	/**
	 * Downloads the full stock list when no cached copy exists, then runs the same matching as the
	 * code watcher on the current text.
	 */
	private DownloadHandler<ARResponse> allStockHandler = new DownloadHandler<ARResponse>() {

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse response = new ARResponse();
			ARRequest request = new ARRequest();
			request.setParam("time", "20130605");
			return MyStockManager.getAllStock(TransBuyingActivity.this, request);
		}

		@Override
		public void handlerResult(ARResponse responseAllStock) {

			if (responseAllStock.getErroNo() == 0) {
				if (responseAllStock.getRowNum() > 0) {
					// Only a non-empty response replaces the cache; with zero rows the previous
					// cache is still searched.
					appState.setResponse(responseAllStock);
				}
				try {
					stocks = getNewData(appState.getResponse(), code_edit
							.getText().toString());
					searchStockListAdapter = new SearchStockListAdapter(
							TransBuyingActivity.this, stocks, mHandler, code_edit
									.getText().toString());

					searchlist.setAdapter(searchStockListAdapter);
					searchlist.setVisibility(View.VISIBLE); 
			        // The suggestions stay hidden when nothing matches or the field is empty.
			        if(searchlist.getCount()<1)
			        	searchlist.setVisibility(View.GONE);
			        if(code_edit.getText().toString()==null||code_edit.getText().toString().toString().equals(""))
			        	searchlist.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(TransBuyingActivity.this,
						responseAllStock.getErrorMsg(), Toast.LENGTH_SHORT)
						.show();
				// A failed download closes this screen after the toast.
				finish();
			}

		}
	};

	private List<positionInfo> datas = new ArrayList<positionInfo>();
	private DecimalFormat df = new DecimalFormat("0.00");

	/**
	 * Rebuilds datas from scratch on every load, so a reload after paging holds exactly the rows
	 * returned.
	 */
	private DownloadHandler<ARResponse> positionHandler = new DownloadHandler<ARResponse>() {

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse response = new ARResponse();
			ARRequest request = new ARRequest();
			request.setParam("userid", sharedPreferences.getString("userid",AccountInfo.userId));
			request.setParam("fuserid", sharedPreferences.getString("userid",
					AccountInfo.userId));
			request.setParam("count", pos*20);
			request.setParam("page", 1);
			return TransactionsManager.listPosition(TransBuyingActivity.this,
					request);
		}

		@Override
		public void handlerResult(ARResponse response) {
           
			  if (response.getErroNo() == 0) 
		        {
					datas.clear();
					while (response.next()) {
						String stock_code = response.getValue("stock_code");
						String stock_name = response.getValue("stock_name");
						String chage = response.getValue("chage");
						String change_percent = "0.00%";
						if (!response.getValue("change_percent").equals("")
								&& !response.getValue("change_percent").equals(
										"null")) {
							change_percent = df.format(Double.valueOf(response
									.getValue("change_percent"))) + "%";
						}
						String stock_share = response.getValue("stock_share");
						String available_share = response
								.getValue("available_share");
						String cost = response.getValue("cost");
						String hqzjcj = response.getValue("hqzjcj");
						positionInfo r = new positionInfo(
								stock_name,
								stock_code,
								chage,
								change_percent,
								stock_share,
								available_share,cost,hqzjcj);
						datas.add(r);
					}
					buyingSZListAdapter.notifyDataSetChanged(); 
		        }
				  else {
					  creatToast(response.getErrorMsg());
				  }
				  refreshCompleted();
		}
		   
	};

	private DownloadHandler<ayncTaskModel> priceHandler = new DownloadHandler<ayncTaskModel>() {

		@Override
		public ayncTaskModel doInBackground(String... params) {
 		 // params come from initPrice: the stock code first, then the isp flag.
 		 String code=params[0];
 		String isp=params[1];
			ARResponse response = new ARResponse();
			ARRequest request = new ARRequest();
			request.setParam("userid", sharedPreferences.getString("userid",AccountInfo.userId));
			request.setParam("code", code);
			request.setParam("direction", 1);
			// An empty price field is sent as 0.
			if(price_edit.getText().toString().equals(""))
			request.setParam("price", 0);
			else
			request.setParam("price", price_edit.getText().toString());
			ARResponse responseprice = TransactionsManager.getStockPrice(TransBuyingActivity.this, request); 
			ayncTaskModel aynctaskmodel= new ayncTaskModel(responseprice,isp,"", "");
			return aynctaskmodel;
		}

		@Override
		public void handlerResult(ayncTaskModel result) { 
			 
			if (result.getResponse().getErroNo() == 0) {
				// Only the first row of the response is read.
				if (result.getResponse().next())
				     {
			          String zt_price = result.getResponse().getValue("zt_price");
			          String dt_price = result.getResponse().getValue("dt_price");
			          String cur_price = result.getResponse().getValue("cur_price");
			          String stock_share = result.getResponse().getValue("stock_share");
			          kmltxt.setText(stock_share); 
			          zt_value.setText(zt_price);
			          dt_value.setText(dt_price);
			          // getPamar01 carries the isp value given to the request, so only a "0"
			          // request overwrites the price field.
			          if(result.getPamar01().equals("0"))
			          price_edit.setText(cur_price);
				     }
			} else {
				creatToast(result.getResponse().getErrorMsg());
			}
		}
	                                   };

	public int autoRequestTime = 3000;
	private boolean autoinfo = true;  
	/**
	 * isfirst starts true and is cleared in onStart and onRestart, so only text set during
	 * onCreate or after onReload takes the first-pass path of the code watcher.
	 */
	private boolean isfirst = true;
	private  boolean isLoading = false;
	
	/**
	 * Walks every row with step(i) and keeps a stock when the code, the pinyin ignoring case, or
	 * the trimmed name contains the input, adding each stock at most once. Example: "60" keeps
	 * every code containing "60"; an empty input keeps every row.
	 */
	public List<StockInfo> getNewData(ARResponse response, String inputInfo) {
		List<StockInfo> tmpstocks = new ArrayList<StockInfo>();
		for (int i = 0; i < response.getRowNum(); i++) {

			response.step(i);
			String stock_code = response.getValue("stock_code");
			String stock_name = response.getValue("stock_name");
			String market = response.getValue("market");
			String pinyin = response.getValue("pinyin");
			String isfoucs = "0";
			StockInfo s = new StockInfo(stock_code, stock_name, market, pinyin,
					isfoucs);

			if (s.stock_code.contains(inputInfo)) {
				tmpstocks.add(s);
			} else if (s.pinyin.toLowerCase().contains(
					inputInfo.toLowerCase())) {
				tmpstocks.add(s);
			} else if (s.stock_name.trim().contains(inputInfo)) {
				tmpstocks.add(s);
			}
		}
		return tmpstocks;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.dt_value:
			// Tapping a value copies it into the matching input field unless it is "--".
			if(!dt_value.getText().toString().equals("--"))
			price_edit.setText(dt_value.getText().toString());
			break;
		case R.id.zt_value:
			if(!zt_value.getText().toString().equals("--"))
			price_edit.setText(zt_value.getText().toString());
			break;
		case R.id.kmltxt:
			if(!kmltxt.getText().toString().equals("--"))
			count_edit.setText(kmltxt.getText().toString());
			break;
		default:
			break;

		}

	}

	public void creatToast(String text) {

		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * True while any of the three input panels is open.
	 */
	public boolean getInputStatus()
	{
	 return  code_edit.getVisibale()||price_edit.getVisibale()||count_edit.getVisibale();
	}
	
	public void setInputStatus()
	{
		// Closes one open panel per call, checking code, then price, then quantity.
		if(code_edit.getVisibale())
			code_edit.setVisibale(false);
		else if(price_edit.getVisibale())
			price_edit.setVisibale(false);
		else if(count_edit.getVisibale())
			count_edit.setVisibale(false);
	}
	
	/**
	 * Back first closes an open input panel and only finishes the screen when none is open; it
	 * returns false in both cases.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		if(getInputStatus())
		{
			setInputStatus();
		}else
		finish();
		return false;
	}

	@Override 
	public void onSaveInstanceState(Bundle outState) {}

	@Override
	protected void onDestroy() {
		getLocalActivityManager().dispatchDestroy(isFinishing());
		// Stops the quote timer so its runnable no longer runs after the activity is gone.
		stopTimingRefresh(); 
		super.onDestroy();
		CJLog.e("BuyingActivity","==================>BuyingActivity  onDestroy");
	}

	protected void onStart() {
		super.onStart();
		isfirst=false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		isfirst=false;
	}

	@Override
	protected void onResume() {
		getLocalActivityManager().dispatchResume();
		AccountInfo.pagecount="10";
		CJLog.e("===============>AccountInfo.pagecount = "+AccountInfo.pagecount);
		// The positions are reloaded every time the screen comes back, so a buy made elsewhere
		// shows up.
		initData();
		if(autoinfo)
		startTimingRefresh(); 
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		getLocalActivityManager().dispatchPause(isFinishing());
		 CJLog.e("===============>TransBuyingActivity  onPause");
		super.onPause();
		// Stopping here keeps the quote panel from refreshing while the screen is not visible.
		stopTimingRefresh(); 
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop(); 
	}  

	/**
	 * Hides the top bar buttons this screen does not use and sets its title.
	 */
	@Override
	protected void initialTopViews() {
		btnRefresh.setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);
		btnSave.setVisibility(View.INVISIBLE);
		btnAddStock.setVisibility(View.GONE);
		tvTitle.setText("买入股票");
		tvCode.setVisibility(View.GONE); 
	}
	public Handler handler = new Handler();
	public Runnable runnable = null;
	  
	/**
	 * A new runnable is made on each call and stopTimingRefresh removes the latest one. It
	 * re-posts itself before loading, so the quote panel reloads every autoRequestTime ms, 3000 by
	 * default.
	 */
	public void startTimingRefresh() {
		runnable = new Runnable() {
			public void run() {
				handler.postDelayed(this, autoRequestTime);
				mWdView.loadFsData(false);
			}  
		};
		handler.postDelayed(runnable, autoRequestTime);
	} 

	public void stopTimingRefresh() {
		
		// Nothing to remove if the timer was never started.
		if (runnable != null) { 
			handler.removeCallbacks(runnable);
			System.out.println("自动刷新关闭2");
		}
	}

}
