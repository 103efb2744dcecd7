/*
 * Shows a paged ranking of radar stock picks together with a search box that filters the full
 * stock list by code, pinyin or name. onCreate finds the views, attaches the text watcher, builds
 * the ranking adapter with its refresh and load-more listeners, and only then starts the first
 * page download. Ranking rows build up in rdatas, which the adapter and all three loaders share,
 * while pos tracks the last page fetched. Search reads a full stock response cached in the
 * application object and downloads it only when that cache is missing or empty; once it is filled,
 * each keystroke filters it locally.
 */
package hcdl.Stock.SimulationStock;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.adapter.RadarRankAdapter;
import hcdl.Stock.SimulationStock.adapter.vipRadarStockListAdapter;
import hcdl.Stock.SimulationStock.buz.MyStockManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.NewStockInfo;
import hcdl.Stock.SimulationStock.model.StockInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.view.CListView;
import hcdl.Stock.SimulationStock.view.InputEditTextView;
import hcdl.Stock.SimulationStock.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class VipRadarActivity extends TopTitleActivity {
	private SharedPreferences sharedPreferences;
	private View title;
	private TextView total;
	private ImageView find;
	private RefreshListView rankingList;
	private CListView crankingList;
	private RadarRankAdapter radapter;
	private ListView search_list;
	private vipRadarStockListAdapter vipRadarListAdapter;
	private InputEditTextView keyWord;
	private LinearLayout inputlayout;
	/**
	 * After each filter stocks is pointed at tmpstocks, so both names refer to one list that
	 * getNewData clears and refills in place.
	 */
	private List<StockInfo> stocks = new ArrayList<StockInfo>();
	private List<StockInfo> tmpstocks = new ArrayList<StockInfo>();
	/**
	 * Replaced in findView by the response held in the application object; onTextChanged checks it
	 * for null and for zero rows before using it.
	 */
	private ARResponse oldresponse = new ARResponse();
	/**
	 * Filled on the background thread by allStockHandler and read back in its result step, since
	 * that handler's doInBackground returns null.
	 */
	private ARResponse responseAllStock;
	private LinearLayout vipradarlayout;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vipradar);
		SimulationAplication app = (SimulationAplication) this.getApplication();
		sharedPreferences = this.getSharedPreferences(app.sharedPrefName, app.sharedPrefMode);

		findView();
		setListener();
		iniData();
		initData();
	}

	private void findView() {
		crankingList = (CListView) findViewById(R.id.ranking_list);
		// Built in code rather than from the layout, and only placed inside crankingList at the
		// end of iniData, together with the header inflated below.
		rankingList = new RefreshListView(getApplicationContext());
		Drawable dr = getResources().getDrawable(R.drawable.list_divider);
		rankingList.setDivider(dr);
		rankingList.setBackgroundResource(R.drawable.defaultbgd);
		Drawable drs = getResources().getDrawable(R.drawable.none);
		rankingList.setSelector(drs);
		rankingList.setCacheColorHint(0);
		rankingList.setVerticalScrollBarEnabled(false);
		title = LayoutInflater.from(this).inflate(R.layout.newstocktitle1, null);
		((TextView) title.findViewById(R.id.last_col)).setText("雷达");
		crankingList.setFocusable(true);
		crankingList.setFocusableInTouchMode(true);
		crankingList.requestFocus();

		inputlayout = (LinearLayout) findViewById(R.id.inputlayout);
		keyWord = (InputEditTextView) findViewById(R.id.vipcode_edit);
		keyWord.setParentView(inputlayout);// 设置父View

		keyWord.setHintString("请输入股票代码/简拼");
		find = (ImageView) findViewById(R.id.vip_find);
		total = (TextView) findViewById(R.id.vip_total);
		search_list = (ListView) findViewById(R.id.vipsearchlist);

		vipradarlayout = (LinearLayout) findViewById(R.id.vipradarlayout);
		SimulationAplication appState = (SimulationAplication) getApplicationContext();
		// Picks up whatever full stock response the application object holds; allStockHandler
		// stores new downloads in the same place.
		oldresponse = appState.getResponse();

	}

	private void setListener() {
		keyWord.addTextChangedListener(new MyTextWatcher());
	}

	private class MyTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Filters locally only when a cached list with rows exists; otherwise it downloads the
			// full list, and allStockHandler then filters with the box's current text. Each
			// keystroke made while the cache is empty starts another download.
			if(oldresponse != null && oldresponse.getRowNum() != 0){
				try {
					getNewData(oldresponse, s.toString());
					stocks = tmpstocks;

					vipRadarListAdapter = new vipRadarStockListAdapter(VipRadarActivity.this, stocks, s.toString());
					search_list.setAdapter(vipRadarListAdapter);
					vipradarlayout.setVisibility(View.VISIBLE);

					total.setText("共找到" + stocks.size() + "条");
					// Empty input matches every code through contains(""), so the panel is shown
					// and then hidden again right away, and the count is cleared.
					if (s == null || s.toString().equals("")) {
						vipradarlayout.setVisibility(View.GONE);
						total.setText("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				AsyncDownloadInfo adli = new AsyncDownloadInfo(VipRadarActivity.this, "", allStockHandler);
				adli.setShow(true);
				adli.execute();
			}
		}
	}

	/**
	 * Rebuilds tmpstocks with every row whose code contains the input, whose pinyin contains it
	 * with case ignored, or whose trimmed name contains it when the input is not blank. The
	 * else-if chain adds a row only once, even when several tests match. For example, input "pa"
	 * keeps a row with pinyin "PAYH", because both sides are lower-cased before the comparison.
	 */
	public void getNewData(ARResponse response, String inputInfo) {
		tmpstocks.clear();
		for (int i = 0; i < response.getRowNum(); i++) {
			// Rows are read by index from 0 to getRowNum() minus 1 rather than with next().
			response.step(i);
			String stock_code = response.getValue("stock_code");
			String stock_name = response.getValue("stock_name");
			String market = response.getValue("market");
			String pinyin = response.getValue("pinyin");
			String isfoucs = "0";
			StockInfo s = new StockInfo(stock_code, stock_name, market, pinyin, isfoucs);
			if (s.stock_code.contains(inputInfo)) {
				tmpstocks.add(s);
			} else if (s.pinyin.toLowerCase().contains(inputInfo.toLowerCase())) {
				tmpstocks.add(s);
			} else if (s.stock_name.trim().contains(inputInfo) && !inputInfo.trim().equals("")) {
				tmpstocks.add(s);
			}
		}
	}
	
	private DownloadHandler<String> allStockHandler = new DownloadHandler<String>(){
		// 服务器端返回完的处理
				@Override
				public void handlerResult(String result) {
					// A failed download shows the server's message and closes the whole screen.
					if (responseAllStock.getErroNo() == 0) {
						// Only a download with rows replaces the cache, both here and in the
						// application object; an empty one leaves the previous response in place
						// for the filter below.
						if(responseAllStock.getRowNum() > 0){
							oldresponse = responseAllStock;
							SimulationAplication appState = ((SimulationAplication) getApplicationContext());
							appState.setResponse(oldresponse);
						}
						try {
							// Uses the box's text as it is now, not the text that started the
							// download, so anything typed while the request ran is included.
							getNewData(oldresponse, keyWord.getText().toString());
							stocks = tmpstocks;
							vipRadarListAdapter = new vipRadarStockListAdapter(VipRadarActivity.this, stocks, keyWord.getText().toString());
							search_list.setAdapter(vipRadarListAdapter);
							vipradarlayout.setVisibility(View.VISIBLE);
							total.setText("共找到" + stocks.size() + "条");
							if (keyWord.getText().toString() == null || keyWord.getText().toString().equals("")) {
								vipradarlayout.setVisibility(View.GONE);
								total.setText("");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(VipRadarActivity.this, responseAllStock.getErrorMsg(), Toast.LENGTH_SHORT).show();
						finish();
					}
				}

				@Override
				public String doInBackground(String... params) {
					ARRequest arRequest = new ARRequest();
					arRequest.setParam("time", "20130605");
					responseAllStock = MyStockManager.getAllStock(VipRadarActivity.this, arRequest);
					return null;
				}};

	@Override
	protected void initialTopViews() {
		// Hides top-bar controls this screen does not use; Save is only made INVISIBLE, so it
		// still keeps its space in the bar.
		btnRefresh.setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);
		btnSave.setVisibility(View.INVISIBLE);
		tvCode.setVisibility(View.GONE);
		tvTitle.setText(" 个股雷达");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Back first closes the input view if it is open and leaves the screen only on a later
			// press; onKeyDown follows the same rule.
			if (keyWord.getVisibale()) {
				keyWord.setVisibale(false);
			} else
				finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Last ranking page requested. It is reset to 1 on every full reload, raised before each
	 * load-more request, and lowered again when that page fails or comes back empty, so the next
	 * attempt asks for the same page again.
	 */
	private int pos = 1;

	private DownloadHandler<ARResponse> rankingListHandler = new DownloadHandler<ARResponse>() {

		@Override
		public void handlerResult(ARResponse responseList) {
			// Replaces the whole list with page 1. Both completion calls run on success and on
			// error alike.
			if (responseList.getErroNo() == 0) {
				rdatas.clear();
				pos = 1;
				while (responseList.next()) {
					String stockcode = responseList.getValue("stk_code");
					String stockname = responseList.getValue("stk_name");
					String flag = responseList.getValue("point_view");//情况展望
					String stockprice = responseList.getValue("new_price");
					String stockzf = responseList.getValue("up_ratio");
					String stockmprice = responseList.getValue("target_price");

					NewStockInfo r = new NewStockInfo(flag, stockname, stockcode, stockprice, stockzf, stockmprice, "", "3");
					rdatas.add(r);
				}
				if (radapter != null) {
					radapter.refreshData(rdatas);
				}

				rankingList.onRefreshComplete();
				rankingList.onLoadMoreComplete(false);

			} else {
				rankingList.onRefreshComplete();
				rankingList.onLoadMoreComplete(false);
				Toast.makeText(VipRadarActivity.this, responseList.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
			// A total below 20 rows is taken to mean there is no further page, so the load-more
			// footer is turned off; for example, 13 rows gives SetLoadingView(false) and 20 gives
			// true.
			if (radapter != null) {
				if (rdatas != null && rdatas.size() < 20) {
					rankingList.SetLoadingView(false);
				} else {
					rankingList.SetLoadingView(true);
				}
			}
		}

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse responseList = new ARResponse();
			ARRequest arRequest = new ARRequest();
			// Falls back to AccountInfo.userId when preferences hold no user id. The page size of
			// 20 matches the 20-row threshold used in the result step.
			arRequest.setParam("userid", sharedPreferences.getString("userid", AccountInfo.userId));
			arRequest.setParam("page", 1);
			arRequest.setParam("rows", 20);
			responseList = MyStockManager.getRadarNormalStock(VipRadarActivity.this, arRequest);
			CJLog.e("ccqx", "-------VipRadarActivity" + responseList);
			return responseList;
		}
	};

	/**
	 * Ranking rows shared by the adapter and all loaders; the first load and refresh clear it, and
	 * load-more appends to it.
	 */
	private List<NewStockInfo> rdatas = new ArrayList<NewStockInfo>();

	private void initData() {
		// Runs last in onCreate, so the adapter and listeners built in iniData are in place before
		// the first rows arrive.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(VipRadarActivity.this, "正在加载，请稍后...", rankingListHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	}

	private void iniData() {
		// rdatas is handed to the adapter here, then changed in place and passed again through
		// refreshData after each load.
		radapter = new RadarRankAdapter(VipRadarActivity.this, rdatas);
		rankingList.setAdapter(radapter);
		rankingList.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {

			@Override
			public void OnRefresh() {

				// Pull-to-refresh repeats the first-page logic of rankingListHandler in a plain
				// AsyncTask: request page 1, clear the list, reset pos.
				new AsyncTask<Void, Void, ARResponse>() {

					@Override
					protected ARResponse doInBackground(Void... params) {

						ARResponse responseList = new ARResponse();
						ARRequest arRequest = new ARRequest();
						arRequest.setParam("userid", sharedPreferences.getString("userid", AccountInfo.userId));
						arRequest.setParam("page", 1);
						arRequest.setParam("rows", 20);
						responseList = MyStockManager.getRadarNormalStock(VipRadarActivity.this, arRequest);
						return responseList;
					}

					@Override
					protected void onPostExecute(ARResponse responseList) {
						if (responseList.getErroNo() == 0) {
							rdatas.clear();
							pos = 1;
							while (responseList.next()) {
								String stockcode = responseList.getValue("stk_code");
								String stockname = responseList.getValue("stk_name");
								String flag = responseList.getValue("point_view");
								String stockprice = responseList.getValue("new_price");
								String stockzf = responseList.getValue("up_ratio");
								String stockmprice = responseList.getValue("target_price");

								NewStockInfo r = new NewStockInfo(flag, stockname, stockcode, stockprice, stockzf, stockmprice, "", "3");
								rdatas.add(r);
							}
							if (radapter != null) {
								radapter.refreshData(rdatas);
							}
							rankingList.onRefreshComplete();
							rankingList.onLoadMoreComplete(false);
						} else {
							rankingList.onRefreshComplete();
							rankingList.onLoadMoreComplete(false);
							Toast.makeText(VipRadarActivity.this, responseList.getErrorMsg(), Toast.LENGTH_SHORT).show();
						}
						if (radapter != null) {
							if (rdatas != null && rdatas.size() < 20) {
								rankingList.SetLoadingView(false);
							} else {
								rankingList.SetLoadingView(true);
							}
						}
					}
				}.execute();
			}
		});
		rankingList.setOnLoadMoreListener(new RefreshListView.IOnLoadMoreListener() {

			@Override
			public void OnLoadMore() {
				new AsyncTask<Void, Void, ARResponse>() {

					@Override
					protected ARResponse doInBackground(Void... params) {
						// pos is raised on the background thread before the request is built, so
						// after page 2 has loaded this asks for page 3.
						pos += 1;
						ARResponse responseList = new ARResponse();
						ARRequest arRequest = new ARRequest();
						arRequest.setParam("userid", sharedPreferences.getString("userid", AccountInfo.userId));
						arRequest.setParam("page", pos);
						arRequest.setParam("rows", 20);
						responseList = MyStockManager.getRadarNormalStock(VipRadarActivity.this, arRequest);
						return responseList;

					}

					@Override
					protected void onPostExecute(ARResponse responseList) {
						if (responseList.getErroNo() == 0) {
							// An empty page ends paging: pos is put back, and onLoadMoreComplete
							// receives true, the only call that passes true.
							if (responseList.getRowNum() != 0) {
								while (responseList.next()) {
									String stockcode = responseList.getValue("stk_code");
									String stockname = responseList.getValue("stk_name");
									String flag = responseList.getValue("point_view");
									String stockprice = responseList.getValue("new_price");
									String stockzf = responseList.getValue("up_ratio");
									String stockmprice = responseList.getValue("target_price");

									NewStockInfo r = new NewStockInfo(flag, stockname, stockcode, stockprice, stockzf, stockmprice, "", "3");
									rdatas.add(r);
								}
								if (radapter != null) {
									radapter.refreshData(rdatas);
								}
								rankingList.onLoadMoreComplete(false);
							} else {
								pos -= 1;
								Toast.makeText(VipRadarActivity.this, "无更多数据！", Toast.LENGTH_SHORT).show();
								rankingList.onLoadMoreComplete(true);
							}
						} else {
							// On an error pos is also put back, so a retry asks for the same page.
							pos -= 1;
							Toast.makeText(VipRadarActivity.this, responseList.getErrorMsg(), Toast.LENGTH_SHORT).show();
							rankingList.onLoadMoreComplete(false);
						}
						if (radapter != null) {
							// Counts all rows held, not just the new page, so after loads
							// totalling 40 rows the footer stays on.
							if (rdatas != null && rdatas.size() < 20) {
								rankingList.SetLoadingView(false);
							} else {
								rankingList.SetLoadingView(true);
							}
						}
					}
				}.execute();
			}
		});
		// Puts the new list into its idle state before it is shown, then empties crankingList and
		// gives it the header and list built in findView.
		rankingList.onRefreshComplete();
		rankingList.onLoadMoreComplete(false);
		crankingList.removeAllViews();
		crankingList.setTitle(title);
		crankingList.setListView(rankingList);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Held-key repeats are ignored, so one press hides the input view or closes the screen
		// only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (keyWord.getVisibale()) {
				keyWord.setVisibale(false);
			} else
				finish();
		}
		return false;
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		// Sets the shared AccountInfo.pagecount every time this screen comes back to the
		// foreground.
		AccountInfo.pagecount = "85";
	}
}
