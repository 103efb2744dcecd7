/*
 * Builds the widget's view and ties its controls to CJWidgetSerivce: refresh, left arrow and right
 * arrow each start the service with one of the action strings below, and the user control opens
 * LoginActivity. onReceive passes every broadcast to the base class first and then always starts
 * the service with the refresh action. As a result, any broadcast, including an update, also
 * reloads the stock data. The service compares these same constants to choose what to do.
 */
package hcdl.Stock.SimulationStock.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import hcdl.Stock.SimulationStock.LoginActivity;
import hcdl.Stock.SimulationStock.R;
import hcdl.Stock.SimulationStock.log.CJLog;

public class CJWidgetProvider extends AppWidgetProvider {
	/**
	 * Action names read back by CJWidgetSerivce.onStart; itemString is never bound here, only by
	 * the service on each list row.
	 */
	public static final String refString = "hcdl.Stock.SimulationStock.appwidget.ref";
	public static final String leftString = "hcdl.Stock.SimulationStock.appwidget.left";
	public static final String rightString = "hcdl.Stock.SimulationStock.appwidget.right";
	public static final String itemString = "hcdl.Stock.SimulationStock.appwidget.item";
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		CJLog.e("ccqx", "onDeleted");
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		CJLog.e("ccqx", "onDisabled");
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		CJLog.e("ccqx", "onEnabled");
		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		CJLog.e("ccqx", "onReceive");
		// The base class dispatches to onUpdate, onEnabled and the other callbacks; after that, a
		// refresh is started whatever the broadcast's action was.
		super.onReceive(context, intent);
		Intent in = new Intent(context, CJWidgetSerivce.class);
		in.setAction(refString);
		context.startService(in);
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		CJLog.e("ccqx", "onUpdate");
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.cjwidgetlayout);
		
		// All three service PendingIntents use request code 0 but differ in action, and action is
		// part of intent equality, so they stay separate and each button fires its own action.
		Intent intent = new Intent(context, CJWidgetSerivce.class);  
        intent.setAction(refString);  
        PendingIntent pendingIntent  = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);  
        remoteViews.setOnClickPendingIntent(R.id.refresh, pendingIntent); 
        
        intent = new Intent(context, CJWidgetSerivce.class);  
        intent.setAction(leftString);  
        pendingIntent  = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);  
        remoteViews.setOnClickPendingIntent(R.id.left_arrow, pendingIntent); 
        
        intent = new Intent(context, CJWidgetSerivce.class);  
        intent.setAction(rightString);  
        pendingIntent  = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);  
        remoteViews.setOnClickPendingIntent(R.id.right_arrow, pendingIntent); 
       
        Intent intent2  = new Intent(context, LoginActivity.class);   
        // The user control opens LoginActivity rather than the service.
        pendingIntent = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_IMMUTABLE);  
        remoteViews.setOnClickPendingIntent(R.id.user, pendingIntent);  
        
        // Tell the widget manager
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
	}

	

}
