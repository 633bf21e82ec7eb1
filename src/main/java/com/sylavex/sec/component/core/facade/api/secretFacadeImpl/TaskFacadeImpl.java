/*
 * Turns task and task-progress operations into service handler runs. Each method builds a new
 * handler from its arguments and the APIHandler from getHandler(), calls handle() once and returns
 * nothing, so no state survives between calls. Whole-task changes take a TaskDetailInfo. Deadline,
 * reminder, status, evaluation and progress changes instead pass the company id, task id and new
 * values as separate strings.
 */
package com.sylavex.sec.component.core.facade.api.secretFacadeImpl;

import com.sylavex.sec.component.core.facade.api.secretFacade.TaskFacade;
import com.sylavex.sec.component.core.facade.bean.TaskDetailInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.BaseFacade;
import com.sylavex.sec.component.core.service.businessservice.CreateTaskProgressServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.CreateTaskServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.DelTaskProgressServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.DelTaskServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.FilterTaskServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.QueryAboutPersonTaskServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.QueryAllTaskServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.QueryReadStateServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.QueryTaskProgressServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.QueryTaskServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.UpdateTaskDeadlineServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.UpdateTaskEvaluationServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.UpdateTaskRemindServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.UpdateTaskResponsibleServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.UpdateTaskServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.UpdateTaskStatusServiceHandler;

/**
 * TaskFacade实现类
 */
public class TaskFacadeImpl extends BaseFacade implements TaskFacade {

    /**
     * The handler is given to BaseFacade; this class adds no fields of its own.
     */
    public TaskFacadeImpl(APIHandler handler){
        super(handler);
    }

    @Override
    public void createTask(TaskDetailInfo info) {
        // The TaskDetailInfo is handed over as is; no field is read or validated here.
        new CreateTaskServiceHandler(info,getHandler()).handle();
    }

    @Override
    public void updateTask(TaskDetailInfo info) {
        // Takes the same object-based path as creation, but goes to the update handler.
        new UpdateTaskServiceHandler(info,getHandler()).handle();
    }


    @Override
    public void delTask(String company_id, String task_id) {
        // Delete sends only the two ids; this method has no confirmation step.
        new DelTaskServiceHandler(company_id,task_id,getHandler()).handle();
    }

    @Override
    public void queryTask(String company_id, String task_id, String etag) {
        // Arguments go as company id, etag, task id, which is not this method's parameter order.
        // Any edit must keep the positions that QueryTaskServiceHandler's constructor expects.
        new QueryTaskServiceHandler(company_id,etag,task_id,getHandler()).handle();
    }

    @Override
    public void queryAllTask(String company_id, String etag) {
        // List query: it takes the company id and etag only, with no task id.
        new QueryAllTaskServiceHandler(company_id,etag,getHandler()).handle();
    }

    @Override
    public void filterTask(String company_id, String status, String user_role) {
        // status and user_role are plain strings, forwarded without any check on their values.
        new FilterTaskServiceHandler(company_id,status,user_role,getHandler()).handle();
    }

    @Override
    public void updateTaskDeadline(String company_id, String task_id, String new_endtime) {
        // new_endtime is passed as a string; no date parsing or range check happens here.
        new UpdateTaskDeadlineServiceHandler(company_id,task_id,new_endtime,getHandler()).handle();
    }

    @Override
    public void updateTaskResponsible(TaskDetailInfo info) {
        // A change of responsible person uses the full TaskDetailInfo rather than separate ids.
        new UpdateTaskResponsibleServiceHandler(info,getHandler()).handle();
    }

    @Override
    public void updateTaskRemindTime(String company_id, String task_id, String new_remind_time) {
        // Company id, task id and the new time go to the handler in that order.
        new UpdateTaskRemindServiceHandler(company_id,task_id,new_remind_time,getHandler()).handle();
    }

    @Override
    public void updateTaskStatus(String company_id, String task_id, String new_status) {
        // new_status is forwarded as text, unchecked.
        new UpdateTaskStatusServiceHandler(company_id,task_id,new_status,getHandler()).handle();
    }

    @Override
    public void queryAboutPersonTask(String company_id, String user_id) {
        // This call takes a user id in place of a task id, in company, user order.
        new QueryAboutPersonTaskServiceHandler(company_id,user_id,getHandler()).handle();
    }

    @Override
    public void createTaskProgress(String company_id,String task_id,String content) {
        // Progress content is forwarded unchanged, after the ids.
        new CreateTaskProgressServiceHandler(company_id,task_id,content,getHandler()).handle();
    }

    @Override
    public void delTaskProgress(String company_id, String task_id, String progress_id) {
        // All three ids are passed to address a single progress entry.
        new DelTaskProgressServiceHandler(company_id,task_id,progress_id,getHandler()).handle();

    }

    @Override
    public void queryTaskProgress(String company_id, String task_id) {
        // Both ids are passed, with no etag.
        new QueryTaskProgressServiceHandler(company_id,task_id,getHandler()).handle();
    }

    @Override
    public void queryReadState(String company_id, String task_id) {
        // Read state is looked up by company id and task id only.
        new QueryReadStateServiceHandler(company_id,task_id,getHandler()).handle();
    }

    @Override
    public void updateTaskEvaluation(String company_id, String task_id, String new_evaluation_level, String new_evaluation_content) {
        // Level and content are both strings and are passed in that order after the ids.
        new UpdateTaskEvaluationServiceHandler(company_id,task_id,new_evaluation_level,new_evaluation_content,getHandler()).handle();

    }

}
