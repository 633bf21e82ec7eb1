/*
 * Reports soft-keyboard show and hide to a single listener by comparing each new height with the
 * previous one in onSizeChanged, passing true when the view shrinks and false when it grows.
 */
package com.sylavex.sec.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 通过高度变化判断软键盘弹出/收起的 LinearLayout：变矮为键盘升起，变高为键盘收起。
 */
public class InputMethodLinearLayout extends LinearLayout {

	public interface OnSizeChangedListener {
		public void onSizeChange(boolean isSmall);
	}

	/**
	 * Only one listener is held: calling the setter again replaces it, and passing null stops the
	 * reports.
	 */
	private OnSizeChangedListener onSizeChangedListener;

	public InputMethodLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
		this.onSizeChangedListener = onSizeChangedListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 首次布局（oldh 为 0）和高度不变时不算键盘变化
		if (onSizeChangedListener != null && oldh != 0 && h != oldh) {
			// Example: the height goes from 1800 to 1000, so true is passed; it then goes back
			// from 1000 to 1800, so false is passed.
			onSizeChangedListener.onSizeChange(h < oldh);
		}
	}
}
