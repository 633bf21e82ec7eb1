/*
 * Describes the login request as a fixed JSON request with an empty body; it holds no state and
 * passes the caller's URL to StringUtil.generateGetUrl with no parameters.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.Map;

/**
 * 登录请求实体
 * 
 */

public class LoginRequestEntity implements RequestEntity {

	private static final long serialVersionUID = 2120132139556921749L;

	@Override
	public String getRequestBody() {
		return "";
	}

	@Override
	public Map<String, String> getReqProperty() {
		return null;
	}

	@Override
	public ContentType getContentType() {
		return ContentType.JSON;
	}

	@Override
	public boolean isGZip() {
		return false;
	}

	@Override
	public String getRequestUrl(String url) {
		// The base URL is used as is, with null in place of a parameter map.
		return StringUtil.generateGetUrl(url, null);
	}

	@Override
	public boolean isNeedByte() {
		return false;
	}

}
