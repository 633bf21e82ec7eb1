/*
 * Wraps a request's result in one field for callbacks of any type.
 */
package com.sylavex.sec.component.core.xutils.http;

/**
 * 请求结果: 上传/删除时为服务器返回的文本, 下载时为保存的文件
 */
public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
