package com.sylavex.sec.component.core.facade.api.secretFacade;

import com.sylavex.sec.component.core.facade.bean.TaskDetailInfo;

/**
 * Create, update and responsible changes take a whole TaskDetailInfo. Other edits take a company
 * id, a task id and the new value as strings, including status, deadline and the evaluation level.
 * filterTask selects by company, status and user role, not by task. Only single and list queries
 * carry an etag; progress, read-state and person-task queries do not. Progress calls are keyed by
 * task id, and deleting one also needs the progress id.
 */
public interface TaskFacade {

    /**
     * 新建任务
     */
    void createTask(TaskDetailInfo info);

    /**
     * 更新任务
     */
    void updateTask(TaskDetailInfo info);


    /**
     * 删除任务
     * @param company_id : 企业id；
     * @param task_id : 任务id；
     */
    void delTask(String company_id, String task_id);

    /**
     * 查询任务
     * @param company_id : 企业id；
     * @param task_id : 任务id
     * @param etag : 标签;
     */
    void queryTask(String company_id, String task_id, String etag);

    /**
     * 查询任务列表
     * @param company_id : 企业id；
     * @param etag : 标签;
     */
    void queryAllTask(String company_id, String etag);


    /**
     * 过滤任务
     * @param company_id : 企业id；
     * @param status : 过滤条件;
     * @param user_role : 用户角色
     */
    void filterTask(String company_id, String status,  String user_role);


    /**
     * 修改任务截止时间
     * @param company_id : 企业id；
     * @param task_id : 任务id；
     * @param new_end_time : 修改后的截止时间;
     */
    void updateTaskDeadline(String company_id, String task_id, String new_end_time);

    /**
     * 修改任务负责人
     * @param info : 修改任务负责人的相关信息;
     */
    void updateTaskResponsible(TaskDetailInfo info);

    /**
     * 任务修改提醒时间
     * @param company_id : 企业id；
     * @param task_id : 任务id；
     * @param new_remind_time : 修改后的任务提醒时间;
     */
    void updateTaskRemindTime(String company_id, String task_id, String new_remind_time);

    /**
     * 修改任务状态
     * @param company_id : 企业id；
     * @param task_id : 任务id；
     * @param new_status : 修改后的任务状态;
     */
    void updateTaskStatus(String company_id, String task_id,String new_status);

    /**
     * 查询用户相关任务（作为创建人、接受人、审核人）
     * @param company_id 用户所属企业
     * @param user_id 用户id
     */
    void queryAboutPersonTask(String company_id, String user_id);
    //------------------------------进度操作------------------------------


    /**
     * 新建任务进度
     * @param company_id : 企业id；
     * @param task_id : 任务id；
     * @param content : 进度内容;
     */
    void createTaskProgress(String company_id, String task_id,String content);

    /**
     * 删除进度
     * @param company_id : 企业id；
     * @param task_id : 任务id；
     * @param progress_id : 进度id;
     */
    void delTaskProgress(String company_id, String task_id, String progress_id);

    /**
     * 查询进度
     * @param company_id : 企业id；
     * @param task_id : 任务id；
     */
    void queryTaskProgress(String company_id, String task_id);

    /**
     * 查询阅读状态
     * @param company_id : 企业id；
     * @param task_id : 任务id；
     */
    void queryReadState(String company_id, String task_id);

    /**
     * 修改任务评价
     * @param company_id : 企业id；
     * @param task_id : 任务id；
     * @param new_evaluation_level : 任务评价等级;
     * @param new_evaluation_content : 任务评价内容;
     */
    void updateTaskEvaluation(String company_id, String task_id, String new_evaluation_level, String new_evaluation_content);


}
