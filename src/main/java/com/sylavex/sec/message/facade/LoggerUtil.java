/*
 * Static shortcuts over android.util.Log. The one-argument forms log under the MobileSecret tag,
 * and the Class form uses the class's simple name as its tag.
 */
package com.sylavex.sec.message.facade;

import android.util.Log;

/**
 * 日志工具类,对android.util.Log的简单封装。msg为null时记录"null",避免Log抛异常。
 */
public class LoggerUtil {

	private static final String TAG = "MobileSecret";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	/**
	 * Example: passing SmackImpl.class logs under the tag SmackImpl.
	 */
	public static void i(Class<?> cls, String msg) {
		i(cls.getSimpleName(), msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, String.valueOf(msg), t);
	}
}
