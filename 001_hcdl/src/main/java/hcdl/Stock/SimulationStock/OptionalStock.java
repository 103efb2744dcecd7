/*
 * Shows the watchlist passed in by the caller and lets rows be removed one at a time on the
 * server. The adapter gets mHandler, and a message with what 0 and a row index in arg1 starts a
 * delete task for that row. On a confirmed server result the row leaves the local list and a
 * broadcast announces the change. Pressing back returns the trimmed list as the activity result.
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.adapter.OptionStockListAdapter;
import hcdl.Stock.SimulationStock.buz.MyStockManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.MyStockInfo;
import hcdl.Stock.SimulationStock.model.ayncTaskModel;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 自选股删除界面
 * */
public class OptionalStock extends TopTitleActivity {
	/**
	 * Broadcast action sent after each successful removal.
	 */
	public final static String HIPPO_SERVICE_MYSTOCK = "hcdl.stock.mystock";
	private ListView mListView;

	private OptionStockListAdapter listAdapter;
	private List<MyStockInfo> list = new ArrayList<MyStockInfo>();
	/**
	 * Only what 0 is handled; arg1 becomes a string parameter so doInBackground can look up the
	 * stock and handlerResult can remove the same index.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {// 服务器移除股票
			switch (msg.what) {
			case 0:
				AsyncDownloadInfo sdif = new AsyncDownloadInfo(
						OptionalStock.this, "正在移除自选股，请稍后...", deleteHandler);// 服务器移除股票线程
				sdif.setShow(true);
				sdif.setCancelable(true);
				sdif.execute(String.valueOf(msg.arg1));
				break;
			default:
				break;
			}
		};

	};

	private DownloadHandler<ayncTaskModel> deleteHandler = new DownloadHandler<ayncTaskModel>() {

		public void handlerResult(ayncTaskModel result) {// 移除股票结果
			// The row is removed only when the request succeeds and the first result row has
			// v_result 0; a nonzero v_result shows a toast, and a success with no rows does
			// nothing.
			if (result.getResponse().getErroNo() == 0) {
				if (result.getResponse().next()) {
					int code = result.getResponse().getIntValue("v_result");
					if (code == 0) {
						// The index comes back as the task model's first parameter, the same
						// string the handler passed in.
						int index = Integer.valueOf(result.getPamar01());
						list.remove(index);// 删除列表中的股票
						listAdapter.notifyDataSetChanged();
						Intent iinfo = new Intent(HIPPO_SERVICE_MYSTOCK);
						sendBroadcast(iinfo);// 发送自选股更新广播
					} else {
						Toast.makeText(OptionalStock.this, "移除自选股错误！",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(OptionalStock.this, result.getResponse()
						.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}

		}

		public ayncTaskModel doInBackground(String... params) {// 删除股票
			// Reads the stock code from list on the background thread using the index in
			// params[0], and sends it with the logged-in user id.
			String arg = params[0];
			ARResponse resp = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			arRequest.setParam("code",
					list.get(Integer.valueOf(arg).intValue()).stockcode);

			ARResponse responseDel = MyStockManager.delMyStock(
					OptionalStock.this, arRequest);
			ayncTaskModel aynctaskmodel = new ayncTaskModel(responseDel, arg,
					"", "");
			return aynctaskmodel;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();//获得自选股数据
		// Replaces the initial empty list with the caller's ListObject extra before the adapter is
		// built, so the adapter and this activity share that list.
		list = (List<MyStockInfo>) intent.getSerializableExtra("ListObject");
		setContentView(R.layout.optionalstock);
		findView();
		mListView.setCacheColorHint(0);
		setAdapter();
	}

	private void findView() {
		mListView = (ListView) findViewById(R.id.listView);// 自选股展示ListView
	}

	public void setAdapter() {// 设置自选股Listview的适配器
		listAdapter = new OptionStockListAdapter(this, list, mHandler);
		mListView.setAdapter(listAdapter);
	}

	@Override
	protected void initialTopViews() {
		btnRefresh.setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);
		btnSave.setVisibility(View.INVISIBLE);
		tvCode.setVisibility(View.GONE);
		tvTitle.setText("  自选股删除");// 设置标题
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			Intent data = new Intent();// 返回
			// The list, minus any removed rows, goes back under resultlist with RESULT_OK.
			data.putExtra("resultlist", (Serializable) list);
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}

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
		// AccountInfo.pagecount is a shared static, set to "5" each time this screen resumes.
		AccountInfo.pagecount = "5";
	}
}
