/*
 * Integer result codes shared by the HTTP layer. Negative values are set by the client itself: -99
 * for I/O failures in HttpAgent and -1 for failures in tasks. The positive values are HTTP
 * statuses.
 */
package com.sylavex.sec.component.core.http.util;

/**
 * 返回码
 */
public final class HttpCode {

	private HttpCode(){
		
	}

	/**
	 * 客户端返回码
	 */
	public static final int RESULT_CODE_CONNECTION_TIME_OUT = -99;
	public static final int RESULT_CODE_UNKNOWN_ERROR = -1;
	
	/**
	 * HTTP状态码
	 */
	public static final int RESULT_CODE_HTTP_200 = 200;
	public static final int RESULT_CODE_HTTP_201 = 201;
	public static final int RESULT_CODE_HTTP_400 = 400;
	public static final int RESULT_CODE_HTTP_401 = 401;
	public static final int RESULT_CODE_HTTP_403 = 403;
	public static final int RESULT_CODE_HTTP_404 = 404;
	public static final int RESULT_CODE_HTTP_494 = 494;
	public static final int RESULT_CODE_HTTP_495 = 495;
	public static final int RESULT_CODE_HTTP_496 = 496;
	public static final int RESULT_CODE_HTTP_497 = 497;
	public static final int RESULT_CODE_HTTP_499 = 499;
	public static final int RESULT_CODE_HTTP_500 = 500;
	public static final int RESULT_CODE_HTTP_501 = 501;
	public static final int RESULT_CODE_HTTP_503 = 503;
	
	
	/**
	 * 200或者201指申请已经真实执行成功
	 * @param httpcode
	 * @return
	 */
	public static boolean isHTTPOK(int httpcode){
		 // Only 200 and 201 count as success; 204, redirects and every negative client code return
		 // false.
		 if(RESULT_CODE_HTTP_200 == httpcode || RESULT_CODE_HTTP_201 == httpcode){			
			 return true;
		 }else{
			 return false;
		 }
	}
	
}
