/*
 * Lets the user search stocks by code, name or pinyin by filtering a full stock list in memory.
 * The full list is downloaded through allStockHandler only when no cached copy with rows exists,
 * and is then stored on SimulationAplication so later searches, here or in another instance,
 * filter it locally with getNewData. Each keyword change builds a new QueryStockListAdapter from
 * the matches, the keyword and flag. The back key and back button first close the search box, then
 * finish with RESULT_OK.
 */
package hcdl.Stock.SimulationStock;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.adapter.QueryStockListAdapter;
import hcdl.Stock.SimulationStock.buz.MyStockManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.StockInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.view.CJFind;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询个股
 * 
 */
public class QueryStock extends TopTitleActivity {

	private LinearLayout inputlayout;
	private CJFind cjfinds;

	private QueryStockListAdapter queryStockListAdapter;
	private ListView search_list;// 股票列表
	private List<StockInfo> stocks = new ArrayList<StockInfo>();
	/**
	 * Cached full stock list; findView replaces it with the application-wide copy, which may be
	 * null before the first download.
	 */
	private ARResponse oldresponse = new ARResponse();
	private String flag;//页面选择标志，null - 查询个股，warning - 设置预警个股
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.querystock);
		flag=getIntent().getStringExtra("flag");
		// Shared static value, set again in onResume according to flag.
		AccountInfo.pagecount="90";
	
		CJLog.e("===============>AccountInfo.pagecount = "+AccountInfo.pagecount);
		findView();
		setListener();
		if(flag != null && flag.equals("warning")){
			tvTitle.setText(" 选择预警个股");
			
		}else
			tvTitle.setText(" 查询个股");
	}

	private void findView() {
		inputlayout = (LinearLayout) findViewById(R.id.inputlayout);
		search_list = (ListView) findViewById(R.id.search_list);
		cjfinds = (CJFind) findViewById(R.id.cjfinds);
		cjfinds.setInputLayout(inputlayout);
		cjfinds.setHint("请输入股票代码/简拼");
		SimulationAplication appState = ((SimulationAplication) getApplicationContext());
		// Reuses a list fetched earlier, so a repeat visit can filter without a network call.
		oldresponse = appState.getResponse();
	}

	/**
	 * 设置监听器
	 */

	private void setListener() {
		cjfinds.setKeyWordChangedListener(new CJFind.keyWordListener() {

			@Override
			public void onChange(String keyWord) {

				// Without a usable cached list the keyword is not filtered here; allStockHandler
				// filters against the input text once the list arrives.
				if (null == oldresponse || oldresponse.getRowNum() == 0) {
					AsyncDownloadInfo adli = new AsyncDownloadInfo(
							QueryStock.this, "", allStockHandler);
					adli.setShow(true);
					adli.execute();
				} else {
					try {

						stocks = getNewData(oldresponse, keyWord);

						queryStockListAdapter = new QueryStockListAdapter(
								QueryStock.this, stocks, keyWord, true,flag);
						search_list.setAdapter(queryStockListAdapter);

						cjfinds.setFindResult(stocks);

						// An empty keyword hides the result list and clears the search box's find
						// text.
						if (keyWord != null && !keyWord.equals("")) {

							search_list.setVisibility(View.VISIBLE);
						} else {
							search_list.setVisibility(View.GONE);
							cjfinds.setFindText("");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		});
	}

	/**
	 * Builds a StockInfo for every row and keeps it when the input is part of the code, part of
	 * the trimmed name (only for non-blank input), or part of the pinyin ignoring case. The rows
	 * are not changed, only read through the response's cursor.
	 */
	public List<StockInfo> getNewData(ARResponse response, String inputInfo) {

		List<StockInfo> tmpstocks = new ArrayList<StockInfo>();
		String stock_code, stock_name, market, pinyin, isfoucs;

		for (int i = 0; i < response.getRowNum(); i++) {
			// Moves the response cursor to row i before its values are read.
			response.step(i);
			stock_code = response.getValue("stock_code");
			stock_name = response.getValue("stock_name");
			market = response.getValue("market");
			pinyin = response.getValue("pinyin");
			isfoucs = "0";

			StockInfo s = new StockInfo(stock_code, stock_name, market, pinyin,
					isfoucs);

			// An empty input is contained in every code, so it matches all rows.
			if (s.stock_code.contains(inputInfo)) {
				tmpstocks.add(s);
			} else if (s.stock_name.trim().contains(inputInfo)
					&& !inputInfo.trim().equals("")) {
				tmpstocks.add(s);
			} else if (s.pinyin.toLowerCase().contains(inputInfo.toLowerCase())) {
				tmpstocks.add(s);
			}

		}
		return tmpstocks;
	}

	@Override
	protected void initialTopViews() {
		btnRefresh.setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);
		btnSave.setVisibility(View.INVISIBLE);
		tvCode.setVisibility(View.GONE);
		tvTitle.setText(" 查询个股");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// 判断弹出搜索框状态
			if (CJFind.getEditVisibale()) {
				CJFind.setEditVisibale(false);
			} else {
				setResult(RESULT_OK);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/* 开始请求code */
	private DownloadHandler<ARResponse> allStockHandler = new DownloadHandler<ARResponse>() {

		@Override
		public void handlerResult(ARResponse responseAllStock) {
			if (responseAllStock.getErroNo() == 0) {
				// 请求返回的股票代码
				if (responseAllStock.getRowNum() > 0) {

					oldresponse = responseAllStock;
					SimulationAplication appState = ((SimulationAplication) getApplicationContext());
					appState.setResponse(oldresponse);

				}
				try {

					stocks = getNewData(oldresponse, cjfinds
							.getInputText());

					queryStockListAdapter = new QueryStockListAdapter(
							QueryStock.this, stocks, cjfinds
									.getInputText(), true,flag);
					search_list.setAdapter(queryStockListAdapter);

					cjfinds.setFindResult(stocks);

					if (cjfinds.getInputText() != null
							&& !cjfinds.getInputText().equals("")) {

						search_list.setVisibility(View.VISIBLE);
					} else {
						search_list.setVisibility(View.GONE);
						cjfinds.setFindText("");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(QueryStock.this, responseAllStock.getErrorMsg(),
						Toast.LENGTH_SHORT).show();
				// On a server error the message is shown and the screen is closed.
				finish();
			}

		}

		@Override
		public ARResponse doInBackground(String... arg0) {
			ARResponse responseAllStock = new ARResponse();
			// 获取股票代码
			ARRequest arrequest = new ARRequest();
			// A fixed "time" value is sent with the all-stock request.
			arrequest.setParam("time", "20130605");
			return MyStockManager.getAllStock(QueryStock.this, arrequest);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (CJFind.getEditVisibale()) {
				CJFind.setEditVisibale(false);
			} else {
				setResult(RESULT_OK);
				finish();
			}

		}

		// Returning false leaves the key event unconsumed, also after the box was closed or the
		// activity finished.
		return false;
	}

	@Override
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
		// Each return to the screen sets the shared pagecount to one of two values, depending on
		// whether flag is "warning".
		if(flag != null && flag.equals("warning")){
			AccountInfo.pagecount="90";
			
			CJLog.e("===============>AccountInfo.pagecount = "+AccountInfo.pagecount);
		}else{
			AccountInfo.pagecount="88";
			
			CJLog.e("===============>AccountInfo.pagecount = "+AccountInfo.pagecount);
		}
	}

}
