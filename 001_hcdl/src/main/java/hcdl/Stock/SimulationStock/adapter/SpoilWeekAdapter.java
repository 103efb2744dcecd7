/*
 * Binds a ranked list of AchievementInfo rows to ListView items, showing a medal image for ranks
 * "1" to "3" and a plain text rank otherwise, along with the name, the weekly return and the prize
 * text. Each row's button toggles a follow flag: a click either opens LoginActivity or starts a
 * FocusTask, which sends the request off the UI thread and, on success, flips isFocus for that
 * user's rows and redraws the list. Tapping the row itself opens PersonInfoActivity. Both binding
 * and the task read the same rdatas list, which refreshData can swap out.
 */
package hcdl.Stock.SimulationStock.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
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

import java.util.ArrayList;
import java.util.List;

public class SpoilWeekAdapter extends BaseAdapter {

	/**
	 * Sent through Util.sendBroCost after a successful follow change, together with a "type" of
	 * "personinfo".
	 */
	public static final String HIPPO_SERVICE_FRIENDS = "hcdl.stock.friends";

	List<AchievementInfo> rdatas = new ArrayList<AchievementInfo>();
	Context context;
	LayoutInflater inflater;
	/**
	 * The caller's list is kept by reference, so changes the caller makes to it show up on the
	 * next redraw.
	 */
	public SpoilWeekAdapter(Context mContext, List<AchievementInfo> rdatas) {
		this.context = mContext;
		this.rdatas = rdatas;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A null list yields zero rows, so getView is never asked to bind one.
	 */
	public int getCount() {
		return rdatas == null ? 0 : rdatas.size();
	}

	/**
	 * Returns the index rather than the AchievementInfo, so callers that need the row data must
	 * read rdatas themselves.
	 */
	public Object getItem(int position) {
		return position;
	}

	/**
	 * Swaps the backing list and redraws at once; passing null simply empties the list view
	 * through getCount.
	 */
	public void refreshData(List<AchievementInfo> data) {
		rdatas = data;
		this.notifyDataSetChanged();
	}

	/**
	 * Only non-null observers are passed on to the base class.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Row height in pixels. It is read only when a row view is first inflated.
	 */
	int height;

	public void setHeight(int height) {
		this.height = height;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.spoli_list_item, null);
			// The height is set only on fresh views, so setHeight must be called before rows are
			// created; recycled rows keep the height they were built with.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height));
			mViewHolder = new ViewHolder();
			mViewHolder.r_flagimg = (ImageView) convertView
					.findViewById(R.id.r_flagimg);
			mViewHolder.r_btn = (Button) convertView.findViewById(R.id.r_btn);
			mViewHolder.r_flagtxt = (TextView) convertView
					.findViewById(R.id.r_flagtxt);
			mViewHolder.r_name = (TextView) convertView.findViewById(R.id.r_name);
			mViewHolder.r_sy = (TextView) convertView.findViewById(R.id.r_sy);
			mViewHolder.r_zc = (TextView) convertView.findViewById(R.id.r_zc);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Rank mc is compared as a string. "1", "2" and "3" show a medal image and a red return,
		// while any other value, such as "4", shows " 4" as text with a grey return.
		if (rdatas.get(position).getMc().equals("1")) {
			mViewHolder.r_flagimg.setVisibility(View.VISIBLE);
			mViewHolder.r_flagtxt.setVisibility(View.INVISIBLE);
			mViewHolder.r_flagimg.setImageResource(R.drawable.one);
			mViewHolder.r_sy.setTextColor(Color.rgb(186, 62, 39));
		} else if (rdatas.get(position).getMc().equals("2")) {
			mViewHolder.r_flagimg.setVisibility(View.VISIBLE);
			mViewHolder.r_flagtxt.setVisibility(View.INVISIBLE);
			mViewHolder.r_flagimg.setImageResource(R.drawable.two);
			mViewHolder.r_sy.setTextColor(Color.rgb(186, 62, 39));
		} else if (rdatas.get(position).getMc().equals("3")) {
			mViewHolder.r_flagimg.setVisibility(View.VISIBLE);
			mViewHolder.r_flagtxt.setVisibility(View.INVISIBLE);
			mViewHolder.r_flagimg.setImageResource(R.drawable.three);
			mViewHolder.r_sy.setTextColor(Color.rgb(186, 62, 39));
		} else {
			mViewHolder.r_flagimg.setVisibility(View.INVISIBLE);
			mViewHolder.r_flagtxt.setVisibility(View.VISIBLE);
			mViewHolder.r_flagtxt.setText(" " + rdatas.get(position).getMc());
			mViewHolder.r_sy.setTextColor(Color.rgb(122, 122, 122));
		}

		// A null or empty isFocus hides the button entirely. "1" shows the remove icon and any
		// other value shows the add icon.
		if (rdatas.get(position).isFocus() != null && !rdatas.get(position).isFocus().equals("")) {
			mViewHolder.r_btn.setVisibility(View.VISIBLE);
			if ("1".equals(rdatas.get(position).isFocus())) {
				mViewHolder.r_btn.setBackgroundResource(R.drawable.removeicon);
			} else {
				mViewHolder.r_btn.setBackgroundResource(R.drawable.addicon);
			}

		} else {
			mViewHolder.r_btn.setVisibility(View.GONE);
		}
		mViewHolder.r_name.setText(rdatas.get(position).getName());
		// An empty weekly return blanks the field. Otherwise the value goes through
		// StringUtil.getUnitDouble2 and gets "%" appended.
		if (!rdatas.get(position).getZhousy().equals("")) {
			mViewHolder.r_sy.setText(StringUtil.getUnitDouble2(rdatas.get(
					position).getZhousy())
					+ "%");
		} else {
			mViewHolder.r_sy.setText("");
		}
		mViewHolder.r_zc.setText(rdatas.get(position).getJiangp());
		mViewHolder.r_zc.setTextColor(Color.rgb(186, 62, 39));
		// The listeners are attached again on every bind, so a recycled view always acts on the
		// position it currently shows.
		final int p = position;
		mViewHolder.r_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A userstatus of 1 sends the user to LoginActivity, and no follow request is
				// sent.
				if (AccountInfo.userstatus == 1) {
					Intent mIntent = new Intent(context, LoginActivity.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(mIntent);
				} else {
					setFoucs(rdatas.get(p).getUserid(),
							rdatas.get(p).isFocus());
				}

			}
		});	//点击监听
		
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {		//单击子项进入个人信息页面

				// Rows with an empty userid are not clickable through to a profile.
				if (!"".equals(rdatas.get(p).getUserid())) {
					Intent intent = new Intent(context,
							PersonInfoActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("userid", rdatas.get(p).getUserid());
					intent.putExtra("name", rdatas.get(p).getName());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView r_name, r_sy, r_zc, rtitle_sy;
		ImageView r_flagimg;
		Button r_btn;
		TextView r_flagtxt;
	}

	/**
	 * The userid and the current flag are passed in this order, and doInBackground reads them back
	 * as params[0] and params[1].
	 */
	private void setFoucs(String userid, String flag) {
		new FocusTask().execute(new String[] { userid, flag });
	}

	/**
	 * One dialog field is shared by every FocusTask of this adapter. onPreExecute creates it and
	 * onPostExecute dismisses it.
	 */
	CustomProgressDialog mProgressDialog;

	class FocusTask extends AsyncTask<String, String, ayncTaskModel> {

		@Override
		protected void onPostExecute(ayncTaskModel params) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}

			// An error number of 0 means success. The stored flag is inverted: a "1" becomes "0",
			// and any other value becomes "1". Every row with the same userid is updated, so
			// duplicate entries stay in step.
			if (params.getResponse().getErroNo() == 0) {
				String userid = params.getPamar01();
				if (params.getPamar02().equals("1")) {
					for (int i = 0; i < rdatas.size(); i++) {
						if (userid.equals(rdatas.get(i).getUserid())) {
							rdatas.get(i).setFocus("0");
						}
					}
				} else {
					for (int i = 0; i < rdatas.size(); i++) {
						if (userid.equals(rdatas.get(i).getUserid())) {
							rdatas.get(i).setFocus("1");
						}
					}
				}
				notifyDataSetChanged();	//关注基本完成
				/**
				 * 关注完之后，更新好友界面
				 */
				Util.sendBroCost(context, HIPPO_SERVICE_FRIENDS,
						"type", "personinfo");
				//更新好友列表
			} else {
				// On failure, the server message is shown and the rows keep their old flags.
				Toast.makeText(context, params.getResponse().getErrorMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected ayncTaskModel doInBackground(String... params) { 	 
			String userid = params[0];
			String flag = params[1];
			CJLog.e("ccqx", "userid" + userid);
			CJLog.e("ccqx", "flag" + flag);
			ARResponse response = new ARResponse();
			ARRequest request = new ARRequest();
			request.setParam("userid", AccountInfo.userId);
			request.setParam("attenuserid", userid);
			// The request type is the inverse of the current flag: "0" sends "1", and any other
			// flag sends "0".
			request.setParam("type", flag.equals("0") ? "1" : "0");
			ARResponse responseFoucs = FriendsManager
					.setFoucs(null, request);
			CJLog.e("ccqx", "responseFoucs" + responseFoucs);
			// The model carries the target userid and the original flag so that onPostExecute
			// knows which rows to flip and in which direction.
			ayncTaskModel aynctaskmodel = new ayncTaskModel(responseFoucs,
					userid, flag, "");
			return aynctaskmodel;
		}

		@Override
		protected void onPreExecute() {
			// With no network, the task is cancelled before any dialog is shown. AsyncTask does
			// not call onPostExecute for a cancelled task, so the rows stay unchanged.
			if (!HttpTool.isNetEnable()) {
				Toast.makeText(context, "网络连接不可用，请稍后重试。",
						Toast.LENGTH_SHORT).show();
				this.cancel(true);
			} else {
				mProgressDialog = CustomProgressDialog.createDialog(context);
				mProgressDialog.setMessage("正在处理，请稍后...");
				// Because the dialog is cancelable, the back key dismisses it, and the dismiss
				// listener then cancels the task, so a result that arrives later is not applied.
				mProgressDialog.setCancelable(true);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface arg0) {
								arg0.dismiss();
								FocusTask.this.cancel(true);
							}
						});
				mProgressDialog.show();
			}
		}
	}

}
