/*
 * Sends an IM group's info to HttpConstants.DEL_IMGROUP and passes the server's reply to the
 * Android Handler given at construction. handle() wraps the stored IMGroupInfo in a
 * DelIMGroupRequestEntity and issues it as a DELETE through HttpExecutor, naming
 * DelIMGroupResponseEntity as the expected type. onHandle() forwards that entity's data as a
 * DELIMGROUP_SUCCESS_WHAT message.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.facade.bean.IMGroupInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.DelIMGroupRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.DelIMGroupResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

public class DelIMGroupServiceHandler extends ServiceHandler {
	private static final String TAG = DelIMGroupServiceHandler.class.getName();

	private IMGroupInfo imGroupInfo;

	public DelIMGroupServiceHandler(IMGroupInfo imGroupInfo, Handler handler) {
		super(handler);
		this.imGroupInfo = imGroupInfo;
	}

	@Override
	public void handle() {
		String url = HttpConstants.DEL_IMGROUP;
		DelIMGroupRequestEntity requestObj = new DelIMGroupRequestEntity(imGroupInfo);
		// The response class here and the cast in onHandle have to name the same type.
		HttpExecutor.executeDeleteRequest(requestObj, DelIMGroupResponseEntity.class, this, url);
	}

	@Override
	public void onHandle(ResponseEntity response) {
		// A null response passes this cast, but the getData() call below then throws
		// NullPointerException.
		DelIMGroupResponseEntity taskResponse = (DelIMGroupResponseEntity) response;
		Message msg = new Message();
		msg.what = UiConstants.DELIMGROUP_SUCCESS_WHAT;
		msg.obj = taskResponse.getData();
		getHandler().sendMessage(msg);
	}
}
