/*
 * Request entity that reports this client's push id, sending client_type and push_id as a JSON
 * body. The base URL goes through StringUtil.generateGetUrl with null as the second argument.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

public class ClientReportRequestEntity implements RequestEntity {

    private static final long serialVersionUID = 2120132139556921749L;

    private HashMap<String, Object> sendData = new HashMap<String, Object>();


    public ClientReportRequestEntity(String push_id) {

        if (sendData != null && sendData.size() > 0) {
            sendData.clear();
        }

        // client_type is always the string "2", not a number; push_id is stored as given, null
        // included.
        sendData.put("client_type", "2");
        sendData.put("push_id", push_id);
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

        return StringUtil.generateGetUrl(url, null);
    }

    @Override
    public boolean isNeedByte() {
        return false;
    }

}
