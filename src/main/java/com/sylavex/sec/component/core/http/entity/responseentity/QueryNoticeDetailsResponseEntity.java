/*
 * Parses the reply to a request for one notice's details. parseSelf writes the body to the log and
 * deserializes it with JsonUtil.readValue into a second QueryNoticeDetailsResponseEntity, which
 * getData returns. The Entity holds a single NoticeInfo instead of a list. Read results from
 * getData after parseSelf, since parseSelf does not fill this object's own fields.
 */
package com.sylavex.sec.component.core.http.entity.responseentity;

import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.component.core.facade.bean.NoticeInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.message.facade.LoggerUtil;

public class QueryNoticeDetailsResponseEntity implements ResponseEntity {

	private static final long serialVersionUID = -3223379432543619153L;

	private String ret_code;
	private String fail_desc;
	private String user_msg;
	private Entity entity;
	/**
	 * Result of the most recent parseSelf; null before the first call.
	 */
	private QueryNoticeDetailsResponseEntity queryNoticeDetailsResponseEntity;

	/**
	 * One NoticeInfo, the same bean type that QueryAllNoticeResponseEntity holds in its list, here
	 * without an etag.
	 */
	public static class Entity {
		private NoticeInfo notice;
		
		public NoticeInfo getNotice() {
			return notice;
		}
		public void setNotice(NoticeInfo notice) {
			this.notice = notice;
		}
	}

	@Override
	public void parseSelf(RequestEntity.ContentType contentType, ResponseMessage responseMessage) {
		LoggerUtil.i("queryallnoticeResponseEntity", "Resp: " + responseMessage.getData());
		
		queryNoticeDetailsResponseEntity = JsonUtil.readValue(responseMessage.getData(), QueryNoticeDetailsResponseEntity.class);	
	}

	public QueryNoticeDetailsResponseEntity getData() {
		return queryNoticeDetailsResponseEntity;
	}

	public QueryNoticeDetailsResponseEntity() {
		super();
	}

	/**
	 * Returns Object's default text; the notice is not included.
	 */
	@Override
	public String toString() {
		return super.toString();
	}

	public String getRet_code() {
		return ret_code;
	}

	public void setRet_code(String ret_code) {
		this.ret_code = ret_code;
	}

	public String getFail_desc() {
		return fail_desc;
	}

	public void setFail_desc(String fail_desc) {
		this.fail_desc = fail_desc;
	}

	public String getUser_msg() {
		return user_msg;
	}

	public void setUser_msg(String user_msg) {
		this.user_msg = user_msg;
	}

	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

}
