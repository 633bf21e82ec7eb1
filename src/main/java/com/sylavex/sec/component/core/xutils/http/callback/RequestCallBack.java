/*
 * Base for request listeners: onStart and onLoading do nothing unless overridden, while subclasses
 * must supply onSuccess and onFailure.
 */
package com.sylavex.sec.component.core.xutils.http.callback;

import com.sylavex.sec.component.core.xutils.exception.HttpException;
import com.sylavex.sec.component.core.xutils.http.ResponseInfo;

/**
 * 请求回调, 均在主线程执行
 */
public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    /**
     * @param isUploading true 时为上传进度, false 时为接收进度
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
