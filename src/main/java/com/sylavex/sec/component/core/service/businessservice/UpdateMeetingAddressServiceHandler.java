/*
 * Sends a change of address for one meeting entry to the server and passes the server's reply data
 * back through an Android Handler. The constructor only stores the company id, the entry id and
 * the new address. handle, called afterwards, packs these three values into an
 * UpdateMeetingAddressRequestEntity. It hands that entity to HttpExecutor.executePutRequest
 * together with the expected response class and this object. onHandle casts the response to that
 * class and posts its data to the Handler, tagged with UPDATE_MEETING_ADDRESS_SUCCESS_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.UpdateMeetingAddressRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateMeetingAddressResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

/**
 * Class Name: UpdateMeetingAddressServiceHandler <br>
 * Function: 修改会议地址
 * <p/>
 *
 */
public class UpdateMeetingAddressServiceHandler extends ServiceHandler {

    /** TAG */
    private static final String TAG = UpdateRemindTimeServiceHandler.class.getName();
    
    /** 年度公司id*/
    private String company_id;
    
    /** 日程id*/
    private String reminder_id;

    /** 新会议地址*/
    private String new_address;

    
    /**
     * 
     * Constructor for UpdateMeetingAddressServiceHandler. <br>
     *
     * @param company_id
     * @param reminder_id
     * @param new_address
     * @param handler
     */
    public UpdateMeetingAddressServiceHandler(String company_id, String reminder_id,
            String new_address, Handler handler) {
        // The Handler goes to the base class, and onHandle reaches it later through getHandler().
        // None of the values is checked here, so a null or empty id or address reaches the request
        // entity unchanged.
        super(handler);
        this.company_id = company_id;
        this.reminder_id = reminder_id;
        this.new_address = new_address;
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

        String urlStr = HttpConstants.UPDATE_MEETING_ADDRESS;
        // The entity is built when handle runs, from the current field values, so each call sends
        // the same three values again.
        UpdateMeetingAddressRequestEntity requestEntity = new UpdateMeetingAddressRequestEntity(company_id, 
                reminder_id, new_address);
        // onHandle casts to the response class named here, so the two must be changed together.
        HttpExecutor.executePutRequest(requestEntity, 
                UpdateMeetingAddressResponseEntity.class, 
                this, 
                urlStr);
    }

    /**
     * (non-Javadoc)
     * <p/>
     * <br><b>功能：</b>
     * <ol>
     * <li>
     * 修改会议地址服务响应处理
     * </li>
     * </ol>
     * @see com.sylavex.sec.component.core.http.task.ServiceHandler#onHandle(com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity)
     */
    @Override
    public void onHandle(ResponseEntity responseEntity) {
        // A response of any other ResponseEntity subtype makes this cast throw ClassCastException
        // before any message is sent.
        UpdateMeetingAddressResponseEntity responseEntity2 = (UpdateMeetingAddressResponseEntity)responseEntity;
        Message msg = new Message();
        // The receiving Handler uses this code to tell this result apart from other results, and
        // must read obj as the type getData returns for this response.
        msg.what = UiConstants.UPDATE_MEETING_ADDRESS_SUCCESS_WHAT;
        msg.obj = responseEntity2.getData();
        // sendMessage queues the message on the Handler's looper thread, so the receiver runs
        // later, not inside this call.
        this.getHandler().sendMessage(msg);
    }

}
