/*
 * Sends a new duration for one meeting entry to the server and hands the reply data to an Android
 * Handler. The duration is kept as a String, so its format is left to the caller and to the
 * request entity. The constructor stores the values. handle builds an
 * UpdateMeetingDurationRequestEntity and passes it to HttpExecutor.executePutRequest with the
 * response class and this object. onHandle casts the reply and posts its data under
 * UPDATE_MEETING_DURATION_SUCCESS_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.UpdateMeetingDurationRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateMeetingDurationResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

/**
 * Class Name: UpdateMeetingDurationServiceHandler <br>
 * Function: 修改会议时长
 * <p/>
 *
 */
public class UpdateMeetingDurationServiceHandler extends ServiceHandler {

    /** TAG */
    private static final String TAG = UpdateMeetingDurationServiceHandler.class.getName();
    
    /** 年度公司id*/
    private String company_id;
    
    /** 日程id*/
    private String reminder_id;

    /** 新会议时长*/
    private String new_duration;

    
    /**
     * 
     * Constructor for UpdateMeetingDurationServiceHandler. <br>
     *
     * @param company_id
     * @param reminder_id
     * @param new_duration
     * @param handler
     */
    public UpdateMeetingDurationServiceHandler(String company_id, String reminder_id,
            String new_duration, Handler handler) {
        // The Handler is stored by the base class and read back in onHandle through getHandler().
        // The three strings are kept as given: nothing here checks for null, empty or badly formed
        // values.
        super(handler);
        this.company_id = company_id;
        this.reminder_id = reminder_id;
        this.new_duration = new_duration;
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

        String urlStr = HttpConstants.UPDATE_MEETING_DURATION;
        // The request entity is made fresh on each call to handle, from the current fields.
        UpdateMeetingDurationRequestEntity requestEntity = new UpdateMeetingDurationRequestEntity(company_id, 
                reminder_id, new_duration);
        // The response class given here must stay the same as the type onHandle casts to.
        HttpExecutor.executePutRequest(requestEntity, 
                UpdateMeetingDurationResponseEntity.class, 
                this, 
                urlStr);
    }

    /**
     * (non-Javadoc)
     * <p/>
     * <br><b>功能：</b>
     * <ol>
     * <li>
     * 修改会议时长服务响应处理
     * </li>
     * </ol>
     * @see com.sylavex.sec.component.core.http.task.ServiceHandler#onHandle(com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity)
     */
    @Override
    public void onHandle(ResponseEntity responseEntity) {
        // Any other ResponseEntity subtype makes this cast throw ClassCastException, so no message
        // is sent.
        UpdateMeetingDurationResponseEntity responseEntity2 = (UpdateMeetingDurationResponseEntity)responseEntity;
        Message msg = new Message();
        // The receiving Handler distinguishes the duration result by this code and should cast obj
        // to the type getData returns.
        msg.what = UiConstants.UPDATE_MEETING_DURATION_SUCCESS_WHAT;
        msg.obj = responseEntity2.getData();
        // The message is queued, so the Handler processes it later on its own looper thread.
        this.getHandler().sendMessage(msg);
    }

}
