/*
 * Shows a one-time introduction on first launch. It builds one page per guide image, each with its
 * own row of indicator dots where the dot for that page is highlighted, and hands the pages to a
 * ViewPager through an inner adapter. Page selection updates currentItem, which the fling listener
 * reads, so a long leftward fling on the last page does the same as the start button there: it
 * calls gotoLoadingActivity. That method saves the isGuided flag, so later launches go straight to
 * loading from onCreate.
 */
package hcdl.Stock.SimulationStock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;

import hcdl.Stock.SimulationStock.model.AccountInfo;

import java.util.ArrayList;

/**First-run guide: a ViewPager of guide images with page indicator dots.
 * The last page shows a start button; clicking it or flinging left on the last page
 * jumps to LoadingActivity. Once the guide has been shown it is skipped. */
public class GuideActivity extends BasicActivity implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager;//设置翻页view
	private int currentItem =0;//记录当前页
	private ArrayList<View> views;//views集合
	private ImageView[]pImageViews;//底部小区域
	private ImageView pImageView;//存在于小区域中的条目
	private static final int[] guideImgs = new int[]{
		R.drawable.guide1,R.drawable.guide2,
		R.drawable.guide3,R.drawable.guide4,R.drawable.guide5
	};//导航guide序列
	private ViewGroup pointGroup;//添加到PointGroup上
	private GestureDetector mGestureDetector;
	private SharedPreferences sp;//使用SharedPreferences保存用户是否已经看过引导的标记
	/**
	 * Minimum horizontal fling distance in pixels, set in onCreate to one third of the screen
	 * width; a 720-pixel-wide screen gives 240.
	 */
	private int flaggingWidth; 
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SimulationAplication app=(SimulationAplication) getApplication();
		sp=getSharedPreferences(app.sharedPrefName,app.sharedPrefMode);		
		// The default false makes a missing preference count as a first run.
		if(!sp.getBoolean("isGuided",false))//如果是第一次操作
		{
			setContentView(R.layout.guide);
			views = new ArrayList<View>();         
			LayoutInflater mLayoutInflater = getLayoutInflater();

			/**Added data to the View list 向views集合添加数据*/          
			int len = guideImgs.length;
			for (int i = 0; i < len; i++) {
				View view = mLayoutInflater.inflate(R.layout.guide_item, null);
				// Looked up inside each inflated page, so every page carries its own dot row;
				// afterwards the field refers to the last page's group.
				pointGroup = (ViewGroup) view.findViewById(R.id.PointGroup);
				//设置引导界面滑动适配图片
				view.setBackgroundResource(guideImgs[i]);
				/**Page indicator dots, the current page's dot is focused*/
				pImageViews = new ImageView[len];
				// Builds a full set of dots for this page alone; on the third page (i = 2) only
				// dot j = 2 gets the focused drawable.
				for (int j = 0; j < len; j++) {
					pImageView = new ImageView(this);
					// LayoutParams sizes are in pixels, so dots are 15 by 15 pixels, spaced by a
					// 10-pixel left margin.
					LinearLayout.LayoutParams pivParams = new LinearLayout.LayoutParams(15,15);
					pivParams.leftMargin = 10;
					pImageView.setLayoutParams(pivParams);
					pImageViews[j] = pImageView;
					if (j == i) {
						pImageViews[j].setBackgroundResource(R.drawable.page_indicator_focused);
					} else {
						pImageViews[j].setBackgroundResource(R.drawable.page_indicator);
					}
					pointGroup.addView(pImageViews[j]);
				}
				// Only the final page shows the start button.
				if (i == len - 1) {
					/**On the last page, show the start button*/
					Button btnStartApp = (Button) view.findViewById(R.id.btn_start_app);
					btnStartApp.setVisibility(View.VISIBLE);
					btnStartApp.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							gotoLoadingActivity();
						}
					});
				}
				views.add(view);
			}
			viewPager = (ViewPager) findViewById(R.id.vp_guide);
			viewPager.setAdapter(new GuidePagerAdapter());       
			/**Set event listeners*/
			viewPager.setOnPageChangeListener(this);
			
			/**切换到下一个activity的gesture*/
			mGestureDetector = new GestureDetector(new MyOnGestureListener());
			/**设置滑动幅度*/
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			flaggingWidth = dm.widthPixels / 3;
		}else{
			/**第二次不显示guide*/
			gotoLoadingActivity();			
		}
	}

	/**Supplies the guide pages to the ViewPager*/
	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// Each page object returned by instantiateItem is the View itself, so an identity
			// check is enough.
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The views list keeps every page alive, so a removed page can be added back unchanged
			// when it scrolls into range again.
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}
	}

	public void onPageScrollStateChanged(int arg0) {          
	}


	public void onPageScrolled(int arg0, float arg1, int arg2) {                
	}


	public void onPageSelected(int arg0) {          
		// Read by the fling listener to tell whether the last page is showing.
		currentItem = arg0;          
	}

	class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener{

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if(currentItem == views.size() -1)
			{
				// Navigation happens only when the finger moved left by at least flaggingWidth;
				// with flaggingWidth 240, a fling from x = 600 to x = 300 gives 300 >= 240 and
				// launches.
				if((Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY()) && e1.getX() - e2.getX() <= -flaggingWidth)
					|| (e1.getX() - e2.getX() >= flaggingWidth)){
					if (e1.getX() - e2.getX() >= flaggingWidth) {
						gotoLoadingActivity();//启动加载界面Activity
					}
				}
			}		
			// The superclass returns false, so the fling is not reported as handled.
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch reaches the detector before the ViewPager; when the detector reports it
		// handled, the event is passed on as a cancel.
		if (mGestureDetector.onTouchEvent(ev))
			 ev.setAction(MotionEvent.ACTION_CANCEL);
		return super.dispatchTouchEvent(ev);
	}
	/**Starts LoadingActivity, records in SharedPreferences
	 * that the guide has been shown, and finishes this Activity*/
	private void gotoLoadingActivity(){
		Intent intent = new Intent();
		intent.setClass(GuideActivity.this, LoadingActivity.class);
		// Clears any activities above an existing LoadingActivity in the task.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);//启动加载界面Activity

		/**保存用户已经进入过系统的状态*/
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("isGuided", true);
		// commit writes synchronously, so the flag is stored before the activity finishes.
		edit.commit();
		// Finishing removes the guide from the back stack, so Back does not return to it.
		finish();	
	}
	//--------------------MobclickAgent--------------------------//
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume(this);
		// Sets the shared static pagecount to "88" each time this screen resumes.
		AccountInfo.pagecount="88";
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}
}
