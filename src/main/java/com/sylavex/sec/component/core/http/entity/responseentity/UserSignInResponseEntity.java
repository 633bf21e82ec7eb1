/*
 * Parses a reply body into a second instance of this class. parseSelf gives the raw text to
 * LoggerUtil.i, then to JsonUtil.readValue, and getData() returns what that produced. No status
 * getters are defined here.
 */
package com.sylavex.sec.component.core.http.entity.responseentity;

import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.message.facade.LoggerUtil;

/**
 * Response with no payload: only ret_code, fail_desc and user_msg are read. The parsed copy is
 * reached through getData().
 */
public class UserSignInResponseEntity implements ResponseEntity {

	private static final long serialVersionUID = 3109524994079484078L;

	/**
	 * Null until parseSelf runs; each later call replaces it with a fresh parse.
	 */
	private UserSignInResponseEntity userSignInResponseEntity;
	private String ret_code;
	private String fail_desc;
	private String user_msg;

	@Override
	public void parseSelf(RequestEntity.ContentType contentType, ResponseMessage response) {
		// The raw body goes to LoggerUtil.i before parsing, whatever contentType says.
		LoggerUtil.i("UserSignInResponseEntity", "Resp: " + response.getData());
		userSignInResponseEntity = JsonUtil.readValue(response.getData(), UserSignInResponseEntity.class);
	}

	public UserSignInResponseEntity getData() {
		return userSignInResponseEntity;
	}
}
