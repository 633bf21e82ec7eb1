/*
 * Builds the delete-IM-group request, which carries nothing in its body: the deleting user id goes
 * into a map that getRequestUrl passes to StringUtil.generateGetUrl together with the path company
 * id/session id.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.facade.bean.IMGroupInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 删除im群组请求实体
 * 
 */

public class DelIMGroupRequestEntity implements RequestEntity {

	private static final long serialVersionUID = 2120132139556921749L;
	private HashMap<String, Object> sendData;
	private String companyId;
	private String im_session_id;

	public DelIMGroupRequestEntity(IMGroupInfo imGroupInfo) {
		sendData = new HashMap<String, Object>();
		if (null != sendData && sendData.size() > 0) {
			sendData.clear();
		}
		if (null != imGroupInfo) {
			companyId = new StringBuilder(String.valueOf(imGroupInfo.getCreate_user_company_id())).toString();
			im_session_id = new StringBuilder(String.valueOf(imGroupInfo.getIm_session_id())).toString();
			// The group creator is sent as the deleting user; this map reaches the server only
			// through the URL, because getRequestBody returns an empty string.
			sendData.put("delete_user_id", imGroupInfo.getCreate_user_id());
		}
	}

	@Override
	public String getRequestBody() {
		return "";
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
		// With url "groups/", company 4 and session 17, the path is "groups/4/17" before it is
		// passed on with sendData.
		StringBuilder formatUrl = new StringBuilder(url);
		formatUrl.append(companyId);
		formatUrl.append("/");
		formatUrl.append(im_session_id);
		return StringUtil.generateGetUrl(formatUrl.toString(), sendData);
	}

	@Override
	public boolean isNeedByte() {
		return false;
	}

}
