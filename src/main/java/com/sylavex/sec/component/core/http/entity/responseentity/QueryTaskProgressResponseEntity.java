/*
 * Turns the JSON body of a task-progress query into typed fields. parseSelf logs the raw text and
 * has JsonUtil build a new QueryTaskProgressResponseEntity whose ret_code, fail_desc, user_msg and
 * entity hold the result, with entity wrapping a list of TaskProgressInfo. Callers reach that
 * parsed object through getData, which only has a value after parseSelf.
 */
package com.sylavex.sec.component.core.http.entity.responseentity;

import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.component.core.facade.bean.TaskProgressInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.message.facade.LoggerUtil;

import java.util.List;

public class QueryTaskProgressResponseEntity implements ResponseEntity {
    @Override
    public void parseSelf(RequestEntity.ContentType contentType, ResponseMessage response) {
        LoggerUtil.i("queryTaskResponseEntity", "Resp: " + response.getData());
        queryAllTaskResponseEntity = JsonUtil.readValue(response.getData(), QueryTaskProgressResponseEntity.class);
    }
    
    /**
     * Null before parseSelf; otherwise the parsed copy, which is where ret_code and entity must be
     * read.
     */
    public QueryTaskProgressResponseEntity getData() {
        return queryAllTaskResponseEntity;
    }
    
    private static final long serialVersionUID = -3223379432543619153L;
    private QueryTaskProgressResponseEntity queryAllTaskResponseEntity; // 返回数据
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
     * Payload wrapper for the progress entries.
     */
    public static class Entity {
        /**
         * Stays null unless the parsed data sets it, so check it before iterating; an empty list
         * and a missing list are different cases.
         */
        private List<TaskProgressInfo> taskprogresses;
        
        public List<TaskProgressInfo> getTaskprogresses() {
            return taskprogresses;
        }
        
        public void setTaskprogresses(List<TaskProgressInfo> taskprogresses) {
            this.taskprogresses = taskprogresses;
        }
    }
    
}
