/*
 * Receives the server speed-test result started by NetTestThread and makes the reported server the
 * active one. It writes address, port and name into ChartSystem's static fields and saves the same
 * three values in the login preferences.
 */
package com.zalvodex.sumulate.chart;

import android.content.SharedPreferences;

final class NetTestCallback implements NetTest.NetTestNotifier {
	final NetTestThread netTestThread;

	NetTestCallback(NetTestThread nettestthread)
	{
		netTestThread = nettestthread;
	}

	@Override
	public final void onNetNotifier(String ip, String port, String serverName, long spendTime, double loadFactor)
	{
		Logger.d(ChartSystem.TAG, "==> " + serverName + " " + ip + ":" + port + " time:" + spendTime + " loadFactor:" + loadFactor);
		ChartSystem.activeServerAddrs[0] = ip;
		// A non-numeric port throws here after the address is already set, so the name and the
		// preferences are left unchanged.
		ChartSystem.serverPort = Integer.parseInt(port);
		ChartSystem.serverName = serverName;
		SharedPreferences.Editor editor = ChartSystem.getLoginPrefs(netTestThread.context).edit();
		editor.putString("servletAddr", ChartSystem.activeServerAddrs[0]);
		editor.putString("servletPort", port);
		editor.putString("servletName", ChartSystem.serverName);
		editor.commit();
	}

	@Override
	public final void onNetOuttime(long spendTime)
	{
	}
}
