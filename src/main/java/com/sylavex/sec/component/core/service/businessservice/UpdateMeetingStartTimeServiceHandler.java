/*
 * Sends a changed start time for one meeting entry to the server and forwards the reply data to an
 * Android Handler. The start time is carried as a String, and no parsing or range check happens in
 * this class. The constructor records the values. handle wraps them in an
 * UpdateMeetingStartTimeRequestEntity and passes it to HttpExecutor.executePutRequest along with
 * the response class and this object. onHandle casts the reply to that class and posts its data
 * with UPDATE_MEETING_START_TIME_SUCCESS_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.UpdateMeetingStartTimeRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateMeetingStartTimeResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

/**
 * Class Name: UpdateMeetingStartTimeServiceHandler <br>
 * Function: 修改会议开始时间
 * <p/>
 *
 */
public class UpdateMeetingStartTimeServiceHandler extends ServiceHandler {

    /** TAG */
    private static final String TAG = UpdateMeetingStartTimeServiceHandler.class.getName();
    
    /** 年度公司id*/
    private String company_id;
    
    /** 日程id*/
    private String reminder_id;

    /** 修改后的会议开始时间*/
    private String new_start_time;

    
    /**
     * 
     * Constructor for UpdateMeetingStartTimeServiceHandler. <br>
     *
     * @param company_id
     * @param reminder_id
     * @param new_start_time
     * @param handler
     */
    public UpdateMeetingStartTimeServiceHandler(String company_id, String reminder_id,
            String new_start_time, Handler handler) {
        // The Handler goes to the base class, and onHandle reaches it later through getHandler().
        // The start time is stored exactly as passed in, including null or an empty string.
        super(handler);
        this.company_id = company_id;
        this.reminder_id = reminder_id;
        this.new_start_time = new_start_time;
    }

    /**
     * (non-Javadoc)
     * <p/>
     * <br><b>功能：</b>
     * <ol>
     * <li>
     *  提交修改请求
     * </li>
     * </ol>
     * @see com.sylavex.sec.component.core.http.task.ServiceHandler#handle()
     */
    @Override
    public void handle() {

        String urlStr = HttpConstants.UPDATE_MEETING_START_TIME;
        // The fields are read when handle runs, so the request always reflects the values given to
        // the constructor.
        UpdateMeetingStartTimeRequestEntity requestEntity = new UpdateMeetingStartTimeRequestEntity(company_id, 
                reminder_id, new_start_time);
        // onHandle casts to the response class named here, so a change to one must be matched in
        // the other.
        HttpExecutor.executePutRequest(requestEntity, 
                UpdateMeetingStartTimeResponseEntity.class, 
                this, 
                urlStr);
    }

    /**
     * (non-Javadoc)
     * <p/>
     * <br><b>功能：</b>
     * <ol>
     * <li>
     * 修改会议开始时间处理响应
     * </li>
     * </ol>
     * @see com.sylavex.sec.component.core.http.task.ServiceHandler#onHandle(com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity)
     */
    @Override
    public void onHandle(ResponseEntity responseEntity) {
        // The cast throws ClassCastException for a response of any other type, and then no message
        // reaches the Handler.
        UpdateMeetingStartTimeResponseEntity responseEntity2 = (UpdateMeetingStartTimeResponseEntity)responseEntity;
        Message msg = new Message();
        // handleMessage identifies the start-time result by this code, and obj carries whatever
        // getData returns.
        msg.what = UiConstants.UPDATE_MEETING_START_TIME_SUCCESS_WHAT;
        msg.obj = responseEntity2.getData();
        // The message is queued on the Handler's thread rather than handled during this call.
        this.getHandler().sendMessage(msg);
    }

}
