/*
 * Creates a task on the server from a TaskDetailInfo and reports the outcome to the Android
 * Handler given at construction. handle() wraps the task info in a CreateTaskRequestEntity and
 * posts it to HttpConstants.CREATE_TASK through HttpExecutor, passing this object along with the
 * expected response class. onHandle() unpacks a CreateTaskResponseEntity and forwards its data as
 * a CREATETASK_SUCCESS_WHAT message.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.facade.bean.TaskDetailInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.CreateTaskRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.CreateTaskResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

public class CreateTaskServiceHandler extends ServiceHandler {
	private static final String TAG = CreateTaskServiceHandler.class.getName();

	private TaskDetailInfo taskInfo;

	public CreateTaskServiceHandler(TaskDetailInfo taskInfo, Handler handler) {
		super(handler);
		this.taskInfo = taskInfo;
	}

	@Override
	public void handle() {
		String url = HttpConstants.CREATE_TASK;
		CreateTaskRequestEntity requestObj = new CreateTaskRequestEntity(taskInfo);
		// CreateTaskResponseEntity.class must match the cast in onHandle, otherwise that cast
		// throws ClassCastException.
		HttpExecutor.executePostRequest(requestObj, CreateTaskResponseEntity.class, this, url);
	}

	@Override
	public void onHandle(ResponseEntity response) {
		CreateTaskResponseEntity taskResponse = (CreateTaskResponseEntity) response;
		Message msg = new Message();
		msg.what = UiConstants.CREATETASK_SUCCESS_WHAT;
		msg.obj = taskResponse.getData();
		// sendMessage queues the message on the Handler's Looper, so the receiver reads msg.obj on
		// the thread that owns that Looper.
		getHandler().sendMessage(msg);
	}
}
