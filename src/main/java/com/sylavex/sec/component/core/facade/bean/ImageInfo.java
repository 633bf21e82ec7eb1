/*
 * Pairs a phone-contact photo's content Uri with its decoded Bitmap; both are plain references
 * behind getters and setters.
 */
package com.sylavex.sec.component.core.facade.bean;

import android.graphics.Bitmap;
import android.net.Uri;
import java.io.Serializable;

/**
 * 手机通讯录头像.
 */
public class ImageInfo implements Serializable {

	private static final long serialVersionUID = 892723338049442008L;

	private Uri uri;
	private Bitmap bitmap;

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
