/*
 * Sends an edited task to the server as a PUT request and reports the result to the UI thread.
 * handle() wraps the stored TaskDetailInfo in a request entity and passes itself to HttpExecutor
 * as the callback. When the typed response arrives, onHandle() posts its data to the Handler given
 * at construction under UPDATETASK_SUCCESS_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.facade.bean.TaskDetailInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.UpdateTaskRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateTaskResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

public class UpdateTaskServiceHandler extends ServiceHandler {

	private static final String TAG = UpdateTaskServiceHandler.class.getName();
	
	private TaskDetailInfo taskInfo;

	public UpdateTaskServiceHandler(TaskDetailInfo taskInfo, Handler handler) {
		super(handler);
		this.taskInfo = taskInfo;
	}

	@Override
	public void handle() {
		String url = HttpConstants.UPDATE_TASK;

		UpdateTaskRequestEntity request = new UpdateTaskRequestEntity(taskInfo);

		HttpExecutor.executePutRequest(request,
				UpdateTaskResponseEntity.class, this, url);
	}

	@Override
	public void onHandle(ResponseEntity entity) {

		// The cast matches the UpdateTaskResponseEntity.class that handle() gave HttpExecutor as
		// the response type.
		UpdateTaskResponseEntity resp = (UpdateTaskResponseEntity) entity;

		Message msg = new Message();
		msg.what = UiConstants.UPDATETASK_SUCCESS_WHAT;
		msg.obj = resp.getData();
		getHandler().sendMessage(msg);
	}
}
