/*
 * Binds two-level ranking data to an expandable list. Each group is a map whose "tip" and "time"
 * values fill a header, and each child is an AchievementInfo row showing rank, name, return and
 * prize. Tapping a row opens PersonInfoActivity for that user. The row button either opens
 * LoginActivity, when AccountInfo.userstatus is 1, or starts FocusTask. FocusTask shows a progress
 * dialog, sends the follow or unfollow request off the UI thread, then flips the focus flag of
 * every row with that user id and redraws the list.
 */
package hcdl.Stock.SimulationStock.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import hcdl.Stock.SimulationStock.LoginActivity;
import hcdl.Stock.SimulationStock.PersonInfoActivity;
import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.buz.FriendsManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.AchievementInfo;
import hcdl.Stock.SimulationStock.model.ayncTaskModel;
import hcdl.Stock.SimulationStock.tools.HttpTool;
import hcdl.Stock.SimulationStock.tools.Util;
import hcdl.Stock.SimulationStock.util.StringUtil;
import hcdl.Stock.SimulationStock.view.CustomProgressDialog;

import java.util.List;
import java.util.Map;

/**
 * 
 * @Description:(晒周收益,晒月收益列表)。
 * @package hcdl.Stock.SimulationStock.adapter
 */
public class SpoilWeekExpandableAdapter extends BaseExpandableListAdapter {

	Context context;
	/**
	 * The outer list indexes groups and each inner list holds that group's rows; getChild and both
	 * click handlers index it directly with no bounds check.
	 */
	List<List<AchievementInfo>> mChildData;
	LayoutInflater inflater;
	List<Map<String, String>> mGroupData;
	/**
	 * Only the exact value "week" selects weekly header text; any other non-null value, including
	 * the default empty string, gives monthly text.
	 */
	String flag = "";

	public SpoilWeekExpandableAdapter(Context context,List<List<AchievementInfo>> childData,List<Map<String, String>> groupData, String flag) {
		super();
		this.context = context;
		mChildData = childData;
		mGroupData = groupData;
		this.flag = flag;
		// The inflater is looked up once here and reused for every group and child view.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return mChildData.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A new row is inflated only when no recycled view is offered; the ViewHolder caches the
		// findViewById lookups in the view's tag so recycled rows skip them.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.spoli_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.r_flagimg=(ImageView)convertView.findViewById(R.id.r_flagimg);
			mViewHolder.r_btn=(Button)convertView.findViewById(R.id.r_btn);
			mViewHolder.r_flagtxt=(TextView)convertView.findViewById(R.id.r_flagtxt);
			mViewHolder.r_name=(TextView)convertView.findViewById(R.id.r_name);
			mViewHolder.r_sy=(TextView)convertView.findViewById(R.id.r_sy);
			mViewHolder.r_zc=(TextView)convertView.findViewById(R.id.r_zc);
			convertView.setTag(mViewHolder);
		} else
		{
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// getMc() must not be null because equals is called on it; ranks "1" to "3" show a medal
		// image and red return text, and any other rank is shown as text with a leading space in
		// gray.
		if(mChildData.get(groupPosition).get(childPosition).getMc().equals("1")){
			mViewHolder.r_flagimg.setVisibility(View.VISIBLE);
			mViewHolder.r_flagtxt.setVisibility(View.INVISIBLE);
			mViewHolder.r_flagimg.setImageResource(R.drawable.one);
			mViewHolder.r_sy.setTextColor(Color.rgb(186, 62, 39));
		}else if(mChildData.get(groupPosition).get(childPosition).getMc().equals("2")){
			mViewHolder.r_flagimg.setVisibility(View.VISIBLE);
			mViewHolder.r_flagtxt.setVisibility(View.INVISIBLE);
			mViewHolder.r_flagimg.setImageResource(R.drawable.two);
			mViewHolder.r_sy.setTextColor(Color.rgb(186, 62, 39));
		}else if(mChildData.get(groupPosition).get(childPosition).getMc().equals("3")){
			mViewHolder.r_flagimg.setVisibility(View.VISIBLE);
			mViewHolder.r_flagtxt.setVisibility(View.INVISIBLE);
			mViewHolder.r_flagimg.setImageResource(R.drawable.three);
			mViewHolder.r_sy.setTextColor(Color.rgb(186, 62, 39));
		}else{
			mViewHolder.r_flagimg.setVisibility(View.INVISIBLE);
			mViewHolder.r_flagtxt.setVisibility(View.VISIBLE);
			mViewHolder.r_flagtxt.setText(" "+mChildData.get(groupPosition).get(childPosition).getMc());
			mViewHolder.r_sy.setTextColor(Color.rgb(122,122,122));
		}
		// The literal-first comparison tolerates a null focus value: only "1" shows the remove
		// icon and anything else, null included, shows the add icon.
		if("1".equals(mChildData.get(groupPosition).get(childPosition).isFocus())){
				mViewHolder.r_btn.setBackgroundResource(R.drawable.removeicon);
		}else{
				mViewHolder.r_btn.setBackgroundResource(R.drawable.addicon);
		}
		
		mViewHolder.r_name.setText(mChildData.get(groupPosition).get(childPosition).getName());
		// The return is formatted by StringUtil.getUnitDouble2 and then has a percent sign
		// appended.
		mViewHolder.r_sy.setText(StringUtil.getUnitDouble2(mChildData.get(groupPosition).get(childPosition).getZhousy())+"%");
		mViewHolder.r_zc.setText(mChildData.get(groupPosition).get(childPosition).getJiangp());
		mViewHolder.r_zc.setTextColor(Color.rgb(186, 62, 39));
		// The positions are stored on the button as tags so that both listeners read the row being
		// shown at click time; each bind replaces the listeners and the tags of a recycled view.
		mViewHolder.r_btn.setTag(R.id.tag_first, groupPosition);
		mViewHolder.r_btn.setTag(R.id.tag_second, childPosition);
		mViewHolder.r_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When userstatus is 1 no request is sent; the user is sent to LoginActivity
				// instead.
				if(AccountInfo.userstatus == 1){
					Intent intent = new Intent(context,LoginActivity.class); 
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
					context.startActivity(intent);
				}else{
					// Here v is the button itself, and findViewById on a view whose own id matches
					// returns that view, so the tags are read from the button.
					int groupPosition = Integer.parseInt(v.findViewById(R.id.r_btn).getTag(R.id.tag_first).toString());
					int childPosition = Integer.parseInt(v.findViewById(R.id.r_btn).getTag(R.id.tag_second).toString());
					setFoucs(mChildData.get(groupPosition).get(childPosition).getUserid(),mChildData.get(groupPosition).get(childPosition).isFocus());
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Here v is the whole row, so findViewById locates the button inside it to reach
				// the positions tagged during binding.
				int groupPosition = Integer.parseInt(v.findViewById(R.id.r_btn).getTag(R.id.tag_first).toString());
				int childPosition = Integer.parseInt(v.findViewById(R.id.r_btn).getTag(R.id.tag_second).toString());
				Intent intent =new Intent(context,PersonInfoActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("userid", mChildData.get(groupPosition).get(childPosition).getUserid());
				intent.putExtra("name", mChildData.get(groupPosition).get(childPosition).getName());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Out-of-range group positions yield 0 children instead of throwing.
	 */
	public int getChildrenCount(int groupPosition) {
		if (groupPosition >= 0 && mChildData.size() > groupPosition)
		{
			return mChildData.get(groupPosition).size();
		}
		return 0;
	}

	public Object getGroup(int groupPosition) {

		return mGroupData.get(groupPosition);
	}

	/**
	 * The group count comes from mChildData, while getGroup and getGroupView index mGroupData, so
	 * both lists have to be the same length.
	 */
	public int getGroupCount() {
		return mChildData.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		GroupViewHolder mViewHolder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.spoil_expandablelist_item_top, null);
			mViewHolder = new GroupViewHolder();
			mViewHolder.mTv1 = (TextView) convertView.findViewById(R.id.currentTip);
			mViewHolder.mTv2 = (TextView) convertView.findViewById(R.id.currentTime);
			mViewHolder.mTvsy = (TextView) convertView.findViewById(R.id.mtvsy);
			convertView.setTag(mViewHolder);
		} else
		{
			mViewHolder = (GroupViewHolder) convertView.getTag();
		}
		// flag.equals throws if the constructor received null.
		if(flag.equals("week")){
			mViewHolder.mTvsy.setText("周收益");
			mViewHolder.mTv1.setText(String.format("赛事第%s周获奖", mGroupData.get(groupPosition).get("tip")));
		}else{
			mViewHolder.mTvsy.setText("月收益");
			mViewHolder.mTv1.setText(String.format("赛事第%s月获奖", mGroupData.get(groupPosition).get("tip")));
		}
		
		mViewHolder.mTv2.setText(mGroupData.get(groupPosition).get("time"));
		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ViewHolder
	{
		ImageView r_flagimg;
		Button r_btn;
		TextView r_flagtxt;
		TextView r_name;
		TextView r_sy;
		TextView rtitle_sy;
		TextView r_zc;
	}
	
	class GroupViewHolder
	{
		TextView mTv1;
		TextView mTv2;
		TextView mTvsy;
	}

	/**
	 * Shared between FocusTask instances: onPreExecute assigns it and onPostExecute dismisses it,
	 * so a second task started before the first ends overwrites the reference.
	 */
	CustomProgressDialog mProgressDialog;
	public static final String HIPPO_SERVICE_FRIENDS = "hcdl.stock.friends";
	/**
	 * 
	 * @Description:(关注或取消关注好友)
	 * @param @param userid
	 * @param @param flag 关注标识
	 * @return void
	 */
	private void setFoucs(String userid, String flag) {
		// The argument order matters: doInBackground reads the user id from params[0] and the
		// current focus flag from params[1].
		new FocusTask().execute(userid, flag);
	}
	
	class FocusTask extends AsyncTask<String, String, ayncTaskModel> {
		@Override
		protected void onPostExecute(ayncTaskModel params) {
			// The dialog is created only when the network check in onPreExecute passes, so it may
			// still be null here.
			if (mProgressDialog != null)
			{
				mProgressDialog.dismiss();
			}
			// An error number of 0 is success. Pamar02 holds the focus flag from before the
			// request, so "1" becomes "0" and any other value becomes "1". Every group is scanned
			// because the same user can appear in several groups.
			if (params.getResponse().getErroNo() == 0)
			{
				String userid = params.getPamar01();
				CJLog.e("ccqx", "userid"+userid);
				if("1".equals(params.getPamar02())){
					for(int x=0;x<mGroupData.size();x++){
						for(int y=0;y<mChildData.get(x).size();y++){
							if(userid.equals(mChildData.get(x).get(y).getUserid()))
							{
								mChildData.get(x).get(y).setFocus("0");
							}
						}
					}
				}else{
					for(int x=0;x<mGroupData.size();x++){
						for(int y=0;y<mChildData.get(x).size();y++){
							if(userid.equals(mChildData.get(x).get(y).getUserid()))
							{
								mChildData.get(x).get(y).setFocus("1");
							}
						}
					}
				}
				notifyDataSetChanged();
				// After the list redraws, Util.sendBroCost is called with HIPPO_SERVICE_FRIENDS
				// and the pair type=personinfo.
				Util.sendBroCost(context, HIPPO_SERVICE_FRIENDS, "type", "personinfo");
			} else
			{
				// On failure the focus flags are left unchanged and only the server's error
				// message is shown.
				Toast.makeText(context, params.getResponse().getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected ayncTaskModel doInBackground(String... params) {
			ARResponse resp = null;
			String userid = params[0];
			String flag = params[1];
			CJLog.e("ccqx", "userid"+userid);
			CJLog.e("ccqx", "flag"+flag);
			resp = new ARResponse();
			ARRequest r = new ARRequest();
			// The request pairs the logged-in user's AccountInfo.userId with the target user id in
			// attenuserid.
			r.setParam("userid", AccountInfo.userId);
			r.setParam("attenuserid", userid);
			// The request type is the inverse of the current focus state: "1" (followed) sends
			// "0" to unfollow, and any other value, including null, sends "1" to follow.
			r.setParam("type", "1".equals(flag)?"0":"1");
			// The response is wrapped together with the user id and the prior flag so that
			// onPostExecute knows which rows to update and in which direction.
			ARResponse responseFoucs = FriendsManager.setFoucs(null, r);
			CJLog.e("ccqx", "responseFoucs"+responseFoucs);
			ayncTaskModel aynctaskmodel = new ayncTaskModel(responseFoucs,userid, flag, "");

			return aynctaskmodel;
		}

		@Override
		protected void onPreExecute() {
			// Without a network connection no dialog is shown; a toast is shown and the task is
			// cancelled before any request is made.
			if (HttpTool.isNetEnable())
			{
				mProgressDialog = CustomProgressDialog.createDialog(context);
				mProgressDialog.setMessage("正在处理，请稍后...");
				mProgressDialog.setCancelable(true);
				mProgressDialog.setCanceledOnTouchOutside(false);
				// setCancelable(true) lets the back key dismiss the dialog, and this listener then
				// cancels the task with interruption; touches outside the dialog do not dismiss
				// it.
				mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						dialog.dismiss();
						FocusTask.this.cancel(true);
					}
				});
				mProgressDialog.show();
			} else
			{
				Toast.makeText(context, "网络连接不可用，请稍后重试。", Toast.LENGTH_SHORT).show();
				cancel(true);
			}
		}
	}
}
