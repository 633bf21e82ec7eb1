/*
 * Parses a reply body into a fresh instance of this class held in a field. After parseSelf, a
 * caller checks ret_code and fail_desc and takes the new id from getData().getEntity().getId(); on
 * the parsing object all three remain unset.
 */
package com.sylavex.sec.component.core.http.entity.responseentity;

import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.message.facade.LoggerUtil;

/**
 * Response; the payload is under entity. The parsed copy is
 * reached through getData().
 */
public class CreateTaskResponseEntity implements ResponseEntity {

	private static final long serialVersionUID = 7305464747235938445L;

	private CreateTaskResponseEntity createTaskResponseEntity;
	private String ret_code;
	private String fail_desc;
	private String user_msg;
	private Entity entity;

	@Override
	public void parseSelf(RequestEntity.ContentType contentType, ResponseMessage response) {
		LoggerUtil.i("CreateTaskResponseEntity", "Resp: " + response.getData());
		// Each call replaces the stored copy with a parse of the current body.
		createTaskResponseEntity = JsonUtil.readValue(response.getData(), CreateTaskResponseEntity.class);
	}

	public CreateTaskResponseEntity getData() {
		return createTaskResponseEntity;
	}

	public String getRet_code() {
		return ret_code;
	}

	public String getFail_desc() {
		return fail_desc;
	}

	/**
	 * Null on the object that ran parseSelf; read it from getData().
	 */
	public Entity getEntity() {
		return entity;
	}

	public static class Entity {
		/**
		 * Declared long, where CreateIMGroupResponseEntity.Entity uses int.
		 */
		private long id;

		public long getId() {
			return id;
		}
	}
}
