/*
 * Abstracts setting a bitmap or drawable on a container view of type T and reading its current
 * drawable back.
 */
package com.sylavex.sec.component.core.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface BitmapSetter<T extends View> {

    void setBitmap(T container, Bitmap bitmap);

    void setDrawable(T container, Drawable drawable);

    Drawable getDrawable(T container);

}
