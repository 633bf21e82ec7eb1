/*
 * Sends a task evaluation, made up of a level and a content text, to the server and passes the
 * reply data to an Android Handler. Four string values are stored at construction: company id,
 * task id, level and content. handle puts all four into an UpdateTaskEvaluationRequestEntity and
 * passes it to HttpExecutor.executePutRequest with the response class and this object. onHandle
 * casts the reply and posts its data under UPDATETASK_EVALUATION_SUCCESS_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.UpdateTaskEvaluationRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateTaskEvaluationResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

/**
 * Class Name: UpdateTaskEvaluationServiceHandler <br>
 * Function: 任务评估（包括修改）
 * <p/>
 *
 */
public class UpdateTaskEvaluationServiceHandler extends ServiceHandler {

    /** TAG */
    private static final String TAG = UpdateTaskEvaluationServiceHandler.class.getName();
    
    /** 年度公司id**/
    private String company_id;
    
    /** 任务id**/
    private String task_id;

    /** 新的评估等级**/
    private String new_evaluation_level;
    
    /** 新的评估内容**/
    private String new_evaluation_content;


    /**
     * 
     * Constructor for UpdateTaskEvaluationServiceHandler. <br>
     *
     * @param company_id 公司id
     * @param task_id 任务id
     * @param new_evaluation_level 新的评估等级
     * @param new_evaluation_content 新的评估内容
     * @param handler
     */
    public UpdateTaskEvaluationServiceHandler(String company_id, String task_id,
            String new_evaluation_level, String new_evaluation_content, Handler handler) {
        // The Handler is stored by the base class and read back in onHandle through getHandler().
        // The level and the content are both strings and are not validated here, so any value,
        // null included, is passed on unchanged.
        super(handler);
        this.company_id = company_id;
        this.task_id = task_id;
        this.new_evaluation_level = new_evaluation_level;
        this.new_evaluation_content = new_evaluation_content;
    }

    /**
     * (non-Javadoc)
     * <p/>
     * <br><b>功能：</b>
     * <ol>
     *  提交修改请求
     * </ol>
     * @see com.sylavex.sec.component.core.http.task.ServiceHandler#handle()
     */
    @Override
    public void handle() {

        String urlStr = HttpConstants.UPDATE_TASK_EVALUATION;
        // Level and content are passed in this order after the two ids; swapping them would still
        // compile, because both are strings.
        UpdateTaskEvaluationRequestEntity requestEntity = new UpdateTaskEvaluationRequestEntity(company_id, task_id, new_evaluation_level, 
                new_evaluation_content);
        // The response class given here must stay the same type that onHandle casts to.
        HttpExecutor.executePutRequest(requestEntity, 
                UpdateTaskEvaluationResponseEntity.class, 
                this, 
                urlStr);
    }

    /**
     * (non-Javadoc)
     * <p/>
     * <br><b>功能：</b>
     * <ol>
     * <li>
     * 任务评估修改接口响应处理
     * </li>
     * </ol>
     * @see com.sylavex.sec.component.core.http.task.ServiceHandler#onHandle(com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity)
     */
    @Override
    public void onHandle(ResponseEntity responseEntity) {
        // A response of any other type makes this cast throw ClassCastException, and then no
        // message reaches the Handler.
        UpdateTaskEvaluationResponseEntity responseEntity2 = (UpdateTaskEvaluationResponseEntity)responseEntity;
        Message msg = new Message();
        // This code marks the evaluation result, and obj holds whatever getData returns.
        msg.what = UiConstants.UPDATETASK_EVALUATION_SUCCESS_WHAT;
        msg.obj = responseEntity2.getData();
        // The message is queued and runs later on the Handler's thread.
        this.getHandler().sendMessage(msg);
    }

}
