// Stand-in for Baidu Mobstat's com.baidu.mobstat.StatService (closed vendor SDK, not obtainable):
// page statistics are not collected, both calls do nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
