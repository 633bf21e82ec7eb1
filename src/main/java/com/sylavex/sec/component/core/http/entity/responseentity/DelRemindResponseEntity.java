/*
 * Builds a DelRemindResponseEntity from the JSON body of a reply and keeps it for later reads.
 * parseSelf writes the raw body to the log, converts it with JsonUtil and stores the new object.
 * Callers then take ret_code, fail_desc, user_msg and entity from getData() rather than from this
 * instance.
 */
package com.sylavex.sec.component.core.http.entity.responseentity;

import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.message.facade.LoggerUtil;

@SuppressWarnings("unused")
public class DelRemindResponseEntity implements ResponseEntity {

    private static final long serialVersionUID = -3223379432543619153L;

    /**
     * Holds the object produced by the last successful parseSelf and is null before any.
     */
    private DelRemindResponseEntity delRemindResponseEntity;
    private String ret_code;
    private String fail_desc;
    private String user_msg;
    private Entity entity;


    @Override
    public void parseSelf(RequestEntity.ContentType contentType, ResponseMessage response) {
        LoggerUtil.i("DelRemindResponseEntity", "Resp: "+response.getData());
        // A throw from readValue skips this assignment, so the stored result is not cleared.
        delRemindResponseEntity = JsonUtil.readValue(response.getData(), DelRemindResponseEntity.class);
    }

    /**
     * Returns null if parseSelf has not yet completed.
     */
    public DelRemindResponseEntity getData(){
        return delRemindResponseEntity;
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
     * Has no fields, so a parsed entity holds no values.
     */
    public static class Entity{

    }
}
