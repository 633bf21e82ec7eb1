/*
 * Wraps the scrollable child returned by createRefreshableView in a vertical LinearLayout, with a
 * header label and a footer label that both start at height 0. onInterceptTouchEvent takes the
 * gesture from the child once startPull accepts a vertical drag; onTouchEvent then grows the
 * header or footer with the drag and switches its text at mThreshold. Releasing at or past the
 * threshold leaves the label open, sets mRefreshing and calls the listener. After that,
 * onRefreshComplete must be called to collapse both labels and allow new pulls.
 */
package com.sylavex.sec.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.sec.R;

/**
 * 下拉/上拉刷新容器：顶部拉出头部提示，底部拉出尾部提示，拉过阈值松手即回调刷新，
 * 刷新结束后由调用方调用 onRefreshComplete 收起。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * The drag distance is divided by this value, so a label grows at half the speed of the
	 * finger.
	 */
	private static final float FRICTION = 2.0f;

	private T mRefreshableView;
	private TextView mHeader;
	private TextView mFooter;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	/**
	 * True from a release that passed the threshold until onRefreshComplete; while it is set,
	 * startPull rejects every new pull.
	 */
	private boolean mRefreshing;
	private int mTouchSlop;
	private int mThreshold;
	private float mStartY;
	private int mPulling; // 1 下拉, -1 上拉, 0 未拉动
	/**
	 * Current eased pull distance in pixels, never negative; it is read on release to decide
	 * whether to refresh.
	 */
	private int mDistance;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60dp converted to pixels. Example: at density 3.0 this is 180 px, which takes a 360 px
		// drag to reach because of FRICTION.
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = createLabel(context);
		mFooter = createLabel(context);
		// Called from this constructor, before the subclass constructor body and its field
		// initializers run, so implementations may rely only on their arguments.
		mRefreshableView = createRefreshableView(context, attrs);
		// Weight 1 gives the child all remaining height, and the zero-height footer sits below it.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Added last through an overridable hook, so a subclass can place the header somewhere
		// else.
		addHeaderLabel(mHeader);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 是否已滚到顶部，可以开始下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 是否已滚到底部，可以开始上拉 */
	protected abstract boolean isReadyForPullEnd();

	/** 放置头部提示，默认放在刷新视图上方 */
	protected void addHeaderLabel(TextView header) {
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private TextView createLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		return label;
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		setLabelHeight(mHeader, 0);
		setLabelHeight(mFooter, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Records where the finger went down so that later MOVE events measure from here. DOWN
			// itself is never intercepted, so the child still receives taps and its own scrolling.
			mStartY = ev.getY();
			mPulling = 0;
			return false;
		}
		// Interception happens only on a MOVE that startPull accepts; from then on, the rest of
		// the gesture goes to onTouchEvent.
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startPull(ev.getY());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getY();
			mPulling = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPulling != 0 || startPull(ev.getY())) {
				// The distance is measured from where the pull began, since startPull resets
				// mStartY. It is multiplied by mPulling so that a pull-up counts as positive,
				// divided by FRICTION, and clamped at 0. Example: for a pull-down with the finger
				// 300 px past that point, the label is 150 px high.
				mDistance = Math.max(0, (int) ((ev.getY() - mStartY) * mPulling / FRICTION));
				TextView label = mPulling > 0 ? mHeader : mFooter;
				setLabelHeight(label, mDistance);
				if (mPulling > 0) {
					label.setText(mDistance >= mThreshold ? R.string.pull_to_refresh_release_label
							: R.string.pull_to_refresh_pull_label);
				} else {
					label.setText(mDistance >= mThreshold ? R.string.pull_to_refresh_from_bottom_release_label
							: R.string.pull_to_refresh_from_bottom_pull_label);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling != 0) {
				TextView label = mPulling > 0 ? mHeader : mFooter;
				// Past the threshold, the label stays open at threshold height and shows the
				// refreshing text until onRefreshComplete collapses it.
				if (mDistance >= mThreshold) {
					mRefreshing = true;
					setLabelHeight(label, mThreshold);
					label.setText(mPulling > 0 ? R.string.pull_to_refresh_refreshing_label
							: R.string.pull_to_refresh_from_bottom_refreshing_label);
					if (mListener != null) {
						if (mPulling > 0) {
							mListener.onPullDownToRefresh(this);
						} else {
							mListener.onPullUpToRefresh(this);
						}
					}
				} else {
					setLabelHeight(label, 0);
				}
				// Reset so that the next gesture has to pass startPull again.
				mPulling = 0;
			}
			return true;
		}
		// Actions not handled above, such as a second pointer going down, are not consumed.
		return false;
	}

	/** 手指移动超过 touchSlop 且列表已在顶部/底部时开始拉动 */
	private boolean startPull(float y) {
		float dy = y - mStartY;
		// No pull can start during a refresh or while the movement is still within the touch slop.
		if (mRefreshing || Math.abs(dy) < mTouchSlop) {
			return false;
		}
		// Direction, mode and the subclass edge check must all agree. Example: dragging down with
		// mode PULL_FROM_END never starts a pull.
		if (dy > 0 && (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH) && isReadyForPullStart()) {
			mPulling = 1;
		} else if (dy < 0 && (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH) && isReadyForPullEnd()) {
			mPulling = -1;
		} else {
			return false;
		}
		// Measurement restarts from here, so the slop distance is not counted in the label height.
		mStartY = y;
		mDistance = 0;
		return true;
	}

	private void setLabelHeight(TextView label, int height) {
		ViewGroup.LayoutParams lp = label.getLayoutParams();
		// Assumes the label already has layout params, which it gets when it is added to a parent
		// in the constructor or in addHeaderLabel.
		lp.height = height;
		label.setLayoutParams(lp);
	}
}
