/*
 * Hosts five tab activities in a TabHost and drives them from a bottom RadioGroup:
 * onCheckedChanged swaps the tab, plays slide animations, repaints the five button icons and
 * records the shown tab in flag and mCurTabId. Tabs THREE and FOUR are gated on
 * AccountInfo.userstatus and AccountInfo.ismatch, sending the user to LoginActivity or
 * MatchActivity and re-checking the first button instead. The public To* methods let other screens
 * jump to a tab and then call a method on the activity hosted there. The back key reads flag to
 * close nested UI or return home before offering to quit. A broadcast receiver handles push bind
 * results, saves the returned ids to shared preferences and posts them to the server through
 * AsyncDownloadInfo and syncPushHandler.
 */
package hcdl.Stock.SimulationStock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.buz.LoginManager;
import hcdl.Stock.SimulationStock.buz.PushInfoManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.tools.Utils;

import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the RadioGroup's listener in onCreate, so every check change, including
 * programmatic setChecked calls, lands in onCheckedChanged.
 */
public class NewHostActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Public action string added to the receiver's filter in onCreate.
	 */
	public static final String HIPPO_SERVICE_STARTHELP = "hcdl.stock.starthelp";
	private RadioGroup radioderGroup;
	private TabHost mHost;
	private boolean islogin;
	/**
	 * Used only briefly to reach a hosted tab's activity; each method that sets it clears it to
	 * null before returning.
	 */
	private SoftReference<Activity> _activity;
	
	private menuReceiver mReceiver;
	
	private RadioButton radio_button0;
	private RadioButton radio_button1;
	private RadioButton radio_button2;
	private RadioButton radio_button3;
	private RadioButton radio_button4;
	/**
	 * Loaded once by prepareAnim and reused on every tab switch.
	 */
	private Animation left_in;
	private Animation right_in;
	private Animation left_out;
	private Animation right_out;
	
	/**
	 * Reopened with the same application name and mode in exit and in the receiver, so all three
	 * places use one preference store.
	 */
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor se;
	
	/**
	 * Tag of the tab on screen ("shouye", "hangqing", "cansai", "lingjiang" or "wo");
	 * dispatchKeyEvent decides what the back key does from it.
	 */
	public String flag = "shouye";

	/**
	 * Id of the button whose tab is shown; onCheckedChanged compares it with the new id to skip
	 * repeats and choose the animation direction.
	 */
	private int mCurTabId = R.id.radio_button0;
	private LinearLayout inputlayout;
	
	public LinearLayout getInputlayout() {
		return inputlayout;
	}

	public void setInputlayout(LinearLayout inputlayout) {
		this.inputlayout = inputlayout;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SimulationAplication app = (SimulationAplication)getApplication();
		// Same store the exit dialog and the push receiver write to; "helpshow" is read from it
		// below.
		sharedPreferences = getSharedPreferences(app.sharedPrefName,app.sharedPrefMode);
		setContentView(R.layout.newhost);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(HIPPO_SERVICE_STARTHELP);
		mFilter.addAction("bccsclient.action.RESPONSE");
		mFilter.addAction("com.baiud.pushdemo.action.MESSAGE");
		mReceiver = new menuReceiver();
		
		// 只收本应用发出的广播：别的应用不能冒充推送绑定的结果
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, mFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
		
		// Must run before the listener is registered at the end of onCreate, because
		// onCheckedChanged starts these animations without null checks.
		prepareAnim();
		
		// Looked up once; dispatchKeyEvent hides its first child, and the getter and setter let
		// other code read or swap it.
		inputlayout = (LinearLayout) findViewById(R.id.inputlayout);
		
		radio_button0 = (RadioButton) findViewById(R.id.radio_button0);
		radio_button1 = (RadioButton) findViewById(R.id.radio_button1);
		radio_button2 = (RadioButton) findViewById(R.id.radio_button2);
		radio_button3 = (RadioButton) findViewById(R.id.radio_button3);
		radio_button4 = (RadioButton) findViewById(R.id.radio_button4);
		
		// Paints the first button as selected to match tab ONE, which the host shows first because
		// it is added first.
		radio_button0.setTextColor(getResources().getColor(R.color.white));
		radio_button0.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sy_btn_sel, 0, 0);
		// Tags ONE to FIVE follow radio_button0 to radio_button4; setCurrentTabByTag and
		// getLocalActivityManager().getActivity both look tabs up by these tags.
		mHost = getTabHost();
		Intent match = new Intent(NewHostActivity.this, HomePageActivity.class);
		mHost.addTab(mHost.newTabSpec("ONE").setIndicator("ONE")
				.setContent(match));
		Intent info = new Intent(NewHostActivity.this, HangqingActivity.class);
		mHost.addTab(mHost.newTabSpec("TWO").setIndicator("TWO")
				.setContent(info));
		Intent radar = new Intent(NewHostActivity.this, BuyHostActivity.class);
		mHost.addTab(mHost.newTabSpec("THREE").setIndicator("THREE").setContent(
				radar));
		Intent buy = new Intent(NewHostActivity.this, SpoilHostActivity.class);
		mHost.addTab(mHost.newTabSpec("FOUR").setIndicator("FOUR")
				.setContent(buy));
		Intent put = new Intent(NewHostActivity.this, MessageHostActivity.class);
		mHost.addTab(mHost.newTabSpec("FIVE").setIndicator("FIVE")
				.setContent(put));

		radioderGroup = (RadioGroup) findViewById(R.id.main_radio);
		// Registered only after all five tabs exist, so the first callback can switch tabs.
		radioderGroup.setOnCheckedChangeListener(NewHostActivity.this);

		// A missing "helpshow" value defaults to "true", so FxService starts unless the preference
		// holds some other string; onDestroy and exit stop it.
		if (sharedPreferences.getString("helpshow", "true").equals("true")) {
			Intent intent = new Intent(NewHostActivity.this, FxService.class);
			startService(intent);
		}
		
		islogin = true;
	}
	
	private void prepareAnim(){
		left_in = AnimationUtils.loadAnimation(this, R.anim.left_in);
		left_out = AnimationUtils.loadAnimation(this, R.anim.left_out);
		right_in = AnimationUtils.loadAnimation(this, R.anim.right_in);
		right_out = AnimationUtils.loadAnimation(this, R.anim.right_out);
	}
	
	@Override 
    public void onCheckedChanged(RadioGroup group, int checkedId) {
		CJLog.e("==============>checkedId : "+checkedId);
		// Re-checking the shown button does nothing; this also absorbs the nested
		// radio_button0.setChecked(true) call below when home is already shown.
		if(mCurTabId != checkedId){
			// Direction comes from comparing raw resource ids, so the slide matches the bar only
			// while the ids rise in button order.
			boolean goingLeft = (mCurTabId < checkedId)?true:false;
			if(goingLeft){
				mHost.getCurrentView().startAnimation(left_out);
			}else{
				mHost.getCurrentView().startAnimation(right_out);
			}
			switch (checkedId) {
	        case R.id.radio_button0:
	        	flag = "shouye";
	        	radio_button0.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sy_btn_sel, 0, 0);
				radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hq_btn, 0, 0);
				radio_button2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cs_btn, 0, 0);
				radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lj_btn, 0, 0);
				radio_button4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zx_hbtn, 0, 0);
	            mHost.setCurrentTabByTag("ONE");
	            mCurTabId = checkedId;
	            break;
	        case R.id.radio_button1:
	        	flag = "hangqing";
	        	radio_button0.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sy_btn, 0, 0);
				radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hq_btn_sel, 0, 0);
				radio_button2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cs_btn, 0, 0);
				radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lj_btn, 0, 0);
				radio_button4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zx_hbtn, 0, 0);
	            mHost.setCurrentTabByTag("TWO");
	            mCurTabId = checkedId;
	            break;
	        case R.id.radio_button2:
	        	// Example: on home with userstatus 1, tapping button2 fires this case; setChecked
	        	// on button0 re-enters with mCurTabId equal to button0 and returns at once, so the
	        	// tab and mCurTabId stay on home while LoginActivity starts. From tab TWO the
	        	// re-entry does switch to home.
	        	if(AccountInfo.userstatus ==  1){
	        		radio_button0.setChecked(true);
	    			Intent intent =new Intent(NewHostActivity.this,LoginActivity.class);
	    			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    			intent.putExtra("flag", "nohost");
	    			startActivity(intent);
	    		}else{
	    			// A value of "0" means the user must go through MatchActivity first; only
	    			// other values open tab THREE.
	    			if(AccountInfo.ismatch.equals("0")){
	            		radio_button0.setChecked(true);
	            		Intent intent =new Intent(NewHostActivity.this,MatchActivity.class);
	            		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            		startActivity(intent);
	            	}else{
	            		flag = "cansai";
	            		radio_button0.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sy_btn, 0, 0);
	            		radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hq_btn, 0, 0);
	            		radio_button2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cs_btn_sel, 0, 0);
	            		radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lj_btn, 0, 0);
	            		radio_button4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zx_hbtn, 0, 0);
	           	        mHost.setCurrentTabByTag("THREE");
	           	        mCurTabId = checkedId;
	            	}
	    		}
	            break;
	        case R.id.radio_button3:
	        	if(AccountInfo.userstatus ==  1){
	        		radio_button0.setChecked(true);
	    			Intent intent =new Intent(NewHostActivity.this,LoginActivity.class);
	    			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    			intent.putExtra("flag", "nohost");
	    			startActivity(intent);
	    		}else{
	    			if(AccountInfo.ismatch.equals("0")){
	            		radio_button0.setChecked(true);
	            		Intent intent =new Intent(NewHostActivity.this,MatchActivity.class);
	            		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            		startActivity(intent);
	            	}else{
	            		flag = "lingjiang";
	            		radio_button0.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sy_btn, 0, 0);
	    				radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hq_btn, 0, 0);
	    				radio_button2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cs_btn, 0, 0);
	    				radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lj_btn_sel, 0, 0);
	    				radio_button4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zx_hbtn, 0, 0);
	    		        mHost.setCurrentTabByTag("FOUR");
	    		        // instanceof is false when getActivity gives null or the soft reference
	    		        // was cleared, so refreshRankInfo runs only on a live SpoilHostActivity.
	    		        _activity = new SoftReference<Activity>(getLocalActivityManager().getActivity("FOUR"));
	    		        if(_activity != null){
	    		        	if(_activity.get() instanceof SpoilHostActivity){
	    		        		((SpoilHostActivity)_activity.get()).refreshRankInfo();
	    		        	}
	    		        }
	    		        // Dropped so the field keeps no activity alive between calls.
	    		        _activity = null;
	    		        mCurTabId = checkedId;
	            	}
	    		}
	            break;
	        case R.id.radio_button4:
	        	flag = "wo";
	        	radio_button0.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sy_btn, 0, 0);
				radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hq_btn, 0, 0);
				radio_button2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cs_btn, 0, 0);
				radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lj_btn, 0, 0);
				radio_button4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zx_hbtn_sel, 0, 0);
	            mHost.setCurrentTabByTag("FIVE");
	            _activity = new SoftReference<Activity>(getLocalActivityManager().getActivity("FIVE"));
	            if(_activity != null){
	            	if(_activity.get() instanceof MessageHostActivity){
	            		((MessageHostActivity)_activity.get()).refreshInfo();
	            	}
	            }
	            _activity = null;
	            mCurTabId = checkedId;
	            break;
			}
			// Plays on whatever view is current after the switch; when a gated branch redirected
			// elsewhere, this can be the same view that just played the out animation.
			if(goingLeft){
				mHost.getCurrentView().startAnimation(left_in);
			}else{
				mHost.getCurrentView().startAnimation(right_in);
			}
		}
	}
	
	//信息定位到仓位
	public void ToPositions(){
		// Same login and match gate as tab THREE in onCheckedChanged.
		if(AccountInfo.userstatus ==  1){
			radio_button0.setChecked(true);
			Intent intent =new Intent(NewHostActivity.this,LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("flag", "nohost");
			startActivity(intent);
		}else{
			if(AccountInfo.ismatch.equals("0")){
        		radio_button0.setChecked(true);
        		Intent intent =new Intent(NewHostActivity.this,MatchActivity.class);
        		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		startActivity(intent);
        	}else{
        		flag = "cansai";
        		// setChecked fires onCheckedChanged, which already switches the tab and sets flag
        		// and mCurTabId; the lines after it repaint the same state.
        		radio_button2.setChecked(true);
        		radio_button0.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sy_btn, 0, 0);
        		radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hq_btn, 0, 0);
        		radio_button2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cs_btn_sel, 0, 0);
        		radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lj_btn, 0, 0);
        		radio_button4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zx_hbtn, 0, 0);
       	        mHost.setCurrentTabByTag("THREE");
        	}
		}
		// Runs after either branch, so Tocc is also called when the user was sent to login or
		// match, provided the THREE activity exists.
		_activity = new SoftReference<Activity>(getLocalActivityManager().getActivity("THREE"));
        if(_activity != null){
        	if(_activity.get() instanceof BuyHostActivity){
        		((BuyHostActivity)_activity.get()).Tocc();
        	}
        }
        _activity = null;
	}
	//行情定向到自选股
	public void ToHangQing(){
		// No login gate here, matching how tab TWO is handled in onCheckedChanged.
		flag = "hangqing";
		radio_button1.setChecked(true);
		radio_button0.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sy_btn, 0, 0);
		radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hq_btn_sel, 0, 0);
		radio_button2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cs_btn, 0, 0);
		radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lj_btn, 0, 0);
		radio_button4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zx_hbtn, 0, 0);
        mHost.setCurrentTabByTag("TWO");
        // After the switch the hosted HangqingActivity is asked to show its own-stock list through
        // ToMyStock.
        _activity = new SoftReference<Activity>(getLocalActivityManager().getActivity("TWO"));
        if(_activity != null){
        	if(_activity.get() instanceof HangqingActivity){
        		((HangqingActivity)_activity.get()).ToMyStock();
        	}
        }
        _activity = null;
	}
	//比赛详情
	public void ToMatchInfo(){
		// Same gate as tab FOUR; ToInfo is called only when the user passes both checks.
		if(AccountInfo.userstatus ==  1){
			radio_button0.setChecked(true);
			Intent intent =new Intent(NewHostActivity.this,LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("flag", "nohost");
			startActivity(intent);
		}else{
			if(AccountInfo.ismatch.equals("0")){
        		radio_button0.setChecked(true);
        		Intent intent =new Intent(NewHostActivity.this,MatchActivity.class);
        		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		startActivity(intent);
        	}else{
        		flag = "lingjiang";
        		radio_button3.setChecked(true);
        		radio_button0.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sy_btn, 0, 0);
        		radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hq_btn, 0, 0);
        		radio_button2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cs_btn, 0, 0);
        		radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lj_btn_sel, 0, 0);
        		radio_button4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zx_hbtn, 0, 0);
       	        mHost.setCurrentTabByTag("FOUR");
       	        _activity = new SoftReference<Activity>(getLocalActivityManager().getActivity("FOUR"));
       	        if(_activity != null){
		        	if(_activity.get() instanceof SpoilHostActivity){
		        		((SpoilHostActivity)_activity.get()).ToInfo();
		        	}
		        }
       	        _activity = null;
        	}
		}
	}
	
	/**
	 * Opens tab FIVE and asks the hosted MessageHostActivity to show its ToDpyp view; no login
	 * check is applied.
	 */
	public void ToInfoDpyp(){
		flag = "wo";
		radio_button4.setChecked(true);
		radio_button0.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sy_btn, 0, 0);
		radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hq_btn, 0, 0);
		radio_button2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cs_btn, 0, 0);
		radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lj_btn, 0, 0);
		radio_button4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zx_hbtn_sel, 0, 0);
        mHost.setCurrentTabByTag("FIVE");
        _activity = new SoftReference<Activity>(getLocalActivityManager().getActivity("FIVE"));
        if(_activity != null){
        	if(_activity.get() instanceof MessageHostActivity){
        		((MessageHostActivity)_activity.get()).ToDpyp();
        	}
        }
        _activity = null;
	}
	
	/**
	 * Like ToInfoDpyp but calls ToSskb on the hosted MessageHostActivity.
	 */
	public void ToInfoSskb(){
		flag = "wo";
		radio_button4.setChecked(true);
		radio_button0.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sy_btn, 0, 0);
		radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hq_btn, 0, 0);
		radio_button2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cs_btn, 0, 0);
		radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lj_btn, 0, 0);
		radio_button4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zx_hbtn_sel, 0, 0);
        mHost.setCurrentTabByTag("FIVE");
        _activity = new SoftReference<Activity>(getLocalActivityManager().getActivity("FIVE"));
        if(_activity != null){
        	if(_activity.get() instanceof MessageHostActivity){
        		((MessageHostActivity)_activity.get()).ToSskb();
        	}
        }
        _activity = null;
    }
	
	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate and stops the help service started there.
		unregisterReceiver(mReceiver);
		Intent intent = new Intent(NewHostActivity.this,FxService.class); 
		stopService(intent);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Analytics pause and resume calls are paired with those in onResume.
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		// Starts push binding only while isbind is "false" and userstatus is 3; isbind is set
		// first, so later resumes in the same process skip the call.
		if(AccountInfo.isbind.equals("false")&&AccountInfo.userstatus == 3){
			AccountInfo.isbind = "true"; //防止多次调用绑定接口
			// The api key is read through Utils.getMetaValue under the name "api_key"; the bind
			// result arrives later as a broadcast handled by menuReceiver.
			PushManager.startWork(getApplicationContext(), 0,Utils.getMetaValue(NewHostActivity.this, "api_key"));
		}
	};
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first back ACTION_DOWN is handled and consumed; repeats and the ACTION_UP go to
		// super.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0){
			BuyHostActivity task = null;
			// Tab THREE hosts BuyHostActivity, so the cast is done only when flag is "cansai".
			if(flag.equals("cansai")){
				task = (BuyHostActivity)getCurrentActivity();
			}
			// Checks run in order: an open calendar on page 4 of that tab, then a visible overlay
			// in inputlayout, then any tab other than home, and only then the exit dialog.
			if(task != null && task.getPageNo() == 4 && task.riliisShow()){
				task.HideRili();
			}else if(inputlayout.getChildAt(0) != null && inputlayout.getChildAt(0).getVisibility() == View.VISIBLE){
				inputlayout.getChildAt(0).setVisibility(View.GONE);
			}else if(!flag.equals("shouye")){
				flag = "shouye";
				// Checking button0 fires onCheckedChanged, which also switches the tab and updates
				// mCurTabId.
				radio_button0.setChecked(true);
				radio_button0.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sy_btn_sel, 0, 0);
				radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hq_btn, 0, 0);
				radio_button2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cs_btn, 0, 0);
				radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lj_btn, 0, 0);
				radio_button4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zx_hbtn, 0, 0);
		        mHost.setCurrentTabByTag("ONE");
			}else{
				exit();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 退出程序
	 */
	private void exit() {
		// Asks for confirmation; only the positive button ends the process.
		new AlertDialog.Builder(this).setTitle(R.string.logout_conf_title)
				.setMessage(R.string.logout_conf_msg).setPositiveButton(
						R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								SimulationAplication sapp = (SimulationAplication)getApplication();
								sharedPreferences = getSharedPreferences(sapp.sharedPrefName,sapp.sharedPrefMode);
								se = sharedPreferences.edit();
								se.putBoolean("sina_sync", false);
								se.putBoolean("tencent_sync", false);
								// commit writes synchronously, so the cleared sync flags are on
								// disk before System.exit kills the process.
								se.commit();
								Intent intent = new Intent(NewHostActivity.this,FxService.class); 
								stopService(intent);
								System.exit(0);
							}
						}).setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int whichButton) {
								dialog.dismiss();
							}
						}).show();
	}
	
	/**
	 * Inner, non-static class so it can reach getApplication, the preferences and syncPushHandler
	 * of the enclosing activity.
	 */
	public class menuReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.baiud.pushdemo.action.MESSAGE".equals(intent.getAction())) {
			}
			
			// Bind results carry the method name in "method"; only "method_bind" is processed.
			if ("bccsclient.action.RESPONSE".equals(intent.getAction())) {
				//处理绑定接口的返回结果
			    String method = intent.getStringExtra("method");
			    if ("method_bind".equals(method)) {
			        // A missing "errcode" extra reads as 0 and is treated as success.
			        int errorCode = intent.getIntExtra("errcode", 0);
			        if (errorCode == 0) {
			            String content = intent.getStringExtra("content");
			            // If parsing fails below, these empty strings are still saved and sent to
			            // the server.
			            String appid = "";
			            String channelid = "";
			            String userid = "";
			            // 解析返回内容
			            try {
			                // Expects a JSON object with a "response_params" object holding
			                // "appid", "channel_id" and "user_id"; any missing key throws
			                // JSONException.
			                JSONObject jsonContent = new JSONObject(content);
			                JSONObject params = jsonContent.getJSONObject("response_params");
			                appid = params.getString("appid");
			                channelid = params.getString("channel_id");
			                userid = params.getString("user_id");
			            } catch (JSONException e) {
			            	CJLog.e("PushDemoActivity","Parse bind json infos error: " + e);
			            }
			    		SimulationAplication sapp = (SimulationAplication)getApplication();
						sharedPreferences = getSharedPreferences(sapp.sharedPrefName,sapp.sharedPrefMode);
						// Writes the three ids under the same key names the JSON used.
						se = sharedPreferences.edit();
						se.putString("appid", appid);
						se.putString("channel_id", channelid);
						se.putString("user_id", userid);
						se.commit();
			    		CJLog.e("=================>" + "\tApp ID: " + appid + "\n"+ "\tChannel ID: " + channelid + "\n"+ "\tUser ID: " + userid + "\n"+ "\t");
			    		//调用同步messager接口。
			    		AsyncDownloadInfo sdif = new AsyncDownloadInfo(NewHostActivity.this, "", syncPushHandler);
			    		sdif.setShow(false);
			    		sdif.execute(userid, channelid);
			        } else {
			        	CJLog.e("Bind Fail, Error Code: " + errorCode);
			        	if (errorCode == 30607) {
			        		CJLog.e("Bind Fail", "update channel token-----!");
			        	}
			        }
			    }
			}
		}
	}
	
	/**
	 * Posts the logged-in user's id with the bind user id and channel id, type "3", through
	 * LoginManager.SyncPushInfo; error number 0 is logged as success, other results show the
	 * server message in a toast.
	 */
	private DownloadHandler<ARResponse> syncPushHandler = new DownloadHandler<ARResponse>() {
		@Override
		public void handlerResult(ARResponse result) {
			if(result.getErroNo()==0){
				CJLog.e("=================>Bind Success");
			}else{
				Toast.makeText(NewHostActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public ARResponse doInBackground(String... params) {
			// params[0] is the bind user id and params[1] the channel id, in the order the
			// receiver passes them to execute.
			String bduserid = params[0];
			String channelid = params[1];
			ARResponse result = new ARResponse(); 
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("userid", AccountInfo.userId);
			arRequest.setParam("bduserid", bduserid);
			arRequest.setParam("channelid", channelid);
			arRequest.setParam("type", "3");
			
			result = LoginManager.SyncPushInfo(NewHostActivity.this, arRequest);
			return result;
		}
	};
	
	/**
	 * Posts a single message id, taken from params[0], through PushInfoManager.SyncPushStatus.
	 */
	private DownloadHandler<ARResponse> syncStatusHandler = new DownloadHandler<ARResponse>() {
		@Override
		public void handlerResult(ARResponse result) {
			if(result.getErroNo()==0){
				
			}
		}
		@Override
		public ARResponse doInBackground(String... params) {
			String messageid = params[0];
			ARResponse result = new ARResponse(); 
			ARRequest arRequest = new ARRequest();
			CJLog.e("=================>messageid = " + messageid);
			arRequest.setParam("messageid", messageid);
			result = PushInfoManager.SyncPushStatus(NewHostActivity.this, arRequest);
			return result;
		}
	};
}
