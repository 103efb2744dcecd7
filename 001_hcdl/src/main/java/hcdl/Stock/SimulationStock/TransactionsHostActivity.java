/*
 * Stock screen built as a TabActivity with five tabs, tagged ONE to FIVE, that run
 * InformationActivity, RadarActivity, InfoMatchActivity, TransBuyingActivity and
 * TransSellActivity. Each tab gets the stock code and name taken from the launching intent. A
 * RadioGroup, not the TabHost's own indicators, switches tabs: onCheckedChanged turns the chosen
 * button white with its "_sel" icon and refuses the switch when HttpTool reports no network. The
 * buy and sell tabs also check the static AccountInfo state and send the user to login or match
 * screens instead. onNewIntent pushes a new stock into every child, starting any tab not yet
 * started, and then restores the tab that was showing.
 */
package hcdl.Stock.SimulationStock;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.tools.HttpTool;

import java.lang.ref.SoftReference;

/**
 * 交易主界面
 * 
 */
public class TransactionsHostActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Holds the tabs; every tab switch, whether from the radio buttons or from onNewIntent, goes
	 * through setCurrentTabByTag on it.
	 */
	private TabHost mHost;
	private String code;// 股票代码
	/**
	 * Exposed through the getter and setter below so that other code can read or replace it.
	 */
	private LinearLayout inputlayout;
	private String name;
	/**
	 * The launch flag. The values this class tests are "watchstock", "watchstock2" and "vipradar";
	 * null counts as none of them.
	 */
	private String flag;
	private RadioGroup radioderGroup;
	private RadioButton radio_button0,radio_button1,radio_button2,radio_button3,radio_button4;

	public LinearLayout getInputlayout() {
		return inputlayout;
	}

	public void setInputlayout(LinearLayout inputlayout) {
		this.inputlayout = inputlayout;
	}

	/**
	 * Scratch reference reused for each child in turn by onNewIntent and set back to null when it
	 * finishes.
	 */
	private SoftReference<Activity> _activity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		code = intent.getStringExtra("code");
		name = intent.getStringExtra("name");
		flag = intent.getStringExtra("flag");
		// Must come before the findViewById calls below, which search this layout.
		setContentView(R.layout.transaction);

		CJLog.e("ccqx", "code" + code + ":" + "name" + name);

		inputlayout = (LinearLayout) findViewById(R.id.inputlayout);

		radio_button0 = (RadioButton) findViewById(R.id.radio_button0);
		radio_button1 = (RadioButton) findViewById(R.id.radio_button1);
		radio_button2 = (RadioButton) findViewById(R.id.radio_button2);
		radio_button3 = (RadioButton) findViewById(R.id.radio_button3);
		radio_button4 = (RadioButton) findViewById(R.id.radio_button4);

		// Styles button 0 as selected from the start, to match tab ONE, which is shown first
		// because it is added first.
		radio_button0.setTextColor(getResources().getColor(R.color.white));
		radio_button0.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_hq_sel, 0, 0);

		mHost = getTabHost();
		Intent intent1 = new Intent(this, InformationActivity.class);
		intent1.putExtra("code", code);
		intent1.putExtra("name", name);

		// Only "watchstock" is passed on to tab ONE; the other tabs get no incoming flag.
		if (flag != null && flag.equals("watchstock")) {
			intent1.putExtra("flag", "watchstock");
		}

		mHost.addTab(mHost.newTabSpec("ONE").setIndicator("ONE").setContent(
				intent1));

		Intent intent2 = new Intent(this, RadarActivity.class);
		intent2.putExtra("code", code);
		intent2.putExtra("name", name);
		mHost.addTab(mHost.newTabSpec("TWO").setIndicator("TWO").setContent(
				intent2));

		Intent intent3 = new Intent(this, InfoMatchActivity.class);
		intent3.putExtra("code", code);
		intent3.putExtra("name", name);
		mHost.addTab(mHost.newTabSpec("THREE").setIndicator("THREE")
				.setContent(intent3));

		// The buy tab, and the sell tab below, always get flag "info" whatever flag this activity
		// was started with.
		Intent intent4 = new Intent(this, TransBuyingActivity.class);
		intent4.putExtra("code", code);
		intent4.putExtra("name", name);
		intent4.putExtra("flag", "info");
		mHost.addTab(mHost.newTabSpec("FOUR").setIndicator("FOUR").setContent(
				intent4));

		Intent intent5 = new Intent(this, TransSellActivity.class);
		intent5.putExtra("code", code);
		intent5.putExtra("name", name);
		intent5.putExtra("flag", "info");
		mHost.addTab(mHost.newTabSpec("FIVE").setIndicator("FIVE").setContent(
				intent5));

		// The listener is attached after all five tabs exist, so the check calls below go through
		// onCheckedChanged, which does the restyling and the tab switch.
		radioderGroup = (RadioGroup) findViewById(R.id.main_radio);
		radioderGroup.setOnCheckedChangeListener(this);
		// "watchstock2" opens tab THREE and "vipradar" opens tab TWO; any other flag leaves tab
		// ONE. With no network the listener checks button 0 again and shows the toast instead.
		if (flag != null && flag.equals("watchstock2")) {
			radioderGroup.check(radio_button2.getId());
		}
		if (flag != null && flag.equals("vipradar")) {
			radioderGroup.check(radio_button1.getId());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		CJLog.e("TransactionsHostActivity",
				"==================>TransactionsHostActivity  onNewIntent");

		super.onNewIntent(intent);
		// Makes later getIntent calls return the new extras rather than the ones from the first
		// launch.
		setIntent(intent);
		code = intent.getStringExtra("code");
		name = intent.getStringExtra("name");
		flag = intent.getStringExtra("flag");
		// Starting an unstarted tab below switches to it, so the shown tab is put back afterwards.
		String shownTab = mHost.getCurrentTabTag();

		// getActivity returns the child only once its tab has been started. The first branch
		// handles an unstarted tab, whose reference then holds null.
		_activity = new SoftReference<Activity>(
				getLocalActivityManager().getActivity("ONE"));
		if (_activity.get() == null) {

			// Making the tab current starts its child, so the next getActivity("ONE") can return
			// it.
			mHost.setCurrentTabByTag("ONE");
			_activity = new SoftReference<Activity>(
					getLocalActivityManager().getActivity("ONE"));
			if (_activity != null) {
				if (_activity.get() instanceof InformationActivity) {

					((InformationActivity) _activity.get()).onReload(code,
							name);
				}
			}
		} else {
			if (_activity.get() instanceof InformationActivity) {
				((InformationActivity) _activity.get()).onReload(code, name);
			}
		}

		// Same pattern for tab TWO: reload it if it is running, or start it first and then reload
		// it.
		_activity = new SoftReference<Activity>(
				getLocalActivityManager().getActivity("TWO"));
		if (_activity.get() == null) {

			mHost.setCurrentTabByTag("TWO");
			_activity = new SoftReference<Activity>(
					getLocalActivityManager().getActivity("TWO"));
			if (_activity != null) {
				if (_activity.get() instanceof RadarActivity) {

					((RadarActivity) _activity.get()).onReload(code, name);
				}
			}
		} else {
			if (_activity.get() instanceof RadarActivity) {
				((RadarActivity) _activity.get()).onReload(code, name);
			}
		}

		_activity = new SoftReference<Activity>(
				getLocalActivityManager().getActivity("THREE"));
		if (_activity.get() == null) {

			mHost.setCurrentTabByTag("THREE");
			_activity = new SoftReference<Activity>(
					getLocalActivityManager().getActivity("THREE"));
			if (_activity != null) {
				if (_activity.get() instanceof InfoMatchActivity) {

					((InfoMatchActivity) _activity.get())
							.onReload(code, name);
				}
			}
		} else {
			if (_activity.get() instanceof InfoMatchActivity) {
				((InfoMatchActivity) _activity.get()).onReload(code, name);
			}

		}

		// The buy child is reloaded with flag "info", the same flag onCreate gives it.
		_activity = new SoftReference<Activity>(
				getLocalActivityManager().getActivity("FOUR"));
		if (_activity.get() == null) {

			mHost.setCurrentTabByTag("FOUR");
			_activity = new SoftReference<Activity>(
					getLocalActivityManager().getActivity("FOUR"));
			if (_activity != null) {
				if (_activity.get() instanceof TransBuyingActivity) {

					((TransBuyingActivity) _activity.get()).onReload(code,
							name, "info");
				}
			}
		} else {
			if (_activity.get() instanceof TransBuyingActivity) {
				((TransBuyingActivity) _activity.get()).onReload(code, name,
						"info");

			}

		}

		// TransSellActivity.onReload takes only the code and the flag, so the name is not passed
		// to the sell tab.
		_activity = new SoftReference<Activity>(
				getLocalActivityManager().getActivity("FIVE"));
		if (_activity.get() == null) {

			mHost.setCurrentTabByTag("FIVE");
			_activity = new SoftReference<Activity>(
					getLocalActivityManager().getActivity("FIVE"));
			if (_activity != null) {
				if (_activity.get() instanceof TransSellActivity) {

					((TransSellActivity) _activity.get()).onReload(code,
							"info");
				}
			}
		} else {
			if (_activity.get() instanceof TransSellActivity) {
				((TransSellActivity) _activity.get()).onReload(code, "info");

			}

		}

		// Undoes the switches made while starting unstarted tabs. For example, if only ONE had
		// been started, the steps above switch through TWO to FIVE and end on FIVE, and this line
		// returns to ONE.
		mHost.setCurrentTabByTag(shownTab);
		_activity = null;

		// RadioGroup.check does nothing when the id is already checked. So when button 0 is
		// already selected no callback runs and the tab restored above stays; otherwise the
		// listener switches to tab ONE, or to THREE for "watchstock2".
		if (flag != null && flag.equals("watchstock2")) {
			radioderGroup.check(radio_button2.getId());
		}else {
			radioderGroup.check(radio_button0.getId());
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case first checks the network. Online, it sets the chosen button white with its
		// "_sel" drawable, sets the other four black with their plain drawables, and shows the
		// matching tab.
		switch (checkedId) {
		case R.id.radio_button0:
			if (HttpTool.isNetEnable()) {
				radio_button0.setTextColor(getResources().getColor(R.color.white));
				radio_button1.setTextColor(getResources().getColor(R.color.black));
				radio_button2.setTextColor(getResources().getColor(R.color.black));
				radio_button3.setTextColor(getResources().getColor(R.color.black));
				radio_button4.setTextColor(getResources().getColor(R.color.black));

				radio_button0.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_hq_sel, 0, 0);
				radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.radaricon, 0, 0);
				radio_button2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_match, 0, 0);
				radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.buyicon, 0, 0);
				radio_button4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.puticon, 0, 0);
				
				mHost.setCurrentTabByTag("ONE");
			} else {
				// Going back to button 0 runs this listener again for button 0; it is still
				// offline, so the tab and button styling are left as they were and only the toast
				// appears.
				radio_button0.setChecked(true);
				Toast.makeText(TransactionsHostActivity.this,"网络连接不可用，请检查后重试！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.radio_button1:
			if (HttpTool.isNetEnable()) {
				radio_button0.setTextColor(getResources().getColor(R.color.black));
				radio_button1.setTextColor(getResources().getColor(R.color.white));
				radio_button2.setTextColor(getResources().getColor(R.color.black));
				radio_button3.setTextColor(getResources().getColor(R.color.black));
				radio_button4.setTextColor(getResources().getColor(R.color.black));

				radio_button0.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_hq, 0, 0);
				radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.radaricon_sel, 0, 0);
				radio_button2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_match, 0, 0);
				radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.buyicon, 0, 0);
				radio_button4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.puticon, 0, 0);
				
				mHost.setCurrentTabByTag("TWO");
			} else {
				radio_button0.setChecked(true);
				Toast.makeText(TransactionsHostActivity.this,"网络连接不可用，请检查后重试！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.radio_button2:
			if (HttpTool.isNetEnable()) {
				radio_button0.setTextColor(getResources().getColor(R.color.black));
				radio_button1.setTextColor(getResources().getColor(R.color.black));
				radio_button2.setTextColor(getResources().getColor(R.color.white));
				radio_button3.setTextColor(getResources().getColor(R.color.black));
				radio_button4.setTextColor(getResources().getColor(R.color.black));

				radio_button0.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_hq, 0, 0);
				radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.radaricon, 0, 0);
				radio_button2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_match_sel, 0, 0);
				radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.buyicon, 0, 0);
				radio_button4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.puticon, 0, 0);
				
				mHost.setCurrentTabByTag("THREE");
			} else {
				radio_button0.setChecked(true);
				Toast.makeText(TransactionsHostActivity.this,"网络连接不可用，请检查后重试！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.radio_button3:
			if (HttpTool.isNetEnable()) {
				// A userstatus of 1 sends the user to LoginActivity with flag "nohost" instead of
				// opening tab FOUR. Rechecking button 0 first runs the button 0 case, which is
				// online here, so the host goes back to tab ONE.
				if (AccountInfo.userstatus == 1) {
					radio_button0.setChecked(true);
					Intent intent = new Intent(TransactionsHostActivity.this,LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("flag", "nohost");
					startActivity(intent);
				} else {
					// A logged-in user whose ismatch is "0" is sent to MatchActivity, again with
					// the host reset to tab ONE. Any other value opens the buy tab.
					if (AccountInfo.ismatch.equals("0")) {
						radio_button0.setChecked(true);
						Intent intent = new Intent(TransactionsHostActivity.this,MatchActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else {
						radio_button0.setTextColor(getResources().getColor(R.color.black));
						radio_button1.setTextColor(getResources().getColor(R.color.black));
						radio_button2.setTextColor(getResources().getColor(R.color.black));
						radio_button3.setTextColor(getResources().getColor(R.color.white));
						radio_button4.setTextColor(getResources().getColor(R.color.black));

						radio_button0.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_hq, 0, 0);
						radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.radaricon, 0, 0);
						radio_button2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_match, 0, 0);
						radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.buyicon_sel, 0, 0);
						radio_button4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.puticon, 0, 0);
						
						mHost.setCurrentTabByTag("FOUR");
					}
				}
			} else {
				radio_button0.setChecked(true);
				Toast.makeText(TransactionsHostActivity.this,"网络连接不可用，请检查后重试！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.radio_button4:
			if (HttpTool.isNetEnable()) {
				// Same login and match gating as button 3, but it opens the sell tab FIVE.
				if (AccountInfo.userstatus == 1) {
					radio_button0.setChecked(true);
					Intent intent = new Intent(TransactionsHostActivity.this,LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("flag", "nohost");
					startActivity(intent);
				} else {
					if (AccountInfo.ismatch.equals("0")) {
						radio_button0.setChecked(true);
						Intent intent = new Intent(TransactionsHostActivity.this,MatchActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else {
						radio_button0.setTextColor(getResources().getColor(R.color.black));
						radio_button1.setTextColor(getResources().getColor(R.color.black));
						radio_button2.setTextColor(getResources().getColor(R.color.black));
						radio_button3.setTextColor(getResources().getColor(R.color.black));
						radio_button4.setTextColor(getResources().getColor(R.color.white));

						radio_button0.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_hq, 0, 0);
						radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.radaricon, 0, 0);
						radio_button2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_match, 0, 0);
						radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.buyicon, 0, 0);
						radio_button4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.puticon_sel, 0, 0);
						
						mHost.setCurrentTabByTag("FIVE");
					}
				}
			} else {
				radio_button0.setChecked(true);
				Toast.makeText(TransactionsHostActivity.this,"网络连接不可用，请检查后重试！", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Does not call super, so nothing is written to outState for this activity or its tabs.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CJLog.e("TransactionsHostActivity",
				"==================>TransactionsHostActivity  onDestroy");
	}

	@Override
	public void onPause() {

		super.onPause();
		// Both analytics agents are paused here and resumed in onResume, so each visible period is
		// counted by both.
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	@Override
	protected void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);

	}
}
