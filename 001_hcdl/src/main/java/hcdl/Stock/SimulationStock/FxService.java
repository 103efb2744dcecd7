/*
 * Keeps a draggable floating button over other apps through WindowManager. A tap on the button
 * toggles a WebView panel that shows help text for the current AccountInfo.pagecount, fetched
 * through NoticeManager.getHelpContent. A runnable posted every second re-fetches the help when
 * pagecount changes while the panel is visible. It also stops the service, setting
 * AccountInfo.helpIsBack to "true", once the app's process is no longer foreground. onDestroy
 * cancels the runnable and removes the floating view.
 */
package hcdl.Stock.SimulationStock;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import hcdl.Stock.SimulationStock.buz.NoticeManager;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.model.AccountInfo;
import hcdl.Stock.SimulationStock.tools.AsyncDownloadInfo;
import hcdl.Stock.SimulationStock.tools.DownloadHandler;
import hcdl.Stock.SimulationStock.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class FxService extends Service {
	private static final String TAG = "FxService";
	public static final String HIPPO_SERVICE_STARTHELP="hcdl.stock.starthelp";
	WindowManager mWindowManager;
	WindowManager.LayoutParams wmParams;
	RelativeLayout mFloatLayout;
	ImageView mFloatView;
    RelativeLayout helpscroll;
	WebView helpinfo;
	/**
	 * Touch-down position and event time, kept so the ACTION_UP handler can decide whether the
	 * gesture was a tap.
	 */
	private int mLastMotionX;
	private int mLastMotionY;
	private int lastDownTime;
	/**
	 * The pagecount at the time of the last help request; each tick compares it with
	 * AccountInfo.pagecount.
	 */
	private String oldpage;
	private RelativeLayout lodinglayout;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the timer starts, so no re-fetch happens until the page actually changes.
		oldpage=AccountInfo.pagecount;
		createFloatView();
		// isRuning needs activityManager and packageName, so both are set before the first tick is
		// scheduled.
		activityManager=(ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		packageName = getPackageName();
		CJLog.e("启动自动检测线程");
		startTimingRefresh();
	}
	
	private boolean isclick = false;
	public Handler handler = new Handler();
	/**
	 * Delay between ticks in milliseconds.
	 */
	public int autoRequestTime = 1000;
	public Runnable runnable = null;
	private ActivityManager activityManager = null;
	private String packageName;
	// 将想要执行的任务通过runnable抽象出来
	public void startTimingRefresh() {
		runnable = new Runnable() {
			@Override
			public void run() {
				// Re-fetches only while the panel is visible. doInBackground of contentHandler
				// copies pagecount into oldpage, so one page change triggers one request.
				if(!oldpage.equals(AccountInfo.pagecount)){
					if(helpscroll!=null&&helpscroll.getVisibility()==View.VISIBLE){
						helpinfo.loadData(fmtString(""), "text/html", "utf-8");
						helpscroll.setVisibility(View.VISIBLE);
						lodinglayout.setVisibility(View.VISIBLE);
						getHelpContent();
					}
				}
				// When the app is not in the foreground the service stops itself. The repost below
				// is then cleared by stopTimingRefresh in onDestroy.
				if (!isRuning()) {
					CJLog.e(TAG,"=========>"+"后台运行");
					AccountInfo.helpIsBack="true";
					stopSelf();
				}
				// Each run reposts itself, which makes a one-second loop.
				handler.postDelayed(runnable, autoRequestTime);
			}
		};
		// 通过handler让runnable每秒执行一次
		handler.postDelayed(runnable, autoRequestTime);
	}

	// 取消自动检测
	public void stopTimingRefresh() {
		if (runnable != null) {
			handler.removeCallbacks(runnable);
			CJLog.e("自动检测关闭");
		}
	}
	
	/**
	 * Returns true only if a process named after this package reports IMPORTANCE_FOREGROUND; a
	 * null process list counts as not running.
	 */
	private boolean isRuning() {
        boolean isRunning = false;
        List<ActivityManager.RunningAppProcessInfo> appprocessList = activityManager.getRunningAppProcesses();
        if (appprocessList != null) {
        	for (RunningAppProcessInfo appProcess : appprocessList) {
        		if (appProcess.processName.equals(packageName)) {
        			if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
        				isRunning = true;
        				break;
        			}
        		}
        	}
        }
        return isRunning;
    }

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only used in started form.
		return null;
	}

	private void createFloatView() {
		wmParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) getApplication().getSystemService(
				getApplication().WINDOW_SERVICE);

		// TYPE_PHONE lets the view sit over other apps, and FLAG_NOT_FOCUSABLE leaves key input
		// with the windows underneath.
		wmParams.type = LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;

		// With a top-left gravity, x and y are offsets from that corner, so the button starts at
		// (0, 110).
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.x = 0;
		wmParams.y = 110;
      
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		mFloatLayout = (RelativeLayout) LayoutInflater.from(getApplication())
				.inflate(R.layout.float_layout, null);

		mWindowManager.addView(mFloatLayout, wmParams);
		
		CJLog.e(TAG, "mFloatLayout-->left" + mFloatLayout.getLeft());
		CJLog.e(TAG, "mFloatLayout-->right" + mFloatLayout.getRight());
		CJLog.e(TAG, "mFloatLayout-->top" + mFloatLayout.getTop());
		CJLog.e(TAG, "mFloatLayout-->bottom" + mFloatLayout.getBottom());

		mFloatView = (ImageView) mFloatLayout.findViewById(R.id.float_id);
		
		helpscroll =(RelativeLayout) mFloatLayout.findViewById(R.id.helpscroll);
		// The help panel starts hidden; the first tap opens it.
		helpscroll.setVisibility(View.GONE);
		helpinfo =(WebView) mFloatLayout.findViewById(R.id.helpinfo);
		
		// Returning true keeps links inside the help page from being followed in the WebView.
		helpinfo.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
		});
		lodinglayout = (RelativeLayout) mFloatLayout.findViewById(R.id.lodinglayout);
		
		// Measuring with UNSPECIFIED specs makes getMeasuredWidth and getMeasuredHeight available
		// for centring the button during a drag.
		mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		CJLog.e(TAG, "Width/2--->" + mFloatView.getMeasuredWidth() / 2);
		CJLog.e(TAG, "Height/2--->" + mFloatView.getMeasuredHeight() / 2);

        mFloatView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
            // Every event returns true, so the button consumes the whole gesture.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:				
            	mLastMotionX = (int) event.getX();
				mLastMotionY = (int) event.getY();	
				lastDownTime = (int) event.getEventTime();
				
				CJLog.e("onTouch","====>mLastMotionX: "+mLastMotionX);
				CJLog.e("onTouch","====>mLastMotionY: "+mLastMotionY);
				CJLog.e("onTouch","====>lastDownTime: "+lastDownTime);
				break;
			case MotionEvent.ACTION_UP:
				int xx = (int) event.getX();
				int yy = (int) event.getY();	
				int eventTime = (int) event.getEventTime();
				
				CJLog.e("onTouch","====>xx: "+xx);
				CJLog.e("onTouch","====>yy: "+yy);
				CJLog.e("onTouch","====>eventTime: "+eventTime);
				
				// A tap uses a 200 ms limit. For example, down at (10,10) at t=1000 and up at
				// (30,40) at t=1150 gives offsets 20 and 30 (both within 50) and 150 ms, so it
				// counts as a click.
				if (!isclick) {
				  isclick = isClickPressed(mLastMotionX, mLastMotionY, xx, yy, lastDownTime, eventTime, 200);
				}
				CJLog.e("onTouch","====>isclick: "+isclick);
				
				if (isclick) {
					// Opening the panel blanks it, shows the loading layout and fetches help;
					// closing it blanks it and hides both layouts.
					if (helpscroll.getVisibility()==View.GONE) {
						helpinfo.loadData(fmtString(""), "text/html", "utf-8");
						helpscroll.setVisibility(View.VISIBLE);
						lodinglayout.setVisibility(View.VISIBLE);
						getHelpContent();
					}else {
						helpinfo.loadData(fmtString(""), "text/html", "utf-8");
						lodinglayout.setVisibility(View.GONE);
						helpscroll.setVisibility(View.GONE);
					}
					// Reset so the next gesture is judged afresh.
					isclick = false;
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				isclick = false;
				break;

			case MotionEvent.ACTION_MOVE:
				// Subtracts half the measured size so the icon's centre follows the raw screen
				// touch point; y is shifted by a further 25.
				wmParams.x = (int) event.getRawX()
						- mFloatView.getMeasuredWidth() / 2;
				CJLog.e(TAG, "RawX" + event.getRawX());
				CJLog.e(TAG, "X" + event.getX());

				wmParams.y = (int) event.getRawY()
						- mFloatView.getMeasuredHeight() / 2 - 25;
				CJLog.e(TAG, "RawY" + event.getRawY());
				CJLog.e(TAG, "Y" + event.getY());

				// 刷新布局
				mWindowManager.updateViewLayout(mFloatLayout, wmParams);
				break;

			}
			return true;
		}
        });
	}
    
	/**
	 * A click needs both axis offsets to be 50 or less and the press to last no longer than
	 * longPressTime.
	 */
	private boolean isClickPressed(float lastX, float lastY, float thisX,
			float thisY, long lastDownTime, long thisEventTime,
			long longPressTime) {
		float offsetX = Math.abs(thisX - lastX);
		float offsetY = Math.abs(thisY - lastY);
		long intervalTime = thisEventTime - lastDownTime;
		if (offsetX <= 50 && offsetY <= 50 && intervalTime <= longPressTime) {
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopTimingRefresh();
		if (mFloatLayout != null) {
			// The view is removed only if createFloatView added it.
			mWindowManager.removeView(mFloatLayout);
		}
	}
	
	/**
	 * URL-encodes the text as UTF-8; if encoding throws, the result stays empty.
	 */
	private String fmtString(String str) {
		String notice = "";
		try {
			notice = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return notice;
	}
	
	private void getHelpContent() {
		AsyncDownloadInfo sdif = new AsyncDownloadInfo(FxService.this, "正在加载，请稍后...",contentHandler);
		sdif.setShow(false);
		sdif.execute();
	}
	
private DownloadHandler<ARResponse> contentHandler = new DownloadHandler<ARResponse>() {
		
		@Override
		public void handlerResult(ARResponse result) {
			if (result.getErroNo() == 0) {
				if(result.next()){
					String help_content=result.getValue("help_content");
					// The help text is passed through ToDBC and stringFilter before the WebView
					// loads it, with an empty base URL.
					help_content = StringUtil.ToDBC(help_content);
					String connew = StringUtil.stringFilter(help_content);
					helpinfo.loadDataWithBaseURL("", connew, "text/html", "UTF-8","");
				}
			}
			// The loading layout is hidden whether the request succeeded or not.
			lodinglayout.setVisibility(View.GONE);
		}
		
		@Override
		public ARResponse doInBackground(String... arg0) {
			// oldpage is updated when the request is built, so the timer sees no change until
			// pagecount moves again.
			oldpage=AccountInfo.pagecount;
			ARResponse result = new ARResponse();
			ARRequest arRequest = new ARRequest();
			arRequest.setParam("page", AccountInfo.pagecount);
			result = NoticeManager.getHelpContent(FxService.this, arRequest);
			return result;
		}
	};
	
	}
