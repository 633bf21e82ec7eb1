/*
 * Request entity that carries a user name and a new password as a JSON body under the keys name
 * and new_passwd. The base URL goes to StringUtil.generateGetUrl with null as the second argument,
 * with nothing appended.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

public class ActivateRequestEntity implements RequestEntity {

    private static final long serialVersionUID = 2120132139556921749L;

    private HashMap<String, Object> sendData = new HashMap<String, Object>();

    /**
     * Either argument may be null, since HashMap accepts null values; each is stored under its key
     * as given.
     */
    public ActivateRequestEntity(String userName, String new_passwd) {

        if (sendData != null && sendData.size() > 0) {
            sendData.clear();
        }

        sendData.put("name", userName);
        sendData.put("new_passwd", new_passwd);

    }

    @Override
    public String getRequestBody() {

        // StringUtil.generatePostBody rebuilds the body from sendData on every call, so repeated
        // calls produce it afresh.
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

        return StringUtil.generateGetUrl(url, null);
    }

    @Override
    public boolean isNeedByte() {
        return false;
    }

}
