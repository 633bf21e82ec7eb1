/*
 * Parses the JSON body of a client-report reply into a new ClientReportResponseEntity, which
 * getData hands back. parseSelf logs the raw body first and then lets JsonUtil build the copy.
 * Callers read ret_code, fail_desc, user_msg and entity from that copy, not from the instance that
 * did the parsing.
 */
package com.sylavex.sec.component.core.http.entity.responseentity;

import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.message.facade.LoggerUtil;

@SuppressWarnings("unused")
public class ClientReportResponseEntity implements ResponseEntity {

    private static final long serialVersionUID = -3223379432543619153L;

    /**
     * Stays null until parseSelf runs and is overwritten on every call.
     */
    private ClientReportResponseEntity clientReportResponseEntity;
    private String ret_code;
    private String fail_desc;
    private String user_msg;
    private Entity entity;

    @Override
    public void parseSelf(RequestEntity.ContentType contentType, ResponseMessage response) {
        LoggerUtil.i("ActivateResponseEntity", "Resp: "+response.getData());
        // An exception from readValue leaves the previous value of the field untouched.
        clientReportResponseEntity = JsonUtil.readValue(response.getData(), ClientReportResponseEntity.class);
    }

    public ClientReportResponseEntity getData(){
        return clientReportResponseEntity;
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
     * Declares no fields, so a parsed entity carries no readable data, and a caller can only check
     * whether it is null.
     */
    public static class Entity{

    }
}
