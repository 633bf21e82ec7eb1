/*
 * Builds a JSON request that replaces a task's title and content, taking ids and text from a
 * TaskDetailInfo. The company and task ids become path segments in getRequestUrl. The title and
 * content go into sendData as new_title and new_content, which getRequestBody serializes through
 * StringUtil.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.facade.bean.TaskDetailInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

public class UpdateTaskRequestEntity implements RequestEntity {

	private static final long serialVersionUID = 2120132139556921749L;
	private String companyId;
	private String taskId;
	private HashMap<String, Object> sendData = new HashMap<String, Object>();

	public UpdateTaskRequestEntity(TaskDetailInfo taskInfo) {
		if (sendData != null && sendData.size() > 0) {
			sendData.clear();
		}
		// For a null TaskDetailInfo, sendData stays empty and both ids stay null, so the URL ends
		// in "null/null".
		if (taskInfo != null){
			// Concatenation with "" makes text of the id, so a numeric id of 30 becomes "30".
			this.companyId = taskInfo.getCompany_id()+"";
			this.taskId = taskInfo.getId() + "";
			sendData.put("new_title", taskInfo.getTitle());
			sendData.put("new_content", taskInfo.getContent());
		}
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
