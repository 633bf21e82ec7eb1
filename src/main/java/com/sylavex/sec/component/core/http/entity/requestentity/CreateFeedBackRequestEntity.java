/*
 * Request entity for feedback: it copies client type, version name and content from a FeedbackInfo
 * into the body. The attachment URLs are wrapped in a JSONArray under attachment_urls. The
 * feedback's company id becomes a string appended to the base URL, so base "fb/" with company 5
 * gives "fb/5".
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.facade.bean.FeedbackInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class CreateFeedBackRequestEntity implements RequestEntity {

    private static final long serialVersionUID = 2120132139556921749L;

    private HashMap<String, Object> sendData = new HashMap<String, Object>();

    private String companyId;

    public CreateFeedBackRequestEntity(FeedbackInfo feedbackInfo) {

        if (sendData != null && sendData.size() > 0) {
            sendData.clear();
        }

        // feedbackInfo must be non-null. Unlike the group and remind entities there is no null
        // check, so a null argument throws here.
        companyId = feedbackInfo.getCompany_id() + "";

        sendData.put("client_type", feedbackInfo.getClient_type());
        sendData.put("version_name", feedbackInfo.getVersion_name());
        sendData.put("content", feedbackInfo.getContent());

        JSONArray array = new JSONArray();
        // getAttachment_urls must return an array, which may be empty. A null array throws in the
        // loop, and an empty one sends an empty JSON list.
        String[] urlArray = feedbackInfo.getAttachment_urls();
        for (String url : urlArray) {
            array.put(url);
        }
        sendData.put("attachment_urls", array);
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
