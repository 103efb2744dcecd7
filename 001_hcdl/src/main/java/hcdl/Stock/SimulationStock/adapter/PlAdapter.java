/*
 * Binds comment records to rows with alternating background shades, and opens ContentActivity with
 * the tapped comment's title, time and content. The Context is held weakly and read back twice: in
 * the constructor to get the inflater, and on each tap to start the activity. refreshData swaps in
 * a new list and redraws.
 */
package hcdl.Stock.SimulationStock.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.ContentActivity;
import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.model.CommentInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @label 评论适配器
 */
public class PlAdapter extends BaseAdapter {
	/**
	 * A WeakReference keeps the adapter from holding the Context alive; context.get() returns null
	 * once the Context has been collected.
	 */
	WeakReference<Context> context;
	LayoutInflater inflater;
	List<CommentInfo> infodatas;

	public PlAdapter(Context c, List<CommentInfo> infodatas) {
		context = new WeakReference<Context>(c);
		this.infodatas = infodatas;
		inflater = (LayoutInflater) context.get().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	class ViewHolder {
		LinearLayout commentlayout;
		TextView info_name;
		TextView info_time;
		TextView info_content;
	}

	@Override
	public int getCount() {

		return infodatas.size();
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
		final ViewHolder mViewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comment_item, null);
			mViewHolder = new ViewHolder();

			mViewHolder.commentlayout = (LinearLayout) convertView
					.findViewById(R.id.commentlayout);
			mViewHolder.info_name = (TextView) convertView
					.findViewById(R.id.info_name);
			mViewHolder.info_time = (TextView) convertView
					.findViewById(R.id.info_time);
			mViewHolder.info_content = (TextView) convertView
					.findViewById(R.id.info_content);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Even positions get the slightly darker shade and odd ones the lighter, which makes
		// striped rows. Both branches set a colour because rows are recycled.
		if (position % 2 == 0) {
			mViewHolder.commentlayout.setBackgroundColor(Color.rgb(246, 244,
					240));
		} else {
			mViewHolder.commentlayout.setBackgroundColor(Color.rgb(250, 249,
					247));
		}

		mViewHolder.info_name.setText(infodatas.get(position).infotitle);
		mViewHolder.info_time.setText(infodatas.get(position).infotime);
		mViewHolder.info_content.setText(infodatas.get(position).infocontent);
        // The listener captures only the index and reads infodatas when clicked, so after
        // refreshData it reads from whichever list is current.
        final int arg = position;
		mViewHolder.commentlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context.get(),
						ContentActivity.class);
				// With FLAG_ACTIVITY_CLEAR_TOP, if a ContentActivity is already in the task, the
				// activities above it are finished and it is brought forward instead of a new one
				// being stacked.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("name", infodatas.get(arg).infotitle);
				intent.putExtra("time", infodatas.get(arg).infotime);
				intent.putExtra("content", infodatas.get(arg).infocontent);
				context.get().startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Keeps the given list reference rather than a copy, so later edits the caller makes to that
	 * list appear on the next redraw.
	 */
	public void refreshData(ArrayList<CommentInfo> infodatas) {
		this.infodatas = infodatas;
		this.notifyDataSetChanged();
	}
}
