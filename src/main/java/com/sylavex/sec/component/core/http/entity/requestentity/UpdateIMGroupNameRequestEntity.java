/*
 * Builds an update of a discussion group's name from an IMGroupInfo. The constructor takes the
 * company and session ids for the path and puts the modifying user and the new name into a map.
 * getRequestBody serializes that map with StringUtil.generatePostBody, while getRequestUrl appends
 * the two ids and no query values.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.facade.bean.IMGroupInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 更新讨论组名称-请求实体
 *
 */
public class UpdateIMGroupNameRequestEntity implements RequestEntity{
    
    private static final long serialVersionUID = 2120132139556921749L;
    
    private HashMap<String , Object> sendData = new HashMap<String, Object>();
    
    private String companyId;
    
    private String im_session_id;
    
    /**
     * 构造函数
     * @param info
     */
    public UpdateIMGroupNameRequestEntity(IMGroupInfo info){
        
        if(sendData != null && sendData.size()>0){
            sendData.clear();
        }
        
        // When info is null nothing is stored, leaving an empty body map and null ids that
        // StringBuilder writes as "null" in the path.
        if(info != null){
            
            // Adding "" gives the string form of each getter result, e.g. 12 becomes "12".
            companyId = info.getCreate_user_company_id() + "";
            im_session_id = info.getIm_session_id() + "";
            // The creator's id is reported as the modifying user, next to the new name.
            sendData.put("modify_user_id",info.getCreate_user_id());
            sendData.put("new_name",info.getName());
            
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
