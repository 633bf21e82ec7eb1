/*
 * Builds a request for a company's destinations. Its only variable part is the company id, kept
 * from construction and appended to the base url in getRequestUrl; there are no query values and
 * no body.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.Map;

/**
 * 
 * 查询所有的目的地
 *
 */
public class QueryDestinationRequestEntity implements RequestEntity{
    
    private static final long serialVersionUID = 2120132139556921749L;
    
    private String company_id;
    
    
    /**
     * 构造函数
     * @param company_id
     */
    public QueryDestinationRequestEntity(String company_id){
        
        this.company_id = company_id;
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
        
        formatUrl.append(company_id);
        
        // A null map is passed since no query values exist. The id is appended without a
        // separator, so base "dest/" and id "3" give "dest/3".
        String reqStr = StringUtil.generateGetUrl(formatUrl.toString() , null);
        return reqStr;
    }

    @Override
    public boolean isNeedByte() {
        return false;
    }
}
