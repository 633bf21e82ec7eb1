/*
 * Request entity that creates an IM group. The body carries create_user_id, name, description and
 * member_user_ids, the last being the member id array copied into a JSONArray. The creator's
 * company id is kept as a string and appended to the base URL, so base "g/" with company 3 gives
 * "g/3".
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.facade.bean.IMGroupInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class CreateIMGroupRequestEntity implements RequestEntity {

    private static final long serialVersionUID = 2120132139556921749L;

    private HashMap<String, Object> sendData = new HashMap<String, Object>();

    private String companyId;

    public CreateIMGroupRequestEntity(IMGroupInfo imGroupInfo) {

        if (sendData != null && sendData.size() > 0) {
            sendData.clear();
        }

        // A null IMGroupInfo leaves the body empty and companyId null, which is later appended to
        // the URL as the text null.
        if (imGroupInfo != null) {

            JSONArray array = new JSONArray();
            // The member id array must be non-null. Each int is added in order, so ids {4, 8}
            // become the JSON list [4,8].
            int[] idArray = imGroupInfo.getMember_user_ids();
            for (int id : idArray) {
                array.put(id);
            }
            companyId = imGroupInfo.getCreate_user_company_id() + "";

            sendData.put("create_user_id", imGroupInfo.getCreate_user_id());
            sendData.put("member_user_ids", array);
            sendData.put("name", imGroupInfo.getName());
            sendData.put("description", imGroupInfo.getDescription());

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
