/*
 * Sends a changed repeat rule for a reminder entry to the server and forwards the reply data to an
 * Android Handler. The entry is given as a whole ReminderInfo object, and
 * UpdateRemindRepeatruleRequestEntity takes from it what the request needs. handle builds that
 * entity and passes it to HttpExecutor.executePutRequest with the response class and this object.
 * onHandle casts the reply and sends its data with UPDATE_REMIND_REPEATRULE_SUCCESS_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.facade.bean.ReminderInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.UpdateRemindRepeatruleRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateRemindRepeatruleResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

/**
 * Class Name: UpdateRemindRepeatruleServiceHandler <br>
 * Function: 修改日程重复规则
 * <p/>
 *
 */
public class UpdateRemindRepeatruleServiceHandler extends ServiceHandler {

    /** TAG */
    private static final String TAG = UpdateRemindRepeatruleServiceHandler.class.getName();
    
    /** 日程信息*/
    private ReminderInfo remindInfo;

    /**
     * 
     * Constructor for UpdateRemindRepeatruleServiceHandler. <br>
     *
     * @param remindInfo
     * @param handler
     */
    public UpdateRemindRepeatruleServiceHandler(ReminderInfo remindInfo, Handler handler) {
        // The ReminderInfo is kept by reference, so changes made to it between construction and
        // handle are what gets sent.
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

        String urlStr = HttpConstants.UPDATE_REMIND_REPEATRULE;
        // The entity is built from remindInfo each time handle runs, so a second call reflects any
        // later change to the object.
        UpdateRemindRepeatruleRequestEntity requestEntity = new UpdateRemindRepeatruleRequestEntity(remindInfo);
        // onHandle casts to this same response class, so the two must change together.
        HttpExecutor.executePutRequest(requestEntity, 
                UpdateRemindRepeatruleResponseEntity.class, 
                this, 
                urlStr);
    }

    /**
     * (non-Javadoc)
     * <p/>
     * <br><b>功能：</b>
     * <ol>
     * <li>修改日程重复规则完成</li>
     * </ol>
     * @see com.sylavex.sec.component.core.http.task.ServiceHandler#onHandle(com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity)
     */
    @Override
    public void onHandle(ResponseEntity responseEntity) {
        // The cast throws ClassCastException for a response of another type, and then no message
        // is sent.
        UpdateRemindRepeatruleResponseEntity responseEntity2 = (UpdateRemindRepeatruleResponseEntity)responseEntity;
        Message msg = new Message();
        // The Handler tells the repeat-rule result apart by this code, and obj holds what getData
        // returns.
        msg.what = UiConstants.UPDATE_REMIND_REPEATRULE_SUCCESS_WHAT;
        msg.obj = responseEntity2.getData();
        // The message is queued for the Handler's thread, not delivered during this call.
        this.getHandler().sendMessage(msg);
    }

}
