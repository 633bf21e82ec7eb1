/*
 * Parses the reply to a query for one IM group. Unlike the list replies, its Entity carries a
 * single IMGroupInfo and no etag. parseSelf logs the body and asks JsonUtil.readValue for a new
 * instance of this class. getData returns that instance, while the receiver's own fields are not
 * filled.
 */
package com.sylavex.sec.component.core.http.entity.responseentity;

import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.component.core.facade.bean.IMGroupInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.message.facade.LoggerUtil;

public class QueryIMGroupResponseEntity implements ResponseEntity{

	private static final long serialVersionUID = -3223379432543619153L;

	private String ret_code;
	private String fail_desc;
	private String user_msg;
	private Entity entity;
	/**
	 * Object built by the last parseSelf call; null before the first call.
	 */
	private QueryIMGroupResponseEntity queryIMGroupResponseEntity;
	
	/**
	 * Wraps the single group so that the result codes and the group sit at separate levels of the
	 * parsed object.
	 */
	public static class Entity{
		private IMGroupInfo imgroup;

		public IMGroupInfo getImgroup() {
			return imgroup;
		}

		public void setImgroup(IMGroupInfo imgroup) {
			this.imgroup = imgroup;
		}
	}
	
	@Override
	public void parseSelf(RequestEntity.ContentType contentType, ResponseMessage responseMessage) {
		LoggerUtil.i("queryTaskResponseEntity", "Resp: " + responseMessage.getData());

		queryIMGroupResponseEntity = JsonUtil.readValue(responseMessage.getData(), QueryIMGroupResponseEntity.class);	
	}
	
	/**
	 * Read the group through getData().getEntity().getImgroup(); any link in that chain may be
	 * null.
	 */
	public QueryIMGroupResponseEntity getData() {
		return queryIMGroupResponseEntity;
	}
	
	public QueryIMGroupResponseEntity() {
		super();
	}

	/**
	 * Inherited Object text, without the group fields.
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
