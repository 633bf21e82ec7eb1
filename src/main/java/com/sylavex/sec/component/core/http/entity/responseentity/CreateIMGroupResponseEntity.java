/*
 * Parses the JSON reply into a new object of this class held in a field. After parseSelf, the id
 * is read as getData().getEntity().getId(). Reading getEntity() on the parsing object itself gives
 * null, so such a chain fails there.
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
public class CreateIMGroupResponseEntity implements ResponseEntity {

	private static final long serialVersionUID = 7514671647565014648L;

	private CreateIMGroupResponseEntity createIMGroupResponseEntity;
	private String ret_code;
	private String fail_desc;
	private String user_msg;
	private Entity entity;

	@Override
	public void parseSelf(RequestEntity.ContentType contentType, ResponseMessage response) {
		LoggerUtil.i("CreateIMGroupResponseEntity", "Resp: " + response.getData());
		// Overwrites any earlier copy, so getData() reflects the most recent parseSelf call.
		createIMGroupResponseEntity = JsonUtil.readValue(response.getData(), CreateIMGroupResponseEntity.class);
	}

	public CreateIMGroupResponseEntity getData() {
		return createIMGroupResponseEntity;
	}

	public String getRet_code() {
		return ret_code;
	}

	public Entity getEntity() {
		return entity;
	}

	public static class Entity {
		/**
		 * Declared int, unlike the long id in CreateTaskResponseEntity.Entity; it is reached only
		 * through the getData() copy.
		 */
		private int id;

		public int getId() {
			return id;
		}
	}
}
