/*
 * Request entity that adds a progress note to a task. The body holds only content, while
 * company_id and task_id are kept as strings for the URL path. getRequestUrl builds base +
 * companyId + "/" + task_id, so base "t/", company "2" and task "15" give "t/2/15".
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

public class CreateTaskProgressRequestEntity implements RequestEntity {

    private static final long serialVersionUID = 2120132139556921749L;

    private HashMap<String, Object> sendData = new HashMap<String, Object>();

    private String companyId;
    private String task_id;

    /**
     * Arguments are stored as given, and a null id appears in the URL as the text null.
     */
    public CreateTaskProgressRequestEntity(String company_id, String task_id, String content) {

        if (sendData != null && sendData.size() > 0) {
            sendData.clear();
        }

        companyId = company_id;
        this.task_id = task_id;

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

        StringBuilder formatUrl = new StringBuilder(url);
        formatUrl.append(companyId);
        formatUrl.append("/");
        formatUrl.append(task_id);

        return StringUtil.generateGetUrl(formatUrl.toString(), null);
    }

    @Override
    public boolean isNeedByte() {
        return false;
    }

}
