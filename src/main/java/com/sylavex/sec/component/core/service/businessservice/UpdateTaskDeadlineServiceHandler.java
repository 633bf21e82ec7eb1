/*
 * Sends a new deadline for one task to the server and forwards the reply data to an Android
 * Handler. It stores a company id, a task id and the new end time as strings. handle turns them
 * into an UpdateTaskDeadlineRequestEntity and gives it to HttpExecutor.executePutRequest along
 * with the response class and this object. onHandle casts the reply to that class and posts its
 * data with UPDATETASK_DEADLINE_SUCCESS_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.UpdateTaskDeadlineRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateTaskDeadlineResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

/**
 * Class Name: UpdateTaskDeadlineServiceHandler <br>
 * Function: 修改任务截止日期
 * <p/>
 *
 */
public class UpdateTaskDeadlineServiceHandler extends ServiceHandler {

    /** TAG */
    private static final String TAG = UpdateTaskDeadlineServiceHandler.class.getName();
    
    /** 年度公司id*/
    private String company_id;
    
    /** 任务id*/
    private String task_id;

    /** 新任务截止时间*/
    private String new_end_time;


    /**
     * 
     * Constructor for UpdateTaskDeadlineServiceHandler. <br>
     *
     * @param company_id
     * @param task_id
     * @param new_end_time
     * @param handler
     */
    public UpdateTaskDeadlineServiceHandler(String company_id, String task_id,
            String new_end_time, Handler handler) {
        // The Handler is handed to the base class for use in onHandle. The end time is kept as a
        // raw string, and nothing here checks whether it is null, empty or in the past.
        super(handler);
        this.company_id = company_id;
        this.task_id = task_id;
        this.new_end_time = new_end_time;
    }

    /**
     * (non-Javadoc)
     * <p/>
     * <br><b>功能：</b>
     * <ol>
     * <li>调用修改任务截止日期接口 </li>
     * </ol>
     * @see com.sylavex.sec.component.core.http.task.ServiceHandler#handle()
     */
    @Override
    public void handle() {

        String urlStr = HttpConstants.UPDATE_TASK_DEADLINE;
        // The request is built from the current fields each time handle is called.
        UpdateTaskDeadlineRequestEntity requestEntity = new UpdateTaskDeadlineRequestEntity(company_id, task_id, new_end_time);
        // onHandle casts to this same response class, so both must be changed together.
        HttpExecutor.executePutRequest(requestEntity, 
                UpdateTaskDeadlineResponseEntity.class, 
                this, 
                urlStr);
    }

    /**
     * (non-Javadoc)
     * <p/>
     * <br><b>功能：</b>
     * <ol>
     * <li>截至时间修改完成</li>
     * </ol>
     * @see com.sylavex.sec.component.core.http.task.ServiceHandler#onHandle(com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity)
     */
    @Override
    public void onHandle(ResponseEntity responseEntity) {
        // The cast throws ClassCastException if the response has any other type, so no message is
        // posted.
        UpdateTaskDeadlineResponseEntity responseEntity2 = (UpdateTaskDeadlineResponseEntity)responseEntity;
        Message msg = new Message();
        // The receiving Handler picks out the deadline result by this code and should cast obj to
        // the type getData returns.
        msg.what = UiConstants.UPDATETASK_DEADLINE_SUCCESS_WHAT;
        msg.obj = responseEntity2.getData();
        // The message is queued on the Handler's looper thread and handled after this method
        // returns.
        this.getHandler().sendMessage(msg);
    }

}
