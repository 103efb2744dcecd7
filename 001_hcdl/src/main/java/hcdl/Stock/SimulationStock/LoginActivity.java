/*
 * Signs a user in through LoginManager, then loads their purchased products through VipManager and
 * opens the next screen. The screen has two modes, chosen in init from shared preferences: a
 * name-entry layout, or an avatar layout that shows the saved nickname and photo and asks only for
 * the password. The login task reads the account from whichever layout is visible, and its result
 * fills the static AccountInfo fields and the preferences. On success it starts the VIP task,
 * which needs AccountInfo.userId from that result. The VIP result then broadcasts a refresh and,
 * after 300 ms, leaves the screen.
 */
package hcdl.Stock.SimulationStock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.ImageLoader.AsyncImageLoader;
import hcdl.Stock.SimulationStock.adapter.CJLogAdapter;
import hcdl.Stock.SimulationStock.buz.LoginManager;
import hcdl.Stock.SimulationStock.buz.VipManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.tools.HttpTool;
import hcdl.Stock.SimulationStock.tools.PictureUtils;
import hcdl.Stock.SimulationStock.tools.Util;
import hcdl.Stock.SimulationStock.util.ActivityUtil;
import hcdl.Stock.SimulationStock.util.DateUtil;
import hcdl.Stock.SimulationStock.util.SystemUtil;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends TopTitleActivity
{

	private EditText mUser;
	private EditText mPassword;
	private ImageView save_checkbox;
	private TextView forget_btn;
	private TextView error_txt;
	private TextView savePassWord;
	private ImageView rightImg;
	
	private ImageView loginImg;
	private TextView loginnick;
	private TextView changelogin_txt;
	private RelativeLayout loginnamelayout;
	private LinearLayout loginImglayout;

	/**
	 * Popup holding the saved-account list; makePopupWindow builds it once, and later openings
	 * reuse the same instance.
	 */
	private PopupWindow pw = null;
	private InputMethodManager imm;

	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor se;

	/**
	 * Remember-password state, flipped by setState. It starts true to match the selected checkbox
	 * drawable that init sets. On a successful login it decides whether "pwd" is stored and
	 * whether "haslogin" becomes true.
	 */
	private boolean fflag = true;
	private Button login_btn;
	
	/**
	 * Created only in makeListView, so it stays null until the popup is first built; setRenuber
	 * sets its background only after getReNumberUser has run.
	 */
	private ListView reNumberList;
	/**
	 * reNubmer: 查询到有多少可选用户登录界面信息
	 * */
	private ARResponse aRResponseReNubmer = new ARResponse();
	
	/**
	 * 登录界面的来源标志，未传入时为host
	 * */
	private String flag = "";
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.e("ccqx","LoginActivity"+android.os.Process.myPid());
		setContentView(R.layout.login);
		SimulationAplication.getInstance().addActivity(this);
		// The same value is passed on to the register screen and checked as "nohost" after login
		// to decide whether to just finish.
		flag = this.getIntent().getStringExtra("flag");
		if (flag == null)
			 flag = "host";
		 // findView must run first because init writes into the views, and init must run before
		 // the focus checks because it assigns sharedPreferences.
		 findView();
		 init();
		 setListener();
		 // With no auto-login and both nick and photo saved, init has shown the avatar layout, so
		 // focus goes to the password. Every other case focuses the user field.
		 if(!sharedPreferences.getBoolean("haslogin", false)&&sharedPreferences.getString("nick","").equals("")&&sharedPreferences.getString("photo","").equals(""))
		 {
				mUser.requestFocus();
		 }
		 else if(!sharedPreferences.getBoolean("haslogin", false)&&!sharedPreferences.getString("nick","").equals("")&&!sharedPreferences.getString("photo","").equals(""))
		 {
			 mPassword.requestFocus();
		 }else
		 {
			  mUser.requestFocus();
		 }
		 TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
		 // The device id is kept in the shared AccountInfo state for later requests.
		 String imei = TelephonyMgr.getDeviceId();
		 AccountInfo.deviceid  =imei;
		 // Delayed by 100 ms so the keyboard is asked for after the window has had a chance to
		 // appear; the TimerTask runs on a timer thread, not the UI thread.
		 Timer timer = new Timer(); 
		 timer.schedule(new TimerTask() {   
			    public void run() {   
			    	imm = (InputMethodManager) LoginActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE); 
			    	imm.showSoftInput(mUser, 2);  
			    	imm.toggleSoftInput(2, 1);  
			    }   
			    }, 100);    
	}

	private void findView()
	{
		loginnamelayout= (RelativeLayout) findViewById(R.id.loginnamelayout);
		loginImglayout= (LinearLayout) findViewById(R.id.loginImglayout);
		loginImg=(ImageView) findViewById(R.id.loginImg);
		loginnick=(TextView) findViewById(R.id.loginnick);
		changelogin_txt=(TextView) findViewById(R.id.changelogin_txt);
		mUser = (EditText) findViewById(R.id.login_user_edit);
		mUser.setFocusable(true);
		mUser.setFocusableInTouchMode(true);
		mPassword = (EditText) findViewById(R.id.login_passwd_edit);
		mPassword.setFocusable(true);
		mPassword.setFocusableInTouchMode(true);
		error_txt=(TextView) findViewById(R.id.error_txt);
		error_txt.setText("");
		save_checkbox = (ImageView) findViewById(R.id.save_checkbox);
		forget_btn = (TextView) findViewById(R.id.forget_btn);
		savePassWord = (TextView) findViewById(R.id.savePassWord);
		rightImg = (ImageView) findViewById(R.id.rightImg);
		login_btn = (Button) findViewById(R.id.login_btn);
	}

	// 为EditText设置事件监听
	private void setListener()
	{
		changelogin_txt.setOnClickListener(this);
		forget_btn.setOnClickListener(this);
		save_checkbox.setOnClickListener(this);
		savePassWord.setOnClickListener(this);
		rightImg.setOnClickListener(this);
		mUser.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Any edit to the account clears the typed password and the error text, including
				// edits made by the saved-account popup through setText. The account text that
				// init fills in does not trigger this, because the watcher is added after init
				// runs.
				mPassword.setText("");
				error_txt.setText("");
			}
		});

	}

	public void init()
	{
		SimulationAplication app = (SimulationAplication) getApplication();
		sharedPreferences = getSharedPreferences(app.sharedPrefName,
				app.sharedPrefMode);
		se = sharedPreferences.edit();
		// The last saved account is prefilled even in avatar mode, where doInBackground sends the
		// stored "account" instead.
		mUser.setText(sharedPreferences.getString("account", ""));
		save_checkbox.setBackgroundResource(R.drawable.checkbox2_sel);
		// Avatar mode needs no auto-login flag and a non-empty nick and photo. This is the same
		// test onCreate uses to focus the password field.
		if(!sharedPreferences.getBoolean("haslogin", false)&&!sharedPreferences.getString("nick","").equals("")&&!sharedPreferences.getString("photo","").equals(""))
		{
			loginnamelayout.setVisibility(View.GONE);
			loginImglayout.setVisibility(View.VISIBLE);
			loginnick.setText(sharedPreferences.getString("nick", ""));
			// A rounded default icon is shown first; the saved photo URL is then handed to
			// AsyncImageLoader for the same ImageView.
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_default2);
			loginImg.setImageBitmap(PictureUtils.toRoundBitmap(bmp));
			AsyncImageLoader asyncImageLoader = new AsyncImageLoader(this);
			loginImg.setTag(sharedPreferences.getString("photo", ""));
			asyncImageLoader.loadImage(
					sharedPreferences.getString("photo", ""), loginImg, "1");
		}else
		{
			loginnamelayout.setVisibility(View.VISIBLE);
			loginImglayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initialTopViews()
	{
		btnRefresh.setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);
		// The top bar's save button serves as the register entry; its click arrives in onClick as
		// btn_save.
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setText("注册");
		tvCode.setVisibility(View.GONE);
		tvTitle.setText("用户登录 ");

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_back:
			/* 隐藏软键盘 */
			InputMethodManager imm2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The keyboard is hidden before finishing so it does not stay open over the previous
			// screen.
			imm2.hideSoftInputFromWindow(mUser.getWindowToken(), 0);
			LoginActivity.this.finish();
			break;
		case R.id.changelogin_txt:
			// Switches back to name entry from avatar mode. Because the layout is now visible,
			// login_main and doInBackground will use the typed account.
			error_txt.setText("");
			loginnamelayout.setVisibility(View.VISIBLE);
			loginImglayout.setVisibility(View.GONE);
			mUser.requestFocus();
			Timer timer = new Timer(); 
			timer.schedule(new TimerTask() {   
				    public void run() {   
				    	imm = (InputMethodManager) LoginActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE); 
				    	imm.showSoftInput(mUser, 2);  
				    	imm.toggleSoftInput(2, 1);  
				    }   
				    }, 100);    
			break;
		case R.id.rightImg:
			error_txt.setText("");
			CJLog.print("点击事件------------右边--------");
			// The keyboard is hidden first so the drop-down list below the user field is not
			// covered.
			imm = (InputMethodManager) LoginActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);  
			imm.hideSoftInputFromWindow(mUser.getWindowToken(), 0);  
			setRenuber();
			break;
		case R.id.save_checkbox:
			error_txt.setText("");
			// The checkbox image and its text label both toggle the same remember-password state.
			setState();
			break;
		case R.id.savePassWord:
			error_txt.setText("");
			setState();
			break;
		// 忘记密码
		case R.id.forget_btn:
			// Clearing the account also fires the watcher, which empties the password again.
			mUser.setText("");
			mPassword.setText("");
			error_txt.setText("");
			ActivityUtil.startActivity(this, "hcdl.Stock.SimulationStock.ForgotPasswordActivity", false);
			break;
		case R.id.btn_save: // 注册
			mUser.setText("");
			mPassword.setText("");
			error_txt.setText("");
			Intent intent = new Intent();
			// The source flag is forwarded so the register screen knows where login was opened
			// from.
			intent.putExtra("flag", flag);
			intent.setClass(LoginActivity.this,RigisterActivity.class);
			LoginActivity.this.startActivity(intent);
			break;

		}
	}
	
	private void setRenuber()
	{
		// Re-reads the stored account list each time, so deletions show at once. With zero rows no
		// popup opens; with one row a single-item background is used, otherwise the multi-row one.
		aRResponseReNubmer=LoginManager.getUserAll(this);
		int size = aRResponseReNubmer.getRowNum();
		CJLog.print("登录信息的条数--------------->"+size);
		if(size>0)
		{
			getReNumberUser();
			if(size==1)
				reNumberList.setBackgroundResource(R.drawable.cj_all_drk_bg_one);
			else{
				reNumberList.setBackgroundResource(R.drawable.cj_all_drk_bg);
			}
		}
	}
	
	
	private CJLogAdapter cJLogAdapter;
	private Handler mainHander = new Handler(){
		
		public void handleMessage(Message msg){
			switch(msg.what){
			// what 2 carries a row index as text. The response is moved to that row, and column 1
			// becomes the account; for example an index of "1" selects the second row's value. The
			// popup then closes.
			case 2:
				int value = Integer.parseInt(msg.obj.toString());
				aRResponseReNubmer.step(value);
				mUser.setText(aRResponseReNubmer.getValue(1));
				if(pw!=null&&pw.isShowing())
				pw.dismiss();
				break;
			case 3:
				// what 3 carries an account name. After it is deleted, setRenuber reloads the list
				// and shows the popup again.
				String name = msg.obj.toString();
				LoginManager.deleteUserByName(LoginActivity.this,name);
				setRenuber();
				break;
			}
		}
	};
	private void getReNumberUser(){
		//弹出已登录过的用户列表
		if(pw!=null){
			pw.showAsDropDown(mUser, 1, 0);
		}
		else{
			makePopupWindow(makeListView()).showAsDropDown(mUser, 1, 0);
		}
		// A new adapter is made on each open and given mainHander, which handles the choose (2)
		// and delete (3) messages.
		cJLogAdapter = new CJLogAdapter(this,aRResponseReNubmer,mainHander);
		reNumberList.setAdapter(cJLogAdapter);
		mPassword.setText("");
	}
	
	@SuppressWarnings("deprecation")
	public PopupWindow makePopupWindow(View content) {
		// Takes its size from the content's LayoutParams, so the content must carry them, as the
		// view from makeListView does.
		pw = new PopupWindow(content, content.getLayoutParams().width,
				content.getLayoutParams().height);
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(new BitmapDrawable());

		View vPopupWindow = pw.getContentView();
		vPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		vPopupWindow.setFocusable(true);
		vPopupWindow.setFocusableInTouchMode(true);
		// The content view takes focus so it receives key events, and the Back key only closes the
		// popup instead of leaving the screen.
		vPopupWindow.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					pw.dismiss();
					return true;
				}
				return false;
			}
		});
		return pw;
	}
	
	public View makeListView(){
		RelativeLayout rl = new RelativeLayout(this);
		// Width follows the user field minus 2 px, so the field must already be laid out. Height
		// is fixed at 138 dp, with 20 dp side margins.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.mUser.getWidth()-2 ,SystemUtil.dip2px(this, 138));
		lp.leftMargin=SystemUtil.dip2px(this, 20);
		lp.rightMargin = SystemUtil.dip2px(this, 20);
		rl.setLayoutParams(lp);
		reNumberList = new ListView(this);
		reNumberList.setMinimumHeight(SystemUtil.dip2px(this, 100));
		
		reNumberList.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 
				 android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		reNumberList.setBackgroundResource(R.drawable.cj_all_drk_bg_one);
		reNumberList.setCacheColorHint(0);
		Drawable drawable = (this.getResources().getDrawable(R.drawable.cj_msg_divline_detail));
		
		reNumberList.setDivider(drawable);
		
		reNumberList.setVerticalFadingEdgeEnabled(false);
		rl.addView(reNumberList);
		return rl;
	}
	
	private void setState()
	{
		// Each call flips fflag and swaps the checkbox drawable, unselected (nor) for false and
		// selected (sel) for true.
		if (fflag)
		{
			fflag = false;
			save_checkbox.setBackgroundResource(R.drawable.checkbox2_nor);
		} else
		{
			fflag = true;
			save_checkbox.setBackgroundResource(R.drawable.checkbox2_sel);
		}
	}

	public void login_main(View v)
	{
		// Network availability is checked before any input validation. A failure only sets the
		// error text, and the button stays as it was.
		if (!HttpTool.isNetEnable())
		{
			error_txt.setText("网络连接不可用，请检查网络！");
		} else
		{
		
			String account = mUser.getText().toString();
			String password = mPassword.getText().toString();
			// Name-entry mode checks both the account and the password, while avatar mode checks
			// only the password because the account comes from preferences.
			if(loginnamelayout.getVisibility()==View.VISIBLE)
			{
				if (TextUtils.isEmpty(account))
				{
					error_txt.setText("帐号不能为空，请输入后再登录！");
					login_btn.setText("登    录");
					login_btn.setTextColor(getResources().getColor(R.color.white));
					login_btn.setEnabled(true);
				}else if (TextUtils.isEmpty(password))
				{
					error_txt.setText("密码不能为空，请输入后再登录！");
					login_btn.setText("登    录");
					login_btn.setTextColor(getResources().getColor(R.color.white));
					login_btn.setEnabled(true);
				} else
				{
					// The button is disabled while the request runs; loginHandler.handlerResult
					// enables it again whatever the outcome.
					login_btn.setText("登录中...");
					login_btn.setTextColor(getResources().getColor(R.color.huise));
					login_btn.setEnabled(false);
					hideInputMethod();
					AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在登录，请稍后...", loginHandler);
					sdif.setShow(true);
					sdif.setCancelable(true);
					sdif.execute();
				}
				
			}else
			{
				
				if (TextUtils.isEmpty(password))
				{
					error_txt.setText("密码不能为空，请输入后再登录！");
					login_btn.setText("登    录");
					login_btn.setTextColor(getResources().getColor(R.color.white));
					login_btn.setEnabled(true);
				} else
				{
					login_btn.setText("登录中...");
					login_btn.setTextColor(getResources().getColor(R.color.huise));
					login_btn.setEnabled(false);
					hideInputMethod();
					AsyncDownloadInfo sdif = new AsyncDownloadInfo(this, "正在登录，请稍后...", loginHandler);
					sdif.setShow(true);
					sdif.setCancelable(true);
					sdif.execute();
				}
			}
		
		}
	}
	
	
	/**
	 * These action strings equal the literals that handlerResult broadcasts below.
	 */
	public static final String HIPPO_SERVICE_LOGININBIND ="hcdl.stock.logininbind";
	public static final String HIPPO_SERVICE_REFRESHINFO ="hcdl.stock.refreshinfo";
	/**
	 * Runs the login request off the UI thread through AsyncDownloadInfo, then handles the reply
	 * on the UI side.
	 */
	private DownloadHandler<ARResponse> loginHandler = new DownloadHandler<ARResponse>(){
		@Override
		public void handlerResult(ARResponse result)
		{
			login_btn.setText("登    录");
			login_btn.setTextColor(getResources().getColor(R.color.white));
			login_btn.setEnabled(true);
			CJLog.e("ccqx",result.toString());
			if (result.getErroNo()==0)
			{
				// Only the first row of a successful reply is read. If it has no rows, only the
				// button reset above happens.
				if(result.next())
				{
					// When remembering, the plain typed password and haslogin=true are stored.
					// Otherwise "pwd" is removed and haslogin is set to false, while account and
					// userid are kept in both cases.
					if(fflag)
					{
						se.putString("account", mUser.getText().toString());
						se.putString("pwd", mPassword.getText().toString());
						se.putString("userid", result.getValue("client_id"));
						se.putBoolean("haslogin", true);
						se.commit();
					} else
					{
						se.putString("account", mUser.getText().toString());
						se.remove("pwd");
						se.putBoolean("haslogin", false);
						se.putString("userid", result.getValue("client_id"));
						se.commit();
					}
					// Profile fields are copied into the static AccountInfo, and nick, userid,
					// mobile and photo are also persisted. The saved nick and photo are what make
					// init choose avatar mode next time.
					AccountInfo.nick=result.getValue("nickname");
					se.putString("nick", result.getValue("nickname"));
					AccountInfo.userId=result.getValue("client_id");
					CJLog.print("用户ID是-------------------------》"+AccountInfo.userId);
					se.putString("userid", result.getValue("client_id"));
					AccountInfo.usertel=result.getValue("mobile_number");
					se.putString("mobile", result.getValue("mobile_number"));
					AccountInfo.sex=result.getIntValue("sex");
					AccountInfo.birthday=result.getValue("birthday");
					AccountInfo.name=result.getValue("name");
					AccountInfo.photoPath=result.getValue("personal_image");
					se.putString("photo",result.getValue("personal_image"));
					se.commit();
					AccountInfo.city=result.getValue("city");
					AccountInfo.address=result.getValue("address");
					AccountInfo.motto=result.getValue("motto");
					AccountInfo.user_level=result.getIntValue("level_id");
					AccountInfo.friendNum=result.getIntValue("user_attention_num");
					AccountInfo.funs=result.getIntValue("fans_num");
					AccountInfo.isStar=result.getIntValue("if_star_client");
					AccountInfo.iscattle=result.getIntValue("if_cattle");
					AccountInfo.status=result.getIntValue("status");
					AccountInfo.passwd=mPassword.getText().toString();
					AccountInfo.monthno=result.getValue("month_rank");
					AccountInfo.weekno=result.getValue("week_rank");
					AccountInfo.yearno=result.getValue("year_rank");
					AccountInfo.money=result.getValue("total_award");
					AccountInfo.accumulative_gain_loss=result.getValue("accumulative_gain_loss");
					// A status of 3 is left unchanged; otherwise it becomes 2, and the VIP handler
					// may later raise it to 3.
					if(AccountInfo.userstatus!=3)
						AccountInfo.userstatus=2;
					AccountInfo.ismatch=result.getValue("if_competition");
					AccountInfo.idcard = result.getValue("idcard"); 
					// Pay codes are overwritten only when the server sends something other than
					// empty or the text "null", so an earlier value survives such a reply.
					if(!result.getValue("mm_pay_code").equals("")&&!result.getValue("mm_pay_code").equals("null"))
					{
						AccountInfo.mmpaycode=result.getValue("mm_pay_code");
					}
					if(!result.getValue("cup_pay_control").equals("")&&!result.getValue("cup_pay_control").equals("null"))
					{
						AccountInfo.unionpaycode=result.getValue("cup_pay_control");
					}
					AccountInfo.matchImgUrl=result.getValue("cmpt_photo_url");
					error_txt.setText("");
					// Three broadcasts tell other screens that the user has logged in and that
					// their info should refresh.
					Intent iinfo = new Intent("hcdl.stock.refreshinfo");
					iinfo.putExtra("arg", 0);
					iinfo.putExtra("flag", "login");
					LoginActivity.this.sendBroadcast(iinfo);
					Intent loginin = new Intent("hcdl.stock.loginin");
					LoginActivity.this.sendBroadcast(loginin);
					Intent bind = new Intent("hcdl.stock.logininbind");
					LoginActivity.this.sendBroadcast(bind);
					if(!sharedPreferences.getString("account", "").equals(mUser.getText()))
					{
						// Delete and then insert keeps a single stored entry for this account
						// name.
						LoginManager.deleteUserByName(LoginActivity.this, mUser.getText().toString());
						LoginManager.insertUser(LoginActivity.this, mUser.getText().toString());
					}
					// 登录成功后获取VIP信息
					AsyncDownloadInfo sdif = new AsyncDownloadInfo(LoginActivity.this, "正在登录，请稍后...", vipHandler);
					// The VIP request is started only after AccountInfo.userId has been set above,
					// because its doInBackground sends that id.
					sdif.setShow(true);
					sdif.setCancelable(true);
					sdif.execute();
				}
			} 
			else if(result.getErroNo()==-57010397){
				//手机号未注册：提示用户并跳转到注册页面
				CJLog.e("===========>"+"result.getErroNo(): "+result.getErroNo());
				// For this error number the reply goes to registration instead of the error text;
				// the typed number is passed on as "name" before the fields are cleared.
				creatToast("手机号未注册，请注册后使用！");
				String phoneno=mUser.getText().toString();
				mUser.setText("");
				mPassword.setText("");
				error_txt.setText("");
				Intent intent = new Intent(LoginActivity.this,RigisterActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);    
				intent.putExtra("flag", "nouser");
				intent.putExtra("name", phoneno);
				LoginActivity.this.startActivity(intent);
					
			}else{
				// Any other error shows the server's message under the form.
				error_txt.setText(result.getErrorMsg());
			}
		}
		@Override
		public ARResponse doInBackground(String... params)
		{
			ARResponse aresponse = new ARResponse();
			ARRequest arRequest = new ARRequest();
			// The username source must follow the same visibility test as login_main, so the
			// checked field is the one that gets sent.
			if(loginnamelayout.getVisibility()==View.VISIBLE)
			{
				arRequest.setParam("userName", mUser.getText().toString());
			}else
			{
				arRequest.setParam("userName", sharedPreferences.getString("account", "").toString());
			}
			// The password is sent as an MD5 digest produced by Util.getMD5, never as typed text.
			arRequest.setParam("passWord", Util.getMD5(mPassword.getText()
					.toString()));
			aresponse = LoginManager.login(LoginActivity.this, arRequest);
			return aresponse;
		}
	};
	/**
	 * 获取用户VIP信息
	 */
	private DownloadHandler<ARResponse> vipHandler = new DownloadHandler<ARResponse>()
	{

		@Override
		public void handlerResult(ARResponse result)
		{
			// mx/tz record that each known product appeared, and mxgq/tzgq that its status was not
			// "1".
			boolean mx = false;
			boolean tz = false;
			boolean mxgq = false;
			boolean tzgq = false;
			if (result.getErroNo() == 0)
			{

				while (result.next())
				{
					String product_id = result.getValue("product_id");
					String product_name = result.getValue("product_name");
					String product_price = result.getValue("buy_fee");
					String price = result.getValue("buy_price");
					String enddate = DateUtil.StrToString(result
							.getValue("end_date"));
					String status = result.getValue("status");
					// Products are matched by exact name, and rows with any other name are
					// ignored.
					if (product_name.equals("观高手和指标预警"))
					{
						AccountInfo.productStarId = product_id;
						AccountInfo.productStarName = product_name;
						AccountInfo.productStarPrice = product_price;
						AccountInfo.productPrice = price;
						AccountInfo.productStarStatus = status;
						AccountInfo.productStarDate = enddate;
						if (status.equals("1"))
						{
							mx = true;
							mxgq = false;
						} else
						{
							mx = true;
							mxgq = true;
						}
					}
					if (product_name.equals("投资组合"))
					{
						AccountInfo.productTzzhId = product_id;
						AccountInfo.productTzzhName = product_name;
						AccountInfo.productTzzhPrice = product_price;
						AccountInfo.productTzzhStatus = status;
						AccountInfo.productTzzhDate = enddate;
						if (AccountInfo.productTzzhStatus.equals("1"))
						{
							tz = true;
							tzgq = false;
						} else
						{
							tz = true;
							tzgq = true;
						}
					}
				}
				// Example: both products present, the first with status "1" and the second with
				// "0". This gives pakagestatus 12 and userstatus 3, and since only tzgq is true,
				// pakagestatusInfo becomes -2. With neither product present, userstatus is left as
				// it was.
				if (mx == true && tz == true)
				{
					AccountInfo.userstatus=3;
					AccountInfo.pakagestatus = 12;// 模型跟投资都有
				} else if (mx == true && tz == false)
				{
					AccountInfo.userstatus=3;
					AccountInfo.pakagestatus = 1;// 有模仿
				} else if (mx == false && tz == true)
				{
					AccountInfo.userstatus=3;
					AccountInfo.pakagestatus = 2;// 有投资
				} else if (mx == false && tz == false)
				{
					AccountInfo.pakagestatus = 0;// 都没有
				}
				if (mxgq == true && tzgq == true)
				{
					AccountInfo.pakagestatusInfo = -12;
				} else if (mxgq == true && tzgq == false)
				{
					AccountInfo.pakagestatusInfo = -1;
				} else if (mxgq == false && tzgq == true)
				{
					AccountInfo.pakagestatusInfo = -2;
				} else if (mxgq == false && tzgq == false)
				{
					
					AccountInfo.pakagestatusInfo = 0;
				}
				CJLog.e("vip", "=============>AccountInfo.pakagestatus : "
						+ AccountInfo.pakagestatus);
				CJLog.e("vip", "=============>AccountInfo.userstatus : "
						+ AccountInfo.userstatus);
				CJLog.e("vip", "=============>AccountInfo.pakagestatusInfo : "
						+ AccountInfo.pakagestatusInfo);
			} else
			{

				// A failed VIP query only shows a toast; the refresh broadcast and the navigation
				// below still happen.
				Toast.makeText(LoginActivity.this, result.getErrorMsg(),
						Toast.LENGTH_SHORT).show();
				
				
			}
			Intent loginin = new Intent("hcdl.stock.refreshvip");
			LoginActivity.this.sendBroadcast(loginin);
			// After 300 ms the keyboard is hidden and the user leaves this screen; this runs on a
			// timer thread.
			Timer timer = new Timer();
			timer.schedule(new TimerTask()
			{
				public void run()
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(mUser.getWindowToken(), 0);
					// ismatch "0" always leads to the match screen, ahead of the source flag
					// check.
					if(AccountInfo.ismatch.equals("0"))
					{
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);       
						intent.setClass(LoginActivity.this, MatchActivity.class);
						intent.putExtra("flag", "loding");
						startActivity(intent);
						LoginActivity.this.finish();
						
					}else
					{
						// When opened with "nohost", login just returns to the caller; otherwise
						// the host screen opens with CLEAR_TOP.
						if (flag != null && flag.equals("nohost"))
						{
							LoginActivity.this.finish();
							
						} else
						{
							Intent intent = new Intent();
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);       
							intent.setClass(LoginActivity.this, NewHostActivity.class);
							startActivity(intent);
							LoginActivity.this.finish();
						}
					}
				}
			}, 300); 
		}

		@Override
		public ARResponse doInBackground(String... params)
		{
			ARResponse aresponse = new ARResponse();
			ARRequest arRequest = new ARRequest();
			// Reads the id that loginHandler stored, so this task is only valid once a login has
			// succeeded.
			arRequest.setParam("userid", AccountInfo.userId);
			aresponse = VipManager.SelectProduct(LoginActivity.this, arRequest);
			return aresponse;
		}
	};
	
	protected void onPause()
	{
		super.onPause();

		// Both analytics agents are paired with the onResume calls below.
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
		
	}

	@Override
	protected void onDestroy()
	{
		// Undoes the registration with the application made in onCreate.
		SimulationAplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	protected void onResume()
	{
		super.onResume();
		// 友盟
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		AccountInfo.pagecount="88";
	}


}
