/*
 * Starts activities by fully qualified class name inside the calling app, optionally finishing the
 * caller, and maps drawable names to resource ids through reflection.
 */
package hcdl.Stock.SimulationStock.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import hcdl.Stock.SimulationStock.R;

/**
 * 按类名打开页面。
 */
public class ActivityUtil {

	/**
	 * 打开 className 页面；isFinish 为 true 时关闭当前页。
	 */
	public static void startActivity(Activity activity, String className, boolean isFinish) {
		Intent intent = new Intent();
		intent.setClassName(activity, className);
		activity.startActivity(intent);
		// Finishing after the start call takes the caller off the back stack while the new page
		// opens.
		if (isFinish)
			activity.finish();
	}

	/**
	 * 带 bundle 打开 className 页面并等待结果 requestCode；isFinish 为 true 时关闭当前页。
	 */
	public static void startActivityForResult(Activity activity, String className, boolean isFinish,
			Bundle bundle, int requestCode) {
		Intent intent = new Intent();
		intent.setClassName(activity, className);
		if (bundle != null)
			intent.putExtras(bundle);
		activity.startActivityForResult(intent, requestCode);
		if (isFinish)
			activity.finish();
	}

	/**
	 * 图片名(R.drawable 中的名字，如 "cj_first_icon")对应的资源 id；没有这张图时抛出异常。
	 */
	public static int getImgPath(String name) throws Exception {
		// The generated fields are static, so no instance is needed; an unknown name throws
		// NoSuchFieldException.
		return R.drawable.class.getField(name).getInt(null);
	}
}
