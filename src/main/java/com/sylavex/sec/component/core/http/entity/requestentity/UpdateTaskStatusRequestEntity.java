/*
 * Builds a JSON request that sets a task's status. The constructor stores the company and task ids
 * for the URL and puts the status string into sendData as "new_status". getRequestBody serializes
 * that single entry, and getRequestUrl appends company id and task id to the base URL.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

public class UpdateTaskStatusRequestEntity implements RequestEntity {

	private static final long serialVersionUID = 2120132139556921749L;
	private String companyId;
	private String taskId;
	private String new_status;
	private HashMap<String, Object> sendData = new HashMap<String, Object>();

	public UpdateTaskStatusRequestEntity(String companyId,
			String taskId,String new_status) {
		if (sendData != null && sendData.size() > 0) {
			sendData.clear();
		}

		this.companyId = companyId;
		this.taskId = taskId;
		// Whatever status string is passed is sent unchanged; this class checks no set of allowed
		// values.
		sendData.put("new_status", new_status);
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

		// Base "s/" with company "4" and task "11" gives "s/4/11"; the base must supply its own
		// trailing separator.
		StringBuilder formatUrl = new StringBuilder(url);
		formatUrl.append(this.companyId);
		formatUrl.append("/");
		formatUrl.append(this.taskId);
		return StringUtil.generateGetUrl(formatUrl.toString(), null);
	}
	
	@Override
	public boolean isNeedByte() {
		return false;
	}
}
