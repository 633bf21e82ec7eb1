/*
 * Builds a request to change a meeting's duration. The company and reminder ids given to the
 * constructor become path segments, and the new duration is the single map entry that
 * getRequestBody serializes with StringUtil.generatePostBody. getRequestUrl passes a null map, so
 * the URL has no query values.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改会议时长-请求实体
 *
 */
public class UpdateMeetingDurationRequestEntity implements RequestEntity{

    private static final long serialVersionUID = 2120132139556921749L;
    
    private HashMap<String , Object> sendData = new HashMap<String, Object>();
    
    private String companyId;
    
    private String reminder_id;
    
    /**
     * 构造函数
     * @paaram new_duration,companyId,reminder_id
     */
    public UpdateMeetingDurationRequestEntity(String companyId,String reminder_id,String new_duration){
        
        if(sendData != null && sendData.size()>0){
            sendData.clear();
        }
        
        this.companyId = companyId;
        this.reminder_id = reminder_id;
        
        // The duration is stored as the String given, with no parsing or range check here; a null
        // value is kept too.
        sendData.put("new_duration",new_duration);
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
        
        // Base "duration/", "4" and "63" give "duration/4/63"; the base must already end with a
        // separator.
        formatUrl.append(companyId);
        formatUrl.append("/");
        formatUrl.append(reminder_id);
        
        String reqStr = StringUtil.generateGetUrl(formatUrl.toString() , null);
        return reqStr;
    }

    @Override
    public boolean isNeedByte() {
        return false;
    }
}
