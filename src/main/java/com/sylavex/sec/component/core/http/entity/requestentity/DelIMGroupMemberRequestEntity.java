/*
 * Builds the request that removes members from an IM group: the constructor takes the creator's
 * company id and the session id for the URL path, and puts the modifying user and the removed
 * member ids into the body map, which getRequestBody serializes through
 * StringUtil.generatePostBody.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.facade.bean.IMGroupInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 删除im群组成员请求实体
 * 
 */

public class DelIMGroupMemberRequestEntity implements RequestEntity {

	private static final long serialVersionUID = 2120132139556921749L;
	private HashMap<String, Object> sendData;
	private String companyId;
	/**
	 * Second path segment, after the company id; null when the group info is null.
	 */
	private String im_session_id;

	public DelIMGroupMemberRequestEntity(IMGroupInfo imGroupInfo) {
		sendData = new HashMap<String, Object>();
		if (null != sendData && sendData.size() > 0) {
			sendData.clear();
		}
		if (null != imGroupInfo) {

			// Member ids become a JSONArray under del_member_user_ids, e.g. {5, 9} gives [5,9]; a
			// null id array would throw when its length is read.
			JSONArray array = new JSONArray();
			int[] idArray = imGroupInfo.getMember_user_ids();
			int size = idArray.length;
			for (int i = 0; i < size; i++) {
				array.put(idArray[i]);
			}

			companyId = new StringBuilder(String.valueOf(imGroupInfo.getCreate_user_company_id())).toString();
			im_session_id = new StringBuilder(String.valueOf(imGroupInfo.getIm_session_id())).toString();
			// The group creator's user id is sent as the modifying user.
			sendData.put("modify_user_id", imGroupInfo.getCreate_user_id());
			sendData.put("del_member_user_ids", array);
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
		formatUrl.append("/");
		formatUrl.append(im_session_id);
		return StringUtil.generateGetUrl(formatUrl.toString(), null);
	}

	@Override
	public boolean isNeedByte() {
		return false;
	}

}
