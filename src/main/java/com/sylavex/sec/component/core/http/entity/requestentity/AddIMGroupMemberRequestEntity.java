/*
 * Request entity that adds members to an IM group. It copies the member ids into a JSONArray sent
 * as add_member_user_ids, with the creator id sent as modify_user_id. The creator's company id and
 * the session id become strings for the URL path. getRequestUrl joins them as base + companyId +
 * "/" + im_session_id, so base "g/" with company 3 and session 9 gives "g/3/9".
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.facade.bean.IMGroupInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class AddIMGroupMemberRequestEntity implements RequestEntity {

    private static final long serialVersionUID = 2120132139556921749L;

    private HashMap<String, Object> sendData = new HashMap<String, Object>();

    private String companyId;
    private String im_session_id;

    public AddIMGroupMemberRequestEntity(IMGroupInfo imGroupInfo) {

        if (sendData != null && sendData.size() > 0) {
            sendData.clear();
        }

        // With a null IMGroupInfo the body stays empty and both path parts stay null, so the URL
        // gets the text null/null.
        if (imGroupInfo != null) {

            JSONArray array = new JSONArray();
            // getMember_user_ids must not return null, because the for-each loop dereferences the
            // array; an empty array yields an empty JSON list.
            int[] idArray = imGroupInfo.getMember_user_ids();
            for (int id : idArray) {
                array.put(id);
            }
            companyId = imGroupInfo.getCreate_user_company_id() + "";
            im_session_id = imGroupInfo.getIm_session_id() + "";

            sendData.put("modify_user_id", imGroupInfo.getCreate_user_id());
            sendData.put("add_member_user_ids", array);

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
