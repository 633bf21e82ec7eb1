/*
 * Sends a new reminder time for one entry to the server and passes the reply data to an Android
 * Handler. The company id, the entry id and the new time are strings stored by the constructor.
 * handle combines them into an UpdateRemindTimeRequestEntity and hands it to
 * HttpExecutor.executePutRequest with the response class and this object. onHandle casts the reply
 * and posts its data tagged UPDATE_REMIND_TIME_SUCCESS_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.UpdateRemindTimeRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateRemindTimeResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

/**
 * Class Name: UpdateRemindTimeServiceHandler <br>
 * Function: 修改日程提醒时间
 * <p/>
 *
 */
public class UpdateRemindTimeServiceHandler extends ServiceHandler {

    /** TAG */
    private static final String TAG = UpdateRemindTimeServiceHandler.class.getName();
    
    /** 年度公司id*/
    private String company_id;
    
    /** 日程id*/
    private String reminder_id;

    /** 新日程时间*/
    private String new_remind_time;


    /**
     * 
     * Constructor for UpdateRemindTimeServiceHandler. <br>
     *
     * @param company_id
     * @param reminder_id
     * @param new_remind_time
     * @param handler
     */
    public UpdateRemindTimeServiceHandler(String company_id, String reminder_id,
            String new_remind_time, Handler handler) {
        // The Handler goes to the base class for onHandle to use later. The new time is stored as
        // given, so its format is not checked here.
        super(handler);
        this.company_id = company_id;
        this.reminder_id = reminder_id;
        this.new_remind_time = new_remind_time;
    }

    /**
     * (non-Javadoc)
     * <p/>
     * <br><b>功能：</b>
     * <ol>
     * 提交修改日程提醒时间请求
     * </ol>
     * @see com.sylavex.sec.component.core.http.task.ServiceHandler#handle()
     */
    @Override
    public void handle() {

        String urlStr = HttpConstants.UPDATE_REMIND_TIME;
        // The entity is created from the fields when handle runs, so repeating the call sends the
        // same values again.
        UpdateRemindTimeRequestEntity requestEntity = new UpdateRemindTimeRequestEntity(company_id, reminder_id, new_remind_time);
        // The class passed here is the one onHandle casts to, so a change to one must be matched
        // in the other.
        HttpExecutor.executePutRequest(requestEntity, 
                UpdateRemindTimeResponseEntity.class, 
                this, 
                urlStr);
    }

    /**
     * (non-Javadoc)
     * <p/>
     * <br><b>功能：</b>
     * <ol>
     * <li>修改日程提醒时间完成</li>
     * </ol>
     * @see com.sylavex.sec.component.core.http.task.ServiceHandler#onHandle(com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity)
     */
    @Override
    public void onHandle(ResponseEntity responseEntity) {
        // A response of another type makes this cast throw ClassCastException, and then no message
        // is sent.
        UpdateRemindTimeResponseEntity responseEntity2 = (UpdateRemindTimeResponseEntity)responseEntity;
        Message msg = new Message();
        // handleMessage recognises the reminder-time result by this code, and obj carries what
        // getData returns.
        msg.what = UiConstants.UPDATE_REMIND_TIME_SUCCESS_WHAT;
        msg.obj = responseEntity2.getData();
        // The message is queued, so the Handler processes it after this call on its own thread.
        this.getHandler().sendMessage(msg);
    }

}
