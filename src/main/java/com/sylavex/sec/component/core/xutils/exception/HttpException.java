/*
 * Carries a failed request's status next to its message.
 */
package com.sylavex.sec.component.core.xutils.exception;

/**
 * 请求失败. exceptionCode 为HTTP状态码, 网络或读写错误时为0
 */
public class HttpException extends Exception {

    private static final long serialVersionUID = 1L;

    private int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    /**
     * exceptionCode stays 0, and the message becomes the cause's toString().
     */
    public HttpException(Throwable throwable) {
        super(throwable);
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
