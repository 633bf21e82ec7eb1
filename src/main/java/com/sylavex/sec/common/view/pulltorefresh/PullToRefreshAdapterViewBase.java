/*
 * Fits the pull-to-refresh container to AbsListView-based lists. It supplies the edge checks that
 * startPull in PullToRefreshBase relies on, and forwards setAdapter, setSelection and the
 * long-click listener to the inner list.
 */
package com.sylavex.sec.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 列表类刷新容器：顶部/底部判断，以及转给内部列表的 setAdapter、setSelection 和长按监听。
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setSelection(int position) {
		getRefreshableView().setSelection(position);
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		getRefreshableView().setOnItemLongClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		T list = getRefreshableView();
		// A pull-down may start when the list has no child views, or when position 0 is the first
		// visible row and its top sits at or below the top padding, meaning the list is scrolled
		// fully up.
		return list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		T list = getRefreshableView();
		if (list.getChildCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		// A pull-up may start when the last adapter item is visible and its bottom lies within the
		// padded bottom edge, meaning the list cannot scroll down any further.
		return list.getLastVisiblePosition() == list.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
