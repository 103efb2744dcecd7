// Stand-in for the Umeng SDK's Log: the messages go nowhere.
package com.umeng.common;

public class Log {
	public static void e(String tag, String msg) {
	}
}
