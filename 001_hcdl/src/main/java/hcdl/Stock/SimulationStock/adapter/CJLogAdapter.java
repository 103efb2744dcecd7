/*
 * Shows the rows of an ARResponse as a dropdown list of names, each with a delete icon, and
 * reports taps to the Handler given by the owner. Data is read by moving the response's shared row
 * pointer with step(position) and then reading column 1, so each read must follow its own step. A
 * delete click sends message what 3 carrying the name; lifting a finger on a row sends what 2
 * carrying the row index; pressing picks a highlight background by whether the row is first, last,
 * middle or alone.
 */
package hcdl.Stock.SimulationStock.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.util.SystemUtil;

public class CJLogAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;

	private ARResponse aRResponse;
	String name = "";
	/**
	 * Row count cached by getCount and read by the touch listener to tell a one-row list apart.
	 */
	int size = 0;
	private Handler hander;

	public CJLogAdapter(Context context, ARResponse aRResponse, Handler hander) {
		mContext = context;
		this.aRResponse = aRResponse;
		this.hander = hander;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		size = aRResponse.getRowNum();
		return size;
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
		final ViewHolder viewHolders;
		// Moves the response to this row before column 1 is read below; without it getValue
		// returns whatever row was last stepped to.
		aRResponse.step(position);
		final ViewHolder viewHolder = null;
		if (viewHolder == null) {
			viewHolders = new ViewHolder();
			convertView = mInflater.inflate(R.layout.cj_login_item, null);
			// Fixes each row at 44 dp high, converted to pixels for this device.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, SystemUtil.dip2px(mContext, 44)));
			viewHolders.logDel = (ImageView) convertView
					.findViewById(R.id.logDel);
			viewHolders.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(viewHolders);
		} else {
			viewHolders = (ViewHolder) convertView.getTag();
		}
		name = aRResponse.getValue(1);
		viewHolders.name.setText(name);

		// 删除
		viewHolders.logDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps again at click time because later getView calls have moved the shared row
				// pointer since this row was bound.
				aRResponse.step(position);
				name = aRResponse.getValue(1);
				Message message = new Message();
				message.obj = name;
				message.what = 3;
				hander.sendMessage(message);
			}
		});

		final int rowPosition = position;
		final View view = convertView;
		convertView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// With one row the first row is also the last, so it gets the single-row
					// drawable; otherwise the top, bottom or middle drawable by position.
					if (rowPosition == 0) {
						if (size == 1) {
							view.setBackgroundResource(R.drawable.cj_enter_dropdownbox_sel_m);
						} else {
							view.setBackgroundResource(R.drawable.cj_enter_dropdownbox1_t);
						}

						viewHolders.name.setTextColor(mContext.getResources()
								.getColor(R.color.white));
						viewHolders.logDel.setBackgroundDrawable(mContext
								.getResources().getDrawable(
										R.drawable.cj_login_btn_delete_hover));
					} else if (rowPosition == aRResponse.getRowNum() - 1) {
						view.setBackgroundResource(R.drawable.cj_enter_dropdownbox1_d);
						viewHolders.logDel.setBackgroundDrawable(mContext
								.getResources().getDrawable(
										R.drawable.cj_login_btn_delete_hover));
					} else {
						view.setBackgroundResource(R.drawable.cj_enter_dropdownbox_sel_c);

					}
					viewHolders.name.setTextColor(mContext.getResources()
							.getColor(R.color.white));
					viewHolders.logDel.setBackgroundDrawable(mContext
							.getResources().getDrawable(
									R.drawable.cj_login_btn_delete_hover));

					// Repeats the single-row check after the shared colour and icon updates so a
					// one-row list ends with the single-row background.
					if (size == 1) {
						view.setBackgroundResource(R.drawable.cj_enter_dropdownbox_sel_m);
					}
					break;
				case MotionEvent.ACTION_UP:
					// Clears the highlight and redraws the list before reporting the row index, so
					// the pressed look does not linger.
					view.setBackgroundResource(0);
					notifyDataSetChanged();

					Message msg = new Message();
					msg.what = 2;
					msg.obj = rowPosition;
					hander.sendMessage(msg);
					break;
				// A cancelled gesture, such as a scroll taking over, only clears the highlight and
				// sends nothing.
				case MotionEvent.ACTION_CANCEL:
					view.setBackgroundResource(0);
					notifyDataSetChanged();
					break;
				default:
					break;
				}
				// Returning true consumes every event of the gesture, so the row's own click
				// handling does not run; a selection reaches the owner only through the Handler.
				return true;
			}
		});
		return convertView;
	}

	class ViewHolder {
		public ImageView logDel;
		public TextView name;
	}
}
