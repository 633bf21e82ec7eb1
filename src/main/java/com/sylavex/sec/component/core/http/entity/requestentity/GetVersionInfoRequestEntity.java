/*
 * Builds the version-check request: client type and current version go into a map that
 * getRequestUrl passes with the unchanged base URL to StringUtil.generateGetUrl; no path segment
 * is added and the body is empty.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取服务器版本详细信息请求实体
 * 
 */

public class GetVersionInfoRequestEntity implements RequestEntity {

	private static final long serialVersionUID = 2869455336257871358L;
	private HashMap<String, Object> sendData;

	public GetVersionInfoRequestEntity(String client_type, String current_version) {
		sendData = new HashMap<String, Object>();
		if (null != sendData && sendData.size() > 0) {
			sendData.clear();
		}
		// Both values are stored under fixed keys even when null; this map is the only data the
		// request carries.
		sendData.put("client_type", client_type);
		sendData.put("current_version", current_version);

	}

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
	public boolean isNeedByte() {
		return false;
	}

	@Override
	public String getRequestUrl(String url) {
		return StringUtil.generateGetUrl(url, sendData);
	}

}
