/*
 * Base unit of work for the pool. run sends the request, then passes the response to onResponse,
 * checking the volatile running flag before each step so that cancelTask can stop the task between
 * them. Each instance gets an id from IDUtil at construction, which is its RunningTaskTracker key.
 * An exception from either step becomes a -1 response passed to the task's ServiceHandler.
 */
package com.sylavex.sec.component.core.http.task;

import com.sylavex.sec.common.util.IDUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestMessage;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.message.facade.LoggerUtil;

import java.util.concurrent.Future;

/**
 * 任务
 */
public abstract class Task implements Runnable {

	private final static String TAG = Task.class.getName();
	
	private ServiceHandler serviceHandler; // response handle

	private Future futureTask; // 任务实例

	private volatile boolean running = true;

	private RequestMessage reqMessage = null;

	private String taskId = null;

	public String getTaskId() {
		return this.taskId;
	}

	public Task() {
		taskId = IDUtil.getUUID();
	}

	@Override
	public void run() {

		ResponseMessage response = null;
		try {
			LoggerUtil.d(TAG, "Start execute task.");
			if (running) {
				response = this.sendRequest();
			}
			if (running) {
				this.onResponse(response);
			}
			LoggerUtil.d(TAG, "End execute task.");
		} catch (Exception e) {
			LoggerUtil.e(TAG, "Error execute task.", e);
			// A response already returned by sendRequest is kept as it is, so an exception thrown
			// inside onResponse reports the real code rather than -1.
			if (response == null) {
				response = new ResponseMessage();
				response.setHttpCode(-1);
			}

			if (running) {
				this.serviceHandler.runbackException(response);
			}
		}
	}

	public RequestMessage getRequestMessage() {
		return reqMessage;
	}

	public void setRequestMessage(RequestMessage reqMessage) {
		this.reqMessage = reqMessage;
	}

	public ServiceHandler getServiceHandler() {
		return serviceHandler;
	}

	public void setServiceHandler(ServiceHandler serviceHandler) {
		this.serviceHandler = serviceHandler;
	}

	public void cancelTask() {
		this.running = false;

		if (futureTask != null) {
			// The argument true interrupts the thread if the task is already executing. futureTask
			// stays null until the dispatcher has submitted the task, so only the flag stops it
			// before then.
			futureTask.cancel(true);
		}
	}

	public void setCancelTask(boolean flag) {
		this.running = flag;
	}

	public Future getFutureTask() {
		return futureTask;
	}

	public void setFutureTask(Future future) {
		this.futureTask = future;
	}

	/**
	 * 发起请求
	 */
	protected abstract ResponseMessage sendRequest();

	/**
	 * 线程任务返回
	 * 
	 * @param response
	 */
	protected abstract void onResponse(ResponseMessage response);

}
