/*
 * Thin static wrappers over Android Log and System.out that pass a message on only when DEBUG is
 * true; with DEBUG false as set, every call returns without output.
 */
package hcdl.Stock.SimulationStock.log;

import android.util.Log;

/**
 * 打印日志
 */
public class CJLog {
	/**
	 * Compile-time constant that gates every method below.
	 */
	private static final boolean DEBUG = false;
	/**
	 * Tag used by the overloads that take no tag argument.
	 */
	private static final String  TAG   = "CJSC_ANDROID_APP";
	
	public static void d(String msg) {
		if(DEBUG)Log.d(TAG, msg);
	}
	
	public static void d(String tag, String msg) {
		if(DEBUG)Log.d(tag, msg);
	}
	/**
	 * Turns the int into text before passing it on, since Log.d takes a String.
	 */
	public static void d(String tag, int msg) {
		if(DEBUG)Log.d(tag, msg+"");
	}
	/**
	 * Writes to standard output with no tag and no newline.
	 */
	public static void print(String msg) {
		if(DEBUG) System.out.print(msg);
	}
	
	public static void e(String msg) {
		if(DEBUG)Log.e(TAG, msg);
	}
	
	public static void e(String tag, String msg) {
		if(DEBUG)Log.e(tag, msg);
	}
	
	public static void i(String msg) {
		if(DEBUG)Log.i(TAG, msg);
	}
	
	public static void i(String tag, String msg) {
		if(DEBUG)Log.i(tag, msg);
	}

	public static void v(String msg) {
		if(DEBUG)Log.v(TAG, msg);
	}
	
	public static void v(String tag, String msg) {
		if(DEBUG)Log.v(tag, msg);
	}
}
