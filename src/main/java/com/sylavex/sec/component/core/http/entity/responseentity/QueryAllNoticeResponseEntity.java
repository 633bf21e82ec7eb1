/*
 * Holds the parsed reply to a query for all notices. The instance that parseSelf is called on acts
 * only as a carrier. It logs the body, stores the object that JsonUtil.readValue makes from it,
 * and getData hands that object back. Result fields and the notice list must be read from the
 * returned object, not from the carrier.
 */
package com.sylavex.sec.component.core.http.entity.responseentity;

import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.component.core.facade.bean.NoticeInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.message.facade.LoggerUtil;

import java.util.List;

public class QueryAllNoticeResponseEntity implements ResponseEntity{

	private static final long serialVersionUID = -3223379432543619153L;

	private String ret_code;
	private String fail_desc;
	private String user_msg;
	private Entity entity;
	/**
	 * Set by parseSelf and null until then, so getData must follow a parse.
	 */
	private QueryAllNoticeResponseEntity queryallnoticeResponseEntity;
	
	/**
	 * Notice list plus etag; a key absent from the body leaves the matching field null.
	 */
	public static class Entity{
		private List<NoticeInfo> notices;
		private String etag;
		public List<NoticeInfo> getNotices() {
			return notices;
		}
		public void setNotices(List<NoticeInfo> notices) {
			this.notices = notices;
		}
		public String getEtag() {
			return etag;
		}
		public void setEtag(String etag) {
			this.etag = etag;
		}

	}
	
	/**
	 * Java string concatenation prints "Resp: null" for a null body, so the log line itself does
	 * not throw on one.
	 */
	@Override
	public void parseSelf(RequestEntity.ContentType contentType, ResponseMessage responseMessage) {
		LoggerUtil.i("queryallnoticeResponseEntity", "Resp: " + responseMessage.getData());

		queryallnoticeResponseEntity = JsonUtil.readValue(responseMessage.getData(), QueryAllNoticeResponseEntity.class);	
	}
	
	public QueryAllNoticeResponseEntity getData() {
		return queryallnoticeResponseEntity;
	}
	
	public QueryAllNoticeResponseEntity() {
		super();
	}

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
