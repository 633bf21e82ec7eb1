/*
 * Decodes image files at a reduced sampling rate that still covers the screen, and crops bitmaps
 * into anti-aliased circles. Both methods return new bitmaps and leave recycling the source to the
 * caller.
 */
package com.sylavex.sec.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.DisplayMetrics;

public class BitmapUtils {

	/**
	 * 按屏幕尺寸对图片文件采样压缩后解码
	 */
	public static Bitmap compressFromFile(Context context, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight; no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int sample = 1;
		// Doubles the sample only while the halved image still covers the screen in both
		// directions. Example: a 4000x6000 photo on a 1080x1920 screen gives 2, so it decodes to
		// 2000x3000.
		while (options.outWidth / (sample * 2) >= dm.widthPixels
				&& options.outHeight / (sample * 2) >= dm.heightPixels) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 取图片中间的正方形做成圆形图片,返回新的Bitmap(调用者随后会回收原图)
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int size = Math.min(width, height);
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		android.graphics.Matrix matrix = new android.graphics.Matrix();
		// Shifts the shader so the centered square lands at the origin: a 300x200 bitmap with size
		// 200 moves by (-50, 0).
		matrix.setTranslate(-(width - size) / 2f, -(height - size) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return output;
	}
}
