/*
 * Abstract base for response entities that keeps the raw data string taken from a ResponseMessage.
 * parseSelf copies that string in, and both getData and toString return it, so they give null
 * until parseSelf has run.
 */
package com.sylavex.sec.component.core.http.entity.commonentity;

import java.io.InputStream;

public abstract class BaseResponse implements ResponseEntity {

    private static final long serialVersionUID = 3149241030914140376L;
    private static final String TAG = BaseResponse.class.getName();

    /** 文件的输入流 */
    private InputStream inputStream = null;

    /** data */
    private String data;

    public void parseSelf(ResponseMessage response) {

        data = response.getData();
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return data;
    }
}
