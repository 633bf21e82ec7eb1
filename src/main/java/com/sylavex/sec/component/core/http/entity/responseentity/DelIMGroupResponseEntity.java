/*
 * Reads the JSON body of a DelIMGroup reply into a new DelIMGroupResponseEntity. parseSelf logs
 * the raw body, parses it with JsonUtil and keeps the result, which getData returns. The status
 * strings and the entity live on that returned object, while the fields of the parsing instance
 * stay as they were.
 */
package com.sylavex.sec.component.core.http.entity.responseentity;

import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.message.facade.LoggerUtil;

@SuppressWarnings("unused")
public class DelIMGroupResponseEntity implements ResponseEntity {

    private static final long serialVersionUID = -3223379432543619153L;

    /**
     * Null before the first parseSelf, and afterwards whatever the most recent parse produced.
     */
    private DelIMGroupResponseEntity delIMGroupResponseEntity;
    private String ret_code;
    private String fail_desc;
    private String user_msg;
    private Entity entity;


    @Override
    public void parseSelf(RequestEntity.ContentType contentType, ResponseMessage response) {
        LoggerUtil.i("UpdateTaskResponseEntity", "Resp: "+response.getData());
        // If readValue throws, the assignment does not happen and the older result remains.
        delIMGroupResponseEntity = JsonUtil.readValue(response.getData(), DelIMGroupResponseEntity.class);
    }

    public DelIMGroupResponseEntity getData(){
        return delIMGroupResponseEntity;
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
     * Empty, so the entity of a reply exposes nothing beyond being null or present.
     */
    public static class Entity{

    }
}
