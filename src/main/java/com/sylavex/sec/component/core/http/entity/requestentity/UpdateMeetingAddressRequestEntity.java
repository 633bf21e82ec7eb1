/*
 * Builds a request to change a meeting's address. The company and reminder ids fixed by the
 * constructor form the path, and the new address is the sole entry of a map that getRequestBody
 * serializes with StringUtil.generatePostBody. The URL carries no query values.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 变更会议地点
 *
 */
public class UpdateMeetingAddressRequestEntity implements RequestEntity{

    private static final long serialVersionUID = 2120132139556921749L;
    
    private HashMap<String , Object> sendData = new HashMap<String, Object>();
    
    private String companyId;
    
    private String reminder_id;
    
    /**
     * 构造函数
     * @paaram new_address,companyId,reminder_id
     */
    public UpdateMeetingAddressRequestEntity(String companyId,String reminder_id,String new_address){
        
        if(sendData != null && sendData.size()>0){
            sendData.clear();
        }
        
        this.companyId = companyId;
        this.reminder_id = reminder_id;
        
        // The map is new with each instance, so new_address is its only key; a null address is
        // still stored.
        sendData.put("new_address",new_address);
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
        
        // Base "addr/", "5" and "77" give "addr/5/77"; the base must end with its own separator.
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
