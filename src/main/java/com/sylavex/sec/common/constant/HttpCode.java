/*
 * Int codes for HTTP results and network state, with isHTTPOK as the only logic.
 * RESULT_CODE_UNKNOWN_ERROR and NETWORK_NO_CONNECTED share the value -1, so they cannot be told
 * apart by value alone. The timeout code -99 is not an HTTP status.
 */
package com.sylavex.sec.common.constant;

/**
 * 网络请求状态码
 */
public final class HttpCode {

	/**
	 * 未知结果（没有访问服务器，可能由网络导致的）
	 */
	public static final int RESULT_CODE_UNKNOWN_ERROR = -1;

	/**
	 * 请求服务器成功
	 */
	public static final int RESULT_CODE_HTTP_200 = 200;
	public static final int RESULT_CODE_HTTP_201 = 201;

	/**
	 * 格式问题
	 */
	public static final int RESULT_CODE_HTTP_400 = 400;

	/**
	 * 认证失败
	 */
	public static final int RESULT_CODE_HTTP_401 = 401;
	public static final int RESULT_CODE_HTTP_403 = 403;

	public static final int RESULT_CODE_HTTP_404 = 404;

	public static final int RESULT_CODE_HTTP_500 = 500;
	public static final int RESULT_CODE_HTTP_501 = 501;
	public static final int RESULT_CODE_HTTP_503 = 503;
	public static final int RESULT_CODE_HTTP_494 = 494;
	public static final int RESULT_CODE_HTTP_495 = 495;
	public static final int RESULT_CODE_HTTP_496 = 496;
	public static final int RESULT_CODE_HTTP_497 = 497;
	public static final int RESULT_CODE_HTTP_499 = 499;

	/**
	 * 网络已经断开
	 */
	public static final int NETWORK_NO_CONNECTED = -1;

	/**
	 * 网络已经被连接，使用的是mobile网络
	 */
	public static final int NETWORK_CONNECTED_MOBILE = 0;

	/**
	 * 网络已经被连接，使用的是wifi网络
	 */
	public static final int NETWORK_CONNECTED_WIFI = 1;

	/**
	 * http访问超时
	 */
	public static final int RESULT_CODE_CONNECTION_TIME_OUT = -99;

	/**
	 * 判断http访问是否成功
	 */
	public static boolean isHTTPOK(int httpcode) {
		// Only 200 and 201 count as success; for example, 204, 401 or -99 all return false.
		if (RESULT_CODE_HTTP_200 == httpcode || RESULT_CODE_HTTP_201 == httpcode) {
			return true;
		}
		return false;
	}

	/**
	 * 禁止实例化，请使用工具类的静态方法
	 */
	private HttpCode() {
	}
}
