/*
 * Sends a new host for one meeting entry to the server and relays the reply data to an Android
 * Handler. The host is held as an int, while the company and entry ids are strings. Construction
 * only stores the values. handle builds an UpdateMeetingCompereRequestEntity from them and passes
 * it to HttpExecutor.executePutRequest, together with the response class and this object. onHandle
 * casts the reply to that class and posts its data with UPDATE_MEETING_COMPERE_SUCCESS_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.UpdateMeetingCompereRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateMeetingCompereResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

/**
 * Class Name: UpdateMeetingCompereServiceHandler <br>
 * Function: 修改会议主持人
 * <p/>
 *
 */
public class UpdateMeetingCompereServiceHandler extends ServiceHandler {

    /** TAG */
    private static final String TAG = UpdateMeetingCompereServiceHandler.class.getName();
    
    /** 年度公司id*/
    private String company_id;
    
    /** 日程id*/
    private String reminder_id;

    /** 新主持人*/
    private int new_compere;

    
    /**
     * 
     * Constructor for UpdateMeetingCompereServiceHandler. <br>
     *
     * @param company_id
     * @param reminder_id
     * @param new_compere
     * @param handler
     */
    public UpdateMeetingCompereServiceHandler(String company_id, String reminder_id,
            int new_compere, Handler handler) {
        // The Handler is given to the base class for use in onHandle. new_compere is a primitive,
        // so it can never be null; a 0 or negative value is stored and sent as given, with no
        // check.
        super(handler);
        this.company_id = company_id;
        this.reminder_id = reminder_id;
        this.new_compere = new_compere;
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

        String urlStr = HttpConstants.UPDATE_MEETING_COMPERE;
        // The request is built from the fields at the moment handle runs, not at construction.
        UpdateMeetingCompereRequestEntity requestEntity = new UpdateMeetingCompereRequestEntity(company_id, 
                reminder_id, new_compere);
        // The class passed here and the cast in onHandle must name the same response type.
        HttpExecutor.executePutRequest(requestEntity, 
                UpdateMeetingCompereResponseEntity.class, 
                this, 
                urlStr);
    }

    /**
     * (non-Javadoc)
     * <p/>
     * <br><b>功能：</b>
     * <ol>
     * <li>
     * 修改会议主持人服务响应处理
     * </li>
     * </ol>
     * @see com.sylavex.sec.component.core.http.task.ServiceHandler#onHandle(com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity)
     */
    @Override
    public void onHandle(ResponseEntity responseEntity) {
        // The cast throws ClassCastException if the response is of any other type, and then no
        // message reaches the Handler.
        UpdateMeetingCompereResponseEntity responseEntity2 = (UpdateMeetingCompereResponseEntity)responseEntity;
        Message msg = new Message();
        // This code lets the Handler's handleMessage pick out the host-change result; obj then
        // holds whatever getData returns.
        msg.what = UiConstants.UPDATE_MEETING_COMPERE_SUCCESS_WHAT;
        msg.obj = responseEntity2.getData();
        // The message is queued on the Handler's thread and handled after this method returns.
        this.getHandler().sendMessage(msg);
    }

}
