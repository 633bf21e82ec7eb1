/*
 * Converts the JSON body of a DelTaskProgress reply into a separate DelTaskProgressResponseEntity.
 * parseSelf logs the raw body, then stores the JsonUtil result, and getData returns it. The
 * reply's status strings and entity are on that stored object, so reading them from the parsing
 * instance itself gives unset values.
 */
package com.sylavex.sec.component.core.http.entity.responseentity;

import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.message.facade.LoggerUtil;

@SuppressWarnings("unused")
public class DelTaskProgressResponseEntity implements ResponseEntity {

    private static final long serialVersionUID = -3223379432543619153L;

    /**
     * Set only by parseSelf and replaced on each call.
     */
    private DelTaskProgressResponseEntity delTaskProgressResponseEntity;
    private String ret_code;
    private String fail_desc;
    private String user_msg;
    private Entity entity;


    @Override
    public void parseSelf(RequestEntity.ContentType contentType, ResponseMessage response) {
        LoggerUtil.i("CreateTaskResponseEntity", "Resp: "+response.getData());
        // When readValue throws, this line's assignment never runs and the old value survives.
        delTaskProgressResponseEntity = JsonUtil.readValue(response.getData(), DelTaskProgressResponseEntity.class);
    }

    /**
     * Null until a parse has stored a result.
     */
    public DelTaskProgressResponseEntity getData(){
        return delTaskProgressResponseEntity;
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
     * Empty class, so only the presence of an entity can be tested.
     */
    public static class Entity{

    }
}
