// Stand-in for ShareSDK's vendored OnekeyShare UI (the SDK behind it is closed and not obtainable):
// it keeps the title, text and url it is given, and show() puts them in a plain dialog instead of
// the platform grid. No platform is contacted, so the callbacks are never called.
package com.sylavex.sec.component.core.social.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
	private String title;
	private String text;
	private String url;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setVenueName(String venueName) {
	}

	public void setVenueDescription(String venueDescription) {
	}

	public void setDialogMode() {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
	}

	public void setCallback(PlatformActionListener callback) {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void show(Context context) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(text + "\n" + url)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
