/*
 * Dispatches loader messages to the adapter on the looper it was given. Code 1 forwards arg1 and
 * the result set to onDataLoaded. Codes 100 and 101 notify the load-finished or next-page listener
 * when one is set, -2 and -3 are logged, and any other code is ignored.
 */
package com.zalvodex.sumulate.chart;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talvirex.utils.TCRS;

final class HqAdapterHandler extends Handler
{
	final HqAdapter adapter;

	/**
	 * The looper decides which thread handleMessage runs on.
	 */
	public HqAdapterHandler(HqAdapter ADApter, Looper looper)
	{
		super(looper);
		adapter = ADApter;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 1:
			adapter.onDataLoaded(msg.arg1, (TCRS) msg.obj);
			return;
		case 100:
			if (adapter.loadFinishedListener != null)
			{
				adapter.loadFinishedListener.onLoadFinished();
			}
			break;

		case 101:
			if (adapter.nextPageFinishedListener != null)
			{
				adapter.nextPageFinishedListener.onLoadFinished();
			}
			break;

		case -2:
			Logger.e(adapter.logTag, "" + msg.obj);
			return;
		case -3:
			Logger.e(adapter.logTag, "结果集为空！");
			return;
		}
	}
}
