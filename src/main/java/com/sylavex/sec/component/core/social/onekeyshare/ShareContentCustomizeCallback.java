/*
 * Callback given a ShareSDK Platform and its ShareParams, so an implementer can adjust the shared
 * content for each platform.
 */
package com.sylavex.sec.component.core.social.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
