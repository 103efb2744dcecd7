/*
 * Provides a stock search screen that filters a full stock list, cached on the application object,
 * by what the user types. The first keyword change with an empty cache starts a background
 * download whose handler stores the response and then filters it. Later changes filter the cached
 * response directly. Both paths call getNewData, rebuild the list adapter from the matches, and
 * hide the list when the input is empty.
 */
package hcdl.Stock.SimulationStock;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.adapter.QueryStockListAdapter;
import hcdl.Stock.SimulationStock.buz.MyStockManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.MyStockInfo;
import hcdl.Stock.SimulationStock.model.StockInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.view.CJFind;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情搜索界面
 *
 */
public class HqSearchActivity extends BasicActivity{
	private ListView search_list;
	private CJFind cjfinds;
	private QueryStockListAdapter queryStockListAdapter;//自定义适配器
	private List<MyStockInfo> list = new ArrayList<MyStockInfo>();
	private SimulationAplication appState;
	private List<StockInfo> stocks = new ArrayList<StockInfo>();
	/**
	 * Its doInBackground runs off the UI thread; its handlerResult gets the returned response
	 * afterwards.
	 */
	private DownloadHandler<ARResponse> allStockHandler = new DownloadHandler<ARResponse>() {

		@Override
		public void handlerResult(ARResponse result) {
			if(result.getErroNo()==0)
			{
				// A response with zero rows does not replace the cache, so an earlier full list
				// stays in use.
				if(result.getRowNum()>0)
				{
					appState.setResponse(result);
				}
				try {
					// Filters against the current input text rather than the keyword that started
					// the download, so typing during the download is taken into account.
					stocks = getNewData(appState.getResponse(), cjfinds.getInputText());
					queryStockListAdapter = new QueryStockListAdapter(
							HqSearchActivity.this, stocks,cjfinds.getInputText(),false,null);
					search_list.setAdapter(queryStockListAdapter);
					cjfinds.setFindResult(stocks);
					if(cjfinds.getInputText()==null|| cjfinds.getInputText().equals(""))
					{
						search_list.setVisibility(View.GONE);
						cjfinds.setFindText("");
					}
					else
						search_list.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
			{
				// On a server error the message is shown and the screen closes.
				Toast.makeText(HqSearchActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
				HqSearchActivity.this.finish();
			}
		}

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse result = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("time", "20130605");
			result = MyStockManager.getAllStock(HqSearchActivity.this, arRequest);
			return result;
		}

	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hqsearch);
		findView();
		setListener();
	}
	private void findView()
	{
		search_list = (ListView)findViewById(R.id.hqsearch_list);
		cjfinds = (CJFind)findViewById(R.id.hqcjfinds);
		// Requires this activity to be nested two levels inside a NewHostActivity; otherwise the
		// cast or getParent() call fails during onCreate.
		cjfinds.setInputLayout(((NewHostActivity)this.getParent().getParent()).getInputlayout());
		cjfinds.setHint("请输入股票代码/简拼");
		appState = ((SimulationAplication)getApplicationContext());
	}
	private void setListener()
	{
		cjfinds.setKeyWordChangedListener(new CJFind.keyWordListener() {
			
			@Override
			public void onChange(String keyWord) {
				// The download starts only when nothing usable is cached. The keyword is not sent
				// to the server, because the handler filters afterwards.
				if(appState.getResponse()==null||appState.getResponse().getRowNum()==0)
				{
					AsyncDownloadInfo adli = new AsyncDownloadInfo(HqSearchActivity.this.getParent(), "", allStockHandler);
					adli.setShow(true);
					adli.execute();
				}
				else
				{
					try {
						stocks = getNewData(appState.getResponse(), keyWord);
						queryStockListAdapter = new QueryStockListAdapter(
								HqSearchActivity.this, stocks,keyWord,false,null);
						search_list.setAdapter(queryStockListAdapter);
						cjfinds.setFindResult(stocks);
						if(keyWord==null||keyWord.equals(""))
						{
							search_list.setVisibility(View.GONE);
							cjfinds.setFindText("");
						}
						else
							search_list.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				
				}
			}
		});
	}
	/**
	 * Walks every row of the response and tests each one against the code, then the name, then the
	 * pinyin. Because these are else-if branches, each row is added at most once. A code match
	 * uses contains, so empty input matches every row. For example, "60" matches code "600000". A
	 * null input throws, and both callers catch it.
	 */
	public List<StockInfo> getNewData(ARResponse response,String inputInfo) {
		List<StockInfo> tmpstocks = new ArrayList<StockInfo>();
		tmpstocks.clear();
		for (int i = 0; i < response.getRowNum(); i++) {
			response.step(i);
			String stock_code = response.getValue("stock_code");
			String stock_name = response.getValue("stock_name");
			String market = response.getValue("market");
			String pinyin = response.getValue("pinyin");
			String isfoucs="0";
			StockInfo s = new StockInfo(stock_code, stock_name, market, pinyin,isfoucs);
			if (s.stock_code.contains(inputInfo)) {
				// Marks the stock as focused ("1") when its code appears in list.
				for(int j = 0;j < list.size() ; j++)
				{
					if(list.get(j).stockcode.equals(s.stock_code))
					{
						s.isfoucs = "1";
					break;
					}
				}
				tmpstocks.add(s);
			} else if ((s.stock_name.trim()).contains(inputInfo)
					&& !(inputInfo.trim().equals(""))) {
				for (int j = 0; j < list.size(); j++) {
					if (list.get(j).stockcode.equals(s.stock_code)) {
						s.isfoucs = "1";
						break;
					}
				}
				tmpstocks.add(s);
			} else if (s.pinyin.toLowerCase().contains(inputInfo.toLowerCase())) {
				for(int j = 0;j < list.size() ; j++)
				{
					if(list.get(j).stockcode.equals(s.stock_code))
					{
						s.isfoucs = "1";
					break;
					}
				}
				tmpstocks.add(s);
			}
		}
		return tmpstocks;
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if (keyCode == KeyEvent.KEYCODE_BACK
	                && event.getRepeatCount() == 0) {
	               if(CJFind.getEditVisibale()==true)
	                   CJFind.setEditVisibale(false); 
	        }
	        // Returning false leaves the back key unhandled, so default handling still runs after
	        // the edit box is hidden.
	        return false;
	 }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	@Override
	public void onPause() {
		super.onPause();
		// Analytics agents are paused and resumed together with the activity lifecycle.
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
	}

}
