/*
 * Plain holder for a custom share entry: its label, its click listener, and bitmaps for the
 * enabled and disabled states.
 */
package com.sylavex.sec.component.core.social.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {
	public String label;
	public View.OnClickListener listener;
	
	public Bitmap enableLogo;
	public Bitmap disableLogo;
}
