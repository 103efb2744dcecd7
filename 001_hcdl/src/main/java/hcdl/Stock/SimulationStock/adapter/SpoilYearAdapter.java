/*
 * Backs a ranking list whose rows show a rank marker, a name, a score, a signed percentage and a
 * follow toggle, built from a list of AchievementInfo. getView binds each row through a ViewHolder
 * cached in the row's tag and wires two clicks: the row opens PersonInfoActivity for that user,
 * and the button either opens LoginActivity or starts a FocusTask. FocusTask checks the network
 * and shows the shared progress dialog on the UI thread, calls FriendsManager.setFoucs in the
 * background, then on success flips the focus flag of the matching rows, redraws and sends a
 * broadcast. refreshData swaps in a new list and notifies observers.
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

public class SpoilYearAdapter extends BaseAdapter {
	/**
	 * Passed as the action to Util.sendBroCost, with a "type" of "personinfo", after each
	 * successful follow change.
	 */
	public static final String HIPPO_SERVICE_FRIENDS = "hcdl.stock.friends";
	// data to be used to display list item
	List<AchievementInfo> rdatas = new ArrayList<AchievementInfo>();
	// application context
	Context context;
	// used for retrieve the layout resource
	LayoutInflater inflater;
	/**
	 * Row height in pixels, applied only when a row is first inflated, so call setHeight before
	 * the list draws; recycled rows keep the height they were inflated with.
	 */
	int height;
	/**
	 * Shared by every FocusTask: each onPreExecute replaces it, and onPostExecute dismisses
	 * whichever dialog is current at that moment.
	 */
	CustomProgressDialog mProgressDialog;

	public SpoilYearAdapter(final Context context, List<AchievementInfo> rdatas) {
		this.context = context;
		this.rdatas = rdatas;
		// get view inflater
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so refreshData(null) empties the list without getView being
		// called.
		return rdatas == null ? 0 : rdatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the AchievementInfo; callers that need the row data must
		// index the list themselves.
		return position;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so FocusTask's flag changes act on the
	 * same objects the caller holds.
	 */
	public void refreshData(List<AchievementInfo> data) {
		rdatas = data;
		notifyDataSetChanged();
	}

	/**
	 * Ignores a null observer instead of passing it to the superclass.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder mViewHolder;
		// Children are looked up only when there is no view to recycle; otherwise the ViewHolder
		// stored as the tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.spoli_list_item, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, height));
			mViewHolder = new ViewHolder();
			mViewHolder.r_flagimg = (ImageView) convertView
					.findViewById(R.id.r_flagimg);
			mViewHolder.r_btn = (Button) convertView.findViewById(R.id.r_btn);
			mViewHolder.r_flagtxt = (TextView) convertView
					.findViewById(R.id.r_flagtxt);
			mViewHolder.r_name = (TextView) convertView
					.findViewById(R.id.r_name);
			mViewHolder.r_sy = (TextView) convertView.findViewById(R.id.r_sy);
			mViewHolder.r_zc = (TextView) convertView.findViewById(R.id.r_zc);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// getMc values "1" to "3" show the rank image one, two or three and hide the text; any
		// other value is shown as text after a leading space. getMc must not be null here, since
		// equals is called on it.
		if(rdatas.get(position).getMc().equals("1")){
			mViewHolder.r_flagimg.setVisibility(View.VISIBLE);
			mViewHolder.r_flagtxt.setVisibility(View.INVISIBLE);
			mViewHolder.r_flagimg.setImageResource(R.drawable.one);
		}else if(rdatas.get(position).getMc().equals("2")){
			mViewHolder.r_flagimg.setVisibility(View.VISIBLE);
			mViewHolder.r_flagtxt.setVisibility(View.INVISIBLE);
			mViewHolder.r_flagimg.setImageResource(R.drawable.two);
		}else if(rdatas.get(position).getMc().equals("3")){
			mViewHolder.r_flagimg.setVisibility(View.VISIBLE);
			mViewHolder.r_flagtxt.setVisibility(View.INVISIBLE);
			mViewHolder.r_flagimg.setImageResource(R.drawable.three);
		}else{
			mViewHolder.r_flagimg.setVisibility(View.INVISIBLE);
			mViewHolder.r_flagtxt.setVisibility(View.VISIBLE);
			mViewHolder.r_flagtxt.setText(" "+rdatas.get(position).getMc());
		}

		// A null or empty focus value hides the button entirely; "1" shows the remove icon and
		// anything else the add icon.
		if(rdatas.get(position).isFocus() != null && !rdatas.get(position).isFocus().equals("")) {
			mViewHolder.r_btn.setVisibility(View.VISIBLE);
			if ("1".equals(rdatas.get(position).isFocus())) {
				mViewHolder.r_btn.setBackgroundResource(R.drawable.removeicon);
			} else {
				mViewHolder.r_btn.setBackgroundResource(R.drawable.addicon);
			}
		}
		else{
			mViewHolder.r_btn.setVisibility(View.GONE);
		}

		mViewHolder.r_name.setText(rdatas.get(position).getName());
		mViewHolder.r_sy.setText(rdatas.get(position).getJifen());
		// Picks the percentage colour: a value starting with "-" takes the first colour, a value
		// that StringUtil.getUnitDouble2 formats as "0.00" takes grey, and all others a third
		// colour.
		if (rdatas.get(position).getZongsy() != null&& rdatas.get(position).getZongsy().length()>0
				&& rdatas.get(position).getZongsy().substring(0, 1).equals("-")) {
			mViewHolder.r_zc.setTextColor(Color.rgb(38, 115, 8));
		} else {
			if (rdatas.get(position).getZongsy() != null
					&& StringUtil.getUnitDouble2(
							rdatas.get(position).getZongsy()).equals("0.00")) {
				mViewHolder.r_zc.setTextColor(Color.rgb(122, 122, 122));
			} else {
				mViewHolder.r_zc.setTextColor(Color.rgb(226, 90, 103));
			}
		}
		// A null or empty total shows no text; otherwise the formatted value gets a "%" suffix.
		if (rdatas.get(position).getZongsy() == null
				|| rdatas.get(position).getZongsy().equals("")) {
			mViewHolder.r_zc.setText("");
		} else {
			mViewHolder.r_zc.setText(StringUtil.getUnitDouble2(rdatas
					.get(position).getZongsy()) + "%");
		}
		// Final copy of the position for the listeners below; both listeners are replaced on every
		// bind, so a recycled view always acts on its current row.
		final int arg = position;
		mViewHolder.r_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When AccountInfo.userstatus is 1 the button opens LoginActivity and no request
				// is sent.
				if (AccountInfo.userstatus == 1) {
					Intent intent = new Intent(context, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				} else {
					setFoucs(rdatas.get(arg).getUserid(), rdatas.get(arg)
							.isFocus());
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonInfoActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("userid", rdatas.get(arg).getUserid());
				intent.putExtra("name", rdatas.get(arg).getName());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView r_flagimg;// 排名图标
		Button r_btn;// 关注按钮
		TextView r_name;// 用户名
		TextView rtitle_sy;// 总收益
		TextView r_flagtxt;
		TextView r_sy;// 总信誉分
		TextView r_zc;
	}

	/**
	 * Starts a new FocusTask per click, passing the row's user id and its current focus flag as
	 * the two task parameters.
	 */
	private void setFoucs(String userid, String flag) {
		FocusTask task = new FocusTask();
		task.execute(userid, flag);
	}

	class FocusTask extends AsyncTask<String, String, ayncTaskModel> {

		@Override
		protected ayncTaskModel doInBackground(String... params) {
			String userid = params[0];
			String flag = params[1];
			CJLog.e("ccqx", "userid" + userid);
			CJLog.e("ccqx", "flag" + flag);
			ARResponse responseFoucs = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			arRequest.setParam("attenuserid", userid);
			// The request type is the inverse of the current flag: "0" sends "1", any other value
			// sends "0". Example: a row showing the remove icon has flag "1", so type "0" is sent.
			arRequest.setParam("type", flag.equals("0") ? "1" : "0");
			// Runs on the background thread; the response travels with the user id and original
			// flag inside ayncTaskModel so onPostExecute can find the rows to update.
			responseFoucs = FriendsManager.setFoucs(null, arRequest);
			CJLog.e("ccqx", "responseFoucs" + responseFoucs);
			ayncTaskModel aynctaskmodel = new ayncTaskModel(responseFoucs,
					userid, flag, "");
			return aynctaskmodel;
		}

		@Override
		protected void onPreExecute() {
			// Without a network the task is cancelled before doInBackground starts; AsyncTask then
			// calls onCancelled instead of onPostExecute, so no dialog appears and no row changes.
			if (!HttpTool.isNetEnable()) {
				Toast.makeText(context, "网络连接不可用，请稍后重试。", Toast.LENGTH_SHORT)
						.show();
				cancel(true);
				return;
			} else {
				mProgressDialog = CustomProgressDialog.createDialog(context);
				mProgressDialog.setMessage("正在处理，请稍后...");
				mProgressDialog.setCancelable(true);
				mProgressDialog.setCanceledOnTouchOutside(false);
				// Dismissing the dialog, including with the back key since it is cancelable,
				// cancels the task; a cancelled task skips onPostExecute, so the rows keep their
				// old flag.
				mProgressDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								dialog.dismiss();
								FocusTask.this.cancel(true);
							}
						});
				mProgressDialog.show();
			}
		}

		@Override
		protected void onPostExecute(ayncTaskModel params) {
			if (null != mProgressDialog) {
				mProgressDialog.dismiss();
			}

			// On error number 0 the flag is flipped on every row with that user id, not just the
			// clicked one. Example: original flag "1" sets those rows to "0", so after the redraw
			// they show the add icon. Otherwise the server's message is shown and nothing changes.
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
				notifyDataSetChanged();
				Util.sendBroCost(context, HIPPO_SERVICE_FRIENDS, "type",
						"personinfo");
			} else {
				Toast.makeText(context, params.getResponse().getErrorMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}

	}
}
