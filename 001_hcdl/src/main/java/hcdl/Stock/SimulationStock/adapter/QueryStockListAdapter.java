/*
 * Binds a list of StockInfo search results to 50dp rows that show the code, name and pinyin, plus
 * a button that adds the stock to the user's watch list or removes it. The button starts an
 * AsyncDownloadInfo with the row index as a string. The matching handler sends an add or delete
 * request for that row's code through MyStockManager. On success it flips the row's isfoucs flag,
 * redraws and broadcasts hcdl.stock.refreshinfo. Tapping the row body opens WarningActivity when
 * type is "warning" and TransactionsHostActivity otherwise.
 */
package hcdl.Stock.SimulationStock.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.TransactionsHostActivity;
import hcdl.Stock.SimulationStock.WarningActivity;
import hcdl.Stock.SimulationStock.buz.MyStockManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.StockInfo;
import hcdl.Stock.SimulationStock.model.ayncTaskModel;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.ActivityTools;
import hcdl.Stock.SimulationStock.util.SystemUtil;

import java.util.List;

public class QueryStockListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Shared with the background handlers, which look rows up by index, so the list must be
	 * non-null and keep its order while an add or remove request is pending.
	 */
	private List<StockInfo> stocks;
	private Context mContext;
	/**
	 * Typed text passed with each code to ActivityTools.onChageTextColor; it stays "" when the
	 * two-argument constructor is used.
	 */
	private String inputVlue = "";
	private boolean flag = true;
	/**
	 * Chooses the row-click target: only the exact value "warning" opens WarningActivity, and null
	 * or any other value opens TransactionsHostActivity.
	 */
	private String type;

	public QueryStockListAdapter(Context context, List<StockInfo> response) {
		super();
		this.mContext = context;
		this.stocks = response;
		this.mInflater = LayoutInflater.from(this.mContext);
	}

	public QueryStockListAdapter(Context context, List<StockInfo> response,
			String inputValue, boolean flag, String type) {
		super();
		this.mContext = context;
		this.stocks = response;
		this.inputVlue = inputValue;
		this.mInflater = LayoutInflater.from(this.mContext);
		this.flag = flag;
		this.type = type;
	}

	public int getCount() {
		return stocks.size();
	}

	public Object getItem(int position) {
		// Returns the boxed position, not the StockInfo at that position.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.query_stock_item, null);
			// Rows are forced to full width and a fixed 50dp height, converted to pixels by
			// SystemUtil.dip2px.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT, SystemUtil
							.dip2px(mContext, 50)));
			holder = new ViewHolder();
			holder.querylayout = (LinearLayout) convertView
					.findViewById(R.id.querylayout);
			holder.one = (TextView) convertView.findViewById(R.id.one);
			holder.two = (TextView) convertView.findViewById(R.id.two);
			holder.three = (TextView) convertView.findViewById(R.id.three);
			holder.addStock = (Button) convertView.findViewById(R.id.addStock);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.two.setText(stocks.get(position).stock_name);
		holder.three.setText(stocks.get(position).pinyin);
		// The label encodes watch-list state: isfoucs "1" shows "移除", and any other value, null
		// included, shows "添加".
		holder.addStock.setText("1".equals(stocks.get(position).isfoucs) ? "移除" : "添加");
		ActivityTools.onChageTextColor(holder.one,
				stocks.get(position).stock_code, inputVlue);
		// Final copies let the listeners below capture this row's index and holder.
		final int arg = position;
		final ViewHolder holder12 = holder;
		holder.addStock.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The operation is chosen from the button's current label, not from isfoucs; for
				// example, a row with isfoucs "1" reads "移除" and so runs deleteHandler.
				if (holder12.addStock.getText().toString().equals("添加")) {
					AsyncDownloadInfo sdif = new AsyncDownloadInfo(mContext,
							"正在添加自选股，请稍后...", addStockHandler);
					sdif.setShow(true);
					sdif.setCancelable(true);
					// The index travels as a string so doInBackground can parse it back with
					// Integer.valueOf and hand it on inside the ayncTaskModel.
					sdif.execute(String.valueOf(arg));
				} else {
					AsyncDownloadInfo sdif = new AsyncDownloadInfo(mContext,
							"正在移除自选股，请稍后...", deleteHandler);
					sdif.setShow(true);
					sdif.setCancelable(true);
					sdif.execute(String.valueOf(arg));
				}
			}
		});
		holder.querylayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                    // Both branches pass the same name and code extras; only the target activity
                    // differs.
                    if(type != null && type.equals("warning")){
                        Intent intent = new Intent(mContext,
                                WarningActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target in the
                        // task to the top and finishes the activities above it, instead of
                        // stacking a duplicate.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("name", stocks.get(arg).stock_name);
                        intent.putExtra("code", stocks.get(arg).stock_code);
                        mContext.startActivity(intent);
                    }else {
                        Intent intent = new Intent(mContext,
                                TransactionsHostActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("name", stocks.get(arg).stock_name);
                        intent.putExtra("code", stocks.get(arg).stock_code);
                        mContext.startActivity(intent);
                    }
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView one;
		private TextView two;
		private TextView three;
		private Button addStock;
		private LinearLayout querylayout;
	}

	// 在自选中添加数据
	private DownloadHandler<ayncTaskModel> addStockHandler = new DownloadHandler<ayncTaskModel>() {

		// Acts only when the error number is 0 and the response has a first row. There, v_result 0
		// marks the row as watched, notifyDataSetChanged relabels its button "移除" and the
		// broadcast lets other screens refresh. A nonzero v_result shows a fixed toast, a nonzero
		// error number shows the server's message, and a response with no rows does nothing.
		@Override
		public void handlerResult(ayncTaskModel result) {
			ARResponse response = null;
			if (result.getResponse().getErroNo() == 0) {
				response = result.getResponse();
				if (response.next()) {
					int code = response.getIntValue("v_result");
					if (code == 0) {
						// getPamar01 carries the index that doInBackground stored; for example,
						// "3" updates stocks.get(3).
						stocks.get(Integer.valueOf(result.getPamar01())).isfoucs = "1";
						notifyDataSetChanged();
						Intent iinfo = new Intent("hcdl.stock.refreshinfo");
				        mContext.sendBroadcast(iinfo);
					} else {
						Toast.makeText(mContext, "添加自选股错误！",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(mContext, result.getResponse().getErrorMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}

		// Builds a request from AccountInfo.userId and the code of the row whose index arrived as
		// params[0]. It then wraps the add result together with that index so handlerResult can
		// find the same row again.
		@Override
		public ayncTaskModel doInBackground(String... params) {
			String arg = params[0];
			ARResponse responseAdd = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			arRequest.setParam("code", stocks.get(Integer.valueOf(arg)).stock_code);
			responseAdd = MyStockManager.addMyStock(null, arRequest);
			ayncTaskModel aynctaskmodel = new ayncTaskModel(responseAdd, arg,
					"", "");
			return aynctaskmodel;
		}

	};

	// 删除自选中的数据
	private DownloadHandler<ayncTaskModel> deleteHandler = new DownloadHandler<ayncTaskModel>() {

		// Mirrors addStockHandler, except that v_result 0 resets isfoucs to "0" so the button
		// reads "添加" again, and the failure toast names removal.
		@Override
		public void handlerResult(ayncTaskModel result) {
			ARResponse response = null;
			if (result.getResponse().getErroNo() == 0) {
				response = result.getResponse();
				if (response.next()) {
					int code = response.getIntValue("v_result");
					if (code == 0) {
						stocks.get(Integer.valueOf(result.getPamar01())).isfoucs = "0";
						notifyDataSetChanged();
						Intent iinfo = new Intent("hcdl.stock.refreshinfo");
				        mContext.sendBroadcast(iinfo);
					} else {
						Toast.makeText(mContext, "移除自选股错误！",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(mContext, result.getResponse().getErrorMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}

		// Same request shape as the add handler, sent through MyStockManager.delMyStock instead.
		@Override
		public ayncTaskModel doInBackground(String... params) {
			String arg = params[0];
			ARResponse responseDel = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			arRequest.setParam("code", stocks.get(Integer.valueOf(arg)).stock_code);
			responseDel = MyStockManager.delMyStock(null, arRequest);
			ayncTaskModel aynctaskmodel = new ayncTaskModel(responseDel, arg,
					"", "");
			return aynctaskmodel;
		}

	};
}
