/*
 * Builds a request for a task's progress from a company id and a task id. Both are set by the
 * constructor and used as path segments in getRequestUrl. The query map passed to
 * StringUtil.generateGetUrl is null, and the body is empty.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 获取任务进度-请求实体
 *
 */
public class QueryTaskProgressRequestEntity implements RequestEntity{

    private static final long serialVersionUID = 2120132139556921749L;
    
    private HashMap<String , Object> sendData = new HashMap<String, Object>();
    
    private String company_id;
    
    private String task_id;
    
    /**
     * 构造函数
     * @param company_id，task_id
     */
    public QueryTaskProgressRequestEntity(String company_id , String task_id){
        
        this.company_id = company_id;
        this.task_id = task_id;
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
        
        // Joining is base + company + "/" + task, with no separator added before the company. Base
        // "progress/" with "2" and "15" gives "progress/2/15".
        formatUrl.append(company_id);
        formatUrl.append("/");
        formatUrl.append(task_id);
        
        String reqStr = StringUtil.generateGetUrl(formatUrl.toString() , null);
        return reqStr;
    }

    @Override
    public boolean isNeedByte() {
        return false;
    }
    
}
