/*
 * Shows a list of other users as rows with an avatar, a level badge, a total return rate, follower
 * and following counts, a bio line and a follow toggle button. getView binds each AttentionInfo
 * from the shared datas list into a recycled row through a ViewHolder. Pressing the button starts
 * a background request through setFoucs. Its reply, handled by setfoucsHandler, writes the new
 * follow state into every matching row with setRowFoucs and redraws the list. Tapping elsewhere on
 * a row opens PersonInfoActivity for that user, and refreshData can replace the whole list.
 */
package hcdl.Stock.SimulationStock.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import hcdl.Stock.SimulationStock.ImageLoader.AsyncImageLoader;
import hcdl.Stock.SimulationStock.PersonInfoActivity;
import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.SimulationAplication;
import hcdl.Stock.SimulationStock.buz.FriendsManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.model.AttentionInfo;
import hcdl.Stock.SimulationStock.model.ayncTaskModel;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.StringUtil;

import java.util.ArrayList;

public class AttentionAdapter extends BaseAdapter {
	public final static String HIPPO_SERVICE_FRIENDS = "hcdl.stock.friends";
	/**
	 * The rows shown; getCount, getItem and getView read it, and setRowFoucs changes its entries
	 * in place.
	 */
	private ArrayList<AttentionInfo> datas;
	private Context context;
	/**
	 * Receives a message with what = 2 each time a follow button is pressed.
	 */
	private Handler handler;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Badge backgrounds indexed by level minus one, so level 1 uses the first entry and level 5
	 * the last.
	 */
	private int levimgs[] = { R.drawable.dimg04,
			R.drawable.dimg03, R.drawable.dimg02, R.drawable.dimg01,
			R.drawable.dimg };
	/**
	 * Holds a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	public class ViewHolder {
		LinearLayout attentionlayout;
		ImageView attentionuser_img;
		TextView attentionuser_name;
		TextView attentionuser_level;
		TextView attentionuser_zql;
		TextView attentionuser_funs;
		TextView attentionuser_foucs;
		TextView attentionuser_info;
		Button attention_btn;
	}

	public AttentionAdapter(Context context, ArrayList<AttentionInfo> datas,
			Handler handler) {
		this.context = context;
		this.datas = datas;
		this.handler = handler;
		// Uses SimulationAplication.context, not the context passed to the constructor.
		asyncImageLoader = new AsyncImageLoader(
				SimulationAplication.context);
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes the caller makes to
	 * that list also reach the rows and setRowFoucs.
	 */
	public void refreshData(ArrayList<AttentionInfo> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	public int getCount() {
		return datas.size();
	}

	/**
	 * Skips the superclass call when given null, so a null observer is ignored instead of passed
	 * on.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null)
			super.unregisterDataSetObserver(observer);
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	/**
	 * Uses the position itself as the id, so ids follow list order and change when refreshData
	 * reorders the data.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no row to recycle, so a fresh one is inflated and its
		// views cached; otherwise the holder stored in its tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.attention_item, null);
			holder = new ViewHolder();
			holder.attentionlayout = (LinearLayout) convertView
					.findViewById(R.id.attentionlayout);
			holder.attentionuser_img = (ImageView) convertView
					.findViewById(R.id.attentionuser_img);
			holder.attentionuser_name = (TextView) convertView
					.findViewById(R.id.attentionuser_name);
			holder.attentionuser_level = (TextView) convertView
					.findViewById(R.id.attentionuser_level);
			holder.attentionuser_zql = (TextView) convertView
					.findViewById(R.id.attentionuser_zql);
			holder.attentionuser_funs = (TextView) convertView
					.findViewById(R.id.attentionuser_funs);
			holder.attentionuser_foucs = (TextView) convertView
					.findViewById(R.id.attentionuser_foucs);
			holder.attentionuser_info = (TextView) convertView
					.findViewById(R.id.attentionuser_info);
			holder.attention_btn = (Button) convertView
					.findViewById(R.id.attention_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AttentionInfo mAttentionInfo = datas.get(position);
		// The view's tag is set to the photo path and the default icon is shown first, so a
		// recycled view does not keep the previous row's picture while the new one loads; "1" is
		// passed to the loader as is.
		if (mAttentionInfo.userPhotoPath != null) {
			ImageView attentionuser_img = holder.attentionuser_img;
			attentionuser_img.setTag(mAttentionInfo.userPhotoPath);
			attentionuser_img.setImageResource(R.drawable.icon_default);
			asyncImageLoader.loadImage(mAttentionInfo.userPhotoPath,
					attentionuser_img, "1");
		} else {
			// Without a photo, the tag is set to empty and only the default icon is shown.
			holder.attentionuser_img.setTag("");
			holder.attentionuser_img.setImageResource(R.drawable.icon_default);
		}
		holder.attentionuser_name.setText(mAttentionInfo.username);
		// A null or empty level hides the badge; otherwise the level must parse as an integer or
		// Integer.valueOf throws. For example, "3" shows levimgs[2], while "0" or "6" hides the
		// badge with INVISIBLE, which keeps its space in the layout.
		if(null!=mAttentionInfo.userlevel&&!mAttentionInfo.userlevel.equals("")){
			int rat=Integer.valueOf(mAttentionInfo.userlevel);
			if(rat>0&&rat<6){
				holder.attentionuser_level.setVisibility(View.VISIBLE);
				holder.attentionuser_level.setBackgroundResource(levimgs[rat - 1]);
			}else{
				holder.attentionuser_level.setVisibility(View.INVISIBLE);
			}
		}else{
			holder.attentionuser_level.setVisibility(View.INVISIBLE);
		}
		// The first character of the return string picks the colour: a leading "-" gives green,
		// anything else red, so "12.5" shows as a red "12.5%". An empty string shows only a grey
		// "%".
		if(mAttentionInfo.userzql.length()>0){
		if (mAttentionInfo.userzql.substring(0, 1).equals("-")) {
			// 跌
			holder.attentionuser_zql.setText(Html
					.fromHtml("<font color='black'>总收益率："
							+ "</font><font color='#267308'>"
							+ mAttentionInfo.userzql + "%</font>"));
		} else {
			// 涨
			holder.attentionuser_zql.setText(Html
					.fromHtml("<font color='black'>总收益率："
							+ "</font><font color='red'>"
							+ mAttentionInfo.userzql + "%</font>"));
		}
		}else{
			holder.attentionuser_zql.setText(Html
					.fromHtml("<font color='black'>总收益率："
							+ "</font><font color='grey'>"
							+ mAttentionInfo.userzql + "%</font>"));
		}
		// Follower and following counts are formatted by StringUtil.getUnitString and shown in red
		// after their labels.
		String funno = StringUtil.getUnitString(mAttentionInfo.userfuns);
		holder.attentionuser_funs.setText(Html.fromHtml("<font color='black'>"
				+ "粉丝" + "</font><font color='red'>" + funno + "</font>"));
		String attenno = StringUtil.getUnitString(mAttentionInfo.userfoucs);
		holder.attentionuser_foucs
				.setText(Html.fromHtml("<font color='black'>" + "关注"
						+ "</font><font color='red'>" + attenno + "</font>"));
		holder.attentionuser_info.setText(mAttentionInfo.userinfo);
		// "0" means this user is not yet followed, so the button offers to follow; any other value
		// gives the unfollow style with smaller text and a black label.
		if (mAttentionInfo.isfoucs.equals("0")) {
			holder.attention_btn.setBackgroundResource(R.drawable.foucsbtnadd);
			holder.attention_btn.setTextColor(Color.WHITE);
			holder.attention_btn.setText("+关注");
			holder.attention_btn.setTextSize(13);
			holder.attention_btn.setPadding(0, 1, 0, 0);
		} else {
			holder.attention_btn.setBackgroundResource(R.drawable.foucsbtn);
			holder.attention_btn.setTextColor(Color.BLACK);
			holder.attention_btn.setText("取消关注");
			holder.attention_btn.setTextSize(11);
			holder.attention_btn.setPadding(0, 2, 0, 0);
		}
		// The row's user id is sent to the background task and back, so the reply updates that
		// user's rows even if the list was reordered or replaced meanwhile.
		final String arg = mAttentionInfo.userid;
		holder.attention_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sends the opposite of the current state: "1" to follow when isfoucs is "0",
				// otherwise "0" to unfollow. The stored state is not changed here; it changes only
				// when the reply reaches setfoucsHandler.
				if (mAttentionInfo.isfoucs.equals("0")) {
					setFoucs("1", arg);
				} else {
					setFoucs("0", arg);
				}
				// The handler is messaged right after the request starts, before any reply
				// arrives.
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
		holder.attentionlayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the user's profile, passing id, name and level as the extras "userid",
				// "name" and "rating". FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing
				// PersonInfoActivity in the task instead of stacking a new copy on top.
				Intent intent = new Intent(context,
						PersonInfoActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("userid", mAttentionInfo.userid);
				intent.putExtra("name", mAttentionInfo.username);
				intent.putExtra("rating", mAttentionInfo.userlevel);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * params[0] is the requested type and params[1] the row's user id; the result
	 * carries them back as Pamar02 and Pamar01.
	 */
	private DownloadHandler<ayncTaskModel> setfoucsHandler = new DownloadHandler<ayncTaskModel>() {
		public void handlerResult(ayncTaskModel Result) {
			// When the error number is 0, each record of the response is walked with next();
			// otherwise the response's error message is toasted and no row changes.
			if (
					 Result.getResponse().getErroNo() == 0) {
				// Each response record sets the stored state of that user's rows and refreshes
				// the list, showing the server's error_info text as the message.
				while (Result.getResponse().next()) {
					// The follow state written is the type that was requested, not a value read
					// from the response record.
					if (Result.getPamar02().equals("1")) {
						setRowFoucs(Result.getPamar01(), "1");
						notifyDataSetChanged();
						Toast.makeText(context, Result
								.getResponse().getValue("error_info"),
								Toast.LENGTH_SHORT).show();
					} else {
						setRowFoucs(Result.getPamar01(), "0");
						notifyDataSetChanged();
						Toast.makeText(context, Result
								.getResponse().getValue("error_info"),
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(context, Result
						.getResponse().getErrorMsg(),
						Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public ayncTaskModel doInBackground(String... params) {
			// Builds a request with the current account's id, the target user id and the requested
			// type, then calls FriendsManager.setFoucs. It wraps the response with uid and flag so
			// handlerResult knows which user and state the reply belongs to.
			String flag = params[0];
			String uid = params[1];
			ARResponse pResponse = new ARResponse();
			ARRequest pRequest = new ARRequest();
			pRequest.setParam("userid", AccountInfo.userId);
			pRequest.setParam("attenuserid", uid);
			pRequest.setParam("type", flag);
			ARResponse responseList = FriendsManager.setFoucs(null,
					pRequest);
			ayncTaskModel aynctaskmodel = new ayncTaskModel(
					responseList, uid, flag, "");
			return aynctaskmodel;
		}
	};

	/**
	 * Updates every entry whose userid equals the given one, so duplicate rows for one user change
	 * together; a null userid changes nothing.
	 */
	private void setRowFoucs(String userid, String isfoucs) {
		for (AttentionInfo info : datas) {
			if (userid != null && userid.equals(info.userid)) {
				info.isfoucs = isfoucs;
			}
		}
	}

	/**
	 * The execute arguments become doInBackground's params in the order type, then id.
	 */
	private void setFoucs(String type, String id) {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(context,
				"正在处理，请稍后...", setfoucsHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute(type, id);
	}

}
