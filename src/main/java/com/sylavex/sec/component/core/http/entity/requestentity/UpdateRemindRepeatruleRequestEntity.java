/*
 * Builds a JSON request that changes a reminder's repeat rule from a ReminderInfo. For a non-null
 * ReminderInfo the constructor always sends new_type. It adds new_repeat_period only when the type
 * is not "0". It adds new_repeat_days as a JSON array only when that period is "w" and the days
 * array is non-empty. getRequestBody serializes the result, and getRequestUrl appends the company
 * and reminder ids.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.facade.bean.ReminderInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class UpdateRemindRepeatruleRequestEntity implements RequestEntity {

	private static final long serialVersionUID = 2120132139556921749L;
	private String companyId;
	private String reminder_id;
	private HashMap<String, Object> sendData = new HashMap<String, Object>();

	public UpdateRemindRepeatruleRequestEntity(ReminderInfo remindInfo) {
		if (sendData != null && sendData.size() > 0) {
			sendData.clear();
		}
		if (remindInfo != null){
			JSONArray array = new JSONArray();
			int[] idArray = remindInfo.getRepeat_days();
			// getType() must not be null here, or equals throws. For example, type "1" with period
			// "w" and days {1, 3} sends new_type "1", new_repeat_period "w" and new_repeat_days
			// [1,3]; type "0" sends only new_type.
			if (!remindInfo.getType().equals("0")) {
				sendData.put("new_repeat_period", remindInfo.getRepeat_period());
				// Once the type is not "0", getRepeat_period() must be non-null. When the period
				// is "w", getRepeat_days() must also be non-null, because its length is read.
				if (remindInfo.getRepeat_period().equals("w")
						&& remindInfo.getRepeat_days().length != 0) {
					int size = remindInfo.getRepeat_days().length;
					for (int i = 0; i < size; i++) {
						array.put(idArray[i]);
					}
					sendData.put("new_repeat_days", array);
				}
			}
			this.companyId = remindInfo.getCompany_id()+"";
			this.reminder_id = remindInfo.getId() + "";
			sendData.put("new_type", remindInfo.getType());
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
	public boolean isNeedByte() {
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
}
