/*
 * Reports whether a usable connection exists. It returns true only for a connected Wi-Fi network,
 * or a connected mobile network that is not roaming. No active network, or any other network type,
 * gives false.
 */
package hcdl.Stock.SimulationStock.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetStatusUtil {
	private static ConnectivityManager mConnectivity;
	private static TelephonyManager mTelephony;
	/**
	 * 检测网络是否接通
	 */
	public static boolean isOnline(Context context) {
		mConnectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		mTelephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		if (info == null) {
			return false;
		}
		int nType = info.getType();
		if (nType == ConnectivityManager.TYPE_WIFI) {
			return info.isConnected();
		} else if (nType == ConnectivityManager.TYPE_MOBILE) {
			// Roaming counts as offline even when the mobile link itself is connected.
			if (mTelephony.isNetworkRoaming()) {
				return false;
			} else {
				return info.isConnected();
			}
		}
		return false;
	}

}
