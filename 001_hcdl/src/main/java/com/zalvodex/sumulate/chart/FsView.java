/*
 * A chart view that requests data for its current code through a pooled network service and passes
 * the reply to FsBodyParser. Gestures go to an FsGestureListener tied to this view. sendFsRequest
 * reads code, date and addUp when it builds the query, so set them before calling loadFsData.
 */
package com.zalvodex.sumulate.chart;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;

import com.talvirex.chart.FSChart;
import com.talvirex.chart.Utils;
import com.talvirex.net.face.NET_AsyncTask;
import com.talvirex.utils.TCRS;

public class FsView extends FSChart {

	protected boolean addUp = false;

	protected String logTag = "FSView";

	public static final int FSDATA_FREG = 2;

	public static final int m_maxCJL = 999999999;

	/**
	 * Default code and name, used until setCode and setName are called.
	 */
	String code = "000009";

	String stockName = "中国宝安";

	/**
	 * Sent as the date parameter, and only for market codes.
	 */
	public String date = "0";

	Handler handler = new FsViewHandler(this);

	private Context context;

	public FsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initGestureDetector();
	}

	public FsView(Context context) {
		super(context);
		this.context = context;
		initGestureDetector();
	}

	public void setName(String name) {
		this.stockName = name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	TCRS[] tcrsArray;

	/**
	 * Propagates the RuntimeException from createCommServ when the key has not been verified.
	 * Market codes request sub-function 1 with date, frequency and maximum volume. Other codes
	 * request sub-function 10 by pattern with offset 0 and count 10, and the stored code is
	 * upper-cased as a side effect. addup=1 is appended in either branch.
	 */
	final void sendFsRequest(boolean shouldShowProgressDlg) {
		FsBodyParser parser = new FsBodyParser(this, (byte) 0);
		NET_AsyncTask task = NET_AsyncTask.getNET_AsyncTask(this.context,
				ChartSystem.getInstance(this.context).createCommServ());
		task.setShowProgressDialog(shouldShowProgressDlg);

		StringBuffer sb = new StringBuffer();
		if (Utils.isMaketCode(code))// 大盘
		{
			sb.append("tc_mfuncno=31000&");
			sb.append("tc_sfuncno=1&");
			sb.append("code=" + code + "&");
			sb.append("time=0&");
			sb.append("date=" + date + "&");
			sb.append("freq=" + FSDATA_FREG);
			sb.append("&maxvol=" + m_maxCJL);
		} else {
			sb.append("TC_MFUNCNO=31000&");
			code = code.toUpperCase();
			sb.append("TC_SFUNCNO=10&");
			sb.append("pattern=" + code + "&");
			sb.append("type=1&");
			sb.append("offset=0&");
			sb.append("count=10");
		}
		if (addUp) {
			sb.append("&addup=1");
		}
		task.sendRequest(1, sb.toString(), parser);
	}

	public void loadFsData(boolean b) {
		sendFsRequest(b);
	}

	private void initGestureDetector() {
		this.setGestureDetector(new GestureDetector(context, new FsGestureListener(FsView.this, (byte) 0)));
	}
}
