/*
 * Parses a reply body into a fresh instance of this class and keeps it in a field. The copy
 * returned by getData() carries ret_code and entity, while the object that called parseSelf keeps
 * only the reference.
 */
package com.sylavex.sec.component.core.http.entity.responseentity;

import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.message.facade.LoggerUtil;

/**
 * Response whose entity carries no fields; callers only test that it is present. The parsed copy is
 * reached through getData().
 */
public class CreateFeedBackResponseEntity implements ResponseEntity {

	private static final long serialVersionUID = 1851537126674979378L;

	private CreateFeedBackResponseEntity createFeedBackResponseEntity;
	private String ret_code;
	private String fail_desc;
	private String user_msg;
	private Entity entity;

	@Override
	public void parseSelf(RequestEntity.ContentType contentType, ResponseMessage response) {
		LoggerUtil.i("CreateFeedBackResponseEntity", "Resp: " + response.getData());
		// A new instance is built on every call, so a second parseSelf discards the earlier result
		// rather than merging into it.
		createFeedBackResponseEntity = JsonUtil.readValue(response.getData(), CreateFeedBackResponseEntity.class);
	}

	public CreateFeedBackResponseEntity getData() {
		return createFeedBackResponseEntity;
	}

	public String getRet_code() {
		return ret_code;
	}

	/**
	 * Call through getData(); parseSelf never assigns entity on the receiving object.
	 */
	public Entity getEntity() {
		return entity;
	}

	/**
	 * With no fields, an Entity tells the caller something only by being non-null.
	 */
	public static class Entity {
	}
}
