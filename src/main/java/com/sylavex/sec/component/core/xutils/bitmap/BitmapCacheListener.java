/*
 * Listener told when bitmap cache operations finish: disk and memory cache setup, clearing,
 * flushing and closing. Each clear callback comes in a pair, one for a whole cache and one taking
 * a uri for a single entry.
 */
package com.sylavex.sec.component.core.xutils.bitmap;

public interface BitmapCacheListener {
    void onInitDiskFinished();

    void onClearCacheFinished();

    void onClearCacheFinished(String uri);

    void onClearMemoryCacheFinished();

    void onClearMemoryCacheFinished(String uri);

    void onClearDiskCacheFinished();

    void onClearDiskCacheFinished(String uri);

    void onInitMemoryCacheFinished();

    void onFlushCacheFinished();

    void onCloseCacheFinished();
}
