/*
 * Builds the request for a company's full task list. The constructor stores the company id and
 * puts the etag into the query map. getRequestUrl later joins the id to the caller's base url and
 * hands both to StringUtil.generateGetUrl. The body is empty and the other settings are constants.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 获取所有任务-请求实体
 *
 */
public class QueryAllTaskRequestEntity implements RequestEntity{

    private static final long serialVersionUID = 2120132139556921749L;
    
    private HashMap<String , Object> sendData = new HashMap<String, Object>();
    
    private String company_id;
    
    private String etag;
    
    /**
     * 构造函数
     * @param company_id,eTag
     */
    public QueryAllTaskRequestEntity(String company_id , String etag){
        this.company_id = company_id;
        
        if(sendData != null && sendData.size()>0){
            sendData.clear();
        }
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
        
        // The id is appended with no separator, so the base must end with one: base "tasks/" and
        // id "7" give "tasks/7".
        formatUrl.append(company_id);
        
        String reqStr = StringUtil.generateGetUrl(formatUrl.toString() , sendData);
        return reqStr;
    }

    @Override
    public boolean isNeedByte() {
        return false;
    }
}
