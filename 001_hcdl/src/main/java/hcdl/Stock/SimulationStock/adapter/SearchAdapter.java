/*
 * Shows order records as search_item rows, with child views cached in a ViewHolder on each row's
 * tag. Each bind makes two independent choices. stockflag "1" paints all eight fields in the buy
 * color and labels the row 买入 (buy), while any other value uses the sell color and 卖出 (sell). flag
 * "1" marks a filled record labelled 已成交; otherwise the record is historical and its stockstatus
 * code sets the status label.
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
import hcdl.Stock.SimulationStock.model.SearchlInfo;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
	List<SearchlInfo> liststr;
	private LayoutInflater inflater;

	public SearchAdapter(Context context, List<SearchlInfo> liststr) {
		inflater = LayoutInflater.from(context);
		this.liststr = liststr;
	}

	@Override
	public int getCount() {
		return liststr.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// A null parent means the XML layout parameters of the row's root are not applied.
			convertView = inflater.inflate(R.layout.search_item, null);
			holder.one = (TextView) convertView.findViewById(R.id.one);
			holder.one_1 = (TextView) convertView.findViewById(R.id.one_1);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.time_1 = (TextView) convertView.findViewById(R.id.time_1);
			holder.two = (TextView) convertView.findViewById(R.id.two);
			holder.three = (TextView) convertView.findViewById(R.id.three);
			holder.four = (TextView) convertView.findViewById(R.id.four);
			holder.four_1 = (TextView) convertView.findViewById(R.id.four_1);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All eight views are recolored on every bind, so a recycled row never keeps the previous
		// record's color.
		if(liststr.get(position).stockflag.equals("1")){//买入红色字体
			holder.one.setTextColor(Color.rgb(226, 90, 103));
			holder.one_1.setTextColor(Color.rgb(226, 90, 103));
			holder.time.setTextColor(Color.rgb(226, 90, 103));
			holder.time_1.setTextColor(Color.rgb(226, 90, 103));
			holder.two.setTextColor(Color.rgb(226, 90, 103));
			holder.three.setTextColor(Color.rgb(226, 90, 103));
			holder.four.setTextColor(Color.rgb(226, 90, 103));
			holder.four_1.setTextColor(Color.rgb(226, 90, 103));
			holder.four.setText("买入");
		}else{
			holder.one.setTextColor(Color.rgb(38, 115, 8));
			holder.one_1.setTextColor(Color.rgb(38, 115, 8));
			holder.time.setTextColor(Color.rgb(38, 115, 8));
			holder.time_1.setTextColor(Color.rgb(38, 115, 8));
			holder.two.setTextColor(Color.rgb(38, 115, 8));
			holder.three.setTextColor(Color.rgb(38, 115, 8));
			holder.four.setTextColor(Color.rgb(38, 115, 8));
			holder.four_1.setTextColor(Color.rgb(38, 115, 8));
			holder.four.setText("卖出");
		}
		// Both branches fill the same six fields from the record. They differ only in how four_1,
		// the status column, is labelled.
		if(liststr.get(position).flag.equals("1")){//已成数据
			holder.one.setText(liststr.get(position).stockname);
			holder.one_1.setText(liststr.get(position).stockcode);
			holder.time.setText(liststr.get(position).stockdate);
			holder.time_1.setText(liststr.get(position).stocktime);
			holder.two.setText(liststr.get(position).stockprice);
			holder.three.setText(liststr.get(position).stockcount);
			holder.four_1.setText("已成交");
		}else {//历史数据
			holder.one.setText(liststr.get(position).stockname);
			holder.one_1.setText(liststr.get(position).stockcode);
			holder.time.setText(liststr.get(position).stockdate);
			holder.time_1.setText(liststr.get(position).stocktime);
			holder.two.setText(liststr.get(position).stockprice);
			holder.three.setText(liststr.get(position).stockcount);
			
			// Status codes 1 to 5 map to 已报 (reported), 已成 (filled), 手工撤单 (manually cancelled),
			// 系统撤销 (cancelled by the system) and 处理异常 (processing error). Any other code leaves
			// four_1 with whatever text the row last showed.
			if(liststr.get(position).stockstatus.equals("1")){//已报
				holder.four_1.setText("已报");
			}else if(liststr.get(position).stockstatus.equals("2")){//已成
				holder.four_1.setText("已成");
			}else if(liststr.get(position).stockstatus.equals("3")){//手工撤单
				holder.four_1.setText("手工撤单");
			}else if(liststr.get(position).stockstatus.equals("4")){//系统撤销
				holder.four_1.setText("系统撤销");
			}else if(liststr.get(position).stockstatus.equals("5")){//处理异常
				holder.four_1.setText("处理异常");
			}
		}

		return convertView;
	}

	/**
	 * four holds the buy or sell word and four_1 the status. The other six views show the record's
	 * name, code, date, time, price and count.
	 */
	public class ViewHolder {
		TextView one, one_1, time, time_1, two, three, four, four_1;
	}
}
