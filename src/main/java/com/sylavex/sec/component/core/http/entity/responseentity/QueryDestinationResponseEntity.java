/*
 * Holds the parsed reply to a destination query. parseSelf logs the body and parses it with
 * JsonUtil.readValue into a second QueryDestinationResponseEntity, which is stored in
 * queryDestinationResponseEntity and returned by getData. Callers reach the DestinationInfo list
 * through getData().getEntity().getReports(). Each step needs a null check, since getData is null
 * before parseSelf and the nested fields stay null unless set.
 */
package com.sylavex.sec.component.core.http.entity.responseentity;

import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.component.core.facade.bean.DestinationInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.message.facade.LoggerUtil;

import java.util.List;

public class QueryDestinationResponseEntity implements ResponseEntity{
	private static final long serialVersionUID = -3223379432543619153L;
	private String ret_code;
	private String fail_desc;
	private String user_msg;
	private Entity entity;	
	/**
	 * Null until parseSelf runs; replaced on each call.
	 */
	private QueryDestinationResponseEntity queryDestinationResponseEntity;

	/**
	 * The DestinationInfo list is held under the name reports, next to an etag.
	 */
	public static class Entity{
		private List<DestinationInfo> reports;
		public List<DestinationInfo> getReports() {
			return reports;
		}
		public void setReports(List<DestinationInfo> reports) {
			this.reports = reports;
		}
		private String  etag;
		public String getEtag() {
			return etag;
		}
		public void setEtag(String etag) {
			this.etag = etag;
		}
		/**
		 * Keeps a public no-argument constructor for the nested type alongside its setters.
		 */
		public Entity() {
			super();
		}
		
	}

	@Override
	public void parseSelf(RequestEntity.ContentType contentType, ResponseMessage responseMessage) {
		LoggerUtil.i("queryDestinationResponseEntity", "Resp: " + responseMessage.getData());

		queryDestinationResponseEntity = JsonUtil.readValue(responseMessage.getData(), QueryDestinationResponseEntity.class);	
	}
	
	public QueryDestinationResponseEntity getData() {
		return queryDestinationResponseEntity;
	}
	
	public QueryDestinationResponseEntity() {
		super();
	}
	/**
	 * Returns Object's default text, so logging this object shows no destinations.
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
