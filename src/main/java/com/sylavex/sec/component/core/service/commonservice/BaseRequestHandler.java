/*
 * Declares a single entry point, handle(), that starts a request; BaseAsyncQueryHandler implements
 * it.
 */
package com.sylavex.sec.component.core.service.commonservice;

public interface BaseRequestHandler {
	public void handle();
}
