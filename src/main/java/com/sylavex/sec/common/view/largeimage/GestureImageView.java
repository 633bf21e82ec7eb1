/*
 * Shows an image through its image matrix and lets the user pinch-zoom, drag and fling it.
 * fitImage recomputes fitScale, the scale that shows the whole drawable, whenever the drawable or
 * the view size changes. Pinch zoom is clamped between fitScale and MAX_ZOOM times fitScale, and
 * both drags and fling steps go through move. Every matrix change passes through applyMatrix,
 * which centres an axis that is smaller than the view and keeps a larger axis from exposing empty
 * space. A fling runs as a Runnable that is reposted every FRAME_TIME ms while update returns
 * true; a new touch-down or a refit cancels it.
 */
package com.sylavex.sec.common.view.largeimage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 大图查看：双指缩放，单指拖动和惯性滑动，单击交给 OnClickListener。
 * 图片初始居中完整显示，可放大到 MAX_ZOOM 倍，拖动时不露出空白边。
 */
public class GestureImageView extends ImageView
{

	/**
	 * Upper zoom limit, expressed as a multiple of fitScale rather than of the image's own pixel
	 * size.
	 */
	private static final float MAX_ZOOM = 4f;
	/**
	 * Delay between fling steps in milliseconds; it is also passed to update as the elapsed time
	 * of each step.
	 */
	private static final long FRAME_TIME = 16;

	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	private FlingAnimation flingAnimation;
	private float fitScale;

	private Runnable flingRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (flingAnimation != null && flingAnimation.update(GestureImageView.this, FRAME_TIME))
			{
				postDelayed(this, FRAME_TIME);
			}
		}
	};

	public GestureImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// MATRIX scale type is needed so that setImageMatrix controls the drawing; any other scale
		// type would ignore the matrix.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
		{
			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				float scale = getScale();
				// Clamps the incremental factor so that the resulting scale stays within
				// [fitScale, fitScale*MAX_ZOOM]. Example: with fitScale 0.5, a current scale of
				// 1.8 and a pinch factor of 1.2, the upper bound is 2.0/1.8, about 1.11. The
				// factor therefore becomes 1.11 and the scale lands at exactly 2.0.
				float factor = Math.max(fitScale / scale, Math.min(detector.getScaleFactor(), fitScale * MAX_ZOOM / scale));
				// Works on a copy, so the displayed matrix changes only through setImageMatrix
				// inside applyMatrix.
				Matrix matrix = new Matrix(getImageMatrix());
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix(matrix);
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown(MotionEvent e)
			{
				// Any new finger-down stops a running fling before the next gesture is read.
				stopFling();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				// Taps reach the OnClickListener only through onSingleTapConfirmed, which waits
				// until a double tap has been ruled out.
				return performClick();
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
				// distanceX and distanceY are the previous position minus the current one, so they
				// are negated to make the image follow the finger.
				move(-distanceX, -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				// Each fling replaces the previous animation object; the shared flingRunnable
				// always steps whichever object is current.
				flingAnimation = new FlingAnimation();
				flingAnimation.setVelocityX(velocityX);
				flingAnimation.setVelocityY(velocityY);
				flingAnimation.setListener(new FlingAnimationListener()
				{
					@Override
					public void onMove(float x, float y)
					{
						move(x, y);
					}

					@Override
					public void onComplete()
					{
						// Clearing the field turns any runnable still queued into a no-op.
						flingAnimation = null;
					}
				});
				post(flingRunnable);
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		super.setImageDrawable(drawable);
		// Refitting on every new image discards the zoom and pan left over from the previous one.
		fitImage();
	}

	@Override
	public void setImageResource(int resId)
	{
		super.setImageResource(resId);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// Resizing also refits. This is where the first fit happens when the image was set before
		// layout, because fitImage returns early while the width is 0.
		fitImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		scaleDetector.onTouchEvent(event);
		// While a pinch is in progress, drag and fling detection is skipped, so moving two fingers
		// does not also pan the image.
		if (!scaleDetector.isInProgress())
		{
			gestureDetector.onTouchEvent(event);
		}
		// 放大或双指操作时不让外层 ViewPager 抢走手势
		getParent().requestDisallowInterceptTouchEvent(getScale() > fitScale * 1.01f || event.getPointerCount() > 1);
		return true;
	}

	/** 图片等比缩放到完整显示并居中 */
	private void fitImage()
	{
		Drawable drawable = getDrawable();
		// 父类构造时也会调到这里，那时宽度为 0
		if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
		{
			return;
		}
		stopFling();
		// Example: for a view of 1080x1920 and a drawable of 2000x1000, the scale is min(0.54,
		// 1.92) = 0.54. The image fills the width, and applyMatrix then centres it vertically.
		fitScale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(fitScale, fitScale);
		applyMatrix(matrix);
	}

	private float getScale()
	{
		float[] values = new float[9];
		getImageMatrix().getValues(values);
		// Only the X scale is read. All scaling in this class is uniform and nothing rotates, so
		// this value stands for both axes.
		return values[Matrix.MSCALE_X];
	}

	private void move(float dx, float dy)
	{
		Matrix matrix = new Matrix(getImageMatrix());
		matrix.postTranslate(dx, dy);
		applyMatrix(matrix);
	}

	/** 修正平移：比视图小的方向居中，比视图大的方向不露出空白 */
	private void applyMatrix(Matrix matrix)
	{
		Drawable drawable = getDrawable();
		if (drawable == null)
		{
			return;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		matrix.mapRect(rect);
		// The correction is appended to the same matrix before it is set, so no out-of-bounds
		// position is ever shown.
		matrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	private float offset(float start, float end, int size)
	{
		// The image is no larger than the view on this axis, so it is shifted until its centre
		// lands at size/2. Example: with size 1000, start 100 and end 700, the shift is
		// (1000-700-100)/2 = 100, giving 200 to 800.
		if (end - start <= size)
		{
			return (size - end - start) / 2;
		}
		if (start > 0)
		{
			// The image is larger than the view but leaves a gap at the start, so it is pulled
			// back to 0.
			return -start;
		}
		// If a gap is left at the end, the image is pushed toward the end by that gap; otherwise
		// the view is fully covered and no shift is needed.
		return end < size ? size - end : 0;
	}

	private void stopFling()
	{
		// The pending callback and the animation are dropped together, so no queued step can move
		// the image after a refit or a new touch.
		removeCallbacks(flingRunnable);
		flingAnimation = null;
	}
}
