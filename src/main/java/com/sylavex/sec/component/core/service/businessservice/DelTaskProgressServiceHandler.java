/*
 * Sends a company id, task id and entry id as a DELETE request to
 * HttpConstants.CREATE_TASK_PROGRESS and reports the reply to the Android Handler given at
 * construction. handle() packs the three ids into a DelTaskProgressRequestEntity; onHandle() casts
 * the response to DelTaskProgressResponseEntity and forwards its data under
 * DEL_TASK_PROGRESS_SUCCESS_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.DelTaskProgressRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.DelTaskProgressResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

public class DelTaskProgressServiceHandler extends ServiceHandler {
	private static final String TAG = DelTaskProgressServiceHandler.class.getName();

	private String company_id;
	private String task_id ;
	private String id ;


	/**
	 * The constructor argument order (company_id, task_id, id) is passed unchanged into the
	 * request entity, so swapping arguments here swaps them on the wire.
	 */
	public DelTaskProgressServiceHandler (String company_id, String task_id, String id, Handler handler) {
		super(handler);
		this.company_id = company_id ;
		this.task_id = task_id ;
		this.id = id ;

	}

	@Override
	public void handle() {
		String url = HttpConstants.CREATE_TASK_PROGRESS;
		DelTaskProgressRequestEntity requestObj = new DelTaskProgressRequestEntity(company_id ,task_id ,id);
		// The response class here must stay the type cast in onHandle.
		HttpExecutor.executeDeleteRequest(requestObj, DelTaskProgressResponseEntity.class, this, url);
	}

	@Override
	public void onHandle(ResponseEntity response) {
		// A null response passes the cast but throws NullPointerException at getData().
		DelTaskProgressResponseEntity taskResponse = (DelTaskProgressResponseEntity) response;
		Message msg = new Message();
		msg.what = UiConstants.DEL_TASK_PROGRESS_SUCCESS_WHAT;
		msg.obj = taskResponse.getData();
		getHandler().sendMessage(msg);
	}
}
