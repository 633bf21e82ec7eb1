package com.sylavex.sec.component.core.http.util;

/**
 * 请求方式. toString() 给出 HTTP 动词, HttpAgent 直接用它调用 setRequestMethod.
 */
public enum HttpMethod {
	HTTP_GET("GET"), HTTP_POST("POST"), HTTP_PUT("PUT"), HTTP_DELETE("DELETE"), HTTP_PATCH("PATCH");

	private final String verb;

	private HttpMethod(String verb) {
		this.verb = verb;
	}

	@Override
	public String toString() {
		return verb;
	}
}
