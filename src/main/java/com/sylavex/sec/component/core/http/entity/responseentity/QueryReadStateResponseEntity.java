/*
 * Turns a read-state reply body into an object whose Entity is a list of ReadstatusInfo. parseSelf
 * logs the body, then JsonUtil.readValue builds a fresh instance of this class, which is stored
 * and returned by getData. The receiver keeps its own fields. The layout matches
 * QueryMeetingReadStateResponseEntity.
 */
package com.sylavex.sec.component.core.http.entity.responseentity;

import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.component.core.facade.bean.ReadstatusInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.message.facade.LoggerUtil;

import java.util.List;

public class QueryReadStateResponseEntity implements ResponseEntity{

	private static final long serialVersionUID = -3223379432543619153L;

	private String ret_code;
	private String fail_desc;
	private String user_msg;
	private Entity entity;
	/**
	 * Last parse result; each parseSelf call overwrites it.
	 */
	private QueryReadStateResponseEntity queryReadStateResponseEntity;
	
	public static class Entity{
		private List<ReadstatusInfo> user_read_statuses;

		public List<ReadstatusInfo> getUser_read_statuses() {
			return user_read_statuses;
		}

		public void setUser_read_statuses(List<ReadstatusInfo> user_read_statuses) {
			this.user_read_statuses = user_read_statuses;
		}
	}
	
	/**
	 * The log line is written before parsing, so the raw body is recorded whatever readValue then
	 * does with it.
	 */
	@Override
	public void parseSelf(RequestEntity.ContentType contentType, ResponseMessage responseMessage) {
		LoggerUtil.i("queryTaskResponseEntity", "Resp: " + responseMessage.getData());

		queryReadStateResponseEntity = JsonUtil.readValue(responseMessage.getData(), QueryReadStateResponseEntity.class);
	}
	
	/**
	 * Returns null if called before parseSelf.
	 */
	public QueryReadStateResponseEntity getData() {
		return queryReadStateResponseEntity;
	}
	
	public QueryReadStateResponseEntity() {
		super();
	}

	/**
	 * Returns Object's default class-and-hash text.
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
