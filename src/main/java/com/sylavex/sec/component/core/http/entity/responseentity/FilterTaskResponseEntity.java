/*
 * Reads the JSON body of a task-filter reply into a new FilterTaskResponseEntity whose Entity
 * carries a list of TaskSummaryInfo. parseSelf logs the raw body, stores what JsonUtil returns,
 * and getData hands it back. Callers reach the tasks through getData().getEntity().getTasks(),
 * since the instance running parseSelf keeps its own fields unset.
 */
package com.sylavex.sec.component.core.http.entity.responseentity;

import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.component.core.facade.bean.TaskSummaryInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.message.facade.LoggerUtil;

import java.util.List;

@SuppressWarnings("unused")
public class FilterTaskResponseEntity implements ResponseEntity {

    private static final long serialVersionUID = -3223379432543619153L;

    /**
     * Null until parseSelf finishes, and replaced on each later call.
     */
    private FilterTaskResponseEntity filterTaskResponseEntity;


    private String ret_code;
    private String fail_desc;
    private String user_msg;
    private Entity entity;


    @Override
    public void parseSelf(RequestEntity.ContentType contentType, ResponseMessage response) {
        
        LoggerUtil.i("FilterTaskResponseEntity", "Resp: "+response.getData());
        // An exception from readValue leaves the earlier result in place.
        filterTaskResponseEntity = JsonUtil.readValue(response.getData(), FilterTaskResponseEntity.class);
    }

    public FilterTaskResponseEntity getData(){
        return filterTaskResponseEntity;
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
     * The only payload this reply type exposes is the task list.
     */
    public static class Entity{

        /**
         * Null unless setTasks was called, so callers should check it before iterating.
         */
        private List<TaskSummaryInfo> tasks;

        public List<TaskSummaryInfo> getTasks() {
            return tasks;
        }

        public void setTasks(List<TaskSummaryInfo> tasks) {
            this.tasks = tasks;
        }
    }
}
