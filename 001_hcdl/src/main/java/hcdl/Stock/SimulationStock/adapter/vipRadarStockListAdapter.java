/*
 * Lists StockInfo entries as 50-dip rows showing the stock name, pinyin and, through
 * ActivityTools.onChageTextColor, the stock code together with the current input value. Tapping a
 * row opens TransactionsHostActivity with the stock's name, its code and a fixed flag of
 * "vipradar".
 */
package hcdl.Stock.SimulationStock.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.TransactionsHostActivity;
import hcdl.Stock.SimulationStock.model.StockInfo;
import hcdl.Stock.SimulationStock.util.ActivityTools;
import hcdl.Stock.SimulationStock.util.SystemUtil;

import java.util.List;

public class vipRadarStockListAdapter extends BaseAdapter {

	private Context mContext;
	private List<StockInfo> stocks;
	private LayoutInflater mInflater;
	/**
	 * Starts empty, so the two-argument constructor passes "" to onChageTextColor.
	 */
	private String inputVlue = "";

	public vipRadarStockListAdapter(Context context, List<StockInfo> response) {
		mContext = context;
		stocks = response;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Same as the two-argument form, but it also stores the text that is passed to
	 * onChageTextColor with each code.
	 */
	public vipRadarStockListAdapter(Context context, List<StockInfo> response,
			String inputValue) {
		mContext = context;
		stocks = response;
		inputVlue = inputValue;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return stocks.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.vipradar_stock_item, null);
			// Layout params are set once here because the layout is inflated with a null parent;
			// recycled rows keep the 50-dip height.
			convertView
					.setLayoutParams(new AbsListView.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, SystemUtil
									.dip2px(mContext, 50)));
			holder = new ViewHolder();
			holder.vipradarlayout = (RelativeLayout) convertView
					.findViewById(R.id.vipradarlayout);
			holder.one = (TextView) convertView.findViewById(R.id.one);
			holder.two = (TextView) convertView.findViewById(R.id.two);
			holder.three = (TextView) convertView.findViewById(R.id.three);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.two.setText(stocks.get(position).stock_name);
		holder.three.setText(stocks.get(position).pinyin);

		// The code view is filled by ActivityTools rather than setText, using the stock code and
		// inputVlue.
		ActivityTools.onChageTextColor(holder.one, stocks.get(position).stock_code,
				inputVlue);
		// A new listener replaces the old one on each bind, so a recycled row opens the stock now
		// at its position.
		holder.vipradarlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						TransactionsHostActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("name", stocks.get(position).stock_name);
				intent.putExtra("code", stocks.get(position).stock_code);
				intent.putExtra("flag", "vipradar");
				mContext.startActivity(intent);
			}

		});
		return convertView;
	}

	class ViewHolder {
		private TextView one, two, three;

		private RelativeLayout vipradarlayout;
	}
}
