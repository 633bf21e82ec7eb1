/*
 * Callback contract for reporting a response's outcome; ServiceHandler implements it.
 */
package com.sylavex.sec.component.core.http.util;

import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;

public interface ExceptionInterface {
	
	public void runbackException(ResponseMessage response);

}
