/*
 * Builds the company-organization fetch request: the id extends the base URL, and the etag is
 * passed in a map to StringUtil.generateGetUrl; the body stays empty.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取公司组织请求实体
 * 
 */

public class GetCompanyRequestEntity implements RequestEntity {

	private static final long serialVersionUID = 2120132139556921749L;
	private HashMap<String, Object> sendData;
	/**
	 * Appended directly to the base URL with no separator, so the caller's URL must end where the
	 * id belongs.
	 */
	private String id;

	public GetCompanyRequestEntity(String id, String etag) {
		this.id = id;
		sendData = new HashMap<String, Object>();
		if (null != sendData && sendData.size() > 0) {
			sendData.clear();
		}
		// The etag is the only entry in the map, stored even when null.
		sendData.put("etag", etag);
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
	public String getRequestUrl(String url) {
		StringBuilder formatUrl = new StringBuilder(url);
		formatUrl.append(id);
		return StringUtil.generateGetUrl(formatUrl.toString(), sendData);
	}

	@Override
	public boolean isNeedByte() {
		return false;
	}

}
