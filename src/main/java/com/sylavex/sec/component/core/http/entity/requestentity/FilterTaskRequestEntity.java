/*
 * Builds the filter-tasks request: the constructor puts the status and user role into a map that
 * getRequestBody serializes with StringUtil.generatePostBody, while the company id only extends
 * the URL path.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 筛选任务请求实体
 * 
 */

public class FilterTaskRequestEntity implements RequestEntity {

	private static final long serialVersionUID = 2120132139556921749L;
	private HashMap<String, Object> sendData;
	private String company_id;

	/**
	 * Status and role are stored as given, null included; the company id becomes the last path
	 * segment.
	 */
	public FilterTaskRequestEntity(String company_id, String status, String user_role) {
		sendData = new HashMap<String, Object>();
		if (null != sendData && sendData.size() > 0) {
			sendData.clear();
		}

		this.company_id = company_id;
		sendData.put("status", status);
		sendData.put("user_role", user_role);
	}

	@Override
	public String getRequestBody() {
		String reqStr = StringUtil.generatePostBody(sendData);
		return reqStr;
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
		// With url "tasks/filter/" and company 12 the path is "tasks/filter/12"; no parameter map
		// is passed.
		StringBuilder formatUrl = new StringBuilder(url);
		formatUrl.append(company_id);
		return StringUtil.generateGetUrl(formatUrl.toString(), null);
	}

	@Override
	public boolean isNeedByte() {
		return false;
	}

}
