/*
 * Adds a progress note to a task and relays the reply to a UI Handler. The constructor keeps the
 * company id, task id and text. handle() passes them to a CreateTaskProgressRequestEntity and
 * posts it to CREATE_TASK_PROGRESS, naming CreateTaskProgressResponseEntity as the reply type.
 * onHandle sends CREATE_TASK_PROGRESS_SUCCESS_WHAT with the reply's getData().
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.CreateTaskProgressRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.CreateTaskProgressResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

/**
 * 添加任务进度: 以 POST 提交.
 */
public class CreateTaskProgressServiceHandler extends ServiceHandler {

	private String company_id;
	private String task_id;
	private String content;

	public CreateTaskProgressServiceHandler(String company_id, String task_id, String content, Handler handler) {
		super(handler);
		this.company_id = company_id;
		this.task_id = task_id;
		this.content = content;
	}

	@Override
	public void handle() {
		String url = HttpConstants.CREATE_TASK_PROGRESS;
		// All three arguments are Strings, so the order company_id, task_id, content is not
		// checked by the compiler; swapping two would still compile.
		CreateTaskProgressRequestEntity requestObj = new CreateTaskProgressRequestEntity(company_id, task_id, content);
		HttpExecutor.executePostRequest(requestObj, CreateTaskProgressResponseEntity.class, this, url);
	}

	@Override
	public void onHandle(ResponseEntity response) {
		CreateTaskProgressResponseEntity resp = (CreateTaskProgressResponseEntity) response;
		Message msg = new Message();
		msg.what = UiConstants.CREATE_TASK_PROGRESS_SUCCESS_WHAT;
		msg.obj = resp.getData();
		getHandler().sendMessage(msg);
	}
}
