/*
 * Builds the create-task request from a TaskDetailInfo: the constructor copies the task fields
 * into a map and keeps the company id, getRequestBody serializes the map with
 * StringUtil.generatePostBody, and getRequestUrl appends the company id to the caller's base URL.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.facade.bean.TaskDetailInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 创建任务请求实体
 * 
 */

public class CreateTaskRequestEntity implements RequestEntity {

	private static final long serialVersionUID = 2120132139556921749L;
	private HashMap<String, Object> sendData;
	/**
	 * Stays null if the constructor gets a null task, so the URL would then end in the text null.
	 */
	private String companyId;

	public CreateTaskRequestEntity(TaskDetailInfo taskInfo) {
		sendData = new HashMap<String, Object>();
		if (null != sendData && sendData.size() > 0) {
			sendData.clear();
		}
		if (null != taskInfo) {
			// Ids are copied into a JSONArray so the body holds a list, e.g. {3, 8} gives [3,8]; a
			// null id array would throw when its length is read.
			JSONArray array = new JSONArray();
			int[] idArray = taskInfo.getResponsible_user_ids();
			int size = taskInfo.getResponsible_user_ids().length;
			for (int i = 0; i < size; i++) {
				array.put(idArray[i]);
			}
			companyId = new StringBuilder(String.valueOf(taskInfo.getCompany_id())).toString();
			sendData.put("responsible_user_ids", array);
			sendData.put("title", taskInfo.getTitle());
			sendData.put("content", taskInfo.getContent());
			sendData.put("end_time", taskInfo.getEnd_time());
			sendData.put("remind_time", taskInfo.getRemind_time());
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
		formatUrl.append(companyId);
		return StringUtil.generateGetUrl(formatUrl.toString(), null);
	}

	@Override
	public boolean isNeedByte() {
		return false;
	}

}
