/*
 * Checked exception carrying an integer result code; HttpAgent throws it with -99, and sendMessage
 * copies getErrorCode into the response.
 */
package com.sylavex.sec.component.core.http.util;

public class HttpException extends Exception {

	private static final long serialVersionUID = -7241525974820892688L;

	/**
	 * Default error code
	 */
	private int errorCode = 0;

	public HttpException(int errorCode) {
		super("Unknown error.");
		this.errorCode = errorCode;
	}

	public HttpException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	/**
	 * 取得返回码
	 * 
	 * @return 返回码
	 */
	public int getErrorCode() {
		return this.errorCode;
	}
}
