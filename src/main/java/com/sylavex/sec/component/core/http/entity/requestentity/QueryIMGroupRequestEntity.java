/*
 * Builds a request for one discussion group's details. The constructor keeps the company and
 * session ids and puts the etag into the query map. getRequestUrl turns them into base + company +
 * "/" + session before StringUtil.generateGetUrl adds the map. The body is empty.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 查看讨论组详情-请求实体
 *
 */
public class QueryIMGroupRequestEntity implements RequestEntity{
    
    private static final long serialVersionUID = 2120132139556921749L;
    
    private HashMap<String , Object> sendData = new HashMap<String, Object>();
    
    private String company_id;
    
    private String im_session_id;
    
    /**
     * 构造函数
     * @param company_id，im_session_id，etag
     */
    public QueryIMGroupRequestEntity(String company_id , String im_session_id , String etag){
        
        this.im_session_id = im_session_id;
        this.company_id = company_id;
        
        if(sendData != null && sendData.size()>0){
            sendData.clear();
        }
        
        // The map is created empty with each instance, so etag is its only key; HashMap also keeps
        // a null etag.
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
        
        // Path order is company then session: base "groups/", "5" and "88" give "groups/5/88".
        formatUrl.append(company_id);
        formatUrl.append("/");
        formatUrl.append(im_session_id);
        
        String reqStr = StringUtil.generateGetUrl(formatUrl.toString() , sendData);
        return reqStr;
    }

    @Override
    public boolean isNeedByte() {
        return false;
    }
}
