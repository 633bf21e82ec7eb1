/*
 * Builds the request for a person's related tasks: the company id and user id become the last two
 * URL path segments, and the body is an empty string.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取个人相关任务请求实体
 * 
 */

public class QueryAboutPersonTaskRequestEntity implements RequestEntity {

	private static final long serialVersionUID = 2120132139556921749L;
	private HashMap<String, Object> sendData = new HashMap<String, Object>();
	private String company_id;
	private String user_id;

	/**
	 * Ids are kept as given; a null one is appended to the path as the text null.
	 */
	public QueryAboutPersonTaskRequestEntity(String company_id, String user_id) {
		this.company_id = company_id;
		this.user_id = user_id;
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
		// With url "tasks/", company 3 and user 41 the path is "tasks/3/41".
		StringBuilder formatUrl = new StringBuilder(url);
		formatUrl.append(company_id);
		formatUrl.append("/");
		formatUrl.append(user_id);
		return StringUtil.generateGetUrl(formatUrl.toString(), null);
	}

	@Override
	public boolean isNeedByte() {
		return false;
	}

}
