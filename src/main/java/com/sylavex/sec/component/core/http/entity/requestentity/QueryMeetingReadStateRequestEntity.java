/*
 * Builds a request for a meeting's online read state from a company id and a reminder id. Both are
 * kept at construction and used only as path segments by getRequestUrl; no query map or body is
 * sent.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.Map;

/**
 * 查询会议在线已读
 *
 */
public class QueryMeetingReadStateRequestEntity implements RequestEntity{

    private static final long serialVersionUID = 2120132139556921749L;
    
    private String companyId;
    
    private String reminderId;
    
    /**
     * 构造函数
     * @paaram companyId,reminderId
     */
    public QueryMeetingReadStateRequestEntity(String companyId , String reminderId){
        
        this.companyId = companyId;
        this.reminderId = reminderId;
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
        
        StringBuilder formatUrl = new StringBuilder(url);
        
        // Segments go in as base + company + "/" + reminder, so base "read/" with "2" and "40"
        // gives "read/2/40". A null id would appear as the text "null".
        formatUrl.append(companyId);
        formatUrl.append("/");
        formatUrl.append(reminderId);
        
        String reqStr = StringUtil.generateGetUrl(formatUrl.toString() , null);
        return reqStr;
    }

    @Override
    public boolean isNeedByte() {
        return false;
    }
}
