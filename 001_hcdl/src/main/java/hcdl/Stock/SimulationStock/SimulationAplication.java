/*
 * Keeps one process-wide reference to the application object, set in onCreate. On startup it
 * starts and verifies the chart library, installs a default handler that saves any uncaught
 * exception's stack trace to the file log and then kills the process, and stores a package context
 * in a static field. Activities add and remove themselves in a shared list so that exit can finish
 * them all. It also holds the last server response that other code sets.
 */
package hcdl.Stock.SimulationStock;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.zalvodex.sumulate.chart.ChartSystem;

import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.tools.FileLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.LinkedList;
import java.util.List;

public class SimulationAplication extends Application {
	
	private static final String TAG = "SimulationAplication";
	private List<Activity> activityList = new LinkedList<Activity>(); // 声明一个集合，在后面的代码中用来存储用户打开的Activity
	public static Context context; // 全局Context对象
	public static SimulationAplication m_instance = null; // 该类的对象
	public String sharedPrefName = "simulation"; // SharedPreferences文件名 
	public int sharedPrefMode = MODE_APPEND; // 作用于SharedPref文件
	
	// 响应结果
	private ARResponse response;
	
	public ARResponse getResponse() {
		return response;
	}
	
	public void setResponse(ARResponse response) {
		this.response = response;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		m_instance = this;
		
		//初始化图表系统
		ChartSystem mChartSystem = ChartSystem.getInstance(this);
		//验证
		mChartSystem.vertify(this,"YOUR_CHART_LICENSE_KEY");
		
		//默认的全局异常捕获
		new DefaultUnhandler().init();

		// 为context赋值
		initContext();
	}
	
	private void initContext() {
		try {
			// Built from the app's own package name; on NameNotFoundException the error is only
			// logged and the static context stays null, so readers of it must handle null.
			context = this.createPackageContext(this.getPackageName(),
					Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) { 
			Log.e(TAG, "创建上下文环境Context失败" + e.getMessage()); 
		}
	}
	
	/**
	 * 单例模式
	 */
	public static SimulationAplication getInstance() {
		// onCreate sets the instance Android created; one is made here only before that.
		if (m_instance == null) {
			m_instance = new SimulationAplication();
		}
		return m_instance;
	}
	
	/**
	* 添加一个Activity到Activity队列
	*/
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
	
	/**
	* 从Activity队列移除一个已销毁的Activity
	*/
	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}
	
	/**
	* 遍历所有Activity并finish
	*/
	public void exit(){
		// Finishing does not take entries out of the list; they stay until removeActivity is
		// called for each one.
		for(Activity activity:activityList){
			activity.finish();
		}
	}
	
	
	class DefaultUnhandler implements Thread.UncaughtExceptionHandler{ 
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			try {
				ex.printStackTrace();
				// The trace is printed once to standard error and then again into an in-memory
				// buffer, so FileLog receives it as one string.
				ByteArrayOutputStream bos=new ByteArrayOutputStream();
                ex.printStackTrace(new PrintStream(bos));
                FileLog.write("uncaughtException",bos.toString() );
			    // Killing the process's own pid ends the app here. If writing the log throws, the
			    // catch only prints that error and the process is not killed.
			    android.os.Process.killProcess(android.os.Process.myPid());	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		public void init(){
			// Replaces the default handler for every thread in the process; onCreate installs it
			// before initContext runs.
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}
	
}
