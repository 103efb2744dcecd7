/*
 * Collects independent static helpers: app version lookup, storage check, MD5 hex digest, random
 * numeric codes, per-app traffic counters in KB, broadcasts, and scaling a drawable resource to
 * the screen width.
 */
package hcdl.Stock.SimulationStock.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.os.Environment;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * 应用通用工具：版本号、SD卡、MD5、随机密码、流量、广播、按屏宽缩放图片。
 */
public class Util {

	/** 最近一次请求是否没有取到数据：1 没有，0 有。 */
	public static int DATA_IS_NULL = 0;

	/** SD卡已挂载且可写。 */
	public static boolean ExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 本应用的 versionCode，取不到时返回 -1。 */
	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	/** 本应用的 versionName，取不到时返回 ""。 */
	public static String getVerName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 字符串 UTF-8 字节的 MD5，32位小写十六进制。 */
	public static String getMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0 to 255, so each byte gives
				// exactly two hex digits; for example, byte -1 gives "ff" and 10 gives "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** length 位随机数字密码。 */
	public static String getPass(int length) {
		// A fresh Random is made on each call. A length of 0 or less gives an empty string, and
		// each character is a digit from 0 to 9, so leading zeros can occur.
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	/** uid 开机以来接收的 KB 数，不支持时为负数。 */
	public static long getUidRxBytes(int uid) {
		return kilobytes(TrafficStats.getUidRxBytes(uid));
	}

	/** uid 开机以来发送的 KB 数，不支持时为负数。 */
	public static long getUidTxBytes(int uid) {
		return kilobytes(TrafficStats.getUidTxBytes(uid));
	}

	/** 字节数折成 KB；负数(不支持)原样返回。 */
	private static long kilobytes(long bytes) {
		// Integer division truncates, so 1500 bytes gives 1 KB; TrafficStats reports an
		// unsupported counter as a negative value, which passes through unchanged.
		return bytes < 0 ? bytes : bytes / 1024;
	}

	/** 发出 action 广播，附带一个字符串 key=value。 */
	public static void sendBroCost(Context context, String action, String key, String value) {
		Intent intent = new Intent(action);
		intent.putExtra(key, value);
		context.sendBroadcast(intent);
	}

	/** 自选股有变化：通知各页面刷新(hcdl.stock.refreshinfo)。 */
	public static void refreshPH(Context context) {
		context.sendBroadcast(new Intent("hcdl.stock.refreshinfo"));
	}

	/** 图片按屏幕宽度等比缩放。 */
	public static Drawable adaptive(Context context, int resId) {
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId);
		// A resource that does not decode to a bitmap, or that has zero width, falls back to the
		// unscaled drawable, which also avoids dividing by zero below.
		if (bmp == null || bmp.getWidth() == 0)
			return context.getResources().getDrawable(resId);
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// Multiplying before dividing keeps integer precision: a 480x240 image on a
		// 1080-pixel-wide screen becomes 1080x540.
		int height = bmp.getHeight() * width / bmp.getWidth();
		return new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bmp, width, height, true));
	}
}
