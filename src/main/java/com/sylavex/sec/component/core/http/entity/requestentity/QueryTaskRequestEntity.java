/*
 * Builds a request for the details of one item identified by a reminder id. The constructor keeps
 * the company and reminder ids for the path and stores the etag in the query map. getRequestUrl
 * joins them before StringUtil.generateGetUrl adds the map. The body is empty.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 查看详细信息-请求实体
 *
 */
public class QueryTaskRequestEntity implements RequestEntity{

    private static final long serialVersionUID = 2120132139556921749L;
    
    private HashMap<String , Object> sendData = new HashMap<String, Object>();
    
    private String company_id;
    
    private String reminder_id;
    
    private String etag;
    
    /**
     * 构造函数
     * @param company_id，etag，reminder_id
     */
    public QueryTaskRequestEntity(String company_id , String etag , String reminder_id){
        
        // Arguments arrive as company, etag, reminder, not in path order. The etag and reminder
        // are both Strings, so swapping them compiles and puts the etag into the path.
        this.reminder_id = reminder_id;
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
        
        // Base "task/", "3" and "21" give "task/3/21".
        formatUrl.append(company_id);
        formatUrl.append("/");
        formatUrl.append(reminder_id);
        
        String reqStr = StringUtil.generateGetUrl(formatUrl.toString() , sendData);
        return reqStr;
    }

    @Override
    public boolean isNeedByte() {
        return false;
    }
}
