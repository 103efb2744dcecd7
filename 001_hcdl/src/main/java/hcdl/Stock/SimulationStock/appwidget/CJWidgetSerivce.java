/*
 * Runs the widget's actions on the main thread and keeps its data. Refresh waits 500 ms, then
 * SettingTask shows a spinner and sets up the connection. It then starts MyTask, which fetches the
 * user's whole stock list into list and redraws the page label, three rows and the update time.
 * Left and right move the static page, clamp it in updatePage, and redraw from the list already
 * held. A row tap stores that row's code and name, sets up the connection in ConnTask, and opens
 * TransactionsHostActivity. Each redraw builds a fresh RemoteViews and pushes it to every instance
 * of CJWidgetProvider.
 */
package hcdl.Stock.SimulationStock.appwidget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.SimulationAplication;
import hcdl.Stock.SimulationStock.TransactionsHostActivity;
import hcdl.Stock.SimulationStock.buz.MyStockManager;
import hcdl.Stock.SimulationStock.conn.ARCorrespond;
import hcdl.Stock.SimulationStock.conn.ARRequest;
import hcdl.Stock.SimulationStock.conn.ARResponse;
import hcdl.Stock.SimulationStock.log.CJLog;
import hcdl.Stock.SimulationStock.tools.HttpTool;
import hcdl.Stock.SimulationStock.util.ConfigData;
import hcdl.Stock.SimulationStock.util.DateUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CJWidgetSerivce extends Service {
	/**
	 * Rows per page; it must match the three row slots that updateView fills.
	 */
	static final int pageNum = 3;
	/**
	 * page is 1-based and static, like count, so the current page is shared by all instances of
	 * the service in the process.
	 */
	static int page = 1;
	/**
	 * Total pages, recomputed by setCount after each fetch; starting at 1 keeps updatePage's clamp
	 * valid before any fetch.
	 */
	static int count = 1;
	/**
	 * Filled by MyTask and read by updateView; while it is null, updateView leaves every row as
	 * laid out.
	 */
	List<AppWidgetListInfo> list;
	/**
	 * One decimal for volume in 万, two for the rise percentage.
	 */
	private DecimalFormat df2 = new DecimalFormat("0.0");
	private DecimalFormat df = new DecimalFormat("0.00");
	private SharedPreferences sharedPreferences;
	/**
	 * Set from a row-tap intent in onStart and read later in ConnTask.onPostExecute, after the
	 * background step ends.
	 */
	String code;
	String name;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		CJLog.e("ccqx", "CJWidgetSerivce" + android.os.Process.myPid());
		// Actions other than the four known ones, and a null intent, do nothing.
		if(intent != null){
			if (CJWidgetProvider.refString.equals(intent.getAction())) {
				CJLog.e("ccqx", "refString");
				
				if (HttpTool.isNetEnable()) {
					// onStart runs on the main thread, so this Handler posts to the main looper
					// and SettingTask is created and executed there.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							SettingTask sdif = new SettingTask();
							sdif.execute("");
						}
					}, 500);
				} else {
					Toast.makeText(this, "网络连接异常，请设置网络！", Toast.LENGTH_SHORT)
							.show();
				}
				
			} else if (CJWidgetProvider.leftString.equals(intent.getAction())) {
				// page may drop to 0 here; updatePage clamps it back to 1, so left on page 1 stays
				// on page 1.
				page--;
				RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.cjwidgetlayout);
				remoteViews = updatePage(remoteViews);
				remoteViews = updateView(remoteViews);
				
				CJLog.e("ccqx", "leftString");
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
				// A ComponentName update reaches every placed instance of this widget.
				ComponentName componentName = new ComponentName(this, CJWidgetProvider.class);
				appWidgetManager.updateAppWidget(componentName, remoteViews);
			} else if (CJWidgetProvider.rightString.equals(intent.getAction())) {
				page++;
				RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.cjwidgetlayout);
				remoteViews = updatePage(remoteViews);
				remoteViews = updateView(remoteViews);
				
				CJLog.e("ccqx", "rightString");
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
				ComponentName componentName = new ComponentName(this, CJWidgetProvider.class);
				appWidgetManager.updateAppWidget(componentName, remoteViews);
			} else if (CJWidgetProvider.itemString.equals(intent.getAction())) {
				CJLog.e("ccqx", "itemString");
				
				code = intent.getStringExtra("code");
				name = intent.getStringExtra("name");
				ConnTask sdif = new ConnTask();
				sdif.execute("");
			}
			
		}
		
	}
	
	/**
	 * doInBackground always returns true, so onPostExecute always opens the trade screen for the
	 * stored code and name.
	 */
	class ConnTask extends AsyncTask<String, String, Boolean> {
		@Override
		protected Boolean doInBackground(String... par) {
			boolean isreconnct = true;
	        ConfigData.TASKPAR = par[0];
	        ARCorrespond.iniConnection();
	        return isreconnct;
		}
		
		@Override
        protected void onPostExecute(Boolean result) {
			if (result) {
				Intent intent = new Intent(CJWidgetSerivce.this, TransactionsHostActivity.class);
				// NEW_TASK is needed to start an activity from a Service context; CLEAR_TOP reuses
				// an existing TransactionsHostActivity and drops the activities above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("code", code);
				intent.putExtra("name", name);
				startActivity(intent);
			}
		}
		
	}
	
	/**
	 * Asks for up to 1000 rows on page 1 in one request, so paging happens only inside the widget.
	 * It returns the response's error number as text, and "0" is taken as success.
	 */
	class MyTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... par) {
			ARRequest request = new ARRequest();
			String flag = "0";
			SimulationAplication myapp = (SimulationAplication) getApplication();
			sharedPreferences = CJWidgetSerivce.this
			.getSharedPreferences(myapp.sharedPrefName,
					myapp.sharedPrefMode);
			// With no saved login the userid is the empty string, and the request is still sent.
			String userid  = sharedPreferences.getString("userid", "");
			CJLog.e("ccqx",userid+"::::");
			request.setParam("userid", userid);
			request.setParam("count", 1000);
			request.setParam("page", 1);
			request.setParam("sequence", flag);
			ARResponse responseList = MyStockManager.listMyStock(CJWidgetSerivce.this, request);
			CJLog.e("ccqx", "responseList" + responseList);
			list = new ArrayList<AppWidgetListInfo>();
			while (responseList.next()) {
				AppWidgetListInfo info = new AppWidgetListInfo();
				info.code = responseList.getValue("stock_code");
				info.name = responseList.getValue("stock_name");
				String totalhand = responseList.getValue("totalhand");
				String all = "0";
				// Volume is shown in units of 万: for example "123456" / 10000 = 12.3456, shown as
				// "12.3万". Null, empty, "null" or "0" shows "0".
				if (totalhand != null && !totalhand.equals("") && !totalhand.equals("null") && !totalhand.equals("0")) {
					Double alld = (Double.valueOf(totalhand))/10000;
			        all = df2.format(alld) + "万";
				}
				info.chengjiao = all;
				String rise_extent = "";
				// An empty rise shows as "%" alone; "-1.5" becomes "-1.50%", and its leading "-"
				// later selects the green colours.
				if(!responseList.getValue("rise_extent").equals("")){
				rise_extent = df.format(Double.valueOf(responseList.getValue("rise_extent")));
				}
				info.baifen=rise_extent+"%";
				// A newest value of "-1" shows the 停牌 label instead of a price.
				if(responseList.getValue("newest").equals("-1")){
					info.price="停牌";
				}else{
					info.price=responseList.getValue("newest");
				}
				list.add(info);
			}
			return ""+responseList.getErroNo();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
        protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// setCount runs on success and failure alike, so count follows whatever list now
			// holds.
			setCount();
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(CJWidgetSerivce.this);
			ComponentName componentName = new ComponentName(CJWidgetSerivce.this,
					CJWidgetProvider.class);
			RemoteViews remoteViews = new RemoteViews(getPackageName(),
					R.layout.cjwidgetlayout);
				// updatePage must run before updateView, because updateView reads the page it has
				// just clamped. On failure only the toast is shown, and the bare layout is still
				// pushed.
				if (result.equals("0")) {
					remoteViews = updatePage(remoteViews);
					remoteViews = updateView(remoteViews);
					remoteViews = updateTime(remoteViews);
			} else {
				Toast.makeText(CJWidgetSerivce.this, "更新功能号调用失败",
						Toast.LENGTH_SHORT).show();
			}
			appWidgetManager.updateAppWidget(componentName, remoteViews);
			
		}

	}
	
	class SettingTask extends AsyncTask<String, String, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			RemoteViews rv = new RemoteViews(getPackageName(),
					R.layout.cjwidgetlayout);
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(CJWidgetSerivce.this);
			ComponentName componentName = new ComponentName(CJWidgetSerivce.this,
					CJWidgetProvider.class);
			rv.setViewVisibility(R.id.probar, View.VISIBLE);
			rv.setViewVisibility(R.id.refresh, View.INVISIBLE);

			appWidgetManager.updateAppWidget(componentName, rv);
		}

		@Override
		protected Boolean doInBackground(String... par) {
			boolean isreconnct = true;
			ConfigData.TASKPAR = par[0];
			ARCorrespond.iniConnection();
			// Always true after iniConnection, so onPostExecute always goes on to MyTask.
			return isreconnct;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// MyTask only starts here; the spinner is hidden just below, before its fetch
				// ends.
				MyTask task = new MyTask();
				task.execute("");
			} else {
				Toast.makeText(CJWidgetSerivce.this, "连接异常！", Toast.LENGTH_SHORT).show();
			}
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(CJWidgetSerivce.this);
			ComponentName componentName = new ComponentName(CJWidgetSerivce.this,
					CJWidgetProvider.class);
			RemoteViews remoteViews = new RemoteViews(getPackageName(),
					R.layout.cjwidgetlayout);

			remoteViews.setViewVisibility(R.id.probar, View.INVISIBLE);
			remoteViews.setViewVisibility(R.id.refresh, View.VISIBLE);

			appWidgetManager.updateAppWidget(componentName, remoteViews);
		}

	}
	
	/**
	 * Keeps page within 1..count, checking the upper bound first: page 5 with count 3 becomes 3,
	 * and page 0 becomes 1. The label then reads, for example, "2 / 3".
	 */
	public RemoteViews updatePage(RemoteViews remoteViews) {
		if (page > count) {
			page = count;
		}
		if (page <= 0) {
			page = 1;
		}
		remoteViews.setTextViewText(R.id.page, page + " / " + count);
		return remoteViews;
	}
	
	/**
	 * Slot k (0 to 2) shows list index (page - 1) * pageNum + k, so page 2 shows indices 3, 4 and
	 * 5. With 4 items, slots 2 and 3 get a blank AppWidgetListInfo, whose null texts blank the
	 * row. Request codes 1, 2 and 3 keep one PendingIntent per slot, since extras are not part of
	 * intent equality; FLAG_UPDATE_CURRENT puts in the new code and name.
	 */
	public RemoteViews updateView(RemoteViews remoteViews) {
		if (list != null) {
			AppWidgetListInfo info;
			if ((page - 1) * pageNum < list.size()) {
				info = list.get((page - 1) * pageNum);
				Intent itemIntent = new Intent(CJWidgetProvider.itemString, null, this, CJWidgetSerivce.class); 
				itemIntent.putExtra("code", info.code);
				itemIntent.putExtra("name", info.name);
                PendingIntent pendingIntent  = PendingIntent.getService(this, 1, itemIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);  
                remoteViews.setOnClickPendingIntent(R.id.list1, pendingIntent); 
			} else {
				// Past the end of the list: a blank info and a click target wrapping an empty
				// Intent.
				info = new AppWidgetListInfo();
				remoteViews.setOnClickPendingIntent(R.id.list1, PendingIntent.getService(this, 1, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			}

			remoteViews.setTextViewText(R.id.list_name1, info.name);
			remoteViews.setTextViewText(R.id.list_code1, info.code);
			remoteViews.setTextViewText(R.id.list_chengjiao1, info.chengjiao);
			remoteViews.setTextViewText(R.id.list_baifen1, info.baifen);
			remoteViews.setTextViewText(
					R.id.list_price1, info.price);
			// Green when the rise starts with "-", red for any other non-null rise; a blank slot's
			// null rise keeps the layout's colour.
			if (info.baifen != null && info.baifen.length() > 0 && info.baifen.substring(0, 1).equals("-")) {
				remoteViews.setTextColor(R.id.list_chengjiao1, Color.rgb(99,
						200, 80));
				remoteViews.setTextColor(R.id.list_baifen1, Color.rgb(99, 200,
						80));
				remoteViews.setTextColor(R.id.list_price1, Color.rgb(99, 200,
						80));
			} else if (info.baifen != null){
				remoteViews.setTextColor(R.id.list_chengjiao1, Color.rgb(226,
						90, 103));
				remoteViews.setTextColor(R.id.list_baifen1, Color.rgb(226, 90,
						103));
				remoteViews.setTextColor(R.id.list_price1, Color.rgb(226, 90,
						103));
			}

			// Second slot, offset +1 and request code 2; the same rules as the first slot.
			if ((page - 1) * pageNum + 1 < list.size()) {
				info = list.get((page - 1) * pageNum + 1);
				Intent itemIntent = new Intent(CJWidgetProvider.itemString, null, this, CJWidgetSerivce.class); 
				itemIntent.putExtra("code", info.code);
				itemIntent.putExtra("name", info.name);
                PendingIntent pendingIntent  = PendingIntent.getService(this, 2, itemIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);  
                remoteViews.setOnClickPendingIntent(R.id.list2, pendingIntent); 
			} else {
				info = new AppWidgetListInfo();
				remoteViews.setOnClickPendingIntent(R.id.list2, PendingIntent.getService(this, 2, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			}
			remoteViews.setTextViewText(R.id.list_name2, info.name);
			remoteViews.setTextViewText(R.id.list_code2, info.code);
			remoteViews.setTextViewText(R.id.list_chengjiao2, info.chengjiao);
			remoteViews.setTextViewText(R.id.list_baifen2, info.baifen);
			remoteViews.setTextViewText(
					R.id.list_price2, info.price);
			if (info.baifen != null && info.baifen.length() > 0  && info.baifen.substring(0, 1).equals("-")) {
				remoteViews.setTextColor(R.id.list_chengjiao2, Color.rgb(99,
						200, 80));
				remoteViews.setTextColor(R.id.list_baifen2, Color.rgb(99, 200,
						80));
				remoteViews.setTextColor(R.id.list_price2, Color.rgb(99, 200,
						80));
			} else if (info.baifen != null){
				remoteViews.setTextColor(R.id.list_chengjiao2, Color.rgb(226,
						90, 103));
				remoteViews.setTextColor(R.id.list_baifen2, Color.rgb(226, 90,
						103));
				remoteViews.setTextColor(R.id.list_price2, Color.rgb(226, 90,
						103));
			}

			// Third slot, offset +2 and request code 3.
			if ((page - 1) * pageNum + 2 < list.size()) {
				info = list.get((page - 1) * pageNum + 2);
				Intent itemIntent = new Intent(CJWidgetProvider.itemString, null, this, CJWidgetSerivce.class); 
				itemIntent.putExtra("code", info.code);
				itemIntent.putExtra("name", info.name);
                PendingIntent pendingIntent  = PendingIntent.getService(this, 3, itemIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);  
                remoteViews.setOnClickPendingIntent(R.id.list3, pendingIntent); 
			} else {
				info = new AppWidgetListInfo();
				remoteViews.setOnClickPendingIntent(R.id.list3, PendingIntent.getService(this, 3, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			}
			remoteViews.setTextViewText(R.id.list_name3, info.name);
			remoteViews.setTextViewText(R.id.list_code3, info.code);
			remoteViews.setTextViewText(R.id.list_chengjiao3, info.chengjiao);
			remoteViews.setTextViewText(R.id.list_baifen3, info.baifen);
			remoteViews.setTextViewText(
					R.id.list_price3, info.price);
			if (info.baifen != null && info.baifen.length() > 0  && info.baifen.substring(0, 1).equals("-")) {
				remoteViews.setTextColor(R.id.list_chengjiao3, Color.rgb(99,
						200, 80));
				remoteViews.setTextColor(R.id.list_baifen3, Color.rgb(99, 200,
						80));
				remoteViews.setTextColor(R.id.list_price3, Color.rgb(99, 200,
						80));
			} else  if (info.baifen != null){
				remoteViews.setTextColor(R.id.list_chengjiao3, Color.rgb(226,
						90, 103));
				remoteViews.setTextColor(R.id.list_baifen3, Color.rgb(226, 90,
						103));
				remoteViews.setTextColor(R.id.list_price3, Color.rgb(226, 90,
						103));
			}
		}
		return remoteViews;
	}
	
	/**
	 * Called only after a successful fetch, so the time shows the last good refresh.
	 */
	public RemoteViews updateTime(RemoteViews remoteViews) {
		remoteViews.setTextViewText(R.id.date, "更新时间：" + DateUtil.getCurrentTime("MM-dd HH:mm"));
		return remoteViews;
	}
	
	/**
	 * Ceiling division: 7 items gives 6 / 3 + 1 = 3 pages and 6 items gives 2; 0 items gives -1 /
	 * 3 + 1 = 1, because Java's integer division truncates toward zero.
	 */
	public void setCount() {
		if (list != null) {
			// An empty list still counts as one page
			count = (list.size() - 1) / pageNum + 1;
		}
	}

	/**
	 * Display-ready strings for one row; a new instance has all fields null and stands for an
	 * empty slot.
	 */
	class AppWidgetListInfo {
		String code;
		String name;
		String chengjiao;
		String baifen;
		String price;
	}
}
