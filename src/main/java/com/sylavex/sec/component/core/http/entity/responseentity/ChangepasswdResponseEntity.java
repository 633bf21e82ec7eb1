/*
 * Turns the JSON body of a password-change reply into a fresh instance of this class. parseSelf
 * logs the raw body and parses it with JsonUtil, and getData returns that parsed instance. Its
 * ret_code, fail_desc, user_msg and entity hold the reply, while the instance that ran parseSelf
 * keeps its own fields unset.
 */
package com.sylavex.sec.component.core.http.entity.responseentity;

import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.message.facade.LoggerUtil;

@SuppressWarnings("unused")
public class ChangepasswdResponseEntity implements ResponseEntity {

    private static final long serialVersionUID = -3223379432543619153L;
    private static final String TAG = ChangepasswdResponseEntity.class.getName();

    /**
     * Null until parseSelf runs, and each later parseSelf call replaces it.
     */
    private ChangepasswdResponseEntity changepasswdResponseEntity;
    private String ret_code;
    private String fail_desc;
    private String user_msg;
    /**
     * Typed with the nested Entity of ActivateResponseEntity, so any change to that class changes
     * what this field can hold.
     */
    private ActivateResponseEntity.Entity entity;

    @Override
    public void parseSelf(RequestEntity.ContentType contentType, ResponseMessage response) {
        LoggerUtil.i(TAG, "Resp: "+ response.getData());
        // If readValue throws, nothing is assigned here and the earlier parsed copy stays in
        // place.
        changepasswdResponseEntity = JsonUtil.readValue(response.getData(), ChangepasswdResponseEntity.class);
    }

    public ChangepasswdResponseEntity getData(){
        return changepasswdResponseEntity;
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

    public ActivateResponseEntity.Entity getEntity() {
        return entity;
    }

    public void setEntity(ActivateResponseEntity.Entity entity) {
        this.entity = entity;
    }
}
