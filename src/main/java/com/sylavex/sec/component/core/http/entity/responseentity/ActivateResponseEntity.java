/*
 * Turns a JSON reply into objects. parseSelf logs the raw text, then parses it into a second
 * ActivateResponseEntity and keeps that copy. Callers therefore read ret_code, user_msg and entity
 * through getData(), not from the instance that parseSelf ran on.
 */
package com.sylavex.sec.component.core.http.entity.responseentity;

import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.component.core.facade.bean.CompanyInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.message.facade.LoggerUtil;

import java.util.List;

/**
 * Response; the payload is under entity. The parsed copy is
 * reached through getData().
 */
public class ActivateResponseEntity implements ResponseEntity {

	private static final long serialVersionUID = 8085063174142371181L;

	/**
	 * Null until parseSelf runs, so calling getData() before that returns null.
	 */
	private ActivateResponseEntity activateResponseEntity;
	private String ret_code;
	private String fail_desc;
	private String user_msg;
	private Entity entity;

	@Override
	public void parseSelf(RequestEntity.ContentType contentType, ResponseMessage response) {
		LoggerUtil.i("ActivateResponseEntity", "Resp: " + response.getData());
		// Each call replaces any earlier parsed copy, while the fields of this instance itself
		// stay unset.
		activateResponseEntity = JsonUtil.readValue(response.getData(), ActivateResponseEntity.class);
	}

	public ActivateResponseEntity getData() {
		return activateResponseEntity;
	}

	public String getRet_code() {
		return ret_code;
	}

	public String getUser_msg() {
		return user_msg;
	}

	public Entity getEntity() {
		return entity;
	}

	/**
	 * Nested payload with id, default company id, token and company list, reached only through
	 * getters.
	 */
	public static class Entity {
		private int id;
		private int default_company_id;
		private String token;
		private List<CompanyInfo> companys;

		public int getId() {
			return id;
		}

		public int getDefault_company_id() {
			return default_company_id;
		}

		public String getToken() {
			return token;
		}

		public List<CompanyInfo> getCompanys() {
			return companys;
		}
	}
}
