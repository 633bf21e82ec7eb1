/*
 * Sends a new reminder date for one task to the server and relays the reply data to an Android
 * Handler. The company id, the task id and the new reminder time are strings kept from
 * construction. handle wraps them in an UpdateTaskRemindRequestEntity and calls
 * HttpExecutor.executePutRequest with the response class and this object. onHandle casts the reply
 * and posts its data tagged UPDATETASK_REMIND_SUCCESS_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.UpdateTaskRemindRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateTaskRemindResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

/**
 * Class Name: UpdateTaskRemindServiceHandler <br>
 * Function: 修改任务提醒日期
 * <p/>
 *
 */
public class UpdateTaskRemindServiceHandler extends ServiceHandler {

    /** TAG */
    private static final String TAG = UpdateTaskRemindServiceHandler.class.getName();
    
    /** 年度公司id*/
    private String company_id;
    
    /** 任务id*/
    private String task_id;

    /** 修改后提醒日期*/
    private String new_remind_time;


    /**
     * 
     * Constructor for UpdateTaskRemindServiceHandler. <br>
     *
     * @param company_id
     * @param task_id
     * @param new_remind_time
     * @param handler
     */
    public UpdateTaskRemindServiceHandler(String company_id, String task_id,
            String new_remind_time, Handler handler) {
        // The Handler goes to the base class for onHandle to use. The reminder time is stored
        // exactly as given, with no format or null check.
        super(handler);
        this.company_id = company_id;
        this.task_id = task_id;
        this.new_remind_time = new_remind_time;
    }

    /**
     * (non-Javadoc)
     * <p/>
     * <br><b>功能：</b>
     * <ol>
     * <li>调用修改任务提醒日期接口 </li>
     * </ol>
     * @see com.sylavex.sec.component.core.http.task.ServiceHandler#handle()
     */
    @Override
    public void handle() {

        String urlStr = HttpConstants.UPDATE_TASK_REMIND;
        // The entity is built from the fields each time handle runs.
        UpdateTaskRemindRequestEntity requestEntity = new UpdateTaskRemindRequestEntity(company_id, task_id, new_remind_time);
        // The class named here must match the cast in onHandle.
        HttpExecutor.executePutRequest(requestEntity, 
                UpdateTaskRemindResponseEntity.class, 
                this, 
                urlStr);
    }

    /**
     * (non-Javadoc)
     * <p/>
     * <br><b>功能：</b>
     * <ol>
     *  修改任务提醒日期完成
     * </ol>
     * @see com.sylavex.sec.component.core.http.task.ServiceHandler#onHandle(com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity)
     */
    @Override
    public void onHandle(ResponseEntity responseEntity) {
        // The cast throws ClassCastException if the response is of another type, so no message is
        // sent.
        UpdateTaskRemindResponseEntity responseEntity2 = (UpdateTaskRemindResponseEntity)responseEntity;
        Message msg = new Message();
        // The receiver identifies the task-reminder result by this code and should cast obj to the
        // type getData returns.
        msg.what = UiConstants.UPDATETASK_REMIND_SUCCESS_WHAT;
        msg.obj = responseEntity2.getData();
        // The message is queued, so handleMessage runs after this call on the Handler's thread.
        this.getHandler().sendMessage(msg);
    }

}
