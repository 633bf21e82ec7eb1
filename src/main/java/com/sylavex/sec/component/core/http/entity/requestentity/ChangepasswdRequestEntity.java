/*
 * Request entity whose JSON body holds only the new password under new_passwd. The base URL goes
 * to StringUtil.generateGetUrl with null as the second argument, with nothing appended.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

public class ChangepasswdRequestEntity implements RequestEntity {

    private static final long serialVersionUID = 2120132139556921749L;

    private HashMap<String, Object> sendData = new HashMap<String, Object>();

    /**
     * A null password is stored as a null value, since HashMap accepts null values.
     */
    public ChangepasswdRequestEntity(String new_passwd) {

        if (sendData != null && sendData.size() > 0) {
            sendData.clear();
        }

        sendData.put("new_passwd", new_passwd);

    }

    @Override
    public String getRequestBody() {

        // StringUtil.generatePostBody rebuilds the body from sendData on each call.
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
