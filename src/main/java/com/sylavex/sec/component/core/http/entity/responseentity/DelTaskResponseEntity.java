/*
 * Parses the JSON body of a DelTask reply into a new DelTaskResponseEntity held in a field.
 * parseSelf logs the raw body and stores what JsonUtil returns, and getdata gives that object
 * back. The reply values sit on the returned object, not on the instance that parsed.
 */
package com.sylavex.sec.component.core.http.entity.responseentity;

import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.message.facade.LoggerUtil;

@SuppressWarnings("unused")
public class DelTaskResponseEntity implements ResponseEntity {

    private static final long serialVersionUID = -3223379432543619153L;
    /**
     * Null before parseSelf, and overwritten by each later call.
     */
    private DelTaskResponseEntity delTaskResponseEntity;
    private String ret_code;
    private String fail_desc;
    private String user_msg;
    private Entity entity;


    @Override
    public void parseSelf(RequestEntity.ContentType contentType, ResponseMessage response) {

        LoggerUtil.i("CreateTaskResponseEntity", "Resp: "+response.getData());
        // If readValue throws, the field keeps its prior content.
        delTaskResponseEntity = JsonUtil.readValue(response.getData(), DelTaskResponseEntity.class);

    }

    /**
     * Spelled getdata, unlike the getData of the sibling classes, so callers of this class must
     * use this exact name.
     */
    public DelTaskResponseEntity getdata(){
        return delTaskResponseEntity;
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
     * Declares nothing, so a parsed entity offers no fields to read.
     */
    public static class Entity{


    }
}
