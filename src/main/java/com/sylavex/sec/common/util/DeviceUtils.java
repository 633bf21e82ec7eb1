/*
 * Builds the User-Agent string from OS and device fields, and converts dp to pixels.
 */
package com.sylavex.sec.common.util;

import android.content.Context;
import android.os.Build;

public class DeviceUtils {

	/**
	 * 请求头User-Agent:系统版本和机型
	 */
	public static String getUA() {
		return "Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL;
	}

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest: 10dp at density 2.75 gives 27.5+0.5,
		// which becomes 28.
		return (int) (dpValue * scale + 0.5f);
	}
}
