/*
 * Sends a change of main executor for a reminder entry, carried in a ReminderInfo object, to the
 * server and relays the reply data to an Android Handler. Construction stores the object and the
 * Handler. handle builds an UpdateRemindResponsibleRequestEntity from the object and passes it to
 * HttpExecutor.executePutRequest with the response class and this object. onHandle casts the reply
 * to that class and posts its data under UPDATE_REMIND_RESPONSIBLE_SUCCESS_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.facade.bean.ReminderInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.UpdateRemindResponsibleRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateRemindResponsibleResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

/**
 * Class Name: UpdateRemindResponsibleServiceHandler <br>
 * Function: 修改日程主执行人
 * <p/>
 *
 */
public class UpdateRemindResponsibleServiceHandler extends ServiceHandler{

    /** TAG */
    private static final String TAG = UpdateRemindResponsibleServiceHandler.class.getName();

    /** 日程信息*/
    private ReminderInfo remindInfo;

    /**
     * 
     * Constructor for UpdateRemindResponsibleServiceHandler. <br>
     *
     * @param remindInfo
     * @param handler
     */
    public UpdateRemindResponsibleServiceHandler(ReminderInfo remindInfo, Handler handler) {
        // Only the reference to the ReminderInfo is kept, so the caller should finish setting the
        // new executor on it before handle runs.
        super(handler);
        this.remindInfo = remindInfo;
    }

    /**
     * (non-Javadoc)
     * <p/>
     * <br><b>功能：</b>
     * <ol>
     * <li>修改日程服务请求 </li>
     * </ol>
     * @see com.sylavex.sec.component.core.http.task.ServiceHandler#handle()
     */
    @Override
    public void handle() {
        String urlStr = HttpConstants.UPDATE_REMIND_RESPONSIBLE;
        // Which fields of remindInfo go into the request is decided by the entity constructor,
        // from the object's state at this moment.
        UpdateRemindResponsibleRequestEntity requestEntity = new UpdateRemindResponsibleRequestEntity(remindInfo);
        // The response class here must match the type cast in onHandle.
        HttpExecutor.executePutRequest(requestEntity, 
                UpdateRemindResponsibleResponseEntity.class, 
                this, 
                urlStr);
    }

    /**
     * (non-Javadoc)
     * <p/>
     * <br><b>功能：</b>
     * <ol>
     * <li>修改日程主执行人完成</li>
     * </ol>
     * @see com.sylavex.sec.component.core.http.task.ServiceHandler#onHandle(com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity)
     */
    @Override
    public void onHandle(ResponseEntity responseEntity) {
        // The cast throws ClassCastException if the response has any other type, so no message
        // reaches the Handler.
        UpdateRemindResponsibleResponseEntity responseEntity2 = (UpdateRemindResponsibleResponseEntity)responseEntity;
        Message msg = new Message();
        // The receiver picks out the executor-change result by this code and should cast obj to
        // the type getData returns.
        msg.what = UiConstants.UPDATE_REMIND_RESPONSIBLE_SUCCESS_WHAT;
        msg.obj = responseEntity2.getData();
        // The message is queued and handled later on the Handler's looper thread.
        this.getHandler().sendMessage(msg);
    }
}
