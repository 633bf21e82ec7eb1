/*
 * Base for sources that write an image's bytes to a stream for a load task, with default expiry
 * and timeouts.
 */
package com.sylavex.sec.component.core.xutils.bitmap.download;

import android.content.Context;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.component.core.xutils.BitmapUtils;

import java.io.OutputStream;

/**
 * 把图片地址(网络、本地文件或assets)的内容写入输出流
 */
public abstract class Downloader {

    /**
     * @return 内容的过期时间(毫秒时间戳), 失败或取消时为-1
     */
    public abstract long downloadToStream(String uri, OutputStream outputStream, BitmapUtils.BitmapLoadTask<?> task);

    public Context getContext() {
        return AppContext.getContext();
    }

    /** 30天 */
    public long getDefaultExpiry() {
        // 30 days is 2,592,000,000 ms, beyond int range, so 30L keeps the product in long.
        return 30L * 24 * 60 * 60 * 1000;
    }

    public int getDefaultConnectTimeout() {
        return 15000;
    }

    public int getDefaultReadTimeout() {
        return 15000;
    }
}
