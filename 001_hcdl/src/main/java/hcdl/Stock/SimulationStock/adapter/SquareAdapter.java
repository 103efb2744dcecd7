/*
 * Binds a list of SquareInfo posts to rows showing an avatar, name, level badge, content, reply
 * count and a relative time label. Avatars come from an AsyncImageLoader created with the adapter,
 * and the time label comes from comparing the post's time string with current-time strings from
 * DateUtil. Taps are not handled here: each row's layout sends a stock_MESSAGE_CLICK message
 * carrying the row position to the Handler given to the constructor, and that handler's owner
 * decides what happens.
 */
package hcdl.Stock.SimulationStock.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.ImageLoader.AsyncImageLoader;
import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.model.SquareInfo;
import hcdl.Stock.SimulationStock.util.ActivityTools;
import hcdl.Stock.SimulationStock.util.DateUtil;
import hcdl.Stock.SimulationStock.util.StringUtil;

import java.util.ArrayList;

public class SquareAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Holds the first 10 characters of the post time being bound, used for the today and yesterday
	 * checks.
	 */
	private String time = "";
	private ArrayList<SquareInfo> datas;
	private AsyncImageLoader asyncImageLoader;
	private Handler handle;
	/**
	 * Badge backgrounds indexed by level minus one, so level 1 maps to dimg04 and level 5 to dimg.
	 */
	private int[] levimgs = new int[] { R.drawable.dimg04, R.drawable.dimg03,
			R.drawable.dimg02, R.drawable.dimg01, R.drawable.dimg };
	/**
	 * Values for Message.what; only stock_MESSAGE_CLICK is sent from this adapter.
	 */
	public static final int stock_MESSAGE = 0;
	public static final int stock_MESSAGE_CLICK = 1;

	public SquareAdapter(Context context, ArrayList<SquareInfo> datas,
			Handler handle) {
		super();
		this.context = context;
		this.datas = datas;
		this.handle = handle;
		asyncImageLoader = new AsyncImageLoader(context);
	}

	/**
	 * Swaps in the new list without copying and redraws; the list must not be null, since getCount
	 * reads its size.
	 */
	public void refreshData(ArrayList<SquareInfo> data) {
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
					R.layout.square_item, null);
			holder = new ViewHolder();
			holder.squarelayout = (LinearLayout) convertView
					.findViewById(R.id.squarelayout);
			holder.squareuser_img = (ImageView) convertView
					.findViewById(R.id.squareuser_img);
			holder.squareuser_name = (TextView) convertView
					.findViewById(R.id.squareuser_name);
			holder.squareuser_level = (TextView) convertView
					.findViewById(R.id.squareuser_level);
			holder.square_time = (TextView) convertView
					.findViewById(R.id.square_time);
			holder.square_content = (TextView) convertView
					.findViewById(R.id.square_content);
			holder.square_count = (TextView) convertView
					.findViewById(R.id.square_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SquareInfo mSquareInfo = datas.get(position);
		// The path is set as the view tag before loading, so a recycled view can ignore an image
		// that arrives for an older row. A null path shows the default image.
		if (mSquareInfo.userPhotoPath != null) {
			ImageView imageView = holder.squareuser_img;
			imageView.setTag(mSquareInfo.userPhotoPath);
			imageView.setImageResource(R.drawable.icon_default);
			asyncImageLoader.loadImage(
					(mSquareInfo.userPhotoPath), imageView, "1");
		} else {
			holder.squareuser_img.setTag("");
			holder.squareuser_img.setImageResource(R.drawable.icon_default);
		}
		holder.squareuser_name.setText(mSquareInfo.username);
		// Levels outside 1 to 5, or a null or empty level, hide the badge while keeping its space.
		// Example: level "2" uses levimgs[1], dimg03.
		if (mSquareInfo.userlevel != null && !mSquareInfo.userlevel.equals("")) {
			int rat = Integer.valueOf(mSquareInfo.userlevel);
			if (rat > 0 && rat < 6) {
				holder.squareuser_level.setVisibility(View.VISIBLE);
				holder.squareuser_level.setBackgroundResource(levimgs[rat - 1]);
			} else {
				holder.squareuser_level.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.squareuser_level.setVisibility(View.INVISIBLE);
		}

		holder.square_content.setText(mSquareInfo.squarecontent);

		holder.square_count.setText("评论(" + mSquareInfo.squarerecount + ")");
		// 时间
		String msgTime = mSquareInfo.squaretime;
		if (msgTime.length() >= 10) {
			time = msgTime.substring(0, 10);
		}
		String todayTime = DateUtil.returnCurrentDate("yyyy-MM-dd");
		String currDate = DateUtil.returnXSFZ();
		String currDate1 = DateUtil.returnYearMonthData();

		/** 发布时间距 离当前时间为一天以内 */
		if (todayTime.equals(time)) {
			if (msgTime.length() >= 16) {
				// Minutes now minus the two digits at 14 to 16: 45 now and 30 posted gives 15. A
				// negative result, as 05 now and 50 posted, is shown as 1.
				int minute = StringUtil
						.parseInt(DateUtil.returnFZ())
						- StringUtil.parseInt(ActivityTools.subTools(msgTime,
								14, 16));
				if (currDate.equals(ActivityTools.subTools(msgTime, 0, 16))) {
					holder.square_time.setText("刚刚");
				} else {
					if (currDate1.equals(ActivityTools.subTools(msgTime, 0, 13))) {
						if (minute < 0) {
							minute = 1;
						}
						holder.square_time.setText(minute + "分钟前");
					} else {
						holder.square_time.setText(ActivityTools.subTools(
								msgTime, 11, 16));
					}
				}
			}

		} else {
			/** 发布时间在一天以外 */
			// 如果发布日期与当前日期相减为1，则只显示“昨天”
			String jian = DateUtil.Subtractiontoday(1);
			if (jian.equals(time)) {
				holder.square_time.setText("昨天");
			} else {
				// 显示发布日期
				holder.square_time.setText(ActivityTools.subTools(time, 2, 10));
			}
		}
		final int arg = position;
		// Set on every bind so a recycled row reports its current position to the handler.
		holder.squarelayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = stock_MESSAGE_CLICK;
				msg.arg1 = arg;
				handle.sendMessage(msg);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		LinearLayout squarelayout;
		ImageView squareuser_img;
		TextView squareuser_name;
		TextView squareuser_level;
		TextView square_content;
		TextView square_time;
		TextView square_count;
	}
}
