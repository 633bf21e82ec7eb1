/*
 * Builds the delete-reminder request, whose target is named only by the URL path company id/task
 * id; the body is an empty string and getReqProperty returns null.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.Map;

/**
 * 删除提醒请求实体
 * 
 */

public class DelRemindRequestEntity implements RequestEntity {

	private static final long serialVersionUID = 2120132139556921749L;
	private String companyId;
	private String taskId;

	/**
	 * Both ids are stored as given; a null id is appended to the path as the text null.
	 */
	public DelRemindRequestEntity(String companyId, String taskId) {
		this.companyId = companyId;
		this.taskId = taskId;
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
		// With url "remind/", company 2 and task 30 the path is "remind/2/30".
		StringBuilder formatUrl = new StringBuilder(url);
		formatUrl.append(companyId);
		formatUrl.append("/");
		formatUrl.append(taskId);
		return StringUtil.generateGetUrl(formatUrl.toString(), null);
	}

	@Override
	public boolean isNeedByte() {
		return false;
	}

}
