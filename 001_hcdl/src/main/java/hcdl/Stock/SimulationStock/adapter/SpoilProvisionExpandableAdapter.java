/*
 * Drives a two-level award list. Group i's header comes from mGroupData entry i, and its children
 * come from mChildData entry i; both hold string maps. mSeparatorsSet names, for each group, the
 * child indices drawn as separator rows instead of award rows. getChildType reads that set, and
 * getChildView inflates, recycles and fills the layout for the chosen type. Group headers turn the
 * "tip" code into a contest title, and the header's more icon opens SpoilContentActivity with a
 * matching type extra.
 */
package hcdl.Stock.SimulationStock.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.SpoilContentActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * 分组点击, 获取分组/子项目信息
 */
public class SpoilProvisionExpandableAdapter extends BaseExpandableListAdapter {
	LayoutInflater inflater;
	Context context;
	List<List<Map<String, String>>> mChildData;
	private List<Map<String, String>> mGroupData;

	public SpoilProvisionExpandableAdapter(final Context context,
			List<List<Map<String, String>>> childDatas,
			List<Map<String, String>> groupDatas,
			Map<Integer, TreeSet<Integer>> mSeparatorsSet) {
		super();
		this.context = context;
		this.mChildData = childDatas;
		this.mGroupData = groupDatas;
		// May be null; getChildType treats null the same as a group missing from the map, meaning
		// no separators.
		this.mSeparatorsSet = mSeparatorsSet;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// ============child============
	public Object getChild(int groupPosition, int childPosition) {
		return mChildData.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	// =============================
	/**
	 * 样式种类
	 */
	private static final int TYPE_ITEM = 0;// 普通item
	private static final int TYPE_SEPARATOR = 1;// 分割线

	/**
	 * The two types are TYPE_ITEM (0) and TYPE_SEPARATOR (1). ExpandableListView needs every value
	 * from getChildType to lie between 0 and this count minus one, so it can recycle child rows by
	 * type.
	 */
	public int getChildTypeCount() {
		return 2;
	}

	/**
	 * 获取Item样式种类
	 */
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// Example: with {0: [2, 5]}, group 0 child 2 is a separator, group 0 child 3 is an item,
		// and any child of group 1 is an item.
		if (this.mSeparatorsSet != null
				&& this.mSeparatorsSet.containsKey(groupPosition)) {
			TreeSet<Integer> newList = this.mSeparatorsSet.get(groupPosition);
			return newList.contains(childPosition) ? TYPE_SEPARATOR
					: TYPE_ITEM;
		}
		return TYPE_ITEM;
	}

	/**
	 * Field initializers run before the constructor body, so this empty map is always replaced by
	 * the constructor argument.
	 */
	private Map<Integer, TreeSet<Integer>> mSeparatorsSet = new HashMap<Integer, TreeSet<Integer>>();

	/**
	 * 根据样式种类,初始化布局样式
	 */
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		int type = getChildType(groupPosition, childPosition);
		ViewHolder mViewHolder = null;
		SeparatorsHolder mSeparatorsViewHolder = null;
		// Only a new row is inflated, and the layout follows the type: spoil_item for awards and
		// the separator layout for dividers.
		if (convertView == null) {
			switch (type) {
			case TYPE_ITEM:
				convertView = inflater.inflate(R.layout.spoil_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.r_flagimg = (ImageView) convertView
						.findViewById(R.id.mImg);
				mViewHolder.r_sy = (TextView) convertView
						.findViewById(R.id.name);
				mViewHolder.r_zc = (TextView) convertView
						.findViewById(R.id.mValue);
				convertView.setTag(mViewHolder);
				break;

			case TYPE_SEPARATOR:
				convertView = inflater.inflate(
						R.layout.spoil_provision_expandablelist_separators,
						null);
				mSeparatorsViewHolder = new SeparatorsHolder();
				mSeparatorsViewHolder.content = (TextView) convertView
						.findViewById(R.id.separators_tip);
				convertView.setTag(mSeparatorsViewHolder);
				break;

			default:
				break;
			}
		} else {
			// These casts rely on the list handing back a convertView that was previously built
			// for the same child type.
			switch (type) {
			case TYPE_ITEM:
				mViewHolder = (ViewHolder) convertView.getTag();
				break;

			case TYPE_SEPARATOR:
				mSeparatorsViewHolder = (SeparatorsHolder) convertView.getTag();
				break;

			default:
				break;
			}
		}

		switch (type) {
		case TYPE_ITEM:
			String ranking = mChildData.get(groupPosition).get(childPosition)
					.get("ranking");
			// Comparing from the literal side lets a missing "ranking" key fall through to GONE
			// instead of throwing.
			if ("1".equals(ranking)) {
				mViewHolder.r_flagimg.setVisibility(View.VISIBLE);
				mViewHolder.r_flagimg
						.setBackgroundResource(R.drawable.cj_first_icon);
			} else if ("2".equals(ranking)) {
				mViewHolder.r_flagimg.setVisibility(View.VISIBLE);
				mViewHolder.r_flagimg
						.setBackgroundResource(R.drawable.cj_two_icon);
			} else if ("3".equals(ranking)) {
				mViewHolder.r_flagimg.setVisibility(View.VISIBLE);
				mViewHolder.r_flagimg
						.setBackgroundResource(R.drawable.cj_three_icon);
			} else {
				// GONE, unlike INVISIBLE, frees the icon's space in the layout.
				mViewHolder.r_flagimg.setVisibility(View.GONE);
			}
			mViewHolder.r_sy.setText(mChildData.get(groupPosition).get(
					childPosition).get("rank_desc"));
			mViewHolder.r_zc.setText(mChildData.get(groupPosition).get(
					childPosition).get("award_desc"));
			break;
		case TYPE_SEPARATOR:
			// A separator shows its child's "award_desc" as the tip text; "rank_desc" and
			// "ranking" are not read.
			mSeparatorsViewHolder.content.setText(mChildData.get(groupPosition)
					.get(childPosition).get("award_desc"));
			break;
		default:
			break;
		}
		return convertView;
	}

	class ViewHolder {
		ImageView r_flagimg;
		TextView r_sy, r_zc;
	}

	class SeparatorsHolder {
		TextView content;
	}

	public int getChildrenCount(int groupPosition) {
		// Negative or too-large group indices yield 0 children instead of an index error.
		if (groupPosition >= 0 && mChildData.size() > groupPosition) {
			return mChildData.get(groupPosition).size();
		} else {
			return 0;
		}
	}

	// ============group============
	public Object getGroup(int groupPosition) {
		return mGroupData.get(groupPosition);
	}

	public int getGroupCount() {
		// The count comes from mChildData, while getGroup and getGroupView read mGroupData at the
		// same index, so the two lists must line up one to one.
		return mChildData.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	class GroupViewHolder {
		TextView mTv1;
		ImageView mTv2;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder mViewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.spoil_provision_expandablelist_group2, null);
			mViewHolder = new GroupViewHolder();
			mViewHolder.mTv1 = (TextView) convertView.findViewById(R.id.title);
			mViewHolder.mTv2 = (ImageView) convertView.findViewById(R.id.more);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (GroupViewHolder) convertView.getTag();
		}
		String tip = mGroupData.get(groupPosition).get("tip");
		// Tips "1", "2" and "3" show 年积分赛 (annual points contest), 周收益赛 (weekly return contest)
		// and 月收益赛 (monthly return contest). Any other tip is shown as it is.
		if (tip.equals("1")) {
			mViewHolder.mTv1.setText("年积分赛");
		} else if (tip.equals("2")) {
			mViewHolder.mTv1.setText("周收益赛");
		} else if (tip.equals("3")) {
			mViewHolder.mTv1.setText("月收益赛");
		} else {
			mViewHolder.mTv1.setText(tip);
		}
		// The tip is stored on the icon, so the click reads the current group's code from the
		// view. The code stays correct after the header is recycled for another group.
		mViewHolder.mTv2.setTag(tip);
		mViewHolder.mTv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String tip = v.getTag().toString();
				// Tips "1" to "3" pass through unchanged; any other tip, e.g. "7", opens the page
				// with type "1".
				String type = "1";
				if (tip.equals("1")) {
					type = "1";
				} else if (tip.equals("2")) {
					type = "2";
				} else if (tip.equals("3")) {
					type = "3";
				}
				Intent intent = new Intent(context, SpoilContentActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP reuses a SpoilContentActivity already in the task by
				// finishing the activities above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("type", type);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * The ids are the group and child positions, so they stay stable only while the data lists are
	 * not reordered.
	 */
	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
