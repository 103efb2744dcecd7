/*
 * Shows a ten-row order book, with five sell levels above five buy levels, built from a list of
 * string maps. Each map supplies "flag" for the level label, plus "price" and "count". getView
 * binds these into a recycled row and shows a divider after the fifth row.
 */
package hcdl.Stock.SimulationStock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.R;

import java.util.List;
import java.util.Map;

public class BuyingListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	String time = "";
	List<Map<String, String>> liststr;

	public BuyingListAdapter(Context context,
			List<Map<String, String>> liststr) {
		inflater = LayoutInflater.from(context);
		this.liststr = liststr;
	}

	/**
	 * The count is fixed at 10, so liststr must hold at least ten maps, or getView throws for the
	 * missing positions.
	 */
	public int getCount() {
		return 10;
	}

	/**
	 * Returns the position rather than the map.
	 */
	public Object getItem(int position) {

		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.buying_item, null);
			holder.one = (TextView) convertView.findViewById(R.id.one);
			holder.two = (TextView) convertView.findViewById(R.id.two);
			holder.three = (TextView) convertView.findViewById(R.id.three);
			holder.fgline = (ImageView) convertView.findViewById(R.id.fgline);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Flags "0" to "4" label sell levels five down to one, and "5" to "9" label buy levels one
		// up to five; for example, flag "7" shows 买③. A flag outside that range leaves the text
		// unchanged, so a recycled row keeps its old label. A missing "flag" key throws on equals.
		if (liststr.get(position).get("flag").equals("0")) {
			holder.one.setText("卖⑤");
		} else if (liststr.get(position).get("flag").equals("1")) {
			holder.one.setText("卖④");
		} else if (liststr.get(position).get("flag").equals("2")) {
			holder.one.setText("卖③");
		} else if (liststr.get(position).get("flag").equals("3")) {
			holder.one.setText("卖②");
		} else if (liststr.get(position).get("flag").equals("4")) {
			holder.one.setText("卖①");
		} else if (liststr.get(position).get("flag").equals("5")) {
			holder.one.setText("买①");
		} else if (liststr.get(position).get("flag").equals("6")) {
			holder.one.setText("买②");
		} else if (liststr.get(position).get("flag").equals("7")) {
			holder.one.setText("买③");
		} else if (liststr.get(position).get("flag").equals("8")) {
			holder.one.setText("买④");
		} else if (liststr.get(position).get("flag").equals("9")) {
			holder.one.setText("买⑤");
		}
		// Only position 4, the last sell row, shows the divider line; every other row hides it
		// with GONE, so it takes no space.
		if (position == 4) {
			holder.fgline.setVisibility(View.VISIBLE);
		} else {
			holder.fgline.setVisibility(View.GONE);
		}
		holder.two.setText(liststr.get(position).get("price"));
		holder.three.setText(liststr.get(position).get("count"));

		return convertView;
	}

	public class ViewHolder {
		TextView one;
		TextView two;
		TextView three;
		ImageView fgline;
	}
}
