/*
 * Tells where a loaded bitmap came from: the memory cache, the disk cache, or its uri.
 */
package com.sylavex.sec.component.core.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    MEMORY_CACHE, DISK_CACHE, URI
}
