/*
 * Collects headers and file parts in insertion-ordered maps that HttpUtils reads directly.
 */
package com.sylavex.sec.component.core.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求头和以multipart方式上传的文件参数
 */
public class RequestParams {

    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    /**
     * Adding the same name again replaces its value but keeps its original position.
     */
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addBodyParameter(String key, File file) {
        fileParams.put(key, file);
    }

    /**
     * Returns the live map, so later changes reach the request.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, File> getFileParams() {
        return fileParams;
    }
}
