/*
 * Wraps one private preferences file named after the package. Every instance reads and writes the
 * same file whatever Context it was built from. Every save commits on the calling thread before
 * returning.
 */
package com.sylavex.sec.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 所有实例读写同一个配置文件(以包名命名),无论传入的是Activity、Service还是Application。
 * 写入用commit,写完立即可读(退出登录后马上登录)。
 */
public class SharedPreferencesUtil {

	private SharedPreferences sp;

	public SharedPreferencesUtil(Context context) {
		// Because the name comes from the package and not from the component, an Activity, a
		// Service and the Application all open the same file.
		sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	public String readStringValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void saveStringValue(String key, String value) {
		// commit writes to disk on the calling thread before returning; its boolean result is not
		// checked.
		sp.edit().putString(key, value).commit();
	}

	public int readIntValue(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void saveIntValue(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public boolean readBooleanValue(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void saveBooleanValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
