/*
 * Sends a new subject for one meeting entry to the server and hands the reply data to an Android
 * Handler. The company id, the entry id and the new subject are plain strings stored at
 * construction. handle builds an UpdateMeetingSubjectRequestEntity from them and gives it to
 * HttpExecutor.executePutRequest with the response class and this object. onHandle casts the reply
 * to that class and posts its data, tagged UPDATE_MEETING_SUBJECT_SUCCESS_WHAT, to the Handler.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.UpdateMeetingSubjectRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateMeetingSubjectResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

/**
 * Class Name: UpdateMeetingSubjectServiceHandler <br>
 * Function: 修改会议主题
 * <p/>
 *
 */
public class UpdateMeetingSubjectServiceHandler extends ServiceHandler {

    /** TAG */
    private static final String TAG = UpdateMeetingSubjectServiceHandler.class.getName();
    
    /** 年度公司id*/
    private String company_id;
    
    /** 日程id*/
    private String reminder_id;

    /** 新会议主题*/
    private String new_subject;

    
    /**
     * 
     * Constructor for UpdateMeetingSubjectServiceHandler. <br>
     *
     * @param company_id
     * @param reminder_id
     * @param new_subject
     * @param handler
     */
    public UpdateMeetingSubjectServiceHandler(String company_id, String reminder_id,
            String new_subject, Handler handler) {
        // The Handler is passed to the base class for onHandle to use later. The subject is not
        // trimmed or checked, so an empty or null subject reaches the request entity as it is.
        super(handler);
        this.company_id = company_id;
        this.reminder_id = reminder_id;
        this.new_subject = new_subject;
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

        String urlStr = HttpConstants.UPDATE_MEETING_SUBJECT;
        // A new entity is built from the fields on every call to handle.
        UpdateMeetingSubjectRequestEntity requestEntity = new UpdateMeetingSubjectRequestEntity(company_id, 
                reminder_id, new_subject);
        // The response class given here must be the same type that onHandle casts to.
        HttpExecutor.executePutRequest(requestEntity, 
                UpdateMeetingSubjectResponseEntity.class, 
                this, 
                urlStr);
    }

    /**
     * (non-Javadoc)
     * <p/>
     * <br><b>功能：</b>
     * <ol>
     * <li>
     * 修改会议主题
     * </li>
     * </ol>
     * @see com.sylavex.sec.component.core.http.task.ServiceHandler#onHandle(com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity)
     */
    @Override
    public void onHandle(ResponseEntity responseEntity) {
        // The cast throws ClassCastException if the response has any other type, so no message is
        // sent.
        UpdateMeetingSubjectResponseEntity responseEntity2 = (UpdateMeetingSubjectResponseEntity)responseEntity;
        Message msg = new Message();
        // This code marks the message as the subject-change result, and the receiver should cast
        // obj to the type getData returns.
        msg.what = UiConstants.UPDATE_MEETING_SUBJECT_SUCCESS_WHAT;
        msg.obj = responseEntity2.getData();
        // The message is queued and runs later on the Handler's looper thread.
        this.getHandler().sendMessage(msg);
    }

}
