/*
 * Runs the app's startup screen: it checks for an SD card and a network connection, finds a device
 * identifier and sends device details in the background, then asks the server for the current
 * version after a short delay. If the server offers a newer version, a dialog either starts a
 * download service or continues into the app. Continuing means writing default settings and
 * loading the full stock list, then logging in again with saved credentials if the user has logged
 * in before, loading that user's VIP products, and opening the match or host screen. The handlers
 * chain through the shared preferences, the editor, the fields `flag` and `address`, and the
 * static fields of AccountInfo, each one starting the next step from its handlerResult.
 */
package hcdl.Stock.SimulationStock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.eltalor.client.ServerInfo;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.buz.LoginManager;
import hcdl.Stock.SimulationStock.buz.MyStockManager;
import hcdl.Stock.SimulationStock.buz.SettingManager;
import hcdl.Stock.SimulationStock.buz.VipManager;
import hcdl.Stock.SimulationStock.conn.ARCorrespond;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.tools.HttpTool;
import hcdl.Stock.SimulationStock.tools.UpdateService;
import hcdl.Stock.SimulationStock.tools.Util;
import hcdl.Stock.SimulationStock.tools.Utils;
import hcdl.Stock.SimulationStock.util.ConfigData;
import hcdl.Stock.SimulationStock.util.DateUtil;
import hcdl.Stock.SimulationStock.util.SystemUtil;

/**
 * <p>
 *  启动界面
 * </p>
 */
public class LoadingActivity extends Activity{
	/**
	 * Delay in milliseconds between starting the device-details request and starting the version
	 * check.
	 */
	private final static int SPLASH_DISPLAY_LENGHT = 500;// 设置延迟时间
	/**
	 * Broadcast action sent after a successful automatic login so that listeners reload the user
	 * information now held in AccountInfo.
	 */
	public static final String HIPPO_SERVICE_REFRESHINFO = "hcdl.stock.refreshinfo";
	/**
	 * Copied from the launching intent's "flag" extra; the value "1" makes flagfinish also open
	 * the trading screen.
	 */
	private String flag = "0";
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	/**
	 * Set from the version response; true only when the server's version code is higher than the
	 * installed one.
	 */
	private boolean isupdate = false;
	/**
	 * Download URL from the version response, read later by initUpdateInfo when the user accepts
	 * an update; it stays empty until that response arrives.
	 */
	private String address = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		SimulationAplication app = (SimulationAplication) getApplication();
		sharedPreferences = getSharedPreferences(app.sharedPrefName,app.sharedPrefMode);
		// One editor is shared by all the handlers below; their writes reach storage only when
		// commit is called.
		editor = sharedPreferences.edit();
		if(getIntent().hasExtra("flag"))
			flag = getIntent().getStringExtra("flag");
		
		// The SD card check runs before any network work, so without a card the activity closes
		// and nothing is sent.
		if (!Util.ExistSDCard()) { // 无可用的sd卡
			Toast.makeText(LoadingActivity.this, "无法找到SD卡，请插入SD卡！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		} 
		
		if(HttpTool.isNetEnable()){
			TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			String deviceid = tm.getDeviceId();
			// A device id that is null, the text "null", "0" or empty is replaced by the Wi-Fi MAC
			// address, or by an empty string if no MAC is available either.
			if(deviceid == null || deviceid.equals("null") || deviceid.equals("0") || deviceid.equals("")){
			    deviceid = "";
			    WifiManager wifi = (WifiManager)this.getSystemService(Context.WIFI_SERVICE);
			    WifiInfo info=wifi.getConnectionInfo();
			    String tempd = info.getMacAddress();
			    if(tempd != null && !tempd.equals("")){
			    	deviceid = tempd;
			    }
			}
			
			AccountInfo.deviceid = deviceid;
			String tgphone = Utils.getMetaValue(LoadingActivity.this, "tg_channel");
			CJLog.e("=============>tgphone: "+tgphone);
			int localVersion = Util.getVerCode(this);
			CJLog.e("=============>localVersion: "+localVersion);
			String phonetype = android.os.Build.MODEL;
			CJLog.e("=============>phonetype: "+phonetype);
			String androidversion = "android"+android.os.Build.VERSION.RELEASE;
			CJLog.e("=============>androidversion: "+androidversion);
			
			
			// The five arguments must stay in this order because syncTjInfoHandler reads them by
			// position; nothing waits for this request, and the version check starts
			// independently.
			AsyncDownloadInfo sendsms = new AsyncDownloadInfo(this,"",syncTjInfoHandler);
			sendsms.setShow(false);
			sendsms.execute(AccountInfo.deviceid,tgphone,String.valueOf(localVersion),phonetype,androidversion);
			
			// A Handler created in onCreate is bound to the main thread's looper, so initVersion
			// runs on the UI thread after the delay.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable(){
				public void run() {
					initVersion();
				}
			}, SPLASH_DISPLAY_LENGHT); 
		}else{
			// Without a network the app opens the system wireless settings and closes itself
			// instead of retrying.
			Toast.makeText(LoadingActivity.this, "网络连接异常，请设置网络！", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			finish();
		}
	}
	
	private void initVersion(){
		// The handler's result decides whether an update dialog appears or the app continues
		// through toProgram.
		AsyncDownloadInfo mAsyncDownloadInfo = new AsyncDownloadInfo(this,"正在加载，请稍后...",VersionHandler);
		mAsyncDownloadInfo.setShow(false);
		mAsyncDownloadInfo.setCancelable(true);
		mAsyncDownloadInfo.execute();
	}
	
	/**
	 * 检查是否更新
	 * @param remoteVersion
	 * @return
	 */
	private boolean CheckVersionIsUpdate(int remoteVersion){
		// Returns true only when the local version code is known (not -1) and the remote code is
		// strictly higher. For example, local 12 and remote 13 gives true, remote 12 gives false,
		// and a local code of -1 always gives false.
		boolean update = false;
		int localVersion = Util.getVerCode(this);

		// 版本不一致且升版，提示是否需要更新版本
		if (localVersion != -1) {
			if (remoteVersion > localVersion) {
				update = true;
			}
		}
		return update;
	}
	
	private DownloadHandler<Boolean> initHandler = new DownloadHandler<Boolean>() {

		@Override
		public Boolean doInBackground(String... arguments) {
			ConfigData.TASKPAR = arguments[0];
			boolean isreconnct = true;
			
			if(arguments[0].equals("init"))
				ARCorrespond.iniConnection();
			
			return isreconnct;
		}

		@Override
		public void handlerResult(Boolean isreconnct) {
			if(isreconnct){
				initVersion();
			}else{
				Toast.makeText(LoadingActivity.this, "连接异常，请重新开启程序！", Toast.LENGTH_SHORT).show();
				finish();
			}
		}

	};
	
	private DownloadHandler<ARResponse> VersionHandler = new DownloadHandler<ARResponse>() {
		@Override
		public ARResponse doInBackground(String... arg0) {
			ARResponse result = new ARResponse();
			
			ARRequest arRequest =new ARRequest();
			// Sends the installed version code so the server can compare it with the latest one.
			arRequest.setParam("versionid", Util.getVerCode(LoadingActivity.this));
			CJLog.e("================>versionid: "+Util.getVerCode(LoadingActivity.this));
			result = SettingManager.getVersion(LoadingActivity.this, arRequest);
			
			return result;
		}

		@Override
		public void handlerResult(ARResponse result) {
			// A server error shows its message and still enters the app, and a response with no
			// row also enters the app. Only a returned row can lead to an update dialog.
			if(result.getErroNo() == 0){
				if(result.next()){
					String version_id = result.getValue("version_id");
					String isForce = result.getValue("if_update");
					address = result.getValue("address");
					// version_id must be a decimal integer string, because Integer.valueOf throws
					// an exception on anything else.
					isupdate = CheckVersionIsUpdate(Integer.valueOf(version_id));
					if(isupdate){
						// An if_update value of "1" shows the dialog whose cancel button closes
						// the app; any other value shows the dialog whose later button continues
						// into the app.
						if(isForce.equals("1")){
							UpdateStockQz();
						}else{
							UpdateStock(); //是否要更新股海争霸版本
						}
					}else{
						toProgram();
					}
				}else{
					toProgram();
				}
			}else{
				Toast.makeText(LoadingActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
				toProgram();
			}
		}
	};
	
	private DownloadHandler<ARResponse> loginHandler = new DownloadHandler<ARResponse>() {
		@Override
		public ARResponse doInBackground(String... arg0) {
			ARResponse result = new ARResponse();
			
			ARRequest request = new ARRequest();
			// Logs in with the saved account and the MD5 hash of the saved "pwd" value; the raw
			// saved value is what later goes into AccountInfo.passwd.
			request.setParam("userName", sharedPreferences.getString("account", ""));
			request.setParam("passWord", Util.getMD5(sharedPreferences.getString("pwd", "")));
			
			result = LoginManager.login(LoadingActivity.this, request);
			
			return result;
		}

		@Override
		public void handlerResult(ARResponse result) {
			CJLog.e("ccqx",result.toString());
				// On success the profile fields are copied into AccountInfo, and nickname, id,
				// mobile number and photo are also persisted. The commit comes before the
				// remaining fields, which are kept only in memory.
				if (result.getErroNo() == 0) {
					if (result.next()) {
						//更新用户信息
						AccountInfo.nick = result.getValue("nickname");
						editor.putString("nick", result.getValue("nickname"));
						AccountInfo.userId = result.getValue("client_id");
						editor.putString("userid", result.getValue("client_id"));
						CJLog.print("用户ID是------------------------->"+AccountInfo.userId);
						AccountInfo.usertel = result.getValue("mobile_number");
						editor.putString("mobile", result.getValue("mobile_number"));
						AccountInfo.sex = result.getIntValue("sex");
						AccountInfo.birthday = result.getValue("birthday");
						AccountInfo.name = result.getValue("name");
						AccountInfo.photoPath = result.getValue("personal_image");
						editor.putString("photo", result.getValue("personal_image"));
						editor.commit();
						
						AccountInfo.city = result.getValue("city");
						AccountInfo.address = result.getValue("address");
						AccountInfo.motto = result.getValue("motto");
						AccountInfo.user_level = result.getIntValue("level_id");
						AccountInfo.friendNum = result.getIntValue("user_attention_num");
						AccountInfo.funs = result.getIntValue("fans_num");
						AccountInfo.isStar = result.getIntValue("if_star_client");
						AccountInfo.iscattle = result.getIntValue("if_cattle");
						AccountInfo.status = result.getIntValue("status");
						AccountInfo.passwd = sharedPreferences.getString("pwd", "");
						AccountInfo.monthno = result.getValue("month_rank");
						AccountInfo.weekno = result.getValue("week_rank");
						AccountInfo.yearno = result.getValue("year_rank");
						AccountInfo.money = result.getValue("total_award");
						AccountInfo.accumulative_gain_loss = result.getValue("accumulative_gain_loss");
						// A user status of 3 is kept as it is and anything else becomes 2;
						// vipHandler may raise it to 3 afterwards.
						if(AccountInfo.userstatus != 3)
							AccountInfo.userstatus = 2;
						AccountInfo.ismatch = result.getValue("if_competition");
						AccountInfo.idcard = result.getValue("idcard");
						// The two pay codes are overwritten only when the server sends a value
						// that is neither empty nor the text "null", so earlier values survive
						// otherwise.
						if(!result.getValue("mm_pay_code").equals("") && !result.getValue("mm_pay_code").equals("null")){
							AccountInfo.mmpaycode = result.getValue("mm_pay_code");
						}
						if(!result.getValue("cup_pay_control").equals("") && !result.getValue("cup_pay_control").equals("null")){
							AccountInfo.unionpaycode = result.getValue("cup_pay_control");
						}
						AccountInfo.matchImgUrl = result.getValue("cmpt_photo_url");
						
						// 通知刷新用户信息
						Intent intentservice = new Intent(HIPPO_SERVICE_REFRESHINFO);
						intentservice.putExtra("arg", 0);
						intentservice.putExtra("flag", "login");
						sendBroadcast(intentservice);
						// 广播登录成功
						Intent readearn = new Intent("hcdl.stock.loginin");
						sendBroadcast(readearn);
						
						AsyncDownloadInfo mAsyncDownloadInfo = new AsyncDownloadInfo(LoadingActivity.this,"正在登录，请稍后...",vipHandler);
						mAsyncDownloadInfo.setShow(false);
						mAsyncDownloadInfo.setCancelable(true);
						mAsyncDownloadInfo.execute();
						
					} else {
						//自动登录失败
						Intent intent = new Intent(LoadingActivity.this,NewHostActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						flagfinish();
					}
				} else {
					Toast.makeText(LoadingActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(LoadingActivity.this,NewHostActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					flagfinish();
				}
		}
	};
	
	private DownloadHandler<ARResponse> vipHandler = new DownloadHandler<ARResponse>() {
		@Override
		public ARResponse doInBackground(String... arg0) {
			ARResponse result = new ARResponse();
			
			ARRequest arRequest = new ARRequest();
			// Uses the user id stored by loginHandler, so this request must only be started after
			// a successful login.
			arRequest.setParam("userid", AccountInfo.userId);
			result = VipManager.SelectProduct(LoadingActivity.this, arRequest);
			
			return result;
		}

		@Override
		public void handlerResult(ARResponse result) {
			// mx and tz record whether each of the two named products appears at all. mxgq and
			// tzgq record whether it appears with a status other than "1"; any row with a matching
			// name sets mx or tz, whatever its status.
			boolean mx = false;
			boolean tz = false;
			boolean mxgq = false;
			boolean tzgq = false;
			if(result.getErroNo() == 0){
				while(result.next()){
					String product_id = result.getValue("product_id");
					String product_name = result.getValue("product_name");
					String product_price = result.getValue("buy_fee");
					String price = result.getValue("buy_price");
					String enddate = DateUtil.StrToString(result.getValue("end_date"));
					String status = result.getValue("status");
					
					// Products are matched by their exact name string, and rows with other names
					// are ignored; a later row with the same name overwrites the stored fields.
					if(product_name.equals("观高手和指标预警")){
						AccountInfo.productStarId = product_id;
						AccountInfo.productStarName = product_name;
						AccountInfo.productStarPrice = product_price;
						AccountInfo.productPrice = price;
						AccountInfo.productStarStatus = status;
						AccountInfo.productStarDate = enddate;
						if(status.equals("1")){
							mx = true;
							mxgq = false;
						}else{
							mx = true;
							mxgq = true;
						}
					}
					if(product_name.equals("股票预警")){
						AccountInfo.productTzzhId = product_id;
						AccountInfo.productTzzhName = product_name;
						AccountInfo.productTzzhPrice = product_price;
						AccountInfo.productTzzhStatus = status;
						AccountInfo.productTzzhDate = enddate;
						if(status.equals("1")){
							tz = true;
							tzgq = false;
						}else{
							tz = true;
							tzgq = true;
						}
					}
				}
				// Both products give package status 12, only the first gives 1 and only the second
				// gives 2, each also setting user status 3. With neither, the status is 0 and the
				// user status is left unchanged. For example, a first-product row with status "1"
				// and a second-product row with status "0" gives 12, user status 3 and
				// pakagestatusInfo -2.
				if(mx && tz){
					AccountInfo.userstatus = 3;
					AccountInfo.pakagestatus = 12;
				}else if(mx && !tz){
					AccountInfo.userstatus = 3;
					AccountInfo.pakagestatus = 1;
				}else if(!mx && tz){
					AccountInfo.userstatus = 3;
					AccountInfo.pakagestatus = 2;
				}else if(!mx && !tz){
					AccountInfo.pakagestatus = 0;
				}
				
				// Uses the same coding with negative values for products whose status is not "1":
				// -12, -1, -2, or 0 when none applies.
				if(mxgq && tzgq){
					AccountInfo.pakagestatusInfo = -12;
				}
				else if(mxgq && !tzgq){
					AccountInfo.pakagestatusInfo = -1;
				}
				else if(!mxgq && tzgq){
					AccountInfo.pakagestatusInfo = -2;
				}
				else if(!mxgq && !tzgq){
					AccountInfo.pakagestatusInfo = 0;
				}
				CJLog.e("vip", "=============>AccountInfo.pakagestatus : "+AccountInfo.pakagestatus);
				CJLog.e("vip", "=============>AccountInfo.userstatus : "+AccountInfo.userstatus);
				CJLog.e("vip", "=============>AccountInfo.pakagestatusInfo : "+AccountInfo.pakagestatusInfo);
				
			}else{
				// On error only a message is shown; navigation below still runs, using whatever
				// AccountInfo already held.
				Toast.makeText(LoadingActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
			
			// ismatch comes from the login field "if_competition". "0" opens the match screen with
			// flag "loding", and any other value opens the host screen.
			if(AccountInfo.ismatch.equals("0")){
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(LoadingActivity.this, MatchActivity.class);
				intent.putExtra("flag", "loding");
				startActivity(intent);
				flagfinish();
			}else{
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(LoadingActivity.this, NewHostActivity.class);
				startActivity(intent);
				flagfinish();
			}
		}
	};
	
	/**
	 * 结束启动界面，flag为"1"时先打开交易界面
	 */
	private void flagfinish() {
		// Every caller starts its own screen first, so with flag "1" the trading screen is started
		// after it. The screen receives the "code" and "name" extras from the launching intent,
		// and this activity finishes in both branches.
		if (flag.equals("1")) {
			Intent intent = new Intent(LoadingActivity.this,TransactionsHostActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			intent.putExtra("code", getIntent().getStringExtra("code"));
			intent.putExtra("name", getIntent().getStringExtra("name"));
			startActivity(intent);
			finish();
		}else
			finish();
	}
	
	/**
	 * 返回键直接退出程序
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isHideen = false;
		// 拦截返回键
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			System.exit(0);
			isHideen = true;
		} else {
			isHideen = super.dispatchKeyEvent(event);
		}
		return isHideen;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The two analytics agents are paused here and resumed in onResume, so the calls stay
		// paired with the activity lifecycle.
		MobclickAgent.onPause(LoadingActivity.this);
		MobileAgent.onPause(LoadingActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(LoadingActivity.this);
		MobileAgent.onResume(LoadingActivity.this);
		// Sets the page marker "88" on every resume.
		AccountInfo.pagecount = "88";
	}
	
	private void UpdateStockQz() {
		// Shown for a forced update: accepting starts the download, and cancelling closes the
		// activity without entering the app.
		new AlertDialog.Builder(this).setTitle(R.string.update_conf_title).setMessage(R.string.update_conf_msg)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						initUpdateInfo();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int whichButton) {
						LoadingActivity.this.finish();
					}
				}).show();

	}

	private void UpdateStock() {
		// Shown for an optional update; setCancelable(false) means only the two buttons can close
		// it, and "later" continues into the app.
		new AlertDialog.Builder(this).setTitle(R.string.update_conf_title).setCancelable(false).setMessage(R.string.update_conf_msg1)
				.setPositiveButton(R.string.now, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						initUpdateInfo();
					}
				}).setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int whichButton) {
						dialog.dismiss();
						toProgram();
					}
				}).show();

	}
	
	private void initUpdateInfo() {

		// An address that is null, empty or the text "null" cancels the update with a message and
		// enters the app instead.
		if (address != null && !address.equals("") && !address.equals("null")) {
			// The update service receives the URL plus the resource ids of its notification
			// layout, progress bar, title and percent views. This activity then finishes, so the
			// app is not entered while downloading.
			Intent intentservice = new Intent(LoadingActivity.this,UpdateService.class);
			intentservice.putExtra("url", address);
			intentservice.putExtra("icon", R.drawable.icon_hcdl);
			intentservice.putExtra("layoutId", R.layout.updateprogress);
			intentservice.putExtra("progressBarId", R.id.notificationProgress);
			intentservice.putExtra("title", R.id.notificationTitle);
			intentservice.putExtra("percent", R.id.notificationPercent);
			intentservice.putExtra("desc", "正在下载股海争霸客户端...");
			startService(intentservice);
			finish();
		} else {
			Toast.makeText(LoadingActivity.this, "更新地址错误，更新取消！", Toast.LENGTH_SHORT).show();
			toProgram();
		}
	}
	
	/**
	 * Shared continuation for the cases where there is no update, the update is declined, the
	 * address is invalid or the version request fails.
	 */
	private void toProgram(){
		//1.获取手机分辨率宽度  2.保存分辨率数据
		SystemUtil.setScreenWidthAndHeight(SimulationAplication.context);
		SystemUtil.setResolutionWidthAndHeight(SimulationAplication.context);
		CJLog.print("============>w: "+ConfigData.WINDOW_WIDTH);
		CJLog.print("============>h: "+ConfigData.WINDOW_HEIGHT);
		
		// 保存服务器地址
		editor.putString("server", ServerInfo.hostname);
		// 用户设置
		if (sharedPreferences.getString("autoinfo", "").equals(""))
			editor.putString("autoinfo", "true");
		if (sharedPreferences.getString("refreshtime", "").equals(""))
			editor.putString("refreshtime", "3000");
		if (sharedPreferences.getString("helpshow", "").equals(""))
			editor.putString("helpshow", "true");
		editor.commit();
		
		// The stock-list result decides between automatic login and going straight to the host
		// screen.
		AsyncDownloadInfo asynStockAll = new AsyncDownloadInfo(LoadingActivity.this,"",allStockHandler);
		asynStockAll.setShow(false);
		asynStockAll.execute();
	}
	
	private DownloadHandler<ARResponse> allStockHandler = new DownloadHandler<ARResponse>() {

		@Override
		public ARResponse doInBackground(String... arg0) {
			ARResponse result = new ARResponse();
					
			ARRequest arRequest =new ARRequest();
			// Sends a fixed "time" parameter value with the stock-list request.
			arRequest.setParam("time", "20130605");
			
			result = MyStockManager.getAllStock(LoadingActivity.this,arRequest);
			return result;
		}

		@Override
		public void handlerResult(ARResponse result) {
			if(result.getErroNo() == 0){
				// The list is stored in the application only when it has rows; an empty but
				// successful response still continues.
				if(result.getRowNum() > 0) {
					SimulationAplication appState = ((SimulationAplication)LoadingActivity.this.getApplicationContext());
					appState.setResponse(result);
				}
				// "haslogin" decides whether the saved credentials are used for an automatic
				// login.
				if(sharedPreferences.getBoolean("haslogin", false)){
					AsyncDownloadInfo mAsyncDownloadInfo = new AsyncDownloadInfo(LoadingActivity.this,"正在登录，请稍后...",loginHandler);
					mAsyncDownloadInfo.setShow(false);
					mAsyncDownloadInfo.setCancelable(true);
					mAsyncDownloadInfo.execute();
				}else{
					Intent intent = new Intent(LoadingActivity.this,NewHostActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					flagfinish();
				}
			}else{
				// A failed stock-list request shows the server's message and closes the app
				// without opening any other screen.
				Toast.makeText(LoadingActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	};
	
	private DownloadHandler<ARResponse> syncTjInfoHandler = new DownloadHandler<ARResponse>() {

		@Override
		public ARResponse doInBackground(String... params) {
			// Reads the five arguments in the order onCreate passed them.
			String imei = params[0];
			String tgno = params[1];
			String appversion = params[2];
			String type = params[3];
			String osversion = params[4];
			
			ARResponse result = new ARResponse();
			ARRequest arRequest=new ARRequest();
			// The "mobile" preference is written by loginHandler after a successful login, so on a
			// first run it is usually empty here.
			arRequest.setParam("phone", sharedPreferences.getString("mobile", ""));
			arRequest.setParam("appversion", appversion);
			arRequest.setParam("osversion", osversion);
			arRequest.setParam("imei", imei);
			arRequest.setParam("tgphoneno", tgno);
			arRequest.setParam("type", type);
			result = LoginManager.SyncRecommendInfo(LoadingActivity.this, arRequest);
			return result;
		}

		@Override
		public void handlerResult(ARResponse result) {
			// The result of this request is not used to change any state or screen.
			result.getErroNo();
		}
	};
}
