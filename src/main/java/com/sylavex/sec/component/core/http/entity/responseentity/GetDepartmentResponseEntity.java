/*
 * Converts the JSON body of a department reply into a new GetDepartmentResponseEntity. Its Entity
 * holds a list of DepartmentInfo together with an etag string. parseSelf logs the raw body and
 * stores the JsonUtil result, and getData returns it. Callers read the departments and etag from
 * that returned object, not from the instance that parsed.
 */
package com.sylavex.sec.component.core.http.entity.responseentity;

import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.component.core.facade.bean.DepartmentInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.message.facade.LoggerUtil;

import java.util.List;

@SuppressWarnings("unused")
public class GetDepartmentResponseEntity implements ResponseEntity {

    private static final long serialVersionUID = -3223379432543619153L;

    /**
     * Null until parseSelf runs, and replaced by every later call.
     */
    private GetDepartmentResponseEntity departmentResponseEntity;
    private String ret_code;
    private String fail_desc;
    private String user_msg;
    private Entity entity;


    @Override
    public void parseSelf(RequestEntity.ContentType contentType, ResponseMessage response) {
        LoggerUtil.i("GetDepartmentResponseEntity", "Resp: "+response.getData());
        // A throw from readValue skips this line's assignment, so an older result is kept.
        departmentResponseEntity = JsonUtil.readValue(response.getData(), GetDepartmentResponseEntity.class);
    }

    public GetDepartmentResponseEntity getData(){
        return departmentResponseEntity;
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
     * Pairs the department list with an etag, and both are kept as given with no checks here.
     */
    public static class Entity{
        /**
         * Null unless setDepartments was called, and may equally hold an empty list.
         */
        private List<DepartmentInfo> departments;
        /**
         * Passed through as a plain string, with no parsing or comparison done in this class.
         */
        private String etag;

        public List<DepartmentInfo> getDepartments() {
            return departments;
        }

        public void setDepartments(List<DepartmentInfo> departments) {
            this.departments = departments;
        }

        public String getEtag() {
            return etag;
        }

        public void setEtag(String etag) {
            this.etag = etag;
        }
    }
}
