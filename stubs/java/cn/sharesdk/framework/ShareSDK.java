// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (closed vendor SDK, not obtainable):
// only the member the app calls. Nothing is initialised.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
