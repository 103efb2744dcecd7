/*
 * Hosts four child screens as embedded activities inside a swipeable pager, with a row of four tab
 * labels above it. Each child is started through the local activity manager under a string id, and
 * its window's decor view becomes a pager page. The same ids are used later to fetch a child and
 * tell it that it is now on screen. Page changes move the highlight between labels and keep
 * currIndex in step. The third label's click handler reads currIndex to choose between switching
 * pages and opening a popup menu, which forwards the chosen item as a message number to the
 * ranking screen.
 */
package hcdl.Stock.SimulationStock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * 行情页面：自选、大盘、排行、搜索四个页卡
 */
public class HangqingActivity extends BasicActivity implements View.OnClickListener {

	private ViewPager mTabPager;
	private TextView mTab1;
	private TextView mTab2;
	private TextView mTab3;
	private TextView mTab4;
	private TextView[] views;
	/**
	 * Index of the selected page. It starts at 0 to match the first label highlighted in onCreate
	 * and is updated only in onPageSelected.
	 */
	private int currIndex = 0;
	private PopupWindow pwHeadMenu;
	/**
	 * Set only during a lookup and cleared right after, so no reference to a child outlives the
	 * call.
	 */
	private SoftReference<Activity> _activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hangqing);

		mTabPager = (ViewPager) findViewById(R.id.hq_tabpager);
		mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());

		mTab1 = (TextView) findViewById(R.id.hq_zx);
		mTab2 = (TextView) findViewById(R.id.hq_dp);
		mTab3 = (TextView) findViewById(R.id.hq_ph);
		mTab4 = (TextView) findViewById(R.id.hq_search);

		mTab1.setOnClickListener(new MyOnClickListener(0));
		mTab2.setOnClickListener(new MyOnClickListener(1));
		// 排行已选中时再点，弹出市场菜单
		mTab3.setOnClickListener(this);
		mTab4.setOnClickListener(new MyOnClickListener(3));

		views = new TextView[] { mTab1, mTab2, mTab3, mTab4 };
		// Only the first label gets the underline icon here: the pager starts on page 0, and
		// onPageSelected does not fire for the initial page.
		views[0].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.selecticon);

		View view1 = activityToView(this, new Intent(this, HqMyStockActivity.class), "zx");
		View view2 = activityToView(this, new Intent(this, HqAllStockActivity.class), "dp");
		View view3 = activityToView(this, new Intent(this, HqRankingActivity.class), "ph");
		View view4 = activityToView(this, new Intent(this, HqSearchActivity.class), "search");

		// This local list shadows the label array field. The adapter uses the pages, and the page
		// listener uses the labels.
		final ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);

		PagerAdapter mPagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page's key is the view itself, because instantiateItem returns it, so an
				// identity comparison is enough.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};
		mTabPager.setAdapter(mPagerAdapter);

		initHeadMenu();
	}

	/**
	 * 转换子activity
	 */
	private View activityToView(Context parent, Intent intent, String tabName) {
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The id given here is the key that getActivity uses later to find this child.
		Window window = getLocalActivityManager().startActivity(tabName, intent);
		View view = window.getDecorView();
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		view.setLayoutParams(lp);
		return view;
	}

	// 行情定向到自选股
	public void ToMyStock() {
		mTabPager.setCurrentItem(0);
		// Calls the watchlist child directly. If the pager is already on page 0, no page change
		// fires, so this call alone triggers the refresh.
		_activity = new SoftReference<Activity>(getLocalActivityManager().getActivity("zx"));
		if (_activity.get() instanceof HqMyStockActivity) {
			((HqMyStockActivity) _activity.get()).invisibleOnScreen();
		}
		_activity = null;
	}

	/**
	 * 排行的市场选择菜单，菜单项对应HqRankingActivity.handlermenu的消息
	 */
	private void initHeadMenu() {
		View headMenu = LayoutInflater.from(this).inflate(R.layout.hangqing_menu, null);
		pwHeadMenu = new PopupWindow(headMenu, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pwHeadMenu.setOutsideTouchable(true);
		pwHeadMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.squareselectbgd));
		int[] items = { R.id.hq_head_menu_item1, R.id.hq_head_menu_item2,
				R.id.hq_head_menu_item3, R.id.hq_head_menu_item4, R.id.hq_head_menu_item5 };
		for (int i = 0; i < items.length; i++) {
			// Menu items map to message numbers 1 to 5 in array order. A click is dropped when no
			// ranking screen instance exists.
			final int what = i + 1;
			headMenu.findViewById(items[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pwHeadMenu.dismiss();
					if (HqRankingActivity.getInstance() != null) {
						HqRankingActivity.getInstance().handlermenu.sendEmptyMessage(what);
					}
				}
			});
		}
	}

	public void onClick(View v) {
		if (v.getId() == R.id.hq_ph) {
			// currIndex 2 means the ranking page is already showing.
			if (currIndex == 2) {
				pwHeadMenu.showAsDropDown(mTab3);
			} else {
				mTabPager.setCurrentItem(2);
			}
		}
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			mTabPager.setCurrentItem(index);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// 新页卡变黑并刷新，旧页卡变灰
			views[currIndex].setTextColor(Color.rgb(102, 102, 102));
			views[currIndex].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			views[position].setTextColor(Color.BLACK);
			views[position].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.selecticon);
			// currIndex is updated only after the old label is reset, because that reset reads the
			// previous value.
			currIndex = position;

			// Only pages 0 to 2 are told they are on screen; page 3 gets only the label change.
			switch (position) {
			case 0:
				_activity = new SoftReference<Activity>(getLocalActivityManager().getActivity("zx"));
				if (_activity.get() instanceof HqMyStockActivity) {
					((HqMyStockActivity) _activity.get()).invisibleOnScreen();
				}
				break;
			case 1:
				_activity = new SoftReference<Activity>(getLocalActivityManager().getActivity("dp"));
				if (_activity.get() instanceof HqAllStockActivity) {
					((HqAllStockActivity) _activity.get()).invisibleOnScreen();
				}
				break;
			case 2:
				_activity = new SoftReference<Activity>(getLocalActivityManager().getActivity("ph"));
				if (_activity.get() instanceof HqRankingActivity) {
					((HqRankingActivity) _activity.get()).invisibleOnScreen();
				}
				break;
			}
			_activity = null;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Both analytics agents get pause and resume in step with the lifecycle.
		MobileAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
	}
}
