/*
 * Deserializes a login reply into a second instance of this class, reached through getData(). That
 * copy carries ret_code, user_msg and an entity whose type comes from ActivateResponseEntity. The
 * object that ran parseSelf holds only the reference.
 */
package com.sylavex.sec.component.core.http.entity.responseentity;

import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.message.facade.LoggerUtil;

/**
 * Response whose entity has the same shape as ActivateResponseEntity.Entity. The parsed copy is
 * reached through getData().
 */
public class LoginResponseEntity implements ResponseEntity {

	private static final long serialVersionUID = 8003166252872187431L;

	private LoginResponseEntity loginResponseEntity;
	private String ret_code;
	private String fail_desc;
	private String user_msg;
	/**
	 * The type is shared with ActivateResponseEntity, so changing that nested class changes what
	 * this parse can read.
	 */
	private ActivateResponseEntity.Entity entity;

	@Override
	public void parseSelf(RequestEntity.ContentType contentType, ResponseMessage response) {
		LoggerUtil.i("LoginResponseEntity", "Resp: " + response.getData());
		// Replaces any earlier copy on every call.
		loginResponseEntity = JsonUtil.readValue(response.getData(), LoginResponseEntity.class);
	}

	public LoginResponseEntity getData() {
		return loginResponseEntity;
	}

	public String getRet_code() {
		return ret_code;
	}

	public String getUser_msg() {
		return user_msg;
	}

	/**
	 * Null on the parsing object; read it from the getData() copy.
	 */
	public ActivateResponseEntity.Entity getEntity() {
		return entity;
	}
}
