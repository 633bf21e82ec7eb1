/*
 * Builds a second object of this class from a reply's JSON and stores it for getData(). ret_code
 * and fail_desc are filled on that copy only, so a caller runs parseSelf, fetches getData() and
 * reads both from it.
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
public class CreateTaskProgressResponseEntity implements ResponseEntity {

	private static final long serialVersionUID = 7986404004610171581L;

	/**
	 * Replaced on every parseSelf; null if parseSelf has not been called.
	 */
	private CreateTaskProgressResponseEntity createTaskProgressResponseEntity;
	private String ret_code;
	private String fail_desc;
	private String user_msg;

	@Override
	public void parseSelf(RequestEntity.ContentType contentType, ResponseMessage response) {
		LoggerUtil.i("CreateTaskProgressResponseEntity", "Resp: " + response.getData());
		// The result is a new object; nothing is copied into this instance's ret_code or
		// fail_desc.
		createTaskProgressResponseEntity = JsonUtil.readValue(response.getData(), CreateTaskProgressResponseEntity.class);
	}

	public CreateTaskProgressResponseEntity getData() {
		return createTaskProgressResponseEntity;
	}

	public String getRet_code() {
		return ret_code;
	}

	/**
	 * Returns null unless called on the getData() copy.
	 */
	public String getFail_desc() {
		return fail_desc;
	}
}
