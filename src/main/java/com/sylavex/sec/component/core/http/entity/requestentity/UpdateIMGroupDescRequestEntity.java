/*
 * Builds an update of a discussion group's description from an IMGroupInfo. The constructor takes
 * the company and session ids for the path and puts the modifying user and the new description
 * into a map. getRequestBody turns that map into the POST body via StringUtil.generatePostBody,
 * while getRequestUrl adds no query values.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.facade.bean.IMGroupInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 更新讨论组描述-请求实体
 *
 */
public class UpdateIMGroupDescRequestEntity implements RequestEntity{
    
    private static final long serialVersionUID = 2120132139556921749L;
    
    private HashMap<String , Object> sendData = new HashMap<String, Object>();
    
    private String companyId;
    
    private String im_session_id;
    
    /**
     * 构造函数
     * @param imGroupInfo
     */
    public UpdateIMGroupDescRequestEntity(IMGroupInfo imGroupInfo){
        
        if(sendData != null && sendData.size()>0){
            sendData.clear();
        }
        // With a null info the map stays empty and both ids stay null, so the path would carry the
        // text "null" twice.
        if(imGroupInfo != null){
            
            // Concatenating with "" turns the getter's result into its string form, e.g. 12
            // becomes "12" and null becomes "null".
            companyId = imGroupInfo.getCreate_user_company_id() + "";
            im_session_id = imGroupInfo.getIm_session_id() + "";
            
            // The creator's id is sent as the modifying user.
            sendData.put("modify_user_id",imGroupInfo.getCreate_user_id());
            sendData.put("new_description",imGroupInfo.getDescription());
            
        }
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
        
        formatUrl.append(companyId);
        formatUrl.append("/");
        formatUrl.append(im_session_id);
        
        String reqStr = StringUtil.generateGetUrl(formatUrl.toString() , null);
        return reqStr;
    }

    @Override
    public boolean isNeedByte() {
        return false;
    }
}
