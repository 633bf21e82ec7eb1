/*
 * Request entity for a destination record: the constructor copies userId, startTime, endTime and
 * where from a DestinationInfo into the body map and keeps company_id for the URL. getRequestUrl
 * appends company_id straight onto the base URL with no separator. For example, base "dest/" with
 * id "7" gives "dest/7" before StringUtil.generateGetUrl.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.facade.bean.DestinationInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

public class AddDestinationRequestEntity implements RequestEntity {

    private static final long serialVersionUID = 2120132139556921749L;

    private HashMap<String, Object> sendData = new HashMap<String, Object>();

    private String company_id;

    public AddDestinationRequestEntity(DestinationInfo destinationInfo, String company_id) {

        if (sendData != null && sendData.size() > 0) {
            sendData.clear();
        }
        this.company_id = company_id;

        // A null DestinationInfo leaves the body map empty, while company_id is still kept for the
        // URL.
        if (destinationInfo != null) {

            sendData.put("userId", destinationInfo.getUserId());
            sendData.put("startTime", destinationInfo.getStartTime());
            sendData.put("endTime", destinationInfo.getEndTime());
            sendData.put("where", destinationInfo.getWhere());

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

        // A null url throws a NullPointerException from the StringBuilder constructor, and a null
        // company_id is appended as the text null.
        StringBuilder formatUrl = new StringBuilder(url);
        formatUrl.append(company_id);

        return StringUtil.generateGetUrl(formatUrl.toString(), null);
    }

    @Override
    public boolean isNeedByte() {
        return false;
    }

}
