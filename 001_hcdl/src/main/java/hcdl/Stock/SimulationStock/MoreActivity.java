/*
 * Hosts three child screens (an info page, an attention page and a settings page) as swipeable
 * pages of a ViewPager inside one activity, with three text tabs above them. onCreate starts each
 * child through the local activity manager under the tab names "me", "atten" and "set", uses its
 * window's decor view as a page, and registers a broadcast receiver. Page changes recolor and mark
 * the tabs, set the static AccountInfo.pagecount and hide the keyboard, and onResume restores
 * pagecount from the last selected page. Broadcasts are routed by action to refresh or logout
 * methods on the children, which are looked up again by tab name on each call.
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
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.util.DateUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MoreActivity extends BasicActivity implements View.OnClickListener {

	// ViewPager是google SDK中自带的一个附加包的一个类，可以用来实现屏幕间的切换。
	private ViewPager mTabPager;// android-support-v4中的滑动组件

	private TextView mTab1, mTab2, mTab3, mTab4;// Tab页面 选中时显示相应字样

	private int currIndex = 0;// 当前页卡编号

	/**
	 * Each holds a child activity fetched by tab name for the span of one lookup, and is replaced
	 * or reset to null afterward.
	 */
	private WeakReference<Activity> _activityme, _activitymove, _activitya;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
	 */
	private mReceiver mReceiver;
	private SharedPreferences sharedPreferences;
	/**
	 * Editor used to save "pushmsgintime" whenever the user leaves the settings page.
	 */
	private SharedPreferences.Editor se;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);

		// The preferences file name and mode come from the application object, so every screen
		// that uses those fields reads the same store.
		SimulationAplication idga = (SimulationAplication) getApplication();
		sharedPreferences = getSharedPreferences(idga.sharedPrefName, idga.sharedPrefMode);
		se = sharedPreferences.edit();

		// The receiver below tests for each of these six actions.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(HIPPO_SERVICE_REFRESHINFO);
		mFilter.addAction(HIPPO_SERVICE_REFRESHINFO2);
		mFilter.addAction(HIPPO_SERVICE_REFRESHWARNMESSAGE);
		mFilter.addAction(HIPPO_SERVICE_LOGOUT);
		mFilter.addAction(HIPPO_SERVICE_FRIENDS);
		mFilter.addAction(HIPPO_SERVICE_REFRESHDG);
		mReceiver = new mReceiver();
		this.registerReceiver(mReceiver, mFilter); // 注册监听函数

		mTabPager = (ViewPager) findViewById(R.id.tabpager);
		mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mTab1 = (TextView) findViewById(R.id.tx_me);
		mTab2 = (TextView) findViewById(R.id.tx_atten);
		mTab3 = (TextView) findViewById(R.id.tx_set);

		// A tab click only moves the pager; the tab colors and marker change in onPageSelected,
		// which the pager calls in response.
		mTab1.setOnClickListener(new MyOnClickListener(0));
		mTab2.setOnClickListener(new MyOnClickListener(1));
		mTab3.setOnClickListener(new MyOnClickListener(2));

		// The order of this array must match the page order in the adapter list, since
		// onPageSelected indexes it with page numbers 0 to 2.
		views = new TextView[] { mTab1, mTab2, mTab3 };

		// Page 0 is shown first, so its tab starts with the selection marker, matching the initial
		// currIndex of 0.
		views[0].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.selecticon);

		// 每个页面用不同的tabName启动各自的子Activity
		Intent intent1 = new Intent(this, NewInfoActivity.class);
		// The tab names passed here are the keys that the page listener and the receiver later
		// pass to getActivity.
		View view1 = activityToView(this, intent1, "me");

		Intent intent2 = new Intent(this, AttentionActivity.class);
		View view2 = activityToView(this, intent2, "atten");

		Intent intent3 = new Intent(this, SettingActivity.class);
		View view3 = activityToView(this, intent3, "set");

		// This local list shadows the views field for the rest of onCreate: the adapter captures
		// this list of pages, while the page listener uses the tab array field.
		final ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);

		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page's key object is the view itself, because instantiateItem returns the
				// view it added.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			// The same three prebuilt views are removed and added again rather than recreated, so
			// the child activities keep their state while off screen.
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}

		};

		mTabPager.setAdapter(mPagerAdapter);
	}

	/**
	 * Starts a child activity under tabName and returns its window's top-level view, set to fill
	 * the page.
	 */
	private View activityToView(Context parent, Intent intent, String tabName) {
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 在最顶层Activity开始新的子Activity，之前的被清空
		Window window = getLocalActivityManager().startActivity(tabName, intent);
		// The decor view goes into the pager, so the child's whole window becomes one page.
		View view = window.getDecorView();
		android.view.ViewGroup.LayoutParams layoutParams = new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		view.setLayoutParams(layoutParams);
		return view;
	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page number this tab jumps to, fixed at construction.
		 */
		private int index = 0;

		public MyOnClickListener(int tabindex) {
			index = tabindex;
		}

		@Override
		public void onClick(View v) {
			mTabPager.setCurrentItem(index);
		}
	};

	private TextView[] views;

	/**
	 * Last selected page, read by onResume; it stays 0 until the user changes page.
	 */
	public int pageno = 0;

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {
			// Each case reads currIndex as the page being left, which is why currIndex is updated
			// only at the end of this method.
			pageno = arg0;
			switch (arg0) {
			case 0:
				// Page 0 maps to "18", page 1 to "19" and page 2 to "20"; onResume applies the
				// same mapping.
				AccountInfo.pagecount = "18";
				mTab1.setTextColor(Color.BLACK);
				// Grays the tab of the page being left with color (102,102,102); the new page's
				// tab was set black just above.
				if (currIndex == 1) {
					mTab2.setTextColor(Color.rgb(102, 102, 102));
				}
				else if (currIndex == 2) {
					mTab3.setTextColor(Color.rgb(102, 102, 102));
					// Only leaving the settings page (index 2) stores the current time under
					// "pushmsgintime", written at once by commit. For example, a swipe from page 2
					// to 0 saves the time, but one from 1 to 0 does not.
					se.putString("pushmsgintime", DateUtil.returnSystemTime3());
					se.commit();
				}
				else if (currIndex == 3) {
					mTab4.setTextColor(Color.rgb(102, 102, 102));
				}

				// Hides the soft keyboard only when some view has focus and that view is attached
				// to a window, so no null token is passed.
				if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}

				break;
			case 1:
				AccountInfo.pagecount = "19";
				mTab2.setTextColor(Color.BLACK);
				if (currIndex == 0) {
					mTab1.setTextColor(Color.rgb(102, 102, 102));
				}
				else if (currIndex == 2) {
					mTab3.setTextColor(Color.rgb(102, 102, 102));
					se.putString("pushmsgintime", DateUtil.returnSystemTime3());
					se.commit();
				}
				else if (currIndex == 3) {
					mTab4.setTextColor(Color.rgb(102, 102, 102));
				}

				if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}

				break;
			case 2:
				AccountInfo.pagecount = "20";
				mTab3.setTextColor(Color.BLACK);
				if (currIndex == 0) {
					mTab1.setTextColor(Color.rgb(102, 102, 102));
				}
				else if (currIndex == 1) {
					mTab2.setTextColor(Color.rgb(102, 102, 102));
				}
				else if (currIndex == 3) {
					mTab4.setTextColor(Color.rgb(102, 102, 102));
				}

				if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}

				// Entering the settings page calls invisibleOnScreen on the child under "set", but
				// only if that child is a SettingActivity.
				_activitymove = new WeakReference<Activity>(getLocalActivityManager().getActivity("set"));
				if (_activitymove != null && _activitymove.get() instanceof SettingActivity) {
					((SettingActivity) _activitymove.get()).invisibleOnScreen();
				}

				break;
			}

			// For example, moving from page 0 to 2 puts the selecticon drawable below tab 2's text
			// and removes it from tab 0.
			int one = arg0;
			int two = currIndex;

			views[one].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.selecticon);
			views[two].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			// Recorded only after the switch and the marker swap, which both need the index of the
			// page being left.
			currIndex = arg0;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onDestroy() {
		// Without this call, the receiver registered in onCreate would outlive the activity and
		// the system would report it as leaked.
		this.unregisterReceiver(mReceiver);

		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Both analytics agents get matching pause and resume calls.
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// Applies the same page mapping as onPageSelected, because AccountInfo.pagecount is a
		// static field and is not tied to this activity.
		if (pageno == 0) {
			AccountInfo.pagecount = "18";
		}
		else if (pageno == 1) {
			AccountInfo.pagecount = "19";
		}
		else if (pageno == 2) {
			AccountInfo.pagecount = "20";
		}

		CJLog.e("======================>pageno = " + pageno);
		CJLog.e("======================>AccountInfo.pagecount = " + AccountInfo.pagecount);

		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
	}

	/**
	 * Broadcast action strings; all of them except REFRESHPUSHMESSAGE are added to the filter in
	 * onCreate.
	 */
	public static final String HIPPO_SERVICE_REFRESHINFO = "hcdl.stock.refreshinfo";

	public static final String HIPPO_SERVICE_REFRESHINFO2 = "hcdl.stock.refreshinfo3";

	public static final String HIPPO_SERVICE_REFRESHWARNMESSAGE = "hcdl.stock.refreshwarnmessage";

	public static final String HIPPO_SERVICE_REFRESHPUSHMESSAGE = "hcdl.stock.refreshpushmessage";

	public static final String HIPPO_SERVICE_LOGOUT = "hcdl.stock.logout";

	public static final String HIPPO_SERVICE_FRIENDS = "hcdl.stock.friends";

	public static final String HIPPO_SERVICE_REFRESHDG = "hcdl.stock.refreshdg";

	public Handler handler = new Handler();
	public int autoRequestTime = 600000;
	public Runnable runnable = null;

	/**
	 * Asks the child under "me" to refresh its info if it is a NewInfoActivity, and does nothing
	 * otherwise.
	 */
	public void refreshRankInfo() {
		_activitya = new WeakReference<Activity>(getLocalActivityManager().getActivity("me"));
		if (_activitya != null && _activitya.get() instanceof NewInfoActivity) {
			((NewInfoActivity) _activitya.get()).infoRefreshInfo();
		}

		// Drops the reference so the field keeps no child after the call.
		_activitya = null;
	}

	/**
	 * Routes each broadcast to child activities by its action. Every branch looks up the child by
	 * tab name and checks its type before calling it, so a child that is missing or of another
	 * type is skipped. The actions are tested in separate ifs, but an intent carries one action,
	 * so one branch runs per broadcast.
	 */
	public class mReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			/*
			 * NewInfoActivity.java
			 */
			if (HIPPO_SERVICE_REFRESHDG.equals(intent.getAction())) {
				_activityme = new WeakReference<Activity>(getLocalActivityManager().getActivity("me"));
				if (_activityme != null && _activityme.get() instanceof NewInfoActivity) {
					((NewInfoActivity) _activityme.get()).infoRefreshDg();
				}

			}

			/*
			 * NewInfoActivity.java
			 */
			if (HIPPO_SERVICE_REFRESHWARNMESSAGE.equals(intent.getAction())) {
				_activityme = new WeakReference<Activity>(getLocalActivityManager().getActivity("me"));
				if (_activityme != null && _activityme.get() instanceof NewInfoActivity) {
					((NewInfoActivity) _activityme.get()).infoRefreshNewCount();
				}
			}

			// A general refresh reaches all three children: the info page, the attention list and
			// the settings login state.
			if (HIPPO_SERVICE_REFRESHINFO.equals(intent.getAction())) {
				/*
				 * NewInfoActivity.java
				 */
				_activityme = new WeakReference<Activity>(getLocalActivityManager().getActivity("me"));
				if (_activityme != null && _activityme.get() instanceof NewInfoActivity) {
					((NewInfoActivity) _activityme.get()).infoRefreshInfo();
				}

				/*
				 * AttentionActivity.java
				 */
				_activityme = new WeakReference<Activity>(getLocalActivityManager().getActivity("atten"));
				if (_activityme != null && _activityme.get() instanceof AttentionActivity) {
					((AttentionActivity) _activityme.get()).attenRefreshInfo();
				}

				/*
				 * SettingActivity.java
				 */
				_activityme = new WeakReference<Activity>(getLocalActivityManager().getActivity("set"));
				if (_activityme != null && _activityme.get() instanceof SettingActivity) {
					((SettingActivity) _activityme.get()).refreshLogin();
				}

			}

			if (HIPPO_SERVICE_REFRESHINFO2.equals(intent.getAction())) {
				_activityme = new WeakReference<Activity>(getLocalActivityManager().getActivity("me"));
				if (_activityme != null && _activityme.get() instanceof NewInfoActivity) {
					((NewInfoActivity) _activityme.get()).infoRefreshInfo2();
				}
			}

			// A logout reaches only the info and attention children; the settings child is not
			// called.
			if (HIPPO_SERVICE_LOGOUT.equals(intent.getAction())) {
				/*
				 * NewInfoActivity.java
				 */
				_activityme = new WeakReference<Activity>(getLocalActivityManager().getActivity("me"));
				if (_activityme != null && _activityme.get() instanceof NewInfoActivity) {
					((NewInfoActivity) _activityme.get()).infoLogout();
				}

				/*
				 * AttentionActivity.java
				 */
				_activityme = new WeakReference<Activity>(getLocalActivityManager().getActivity("atten"));
				if (_activityme != null && _activityme.get() instanceof AttentionActivity) {
					((AttentionActivity) _activityme.get()).attenLogout();
				}
			}

			/*
			 * AttentionActivity.java
			 */
			if (HIPPO_SERVICE_FRIENDS.equals(intent.getAction())) {
				_activityme = new WeakReference<Activity>(getLocalActivityManager().getActivity("atten"));
				if (_activityme != null && _activityme.get() instanceof AttentionActivity) {
					((AttentionActivity) _activityme.get()).attenFriends();
				}
			}

			// Clears the field so the last child looked up is not kept after the broadcast.
			_activityme = null;
		}
	}
}
