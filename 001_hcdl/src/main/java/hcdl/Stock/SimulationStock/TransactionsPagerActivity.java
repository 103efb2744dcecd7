/*
 * Shows stock transaction pages in a ViewPager that can be swiped endlessly in both directions,
 * moving through the stock list passed in by the caller. Three embedded TransactionsHostActivity
 * windows are built once and reused in a rotating cycle, with the page position modulo 3 choosing
 * the view. Each swipe compares the new slot with the previous one to step the stock index forward
 * or back, and wraps it into the list. It then sends a broadcast carrying the new code and name
 * instead of rebuilding any page.
 */
package hcdl.Stock.SimulationStock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import hcdl.Stock.SimulationStock.model.DcontentInfo;

import java.util.ArrayList;
import java.util.List;

public class TransactionsPagerActivity extends BasicActivity {

	/** 刷新交易页面的广播Action **/
	public final static String HIPPO_SERVICE_REFRESHTRANS = "hcdl.stock.refreshtrans";

	/** PagerAdapter 适配器 **/
	private PagerAdapter adapter;

	/** 页卡视图 **/
	ArrayList<View> views;

	/** ViewPager **/
	ViewPager pager;

	/** 股票列表 **/
	private List<DcontentInfo> list = new ArrayList<DcontentInfo>();

	private String code;

	private String name;

	/**
	 * Index of the current stock in list; it is -1 when the caller sent no "no" extra, and each
	 * page change brings it back into 0..list.size()-1.
	 */
	private int no;

	/**
	 * Slot (position % 3) of the page on screen. It starts at 1 because the pager opens at
	 * position 1501, and 1501 % 3 = 1.
	 */
	private int currIndex = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 得到上一个界面传递过来的数据
		Intent intent = getIntent();
		code = intent.getStringExtra("code");
		name = intent.getStringExtra("name");
		no = intent.getIntExtra("no", -1);
		// The caller's list replaces the empty default. Page changes read stock codes from it and
		// use its size as a modulus, so it must hold at least one entry by then.
		list = (List) getIntent().getSerializableExtra("ListObject");
		setContentView(R.layout.transpapre);

		views = new ArrayList<View>();
		pager = (ViewPager) findViewById(R.id.transpager);
		// 设置pager监听器
		pager.setOnPageChangeListener(new MyOnPageChangeListener());

		// 初始化Views
		init();

		// 页卡适配器
		adapter = new PagerAdapter() {

			@Override
			public int getCount() {
				// A near-endless count lets the user keep swiping either way; instantiateItem
				// folds positions onto the three views with a modulo.
				return Integer.MAX_VALUE;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
			}

			// Views are never detached because destroyItem is empty, so a view may already be in
			// the pager when it is asked for again. The catch absorbs the failure of adding it a
			// second time, and the same view is still returned.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				try {
					((ViewPager) container).addView(views.get(position % views.size()), 0);
				} catch (Exception e) {
				}
				return views.get(position % views.size());
			}

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public void restoreState(Parcelable arg0, ClassLoader arg1) {
			}

			@Override
			public Parcelable saveState() {
				return null;
			}

			@Override
			public void startUpdate(View arg0) {
			}

			@Override
			public void finishUpdate(View arg0) {
			}
		};

		// 设置适配器
		pager.setAdapter(adapter);
		// 设置当前的页卡Item
		int pos = 1501;
		// Starting far from position 0 leaves room to swipe left. 1501 lands on slot 1, the middle
		// view, which matches the initial currIndex.
		pager.setCurrentItem(pos);
	}

	/**
	 * Builds the three page views, all opened with the same initial code and name; later stock
	 * changes reach them only through the refresh broadcast.
	 */
	private void init() {
		if (!views.isEmpty()) {
			views.clear();
		}
		// 通过本地Intent将要跳转的Activity包装成一个view
		Intent oneIntent = new Intent(this, TransactionsHostActivity.class);
		oneIntent.putExtra("code", code);
		oneIntent.putExtra("name", name);
		// Each tag must differ so the local activity manager keeps three separate activities
		// instead of reusing one.
		View view1 = activityToView(this, oneIntent, "th01");

		Intent twoIntent = new Intent(this, TransactionsHostActivity.class);
		twoIntent.putExtra("code", code);
		twoIntent.putExtra("name", name);
		View view2 = activityToView(this, twoIntent, "th02");

		Intent threeIntent = new Intent(this, TransactionsHostActivity.class);
		threeIntent.putExtra("code", code);
		threeIntent.putExtra("name", name);
		View view3 = activityToView(this, threeIntent, "th03");

		views.add(view1);
		views.add(view2);
		views.add(view3);
	}

	/**
	 * 通过LocalActivityManager启动Activity并返回其DecorView
	 * 
	 * @param parent
	 * @param intent 跳转过去的Intent
	 * @param tag Activity的标识
	 */
	public View
			activityToView(Context parent, Intent intent, String tag) {
		// intent启动方式
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 通过LocalActivityManager开启一个Activity窗口
		Window window = getLocalActivityManager().startActivity(tag, intent);
		// 获得DecorView将其转换成view
		View view = null;
		if (window != null) {
			view = window.getDecorView();
		}
		// The view is null when no window came back, and this setup is skipped.
		// FOCUS_AFTER_DESCENDANTS lets widgets inside the embedded activity take focus before the
		// decor view itself.
		if (view != null) {
			view.setVisibility(View.VISIBLE);
			view.setFocusableInTouchMode(true);
			((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		}
		return view;
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * 下标索引1当前page 索引0左 索引2右
		 */

		@Override
		public void onPageSelected(int arg0) {

			System.out.println("==================>arg0 = " + arg0);
			System.out.println("==================>arg0%views.size() = " + arg0 % views.size());
			System.out.println("==================>no = " + no);

			// Direction comes from the slot change. A move to the slot one below the old one,
			// cyclically, is a step back, and a move to the slot one above is a step forward.
			// Example: currIndex 1 to slot 0 decrements no, while currIndex 2 to slot 0 wraps
			// forward and increments it.
			switch (arg0 % views.size()) {
			case 0:
				if (currIndex == 1) {
					no = no - 1;
				} else if (currIndex == 2) {
					no = no + 1;
				}
				// Adding the size before the modulo keeps the index non-negative. With 5 stocks
				// and no = 0, stepping back gives -1, then (-1 + 5) % 5 = 4, the last stock.
				no = (no + list.size()) % list.size();
				code = list.get(no).stockno;
				name = list.get(no).stockname;
				break;
			case 1:
				if (currIndex == 0) {
					no = no + 1;
				} else if (currIndex == 2) {
					no = no - 1;
				}
				no = (no + list.size()) % list.size();
				code = list.get(no).stockno;
				name = list.get(no).stockname;
				break;

			case 2:
				if (currIndex == 0) {
					no = no - 1;
				} else if (currIndex == 1) {
					no = no + 1;
				}
				no = (no + list.size()) % list.size();
				code = list.get(no).stockno;
				name = list.get(no).stockname;
				break;
			}
			// Stored only after the switch, because the switch needs the previous slot to work out
			// the direction.
			currIndex = arg0 % views.size();
			System.out.println("==================>code = " + code);
			System.out.println("==================>name = " + name);
			// Announces the newly selected stock under HIPPO_SERVICE_REFRESHTRANS; the pager's
			// views themselves are left as they are.
			Intent i = new Intent(HIPPO_SERVICE_REFRESHTRANS);
			i.putExtra("code", code);
			i.putExtra("name", name);
			sendBroadcast(i);

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

}
