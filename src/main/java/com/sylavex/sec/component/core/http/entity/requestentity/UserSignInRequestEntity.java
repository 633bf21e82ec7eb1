/*
 * Builds a JSON sign-in request for a company from a position and a content string. The
 * constructor puts both into sendData and keeps the company id. getRequestBody serializes the two
 * entries through StringUtil. getRequestUrl appends only the company id to the base.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户签到Entity
 * 
 */
public class UserSignInRequestEntity implements RequestEntity {

	private static final long serialVersionUID = 2120132139556921749L;
	private String company_id;
	private HashMap<String, Object> sendData = new HashMap<String, Object>();

	public UserSignInRequestEntity(String company_id, String position,
			String content) {
		if (sendData != null && sendData.size() > 0) {
			sendData.clear();
		}

		this.company_id = company_id;
		// Both keys are put even for null values, so the body map always holds "position" and
		// "content".
		sendData.put("position", position);
		sendData.put("content", content);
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

		// Unlike the update requests, only one segment is added: base "sign/" with company "7"
		// gives "sign/7", with no trailing slash or second id.
		StringBuilder formatUrl = new StringBuilder(url);
		formatUrl.append(this.company_id);
		return StringUtil.generateGetUrl(formatUrl.toString(), null);
	}
	@Override
	public boolean isNeedByte() {
		return false;
	}
}
