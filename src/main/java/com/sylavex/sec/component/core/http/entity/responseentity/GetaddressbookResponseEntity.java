/*
 * Maps an address-book reply body onto a typed object. parseSelf logs the body, then
 * JsonUtil.readValue builds a separate instance of this class, and getData returns that instance.
 * The receiver's own fields are left unchanged by parsing. Callers therefore run parseSelf first
 * and read the result codes and Entity from the object getData returns, which is null before any
 * parse.
 */
package com.sylavex.sec.component.core.http.entity.responseentity;

import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.message.facade.LoggerUtil;

import java.util.List;

public class GetaddressbookResponseEntity implements ResponseEntity{

	private static final long serialVersionUID = -3223379432543619153L;

	private String ret_code;
	private String fail_desc;
	private String user_msg;
	private Entity entity;
	/**
	 * Parsed copy from the latest parseSelf call; each call replaces it.
	 */
	private GetaddressbookResponseEntity getaddressbookResponseEntity;
	
	/**
	 * Payload of the reply: PersonInfo records and the etag sent with them, each null when the
	 * body leaves it out.
	 */
	public static class Entity{
        private List<PersonInfo> persons;
		private String etag;
		
		public List<PersonInfo> getPersons() {
			return persons;
		}
		public void setPersons(List<PersonInfo> persons) {
			this.persons = persons;
		}
		public String getEtag() {
			return etag;
		}
		public void setEtag(String etag) {
			this.etag = etag;
		}
	}
	
	@Override
	public void parseSelf(RequestEntity.ContentType contentType, ResponseMessage responseMessage) {
		LoggerUtil.i("GetaddressbookResponseEntity", "Resp: " + responseMessage.getData());

		getaddressbookResponseEntity = JsonUtil.readValue(responseMessage.getData(), GetaddressbookResponseEntity.class);	
	}
	
	public GetaddressbookResponseEntity getData() {
		return getaddressbookResponseEntity;
	}
	
	public GetaddressbookResponseEntity() {
		super();
	}

	/**
	 * Returns Object's default text (class name and hash code), so no field values appear in it.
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
