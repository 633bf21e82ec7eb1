/*
 * Builds the request for all reminders of a company: the constructor puts the etag into a map, and
 * getRequestUrl passes the base URL plus company id together with that map to
 * StringUtil.generateGetUrl; the body is empty.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取全量提醒请求实体
 * 
 */

public class QueryAllRemindRequestEntity implements RequestEntity {

	private static final long serialVersionUID = 2120132139556921749L;
	private HashMap<String, Object> sendData;
	private String company_id;
	private String etag;

	public QueryAllRemindRequestEntity(String company_id, String etag) {
		this.company_id = company_id;
		sendData = new HashMap<String, Object>();
		if (null != sendData && sendData.size() > 0) {
			sendData.clear();
		}
		// The etag is stored in the map even when null; it is the map's only entry.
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
		// With url "remind/" and company 12 the path is "remind/12".
		StringBuilder formatUrl = new StringBuilder(url);
		formatUrl.append(company_id);
		return StringUtil.generateGetUrl(formatUrl.toString(), sendData);
	}

	@Override
	public boolean isNeedByte() {
		return false;
	}

}
