/*
 * Shows the user's pending orders that can still be withdrawn, in a pull-to-refresh list filled 20
 * rows per page from TransactionsManager.listCancellation. The first page is loaded by
 * AsyncDownloadInfo running cancellationHandler, which clears the list, resets the page counter
 * and refills it; initData, cancelrefresh and invisibleOnScreen all start that load. Pulling the
 * list appends the next page only when more than 19 rows are shown, moving pos forward and back
 * again if the page is empty or fails. Tapping a row packs that order into a Bundle and opens a
 * confirmation dialog activity with request code 10.
 */
package hcdl.Stock.SimulationStock;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.adapter.CancellationAdapter;
import hcdl.Stock.SimulationStock.buz.TransactionsManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.CancellationInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.tools.HttpTool;
import hcdl.Stock.SimulationStock.util.ActivityUtil;
import hcdl.Stock.SimulationStock.util.DateUtil;
import hcdl.Stock.SimulationStock.util.StringUtil;
import hcdl.Stock.SimulationStock.view.CListView;
import hcdl.Stock.SimulationStock.view.OnRefreshListener;
import hcdl.Stock.SimulationStock.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CancellationActivity extends BasicActivity {
	private CancellationAdapter cancellationAdapter;
	/**
	 * The same list instance is handed to CancellationAdapter, so it is only changed in place
	 * (clear/add) and each change is followed by notifyDataSetChanged; reassigning it would leave
	 * the adapter showing the old list.
	 */
	private List<CancellationInfo> datas = new ArrayList<CancellationInfo>();
	private PullToRefreshListView szlistpull;// 内容
	private CListView szlist;
	private View title;
	/**
	 * True while a next-page request is in flight; item taps are ignored until onPostExecute
	 * clears it.
	 */
	private boolean isLoading = false;
	/**
	 * Last page number loaded, 1-based. Example: 40 rows shown with pos 2; a pull sends page 3; if
	 * it returns no rows pos drops back to 2 so the next pull asks for page 3 again.
	 */
	private int pos=1;
	private View footer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.canncelation);
		// Order matters: szlist must be found before initView uses it, and the adapter must exist
		// before initData's result arrives.
		findView();
		initView();
		initData();
	}
	/**
	 * Reloads the first page only when the network is available; otherwise it does nothing and
	 * shows no message.
	 */
	public void cancelrefresh() {
		if(HttpTool.isNetEnable()){
			AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(),
					"正在加载，请稍后...", cancellationHandler);
			sdif.setShow(false);
			sdif.execute();
		}
		
	}
	/**
	 * Empties the list but leaves pos unchanged; the next first-page load resets it.
	 */
	public void clearrefresh() {
		datas.clear();
		cancellationAdapter.notifyDataSetChanged();
	}


	private void findView() {
		szlist = (CListView) findViewById(R.id.szlist);
	}

	private void initView() {
		szlistpull = new PullToRefreshListView(this);
		Drawable dr = getResources().getDrawable(R.drawable.list_divider);
		szlistpull.setDivider(dr);
		szlistpull.setBackgroundResource(R.drawable.defaultbgd);
		Drawable drs = getResources().getDrawable(R.drawable.none);
		
		szlistpull.setSelector(drs);
		szlistpull.setCacheColorHint(0);
		szlistpull.setVerticalScrollBarEnabled(false);
		title = LayoutInflater.from(CancellationActivity.this).inflate(
				R.layout.cancellationheard, null);
		
		// 底部视图在设置适配器前加入，设置后立即移除
				footer = LayoutInflater.from(CancellationActivity.this).inflate(
						R.layout.list_footer, null);
				// Adding a footer before setAdapter lets the ListView wrap the adapter so footers
				// can be added later; removing it at once keeps the list empty of it for now.
				szlistpull.addFooterView(footer);
		cancellationAdapter = new CancellationAdapter(CancellationActivity.this,
				datas);
		szlistpull.setAdapter(cancellationAdapter);
		szlistpull.removeFooterView(footer);

		szlistpull.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!isLoading) {
					Bundle bundle = new Bundle();
					bundle.putString("where","conditionList");
					// Builds the numbered confirmation text from the account nick and the tapped
					// row; position indexes datas directly.
					String value="1.账户："+AccountInfo.nick+"\n2.代码："+datas.get(position).stockcode+"\n3.名称："+datas.get(position).stockname+"\n4.价格："+datas.get(position).orderprice+"\n5.数量："+datas.get(position).ordercount; 
					bundle.putInt("which", 1);
					bundle.putString("wcode", datas.get(position).stockcode);
					bundle.putString("wtnum", datas.get(position).orderid);
					bundle.putString("wtprice", datas.get(position).orderprice);
					bundle.putString("wtcount", datas.get(position).ordercount);
					bundle.putString("title", "委托撤单确认");
					bundle.putString("content", value);
					bundle.putString("notice", "您是否确认以上撤单?");
					bundle.putString("type", "3");
					// The activity is started by class name; wcode, wtnum, wtprice and wtcount
					// identify the order to withdraw, and the result comes back with request code
					// 10.
					ActivityUtil.startActivityForResult(
							CancellationActivity.this,
							"hcdl.Stock.SimulationStock.view.CJDialogActivity", false, bundle,10);
				}
			}
		});
		szlistpull.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void refresh() {
				// More than 19 rows means at least one full page of 20 arrived; a shorter list has
				// no further page, so the pull just ends.
				if (datas.size()>19) {
					isLoading = true;
					new AsyncTask<Void, Void, ARResponse>() {
						@Override
						protected ARResponse doInBackground(Void... params) {
							// The page number is advanced before the request so the query asks for
							// the page after the last one shown.
							pos++;
							ARResponse result = new ARResponse();
							ARRequest arRequest = new ARRequest();
							arRequest.setParam("userid", AccountInfo.userId);
							arRequest.setParam("count", 20);
							arRequest.setParam("page", pos);
							result = TransactionsManager.listCancellation(
									CancellationActivity.this, arRequest);
							return result;

						}

						@Override
						protected void onPostExecute(ARResponse result) {
							// An error number of 0 means success; a successful reply with zero
							// rows means no more data, so pos is undone and a toast is shown.
							if (result.getErroNo() == 0) {
								if (result.getRowNum()!=0) {
								while (result.next()) {

									// Rows are mapped the same way as in cancellationHandler, with
									// the "xxzqjc" column giving the stock name.
									String order_id = result.getValue("order_id");
									String stock_name = result.getValue("xxzqjc");
									String stock_code = result.getValue("stock_code");
									String entrust_time = DateUtil
											.StrToString2(result.getValue("entrust_time"));
									String entrust_price = StringUtil
											.getUnitDouble2(result.getValue("entrust_price"));
									String entrust_share = result.getValue("entrust_share");
									String entrust_direction = result
											.getValue("entrust_direction");

									CancellationInfo r = new CancellationInfo(
											order_id, stock_name, stock_code,
											entrust_time, entrust_price,
											entrust_share,entrust_direction);
									datas.add(r);
								
								}
								
								cancellationAdapter.notifyDataSetChanged();
								}
								else{
									pos--;
									Toast.makeText(getBaseContext(), 
											"无更多数据", Toast.LENGTH_SHORT).show();
								}
							}
							else{
								pos--;
								creatToast(result.getErrorMsg());
							}	
							
							
							// Reached on every outcome, so the pull indicator always stops and
							// taps are enabled again.
							szlistpull.refreshCompleted();
							isLoading = false;
						}
					}.execute();
				} else {
					szlistpull.refreshCompleted();
				}

			}
		});
		// szlist holds the column header view above the pull list.
		szlist.removeAllViews();
		szlist.setTitle(title);
		szlist.setListView(szlistpull);
		
	}
	private void creatToast(String v){
		Toast.makeText(this, v, Toast.LENGTH_SHORT).show();
	
	}

	/**
	 * Loads page 1 without showing the progress dialog; the load may be cancelled.
	 */
	private void initData() {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(),
				"正在加载，请稍后...", cancellationHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	}

	/**
	 * doInBackground requests page 1 of 20 rows; on success handlerResult replaces all rows and
	 * resets pos to 1, and on error the old rows stay and the message is shown.
	 */
	private DownloadHandler<ARResponse> cancellationHandler = new DownloadHandler<ARResponse>() {
		@Override
		public void handlerResult(ARResponse result) {
		if (result.getErroNo() == 0) {
				datas.clear();
				pos=1;
				while (result.next()) {
					String order_id = result.getValue("order_id");
					String stock_name = result.getValue("xxzqjc");
					String stock_code = result.getValue("stock_code");
					String entrust_time = DateUtil
							.StrToString2(result.getValue("entrust_time"));
					String entrust_price = StringUtil
							.getUnitDouble2(result.getValue("entrust_price"));
					String entrust_share = result.getValue("entrust_share");
					String entrust_direction = result
							.getValue("entrust_direction");

					CancellationInfo r = new CancellationInfo(
							order_id, stock_name, stock_code,
							entrust_time, entrust_price,
							entrust_share,entrust_direction);
					datas.add(r);
				}
				cancellationAdapter.notifyDataSetChanged();
		} else {
			creatToast(result.getErrorMsg());
		}

		}

		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse result = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			arRequest.setParam("count", 20);
			arRequest.setParam("page", 1);
			result = TransactionsManager.listCancellation(
					CancellationActivity.this, arRequest);
			return result;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics resume and pause calls are paired with onPause below.
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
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

	/**
	 * Reloads page 1 the same way as initData when this screen is shown again.
	 */
	public void invisibleOnScreen() {
		Log.e("cancelhost", " cancelhost - invisibleOnScreen");
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(),
				"正在加载，请稍后...", cancellationHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	}

	public void goneOnScreen() {
		Log.e("cancelhost", "cancelhost - goneOnScreen");
	}
}
