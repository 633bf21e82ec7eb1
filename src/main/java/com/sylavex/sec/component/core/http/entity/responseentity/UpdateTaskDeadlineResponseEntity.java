/*
 * Deserializes a reply body into a second object of this class kept behind getData(). Only that
 * copy carries ret_code and fail_desc, so callers call parseSelf, then getData(), then read both
 * from the result.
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
public class UpdateTaskDeadlineResponseEntity implements ResponseEntity {

	private static final long serialVersionUID = 8312310488013659455L;

	/**
	 * Replaced on every parseSelf; null before any call.
	 */
	private UpdateTaskDeadlineResponseEntity updateTaskDeadlineResponseEntity;
	private String ret_code;
	private String fail_desc;
	private String user_msg;

	@Override
	public void parseSelf(RequestEntity.ContentType contentType, ResponseMessage response) {
		LoggerUtil.i("UpdateTaskDeadlineResponseEntity", "Resp: " + response.getData());
		// A new object each time; this instance's own fields are left unset.
		updateTaskDeadlineResponseEntity = JsonUtil.readValue(response.getData(), UpdateTaskDeadlineResponseEntity.class);
	}

	public UpdateTaskDeadlineResponseEntity getData() {
		return updateTaskDeadlineResponseEntity;
	}

	public String getRet_code() {
		return ret_code;
	}

	/**
	 * Returns null on the parsing object; call it on getData().
	 */
	public String getFail_desc() {
		return fail_desc;
	}
}
