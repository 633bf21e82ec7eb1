/*
 * Builds a request for a task's reminders. The constructor keeps the company and task ids for the
 * path and puts the etag into the query map. getRequestUrl joins base + company + "/" + task
 * before StringUtil.generateGetUrl adds the map. The body is empty.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 获取任务提醒-请求实体
 *
 */
public class QueryRemindRequestEntity implements RequestEntity{

    private static final long serialVersionUID = 2120132139556921749L;
    
    private HashMap<String , Object> sendData = new HashMap<String, Object>();
    
    private String company_id;
    
    private String task_id;
    
    private String etag;
    /**
     * 构造函数
     * @param company_id，etag，task_id
     */
    public QueryRemindRequestEntity(String company_id , String etag , String task_id){
        
        // The constructor takes company, etag, task, which is not the path order. Etag and task
        // are both Strings, so swapping them compiles and puts the etag into the path.
        this.task_id = task_id;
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
        
        // Base "remind/", company "6" and task "30" give "remind/6/30".
        formatUrl.append(company_id);
        formatUrl.append("/");
        formatUrl.append(task_id);
        
        String reqStr = StringUtil.generateGetUrl(formatUrl.toString() , sendData);
        return reqStr;
    }

    @Override
    public boolean isNeedByte() {
        return false;
    }
}
