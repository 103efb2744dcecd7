/*
 * Hosts five child activities (buying, selling, cancellation, positions and search) inside one
 * screen, showing each child's window as a page of a ViewPager with a row of five tab labels above
 * it. onCreate reads the auto-refresh switch and interval from shared preferences, starts the
 * children through the local activity manager under fixed ids, and those ids are later used by the
 * page listener, the broadcast receiver and the refresh timer to reach each child and call its
 * hooks. Page changes update the shared AccountInfo.pagecount, the tab colours and the underline
 * icon. When enabled, a Handler runnable repeats every autoRequestTime milliseconds until
 * onDestroy removes it.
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
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * Container activity; tab clicks and swipes both end in onPageSelected, which keeps pageno and
 * currIndex in step with the visible page.
 */
public class BuyHostActivity extends BasicActivity implements View.OnClickListener {

	private ViewPager mTabPager;
	private TextView mTab1;
	private TextView mTab2;
	private TextView mTab3;
	private TextView mTab4;
	private TextView mTab5;

	private SharedPreferences sharedPreferences;

	/**
	 * Overwritten in onCreate from the "autoinfo" preference; decides whether the refresh timer
	 * starts at all.
	 */
	private boolean autoinfo = true;
	public Handler handler = new Handler();
	/**
	 * Delay in milliseconds between timer runs, both for the first run and each repeat.
	 */
	public int autoRequestTime = 3000;
	/**
	 * Action names handled by MyReceiver; senders must use these exact strings.
	 */
	public static final String HIPPO_SERVICE_CANCELREFRESH = "hcdl.stock.cancelrefresh";
	public static final String HIPPO_SERVICE_BUYSELLREFRESH = "hcdl.stock.buysellfresh";
	/**
	 * Index of the visible page, 0 to 4, in the same order as the tabs; the timer reads it to
	 * choose which child to refresh.
	 */
	public int pageno = 0;
	/**
	 * Stays null until startTimingRefresh runs, which lets stopTimingRefresh skip removal when the
	 * timer was never started.
	 */
	public Runnable runnable = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buyhost);

		// 注册广播接收器
		IntentFilter mFilter = new IntentFilter();

		// All three actions share one receiver; onReceive tells them apart by action string.
		mFilter.addAction(HIPPO_SERVICE_CANCELREFRESH);
		mFilter.addAction(HIPPO_SERVICE_BUYSELLREFRESH);
		mFilter.addAction("hcdl.stock.loginin");
		mReceiver = new MyReceiver();
		registerReceiver(mReceiver, mFilter);

		SimulationAplication appState = ((SimulationAplication) getApplicationContext());
		sharedPreferences = this.getSharedPreferences(
				appState.sharedPrefName, appState.sharedPrefMode);

		// Boolean.valueOf gives true only for "true" in any letter case, so any other stored text
		// turns auto-refresh off; a missing key defaults to on.
		autoinfo = Boolean.valueOf(sharedPreferences.getString("autoinfo",
				"true"));
		// The preference is stored as text; Integer.valueOf throws NumberFormatException if it is
		// not a whole number, and a missing key gives 3000 ms.
		autoRequestTime = Integer.valueOf(sharedPreferences.getString(
				"refreshtime", "3000"));

		mTabPager = (ViewPager) findViewById(R.id.buytabpager);
		mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());

		mTab1 = (TextView) findViewById(R.id.buy_mr);
		mTab2 = (TextView) findViewById(R.id.buy_mc);
		mTab3 = (TextView) findViewById(R.id.buy_cd);
		mTab4 = (TextView) findViewById(R.id.buy_cc);
		mTab5 = (TextView) findViewById(R.id.buy_cx);

		mTab1.setOnClickListener(new MyOnClickListener(0));
		mTab2.setOnClickListener(new MyOnClickListener(1));
		mTab3.setOnClickListener(new MyOnClickListener(2));
		mTab4.setOnClickListener(new MyOnClickListener(3));
		mTab5.setOnClickListener(new MyOnClickListener(4));

		// Field array whose indexes match the pager pages; tab 0 gets the underline icon because
		// the pager opens on page 0 and currIndex starts at 0.
		views = new TextView[] { mTab1, mTab2, mTab3, mTab4, mTab5 };
		views[0].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
				R.drawable.selecticon);

		// Buy and sell children receive the extra "flag" = "jy"; the other three get no extras.
		Intent oneIntent = new Intent(this, BuyingActivity.class);
		oneIntent.putExtra("flag", "jy");
		// The tab names given here are the ids every later getActivity lookup uses, so changing
		// one here silently disables its hooks elsewhere.
		View view1 = activityToView(this, oneIntent, "buying");

		Intent twoIntent = new Intent(this, SellActivity.class);
		twoIntent.putExtra("flag", "jy");
		View view2 = activityToView(this, twoIntent, "selling");

		Intent threeIntent = new Intent(this, CancellationActivity.class);
		View view3 = activityToView(this, threeIntent, "cancellation");

		Intent fourIntent = new Intent(this, PositionsActivity.class);
		View view4 = activityToView(this, fourIntent, "positions");

		Intent fiveIntent = new Intent(this, SearchActivity.class);
		View view5 = activityToView(this, fiveIntent, "search");

		// This local list shadows the TextView[] field of the same name; the adapter below
		// captures this list, not the field.
		final ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		views.add(view5);

		PagerAdapter mPagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {

				// Each page's key object is the view itself, as returned by instantiateItem.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {

				return views.size();
			}

			// Only the view leaves the pager; the child activity stays alive in the local activity
			// manager, so its state survives until it is shown again.
			public void destroyItem(View container, int position, Object object) {

				((ViewPager) container).removeView(views.get(position));
			}

			public Object instantiateItem(View container, int position) {

				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}

		};

		mTabPager.setAdapter(mPagerAdapter);

		// With auto-refresh off, runnable stays null and no timer is ever posted.
		if (autoinfo) {
			startTimingRefresh();
		}

	}

	// 跳转到持仓页面
	public void Tocc() {
		// Page 3 is the positions child; selecting it runs the same onPageSelected path as a
		// swipe.
		mTabPager.setCurrentItem(3);
	}

	private View activityToView(Context parent, Intent intent, String tabName) {

		// CLEAR_TOP is added before starting each child under its id.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// startActivity returns the child's Window, whose decor view becomes the page content.
		Window window = getLocalActivityManager().startActivity(tabName,
				intent);
		View view = window.getDecorView();
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		view.setLayoutParams(lp);
		return view;
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Set before the switch so the timer sees the new page even while the hooks below run.
			pageno = position;
			// Each case shows the new tab in black and greys (102,102,102) only the tab at
			// currIndex, which is still the previous page here; for example, moving from 0 to 3
			// greys mTab1 and blackens mTab4.
			switch (position) {
			case 1:
				// Every case resets the shared page size to "10".
				AccountInfo.pagecount = "10";
				mTab2.setTextColor(Color.BLACK);
				if (currIndex == 0) {
					mTab1.setTextColor(Color.rgb(102, 102, 102));
				} else if (currIndex == 2) {
					mTab3.setTextColor(Color.rgb(102, 102, 102));
				} else if (currIndex == 3) {
					mTab4.setTextColor(Color.rgb(102, 102, 102));
				} else if (currIndex == 4) {
					mTab5.setTextColor(Color.rgb(102, 102, 102));
				}

				// getActivity may return null; wrapped in a SoftReference, get() then yields null
				// and the instanceof test fails, so the hook is skipped.
				_activitymove = new SoftReference<Activity>(
						getLocalActivityManager().getActivity("selling"));
				if ((_activitymove != null)
						&& _activitymove.get() instanceof SellActivity) {
					((SellActivity) _activitymove.get()).invisibleOnScreen();
				}
				_activitymove = null;

				break;
			case 0:
				AccountInfo.pagecount = "10";
				mTab1.setTextColor(Color.BLACK);
				if (currIndex == 1) {
					mTab2.setTextColor(Color.rgb(102, 102, 102));
				} else if (currIndex == 2) {
					mTab3.setTextColor(Color.rgb(102, 102, 102));
				} else if (currIndex == 3) {
					mTab4.setTextColor(Color.rgb(102, 102, 102));
				} else if (currIndex == 4) {
					mTab5.setTextColor(Color.rgb(102, 102, 102));
				}

				_activitymove = new SoftReference<Activity>(
						getLocalActivityManager().getActivity("buying"));
				if ((_activitymove != null)
						&& _activitymove.get() instanceof BuyingActivity) {
					((BuyingActivity) _activitymove.get()).invisibleOnScreen();
				}
				_activitymove = null;

				break;
			case 2:
				AccountInfo.pagecount = "10";
				mTab3.setTextColor(Color.BLACK);
				if (currIndex == 0) {
					mTab1.setTextColor(Color.rgb(102, 102, 102));
				} else if (currIndex == 1) {
					mTab2.setTextColor(Color.rgb(102, 102, 102));
				} else if (currIndex == 3) {
					mTab4.setTextColor(Color.rgb(102, 102, 102));
				} else if (currIndex == 4) {
					mTab5.setTextColor(Color.rgb(102, 102, 102));
				}
				_activitymove = new SoftReference<Activity>(
						getLocalActivityManager().getActivity("cancellation"));
				if ((_activitymove != null)
						&& _activitymove.get() instanceof CancellationActivity) {
					((CancellationActivity) _activitymove.get())
							.invisibleOnScreen();
				}
				// Leaving for pages 2 to 4 also resets the input state of the selling and buying
				// children.
				_activitymove = new SoftReference<Activity>(
						getLocalActivityManager().getActivity("selling"));
				if ((_activitymove != null)
						&& _activitymove.get() instanceof SellActivity) {
					((SellActivity) _activitymove.get()).setInputStatus();
				}
				_activitymove = new SoftReference<Activity>(
						getLocalActivityManager().getActivity("buying"));
				if ((_activitymove != null)
						&& _activitymove.get() instanceof BuyingActivity) {
					((BuyingActivity) _activitymove.get()).setInputStatus();
				}
				_activitymove = null;

				break;
			case 3:
				AccountInfo.pagecount = "10";
				mTab4.setTextColor(Color.BLACK);
				if (currIndex == 0) {
					mTab1.setTextColor(Color.rgb(102, 102, 102));
				} else if (currIndex == 1) {
					mTab2.setTextColor(Color.rgb(102, 102, 102));
				} else if (currIndex == 2) {
					mTab3.setTextColor(Color.rgb(102, 102, 102));
				} else if (currIndex == 4) {
					mTab5.setTextColor(Color.rgb(102, 102, 102));
				}
				_activitymove = new SoftReference<Activity>(
						getLocalActivityManager().getActivity("positions"));
				if ((_activitymove != null)
						&& _activitymove.get() instanceof PositionsActivity) {
					((PositionsActivity) _activitymove.get())
							.invisibleOnScreen();
				}

				_activitymove = new SoftReference<Activity>(
						getLocalActivityManager().getActivity("selling"));
				if ((_activitymove != null)
						&& _activitymove.get() instanceof SellActivity) {
					((SellActivity) _activitymove.get()).setInputStatus();
				}
				_activitymove = new SoftReference<Activity>(
						getLocalActivityManager().getActivity("buying"));
				if ((_activitymove != null)
						&& _activitymove.get() instanceof BuyingActivity) {
					((BuyingActivity) _activitymove.get()).setInputStatus();
				}
				_activitymove = null;
				break;
			case 4:
				AccountInfo.pagecount = "10";
				mTab5.setTextColor(Color.BLACK);
				if (currIndex == 0) {
					mTab1.setTextColor(Color.rgb(102, 102, 102));
				} else if (currIndex == 1) {
					mTab2.setTextColor(Color.rgb(102, 102, 102));
				} else if (currIndex == 2) {
					mTab3.setTextColor(Color.rgb(102, 102, 102));
				} else if (currIndex == 3) {
					mTab4.setTextColor(Color.rgb(102, 102, 102));
				}
				_activitymove = new SoftReference<Activity>(
						getLocalActivityManager().getActivity("search"));
				if ((_activitymove != null)
						&& _activitymove.get() instanceof SearchActivity) {
					((SearchActivity) _activitymove.get()).riliHide();
				}

				_activitymove = new SoftReference<Activity>(
						getLocalActivityManager().getActivity("selling"));
				if ((_activitymove != null)
						&& _activitymove.get() instanceof SellActivity) {
					((SellActivity) _activitymove.get()).setInputStatus();
				}
				_activitymove = new SoftReference<Activity>(
						getLocalActivityManager().getActivity("buying"));
				if ((_activitymove != null)
						&& _activitymove.get() instanceof BuyingActivity) {
					((BuyingActivity) _activitymove.get()).setInputStatus();
				}
				_activitymove = null;
				break;

			}
			// Moves the underline: from page 0 to 3, views[3] gains selecticon and views[0] loses
			// it, then currIndex becomes 3 for the next change.
			int oldpositon = position;
			int i = currIndex;
			views[oldpositon]
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
							R.drawable.selecticon);
			views[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			currIndex = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

	}

	/**
	 * Previously selected page; only onPageSelected updates it, after using it to grey the old
	 * tab.
	 */
	private int currIndex = 0;



	/**
	 * Unused by the tabs, which each carry their own MyOnClickListener.
	 */
	public void onClick(View arg0) {

	}

	/**
	 * Binds one tab label to the page index given at construction (0 to 4).
	 */
	public class MyOnClickListener implements View.OnClickListener {

		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {

			mTabPager.setCurrentItem(index);
		}

	}

	private TextView[] views;

	@Override
	protected void onDestroy() {
		// Removing the pending runnable before destruction keeps the timer from calling into
		// children after this activity is gone.
		stopTimingRefresh();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Both analytics agents are paired with the matching onResume calls below.
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// Coming back to this screen resets the page size and hides the search child's calendar,
		// whatever page is showing.
		AccountInfo.pagecount = "10";
		_activity = new SoftReference<Activity>(
				getLocalActivityManager().getActivity("search"));
		if ((_activity != null) && _activity.get() instanceof SearchActivity) {
			((SearchActivity) _activity.get()).riliHide();
		}
		_activity = null;
		CJLog.e("======================>AccountInfo.pagecount = " + AccountInfo.pagecount);

		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
	}

	private MyReceiver mReceiver;

	/**
	 * Three separate references are used by the receiver/onResume, the timer and the page
	 * listener; each is cleared after use so no child stays referenced.
	 */
	private SoftReference<Activity> _activity = null;
	private SoftReference<Activity> _activitytime = null;
	private SoftReference<Activity> _activitymove = null;

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The three actions are tested independently, so one intent can only match one block,
			// but order does not matter.
			if (HIPPO_SERVICE_CANCELREFRESH.equals(intent.getAction())) {
				_activity = new SoftReference<Activity>(
						getLocalActivityManager().getActivity("cancellation"));
				if ((_activity != null)
						&& _activity.get() instanceof CancellationActivity) {
					((CancellationActivity) _activity.get()).cancelrefresh();
				}
				_activity = null;
			}
			// A buy/sell refresh is forwarded to both the buying and selling children, in that
			// order.
			if (HIPPO_SERVICE_BUYSELLREFRESH.equals(intent.getAction())) {
				_activity = new SoftReference<Activity>(
						getLocalActivityManager().getActivity("buying"));
				if ((_activity != null)
						&& _activity.get() instanceof BuyingActivity) {
					((BuyingActivity) _activity.get()).buyrefresh();
				}
				_activity = new SoftReference<Activity>(
						getLocalActivityManager().getActivity("selling"));
				if ((_activity != null)
						&& _activity.get() instanceof SellActivity) {
					((SellActivity) _activity.get()).sellrefresh();
				}
				_activity = null;
			}
			// After login, all five children get invisibleOnScreen, not just the visible one.
			if ("hcdl.stock.loginin".equals(intent.getAction())) {
				_activity = new SoftReference<Activity>(
						getLocalActivityManager().getActivity("buying"));
				if ((_activity != null)
						&& _activity.get() instanceof BuyingActivity) {
					((BuyingActivity) _activity.get()).invisibleOnScreen();
				}
				_activity = new SoftReference<Activity>(
						getLocalActivityManager().getActivity("selling"));
				if ((_activity != null)
						&& _activity.get() instanceof SellActivity) {
					((SellActivity) _activity.get()).invisibleOnScreen();
				}
				_activity = new SoftReference<Activity>(
						getLocalActivityManager().getActivity("cancellation"));
				if ((_activity != null)
						&& _activity.get() instanceof CancellationActivity) {
					((CancellationActivity) _activity.get())
							.invisibleOnScreen();
				}

				_activity = new SoftReference<Activity>(
						getLocalActivityManager().getActivity("positions"));
				if ((_activity != null)
						&& _activity.get() instanceof PositionsActivity) {
					((PositionsActivity) _activity.get()).invisibleOnScreen();
				}
				_activity = new SoftReference<Activity>(
						getLocalActivityManager().getActivity("search"));
				if ((_activity != null)
						&& _activity.get() instanceof SearchActivity) {
					((SearchActivity) _activity.get()).invisibleOnScreen();
				}
				_activity = null;
			}
		}
	}

	public void startTimingRefresh() {
		runnable = new Runnable() {
			@Override
			public void run() {
				// The parent must be a NewHostActivity with a non-null flag; only when it equals
				// "cansai" is a child refreshed.
				if (((NewHostActivity) getParent()).flag.equals("cansai")) {
					// Pages 2 (cancellation) and 4 (search) have no timed refresh; only pages 0, 1
					// and 3 call invisibleOnScreen2.
					if (pageno == 0) {
						_activitytime = new SoftReference<Activity>(
								getLocalActivityManager()
										.getActivity("buying"));
						if ((_activitytime != null)
								&& _activitytime.get() instanceof BuyingActivity) {
							((BuyingActivity) _activitytime.get())
									.invisibleOnScreen2();
						}
						_activitytime = null;
					} else if (pageno == 1) {
						_activitytime = new SoftReference<Activity>(
								getLocalActivityManager()
										.getActivity("selling"));
						if ((_activitytime != null)
								&& _activitytime.get() instanceof SellActivity) {
							((SellActivity) _activitytime.get())
									.invisibleOnScreen2();
						}
						_activitytime = null;
					} else if (pageno == 3) {
						_activitytime = new SoftReference<Activity>(
								getLocalActivityManager().getActivity(
										"positions"));
						if ((_activitytime != null)
								&& _activitytime.get() instanceof PositionsActivity) {
							((PositionsActivity) _activitytime.get())
									.invisibleOnScreen2();
						}
						_activitytime = null;
					}
				}

				// Reposts itself every time, even when flag is not "cansai", so the loop runs
				// until removeCallbacks cancels it.
				handler.postDelayed(this, autoRequestTime);
			}
		};
		// The first run happens one full interval after start, e.g. 3 seconds with the default.
		handler.postDelayed(runnable, autoRequestTime);
	}

	/**
	 * removeCallbacks drops the pending post of the current runnable, which ends the repeating
	 * loop.
	 */
	public void stopTimingRefresh() {
		if (runnable != null) {
			handler.removeCallbacks(runnable);
			CJLog.print("自动刷新关闭");
		}
	}

	// 隐藏日历
	public void HideRili() {
		// Hides the search child's calendar; does nothing when that child cannot be found.
		SoftReference<Activity> _activityc = new SoftReference<Activity>(
				getLocalActivityManager().getActivity("search"));
		if ((_activityc != null) && _activityc.get() instanceof SearchActivity) {
			((SearchActivity) _activityc.get()).riliHide();
		}
	}

	// 返回日历是否显示
	public boolean riliisShow() {
		// Reports whether the search child's calendar is showing, and false when that child is
		// missing or not a SearchActivity.
		boolean tt;
		SoftReference<Activity> _activityc = new SoftReference<Activity>(
				getLocalActivityManager().getActivity("search"));
		if ((_activityc != null) && _activityc.get() instanceof SearchActivity) {
			tt = ((SearchActivity) _activityc.get()).riliisshow();
		} else {
			tt = false;
		}
		return tt;
	}

	/**
	 * Returns the index last set by onPageSelected; 0 until the first page change.
	 */
	public int getPageNo() {
		return pageno;
	}

}
