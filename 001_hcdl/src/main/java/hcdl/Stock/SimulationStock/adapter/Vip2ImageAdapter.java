/*
 * Shows up to five VipImgInfo entries as fixed-height rows with an icon and a name. Each row is
 * styled so the list looks like one grouped block with top, middle and bottom backgrounds. The
 * icon is the record's imgpath parsed as a drawable resource id.
 */
package hcdl.Stock.SimulationStock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.model.VipImgInfo;
import hcdl.Stock.SimulationStock.util.SystemUtil;

import java.util.List;

public class Vip2ImageAdapter extends BaseAdapter {

	private Context mContext;
	private List<VipImgInfo> imgs;
	private LayoutInflater mInflater;
	private String[] img;
	public Vip2ImageAdapter(Context context,List<VipImgInfo> imgs,String[] img) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.imgs=imgs;
		this.img=img;
	}
	   /**
	    * With three rows, position 0 gets the top background with its divider shown, 1 gets the
	    * middle background, and 2 gets the bottom background with its divider hidden. A lone row
	    * gets only the top background, and its divider is left as inflated.
	    */
	   private void setBackground(View v, int position) {
	        if (getCount() == 1) {
	            v.setBackgroundResource(R.drawable.vip_list_top);
	        } else if (position == 0) {
	            v.setBackgroundResource(R.drawable.vip_list_top);
	            v.findViewById(R.id.vip_list_divider).setVisibility(View.VISIBLE);
	        } else if (position == getCount() - 1) {
	            v.setBackgroundResource(R.drawable.vip_list_bottom);
	            v.findViewById(R.id.vip_list_divider).setVisibility(View.INVISIBLE);
	        } else {
	            v.setBackgroundResource(R.drawable.vip_list_middle);
	            v.findViewById(R.id.vip_list_divider).setVisibility(View.VISIBLE);
	        }
	    }

	@Override
	public int getCount() {
		// Caps the row count at five, so longer lists show only their first five entries and
		// setBackground treats the fifth as the last.
		return imgs.size()<=5?imgs.size():5;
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
			convertView = mInflater.inflate(R.layout.vipitem2,null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.vip_list_icon);
			holder.name = (TextView) convertView.findViewById(R.id.vip_list_name);
			holder.divider = convertView.findViewById(R.id.vip_list_divider);
			// The height is set only when a row is first inflated; recycled rows keep it.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtil.dip2px(mContext, 60));
			convertView.setLayoutParams(param);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();	
		}
		// The background is reapplied on every bind because a recycled row may have held a
		// different position.
		setBackground(convertView, position);
		// imgpath must be a decimal integer resource id, or Integer.valueOf throws
		// NumberFormatException.
		holder.img.setBackgroundResource(Integer.valueOf(imgs.get(position).imgpath));
		holder.name.setText(imgs.get(position).productname);
		return convertView;
	}

	class ViewHolder {
	    ImageView img;
	    TextView name;
	    View divider;
	}

}
