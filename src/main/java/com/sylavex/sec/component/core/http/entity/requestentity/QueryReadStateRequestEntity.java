/*
 * Builds a request for a task's online read state. The company and task ids given to the
 * constructor are its only data and appear as two path segments, with no query map and an empty
 * body.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.Map;

/**
 * 查询任务在线已读
 *
 */
public class QueryReadStateRequestEntity implements RequestEntity{

    private static final long serialVersionUID = 2120132139556921749L;
    
    private String companyId;
    
    private String taskId;
    
    /**
     * 构造函数
     * @paaram companyId,taskId
     */
    public QueryReadStateRequestEntity(String companyId , String taskId){
        
        this.companyId = companyId;
        this.taskId = taskId;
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
        
        // The base must end with its own separator: base "state/" with "4" and "12" yields
        // "state/4/12" before generateGetUrl is called with a null map.
        formatUrl.append(companyId);
        formatUrl.append("/");
        formatUrl.append(taskId);
        
        String reqStr = StringUtil.generateGetUrl(formatUrl.toString() , null);
        return reqStr;
    }

    @Override
    public boolean isNeedByte() {
        return false;
    }
}
