/*
 * Reads the JSON body of a person-info reply into a new GetPersonInfoResponseEntity whose Entity
 * wraps one PersonInfo. parseSelf logs the raw body and keeps the JsonUtil result, which getData
 * returns. The person is reached as getData().getEntity().getPerson(), and any link in that chain
 * may be null when the reply lacks it.
 */
package com.sylavex.sec.component.core.http.entity.responseentity;

import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.message.facade.LoggerUtil;

@SuppressWarnings("unused")
public class GetPersonInfoResponseEntity implements ResponseEntity {

    private static final long serialVersionUID = 412981271448341002L;

    /**
     * Null before parseSelf, and overwritten on each call.
     */
    private GetPersonInfoResponseEntity getPersonInfoResponseEntity;
    private String ret_code;
    private String fail_desc;
    private String user_msg;
    private Entity entity;


    @Override
    public void parseSelf(RequestEntity.ContentType contentType, ResponseMessage response) {
        LoggerUtil.i("GetPersonInfoResponseEntity", "Resp: "+response.getData());
        // If readValue throws, the previous parsed object remains in this field.
        getPersonInfoResponseEntity = JsonUtil.readValue(response.getData(), GetPersonInfoResponseEntity.class);
    }

    /**
     * Returns null when no parse has completed yet.
     */
    public GetPersonInfoResponseEntity getData(){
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
         * Null until setPerson is called.
         */
        private PersonInfo person;

        public PersonInfo getPerson() {
            return person;
        }

        public void setPerson(PersonInfo person) {
            this.person = person;
        }
    }
}
