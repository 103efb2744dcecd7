/*
 * Holds process-wide chart settings and hands out network service objects taken from a shared
 * pool. One instance is built from the first context passed to getInstance. Its constructor sets
 * two chart colors and overwrites the static server address, port and name with values saved in
 * the login preferences, falling back to the first built-in entry. createCommServ borrows a pooled
 * object and fills in those server values and fixed request parameters, but only once keyVerified
 * is true. vertify hands this instance and a key to NetTestThread. isKeyValid hashes the first
 * eight key characters and compares a rearranged part of the hash with a fixed value.
 */
package com.zalvodex.sumulate.chart;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;

import com.talvirex.chart.ColorScheme;
import com.talvirex.net.ENOCommServ;
import com.talvirex.net.face.NetFactory;

import java.security.MessageDigest;
import java.util.NoSuchElementException;

import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.StackObjectPool;

public class ChartSystem {
	/**
	 * ChartUtil reads this flag to decide whether to log. While it is false, those log calls are
	 * skipped.
	 */
	static boolean debug = false;

	final static String[] serverAddrs = { "203.0.113.10",
			"203.0.113.20", "203.0.113.30", };

	final static String[] serverPorts = { "8096",
			"8096", "8096", };

	static final String[] serverNames = { "武汉移动", "武汉电信", "武汉联通" };

	/**
	 * A single-element array whose slot the constructor replaces from preferences. Every service
	 * is handed this same array object.
	 */
	static final String[] activeServerAddrs = { serverAddrs[0] };

	static int serverPort = Integer.parseInt(serverPorts[0]);
	static String serverName = serverNames[0];

	static SharedPreferences getLoginPrefs(Context ctx) {
		return ctx.getSharedPreferences("loginConfig", Context.MODE_PRIVATE);
	}

	/**
	 * A key of nine or more characters has its first eight hashed into 32 uppercase hex chars.
	 * With half 16 and odd 0, the two halves trade places, then two chars are cut from each end,
	 * leaving 28 to compare. A null key or one of eight chars or fewer returns false, and
	 * characters past the eighth never affect the result.
	 */
	static boolean isKeyValid(String key) {
		if (key != null && key.length() > 8) {
			String hash = md5Hex(key.substring(0, 8));
			if (hash != null && hash.length() > 1) {
				// swap the two halves of the hash, an odd middle char stays in place
				int len = hash.length();
				char[] swapped = new char[len];
				int half = len / 2;
				int odd = len % 2;
				for (int k = 0; k < half; k++) {
					swapped[k] = hash.charAt(half + k + odd);
				}
				if (odd > 0) {
					swapped[half] = hash.charAt(half);
				}
				for (int k = half; k < len - odd; k++) {
					swapped[k + odd] = hash.charAt(k - half);
				}
				hash = new String(swapped);
			}
			String trimmed = (hash != null && hash.length() > 4) ? hash.substring(2, hash.length() - 2) : hash;
			if (trimmed.equals("48EEC99C7698AB366948CB5823B8")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns uppercase hex, two chars per digest byte, or null if hashing throws. The input bytes
	 * come from the platform default charset.
	 */
	static String md5Hex(String s) {
		final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', };
		String str = null;
		int j = 0;
		try {
			byte[] strTemp = s.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			int len = md.length;
			char[] cNew = new char[len * 2];
			for (int i = 0; i < len; i++) {
				byte byte0 = md[i];
				// The shift and mask undo sign extension: byte -1 becomes int 0xFFFFFFFF, which is
				// shifted right and masked to 15, giving 'F'.
				cNew[j++] = hexDigits[byte0 >>> 4 & 0xf];
				cNew[j++] = hexDigits[byte0 & 0xf];
			}
			str = new String(cNew);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	private static ChartSystem instance = null;
	private static Object instanceLock = new Object();

	/**
	 * Only the context of the first call is used. Later contexts are ignored because the instance
	 * already exists.
	 */
	public static ChartSystem getInstance(Context ctx) {
		if (instance == null) {
			synchronized (instanceLock) {
				if (instance == null) {
					instance = new ChartSystem(ctx);
				}
			}
		}
		return instance;
	}

	private ObjectPool objectPool;

	/**
	 * Saved preferences override the built-in defaults. A saved port that is not a number makes
	 * Integer.parseInt throw here, so getInstance fails.
	 */
	private ChartSystem(Context ctx) {
		objectPool = new StackObjectPool(new NetFactory());
		ColorScheme._HQ_GRID_COLOR = Color.parseColor("#A9A9A9");
		ColorScheme._HQ_CURSOR_COLOR = Color.parseColor("#A9A9A9");
		SharedPreferences prefs = ChartSystem.getLoginPrefs(ctx);
		activeServerAddrs[0] = prefs.getString("servletAddr", serverAddrs[0]);
		serverPort = Integer.parseInt(prefs.getString("servletPort", serverPorts[0]));
		serverName = prefs.getString("servletName", serverNames[0]);
	}

	static final String TAG = NetTestThread.class.getSimpleName();

	/**
	 * Throws before borrowing anything when keyVerified is false. Any exception from the pool or
	 * the setters is printed and swallowed. Callers can therefore get null, or an object
	 * configured only up to the setter that failed.
	 */
	final ENOCommServ createCommServ() {
		if (!keyVerified) {
			throw new RuntimeException("Please give correct key");
		}
		ENOCommServ commServ = null;
		try {
			commServ = (ENOCommServ) objectPool.borrowObject();
			commServ.setObjPool(objectPool);
			commServ.setServerAddrs(activeServerAddrs);
			commServ.setServerPort(serverPort);
			commServ.setCompress((byte) 18);

			commServ.setHttpORsocket(0);
			commServ.setFixedParameters("&");
			commServ.setParameter("tc_service", "302");
			commServ.setParameter("tc_isunicode", "1");
			commServ.setParameter("softname", "Android");
			commServ.setParameter("sysVer", "5.1.2");
			commServ.setParameter("op_station", "");
			commServ.setParameter("s_sn", "Android");
			commServ.setParameter("s_os", Build.VERSION.RELEASE);
		} catch (NoSuchElementException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return commServ;
	}

	/**
	 * Package-private, so other classes in this package can set it. createCommServ refuses to work
	 * until it is true.
	 */
	boolean keyVerified = false;

	/**
	 * Builds a NetTestThread from this instance, the context and the key, and keeps no reference
	 * to it.
	 */
	public void vertify(Context ctx, String key) {
		new NetTestThread(this, ctx, key);
	}
}
