/*
 * Runs the sell-order screen of a simulated trading account. It loads the account's positions into
 * a pageable list and into a searchable picker. Once the user picks a holding, it fetches that
 * stock's price limits and sellable quantity, checks the entered price and quantity, and opens a
 * confirmation dialog carrying the order in a Bundle. The handlers and listeners share state
 * through the fields: datas backs the position list, oldresponse and tmpstocks feed the search,
 * Stockcode and Stockname hold the picked stock, and pos counts loaded pages. onCreate must run
 * findView before anything else touches the inputs, and onResume and onPause start and stop the
 * loads and the timed refresh.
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
 * 卖出股票Class
 */
public class TransSellActivity extends TopTitleActivity implements View.OnClickListener {
	/**
	 * Order-entry panel. It slides away when the position list is scrolled off its top and slides
	 * back in once the list is idle at the top.
	 */
	private RelativeLayout sellinglayout;
	/**
	 * Quote view for the picked stock. Tapping one of its items copies the tapped price into the
	 * price field.
	 */
	private WdView mWdView;
	/**
	 * Sellable share count from the last price response. It caps the quantity on submit, and
	 * tapping it fills the quantity field.
	 */
	private TextView kmltxt;
	/**
	 * The text "--" in this field or in dt_value means no limits are loaded yet, and the submit
	 * check then skips the price-range test.
	 */
	private TextView zt_value;
	private TextView dt_value;
	private InputEditTextView  code_editsell;
	private InputEditTextView  price_editsell;
	private InputEditTextView  count_editsell;
	private Button btnSel;
	
	private SearchStockListAdapter searchStockListAdapter;
	private ListView searchlist;
	private TextView searchlistinfo;
	/**
	 * After a successful filter this field refers to the same list object as tmpstocks, so the
	 * next getNewData call clears and refills what the adapter holds.
	 */
	private List<StockInfo> stocks = new ArrayList<StockInfo>();
	private List<StockInfo> tmpstocks = new ArrayList<StockInfo>();
	/**
	 * Cached full position list from positionallHandler. Typing filters this cache locally, and a
	 * new network fetch starts only while it has no rows.
	 */
	private ARResponse oldresponse = new ARResponse();
	private ListView szlistpull;
	private BuyingSZListAdapter buyingSZListAdapter;
	/**
	 * Rows of the paged position list behind buyingSZListAdapter. positionHandler replaces them,
	 * and a fling at the list end appends the next page.
	 */
	private List<positionInfo> datas = new ArrayList<positionInfo>();
	private CListView szlist;

	private SharedPreferences sharedPreferences;
	private String code;
	private String flag;
	private String Stockname = "";
	private String Stockcode = "";
	/**
	 * Formats change percentages to two decimals, for example -1.5 becomes "-1.50" before the "%"
	 * is appended.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	public Handler handler = new Handler();
	/**
	 * Delay in milliseconds between timed refreshes. onCreate overwrites it from the string
	 * preference "refreshtime", which must parse as an integer.
	 */
	public int autoRequestTime = 3000;
	/**
	 * Chosen from a string preference; onResume starts the timed refresh only when this is true.
	 */
	private boolean autoinfo = true;
	/**
	 * The current repeating refresh task, kept so stopTimingRefresh can remove it from the
	 * handler.
	 */
	public Runnable runnable = null;
	
	private View title; //标头
	private View footer;//加载更多时的列表页脚
	/**
	 * Blocks a second page load while one runs, and makes row taps do nothing until the load ends.
	 */
	private boolean isLoading = false; //是否在加载数据
	/**
	 * Count of 20-row pages loaded. It rises before each page fetch and falls back on an empty or
	 * failed page. Because positionHandler asks for 20*pos rows from page 1, a refresh keeps every
	 * loaded row: with pos 3 it asks for 60.
	 */
	private int pos = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reads the intent extras before findView because findView branches on flag to find the
		// host activity.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell);
		AccountInfo.pagecount = "47";
		CJLog.e("===============>AccountInfo.pagecount = " + AccountInfo.pagecount);
		Intent intent = getIntent();
		code = intent.getStringExtra("code");
		flag = intent.getStringExtra("flag");
		SimulationAplication app = (SimulationAplication) getApplication();
		sharedPreferences = getSharedPreferences(app.sharedPrefName, app.sharedPrefMode);
		// Both preferences are stored as strings, so they are parsed here, with "3000" and "true"
		// as defaults.
		autoRequestTime = Integer.valueOf(sharedPreferences.getString("refreshtime", "3000"));
		autoinfo = Boolean .valueOf(sharedPreferences.getString("autoinfo", "true"));
		findView();
		initEvents();
		// The position list is built in code and later handed to the CListView together with the
		// header view.
		szlistpull = new ListView(this);
		Drawable dr = getResources().getDrawable(R.drawable.list_divider);
		szlistpull.setDivider(dr);
		szlistpull.setBackgroundResource(R.drawable.defaultbgd);
		Drawable drs = getResources().getDrawable(R.drawable.none);
		szlistpull.setSelector(drs);
		szlistpull.setCacheColorHint(0);
		szlistpull.setVerticalScrollBarEnabled(false);
		title = LayoutInflater.from(this).inflate(R.layout.buyingheard, null);
		footer = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		// Adding the footer before setAdapter and removing it right after lets later addFooterView
		// calls work, since older platform versions accept footers only before an adapter is set.
		szlistpull.addFooterView(footer);
		buyingSZListAdapter = new BuyingSZListAdapter(this, datas);
		szlistpull.setAdapter(buyingSZListAdapter);
		szlistpull.removeFooterView(footer);
		//点击查看持仓详细
		szlistpull.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					if (!isLoading) {
						code_editsell.setText(datas.get(position).stockcode + "("
								+ datas.get(position).stockname + ")");
						price_editsell.setText(datas.get(position).stockprice);
						count_editsell.setText(datas.get(position).stocksharea);
						mWdView.setCodes(datas.get(position).stockcode);
						mWdView.loadFsData(false);
						Stockname = datas.get(position).stockname;
						Stockcode = datas.get(position).stockcode;
						searchlist.setVisibility(View.GONE);
						searchlistinfo.setVisibility(View.GONE);
						code_editsell.setVisibale(false);
						initPrice(datas.get(position).stockcode, false, "0");
						if (sellinglayout.getVisibility() == View.GONE) {
							sellinglayout.setVisibility(View.VISIBLE);
							sellinglayout.setAnimation(AnimationUtils.loadAnimation(TransSellActivity.this,
									R.anim.push_up_in2));
						}
						// Jumps back to the top so the scroll listener keeps the order panel
						// shown.
						szlistpull.setSelection(0);
					}
				} catch (Exception e) {
				}
			}
		});
		//监听列表是否拖动
		szlistpull.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			// At rest, the panel is shown only when the first row is visible. A fling that reaches
			// the last row loads the next page.
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (szlistpull.getFirstVisiblePosition() == 0) {
						if (sellinglayout.getVisibility() == View.GONE) {
							sellinglayout.setVisibility(View.VISIBLE);
							sellinglayout.setAnimation(AnimationUtils.loadAnimation(TransSellActivity.this,
									R.anim.push_up_in2));
						}
					} else {
						if (sellinglayout.getVisibility() == View.VISIBLE) {
							sellinglayout.setAnimation(AnimationUtils.loadAnimation(TransSellActivity.this,
									R.anim.push_up_out2));
							sellinglayout.setVisibility(View.GONE);
						}
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					// More than 19 rows means at least one full page of 20 has arrived; a shorter
					// list cannot have another page, so the fling only tidies up.
					if (datas.size() > 19) {
						if (!isLoading && szlistpull.getLastVisiblePosition() == szlistpull.getCount() - 1) {
							isLoading = true;
							new AsyncTask<Void, Void, ARResponse>() {
								protected ARResponse doInBackground(Void... params) {
									// The page number is advanced on the background thread before
									// the request is built, so the request asks for the next page.
									pos = pos + 1;
									ARResponse response = new ARResponse();
									ARRequest arRequest = new ARRequest();
									arRequest.setParam("userid", sharedPreferences.getString("userid", AccountInfo.userId));
									arRequest.setParam("fuserid", sharedPreferences.getString("userid", AccountInfo.userId));
									arRequest.setParam("count", 20);
									arRequest.setParam("page", pos);
									response = TransactionsManager.listPosition(TransSellActivity.this, arRequest);
									return response;
								}

								@Override
								protected void onPostExecute(ARResponse responseList) {
									// Rows are parsed exactly as in positionHandler and appended
									// to datas, not replacing them.
									if (responseList.getErroNo() == 0) {
										if (responseList.getRowNum() != 0) {
											while (responseList.next()) {
												String stock_code = responseList.getValue("stock_code");
												String stock_name = responseList.getValue("stock_name");
												String chage = responseList.getValue("chage");
												// A blank or "null" change_percent shows as "0.0%"
												// and is never parsed.
												String change_percent = "0.0%";
												if (!responseList.getValue("change_percent").equals("")
														&& !responseList.getValue("change_percent").equals("null")) {
													change_percent = df.format(Double.valueOf(responseList
															.getValue("change_percent"))) + "%";
												}
												String stock_share = responseList.getValue("stock_share");
												String available_share = responseList.getValue("available_share");
												String cost = responseList.getValue("cost");
												String hqzjcj = responseList.getValue("hqzjcj");
												positionInfo r = new positionInfo(stock_name, stock_code, chage,
														change_percent, stock_share, available_share, cost, hqzjcj);
												datas.add(r);
											}
											buyingSZListAdapter.notifyDataSetChanged();
										} else {
											// An empty page undoes the increment so a later fling
											// asks for the same page again.
											pos = pos - 1;
											Toast.makeText(getBaseContext(), "无更多数据", Toast.LENGTH_SHORT).show();
										}
									} else {
										pos = pos - 1;
										creatToast(responseList.getErrorMsg());
									}
									// Runs on every outcome, so the footer is removed and
									// isLoading is cleared even after an error.
									refreshCompleted();
								}
							}.execute();

							// The footer is added after the task is started so it shows while the
							// load runs. The list scrolls to it unless the first row is still
							// visible.
							if (szlistpull.getFooterViewsCount() == 0) {
								szlistpull.addFooterView(footer);
								if (szlistpull.getFirstVisiblePosition() != 0) {
									szlistpull.setSelection(view.getCount());
								}
							}
						}
					} else {
						refreshCompleted();
					}
					break;
				default:
					break;
				}
			}
		});

		// The CListView hosts the header and the position list built above.
		szlist.removeAllViews();
		szlist.setTitle(title);
		szlist.setListView(szlistpull);
		if (code != null && "" != code) {
			code_editsell.setEnabled(true);
			price_editsell.setEnabled(true);
		} else {
			code_editsell.setEnabled(true);
			price_editsell.setEnabled(true);
		}
		sellinglayout.setVisibility(View.VISIBLE);

	}
	
	/**
	 * 调用打开新页面
	 * 
	 * @param code
	 * @param flag
	 */
	public void onReload(String code, String flag) {
		this.code = code;
		this.flag = flag;
		if (code != null && "" != code) {
			code_editsell.setEnabled(true);
			price_editsell.setEnabled(true);
		} else {
			code_editsell.setEnabled(true);
			price_editsell.setEnabled(true);
		}
		sellinglayout.setVisibility(View.VISIBLE);
		initData();
	}
	
	/**
	 * 页面刷新控制
	 */
	public void refreshCompleted() {
		// Safe to call when no footer is attached, because the removal is guarded.
		if (szlistpull.getFooterViewsCount() > 0) {
			szlistpull.removeFooterView(footer);
		}
		isLoading = false;
	}

	/**
	 * initData 获取一些信息
	 */
	private void initData() {
		// 更新持仓信息
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...", positionHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
		allStockPosition();
	}
	
	/**
	 * 获取账户所有持仓信息
	 */
	private void allStockPosition() {
		// Fetches up to 5000 positions in one page without a progress dialog. positionallHandler
		// turns them into the search source.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...", positionallHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	}
	/**
	 * 获取价格信息
	 * @param code
	 *            股票代码
	 */
	private void initPrice(String code, boolean flag, String isp) {
		// isp "0" makes priceHandler overwrite the price field with the current price. "1"
		// refreshes only the limits and the sellable count, so a typed price stays. The two
		// execute arguments reach priceHandler.doInBackground as params[0] and params[1].
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...", priceHandler);
		sdif.setShow(flag);
		sdif.setCancelable(true);
		sdif.execute(code,isp);
	}
	
	/**
	 * findView
	 */
	private void findView() {
		sellinglayout = (RelativeLayout) findViewById(R.id.sellinglayout);
		mWdView = (WdView) findViewById(R.id.wd_View);
		// Quote items showing "--" hold no value and are ignored.
		mWdView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(String arg0, String arg1) {
				if (!arg0.equals("--")
						&& !arg1.equals("--")) {
					price_editsell.setText(arg0);
				}
			}
		});
		mWdView.setOnLoadFinished(new OnLoadFinished() {

			@Override
			public void onLoadFinished(String arg0, String arg1) {
			}
		});
		kmltxt = (TextView) findViewById(R.id.kml_sell);
		zt_value = (TextView) findViewById(R.id.zt_valuesell);
		dt_value = (TextView) findViewById(R.id.dt_valuesell);
		kmltxt.setOnClickListener(this);
		zt_value.setOnClickListener(this);
		dt_value.setOnClickListener(this);
		szlist = (CListView) findViewById(R.id.szlist);
		code_editsell = (InputEditTextView)findViewById(R.id.code_editsell);
		// With flag "jy" the screen sits two levels inside NewHostActivity, otherwise directly
		// inside TransactionsHostActivity. Each input is attached to that host's input layout, and
		// the cast fails under any other host.
		if (flag.equals("jy")) {
			code_editsell.setParentView(((NewHostActivity) this.getParent()
					.getParent()).getInputlayout());
		} else {
			code_editsell.setParentView(((TransactionsHostActivity) this
					.getParent()).getInputlayout());
		}
		
		code_editsell.setHintString("请输入股票代码");
		price_editsell = (InputEditTextView)findViewById(R.id.price_editsell);
		
		if (flag.equals("jy")) {
			price_editsell.setParentView(((NewHostActivity) this.getParent()
					.getParent()).getInputlayout());
		} else {
			price_editsell.setParentView(((TransactionsHostActivity) this
					.getParent()).getInputlayout());
		}
		
		price_editsell.setHintString("请输入价格");
		count_editsell = (InputEditTextView)findViewById(R.id.count_editsell);
		
		if (flag.equals("jy")) {
			count_editsell.setParentView(((NewHostActivity) this.getParent()
					.getParent()).getInputlayout());
		} else {
			count_editsell.setParentView(((TransactionsHostActivity) this
					.getParent()).getInputlayout());
		}
		count_editsell.setHintString("卖出量");
		btnSel = (Button) findViewById(R.id.btnSel);
		searchlist = (ListView) findViewById(R.id.searchlist);
		searchlistinfo = (TextView) findViewById(R.id.searchlistinfo);
		// Setting even a null listener makes the view clickable, so taps on the info text are
		// consumed rather than reaching views beneath it.
		searchlistinfo.setOnClickListener(null);
	}
	
	private void initEvents() {
		// The first check that fails shows its message and stops. Emptiness and format checks come
		// before every Double.valueOf or Long.valueOf, so those parses only see text that already
		// passed.
		btnSel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (TextUtils.isEmpty(code_editsell.getText().toString())) {
					creatToast("股票代码不能为空!");
				} else if (TextUtils.isEmpty(price_editsell.getText()
						.toString())) {
					creatToast("股票价格不能为空!");
				} else if (!RegexUtil.checkFloat2(price_editsell.getText()
						.toString())&&!RegexUtil.checkIsDigital(price_editsell.getText()
								.toString())) {
					creatToast("股票价格错误!");
				} else if (Double.valueOf(price_editsell.getText().toString())<=0) {
					creatToast("卖出价格必须大于0!");
				} else if (!(zt_value.getText().toString().equals("--")
						||dt_value.getText().toString().equals("--"))&&(Double.valueOf(price_editsell.getText().toString()) > Double
						.valueOf(zt_value.getText().toString())
						|| Double.valueOf(price_editsell.getText().toString()) < Double
								.valueOf(dt_value.getText().toString()))) {
					creatToast("卖出价格只能在" + dt_value.getText().toString() + "与"
							+ zt_value.getText().toString() + "之间,请重新输入!");
				} else if (TextUtils.isEmpty(count_editsell.getText()
						.toString())) {
					creatToast("股票数量不能为空!");
				} else if (!(Stockcode.length() == 6 && RegexUtil
						.checkIsDigital(Stockcode))) {
					creatToast("股票代码错误!");
				} else if (!RegexUtil.checkIsDigital(count_editsell.getText()
						.toString())) {
					creatToast("卖出量输入错误!");		
				} else if (count_editsell.getText().toString().length() < 10) {
					// The quantity may not exceed the sellable count unless that count is blank or
					// "--".
					if(!kmltxt.getText().toString().equals("")&&!kmltxt.getText().toString().equals("--")&&
									Long.valueOf(count_editsell.getText().toString())
									>Long.valueOf(kmltxt
											.getText().toString())){
						creatToast("卖出量超出范围!");
					}else if (!RegexUtil.checkFloat2(price_editsell.getText()
							.toString())&&!RegexUtil.checkIsDigital(price_editsell.getText()
									.toString())) {
						creatToast("股票价格错误!");
					} else {
						// Builds the readable summary and the order parameters, then opens the
						// confirmation dialog with request code 10, which onActivityResult
						// handles.
						String stockno = Stockcode;
						Bundle bundle = new Bundle();
						bundle.putString("where", "conditionList");
						String value = "1.账户：" + AccountInfo.nick + "\n" + "2.代码："
								+ stockno + "\n" + "3.名称：" + Stockname + "\n"
								+ "4.价格：" + price_editsell.getText().toString()
								+ "\n" + "5.数量："
								+ count_editsell.getText().toString();

						bundle.putInt("which", 1);
						bundle.putString("wcode", stockno);
						bundle.putString("wtnum", "1");
						bundle.putString("wtprice", price_editsell.getText()
								.toString());
						bundle.putString("wtcount", count_editsell.getText()
								.toString());
						bundle.putString("title", "委托卖出确认");
						bundle.putString("content", value);
						bundle.putString("notice", "您是否确认以上委托?");
						bundle.putString("type","2");

					
						ActivityUtil
								.startActivityForResult(
										TransSellActivity.this,
										"hcdl.Stock.SimulationStock.view.CJDialogActivity",
										false, bundle, 10);

					}
				} else {
					creatToast("卖出量超出范围!");
				}
			}
		});
		code_editsell.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// With a cached list, each keystroke refilters locally and rebuilds the adapter
				// with the typed text. Without one, each keystroke starts a full fetch with a
				// progress dialog, and that handler shows the list unfiltered.
				if (oldresponse != null&&oldresponse.getRowNum() != 0) {
					try {
						getNewData(oldresponse, s.toString());
						if(tmpstocks.size()>0){
							stocks = tmpstocks;
							searchStockListAdapter = new SearchStockListAdapter(TransSellActivity.this,
									stocks, mHandler, s.toString());
							searchlist.setAdapter(searchStockListAdapter);
							searchlist.setVisibility(View.VISIBLE);
							searchlistinfo.setVisibility(View.GONE);
						}else{
							searchlistinfo.setVisibility(View.VISIBLE);
							// Shown when the cache has rows but none match the typed text.
							searchlistinfo.setText("您没有持仓该股票，无法交易卖出！");
							searchlist.setVisibility(View.GONE);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					AsyncDownloadInfo sdif = new AsyncDownloadInfo(TransSellActivity.this,
							"", positionallHandler);
					sdif.setShow(true);
					sdif.setCancelable(true);
					sdif.execute();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only an accepted dialog with request code 10 and status "0" reloads positions, clears
		// the quantity and refreshes prices. The refresh uses isp "1", so the entered price is
		// kept.
		if (resultCode == RESULT_OK) {
			if (requestCode == 10 && data != null) {
				if (data.getStringExtra("status").equals("0")) {
					AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在加载，请稍后...", positionHandler);
					sdif.setShow(false);
					sdif.setCancelable(true);
					sdif.execute();
					count_editsell.setText("");
					initPrice(Stockcode, false, "1");
				}
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Rebuilds tmpstocks from every row of the response, keeping a row when its code or trimmed
	 * name contains the input; empty input keeps all rows. For example, input "600" keeps a code
	 * "600036". Rows are reached by index through step, and market, pinyin and focus get fixed
	 * placeholder values.
	 */
	public void getNewData(ARResponse response, String inputInfo) {
		tmpstocks.clear();
		for (int i = 0; i < response.getRowNum(); i++) {
			response.step(i);
			String stock_code = response.getValue("stock_code");
			String stock_name = response.getValue("stock_name");
			String market = "";
			String pinyin ="";
			String isfoucs ="0";
			StockInfo s = new StockInfo(stock_code,stock_name,market,pinyin,isfoucs);
			if (!inputInfo.equals("")) {
				if (s.stock_code.contains(inputInfo)) {
					tmpstocks.add(s);
				}else if(s.stock_name.trim().contains(inputInfo)){
					tmpstocks.add(s);
				}
			} else {
				tmpstocks.add(s);
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Tapping a limit price copies it into the price field, and tapping the sellable count
		// copies it into the quantity field; "--" values are not copied.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.dt_valuesell: {
			if (!dt_value.getText().toString().equals("--")) {
				price_editsell.setText(dt_value.getText().toString());
			}
			break;
		}
		case R.id.zt_valuesell:{
			if (!zt_value.getText().toString().equals("--")) {
				price_editsell.setText(zt_value.getText().toString());
			}
			break;
		}
		case R.id.kml_sell:{
			if (!kmltxt.getText().toString().equals("--")) {
				count_editsell.setText(kmltxt.getText().toString());
			}
			break;
		}

		default:
			break;
		}

	}
	
	@Override
	protected void onResume() {
		// Positions reload on every resume. The timed refresh starts only when autoinfo is on, and
		// onPause stops it.
		getLocalActivityManager().dispatchResume();
		AccountInfo.pagecount = "10";
		CJLog.e("===============>AccountInfo.pagecount = " + AccountInfo.pagecount);
		initData();
		if(autoinfo ==true){
			startTimingRefresh();
		}
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		// Stops the timer so no quote or price requests run while the screen is paused.
		getLocalActivityManager().dispatchPause(isFinishing());
		CJLog.e("===============>TransSellActivity  onPause");
		super.onPause();
		stopTimingRefresh();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}
	
	/**
	 * Replaces datas with all returned rows. It requests 20*pos rows as page 1, so a reload keeps
	 * as many rows as paging had loaded. Errors show a toast, and refreshCompleted runs either
	 * way.
	 */
	private DownloadHandler<ARResponse> positionHandler = new DownloadHandler<ARResponse>() {
		@Override
		public void handlerResult(ARResponse responseList) {
			if (responseList.getErroNo() == 0) {
				datas.clear();
				while (responseList.next()) {
					String stock_code = responseList.getValue("stock_code");
					String stock_name = responseList.getValue("stock_name");
					String chage = responseList.getValue("chage");
					String change_percent = "0.0%";
					if (!responseList.getValue("change_percent").equals("")
							&& !responseList.getValue("change_percent").equals(
									"null")) {
						change_percent = df.format(Double
								.valueOf(responseList
										.getValue("change_percent")))
								+ "%";
					}
					String stock_share = responseList.getValue("stock_share");
					String available_share = responseList
							.getValue("available_share");
					String cost = responseList.getValue("cost");
					String hqzjcj = responseList.getValue("hqzjcj");
					positionInfo r = new positionInfo(stock_name, stock_code,
							chage, change_percent, stock_share,
							available_share, cost, hqzjcj);
					datas.add(r);
				}
				buyingSZListAdapter.notifyDataSetChanged();
			} else {
				creatToast(responseList.getErrorMsg());
			}
			refreshCompleted();
		}

		@Override
		public ARResponse doInBackground(String... params) {

			ARResponse response = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", sharedPreferences.getString("userid",
					AccountInfo.userId));
			arRequest.setParam("fuserid", sharedPreferences.getString("userid",
					AccountInfo.userId));
			arRequest.setParam("count", 20*pos);
			arRequest.setParam("page", 1);
			response = TransactionsManager.listPosition(
					TransSellActivity.this, arRequest);
			return response;
		}

	};
	
	/**
	 * Source for the stock picker. On success the response is cached in oldresponse and the picker
	 * shows every holding. No rows or a failed request show the no-holdings message, and a failure
	 * leaves the previous cache in place.
	 */
	private DownloadHandler<ARResponse> positionallHandler = new DownloadHandler<ARResponse>() {
		@Override
		public void handlerResult(ARResponse responseall) {
			if (responseall.getErroNo() == 0) {

				oldresponse = responseall;
				getNewData(oldresponse, "");
				if(tmpstocks.size()>0){
					stocks = tmpstocks;
					searchStockListAdapter = new SearchStockListAdapter(TransSellActivity.this,
							stocks, mHandler, "");
					searchlist.setAdapter(searchStockListAdapter);
					searchlist.setVisibility(View.VISIBLE);
					searchlistinfo.setVisibility(View.GONE);
				}else{
					searchlistinfo.setVisibility(View.VISIBLE);
					searchlistinfo.setText("您没有持仓股票，无法交易！");
					searchlist.setVisibility(View.GONE);
				}


			} else {
				searchlistinfo.setVisibility(View.VISIBLE);
				searchlistinfo.setText("您没有持仓股票，无法交易！");
				searchlist.setVisibility(View.GONE);
				creatToast(responseall.getErrorMsg());
			}
		}

		@Override
		public ARResponse doInBackground(String... params) {
			
			ARResponse response = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", sharedPreferences.getString("userid",
					AccountInfo.userId));
			arRequest.setParam("fuserid", sharedPreferences.getString("userid",
					AccountInfo.userId));
			arRequest.setParam("count", 5000);
			arRequest.setParam("page", 1);
			response = TransactionsManager.listPosition(
					TransSellActivity.this, arRequest);
			return response;
		}

	};
	
	/**
	 * Reads only the first response row: the limit prices, the current price and stock_share,
	 * which becomes the sellable count. getPamar01 returns the isp passed in doInBackground, which
	 * decides whether the current price replaces the price field.
	 */
	private DownloadHandler<ayncTaskModel> priceHandler = new DownloadHandler<ayncTaskModel>() {
		@Override
		public void handlerResult(ayncTaskModel result) {
			if (result.getResponse().getErroNo() == 0) {
				if (result.getResponse().next()) {
					String zt_price = result.getResponse().getValue("zt_price");
					String dt_price = result.getResponse().getValue("dt_price");
					String cur_price = result.getResponse().getValue(
							"cur_price");
					String stock_share = result.getResponse().getValue(
							"stock_share");
					kmltxt.setText(stock_share);
					zt_value.setText(zt_price);
					dt_value.setText(dt_price);
					if (result.getPamar01().equals("0")) {
						price_editsell.setText(cur_price);
					}
				}
			} else {
				creatToast(result.getResponse().getErrorMsg());
			}
		}

		@Override
		public ayncTaskModel doInBackground(String... params) {
			ARResponse response = new ARResponse();
			String code = params[0];
			String isp = params[1];
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", sharedPreferences.getString("userid",
					AccountInfo.userId));
			arRequest.setParam("code", code);
			arRequest.setParam("direction", 2);
			response = TransactionsManager.getStockPrice(TransSellActivity.this,
					arRequest);
			ayncTaskModel ayc = new ayncTaskModel(response,isp,"","");
			return ayc;
		}

	};
	
	/**
	 * Message 0 carries a StockInfo picked in the search list. It is handled like a row tap, but
	 * it also names the quote view and leaves the quantity field untouched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				StockInfo s = (StockInfo) msg.obj;
				code_editsell.setText(s.stock_code +"(" + s.stock_name+")");
				mWdView.setCodes(s.stock_code);
				mWdView.setName(s.stock_name);
				mWdView.loadFsData(false);
				Stockname = s.stock_name;
				Stockcode = s.stock_code;
				searchlist.setVisibility(View.GONE);
				searchlistinfo.setVisibility(View.GONE);
				code_editsell.setVisibale(false);
				initPrice(s.stock_code, false, "0");
				
				break;
			}

		}

	};
	
	/**
	 * On success with rows, the response is cached both here and in the application object and
	 * then filtered by the current code text. On error the toast is shown and the screen is
	 * closed.
	 */
	private DownloadHandler<ARResponse> allStockHandler = new DownloadHandler<ARResponse>() {
		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse res = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("time", "20130605");
			res = MyStockManager.getAllStock(TransSellActivity.this,
					arRequest);
			return res;
		}

		public void handlerResult(ARResponse responseAllStock) {
			if (responseAllStock.getErroNo() == 0) {
				if(responseAllStock.getRowNum() >0){
					oldresponse = responseAllStock;
					SimulationAplication appState = ((SimulationAplication)getApplicationContext());
					appState.setResponse(oldresponse); 
				}
				try {
					getNewData(oldresponse, code_editsell.getText().toString());
					if(tmpstocks.size()>0){
						stocks = tmpstocks;
						searchStockListAdapter = new SearchStockListAdapter(TransSellActivity.this, stocks, mHandler,code_editsell.getText().toString());
						searchlist.setAdapter(searchStockListAdapter);
						searchlist.setVisibility(View.VISIBLE);
						searchlistinfo.setVisibility(View.GONE);
					}else{
						searchlistinfo.setVisibility(View.VISIBLE);
						searchlistinfo.setText("您没有持仓该股票，无法交易卖出！");
						searchlist.setVisibility(View.GONE);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(TransSellActivity.this, responseAllStock.getErrorMsg(), Toast.LENGTH_SHORT)
						.show();
				finish();
			}
		};
	};

	@Override
	protected void initialTopViews() {
		btnRefresh.setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);
		btnSave.setVisibility(View.INVISIBLE);
		btnAddStock.setVisibility(View.GONE);
		tvTitle.setText("卖出股票");
		tvCode.setVisibility(View.GONE);
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		
	}
	
	/**
	 * Reloads the paged positions without a progress dialog.
	 */
	public void invisibleOnScreen() {
		CJLog.e("sellhost", "sellhost - invisibleOnScreen");
		
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(
				this, "正在加载，请稍后...",
				positionHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	}

	/**
	 * Reloads the quote and positions. When a stock is picked it also refreshes prices with isp
	 * "1", keeping the entered price.
	 */
	public void invisibleOnScreen2() {
		mWdView.loadFsData(false);

		AsyncDownloadInfo sdif = new AsyncDownloadInfo(
				this, "正在加载，请稍后...",
				positionHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
		if (!TextUtils.isEmpty(code_editsell.getText().toString())&&!Stockcode.equals("")) {
			initPrice(Stockcode, false, "1");
		}
	}
	
	public void goneOnScreen() {
		CJLog.e("sellhost", "sellhost - goneOnScreen");
	}
	
	/**
	 * True while any of the three inputs reports its input panel as open.
	 */
	public boolean getInputStatus() {
		return (code_editsell.getVisibale() || price_editsell.getVisibale()||count_editsell.getVisibale());
	}
	
	/**
	 * Closes only the first open input, in the order code, price, quantity, so each Back press
	 * closes one.
	 */
	public void setInputStatus() {
		if (code_editsell.getVisibale()) {
			code_editsell.setVisibale(false);
		}else if(price_editsell.getVisibale()){
			price_editsell.setVisibale(false);
		}else if(count_editsell.getVisibale()){
			count_editsell.setVisibale(false);
		}

	}
	
	/**
	 * Back first closes an open input, and closes the screen only when none is open. For Back,
	 * false is always returned.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (getInputStatus()) {
			setInputStatus();
		} else {
			finish();
		}
		return false;
	}

	
	protected void onDestroy() {
		// Stops the timer again in case the screen is destroyed without passing through onPause
		// first.
		getLocalActivityManager().dispatchDestroy(isFinishing());
		stopTimingRefresh();
		super.onDestroy();
		CJLog.e("SellActivity", "==================>SellActivity  onDestroy");
	}
	
	/**
	 * 定时刷新K线及价格信息方法
	 */
	public void startTimingRefresh() {
		// The task reposts itself before doing its work, so it runs every autoRequestTime
		// milliseconds until removed. Each run reloads the quote and, when a stock is picked,
		// refreshes prices with isp "1".
		runnable = new Runnable() {
			@Override
			public void run() {
				handler.postDelayed(this, autoRequestTime);
				mWdView.loadFsData(false);
				if (!TextUtils.isEmpty(code_editsell.getText()
						.toString())&&!Stockcode.equals("")) {
					initPrice(Stockcode, false, "1");
				}
			}
		};
		handler.postDelayed(runnable, autoRequestTime);
	}

	/**
	 * 停止定时刷新K线及价格信息方法
	 */
	public void stopTimingRefresh() {
		// Before the first start there is no task, so this does nothing; afterwards it removes the
		// pending post of the current task.
		if (runnable != null) {
			handler.removeCallbacks(runnable);
			System.out.println("自动刷新关闭2");
		}
	}
}
