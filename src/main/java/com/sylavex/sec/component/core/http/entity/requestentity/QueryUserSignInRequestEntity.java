/*
 * Builds a request for a user's sign-in records on one date. The company id and the date string
 * from the constructor become two path segments, with no query map and an empty body.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.Map;

/**
 * 查看用户签到记录
 *
 */
public class QueryUserSignInRequestEntity implements RequestEntity{

    private static final long serialVersionUID = 2120132139556921749L;
    
    private String companyId;
    
    private String signin_date;
    
    /**
     * 构造函数
     * @paaram companyId,signin_date
     */
    public QueryUserSignInRequestEntity(String companyId , String signin_date){
        
        this.companyId = companyId;
        this.signin_date = signin_date;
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
        
        formatUrl.append(companyId);
        formatUrl.append("/");
        // The date is appended unchanged at this step, so base "signin/", company "8" and a date
        // text d yield "signin/8/" followed by d.
        formatUrl.append(signin_date);
        
        String reqStr = StringUtil.generateGetUrl(formatUrl.toString() , null);
        return reqStr;
    }

    @Override
    public boolean isNeedByte() {
        return false;
    }
}
