/*
 * Reacts on the handler's thread to WdDataParser's codes: 1 shows the view's tcrs, -3 and -2 log
 * only when ChartSystem.debug is on, and any other code is ignored.
 */
package com.zalvodex.sumulate.chart;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class WdMessageHandler  extends Handler {
	final WdView wdView;
	WdMessageHandler(WdView wdView){
		this.wdView = wdView;
	}
	@Override
	public final void handleMessage(Message msg) {
		Bundle data = msg.getData();
		int index = data.getInt("index");
		switch (msg.what) {
		case -3:
			if(ChartSystem.debug)Logger.e("WdView","结果集为空！");
			break;
		case -2:
			if(ChartSystem.debug)Logger.e("WdView",""+data.getString("ErrorMsg"));
			break;
		case 1:
			// tcrs is read at handling time, so a reply parsed after the message was posted is
			// what gets shown.
			wdView.showWdData(wdView.tcrs);
			break;
		default:
			break;
		}
	}
}
