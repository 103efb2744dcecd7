/*
 * Shows a list of string maps as spoil_item rows. The "name" and "content" values fill two text
 * views, and a non-empty "img" value is resolved by ActivityUtil.getImgPath into a background
 * resource for the icon. Rows alternate background color by position, and child views are cached
 * in a ViewHolder on the row's tag.
 */
package hcdl.Stock.SimulationStock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.util.ActivityUtil;

import java.util.List;
import java.util.Map;

public class SpoilListAdapter extends BaseAdapter {
	List<Map<String, String>> liststr;
	private LayoutInflater inflater;
	private Context mContext;
	String time = "";

	public SpoilListAdapter(Context context, List<Map<String, String>> liststr) {

		inflater = LayoutInflater.from(context);
		this.liststr = liststr;
		this.mContext = context;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.spoil_item, null);
			holder.lspoil = (LinearLayout) convertView
					.findViewById(R.id.lspoil);
			holder.mImg = (ImageView) convertView.findViewById(R.id.mImg);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.mValue = (TextView) convertView.findViewById(R.id.mValue);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Even positions such as 0 and 2 get lj_item_font, and odd ones such as 1 and 3 get white.
		// One branch runs on every bind, so recycled rows are always repainted.
		if (position % 2 == 0) {
			holder.lspoil.setBackgroundColor(mContext.getResources().getColor(
					R.color.lj_item_font));
		} else {
			holder.lspoil.setBackgroundColor(mContext.getResources().getColor(
					R.color.white));
		}
		holder.name.setText(liststr.get(position).get("name"));
		holder.mValue.setText(liststr.get(position).get("content"));
		// An empty "img" skips the icon call, so a recycled row keeps whatever background its icon
		// last had.
		if (!liststr.get(position).get("img").equals("")) {
			// A failure to resolve or set the image is printed, and the row is still returned with
			// its text filled.
			try {
				holder.mImg.setBackgroundResource(ActivityUtil
						.getImgPath(liststr.get(position).get("img")));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return convertView;
	}

	public class ViewHolder {
		LinearLayout lspoil;
		ImageView mImg;
		TextView name, mValue;
	}
}
