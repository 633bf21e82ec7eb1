/*
 * Sends an edited reminder entry, held in one ReminderInfo object, to the server and passes the
 * reply data to an Android Handler. Unlike the single-field handlers, it keeps the whole object,
 * and the request entity decides which of its fields are sent. handle builds an
 * UpdateRemindMsgRequestEntity from the object and calls HttpExecutor.executePutRequest with the
 * response class and this object. onHandle casts the reply and posts its data under
 * UPDATE_REMIND_MSG_SUCCESS_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.facade.bean.ReminderInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.UpdateRemindMsgRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateRemindMsgResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

/**
 * Class Name: UpdateRemindMsgServiceHandler <br>
 * Function: Update reminder message
 * <p/>
 *
 */
public class UpdateRemindMsgServiceHandler extends ServiceHandler {

    /** TAG */
    private static final String TAG = UpdateRemindMsgServiceHandler.class.getName();
    
    /** 日程信息*/
    private ReminderInfo remindInfo;
    
    /**
     * 
     * Constructor for UpdateRemindMsgServiceHandler. <br>
     *
     * @param remindInfo
     * @param handler
     */
    public UpdateRemindMsgServiceHandler(ReminderInfo remindInfo, Handler handler) {
        // Only the reference is stored, so any change the caller makes to the ReminderInfo before
        // handle runs is included in the request.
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

        String urlStr = HttpConstants.UPDATE_REMIND_MESSAGE;
        // The entity reads remindInfo at this point, not at construction time.
        UpdateRemindMsgRequestEntity requestEntity = new UpdateRemindMsgRequestEntity(remindInfo);
        // The class named here and the cast in onHandle must stay the same type.
        HttpExecutor.executePutRequest(requestEntity, 
                UpdateRemindMsgResponseEntity.class, 
                this, 
                urlStr);
    }

    /**
     * (non-Javadoc)
     * <p/>
     * <br><b>功能：</b>
     * <ol>
     * <li>修改日程（主题，内容）完成</li>
     * </ol>
     * @see com.sylavex.sec.component.core.http.task.ServiceHandler#onHandle(com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity)
     */
    @Override
    public void onHandle(ResponseEntity responseEntity) {
        // Any other response type makes this cast throw ClassCastException, and then no message is
        // posted.
        UpdateRemindMsgResponseEntity responseEntity2 = (UpdateRemindMsgResponseEntity)responseEntity;
        Message msg = new Message();
        // The receiving Handler recognises the result by this code and should read obj as the type
        // getData returns.
        msg.what = UiConstants.UPDATE_REMIND_MSG_SUCCESS_WHAT;
        msg.obj = responseEntity2.getData();
        // The message is queued, so the Handler handles it after this method returns.
        this.getHandler().sendMessage(msg);
    }

}
