/*
 * Defines a base AsyncTask that loads a Bitmap for a View; subclasses supply the background work.
 */
package com.sylavex.sec.component.core.xutils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import java.lang.ref.WeakReference;

public class BitmapUtils {

    /**
     * 为一个view加载图片的任务; 只弱引用view, view被回收后getTargetContainer返回null
     */
    public static abstract class BitmapLoadTask<T extends View> extends AsyncTask<Object, Long, Bitmap> {

        private final WeakReference<T> containerReference;

        public BitmapLoadTask(T container) {
            containerReference = new WeakReference<T>(container);
        }

        public T getTargetContainer() {
            return containerReference.get();
        }

        /**
         * Because publishProgress is protected, this lets collaborators such as a Downloader
         * report bytes, total first, then current.
         */
        public void updateProgress(long total, long current) {
            publishProgress(total, current);
        }
    }
}
