/*
 * Builds the user's personal-center screen: a header with avatar, nickname, score, three rank
 * lines, a cumulative gain/loss line and a level badge, plus two option lists. The header is first
 * filled from the static AccountInfo fields, then refreshed by background requests, each handed a
 * DownloadHandler: starListHandler fetches profile and ranks, msgcountHandler fetches the
 * unread-message count, and vipHandler fetches purchased products. The handlers write their
 * results back into AccountInfo and into the fields newsyscount and the adapters read. Broadcasts
 * and activity results re-trigger these requests.
 */
package hcdl.Stock.SimulationStock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.common.Log;

import hcdl.Stock.SimulationStock.ImageLoader.AsyncImageLoader;
import hcdl.Stock.SimulationStock.buz.MessageManager;
import hcdl.Stock.SimulationStock.buz.UserInfoManager;
import hcdl.Stock.SimulationStock.buz.VipManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.ConfigData;
import hcdl.Stock.SimulationStock.util.DateUtil;
import hcdl.Stock.SimulationStock.view.MyTextView;

/**
 * Handles clicks on its own views (onClick) and on the upper two-row list (onItemClick); the lower
 * five-row list has its own anonymous listener set in initViews.
 */
public class NewInfoActivity extends TopTitleActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * The receiver registered in onCreate listens for the refresh and logout actions; the
	 * MYINFOCLICK action is only sent from here, when the message row is opened.
	 */
	public static final String HIPPO_SERVICE_REFRESHWARNMESSAGE = "hcdl.stock.refreshwarnmessage";
	public static final String HIPPO_SERVICE_MYINFOCLICK = "hcdl.stock.myinfoclick";
	public static final String HIPPO_SERVICE_LOGOUT = "hcdl.stock.logout";
	private TextView tv_username;
	private ImageView iv_user_icon;
	private MyTextView my_zjf;
	private TextView txt_zpm;
	private TextView txt_ypm;
	private TextView txt_npm;
	private TextView txt_ljyk;
	private ImageView mylevelimg;
	private ListView mListView;
	private ListView mListView_single;
	/**
	 * sadapter backs the lower list (mListView_single) and listAdapter the upper one (mListView);
	 * handlers call sadapter.notifyDataSetChanged after changing newsyscount or the product fields
	 * it reads.
	 */
	private singleAdater sadapter;
	private ListAdapter listAdapter;
	private mReceiver mReceiver;
	/**
	 * Indexed by AccountInfo.user_level - 1, so level 1 shows dimg04 and level 5 shows dimg;
	 * initViews hides the badge for any level outside 1..5.
	 */
	private int[] levimgs = new int[] { R.drawable.dimg04, R.drawable.dimg03,
			R.drawable.dimg02, R.drawable.dimg01, R.drawable.dimg };
	/**
	 * Read by msgcountHandler for the stored "sysmsgintime" value; the editor se is created in
	 * onCreate but not used in the code here.
	 */
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor se;

	/**
	 * Order matters: the preferences must exist before the message-count request runs, and
	 * initViews must assign the views and sadapter before any handler result or broadcast touches
	 * them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		SimulationAplication app = ((SimulationAplication) this.getApplication());
		this.sharedPreferences = getSharedPreferences(app.sharedPrefName,
				app.sharedPrefMode);
		this.se = sharedPreferences.edit();

		// Only these two actions reach mReceiver; it stays registered until onDestroy unregisters
		// it.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(HIPPO_SERVICE_REFRESHWARNMESSAGE);
		mFilter.addAction(HIPPO_SERVICE_LOGOUT);
		mReceiver = new mReceiver();
		registerReceiver(mReceiver, mFilter);

		this.initViews();
		this.initEvents();
		this.initInfo();

		// Fetches the unread-message count once on creation without a progress display; the result
		// lands in msgcountHandler.handlerResult.
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "",
				msgcountHandler);
		sdif.setShow(false);
		sdif.execute();
	}

	/**
	 * Starts the profile-and-rank request; its result repaints the header in
	 * starListHandler.handlerResult.
	 */
	private void initInfo() {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "",
				starListHandler);
		sdif.setShow(false);
		sdif.execute();
	}

	/**
	 * Re-queries purchased products, which recomputes the package fields and refreshes the lower
	 * list's expiry text.
	 */
	public void infoRefreshDg() {
		this.initVip();
	}

	/**
	 * notifyDataSetChanged runs right away with the current data, before the request started by
	 * initInfo has returned.
	 */
	public void infoRefreshInfo() {
		initInfo();
		sadapter.notifyDataSetChanged();
	}

	/**
	 * Called by mReceiver on the refresh-message broadcast, so a new count can appear on the
	 * message row's badge.
	 */
	public void infoRefreshNewCount() {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "",
				msgcountHandler);
		sdif.setShow(false);
		sdif.execute();
	}

	/**
	 * Same request as initInfo, but without the immediate list refresh.
	 */
	public void infoRefreshInfo2() {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "",
				starListHandler);
		sdif.setShow(false);
		sdif.execute();
	}

	/**
	 * Resets only the header views to a placeholder: default avatar, the name 游客 and zero for
	 * score, ranks and gain/loss. AccountInfo, the level badge and the lists are left as they are.
	 */
	public void infoLogout() {
		iv_user_icon.setImageResource(R.drawable.icon_default);
		tv_username.setText("游客");
		my_zjf
				.setText(Html
						.fromHtml("<font color='black'>积分</font><font color='red'>  "
								+ "0" + "&nbsp;&nbsp;</font>"));

		txt_zpm
				.setText(Html
						.fromHtml("<font color='black'>周排名</font><font color='red'>  "
								+ "0" + "</font>"));
		txt_ypm
				.setText(Html
						.fromHtml("<font color='black'>月排名</font><font color='red'>  "
								+ "0" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</font>"));
		txt_npm
				.setText(Html
						.fromHtml("<font color='black'>总排名</font><font color='red'>  "
								+ "0" + "</font>"));
		txt_ljyk
				.setText(Html
						.fromHtml("<font color='black'>累计盈亏</font><font color='#267308'>  "
								+ "0" + "%</font>"));
	}

	/** 初始化控件 */
	private void initViews() {
		mListView = (ListView) this.findViewById(R.id.more_listview_more);
		mListView_single = (ListView) this
				.findViewById(R.id.more_listview_single);
		listAdapter = new ListAdapter();
		sadapter = new singleAdater();
		mListView_single.setAdapter(sadapter);
		mListView.setAdapter(listAdapter);

		// Row positions follow the order of getDatas2: 0 the 观高手预警权限 product, 1 the stock circle,
		// 2 messages, 3 help, 4 tell a friend.
		mListView_single
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						switch (position) {
						case 0:
							// 观高手与指标预警
							if (AccountInfo.userstatus == 1) {
								Intent intent = new Intent(NewInfoActivity.this,
										LoginActivity.class);

								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("flag", "nohost");
								NewInfoActivity.this.startActivity(intent);
							} else {
								// Every branch below opens VipJoinActivity with the same product
								// extras (id, name, price, push info, date) under request code 12.
								// An OK result for that code makes onActivityResult call
								// infoRefreshDg.
								if (((AccountInfo.userstatus == 2) || (AccountInfo.userstatus == 3))
										&& ((AccountInfo.pakagestatus == 1) || (AccountInfo.pakagestatus == 12))) {
									Intent intentjoinmxzz = new Intent(
											NewInfoActivity.this,
											VipJoinActivity.class);
									intentjoinmxzz
											.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									Bundle bundle = new Bundle();
									bundle.putString("pId",
											AccountInfo.productStarId);
									bundle.putString("pName",
											AccountInfo.productStarName);
									bundle.putString("pPrice",
											AccountInfo.productPrice);
									bundle.putString("pInfo",
											ConfigData.pushinfo);
									bundle.putString("pDate",
											AccountInfo.productStarDate);
									intentjoinmxzz.putExtras(bundle);
									NewInfoActivity.this.startActivityForResult(
											intentjoinmxzz, 12);
								} else if ((AccountInfo.pakagestatus == 1 || AccountInfo.pakagestatus == 12)
										&& (AccountInfo.pakagestatusInfo == -1)) {
									Intent intentjoinmxzz = new Intent(
											NewInfoActivity.this,
											VipJoinActivity.class);
									intentjoinmxzz
											.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									Bundle bundle = new Bundle();
									bundle.putString("pId",
											AccountInfo.productStarId);
									bundle.putString("pName",
											AccountInfo.productStarName);
									bundle.putString("pPrice",
											AccountInfo.productPrice);
									bundle.putString("pInfo",
											ConfigData.pushinfo);
									bundle.putString("pDate",
											AccountInfo.productStarDate);
									intentjoinmxzz.putExtras(bundle);
									NewInfoActivity.this.startActivityForResult(
											intentjoinmxzz, 12);
								} else if ((AccountInfo.pakagestatus == 1 || AccountInfo.pakagestatus == 12)
										&& (AccountInfo.pakagestatusInfo == -12)) {
									Intent intentjoinmxzz = new Intent(
											NewInfoActivity.this,
											VipJoinActivity.class);
									intentjoinmxzz
											.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									Bundle bundle = new Bundle();
									bundle.putString("pId",
											AccountInfo.productStarId);
									bundle.putString("pName",
											AccountInfo.productStarName);
									bundle.putString("pPrice",
											AccountInfo.productPrice);
									bundle.putString("pInfo",
											ConfigData.pushinfo);
									bundle.putString("pDate",
											AccountInfo.productStarDate);
									intentjoinmxzz.putExtras(bundle);
									NewInfoActivity.this.startActivityForResult(
											intentjoinmxzz, 12);
								} else {
									Intent intentjoinmxzz = new Intent(
											NewInfoActivity.this,
											VipJoinActivity.class);
									intentjoinmxzz
											.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									Bundle bundle = new Bundle();
									bundle.putString("pId",
											AccountInfo.productStarId);
									bundle.putString("pName",
											AccountInfo.productStarName);
									bundle.putString("pPrice",
											AccountInfo.productPrice);
									bundle.putString("pInfo",
											ConfigData.pushinfo);
									bundle.putString("pDate",
											AccountInfo.productStarDate);
									intentjoinmxzz.putExtras(bundle);
									NewInfoActivity.this.startActivityForResult(
											intentjoinmxzz, 12);
								}
							}
							break;
						case 1:
							if (AccountInfo.userstatus == 1) {
								Intent intent = new Intent(NewInfoActivity.this,
										LoginActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("flag", "nohost");
								NewInfoActivity.this.startActivity(intent);
							} else {
								// Clearing newsyscount before opening the page hides the message
								// row's badge on the next redraw.
								newsyscount = "0";
								sadapter.notifyDataSetChanged();
								Intent intent = new Intent(NewInfoActivity.this,
										AttentionActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								NewInfoActivity.this.startActivity(intent);
							}
							break;
						case 2:
							if (AccountInfo.userstatus == 1) {
								Intent intent = new Intent(NewInfoActivity.this,
										LoginActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("flag", "nohost");
								NewInfoActivity.this.startActivity(intent);
							} else {
								newsyscount = "0";
								sadapter.notifyDataSetChanged();
								// Besides clearing the badge, the message row broadcasts
								// MYINFOCLICK so other receivers can react before MessageActivity
								// opens.
								Intent infoclick = new Intent(
										HIPPO_SERVICE_MYINFOCLICK);
								NewInfoActivity.this.sendBroadcast(infoclick);
								Intent intent = new Intent(NewInfoActivity.this,
										MessageActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								NewInfoActivity.this.startActivity(intent);
							}
							break;
						case 3:// 帮助中心

							// The help row needs no login check and opens directly.
							Intent intenth = new Intent(NewInfoActivity.this,
									HelpCenterActivity.class);
							intenth.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							NewInfoActivity.this.startActivity(intenth);

							break;
						case 4:// 通知朋友
							if (AccountInfo.userstatus == 1) {
								Intent intent = new Intent(NewInfoActivity.this,
										LoginActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("flag", "nohost");
								NewInfoActivity.this.startActivity(intent);
							} else {
								Intent intent = new Intent(NewInfoActivity.this,
										RecommendActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("flag", "nohost");
								NewInfoActivity.this.startActivity(intent);
							}
							break;
						}

					}
				});
		// For a non-empty photo path, the default icon shows as a placeholder while the image
		// loads asynchronously; the view's tag is set to the same path that is passed to the
		// loader.
		iv_user_icon = (ImageView) this.findViewById(R.id.my_user_icon);
		if (!"".equals(AccountInfo.photoPath)) {
			AsyncImageLoader asyncImageLoader = new AsyncImageLoader(this);
			iv_user_icon.setTag(AccountInfo.photoPath);
			iv_user_icon.setImageResource(R.drawable.icon_default);
			asyncImageLoader.loadImage(AccountInfo.photoPath, iv_user_icon, "1");

		} else {
			iv_user_icon.setImageResource(R.drawable.icon_default);
		}
		mylevelimg = (ImageView) this.findViewById(R.id.mylevelimg);
		tv_username = (TextView) this.findViewById(R.id.my_username);
		tv_username.setText(AccountInfo.nick);
		my_zjf = (MyTextView) this.findViewById(R.id.my_zjf);
		my_zjf.setTxtClickListener(new MyTextView.TxtClickListener() {
			public void onTxtClick(View v) {
				Intent intent = new Intent(NewInfoActivity.this,
						ScoreActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				NewInfoActivity.this.startActivity(intent);
			}
		});
		// Score and ranks come from AccountInfo as last stored, so they may be stale until
		// starListHandler repaints them with fresh values.
		my_zjf.setText(Html
				.fromHtml("<font color='black'>积分</font><font color='red'>  "
						+ AccountInfo.score + "&nbsp;&nbsp;</font>"));
		txt_zpm = (TextView) this.findViewById(R.id.my_zpm);
		txt_zpm
				.setText(Html
						.fromHtml("<font color='grey'>周排名&nbsp;&nbsp; </font><font color='red'>  "
								+ AccountInfo.weekno + "</font>"));
		txt_ypm = (TextView) this.findViewById(R.id.my_ypm);
		txt_ypm
				.setText(Html
						.fromHtml("<font color='grey'>月排名 &nbsp;&nbsp;</font><font color='red'>  "
								+ AccountInfo.monthno + "</font>"));
		txt_npm = (TextView) this.findViewById(R.id.my_npm);
		txt_npm
				.setText(Html
						.fromHtml("<font color='grey'>总排名 &nbsp;&nbsp;</font><font color='red'>  "
								+ AccountInfo.yearno
								+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</font>"));
		txt_ljyk = (TextView) this.findViewById(R.id.my_ljyk);
		// The colour follows the sign of the text: "-3.5" shows green (#267308) as "-3.5%", "2.1"
		// shows red, and an empty value shows grey with only "%".
		if (AccountInfo.accumulative_gain_loss.length() > 0) {
			if (AccountInfo.accumulative_gain_loss.substring(0, 1).equals("-")) {
				txt_ljyk
						.setText(Html
								.fromHtml("<font color='grey'>累计盈亏&nbsp;&nbsp; </font><font color='#267308'>"
										+ AccountInfo.accumulative_gain_loss
										+ "%</font>"));
			} else {
				txt_ljyk
						.setText(Html
								.fromHtml("<font color='grey'>累计盈亏&nbsp;&nbsp; </font><font color='red'>"
										+ AccountInfo.accumulative_gain_loss
										+ "%</font>"));
			}
		} else {
			txt_ljyk
					.setText(Html
							.fromHtml("<font color='grey'>累计盈亏&nbsp;&nbsp; </font><font color='grey'>"
									+ AccountInfo.accumulative_gain_loss
									+ "%</font>"));
		}

		// Example: user_level 3 makes the badge visible with levimgs[2], which is dimg02; a level
		// of 0 or 6 hides it.
		if ((AccountInfo.user_level > 0) && (AccountInfo.user_level < 6)) {
			mylevelimg.setVisibility(View.VISIBLE);
			mylevelimg
					.setBackgroundResource(levimgs[AccountInfo.user_level - 1]);
		} else {
			mylevelimg.setVisibility(View.GONE);
		}

		mylevelimg.setOnClickListener(this);

	}

	/** 初始化事件 */
	private void initEvents() {
		// Only the upper list is wired here; the lower list's listener is attached in initViews.
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the btn_back id is handled, finishing the activity; any other clicked view, the
		// level badge included, falls through the switch with no action.
		switch (v.getId()) {

		case R.id.btn_back:
			// 返回
			this.finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Nothing is processed, and super is not called, unless the launched activity returned
		// RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {
			// Request 13 comes from EditInfoActivity; a returned status of "1" redraws the
			// nickname and reloads the avatar from AccountInfo.
			if (requestCode == 13) {
				String stats = data.getStringExtra("status");
				if (stats.equals("1")) {
					tv_username.setText(AccountInfo.nick);
					if (AccountInfo.photoPath != null) {
						AsyncImageLoader asyncImageLoader = new AsyncImageLoader(
								this);
						iv_user_icon.setTag(AccountInfo.photoPath);
						iv_user_icon.setImageResource(R.drawable.icon_default);
						asyncImageLoader.loadImage(AccountInfo.photoPath,
								iv_user_icon, "1");
					}
				}
			}
			// Request 12 comes from VipJoinActivity; the product state is fetched again so the
			// expiry text reflects a purchase.
			if (requestCode == 12) {
				this.infoRefreshDg();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Runs on the main thread, so it may update sadapter directly; on logout it clears only the
	 * message badge, not the header.
	 */
	public class mReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (HIPPO_SERVICE_REFRESHWARNMESSAGE.equals(intent.getAction())) {
				infoRefreshNewCount();
			}

			if (HIPPO_SERVICE_LOGOUT.equals(intent.getAction())) {
				newsyscount = "0";
				sadapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	protected void onDestroy() {

		// Balances the registerReceiver call made in onCreate.
		this.unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * Pauses and resumes the two analytics agents in step with the activity lifecycle.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		AccountInfo.pagecount = "88";
	}

	/**
	 * Upper list: position 0 opens EditInfoActivity for result under code 13, position 1 opens
	 * EditPasswdActivity; users with userstatus 1 go to login instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		switch (arg2) {
		case 0:
			if (AccountInfo.userstatus == 1) {
				Intent intent = new Intent(NewInfoActivity.this,
						LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("flag", "nohost");
				NewInfoActivity.this.startActivity(intent);
			} else {
				Intent intent = new Intent(NewInfoActivity.this,
						EditInfoActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 13);
			}
			break;
		case 1:
			if (AccountInfo.userstatus == 1) {
				Intent intent = new Intent(NewInfoActivity.this,
						LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("flag", "nohost");
				NewInfoActivity.this.startActivity(intent);
			} else {
				Intent intentp = new Intent(NewInfoActivity.this,
						EditPasswdActivity.class);
				intentp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentp);
			}
			break;

		}

	}

	/**
	 * Row labels for the upper list; the length also serves as ListAdapter's item count, so adding
	 * a label adds a row, which onItemClick must then handle.
	 */
	private String[] getDatas() {
		String[] datas = { "编辑资料", "修改密码" };
		return datas;
	}

	/**
	 * Row labels for the lower list; the positions here are the ones the click listener and
	 * singleAdater.getView switch on.
	 */
	private String[] getDatas2() {
		String[] datas = { "观高手预警权限", "我的炒股圈", "我的消息", "帮助中心", "通知朋友" };
		return datas;
	}

	/**
	 * The request runs with the parent activity as its context, not this activity.
	 */
	private void initVip() {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(getParent(), "",
				vipHandler);
		sdif.setShow(false);
		sdif.execute();
	}

	/** listview的数据适配器 */
	class ListAdapter extends BaseAdapter {

		/**
		 * Created once for each adapter instance; both adapters inflate the same morelist_item
		 * layout.
		 */
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		@Override
		public int getCount() {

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
			// Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.morelist_item, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.item_tv);
				holder.timetxt = (TextView) convertView
						.findViewById(R.id.time_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Colour and the hidden time text are set on every call because a recycled row may
			// carry another row's state.
			holder.textView.setTextColor(Color.GRAY);
			holder.textView.setText(getDatas()[position]);
			holder.timetxt.setVisibility(View.GONE);
			return convertView;
		}

		public class ViewHolder {
			TextView textView;
			TextView timetxt;

		}
	}

	/**
	 * Besides labels, it shows the product expiry text on row 0 and the unread-message badge on
	 * row 2.
	 */
	class singleAdater extends BaseAdapter {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		@Override
		public int getCount() {

			return getDatas2().length;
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
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.morelist_item, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.item_tv);
				holder.timetxt = (TextView) convertView
						.findViewById(R.id.time_txt);
				holder.new_btn = (Button) convertView
						.findViewById(R.id.new_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setTextColor(Color.GRAY);
			holder.textView.setText(getDatas2()[position]);
			// Row 0 text depends on AccountInfo.productStarStatus: "1" shows "至" plus the date,
			// "0" shows "已于" plus the date and "到期!", any other non-empty value shows "至" plus the
			// date, and an empty status hides the text.
			if (position == 0) {
				if (!AccountInfo.productStarStatus.equals("")) {
					holder.timetxt.setVisibility(View.VISIBLE);
					if (AccountInfo.productStarStatus.equals("1")) {
						holder.timetxt
								.setText("至" + AccountInfo.productStarDate);
					} else {
						if (AccountInfo.productStarStatus.equals("0")) {
							holder.timetxt.setText("已于"
									+ AccountInfo.productStarDate + "到期!");
						} else {
							holder.timetxt
									.setText("至" + AccountInfo.productStarDate);
						}
					}
				} else {
					holder.timetxt.setVisibility(View.GONE);
				}
				holder.new_btn.setVisibility(View.GONE);
			} else {
				// Row 2 shows the badge only while newsyscount is not "0", e.g. "5" shows a badge
				// reading 5.
				if (position == 2) {
					holder.timetxt.setVisibility(View.GONE);
					if (newsyscount.equals("0")) {
						holder.new_btn.setVisibility(View.GONE);
					} else {
						holder.new_btn.setVisibility(View.VISIBLE);
						holder.new_btn.setText(newsyscount);

					}
				} else {
					// Other rows explicitly hide both extras so a recycled row 0 or row 2 view
					// doesn't carry its text or badge over.
					holder.timetxt.setVisibility(View.GONE);
					holder.new_btn.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		public class ViewHolder {
			TextView textView;
			TextView timetxt;
			Button new_btn;
		}
	}

	/**
	 * Unread-message count shown on row 2; "0" hides the badge, and it is set by msgcountHandler
	 * and cleared by row clicks and the logout broadcast.
	 */
	private String newsyscount = "0";
	// 获取新消息条数
	private DownloadHandler<ARResponse> msgcountHandler = new DownloadHandler<ARResponse>() {
		// Sends the user id and a time built from the stored "sysmsgintime" preference, or from
		// DateUtil.returnSystemTime3() when that key is missing, both formatted by
		// DateUtil.StrToString7.
		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse responsemsgcount = null;
			responsemsgcount = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("time", DateUtil
					.StrToString7(sharedPreferences.getString("sysmsgintime",
							DateUtil.returnSystemTime3())));
			CJLog.print("==============>sysmsgintime: "
					+ DateUtil.StrToString7(sharedPreferences.getString(
							"sysmsgintime", DateUtil.returnSystemTime3())));
			arRequest.setParam("userid", AccountInfo.userId);
			responsemsgcount = MessageManager.getNewMessageCount(
					NewInfoActivity.this, arRequest);
			Log.e("responsemsgcount", "=====>" + responsemsgcount);

			return responsemsgcount;
		}

		@Override
		public void handlerResult(ARResponse result) {
			// Only the first row's "my_info_num" is read; it is always copied to
			// AccountInfo.newmessagepushcount, but the badge changes only for a value other than
			// "0", "null" or empty.
			if (result.getErroNo() == 0) {
				if (result.next()) {
					String newmycounts = result.getValue("my_info_num");
					AccountInfo.newmessagepushcount = newmycounts;
					if (!newmycounts.equals("0") && !newmycounts.equals("null")
							&& !newmycounts.equals("")) {
						// Values over two characters are shown as "99": "150" becomes "99", while
						// "7" and "42" pass unchanged.
						if (newmycounts.length() > 2) {
							newmycounts = "99";
						}
						newsyscount = newmycounts;
						sadapter.notifyDataSetChanged();
					}

				}
			}
		}
	};
	// 查询已购产品，更新会员与套餐状态
	private DownloadHandler<ARResponse> vipHandler = new DownloadHandler<ARResponse>() {
		@Override
		public ARResponse doInBackground(String... params) {
			ARResponse result = null;
			result = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			result = VipManager.SelectProduct(NewInfoActivity.this, arRequest);
			return result;
		}

		@Override
		public void handlerResult(ARResponse result) {
			// mx and tz record which of the two products the response lists; mxgq and tzgq record
			// whether its status was anything but "1".
			boolean mx = false;
			boolean tz = false;
			boolean mxgq = false;
			boolean tzgq = false;

			if (result.getErroNo() == 0) {
				// Each returned row is checked by product name; the first product's fields go to
				// the productStar group and the second's to the productTzzh group, so a later row
				// with the same name overwrites an earlier one.
				while (result.next()) {
					String product_id = result.getValue("product_id");
					String product_name = result.getValue("product_name");
					String product_price = result.getValue("buy_fee");
					String price = result.getValue("buy_price");
					String enddate = result.getValue("end_date");
					// end_date is reformatted by DateUtil.StrToString before being stored and
					// shown as the expiry date.
					enddate = DateUtil.StrToString(enddate);
					String status = result.getValue("status");

					if (product_name.equals("观高手和指标预警")) {
						AccountInfo.productStarId = product_id;
						AccountInfo.productStarName = product_name;
						AccountInfo.productStarPrice = product_price;
						AccountInfo.productPrice = price;
						AccountInfo.productStarStatus = status;
						AccountInfo.productStarDate = enddate;
						if (status.equals("1")) {
							mx = true;
							mxgq = false;
						} else {
							mx = true;
							mxgq = true;
						}
					}
					if (product_name.equals("投资组合")) {
						AccountInfo.productTzzhId = product_id;
						AccountInfo.productTzzhName = product_name;
						AccountInfo.productTzzhPrice = product_price;
						AccountInfo.productTzzhStatus = status;
						AccountInfo.productTzzhDate = enddate;

						if (AccountInfo.productTzzhStatus.equals("1")) {
							tz = true;
							tzgq = false;
						} else {
							tz = true;
							tzgq = true;
						}
					}
				}
				// pakagestatus becomes 12 when both products are listed, 1 when only 观高手和指标预警 is,
				// 2 when only 投资组合 is, and userstatus is set to 3 in those cases. With neither
				// product, pakagestatus becomes 0 and userstatus is left unchanged.
				if (mx && tz) {
					AccountInfo.userstatus = 3;
					AccountInfo.pakagestatus = 12;
				} else if (mx && tz == false) {
					AccountInfo.userstatus = 3;
					AccountInfo.pakagestatus = 1;
				} else if (mx == false && tz) {
					AccountInfo.userstatus = 3;
					AccountInfo.pakagestatus = 2;
				} else if (mx == false && tz == false) {
					AccountInfo.pakagestatus = 0;
				}

				// pakagestatusInfo follows the same pattern with negatives: -12 when both have a
				// status other than "1", -1 or -2 when only one does, 0 otherwise; row 0's click
				// listener reads it.
				if (mxgq && tzgq) {
					AccountInfo.pakagestatusInfo = -12;
				} else if (mxgq && !tzgq) {
					AccountInfo.pakagestatusInfo = -1;
				} else if (!mxgq && tzgq) {
					AccountInfo.pakagestatusInfo = -2;
				} else if (!mxgq && !tzgq) {
					// have none
					AccountInfo.pakagestatusInfo = 0;
				}

				CJLog.e("vip",
						"=============>AccountInfo.pakagestatus : "
								+ AccountInfo.pakagestatus);
				CJLog.e("vip", "=============>AccountInfo.userstatus : "
						+ AccountInfo.userstatus);
				CJLog.e(
						"vip",
						"=============>AccountInfo.pakagestatusInfo : "
								+ AccountInfo.pakagestatusInfo);

				// Redraws the lower list so row 0 picks up the new status and end date.
				sadapter.notifyDataSetChanged();
			}
		}
	};

	// 获取用户资料与排名
	private DownloadHandler<ARResponse> starListHandler = new DownloadHandler<ARResponse>() {
		// The user's own id is sent as both "userid" and "reuserid".
		public ARResponse doInBackground(String... params) {
			ARResponse result = null;
			result = new ARResponse();

			ARRequest request = new ARRequest();
			request.setParam("userid", AccountInfo.userId);
			request.setParam("reuserid", AccountInfo.userId);
			result = UserInfoManager.getUserInfo(NewInfoActivity.this, request);

			return result;
		}

		public void handlerResult(ARResponse result) {

			// On success only the first row is used; a non-zero error number shows the server's
			// message in a short toast and leaves the header unchanged.
			if (result.getErroNo() == 0) {
				if (result.next()) {
					String personal_image = result.getValue("personal_image");
					String name = result.getValue("nickname");
					String week_rank = result.getValue("week_rank");
					String month_rank = result.getValue("month_rank");
					String year_rank = result.getValue("year_rank");
					String accumulative_gain_loss = result
							.getValue("accumulative_gain_loss");

					String score = result.getValue("total_score");
					// Writing the values back to AccountInfo keeps later redraws, such as
					// initViews or onActivityResult, in line with what this handler displays.
					AccountInfo.yearno = year_rank;
					AccountInfo.monthno = month_rank;
					AccountInfo.weekno = week_rank;

					AccountInfo.photoPath = personal_image;
					AccountInfo.accumulative_gain_loss = accumulative_gain_loss;

					AccountInfo.score = score;

					// Here the icon's background, not its image, is set to the default, and the
					// loader gets the application context.
					if (AccountInfo.photoPath != null) {
						AsyncImageLoader asyncImageLoader = new AsyncImageLoader(
								SimulationAplication.context);
						iv_user_icon.setTag(AccountInfo.photoPath);
						iv_user_icon.setBackgroundResource(R.drawable.icon_default);

						asyncImageLoader.loadImage(
								AccountInfo.photoPath, iv_user_icon, "1");
					}
					tv_username.setText(name);

					my_zjf
							.setText(Html
									.fromHtml("<font color='black'>积分</font><font color='red'>  "
											+ score + "&nbsp;&nbsp;</font>"));
					txt_zpm
							.setText(Html
									.fromHtml("<font color='black'>周排名</font><font color='red'>  "
											+ week_rank + "</font>"));
					txt_ypm
							.setText(Html
									.fromHtml("<font color='black'>月排名</font><font color='red'>  "
											+ month_rank
											+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</font>"));
					txt_npm
							.setText(Html
									.fromHtml("<font color='black'>总排名</font><font color='red'>    "
											+ year_rank + "</font>"));

					// Same sign-based colouring as in initViews, but with black labels instead of
					// grey.
					if (accumulative_gain_loss.length() > 0) {
						if (accumulative_gain_loss.substring(0, 1).equals("-")) {
							txt_ljyk
									.setText(Html
											.fromHtml("<font color='black'>累计盈亏</font><font color='#267308'>  "
													+ accumulative_gain_loss
													+ "%</font>"));
						} else {
							txt_ljyk
									.setText(Html
											.fromHtml("<font color='black'>累计盈亏</font><font color='red'>  "
													+ accumulative_gain_loss
													+ "%</font>"));
						}
					} else {
						txt_ljyk
								.setText(Html
										.fromHtml("<font color='black'>累计盈亏</font><font color='grey'>  "
												+ accumulative_gain_loss
												+ "%</font>"));
					}
					CJLog
							.print("=====================>accumulative_gain_loss = "
									+ accumulative_gain_loss);
				}
			} else {
				Toast.makeText(NewInfoActivity.this, result.getErrorMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void initialTopViews() {
		btnRefresh.setVisibility(View.GONE);
		btnSave.setVisibility(View.INVISIBLE);
		btnSearch.setVisibility(View.GONE);
		tvCode.setVisibility(View.GONE);
		tvTitle.setText("个人中心");
	}
}
