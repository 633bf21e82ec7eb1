/*
 * Builds a request for one notice's details. The company and notice ids become path segments and
 * the etag becomes the only entry of the query map, all fixed by the constructor. getRequestUrl
 * joins them to the caller's base and lets StringUtil.generateGetUrl add the map; the body stays
 * empty.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 查看通知公告-请求实体
 *
 */
public class QueryNoticeDetailsRequestEntity implements RequestEntity{
    
    private static final long serialVersionUID = 2120132139556921749L;
    
    private HashMap<String , Object> sendData = new HashMap<String, Object>();
    
    private String company_id;
    
    private String notice_id;
    
    /**
     * 构造函数
     * @param company_id，notice_id，etag
     */
    public QueryNoticeDetailsRequestEntity(String company_id , String notice_id , String etag){
        
        this.company_id = company_id;
        this.notice_id = notice_id;
        
        if(sendData != null && sendData.size()>0){
            sendData.clear();
        }
        // The map starts empty for each instance, so etag is the sole key even when it is null.
        sendData.put("etag",etag);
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
        
        // With base "notice/", company "1" and notice "9", the path becomes "notice/1/9".
        formatUrl.append(company_id);
        formatUrl.append("/");
        formatUrl.append(notice_id);
        
        String reqStr = StringUtil.generateGetUrl(formatUrl.toString() , sendData);
        return reqStr;
    }

    @Override
    public boolean isNeedByte() {
        return false;
    }
}
