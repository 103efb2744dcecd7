/*
 * Binds the replies to a post, a list of ReSquareInfo, to rows showing an avatar, name, content
 * and a relative time label. It takes the same steps as SquareAdapter: a ViewHolder kept in the
 * row's tag, an AsyncImageLoader for avatars, and the same DateUtil comparisons for the time text.
 * Rows get no click handling here.
 */
package hcdl.Stock.SimulationStock.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.ImageLoader.AsyncImageLoader;
import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.model.ReSquareInfo;
import hcdl.Stock.SimulationStock.util.ActivityTools;
import hcdl.Stock.SimulationStock.util.DateUtil;
import hcdl.Stock.SimulationStock.util.StringUtil;

import java.util.ArrayList;

public class SquareReContentAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ReSquareInfo> datas;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Holds the first 10 characters of the reply time being bound, compared with today's date and
	 * with DateUtil.Subtractiontoday(1).
	 */
	private String time = "";

	public SquareReContentAdapter(Context context, ArrayList<ReSquareInfo> datas) {
		super();
		this.context = context;
		this.datas = datas;
		asyncImageLoader = new AsyncImageLoader(context);
	}

	/**
	 * Swaps in the new list without copying and redraws; the list must not be null, since getCount
	 * reads its size.
	 */
	public void refreshData(ArrayList<ReSquareInfo> data) {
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

	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Children are looked up only for a newly inflated row; a recycled row reuses the
		// ViewHolder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.recontent_item, null);
			holder = new ViewHolder();

			holder.resquare_img = (ImageView) convertView
					.findViewById(R.id.resquare_img);
			holder.resquare_name = (TextView) convertView
					.findViewById(R.id.resquare_name);
			holder.resquare_time = (TextView) convertView
					.findViewById(R.id.resquare_time);
			holder.resquare_content = (TextView) convertView
					.findViewById(R.id.resquare_content);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		ReSquareInfo mSquareInfo = datas.get(position);
		// The tag must be set before loading so a late image for a recycled view is discarded. A
		// null path shows the default avatar.
		if (mSquareInfo.userPhotoPath != null) {
			ImageView imageView = holder.resquare_img;
			imageView.setTag(mSquareInfo.userPhotoPath);
			imageView.setImageResource(R.drawable.icon_default);
			asyncImageLoader.loadImage(
					(mSquareInfo.userPhotoPath), imageView, "1");
		} else {
			holder.resquare_img.setTag("");
			holder.resquare_img.setImageResource(R.drawable.icon_default);
		}
		holder.resquare_name.setText(mSquareInfo.username);
		holder.resquare_content.setText(mSquareInfo.resquarecontent);
		// 时间
		String msgTime = mSquareInfo.resquaretime;
		if (msgTime.length() >= 10) {
			time = msgTime.substring(0, 10);
		}
		String todayTime = DateUtil.returnCurrentDate("yyyy-MM-dd");
		String currDate = DateUtil.returnXSFZ();
		String currDate1 = DateUtil.returnYearMonthData();

		/** 发布时间距 离当前时间为一天以内 */
		if (todayTime.equals(time)) {
			if (msgTime.length() >= 16) {
				// Minutes now minus the two digits at 14 to 16: 45 now and 30 posted gives 15,
				// while 05 now and 50 posted gives -45, which is shown as 1.
				int minute = StringUtil
						.parseInt(DateUtil.returnFZ())
						- StringUtil.parseInt(ActivityTools.subTools(msgTime,
								14, 16));
				if (currDate.equals(ActivityTools.subTools(msgTime, 0, 16))) {
					holder.resquare_time.setText("刚刚");
				} else {
					if (currDate1.equals(ActivityTools.subTools(msgTime, 0, 13))) {
						if (minute < 0) {
							minute = 1;
						}
						holder.resquare_time.setText(minute + "分钟前");
					} else {
						holder.resquare_time.setText(ActivityTools.subTools(
								msgTime, 11, 16));
					}
				}
			}

		} else {
			/** 发布时间在一天以外 */
			// 如果发布日期与当前日期相减为1，则只显示“昨天”
			String jian = DateUtil.Subtractiontoday(1);
			// A reply dated the day before today shows "yesterday"; any other older date is shown
			// from its third character onward.
			if (jian.equals(time)) {
				holder.resquare_time.setText("昨天");
			} else {
				// 显示发布日期
				holder.resquare_time.setText(ActivityTools.subTools(time, 2, 10));
			}
		}

		return convertView;
	}

	public class ViewHolder {
		ImageView resquare_img;
		TextView resquare_name;
		TextView resquare_content;
		TextView resquare_time;
	}
}
