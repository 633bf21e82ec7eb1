/*
 * Setter-only contract for configuring a loading indicator: the text shown at each stage of a
 * pull, its drawable and the typeface of that text; nothing is read back.
 */
package com.sylavex.sec.common.view.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
	
	public void setLastUpdatedLabel(CharSequence label);
	public void setLoadingDrawable(Drawable drawable);
	public void setPullLabel(CharSequence pullLabel);
	public void setRefreshingLabel(CharSequence refreshingLabel);
	public void setReleaseLabel(CharSequence releaseLabel);
	public void setTextTypeface(Typeface tf);
	
}
