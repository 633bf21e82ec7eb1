/*
 * Builds a JSON request that replaces a reminder's message. The company id, reminder id and
 * message are all read from a ReminderInfo. The ids become path segments after the base URL in
 * getRequestUrl, and the message is the only sendData entry that getRequestBody serializes.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.facade.bean.ReminderInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

public class UpdateRemindMsgRequestEntity implements RequestEntity {

	private static final long serialVersionUID = 2120132139556921749L;
	private String companyId;
	private String reminder_id;
	private HashMap<String, Object> sendData = new HashMap<String, Object>();

	public UpdateRemindMsgRequestEntity(ReminderInfo remindInfo) {
		if (sendData != null && sendData.size() > 0) {
			sendData.clear();
		}
		// With a null ReminderInfo nothing is stored: sendData stays empty and both ids stay null,
		// so getRequestUrl appends the text "null" for each of them.
		if (remindInfo != null){
			// Concatenating with "" turns the id into text, so a numeric id of 12 becomes "12",
			// and a null object becomes "null".
			this.companyId = remindInfo.getCompany_id()+"";
			this.reminder_id = remindInfo.getId() + "";
			sendData.put("new_message", remindInfo.getMessage());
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
		formatUrl.append(this.reminder_id);
		return StringUtil.generateGetUrl(formatUrl.toString(), null);
	}

	@Override
	public boolean isNeedByte() {
		return false;
	}
}
