/*
 * Turns the JSON body of a company reply into a new GetCompanyResponseEntity, whose Entity wraps
 * one CompanyInfo. parseSelf logs the raw body and keeps the JsonUtil result, which getData
 * returns. The company is then read as getData().getEntity().getCompany(), and each step in that
 * chain can be null.
 */
package com.sylavex.sec.component.core.http.entity.responseentity;

import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.component.core.facade.bean.CompanyInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.message.facade.LoggerUtil;

@SuppressWarnings("unused")
public class GetCompanyResponseEntity implements ResponseEntity {

    private static final long serialVersionUID = -3223379432543619153L;

    /**
     * Null before parseSelf, and holds the latest parsed result afterwards.
     */
    private GetCompanyResponseEntity companyResponseEntity;
    private String ret_code;
    private String fail_desc;
    private String user_msg;
    private Entity entity;


    @Override
    public void parseSelf(RequestEntity.ContentType contentType, ResponseMessage response) {
        LoggerUtil.i("GetCompanyResponseEntity", "Resp: "+response.getData());
        // If readValue throws, no assignment occurs and the previous result stays.
        companyResponseEntity = JsonUtil.readValue(response.getData(), GetCompanyResponseEntity.class);
    }

    public GetCompanyResponseEntity getData(){
        return companyResponseEntity;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public String getRet_code() {
        return ret_code;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }

    public String getFail_desc() {
        return fail_desc;
    }

    public void setFail_desc(String fail_desc) {
        this.fail_desc = fail_desc;
    }

    public String getUser_msg() {
        return user_msg;
    }

    public void setUser_msg(String user_msg) {
        this.user_msg = user_msg;
    }

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    /**
     * Holds a single company record rather than a list.
     */
    public static class Entity{
        /**
         * Null until setCompany stores a value.
         */
        private CompanyInfo company;

        public CompanyInfo getCompany() {
            return company;
        }

        public void setCompany(CompanyInfo company) {
            this.company = company;
        }
    }
}
