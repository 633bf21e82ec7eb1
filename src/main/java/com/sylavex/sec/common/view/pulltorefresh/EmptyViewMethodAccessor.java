/*
 * Contract with two setters, each taking the View to show as an empty view.
 */
package com.sylavex.sec.common.view.pulltorefresh;

import android.view.View;

public interface EmptyViewMethodAccessor {
	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);
}
