/*
 * Builds a request that hands a meeting's compere role to another user. The company and reminder
 * ids from the constructor form the path, and the new compere's user id is the only entry of the
 * map that getRequestBody serializes through StringUtil.generatePostBody. No query values are
 * added to the URL.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 主持人交接-请求实体
 *
 */
public class UpdateMeetingCompereRequestEntity implements RequestEntity{

    private static final long serialVersionUID = 2120132139556921749L;
    
    private HashMap<String , Object> sendData = new HashMap<String, Object>();
    
    private String companyId;
    
    private String reminder_id;
    
    /**
     * 构造函数
     * @paaram new_compere_user_id,companyId,reminder_id
     */
    public UpdateMeetingCompereRequestEntity(String companyId,String reminder_id,int new_compere_user_id){
        
        if(sendData != null && sendData.size()>0){
            sendData.clear();
        }
        
        this.companyId = companyId;
        this.reminder_id = reminder_id;
        
        // The int is boxed to an Integer when stored, so the map holds a number rather than a
        // String under new_compere_user_id.
        sendData.put("new_compere_user_id",new_compere_user_id);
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
        
        // Base "compere/", "2" and "50" give "compere/2/50"; no separator is added before the
        // company id.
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
