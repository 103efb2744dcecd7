/*
 * Shows a list of CancellationInfo orders as rows from cancellation_item with stock name, order
 * time, price and count, plus a direction label in the fourth field. The direction also tints all
 * five texts: rgb(226, 90, 103) with 买入 when orderdirection is "1", rgb(38, 115, 8) with 卖出
 * otherwise. A ViewHolder in each row's tag spares recycled rows the view lookups.
 */
package hcdl.Stock.SimulationStock.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.model.CancellationInfo;

import java.util.List;

public class CancellationAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	List<CancellationInfo> liststr;

	public CancellationAdapter(Context context, List<CancellationInfo> liststr) {

		inflater = LayoutInflater.from(context);

		this.liststr = liststr;
	}

	String time = "";

	// 获得某一位置的数据
	@Override
	public Object getItem(int position) {
		// Returns the index, not the CancellationInfo record.
		return position;
	}

	// 获得唯一标识
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return liststr.size();// ListView的条目数
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.cancellation_item, null);

			holder.one = (TextView) convertView.findViewById(R.id.one);
			holder.one_1 = (TextView) convertView.findViewById(R.id.one_1);
			holder.two = (TextView) convertView.findViewById(R.id.two);
			holder.three = (TextView) convertView.findViewById(R.id.three);
			holder.four = (TextView) convertView.findViewById(R.id.four);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the exact string "1" counts as 买入; "0", "2" or an empty value all show 卖出, and null
		// would throw. Colour and label are reset on every bind so a recycled row drops the
		// previous record's look.
		if (liststr.get(position).orderdirection.equals("1")) {
			holder.one.setTextColor(Color.rgb(226, 90, 103));
			holder.one_1.setTextColor(Color.rgb(226, 90, 103));
			holder.two.setTextColor(Color.rgb(226, 90, 103));
			holder.three.setTextColor(Color.rgb(226, 90, 103));
			holder.four.setTextColor(Color.rgb(226, 90, 103));
			holder.four.setText("买入");
		} else {
			holder.one.setTextColor(Color.rgb(38, 115, 8));
			holder.one_1.setTextColor(Color.rgb(38, 115, 8));
			holder.two.setTextColor(Color.rgb(38, 115, 8));
			holder.three.setTextColor(Color.rgb(38, 115, 8));
			holder.four.setTextColor(Color.rgb(38, 115, 8));
			holder.four.setText("卖出");
		}

		// The fourth field's text comes from the direction branch above, not from the record.
		holder.one.setText(liststr.get(position).stockname);
		holder.one_1.setText(liststr.get(position).ordertime);
		holder.two.setText(liststr.get(position).orderprice);
		holder.three.setText(liststr.get(position).ordercount);

		return convertView;
	}

	public class ViewHolder {

		TextView one;
		TextView one_1;
		TextView two;
		TextView three;
		TextView four;

	}

}
