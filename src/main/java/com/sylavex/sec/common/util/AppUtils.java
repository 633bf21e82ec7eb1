/*
 * Reads the installed package's version name and returns an empty string when the package manager
 * cannot find the package.
 */
package com.sylavex.sec.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

	/**
	 * 获取当前应用的版本名称,取不到时返回""
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
