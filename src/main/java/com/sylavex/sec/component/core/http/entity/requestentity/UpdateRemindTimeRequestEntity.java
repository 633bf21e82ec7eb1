/*
 * Builds a JSON request that changes when a reminder fires. The constructor takes the company id,
 * the reminder id and the new time as strings; the time goes into sendData as "new_remind_time".
 * getRequestBody serializes that map, and getRequestUrl joins base, company id and reminder id.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

public class UpdateRemindTimeRequestEntity implements RequestEntity {

	private static final long serialVersionUID = 2120132139556921749L;
	private String companyId;
	private String reminder_id;
	private HashMap<String, Object> sendData = new HashMap<String, Object>();

	public UpdateRemindTimeRequestEntity(String companyId,
			String reminder_id,String new_remind_time) {
		if (sendData != null && sendData.size() > 0) {
			sendData.clear();
		}

		this.companyId = companyId;
		this.reminder_id = reminder_id;
		// The value is stored as given, so a null time is put into the map with a null value
		// rather than being left out.
		sendData.put("new_remind_time", new_remind_time);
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

		// The base needs its own trailing separator: "r/" with ids "2" and "15" yields "r/2/15".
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
