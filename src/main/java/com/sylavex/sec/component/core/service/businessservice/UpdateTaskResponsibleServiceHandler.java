/*
 * Sends a change of a task's main executor, carried in a TaskDetailInfo object, to the server and
 * forwards the reply data to an Android Handler. The constructor keeps the object and the Handler.
 * handle builds an UpdateTaskResponsibleRequestEntity from the object and passes it to
 * HttpExecutor.executePutRequest with the response class and this object. onHandle casts the reply
 * to that class and posts its data under UPDATETASK_RESPONSIBLE_SUCCESS_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.facade.bean.TaskDetailInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.UpdateTaskResponsibleRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateTaskResponsibleResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

/**
 * Class Name: UpdateTaskResponsibleServiceHandler <br>
 * Function: 修改主执行人
 * <p/>
 *
 */
public class UpdateTaskResponsibleServiceHandler extends ServiceHandler{

    /** TAG */
    private static final String TAG = UpdateTaskResponsibleServiceHandler.class.getName();

    /** 任务信息*/
    private TaskDetailInfo taskInfo;

    /**
     * 
     * Constructor for UpdateTaskResponsibleServiceHandler. <br>
     *
     * @param taskInfo
     * @param handler
     */
    public UpdateTaskResponsibleServiceHandler(TaskDetailInfo taskInfo, Handler handler) {
        // Only the reference is stored, so the new executor must already be set on taskInfo, or be
        // set before handle runs.
        super(handler);
        this.taskInfo = taskInfo;
    }

    /**
     * (non-Javadoc)
     * <p/>
     * <br><b>功能：</b>
     * <ol>
     * <li>修改任务主执行人服务请求 </li>
     * </ol>
     * @see com.sylavex.sec.component.core.http.task.ServiceHandler#handle()
     */
    @Override
    public void handle() {
        String urlStr = HttpConstants.UPDATE_TASK_RESPONSIBLE;
        // The entity reads taskInfo at this moment and decides which of its fields go into the
        // request.
        UpdateTaskResponsibleRequestEntity requestEntity = new UpdateTaskResponsibleRequestEntity(taskInfo);
        // onHandle casts to this same response class, so the two must stay in step.
        HttpExecutor.executePutRequest(requestEntity, 
                UpdateTaskResponsibleResponseEntity.class, 
                this, 
                urlStr);
    }

    /**
     * (non-Javadoc)
     * <p/>
     * <br><b>功能：</b>
     * <ol>
     * <li>修改任务主执行人完成</li>
     * </ol>
     * @see com.sylavex.sec.component.core.http.task.ServiceHandler#onHandle(com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity)
     */
    @Override
    public void onHandle(ResponseEntity responseEntity) {
        // Any other response type makes this cast throw ClassCastException, and then no message is
        // posted.
        UpdateTaskResponsibleResponseEntity responseEntity2 = (UpdateTaskResponsibleResponseEntity)responseEntity;
        Message msg = new Message();
        // The Handler tells the executor-change result apart by this code, and obj carries what
        // getData returns.
        msg.what = UiConstants.UPDATETASK_RESPONSIBLE_SUCCESS_WHAT;
        msg.obj = responseEntity2.getData();
        // The message is queued for the Handler's looper thread and handled after this method
        // returns.
        this.getHandler().sendMessage(msg);
    }
}
