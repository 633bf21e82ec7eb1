/*
 * A plain mutable holder with no checks. Parsers read getData() as text, and httpCode stays 0
 * until setHttpCode is called, so 0 means the code was never set.
 */
package com.sylavex.sec.component.core.http.entity.commonentity;

/**
 * 一次请求的返回: 对应的请求, HTTP 状态码, 报文文本 (及需要时的原始字节).
 */
public class ResponseMessage {

	private RequestMessage request;

	private int httpCode;

	private String data;

	private byte[] byteData;

	public void setRequest(RequestMessage request) {
		this.request = request;
	}

	public int getHttpCode() {
		return httpCode;
	}

	public void setHttpCode(int httpCode) {
		this.httpCode = httpCode;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setByteData(byte[] byteData) {
		this.byteData = byteData;
	}
}
