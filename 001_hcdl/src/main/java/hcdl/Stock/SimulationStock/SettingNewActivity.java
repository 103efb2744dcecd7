/*
 * Settings screen under a title bar: a single login/logout row and a five-entry menu for update,
 * traffic statistics, parameters, about and feedback. onCreate binds both adapters and starts a
 * background version query; VersionHandler turns the returned version_id into isupdate, which
 * decides row 0's badge and whether tapping it opens UpdateActivity. Login state lives in the
 * static AccountInfo fields; logout resets them, clears the stored haslogin flag and broadcasts
 * HIPPO_SERVICE_LOGOUT. Each resume redraws the login row, so a login finished on another screen
 * shows on return.
 */
package hcdl.Stock.SimulationStock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.buz.SettingManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.tools.Util;

public class SettingNewActivity extends TopTitleActivity implements AdapterView.OnItemClickListener {

	/**
	 * Five-entry menu whose clicks this activity handles in onItemClick.
	 */
	private ListView mListView;
	/**
	 * Adapter of the one-row login list; its label and icon follow AccountInfo.userstatus at draw
	 * time.
	 */
	private singleAdater sadapter;
	private ListView sListView;
	/**
	 * False until a successful version query finds a newer remote code; read by the menu adapter
	 * for row 0's badge and by onItemClick for position 0.
	 */
	private boolean isupdate = false;
	/**
	 * Single editor kept for the logout handler, which clears haslogin through it.
	 */
	private SharedPreferences.Editor se;
	private ListAdapter listAdapter;
	private SharedPreferences sharedPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		/** 登陆的配置文件 */
		SimulationAplication app = (SimulationAplication) this.getApplication();
		// File name and mode come from the application's sharedPrefName and sharedPrefMode fields.
		sharedPreferences = this.getSharedPreferences(app.sharedPrefName, app.sharedPrefMode);
		se = sharedPreferences.edit();

		mListView = (ListView) findViewById(R.id.corner_listview_more);
		sListView = (ListView) findViewById(R.id.corner_listview_single);
		sadapter = new singleAdater();
		 sListView.setAdapter(sadapter);
		 sListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		 @Override
		 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 // userstatus 1 is the guest state; guests are sent to LoginActivity with flag nohost
		 // rather than offered logout.
		 if (AccountInfo.userstatus == 1) {
		 Intent intent = new Intent(SettingNewActivity.this, LoginActivity.class);
		 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 intent.putExtra("flag", "nohost");
		 startActivity(intent);
		 } else {
		 // 注销，清空数据，
		 new AlertDialog.Builder(SettingNewActivity.this).setTitle("注销确认").setMessage("确定注销吗？")
		 .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		 @Override
		 public void onClick(DialogInterface dialog, int which) {
		 dialog.dismiss();

		 // Clear the stored login flag first; commit writes it synchronously.
		 se.putBoolean("haslogin",false);
		 se.commit();
		
		 // Back to guest defaults; note the non-empty ones: sex 1, ismatch "0", isbind "false",
		 // productStarStatus "1".
		 AccountInfo.userstatus = 1;
		 AccountInfo.nick = "游客";
		 AccountInfo.userId = "";
		 AccountInfo.usertel = "";
		 AccountInfo.sex = 1;
		 AccountInfo.birthday = "";
		 AccountInfo.name = "";
		 AccountInfo.photoPath = "";
		 AccountInfo.city = "";
		 AccountInfo.address = "";
		 AccountInfo.motto = "";
		 AccountInfo.user_level = 0;
		 AccountInfo.friendNum = 0;
		 AccountInfo.funs = 0;
		 AccountInfo.isStar = 0;
		 AccountInfo.iscattle = 0;
		 AccountInfo.status = 0;
		 AccountInfo.passwd = "";
		 AccountInfo.monthno = "";
		 AccountInfo.weekno = "";
		 AccountInfo.yearno = "";
		 AccountInfo.accumulative_gain_loss = "";
		 AccountInfo.ismatch = "0";
		 AccountInfo.idcard = "";
		 AccountInfo.codeinfo = "";
		 AccountInfo.pakagestatus = 0;
		 AccountInfo.isbind = "false";
		 AccountInfo.productStarId = "";
		 AccountInfo.productStarName = "";
		 AccountInfo.productStarPrice = "";
		 AccountInfo.productStarStatus = "1";
		 AccountInfo.productStarDate = "";
		
		 // Redraw so the row now shows 登录 with the arrow icon.
		 sadapter.notifyDataSetChanged();
		 
		 // 发送注销广播
		 Intent ii = new Intent(HIPPO_SERVICE_LOGOUT);
		 // Tell receivers of the logout action that the account was reset.
		 sendBroadcast(ii);
		 //提示注销成功
		 Toast.makeText(SettingNewActivity.this, "您已成功注销登录！",
		 Toast.LENGTH_SHORT).show();

		 }
		 }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
		 @Override
		 public void onClick(DialogInterface dialog, int which) {
		 dialog.dismiss();
		 }
		 }).show();
		 }
		 }
		 });
		// The version query is started only after both adapters are set, so its result can safely
		// redraw the menu.
		mListView.setOnItemClickListener(this);
		listAdapter = new ListAdapter();
		mListView.setAdapter(listAdapter);
		initData();
	}
	
	/**
	 * Action string of the logout broadcast.
	 */
	public static final String HIPPO_SERVICE_LOGOUT = "hcdl.stock.logout";
	/**
	 * Redraws only the login row from the current AccountInfo.userstatus.
	 */
	public void refreshLogin() {
		sadapter.notifyDataSetChanged();
	}

	/**
	 * Reruns the version query, possibly changing isupdate and the badge.
	 */
	public void invisibleOnScreen() {
		initData();
	}

	private void initData() {
		// The task runs VersionHandler's query in the background and delivers the result back to
		// it, with the parent activity as context.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(), "正在加载，请稍后...", VersionHandler);
		sdif.setShow(false);
		sdif.setCancelable(true);
		sdif.execute();
	}


	/**
	 * Update is needed only when the remote code is strictly higher: remote 7 against local 6
	 * gives true, 6 against 6 gives false.
	 */
	private boolean CheckVersionIsUpdate(int remoteVersion) {
		boolean update = false;
		int localVersion = Util.getVerCode(this);
		if (remoteVersion > localVersion) {
			update = true;
		}
		return update;
	}

	/**
	 * Positions in this array are the positions onItemClick switches on; a new array is built per
	 * call.
	 */
	private String[] getDatas() {
		String[] datas = {"软件更新","流量统计","参数设置","关于我们","意见反馈"};
		return datas;
	}

	private DownloadHandler<ARResponse> VersionHandler = new DownloadHandler<ARResponse>() {
		@Override
		public void handlerResult(ARResponse result) {
			// Non-zero error numbers toast the server message and keep the old isupdate.
			if (result.getErroNo() == 0) {
				// Only the first row counts, and an empty result changes nothing; a non-numeric
				// version_id makes Integer.valueOf throw NumberFormatException.
				if (result.next()) {
					String version_id = result.getValue("version_id");
					isupdate = CheckVersionIsUpdate(Integer.valueOf(version_id));
					listAdapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(SettingNewActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		}

		// Background step: sends an empty ARRequest via SettingManager.getVersion and returns the
		// response to handlerResult.
		@Override
		public ARResponse doInBackground(String... param) {
			ARResponse response = new ARResponse();
			ARRequest arRequest = new ARRequest();
			response = SettingManager.getVersion(SettingNewActivity.this, arRequest);
			return response;
		}
	};

	/**
	 * Menu adapter; getItem and getItemId both return the position.
	 */
	class ListAdapter extends BaseAdapter {

		LayoutInflater inflater;

		public ListAdapter() {
			inflater = (LayoutInflater) SettingNewActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Row count equals the label count, so each label needs a matching onItemClick case.
			return getDatas().length;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflate and cache child views only for new rows; recycled rows reuse the ViewHolder
			// tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.more_item, null);
				holder = new ViewHolder();
				holder.img_update = (ImageView) convertView.findViewById(R.id.img_update);
				holder.textView = (TextView) convertView.findViewById(R.id.item_tv);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			// Both branches set visibility, since a recycled view may still show row 0's badge.
			if (position == 0 && isupdate)
				holder.img_update.setVisibility(View.VISIBLE);
			else
				holder.img_update.setVisibility(View.GONE);
			holder.textView.setTextColor(Color.GRAY);
			holder.textView.setText(getDatas()[position]);
			return convertView;
		}

		public class ViewHolder {
			ImageView img_update;
			TextView textView;
		}
	}

	/**
	 * Single-row adapter for login or logout.
	 */
	class singleAdater extends BaseAdapter {

		LayoutInflater inflater;

		public singleAdater() {
			inflater = (LayoutInflater) SettingNewActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return 1;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.more_item, null);
				holder = new ViewHolder();
				holder.img_array = (ImageView) convertView.findViewById(R.id.img_array);
				holder.img_update = (ImageView) convertView.findViewById(R.id.img_update);
				holder.textView = (TextView) convertView.findViewById(R.id.item_tv);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			// The update badge stays hidden on this row.
			holder.img_update.setVisibility(View.GONE);
			 holder.textView.setTextColor(Color.GRAY);
			// Guests see 登录 with the arrows_right icon, logged-in users 退出登录 with logouticon; both
			// branches set the icon because the view may be recycled.
			if (AccountInfo.userstatus == 1) {
				holder.textView.setText("登录");
				 holder.img_array.setBackgroundResource(R.drawable.arrows_right);
			} else {
				holder.textView.setText("退出登录");
				holder.img_array.setBackgroundResource(R.drawable.logouticon);
			}
			return convertView;
		}

		public class ViewHolder {
			ImageView img_array;
			ImageView img_update;
			TextView textView;
		}
	}

	/**
	 * Positions follow getDatas order; unknown positions do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
		Intent intent;
		switch (position) {
		case 0:
			// Without a newer version a toast is shown and nothing opens.
			if(!isupdate)
			{
				Toast.makeText(this, "已经是最新版本！", Toast.LENGTH_SHORT).show();
				return;
			}
			intent = new Intent(this, UpdateActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The extra is always true here, given the check above.
			intent.putExtra("isupdate", isupdate);
			startActivity(intent);

			break;
		case 1:
			intent = new Intent(this, FluxActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case 2:
			intent = new Intent(this, ParameterActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case 3:
			intent = new Intent(this, AboutActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case 4:
			// Feedback requires login: guests are sent to LoginActivity with flag nohost, others
			// to SuggestionActivity.
			if (AccountInfo.userstatus == 1) {
				intent = new Intent(this, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("flag", "nohost");
				startActivity(intent);
			} else {
				intent = new Intent(this, SuggestionActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Analytics agents are paused after super.onPause and resumed after super.onResume.
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		
		// Redraw the login row on each resume so a login or logout done elsewhere appears here.
		sadapter.notifyDataSetChanged();
		AccountInfo.pagecount = "88";
	}


	/**
	 * Handles title bar clicks; only btn_back acts, finishing this screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initialTopViews() {
		btnRefresh.setVisibility(View.GONE);
		btnSave.setVisibility(View.INVISIBLE);
		btnSearch.setVisibility(View.GONE);
		tvCode.setVisibility(View.GONE);

		tvTitle.setText("系统设置");
	}
}
