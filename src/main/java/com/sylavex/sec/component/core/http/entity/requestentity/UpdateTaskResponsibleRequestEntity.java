/*
 * Builds a JSON request that replaces the responsible users of a task, starting from a
 * TaskDetailInfo. The constructor copies the int[] of user ids, in order, into an org.json
 * JSONArray sent as new_responsible_user_ids. It keeps the company and task ids for getRequestUrl.
 * getRequestBody serializes sendData.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.facade.bean.TaskDetailInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class UpdateTaskResponsibleRequestEntity implements RequestEntity {

	private static final long serialVersionUID = 2120132139556921749L;
	private String companyId;
	private String taskId;
	private HashMap<String, Object> sendData = new HashMap<String, Object>();

	public UpdateTaskResponsibleRequestEntity(TaskDetailInfo taskInfo) {
		if (sendData != null && sendData.size() > 0) {
			sendData.clear();
		}

		// A null TaskDetailInfo leaves sendData empty and both ids null.
		if (taskInfo != null) {
			
			JSONArray array = new JSONArray();
			// getResponsible_user_ids() must be non-null, because its length is read. For {2, 8,
			// 5} the body carries [2,8,5]; an empty array sends an empty list rather than omitting
			// the key.
			int[] idArray = taskInfo.getResponsible_user_ids();
			int size = taskInfo.getResponsible_user_ids().length;
			for (int i = 0; i < size; i++) {
				array.put(idArray[i]);
			}
			this.companyId = taskInfo.getCompany_id() + "";
			this.taskId = taskInfo.getId() + "";
			sendData.put("new_responsible_user_ids", array);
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
