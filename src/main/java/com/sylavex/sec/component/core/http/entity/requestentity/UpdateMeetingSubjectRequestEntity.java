/*
 * Builds a JSON request that renames a meeting. The constructor stores the company and reminder
 * ids and puts the new subject into sendData as "new_subject". getRequestBody serializes that map
 * through StringUtil, and getRequestUrl places the ids after the caller's base URL. The content
 * type is JSON, with no gzip and no byte body.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

public class UpdateMeetingSubjectRequestEntity implements RequestEntity {

	private static final long serialVersionUID = 2120132139556921749L;
	private String companyId;
	private String reminder_id;
	private HashMap<String, Object> sendData = new HashMap<String, Object>();

	public UpdateMeetingSubjectRequestEntity(String companyId,
			String reminder_id,String new_subject) {
		if (sendData != null && sendData.size() > 0) {
			sendData.clear();
		}

		this.companyId = companyId;
		this.reminder_id = reminder_id;
		sendData.put("new_subject", new_subject);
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

		// For a base "m/", company "3" and reminder "77", this builds "m/3/77"; a null id is
		// appended as the text "null".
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
