/*
 * Builds a JSON request that moves a meeting to a new start time. The constructor keeps the
 * company and reminder ids for the URL and puts the new start time into sendData. getRequestBody
 * hands sendData to StringUtil, and getRequestUrl appends both ids to a base URL supplied by the
 * caller. The remaining overrides return fixed values.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

public class UpdateMeetingStartTimeRequestEntity implements RequestEntity {

	private static final long serialVersionUID = 2120132139556921749L;
	private String companyId;
	private String reminder_id;
	/**
	 * Body fields keyed by their wire names; in this class the constructor puts only
	 * "new_start_time" here.
	 */
	private HashMap<String, Object> sendData = new HashMap<String, Object>();

	public UpdateMeetingStartTimeRequestEntity(String companyId,
			String reminder_id,String new_start_time) {
		if (sendData != null && sendData.size() > 0) {
			sendData.clear();
		}

		this.companyId = companyId;
		this.reminder_id = reminder_id;
		sendData.put("new_start_time", new_start_time);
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

		// No separator is added before companyId, so the base must end with one: base
		// "api/meeting/" with ids "8" and "31" gives "api/meeting/8/31", which then goes to
		// generateGetUrl with no parameters.
		StringBuilder formatUrl = new StringBuilder(url);
		formatUrl.append(this.companyId);
		formatUrl.append("/");
		formatUrl.append(this.reminder_id);
		return StringUtil.generateGetUrl(formatUrl.toString(), null);
	}

	@Override
	public boolean isNeedByte() {
		return false;
	}
}
