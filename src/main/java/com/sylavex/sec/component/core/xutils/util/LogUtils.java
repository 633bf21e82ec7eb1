/*
 * Logs errors with their throwable under tag xUtils; a null message prints as "null".
 */
package com.sylavex.sec.component.core.xutils.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "xUtils";

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
