/*
 * Turns a reply body into a new object of this class stored for getData(). ret_code, fail_desc and
 * user_msg are set only on that copy, so each getter below must be called on getData() after
 * parseSelf, not on the parsing object.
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
public class UpdateIMGroupDescResponseEntity implements ResponseEntity {

	private static final long serialVersionUID = 4219094789429295507L;

	/**
	 * Null before parseSelf; each call swaps in a fresh parse.
	 */
	private UpdateIMGroupDescResponseEntity updateIMGroupDescResponseEntity;
	private String ret_code;
	private String fail_desc;
	private String user_msg;

	@Override
	public void parseSelf(RequestEntity.ContentType contentType, ResponseMessage response) {
		// Logging precedes parsing, so the body appears in the log even if parsing then goes
		// wrong.
		LoggerUtil.i("UpdateIMGroupDescResponseEntity", "Resp: " + response.getData());
		updateIMGroupDescResponseEntity = JsonUtil.readValue(response.getData(), UpdateIMGroupDescResponseEntity.class);
	}

	public UpdateIMGroupDescResponseEntity getData() {
		return updateIMGroupDescResponseEntity;
	}

	public String getRet_code() {
		return ret_code;
	}

	public String getFail_desc() {
		return fail_desc;
	}

	/**
	 * As with the other getters, only the getData() copy has a value here.
	 */
	public String getUser_msg() {
		return user_msg;
	}
}
