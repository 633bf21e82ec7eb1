/*
 * Turns the JSON body of a reminder query into typed fields. parseSelf logs the raw text, then has
 * JsonUtil build a new QueryRemindResponseEntity from it, whose ret_code, fail_desc, user_msg and
 * entity carry the result, with entity wrapping one ReminderInfo. The parsed object is reached
 * through getData, so parseSelf must run first.
 */
package com.sylavex.sec.component.core.http.entity.responseentity;

import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.component.core.facade.bean.ReminderInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.message.facade.LoggerUtil;

public class QueryRemindResponseEntity implements ResponseEntity {
    @Override
    public void parseSelf(RequestEntity.ContentType contentType, ResponseMessage response) {
        LoggerUtil.i("queryTaskResponseEntity", "Resp: " + response.getData());
        queryRemindResponseEntity = JsonUtil.readValue(response.getData(), QueryRemindResponseEntity.class);
    }
    
    /**
     * Returns null until parseSelf has run; read the status and payload from the returned object,
     * since parseSelf does not fill them in on this one.
     */
    public QueryRemindResponseEntity getData() {
        return queryRemindResponseEntity;
    }
    
    private static final long serialVersionUID = -3223379432543619153L;
    private QueryRemindResponseEntity queryRemindResponseEntity; // 返回数据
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
     * Payload wrapper; reminder stays null unless the parsed data supplies it.
     */
    public static class Entity {
        private ReminderInfo reminder;
        
        public ReminderInfo getReminder() {
            return reminder;
        }
        
        public void setReminder(ReminderInfo reminder) {
            this.reminder = reminder;
        }
    }
    
}
