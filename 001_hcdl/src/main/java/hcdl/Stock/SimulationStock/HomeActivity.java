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
import android.widget.Button;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.common.Log;

import hcdl.Stock.SimulationStock.buz.MessageManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.DateUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * 首页面
 */
public class HomeActivity extends BasicActivity implements View.OnClickListener {
	
    private ViewPager mTabPager;// 显示所有block
	
    private TextView mTab1, mTab2, mTab3,mTab4;// 底部文本控件
    
    private SoftReference<Activity> newStockActivityRef,pushMessageActivityRef,movedActivityRef;//动态获取对象
    
    private int currIndex = 0;// 当前页卡编号
    
    public int pageno = 0;//当前页码
    
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor prefsEditor;  

    private TextView[] views; // 4个底部模块文本控件 
    
    /**
     * The handler is created with the activity on the main thread, so the refresh runnable runs on
     * the UI thread.
     */
    public Handler handler=new Handler();
    public int autoRequestTime = 15*60*1000;       //自动刷新毫秒数
    public Runnable runnable=null;

    public static final String HIPPO_SERVICE_REFRESHPUSHMESSAGE = "hcdl.stock.refreshpushmessage";
    public static final String HIPPO_SERVICE_REFRESHINFO = "hcdl.stock.refreshinfo";
    public static final String HIPPO_SERVICE_LOGOUT = "hcdl.stock.logout";
    public static final String HIPPO_SERVICE_FRIENDS = "hcdl.stock.friends";
    public static final String HIPPO_SERVICE_RANKREFRESH = "hcdl.stock.rankrefresh";
    private msgReceiver mReceiver;
    private Button homemsgpushcount;
    private String newpushcount="0";
    private DownloadHandler<ARResponse> msgcountHandler = new DownloadHandler<ARResponse>(){

		@Override
		public void handlerResult(ARResponse result) {
			// The badge is hidden on an error, on an empty result and on a count of "0". It is
			// shown only for a non-zero count.
			if (result.getErroNo()==0) {
				if (result.next()) {
					String newpushcounts = result.getValue("atten_info_num");
					// The unabbreviated count is kept in AccountInfo, while the badge gets the
					// shortened text.
					AccountInfo.newmessagepushcount = newpushcounts;
					if (!newpushcounts.equals("0")) {
						// Counts longer than two characters become "...", so "99" is shown as is
						// and "125" is shown as "...".
						if (newpushcounts.length()>2) {//最多显示2个字，多了就用...
							newpushcounts="...";
						}
						newpushcount = newpushcounts;
						homemsgpushcount.setVisibility(Button.VISIBLE);
						homemsgpushcount.setText(newpushcount);
					}else {
						homemsgpushcount.setVisibility(Button.GONE);
					}
				}else {
					homemsgpushcount.setVisibility(Button.GONE);
				}
			}else {
				homemsgpushcount.setVisibility(Button.GONE);
			}
			
		}

		@Override
		public ARResponse doInBackground(String... args) {
			ARResponse responsemsgcount = new ARResponse();
			ARRequest arRequest = new ARRequest();
			
			// When "pushmsgintime" has never been stored, the current time from returnSystemTime3
			// is the fallback, so a first run asks for messages from now on.
			arRequest.setParam("time",DateUtil.StrToString7(sharedPreferences.getString("pushmsgintime", DateUtil.returnSystemTime3())));
			
			CJLog.print("==============>pushmsgintime: "+DateUtil.StrToString7(sharedPreferences.getString("pushmsgintime", DateUtil.returnSystemTime3())));
			arRequest.setParam("userid", AccountInfo.userId);
			responsemsgcount = MessageManager.getNewMessageCount(HomeActivity.this, arRequest);
			Log.e("responsemsgcount", "=====>"+responsemsgcount);
			return responsemsgcount;
		}
    	
    };

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        
        SimulationAplication app = (SimulationAplication)getApplication();
        sharedPreferences = getSharedPreferences(app.sharedPrefName, app.sharedPrefMode);
        prefsEditor = sharedPreferences.edit();  

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(HIPPO_SERVICE_REFRESHPUSHMESSAGE);
		mFilter.addAction(HIPPO_SERVICE_REFRESHINFO);
		mFilter.addAction(HIPPO_SERVICE_LOGOUT);
		mFilter.addAction(HIPPO_SERVICE_FRIENDS);
		mReceiver = new msgReceiver();
		// HIPPO_SERVICE_RANKREFRESH is not in this filter. This activity only sends it, from the
		// timer.
		registerReceiver(mReceiver, mFilter);

        // 获取页面ViewPager控件
        mTabPager = (ViewPager)findViewById(R.id.tabpager);
        mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());
        
        homemsgpushcount = (Button)findViewById(R.id.homemsgpushcount);

        mTab1 = (TextView)findViewById(R.id.tx_dt);
        mTab2 = (TextView)findViewById(R.id.tx_ph);
        mTab3 = (TextView)findViewById(R.id.tx_gg);
        mTab4 = (TextView)findViewById(R.id.tx_lj);
        mTab1.setOnClickListener(new MyOnClickListener(0));
        mTab2.setOnClickListener(new MyOnClickListener(1));
        mTab3.setOnClickListener(new MyOnClickListener(2));
        mTab4.setOnClickListener(new MyOnClickListener(3));
        
        // 4个底部模块文本控件
        this.views = new TextView[] { mTab1,mTab2,mTab3,mTab4};
     
        // 文本控件
        this.views[0].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.selecticon); 
        
        Intent oneIntent = new Intent(this, NewStockActivity.class);
        // 初始化第一页对应的activity
        View view1 = activityToView(this,oneIntent,"dt");
        Intent twoIntent = new Intent(this, RankingActivity.class);
        // 初始化排名对应的activity
        View view2 = activityToView(this,twoIntent,"ph");
        Intent threeIntent = new Intent(this, PushMessageActivity.class);
        // 初始化推送消息对应的activity
        View view3 = activityToView(this,threeIntent,"gp");
        Intent fourIntent = new Intent(this, MessageNewActivity.class);
        // 初始化第四页对应的activity
        View view4 = activityToView(this,fourIntent,"bj");

        // 装入对象
        final ArrayList<View> views = new ArrayList<View>();
        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view4);

        PagerAdapter mPagerAdapter = new PagerAdapter(){
    			@Override
    			public boolean isViewFromObject(View arg0, Object arg1) {
			    // instantiateItem returns the page view itself as its key, so identity comparison
			    // is enough.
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

        // With four pages and a limit of 4, every embedded activity view stays attached, so
        // switching tabs never removes and re-adds them.
        mTabPager.setOffscreenPageLimit(4); //最多缓存4页
        mTabPager.setAdapter(mPagerAdapter);
        
        //排名自动刷新开启
        startTimingRefresh();
		//提前获取推送的条数
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(this,
                "",msgcountHandler);
		sdif.setShow(false);
		// The unread count is fetched once at start-up. Later refreshes come from
		// HIPPO_SERVICE_REFRESHPUSHMESSAGE broadcasts.
		sdif.execute();
    }
         
    public void refreshOpen(){
        //动态获取第一页的activity
        newStockActivityRef = new SoftReference<Activity>(getLocalActivityManager().getActivity("dt"));
        if (null!=newStockActivityRef&&newStockActivityRef.get() instanceof NewStockActivity) {
        	((NewStockActivity)newStockActivityRef.get()).closeAllEx();
		}
        newStockActivityRef=null;
    }
    
    private View activityToView(Context parent,Intent intent,String tabName){
		// FLAG_ACTIVITY_CLEAR_TOP is added to each embedded tab's intent before it is started.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window window = getLocalActivityManager().startActivity(tabName, intent);
		View view = window.getDecorView();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		view.setLayoutParams(params);
		return view;
    }
    
    
    public void onClick(View arg0) {
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
	    public void onPageSelected(int i) {
	    	pageno = i;
		    switch (i) {
			case 0:
		        // pagecount is always pageno + 1, as a string from "1" to "4". onResume sets it
		        // again from pageno.
		        AccountInfo.pagecount = "1";
				mTab1.setTextColor(0xff000000);
				if (currIndex == 1) {
					mTab2.setTextColor(Color.rgb(102, 102, 102));
				} 
				else if (currIndex == 2) {
					mTab3.setTextColor(Color.rgb(102, 102, 102));
					// Leaving the push-message tab (index 2) stores the current time as
					// "pushmsgintime", so the next count request only counts messages newer than
					// this visit. The same write appears in cases 1 and 3, and case 2 needs none
					// because the old page cannot be 2 there.
					prefsEditor.putString("pushmsgintime", DateUtil.returnSystemTime3());  
					prefsEditor.commit(); 
				}
				else if (currIndex == 3) {
					mTab4.setTextColor(Color.rgb(102, 102, 102));
				}
				//退出键盘
			    if (getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!= null){
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				}
				break;
			case 1:
				AccountInfo.pagecount = "2";
		        mTab2.setTextColor(0xff000000);
		        if (currIndex == 0) {
		        	mTab1.setTextColor(Color.rgb(102, 102, 102));
				} 
		        else if (currIndex == 2) {
		        	mTab3.setTextColor(Color.rgb(102, 102, 102));
					prefsEditor.putString("pushmsgintime", DateUtil.returnSystemTime3());  
					prefsEditor.commit(); 
				} 
				else if (currIndex == 3) {
					mTab4.setTextColor(Color.rgb(102, 102, 102));
				}
				break;
			case 2:
		        AccountInfo.pagecount = "3";
				mTab3.setTextColor(0xff000000);
				if (currIndex == 0) {
					mTab1.setTextColor(Color.rgb(102, 102, 102));
				} 
				else if (currIndex == 1) {
		        	mTab2.setTextColor(Color.rgb(102, 102, 102));
				} 
				else if (currIndex == 3) {
					mTab4.setTextColor(Color.rgb(102, 102, 102));
				} 
				//退出键盘
			    if (getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!= null){
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				}
				//点进了push,退出小红点不显示
				movedActivityRef = new SoftReference<Activity>(getLocalActivityManager().getActivity("gp"));
				if (null!=movedActivityRef&&movedActivityRef.get() instanceof PushMessageActivity) {
					((PushMessageActivity)movedActivityRef.get()).invisibleOnScreen();
				}
				movedActivityRef = null;
				// Opening the push-message page hides the unread badge, whatever the last count
				// was.
				homemsgpushcount.setVisibility(Button.GONE);
				break;
			case 3:
		        AccountInfo.pagecount = "4";
				mTab4.setTextColor(0xff000000);
				if (currIndex == 0) {
					mTab1.setTextColor(Color.rgb(102, 102, 102));
				} 
				else if (currIndex == 1) {
		        	mTab2.setTextColor(Color.rgb(102, 102, 102));
				} 
				else if (currIndex == 2) {
					mTab3.setTextColor(Color.rgb(102, 102, 102));
					prefsEditor.putString("pushmsgintime", DateUtil.returnSystemTime3());  
					prefsEditor.commit(); 
				}
				//退出键盘
			    if (getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!= null){
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				}
				break;
			}
		    int index=i;
		    final int oldIndex = currIndex;
		    // The new tab's underline is set before the old one is cleared, so a call where i
		    // equals currIndex would end with no underline; currIndex is updated only after both
		    // calls.
		    HomeActivity.this.views[index].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.selecticon); 
		    HomeActivity.this.views[oldIndex].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0); 
		    currIndex = i;
	    }

	    public void onPageScrolled(int arg0, float arg1, int arg2) {
	    }

	    public void onPageScrollStateChanged(int arg0) {
	    }

    }

    /**
     * 头标点击监听
     */
    public class MyOnClickListener implements View.OnClickListener {
    	private int index =0;
    	
    	public MyOnClickListener(int i) {
    		index = i;
    	}
    	
	    public void onClick(View v) {
		    mTabPager.setCurrentItem(index);
	    }
    }
    
    protected void onDestroy() {
    	// The periodic refresh is stopped first, so no queued run can broadcast after the receiver
    	// below is unregistered.
    	stopTimingRefresh();
    	
        // "msgintime" records when this screen was destroyed.
        prefsEditor.putString("msgintime", DateUtil.returnSystemTime3());  
        prefsEditor.commit(); 
        Log.e("msgintime", DateUtil.returnSystemTime3());
    	// This unregister pairs with registerReceiver in onCreate. It must run before
    	// super.onDestroy().
    	unregisterReceiver(mReceiver);
        super.onDestroy();
    }
    
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
    }
    
    protected void onResume() {
    	
        if (pageno == 0) {
        	 AccountInfo.pagecount = "1";
        }
        else if (pageno ==1) {
        	 AccountInfo.pagecount = "2";
        }else if (pageno ==2) {
        	 AccountInfo.pagecount = "3";
        }else if (pageno ==3) {
        	 AccountInfo.pagecount = "4";
        }
       CJLog.e("======================>pageno = "+pageno);
       CJLog.e("======================>AccountInfo.pagecount = "+AccountInfo.pagecount);
       super.onResume();
       MobclickAgent.onResume(this);
       MobileAgent.onResume(this);
       
    }
    public class msgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (HIPPO_SERVICE_REFRESHPUSHMESSAGE.equals(intent.getAction())) {
				//得到最新的推送条数，并刷新
				AsyncDownloadInfo sdif = new AsyncDownloadInfo(HomeActivity.this,
		                "",msgcountHandler);
				sdif.setShow(false);
				sdif.execute();
				pushMessageActivityRef = new SoftReference<Activity>(getLocalActivityManager().getActivity("gp"));
				if (null!=pushMessageActivityRef&&pushMessageActivityRef.get() instanceof PushMessageActivity) {
					((PushMessageActivity)pushMessageActivityRef.get()).msgRefreshPushMsg();
				}
				pushMessageActivityRef = null;
			}
			if (HIPPO_SERVICE_REFRESHINFO.equals(intent.getAction())) {
				pushMessageActivityRef = new SoftReference<Activity>(getLocalActivityManager().getActivity("gp"));
				if (null!=pushMessageActivityRef&&pushMessageActivityRef.get() instanceof PushMessageActivity) {
					((PushMessageActivity)pushMessageActivityRef.get()).msgRefreshInfo();
				}
				pushMessageActivityRef = null;
			}
			if (HIPPO_SERVICE_LOGOUT.equals(intent.getAction())) {
				pushMessageActivityRef = new SoftReference<Activity>(getLocalActivityManager().getActivity("gp"));
				if (null!=pushMessageActivityRef&&pushMessageActivityRef.get() instanceof PushMessageActivity) {
					((PushMessageActivity)pushMessageActivityRef.get()).msgLogoutInfo();
				}
				pushMessageActivityRef = null;
			}
			// A FRIENDS broadcast must carry a "type" extra, because it is dereferenced without a
			// null check. The "focusranking" type is ignored here.
			if (HIPPO_SERVICE_FRIENDS.equals(intent.getAction())&&!(intent.getStringExtra("type").equals("focusranking"))) {//一旦有粉丝关注，则刷新
				pushMessageActivityRef = new SoftReference<Activity>(getLocalActivityManager().getActivity("gp"));
				if (null!=pushMessageActivityRef&&pushMessageActivityRef.get() instanceof PushMessageActivity) {
					((PushMessageActivity)pushMessageActivityRef.get()).msgRefreshFriends();
				}
				pushMessageActivityRef = null;
			}
		}
    	
    }
    
    public void startTimingRefresh(){
    	runnable = new Runnable(){
    	    public void run() {
    	    	// The host must be a NewHostActivity, or this cast throws. The rank broadcast goes
    	    	// out only while its flag is "shouye", but the task reschedules itself either way.
    	    	String flag=((NewHostActivity)getParent()).flag;
    	    	if(flag.equals("shouye")){
    	    		//发通知刷新排名    	    	
    	    		Intent intent = new Intent(HIPPO_SERVICE_RANKREFRESH);
    	    		sendBroadcast(intent);
    	    	}
    	    	// 900000 ms is 15 minutes, the same value as autoRequestTime. The field is not
    	    	// read here, so changing it does not change this period.
    	    	handler.postDelayed(this, 900000L);
    	    }
    	};
    	handler.postDelayed(runnable, 900000L);
    }
    public void stopTimingRefresh(){
    	if(runnable !=null){
    		// This drops the pending post. A run already in progress can still re-post itself.
    		handler.removeCallbacks(runnable);
    		CJLog.print("排名自动刷新关闭");
    	}
    }
}
