/*
 * List adapter for warning rows, each showing a WarningInfo's title and content. Row views are
 * recycled, with a ViewHolder kept in the view tag. refreshData swaps in a whole new list and
 * notifies the list view.
 */
package hcdl.Stock.SimulationStock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.model.WarningInfo;

import java.util.ArrayList;

/**
 * 预警列表：每行显示预警的标题和内容
 */
public class HomeWarningAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Must not be null, because getCount calls size() on it.
	 */
	private ArrayList<WarningInfo> datas;

	public HomeWarningAdapter(Context context, ArrayList<WarningInfo> datas) {
		this.mInflater = LayoutInflater.from(context);
		this.datas = datas;
	}

	/**
	 * Keeps the reference that is passed in rather than a copy, then asks the list view to redraw.
	 */
	public void refreshData(ArrayList<WarningInfo> data) {
		datas = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable after refreshData reorders the
		// rows.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.homewarning_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.hwarn_title);
			holder.content = (TextView) convertView.findViewById(R.id.hwarn_content);
			// The tag holds the holder, so a recycled row skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			// Only views created by this adapter are recycled, so their tag is always a
			// ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		WarningInfo info = datas.get(position);
		holder.title.setText(info.title);
		holder.content.setText(info.content);
		return convertView;
	}

	/**
	 * Caches the two text views of one row.
	 */
	class ViewHolder {
		TextView title;
		TextView content;
	}
}
