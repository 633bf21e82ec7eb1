/*
 * Sends a company id and task id to HttpConstants.DEL_TASK as a DELETE request and reports the
 * reply to the Android Handler given at construction. handle() builds a DelTaskRequestEntity from
 * the stored ids. onHandle() logs the response, then forwards the entity's getdata() value as a
 * DEL_TASK_SUCCESS_WHAT message.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.DelTaskRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.DelTaskResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;
import com.sylavex.sec.message.facade.LoggerUtil;

public class DelTaskServiceHandler extends ServiceHandler {
	private static final String TAG = DelTaskServiceHandler.class.getName();

	String company_id ;
	String task_id ;

	public DelTaskServiceHandler (String company_id,String task_id, Handler handler) {
		super(handler);
		this.company_id = company_id;
		this.task_id = task_id;

	}

	@Override
	public void handle() {
		String url = HttpConstants.DEL_TASK;
		DelTaskRequestEntity buildVersionRequest = new DelTaskRequestEntity(company_id ,task_id);
		// DelTaskResponseEntity.class must match the cast in onHandle, otherwise that cast throws
		// ClassCastException.
		HttpExecutor.executeDeleteRequest(buildVersionRequest, DelTaskResponseEntity.class, this, url);
	}

	@Override
	public void onHandle(ResponseEntity response) {
		DelTaskResponseEntity taskResponse = (DelTaskResponseEntity) response;
		// The string concatenation calls the entity's toString(), so the log shows whatever that
		// method prints, or "null" for a null response.
		LoggerUtil.i(TAG, "Resp: " + taskResponse);
		Message msg = new Message();
		msg.what = UiConstants.DEL_TASK_SUCCESS_WHAT;
		// This entity's accessor is spelled getdata(), unlike the getData() used by the other
		// response entities.
		msg.obj = taskResponse.getdata();
		getHandler().sendMessage(msg);
	}
}
