/*
 * Shows a list of positionInfo records as rows from the buying_sz_item layout, filling eight
 * TextViews with name, code, change, change percent, two share fields, cost and price. Every text
 * in a row takes one colour picked from stockchange: rgb(38, 115, 8) when it starts with a minus
 * sign, rgb(122, 122, 122) when it is empty or exactly "0.00", and rgb(226, 90, 103) otherwise. A
 * ViewHolder kept in each row's tag lets a recycled row skip the view lookups.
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
import hcdl.Stock.SimulationStock.model.positionInfo;

import java.util.List;

public class BuyingSZListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Kept by reference and read on every getCount and getView call, so after changing it the
	 * caller has to call notifyDataSetChanged for the list to redraw.
	 */
	List<positionInfo> liststr;

	public BuyingSZListAdapter(Context context, List<positionInfo> liststr) {

		inflater = LayoutInflater.from(context);

		this.liststr = liststr;
	}

	String time = "";

	// 获得某一位置的数据
	@Override
	public Object getItem(int position) {
		// Returns the row index boxed as an Integer, not the positionInfo record; a caller that
		// needs the record reads liststr itself.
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

		// convertView is null only for a new row; a recycled row already carries its holder in the
		// tag set below.
		if (convertView == null) {

			holder = new ViewHolder();
			// Inflated with no parent, so root layout params in the item XML are not applied to
			// the row.
			convertView = inflater.inflate(R.layout.buying_sz_item, null);

			holder.one = (TextView) convertView.findViewById(R.id.one);
			holder.one_1 = (TextView) convertView.findViewById(R.id.one_1);
			holder.two = (TextView) convertView.findViewById(R.id.two);
			holder.two_2 = (TextView) convertView.findViewById(R.id.two_2);
			holder.three = (TextView) convertView.findViewById(R.id.three);
			holder.three_3 = (TextView) convertView.findViewById(R.id.three_3);
			holder.four = (TextView) convertView.findViewById(R.id.four);
			holder.four_4 = (TextView) convertView.findViewById(R.id.four_4);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Colours are set on every bind, not only on inflation, because a recycled row still holds
		// the colour of the record it showed before. A null stockchange would throw here.
		if (!liststr.get(position).stockchange.equals("")) {
			// Only the first character is checked, so "-0.35" takes the rgb(38, 115, 8) branch.
			if (liststr.get(position).stockchange.substring(0, 1).equals("-")) {
				holder.one.setTextColor(Color.rgb(38, 115, 8));
				holder.one_1.setTextColor(Color.rgb(38, 115, 8));
				holder.two.setTextColor(Color.rgb(38, 115, 8));
				holder.two_2.setTextColor(Color.rgb(38, 115, 8));
				holder.three.setTextColor(Color.rgb(38, 115, 8));
				holder.three_3.setTextColor(Color.rgb(38, 115, 8));
				holder.four.setTextColor(Color.rgb(38, 115, 8));
				holder.four_4.setTextColor(Color.rgb(38, 115, 8));
			} else if (liststr.get(position).stockchange.equals("0.00")) {
				// Only the exact text "0.00" lands here; "0", "0.0" or "+0.00" fall through to the
				// rgb(226, 90, 103) branch.
				holder.one.setTextColor(Color.rgb(122, 122, 122));
				holder.one_1.setTextColor(Color.rgb(122, 122, 122));
				holder.two.setTextColor(Color.rgb(122, 122, 122));
				holder.two_2.setTextColor(Color.rgb(122, 122, 122));
				holder.three.setTextColor(Color.rgb(122, 122, 122));
				holder.three_3.setTextColor(Color.rgb(122, 122, 122));
				holder.four.setTextColor(Color.rgb(122, 122, 122));
				holder.four_4.setTextColor(Color.rgb(122, 122, 122));
			} else {
				holder.one.setTextColor(Color.rgb(226, 90, 103));
				holder.one_1.setTextColor(Color.rgb(226, 90, 103));
				holder.two.setTextColor(Color.rgb(226, 90, 103));
				holder.two_2.setTextColor(Color.rgb(226, 90, 103));
				holder.three.setTextColor(Color.rgb(226, 90, 103));
				holder.three_3.setTextColor(Color.rgb(226, 90, 103));
				holder.four.setTextColor(Color.rgb(226, 90, 103));
				holder.four_4.setTextColor(Color.rgb(226, 90, 103));
			}
		} else {
			// An empty stockchange gets the same rgb(122, 122, 122) as "0.00".
			holder.one.setTextColor(Color.rgb(122, 122, 122));
			holder.one_1.setTextColor(Color.rgb(122, 122, 122));
			holder.two.setTextColor(Color.rgb(122, 122, 122));
			holder.two_2.setTextColor(Color.rgb(122, 122, 122));
			holder.three.setTextColor(Color.rgb(122, 122, 122));
			holder.three_3.setTextColor(Color.rgb(122, 122, 122));
			holder.four.setTextColor(Color.rgb(122, 122, 122));
			holder.four_4.setTextColor(Color.rgb(122, 122, 122));
		}

		// The values are shown as given, with no formatting, after the colours so both belong to
		// the current record.
		holder.one.setText(liststr.get(position).stockname);
		holder.one_1.setText(liststr.get(position).stockcode);
		holder.two.setText(liststr.get(position).stockchange);
		holder.two_2.setText(liststr.get(position).stockchangep);
		holder.three.setText(liststr.get(position).stockshare);
		holder.three_3.setText(liststr.get(position).stocksharea);
		holder.four.setText(liststr.get(position).stockcost);
		holder.four_4.setText(liststr.get(position).stockprice);

		return convertView;
	}

	public class ViewHolder {

		TextView one;
		TextView one_1;
		TextView two;
		TextView two_2;
		TextView three;
		TextView three_3;
		TextView four;
		TextView four_4;

	}

}
