/*
 * Feeds an expandable list of stock sections: each group row shows the "title" entry of a map, and
 * each group's children come from the matching inner list of NewStockInfo. Child 0 of every group
 * is drawn as a column header row whose labels depend on the group index. The other children are
 * item rows whose visible fields, colours and tap targets also depend on that index, with groups
 * 0, 1, 2–3, 4 and 5 each handled apart. Tapping a row, its button or a group's icon starts
 * PersonInfoActivity, TransactionsHostActivity or NewStockDetailActivity, and the positions reach
 * the listeners through view tags. Both lists are stored as given by the constructor, so their
 * group order must match the indices this code tests.
 */
package hcdl.Stock.SimulationStock.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.NewStockDetailActivity;
import hcdl.Stock.SimulationStock.PersonInfoActivity;
import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.TransactionsHostActivity;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.NewStockInfo;
import hcdl.Stock.SimulationStock.util.StringUtil;

import java.util.List;
import java.util.Map;

public class NewStockExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * The hosting activity, used to get the inflater and resources and as the context for every
	 * Intent the listeners start.
	 */
	Activity context;

	/**
	 * One inner list per group, indexed like mGroupData; entry 0 of each inner list is counted as
	 * a child but drawn as the header row, so real items start at index 1.
	 */
	List<List<NewStockInfo>> mChildData;

	/**
	 * Group rows; getGroupView reads only the "title" key of each map. A null list gives zero
	 * groups in getGroupCount.
	 */
	List<Map<String, String>> mGroupData;
	LayoutInflater inflater;

	public NewStockExpandableAdapter(Activity context,
			List<List<NewStockInfo>> mChildData,
			List<Map<String, String>> mGroupData) {
		this.context = context;
		this.mChildData = mChildData;
		this.mGroupData = mGroupData;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Not bounds-checked: an index outside either list throws IndexOutOfBoundsException,
		// unlike getChildrenCount, which returns 0.
		return mChildData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Only the child index is returned, so children in different groups share the same ids.
		return childPosition;
	}

	/**
	 * The first child of each group is its header row (TYPE_2); the rest are item rows (TYPE_1).
	 */
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		if(childPosition==0)
			return TYPE_2;
		else
			return TYPE_1;
	}

	@Override
	public int getChildTypeCount() {
		return 3;
	}

	/**
	 * View types handed to the list for recycling: TYPE_1 for item rows, TYPE_2 for the header row
	 * at child 0.
	 */
	private final static int TYPE_1 = 0;
	private final static int TYPE_2 = 1;

	@SuppressWarnings("unused")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView;
		MX2ViewHolder holder2 = null;
		MXViewHolder holder = null;
		MRViewHolder mViewHolder = null;
		// Each call inflates a fresh layout in the first switch and never reads the tag of
		// convertView, so the holder built there only collects view references for the second
		// switch of this same call.
		final int type = getChildType(groupPosition, childPosition);
		switch (type) {
		case TYPE_1:
			view = inflater.inflate(R.layout.newstock_item, null);
			mViewHolder = new MRViewHolder();
			mViewHolder.citemlayout=(LinearLayout)view.findViewById(R.id.citemlayout);
			mViewHolder.pmnewstock_view = (RelativeLayout) view
					.findViewById(R.id.pmnewstock_view);
			mViewHolder.stockview = (TextView) view
					.findViewById(R.id.newstock_view);
			mViewHolder.stockname = (TextView) view
					.findViewById(R.id.newstock_name);
			mViewHolder.stockcode = (TextView) view
					.findViewById(R.id.newstock_code);

			mViewHolder.stockzf = (TextView) view
					.findViewById(R.id.newstock_czfx);
			mViewHolder.stockprice = (TextView) view
					.findViewById(R.id.newstock_price);
			mViewHolder.stockmprice = (TextView) view
					.findViewById(R.id.newstock_mprice);

			mViewHolder.stocklast = (Button) view
					.findViewById(R.id.newstock_last);
			mViewHolder.newstock_last_tv = (TextView) view
					.findViewById(R.id.newstock_last_tv);
			view.setTag(mViewHolder);
			break;
		case TYPE_2:
			// Groups 0 and 4 use a header with a single column label (MX2ViewHolder), so holder
			// stays null for them; the second switch never touches holder for those two groups.
			if (groupPosition == 0) {
				view = inflater.inflate(R.layout.newstocktitle3, null);
				holder2 = new MX2ViewHolder();
				holder2.last_col = (TextView) view.findViewById(R.id.last_col);
				view.setTag(holder2);
			} else if (groupPosition == 4) {
				view = inflater.inflate(R.layout.newstocktitle4, null);
				holder2 = new MX2ViewHolder();
				holder2.last_col = (TextView) view.findViewById(R.id.last_col);
				view.setTag(holder2);
			} else {
				// Every other group gets a header with two labels, last_col and zdf, which are
				// filled in by the second switch.
				view = inflater.inflate(R.layout.newstocktitle1, null);
				holder = new MXViewHolder();
				holder.last_col = (TextView) view.findViewById(R.id.last_col);
				holder.zdf = (TextView) view.findViewById(R.id.zdf);
				view.setTag(holder);
			}
			break;
		}
		
		switch (type) {
		case TYPE_1:
			// Group 4 rows hide the rating badge and code and show stockdprice and stockzf centred
			// in the price columns. They put stockmpice, with a percent sign, in the text column
			// in place of the button.
			if (groupPosition == 4) {
				mViewHolder.pmnewstock_view.setVisibility(View.GONE);
				mViewHolder.stockview.setVisibility(View.GONE);
				mViewHolder.stockname.setText(mChildData.get(groupPosition)
						.get(childPosition).stockname);
				mViewHolder.stockname.setPadding(4, 10, 0, 10);
				mViewHolder.stockcode.setVisibility(View.GONE);
				// A null field, empty and the literal text "null" are all shown as "-".
				if (mChildData.get(groupPosition).get(childPosition).stockdprice != null
						&& !mChildData.get(groupPosition).get(childPosition)
						.stockdprice.equals("")
						&& !mChildData.get(groupPosition).get(childPosition)
								.stockdprice.equals("null")) {
					mViewHolder.stockprice.setText(mChildData
							.get(groupPosition).get(childPosition)
							.stockdprice);
				} else {
					mViewHolder.stockprice.setText("-");
				}
				mViewHolder.stockprice.setGravity(Gravity.CENTER);
				mViewHolder.stockzf.setVisibility(View.GONE);
				if (mChildData.get(groupPosition).get(childPosition).stockzf != null
						&& !mChildData.get(groupPosition).get(childPosition)
						.stockzf.equals("")
						&& !mChildData.get(groupPosition).get(childPosition)
								.stockzf.equals("null")) {
					mViewHolder.stockmprice.setText(mChildData
							.get(groupPosition).get(childPosition).stockzf);
				} else {
					mViewHolder.stockmprice.setText("-");
				}
				mViewHolder.stockmprice.setGravity(Gravity.CENTER);
				// Colours newstock_last_tv by the sign of stockmpice: a value parsed as -3.2 gives
				// green and shows "-3.2%", above zero gives the red tone (226, 90, 103), and zero
				// gives gray.
				if (groupPosition != 0) {
					float zf = StringUtil.parseFloat(mChildData
							.get(groupPosition).get(childPosition)
							.stockmpice);
					if (zf > 0) {
						mViewHolder.newstock_last_tv.setTextColor(Color.rgb(
								226, 90, 103));
					} else if (zf < 0) {
						mViewHolder.newstock_last_tv.setTextColor(Color.rgb(
								38, 115, 8));
					} else {
						mViewHolder.newstock_last_tv.setTextColor(context
								.getResources().getColor(R.color.gray));

					}
				}
				 // These colours do not depend on the values: the price column is gray and the
				 // stockmprice column red-toned, while the stockzf view was hidden above.
				 mViewHolder.stockzf
				 .setTextColor(context.getResources().getColor(
				 R.color.gray));
				 mViewHolder.stockmprice.setTextColor(Color.rgb(226, 90, 103));
				 mViewHolder.stockprice
				 .setTextColor(context.getResources().getColor(
				 R.color.gray));
				 mViewHolder.stocklast.setVisibility(View.GONE);
				 mViewHolder.newstock_last_tv.setVisibility(View.VISIBLE);
				if (mChildData.get(groupPosition).get(childPosition).stockmpice != null
						&& !mChildData.get(groupPosition).get(childPosition)
						.stockmpice.equals("")
						&& !mChildData.get(groupPosition).get(childPosition)
								.stockmpice.equals("null")) {
					mViewHolder.newstock_last_tv.setText(mChildData.get(
							groupPosition).get(childPosition).stockmpice
							+ "%");
				} else {
					mViewHolder.newstock_last_tv.setText("-");
				}
				// The row listener below finds this button inside the clicked layout and reads
				// these tags, so the tags must be set even though the button is hidden in group 4.
				mViewHolder.stocklast.setTag(R.id.tag_first, groupPosition);
				mViewHolder.stocklast.setTag(R.id.tag_second, childPosition);
				mViewHolder.citemlayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// v is citemlayout, so newstock_last must be one of its descendants for
						// this lookup to succeed. The stock name and stock number are sent as the
						// person's name and userid, with an empty rating.
						int groupPosition = Integer.parseInt(v.findViewById(R.id.newstock_last).getTag(R.id.tag_first).toString());
						int childPosition = Integer.parseInt(v.findViewById(R.id.newstock_last).getTag(R.id.tag_second).toString());
						Intent intent = new Intent(context,
								PersonInfoActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("name", mChildData
								.get(groupPosition).get(childPosition)
								.getStockname());
						intent.putExtra("userid", mChildData
								.get(groupPosition).get(childPosition)
								.getStockno());
						intent.putExtra("rating", "");
						context.startActivity(intent);
					
					}
				});
			} else {
				// Rows of every group other than 4 show the rating badge; its text, top drawable
				// and background all come from stockflag.
				mViewHolder.pmnewstock_view.setVisibility(View.VISIBLE);
				mViewHolder.stockview.setVisibility(View.VISIBLE);
				// A missing flag, an empty one, the text "null" and any value other than "2", "1",
				// "0", "-1" or "-2" all fall back to the same neutral label and drawables as "0".
				if (mChildData.get(groupPosition).get(childPosition)
						.stockflag == null
						|| mChildData.get(groupPosition).get(childPosition)
								.stockflag.equals("")
						|| mChildData.get(groupPosition).get(childPosition)
								.stockflag.equals("null")) {
					mViewHolder.stockview.setText("中性");
					mViewHolder.stockview.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.newstock_zjt), null, null);
					mViewHolder.stockview
							.setBackgroundResource(R.drawable.newstock_zx);
				} else {
					String score = mChildData.get(groupPosition)
							.get(childPosition).stockflag;
					CJLog.e("====================>flag: "
							+ mChildData.get(groupPosition).get(childPosition)
									.stockflag);
					// Each of the five flags has its own label and background; "2" and "1" share
					// one arrow drawable, and "-1" and "-2" share another.
					if (score.equals("2")) {
						mViewHolder.stockview.setText("看涨");
						mViewHolder.stockview.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.newstock_sjt), null, null);
						mViewHolder.stockview
								.setBackgroundResource(R.drawable.newstock_zhang);
					} else if (score.equals("1")) {
						mViewHolder.stockview.setText("乐观");
						mViewHolder.stockview.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.newstock_sjt), null, null);
						mViewHolder.stockview
								.setBackgroundResource(R.drawable.newstock_lg);
					} else if (score.equals("0")) {
						mViewHolder.stockview.setText("中性");
						mViewHolder.stockview.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.newstock_zjt), null, null);
						mViewHolder.stockview
								.setBackgroundResource(R.drawable.newstock_zx);
					} else if (score.equals("-1")) {
						mViewHolder.stockview.setText("谨慎");
						mViewHolder.stockview.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.newstock_xjt), null, null);
						mViewHolder.stockview
								.setBackgroundResource(R.drawable.newstock_js);
					} else if (score.equals("-2")) {
						mViewHolder.stockview.setText("看跌");
						mViewHolder.stockview.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.newstock_xjt), null, null);
						mViewHolder.stockview
								.setBackgroundResource(R.drawable.newstock_die);
					} else {
						mViewHolder.stockview.setText("中性");
						mViewHolder.stockview.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.newstock_zjt), null, null);
						mViewHolder.stockview
								.setBackgroundResource(R.drawable.newstock_zx);
					}
				}

				mViewHolder.stockname.setText(mChildData.get(groupPosition)
						.get(childPosition).stockname);
				mViewHolder.stockcode.setText(mChildData.get(groupPosition)
						.get(childPosition).stockno);
				mViewHolder.stockprice.setText(mChildData.get(groupPosition)
						.get(childPosition).stockdprice);
				mViewHolder.stockzf.setText(mChildData.get(groupPosition)
						.get(childPosition).stockzf);
				// Unlike stockprice and stockzf above, only stockmpice gets a placeholder, for a
				// null or empty value.
				if (mChildData.get(groupPosition).get(childPosition).stockmpice == null
						|| mChildData.get(groupPosition).get(childPosition)
						.stockmpice.equals("")) {
					mViewHolder.stockmprice.setText("-  ");
				} else {
					mViewHolder.stockmprice.setText(mChildData
							.get(groupPosition).get(childPosition)
							.stockmpice);
				}
				// Groups after 0 colour all three number columns by the sign of stockzf: above
				// zero red-toned, below zero green, zero gray. Group 0 instead gets fixed
				// red-toned colours in its branch further down.
				if (groupPosition != 0) {

					float zf = StringUtil.parseFloat(mChildData
							.get(groupPosition).get(childPosition).stockzf);
					if (zf > 0) {
						mViewHolder.stockzf.setTextColor(Color.rgb(226, 90,
								103));
						mViewHolder.stockmprice.setTextColor(Color.rgb(226,
								90, 103));
						mViewHolder.stockprice.setTextColor(Color.rgb(226, 90,
								103));
					} else if (zf < 0) {
						mViewHolder.stockzf
								.setTextColor(Color.rgb(38, 115, 8));
						mViewHolder.stockmprice.setTextColor(Color.rgb(38,
								115, 8));
						mViewHolder.stockprice
								.setTextColor(Color.rgb(38, 115, 8));
					} else {
						mViewHolder.stockzf.setTextColor(context
								.getResources().getColor(R.color.gray));
						mViewHolder.stockmprice.setTextColor(context
								.getResources().getColor(R.color.gray));

						mViewHolder.stockprice.setTextColor(context
								.getResources().getColor(R.color.gray));

					}
				}
				// Groups 2 and up show the button labelled with username. Group 5 instead shows
				// stockzf with a percent sign, hides the price and labels the button with
				// usercount.
				if (groupPosition > 1) {
					mViewHolder.stockzf.setVisibility(View.VISIBLE);
					mViewHolder.stocklast.setVisibility(View.VISIBLE);
					mViewHolder.newstock_last_tv.setVisibility(View.GONE);
					mViewHolder.stocklast.setText(mChildData.get(groupPosition)
							.get(childPosition).username);
					if (groupPosition == 5) {
						mViewHolder.stockzf.setText(mChildData.get(
								groupPosition).get(childPosition).stockzf
								+ "%");
						mViewHolder.stockprice.setVisibility(View.GONE);
						mViewHolder.stocklast.setText(mChildData.get(
								groupPosition).get(childPosition).usercount);
					}
				} else {
					// Group 1 shows the button with a fixed caption and keeps the stock values set
					// above.
					if (groupPosition == 1) {
						mViewHolder.stockzf.setVisibility(View.VISIBLE);
						mViewHolder.stocklast.setVisibility(View.VISIBLE);
						mViewHolder.newstock_last_tv.setVisibility(View.GONE);
						mViewHolder.stocklast.setText("查看");
					} else {
						// Group 0 hides the button and the stockzf view and shows userid in the
						// text column. It moves stockdprice and stockzf into the price and
						// stockmprice columns, overwriting the stockmpice value set earlier.
						mViewHolder.stockzf.setTextColor(Color.rgb(226, 90,
								103));
						mViewHolder.stockmprice.setTextColor(Color.rgb(226,
								90, 103));
						mViewHolder.stockprice.setTextColor(Color.rgb(226, 90,
								103));
						mViewHolder.newstock_last_tv.setTextColor(Color.rgb(
								226, 90, 103));
						mViewHolder.stocklast.setVisibility(View.GONE);
						mViewHolder.newstock_last_tv.setVisibility(View.VISIBLE);
						mViewHolder.newstock_last_tv.setText(mChildData.get(
								groupPosition).get(childPosition).userid);

						mViewHolder.stockzf.setVisibility(View.GONE);
						mViewHolder.stockprice.setText(mChildData.get(
								groupPosition).get(childPosition).stockdprice);
						mViewHolder.stockmprice.setText(mChildData.get(
								groupPosition).get(childPosition).stockzf);
					}
				}

				// Both the button listener and the row listener recover positions from these tags;
				// the ints are stored as Integer objects and parsed back through toString.
				mViewHolder.stocklast.setTag(R.id.tag_first, groupPosition);
				mViewHolder.stocklast.setTag(R.id.tag_second, childPosition);
				mViewHolder.stocklast.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int groupPosition = Integer.parseInt(v.getTag(
								R.id.tag_first).toString());
						int childPosition = Integer.parseInt(v.getTag(
								R.id.tag_second).toString());
						// Header rows and group 0 do nothing here, and group 0 hides the button
						// anyway. Groups 1 and 5 open the stock with flag "watchstock" or
						// "watchstock2", groups 2 and 3 open the user's profile, and any other
						// group is ignored.
						if (childPosition == 0 || groupPosition == 0) {
							return;
						}
						if (groupPosition == 1) {
							Intent intent = new Intent(context,
									TransactionsHostActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("name", mChildData
									.get(groupPosition).get(childPosition)
									.getStockname());
							intent.putExtra("code", mChildData
									.get(groupPosition).get(childPosition)
									.getStockno());
							intent.putExtra("flag", "watchstock");
							context.startActivity(intent);
						} else if (groupPosition == 2 || groupPosition == 3) {
							Intent intent = new Intent(context,
									PersonInfoActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("name", mChildData
									.get(groupPosition).get(childPosition)
									.getUsername());
							intent.putExtra("userid", mChildData
									.get(groupPosition).get(childPosition)
									.getUserid());
							context.startActivity(intent);
						} else if (groupPosition == 5) {
							Intent intent = new Intent(context,
									TransactionsHostActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("name", mChildData
									.get(groupPosition).get(childPosition)
									.getStockname());
							intent.putExtra("code", mChildData
									.get(groupPosition).get(childPosition)
									.getStockno());
							intent.putExtra("flag", "watchstock2");
							context.startActivity(intent);
						}
					}
				});
				// For every group except 4, tapping the row opens the stock itself, passing name
				// and code but no flag extra.
				mViewHolder.citemlayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int groupPosition = Integer.parseInt(v.findViewById(R.id.newstock_last).getTag(R.id.tag_first).toString());
						int childPosition = Integer.parseInt(v.findViewById(R.id.newstock_last).getTag(R.id.tag_second).toString());
						Intent intent = new Intent(context,
								TransactionsHostActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("name", mChildData
								.get(groupPosition).get(childPosition)
								.getStockname());
						intent.putExtra("code", mChildData
								.get(groupPosition).get(childPosition)
								.getStockno());
						context.startActivity(intent);
					
					}
				});
			}
			break;
		case TYPE_2:

			// Group 4 keeps the labels its layout already has. Group 5 sets both labels, groups 2
			// and up set only last_col, group 1 sets last_col, and group 0 is left unchanged.
			if (groupPosition == 4) {

			} else if (groupPosition == 5) {

				holder.last_col.setText("买入人数");
				holder.zdf.setText("近5日涨幅");
			} else {

				if (groupPosition > 1) {
					holder.last_col.setText("买入用户");
				} else if (groupPosition == 1) {

					holder.last_col.setText("研报");

				}
			}

			break;
		}
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Negative or out-of-range positions report no children instead of throwing.
		if (groupPosition < 0 || mChildData.size() <= groupPosition) {
			return 0;
		} else {
			return mChildData.get(groupPosition).size();
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// getGroup and getGroupView index mGroupData directly, so they depend on the list only
		// being asked for positions below this count.
		return mGroupData == null ? 0 : mGroupData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder mViewHolder = null;
		// Unlike child rows, group rows are recycled: a layout is inflated only when convertView
		// is null, and otherwise the holder stored in its tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.spoil_provision_expandablelist_group, null);
			mViewHolder = new GroupViewHolder();
			mViewHolder.mTv1 = (TextView) convertView.findViewById(R.id.title);
			mViewHolder.mTv2 = (ImageView) convertView.findViewById(R.id.more);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (GroupViewHolder) convertView.getTag();
		}
		mViewHolder.mTv1.setText(mGroupData.get(groupPosition).get("title"));
		// The icon carries its group position so the shared listener can tell groups apart; for
		// example, tapping the icon of group 2 sends flag "2" to NewStockDetailActivity.
		mViewHolder.mTv2.setTag(groupPosition);
		mViewHolder.mTv2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = StringUtil.parseInt(v.getTag().toString());
				Intent intent = new Intent(context, NewStockDetailActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("flag", position + "");
				context.startActivity(intent);

			}
		});
		return convertView;
	}

	/**
	 * Views of a group row: mTv1 holds the title text and mTv2 is the clickable icon.
	 */
	class GroupViewHolder {
		TextView mTv1;
		ImageView mTv2;
	}

	/**
	 * Header holder for groups other than 0 and 4, with two column labels.
	 */
	class MXViewHolder {
		TextView last_col;
		TextView zdf;
	}

	class MX2ViewHolder {
		TextView last_col;
	}

	/**
	 * Item row views; stocklast also carries the position tags read by both click listeners.
	 */
	class MRViewHolder {
		LinearLayout citemlayout;
		RelativeLayout pmnewstock_view;
		TextView stockview;
		TextView stockname;
		TextView stockcode;
		TextView stockzf;
		TextView stockprice;
		TextView stockmprice;

		Button stocklast;
		TextView newstock_last_tv;
	}

	@Override
	public boolean hasStableIds() {
		// Ids come from positions in getGroupId and getChildId.
		return true;
	}

	@Override	
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Header rows at child 0 cannot be selected, and every other child can.
		if(childPosition==0)
			return false;
		else
			return true;
	}

}
