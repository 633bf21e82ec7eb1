/*
 * Fetches tasks related to a user within a company from HttpConstants.QUERY_ABOUT_PERSON_TASK with
 * a GET request and passes the result to the Android Handler given at construction. handle() sends
 * the company id and user id in a QueryAboutPersonTaskRequestEntity. onHandle() casts the response
 * to QueryPersonAboutTaskResponseEntity and forwards its data as a
 * QUERY_PERSON_ABOUTTASK_SUCCESS_WHAT message.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.QueryAboutPersonTaskRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryPersonAboutTaskResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

public class QueryAboutPersonTaskServiceHandler extends ServiceHandler {
    private static final String TAG = QueryAboutPersonTaskServiceHandler.class.getName();

    private String company_id;
    private String user_id ;

    /**
     * The ids are stored as given and reach the request entity in the order company_id, user_id.
     */
    public QueryAboutPersonTaskServiceHandler (String company_id, String user_id, Handler handler) {
        super(handler);
        this.company_id = company_id ;
        this.user_id = user_id ;

    }

    @Override
    public void handle() {
        String url = HttpConstants.QUERY_ABOUT_PERSON_TASK;
        QueryAboutPersonTaskRequestEntity requestObj = new QueryAboutPersonTaskRequestEntity(company_id ,user_id );
        // The response class named here, QueryPersonAboutTaskResponseEntity, differs in word order
        // from the request entity's name, but it must stay the type cast in onHandle.
        HttpExecutor.executeGetRequest(requestObj, QueryPersonAboutTaskResponseEntity.class, this, url);
    }

    @Override
    public void onHandle(ResponseEntity response) {
        QueryPersonAboutTaskResponseEntity taskResponse = (QueryPersonAboutTaskResponseEntity) response;
        Message msg = new Message();
        msg.what = UiConstants.QUERY_PERSON_ABOUTTASK_SUCCESS_WHAT;
        msg.obj = taskResponse.getData();
        // The message is queued on the Handler's Looper, so the receiver reads msg.obj on that
        // Looper's thread.
        getHandler().sendMessage(msg);
    }
}
