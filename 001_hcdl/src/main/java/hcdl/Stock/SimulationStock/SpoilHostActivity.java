/*
 * Hosts three child activities as swipeable tabs, using the local activity manager to embed each
 * one. onCreate starts each child under a string id ("my", "zj", "jx") and puts its window's root
 * view into a ViewPager. Tapping a header TextView moves the pager to that page. Page changes
 * recolour the headers and move the underline icon. They also ask the "zj" child to refresh. Later
 * calls look a child up again by the same id.
 */
package hcdl.Stock.SimulationStock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

public class SpoilHostActivity extends BasicActivity implements View.OnClickListener {
	private ViewPager mTabPager;
	private TextView mTab1;
	private TextView mTab2;
	private TextView mTab3;
 	/**
 	 * Page index of the header currently highlighted; onPageSelected reads it to un-highlight the
 	 * old tab and only then overwrites it.
 	 */
 	private int currIndex = 0;

	/**
	 * Header views in pager order, so a page index can be used directly as an array index.
	 */
	private TextView[] views;
	private SoftReference<Activity> _activity;
	private SoftReference<Activity> _activitym;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spoilhost);
		mTabPager = (ViewPager) findViewById(R.id.spoiltabpager);
		mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mTab1 = (TextView) findViewById(R.id.spoil_my);
		mTab2 = (TextView) findViewById(R.id.spoil_bj);
		mTab3 = (TextView) findViewById(R.id.spoil_gg);
		mTab1.setOnClickListener(new MyOnClickListener(0));
		mTab2.setOnClickListener(new MyOnClickListener(1));
		mTab3.setOnClickListener(new MyOnClickListener(2));
		views = new TextView[] { mTab1, mTab2, mTab3 };
		// Tab 0 is highlighted by hand because the page change listener is not called for the
		// initial page.
		views[0].setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.drawable.selecticon);

		Intent oneIntent = new Intent(this, SpoilMyActivity.class);
		View view1 = activityToView(this, oneIntent, "my");
		Intent twoIntent = new Intent(this, SpoilAchievementActivity.class);
		View view2 = activityToView(this, twoIntent, "zj");
		Intent threeIntent = new Intent(this, SpoilProvisionActivity.class);
		View view3 = activityToView(this, threeIntent, "jx");

		// This local list shadows the views field; the adapter below captures it, not the header
		// array.
		final ArrayList<View> views = new ArrayList<View>();

		views.add(view1);
		views.add(view2);
		views.add(view3);

		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page object is the child's root view itself, so identity comparison is
				// enough.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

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
	 * Switches to page 2 but refreshes the "my" child, which sits on page 0.
	 */
	public void ToInfo(){
		mTabPager.setCurrentItem(2);
		// The instanceof test also fails when the id has no activity or the soft reference is
		// cleared, so the cast is only reached for a live SpoilMyActivity.
		_activity=new SoftReference<Activity>(getLocalActivityManager().getActivity("my"));
		if(_activity!=null&&_activity.get()instanceof SpoilMyActivity){
			((SpoilMyActivity)_activity.get()).refreshRankInfo();
		}
		_activity=null;
 		
	}
	public void refreshRankInfo(){
 		_activity=new SoftReference<Activity>(getLocalActivityManager().getActivity("my"));
		if(_activity!=null&&_activity.get()instanceof SpoilMyActivity){
			((SpoilMyActivity)_activity.get()).refreshRankInfo();
		}
		_activity=null;
	}
	private View activityToView(Context parent, Intent intent, String tabName) {
		// 启动子Activity并取其窗口视图，用作页卡内容
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Starts the child, or reuses the one already running under this id, and returns its
		// window.
		Window window = getLocalActivityManager().startActivity(tabName, intent);
		View view = window.getDecorView();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// Fills the pager page; without this the decor view would have no layout params when the
		// ViewPager adds it.
		view.setLayoutParams(params);
		return view;
	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int tabIndex) {
			index = tabIndex;
		}

		public void onClick(View v) {
			mTabPager.setCurrentItem(index);
		}
	};

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {


		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int page) {
			// Public copy of the selected page for other code.
			pageno = page;
			switch (page) {
			case 0:
				AccountInfo.pagecount = "15";

 				mTab1.setTextColor(Color.BLACK);
				// Only the previously selected header is greyed. For example, moving from page 2
				// to 0 greys mTab3 and leaves mTab2 alone.
				if (currIndex == 1) {
					mTab2.setTextColor(Color.rgb(102, 102, 102));
				} else if (currIndex == 2) {
					mTab3.setTextColor(Color.rgb(102, 102, 102));
				}
				break;
			case 1:
				AccountInfo.pagecount = "15";

 				mTab2.setTextColor(Color.BLACK);
				if (currIndex == 0) {
					mTab1.setTextColor(Color.rgb(102, 102, 102));
				} else if (currIndex == 2) {
					mTab3.setTextColor(Color.rgb(102, 102, 102));
				}
				// The achievement child is refreshed every time page 1 is selected, not only the
				// first time.
				_activitym=new SoftReference<Activity>(getLocalActivityManager().getActivity("zj"));
				if(_activitym!=null&&_activitym.get()instanceof SpoilAchievementActivity){
					((SpoilAchievementActivity)_activitym.get()).refreshInfo();
				}
				_activitym=null;
				break;
			case 2:
				AccountInfo.pagecount = "15";

 				mTab3.setTextColor(Color.BLACK);
				if (currIndex == 0) {
					mTab1.setTextColor(Color.rgb(102, 102, 102));
				} else if (currIndex == 1) {
					mTab2.setTextColor(Color.rgb(102, 102, 102));
				}
				break;
			}
			int no = page;
			// Captured before currIndex is updated, so ono is the page being left.
			int ono = currIndex;
			views[no].setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.drawable.selecticon);
			views[ono].setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			currIndex = page;
		}


		public void onPageScrollStateChanged(int arg0) {
		}
	};

	public void onClick(View v) {

	}

	@Override
	protected void onDestroy() {
	 	super.onDestroy();
 	}
 	@Override
	public void onPause() {
		super.onPause();
		// The two analytics pause calls pair with the resume calls in onResume.
		MobclickAgent.onPause(this);// 友盟统计
		MobileAgent.onPause(this);

	}
	@Override
	protected void onResume() {
		// The shared page size is reset on every resume, before the superclass resume runs.
		AccountInfo.pagecount = "15";
		CJLog.e("======================>AccountInfo.pagecount = "
				+ AccountInfo.pagecount);
		super.onResume();
		MobclickAgent.onResume(this);// 友盟统计
		MobileAgent.onResume(this);
	
	}

	public int pageno=0;
}
