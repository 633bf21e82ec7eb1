/*
 * Callback that takes share data keyed by ShareSDK platform, each platform with its own map of
 * named parameter values.
 */
package com.sylavex.sec.component.core.social.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public interface ThemeShareCallback {
	public void doShare(HashMap<Platform,HashMap<String,Object>> shareData);
}
