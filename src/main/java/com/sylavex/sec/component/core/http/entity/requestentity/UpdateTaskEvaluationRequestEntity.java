/*
 * Builds a JSON request that records an evaluation of a task. The constructor stores the company
 * and task ids and puts both the evaluation level and its content into sendData. getRequestBody
 * serializes the two entries together, and getRequestUrl appends company id and task id to the
 * base.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

public class UpdateTaskEvaluationRequestEntity implements RequestEntity {

	private static final long serialVersionUID = 2120132139556921749L;
	private String companyId;
	private String taskId;
	private HashMap<String, Object> sendData = new HashMap<String, Object>();

	public UpdateTaskEvaluationRequestEntity(String companyId,
			String taskId,String new_evaluation_level,String new_evaluation_content) {
		if (sendData != null && sendData.size() > 0) {
			sendData.clear();
		}

		this.companyId = companyId;
		this.taskId = taskId;
		// Both keys are put even when a value is null, so the map always holds two entries after
		// construction.
		sendData.put("new_evaluation_level", new_evaluation_level);
		sendData.put("new_evaluation_content", new_evaluation_content);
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

		// Base "e/" with company "1" and task "9" becomes "e/1/9" before generateGetUrl runs with
		// no parameters.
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
