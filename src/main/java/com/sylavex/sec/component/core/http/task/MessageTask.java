/*
 * Concrete Task that sends its RequestMessage through HttpAgent and feeds the reply to its
 * ServiceHandler. sendRequest turns any thrown exception into a response with code -1. onResponse
 * parses a 200/201 reply into the request's response class and calls onHandle only if parsing kept
 * the code OK. It then always calls runbackException and unregisters the task from
 * RunningTaskTracker.
 */
package com.sylavex.sec.component.core.http.task;

import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.component.core.http.util.HttpAgent;
import com.sylavex.sec.component.core.http.util.HttpCode;
import com.sylavex.sec.message.facade.LoggerUtil;

/**
 * 报文任务
 */
public class MessageTask extends Task {

	private static final String TAG = "MessageTask";

	@Override
	public ResponseMessage sendRequest() {
		int attempt = 0;
		ResponseMessage response = null;
		try {
			response = HttpAgent.getInstance().sendMessage(
					getRequestMessage());
		} catch (Exception e) {
			LoggerUtil.e(TAG, "sendRequest error.", e);
			// attempt stays 0, so a fresh ResponseMessage is created to carry the -1 code.
			if (attempt == 0) {
				response = new ResponseMessage();
			}
			response.setHttpCode(-1);
		}
		return response;
	}

	@Override
	public void onResponse(ResponseMessage response) {
		if (HttpCode.isHTTPOK(response.getHttpCode())) {
			ResponseEntity entity = getResponseMessage(response);
			// Re-checked because getResponseMessage sets the code to -1 when parsing fails. A 200
			// reply with an unparseable body therefore skips onHandle and is reported through
			// runbackException as an error.
			if (HttpCode.isHTTPOK(response.getHttpCode())) {
				getServiceHandler().onHandle(entity);
			}
			getServiceHandler().runbackException(response);
			// 解除运行追踪
			RunningTaskTracker.unregistTracker(this);
		}else{
			getServiceHandler().runbackException(response);
			// 解除运行追踪
			RunningTaskTracker.unregistTracker(this);
		}
	}

	public <T extends ResponseEntity> T getResponseMessage(
			ResponseMessage response) {
		T t = null;
		@SuppressWarnings("unchecked")
		Class<T> respClass = (Class<T>) getRequestMessage().getResponseClazz();
		try {
			t = respClass.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}

		// If newInstance failed, t is null, and parseSelf then throws inside this try, so that
		// case also ends with code -1.
		if (response != null) {
			try {
				t.parseSelf(getRequestMessage().getContentType(), response);
			} catch (Exception e) {
				LoggerUtil.e(TAG, "getResponseMessage error.", e);
				response.setHttpCode(-1);
			}
		} else {
			LoggerUtil.w(TAG, "getResponseMessage: result is null.");
		}

		return t;
	}

}
