/*
 * Draws its image as a circle centred in the view, with a white ring and a thin grey outline. The
 * constructors force CENTER_CROP so the image fills the circle. onDraw draws a filled circle in an
 * off-screen layer and uses it as a mask for the image. It falls back to plain ImageView drawing
 * for drawables that are not BitmapDrawable, or when the view is too small for the ring.
 */
package com.sylavex.sec.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 缩略图圆形剪切
 */
public class RoundImageView extends ImageView
{
	private static final String TAG = "RoundImageView";
	public RoundImageView(Context context)
	{
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public RoundImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setScaleType(ScaleType.CENTER_CROP);
	}


	@Override
	protected void onDraw(Canvas canvas)
	{
		
		Drawable drawable = getDrawable();
		
		/**设置白边宽度**/
		float roundWidth = 5 * getContext().getResources().getDisplayMetrics().density;

		/**取自定义图片可视范围**/
		float xWidth = getWidth() / 2;
		float yHeight = getHeight() / 2;
		// The radius is half the smaller side; a 200x120 view gives centre (100,60), radius 60 and
		// the square 40,0 to 160,120.
		float mCornerRadius=xWidth<yHeight?xWidth:yHeight;
		if (drawable instanceof BitmapDrawable&&mCornerRadius-roundWidth>0)
		{

			Paint p = ((BitmapDrawable) drawable).getPaint();
			RectF rectF = new RectF(xWidth-mCornerRadius,yHeight-mCornerRadius,xWidth+mCornerRadius,yHeight+mCornerRadius );
			
			// The layer keeps the masking modes below from touching anything already on the
			// canvas; restoreToCount composites it back.
			final int layer = canvas.saveLayer(rectF, null, Canvas.ALL_SAVE_FLAG);
			p.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			p.setColor(Color.GREEN);
			canvas.drawRoundRect(rectF, mCornerRadius, mCornerRadius, p);

			Paint.Style oldStyle = p.getStyle();
			Xfermode oldMode = p.getXfermode();
			// The drawable's own paint is changed, so super.onDraw draws the bitmap with SRC_IN
			// and only its pixels inside the green circle remain.
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			super.onDraw(canvas);

			// SRC_ATOP draws the two strokes only where the layer already holds pixels, so only
			// the inner part of each ring is seen.
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
			p.setStrokeWidth(roundWidth);
			p.setColor(0xffFFFFFF);
			p.setStyle(Paint.Style.STROKE);
			canvas.drawArc(rectF,  0, 360, false, p);
			p.setStrokeWidth(1);
			p.setColor(0xffdddddd);
			p.setStyle(Paint.Style.STROKE);
			canvas.drawArc(rectF,  0, 360, false, p);
			
			// Style and transfer mode go back to their old values so later draws of the same
			// drawable are not masked or stroked.
			p.setStyle(oldStyle);
			p.setXfermode(oldMode);
			canvas.restoreToCount(layer);
		}
		else
		{
			super.onDraw(canvas);
		}

	}
}
