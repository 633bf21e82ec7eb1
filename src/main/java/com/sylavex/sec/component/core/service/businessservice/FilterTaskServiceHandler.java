/*
 * Sends a company id, status and user role as a POST to HttpConstants.FILTER_TASK and reports the
 * filtered result to the Android Handler given at construction. handle() packs the three strings
 * into a FilterTaskRequestEntity. onHandle() casts the response to FilterTaskResponseEntity and
 * forwards its data under FILTER_TASK_SUCCESS_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.FilterTaskRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.FilterTaskResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

public class FilterTaskServiceHandler extends ServiceHandler {
	private static final String TAG = FilterTaskServiceHandler.class.getName();

	private String company_id;
	private String status ;
	private String user_role ;


	/**
	 * The arguments are stored as given and reach the request entity in the order company_id,
	 * status, user_role.
	 */
	public FilterTaskServiceHandler (String company_id, String status, String user_role, Handler handler) {
		super(handler);
		this.company_id = company_id ;
		this.status = status ;
		this.user_role = user_role;
	}

	@Override
	public void handle() {
		String url = HttpConstants.FILTER_TASK;
		FilterTaskRequestEntity requestObj = new FilterTaskRequestEntity(company_id ,status ,user_role);
		// Uses POST for this query, and the response class must match the cast in onHandle.
		HttpExecutor.executePostRequest(requestObj, FilterTaskResponseEntity.class, this, url);
	}
	@Override
	public void onHandle(ResponseEntity response) {
		FilterTaskResponseEntity taskResponse = (FilterTaskResponseEntity) response;
		Message msg = new Message();
		msg.what = UiConstants.FILTER_TASK_SUCCESS_WHAT;
		msg.obj = taskResponse.getData();
		// The receiver gets only msg.obj; the filter values are not echoed back in the message.
		getHandler().sendMessage(msg);

	}


}
