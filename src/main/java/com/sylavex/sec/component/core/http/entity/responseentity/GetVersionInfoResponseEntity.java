/*
 * Turns the JSON body of a version-info reply into a new GetVersionInfoResponseEntity whose Entity
 * holds one ClientVersionInfo under latest_version. parseSelf logs the raw body and stores what
 * JsonUtil returns, and getData returns it. Callers read the version through
 * getData().getEntity().getLatest_version(), since the parsing instance keeps its own fields
 * unset.
 */
package com.sylavex.sec.component.core.http.entity.responseentity;

import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.component.core.facade.bean.ClientVersionInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.message.facade.LoggerUtil;

public class GetVersionInfoResponseEntity implements ResponseEntity {

    private static final long serialVersionUID = 412981271448341002L;

    /**
     * Holds a GetVersionInfoResponseEntity despite its name, and is null until parseSelf runs.
     */
    private GetVersionInfoResponseEntity getPersonInfoResponseEntity;
    private String ret_code;
    private String fail_desc;
    private String user_msg;
    private Entity entity;


    @Override
    public void parseSelf(RequestEntity.ContentType contentType, ResponseMessage response) {
        LoggerUtil.i("GetPersonInfoResponseEntity", "Resp: "+response.getData());
        // If readValue throws, this assignment is skipped and the old result stays.
        getPersonInfoResponseEntity = JsonUtil.readValue(response.getData(), GetVersionInfoResponseEntity.class);
    }

    /**
     * Returns whatever the last successful parseSelf stored, or null.
     */
    public GetVersionInfoResponseEntity getData(){
        return getPersonInfoResponseEntity;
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

    public static class Entity{
        /**
         * Null unless setLatest_version was called, so check it before reading version details.
         */
        private ClientVersionInfo latest_version;

        public ClientVersionInfo getLatest_version() {
            return latest_version;
        }

        public void setLatest_version(ClientVersionInfo latest_version) {
            this.latest_version = latest_version;
        }
    }
}
