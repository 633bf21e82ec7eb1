/*
 * Negative client-side error codes for timeout, no network, session expiry, mobile link and
 * runtime failure.
 */
package com.sylavex.sec.component.core.http.util;

public interface ExceptionIdle {

	/*超时异常*/
	int TIME_OUT = -101;
	/*无网络*/
	int NET_NOT_CONNECT = -102;
	/*系统其他异常*/
	int SYSTEM_OTHER_EXCEPTION = -103;
	/*会话超时*/
	int SESSION_TIME_OUT = -104;
	/**手机数据或WAP网络连接*/
	int NET_CONNECT_MOBILE = -105;

	/** 执行异常 */
	int RUNTIME_EXCEPTION = -110;

}
