/*
 * Turns the JSON body of a user sign-in query into typed fields. parseSelf logs the raw text and
 * has JsonUtil build a new QueryUserSignInResponseEntity whose ret_code, fail_desc, user_msg and
 * entity carry the result, with entity wrapping a list of UserSignInInfo. The parsed object is
 * returned by getData once parseSelf has run.
 */
package com.sylavex.sec.component.core.http.entity.responseentity;

import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.component.core.facade.bean.UserSignInInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.message.facade.LoggerUtil;

import java.util.List;

public class QueryUserSignInResponseEntity  implements ResponseEntity {
    @Override
    public void parseSelf(RequestEntity.ContentType contentType, ResponseMessage response) {
        LoggerUtil.i("queryTaskResponseEntity", "Resp: " + response.getData());
        String hehe = response.getData();
        // hehe is the same text that was just logged; it is parsed as JSON whatever contentType
        // says, into a fresh instance kept apart from this one.
        queryUserSignInResponseEntity = JsonUtil.readValue(hehe, QueryUserSignInResponseEntity.class);
    }

    /**
     * Null before parseSelf; status and sign-in list live on the returned copy.
     */
    public QueryUserSignInResponseEntity getData() {
        return queryUserSignInResponseEntity;
    }

    private static final long serialVersionUID = -3223379432543619153L;
    private QueryUserSignInResponseEntity queryUserSignInResponseEntity;    // 返回数据
    private String ret_code; // 接口返回码
    private String fail_desc; // 返回码解释
    private String user_msg; // 中文返回信息
    private Entity entity; // 返回实体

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

    public String getUser_msg() { return user_msg; }

    public void setUser_msg(String user_msg) { this.user_msg = user_msg; }

    public Entity getEntity() { return entity; }

    public void setEntity(Entity entity) { this.entity = entity; }

    public static class Entity {

        /**
         * Stays null unless the parsed data sets it, so callers must check before iterating.
         */
        private List<UserSignInInfo> signins;

        public List<UserSignInInfo> getSignins() {
            return signins;
        }

        public void setSignins(List<UserSignInInfo> signins) {
            this.signins = signins;
        }
    }

}
