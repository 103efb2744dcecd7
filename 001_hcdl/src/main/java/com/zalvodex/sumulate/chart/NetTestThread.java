/*
 * Starts itself from its constructor, so creating an instance launches the work. It checks the key
 * for the given address and stores the result on the ChartSystem. Only when the key is valid does
 * it run a speed test, whose callback switches the active server.
 */
package com.zalvodex.sumulate.chart;

import android.content.Context;

class NetTestThread extends Thread {
	
	final ChartSystem system;
	
	Context context;

	String address;

	public NetTestThread(ChartSystem system, Context context, String address)
	{
		this.system = system;
		this.context = context;
		this.address = address;
		this.start();
	}

	@Override
	public void run()
	{
		Logger.d(ChartSystem.TAG, "==> 离上次onPause大于1分钟");
		Logger.d(ChartSystem.TAG, "==> 上次记录的时间为0，说明这是首次启动,需要做前台测速");
		system.keyVerified = ChartSystem.isKeyValid(address);
		System.out.println("vertify:" + system.keyVerified);
		if (system.keyVerified)
		{
			NetTest test = new NetTest(ChartSystem.serverAddrs, ChartSystem.serverPorts, ChartSystem.serverNames, new NetTestCallback(this));
			test.stratrTest();
		}
	}

}
