/*
 * Changes one task's status on the server with a PUT request and forwards the outcome to a UI
 * Handler. The constructor stores the company id, task id and new status. handle() builds the
 * request from them and registers this object as the HttpExecutor callback. onHandle() later sends
 * the response data in a message whose what is UPDATETASK_STATUS_SUCCESS_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.UpdateTaskStatusRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateTaskStatusResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

public class UpdateTaskStatusServiceHandler extends ServiceHandler {

	private String company_id;
	private String task_id;
	private String new_status;
	
	public UpdateTaskStatusServiceHandler(String company_id, String task_id, String new_status, Handler handler) {
		super(handler);
		this.company_id = company_id;
		this.task_id = task_id;
		this.new_status = new_status;
	}

	@Override
	public void handle() {
		String url = HttpConstants.UPDATE_TASK_STATUS;

		UpdateTaskStatusRequestEntity request = new UpdateTaskStatusRequestEntity(
				company_id, task_id, new_status);

		HttpExecutor.executePutRequest(request,
				UpdateTaskStatusResponseEntity.class, this, url);
	}

	@Override
	public void onHandle(ResponseEntity entity) {

		// The response type matches the class passed to executePutRequest in handle(), and this
		// cast relies on that pairing.
		UpdateTaskStatusResponseEntity resp = (UpdateTaskStatusResponseEntity) entity;

		Message msg = new Message();
		msg.what = UiConstants.UPDATETASK_STATUS_SUCCESS_WHAT;
		msg.obj = resp.getData();
		getHandler().sendMessage(msg);
	}
}
