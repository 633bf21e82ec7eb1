/*
 * Turns the JSON body of a single-task query into typed fields. parseSelf logs the raw text and
 * has JsonUtil build a new QueryTaskResponseEntity whose ret_code, fail_desc, user_msg and entity
 * carry the result, with entity wrapping one TaskDetailInfo. The parsed object is exposed through
 * getData, so parseSelf has to be called before reading it.
 */
package com.sylavex.sec.component.core.http.entity.responseentity;

import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.component.core.facade.bean.TaskDetailInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.message.facade.LoggerUtil;

public class QueryTaskResponseEntity implements ResponseEntity {
    @Override
    public void parseSelf(RequestEntity.ContentType contentType, ResponseMessage response) {
        LoggerUtil.i("queryTaskResponseEntity", "Resp: " + response.getData());
        queryTaskResponseEntity = JsonUtil.readValue(response.getData(), QueryTaskResponseEntity.class);
    }
    
    /**
     * Null until parseSelf has stored the parsed copy.
     */
    public QueryTaskResponseEntity getData() {
        return queryTaskResponseEntity;
    }
    
    private static final long serialVersionUID = -3223379432543619153L;
    private QueryTaskResponseEntity queryTaskResponseEntity; // 返回数据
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
     * Payload wrapper; task is null unless the parsed data supplies it.
     */
    public static class Entity {
        private TaskDetailInfo task;
        
        public TaskDetailInfo getTask() {
            return task;
        }
        
        public void setTask(TaskDetailInfo task) {
            this.task = task;
        }
    }
    
}
