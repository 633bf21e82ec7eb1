// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (closed vendor SDK, not obtainable):
// only the members the app and the vendored onekeyshare interfaces use.
package cn.sharesdk.framework;

public class Platform {

	/** 分享网页（与厂商 SDK 的取值相同） */
	public static final int SHARE_WEBPAGE = 4;

	public static class ShareParams {
		private int shareType;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
