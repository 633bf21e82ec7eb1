/*
 * Submits an account activation and reports back to a UI Handler. The constructor keeps the name,
 * the new password and the Handler. handle() wraps the two strings in an ActivateRequestEntity and
 * sends it with executePostRequest to USER_ACTIVATE, naming ActivateResponseEntity as the reply
 * type and passing this object along. onHandle then sends ACTIVATE_SUCCESS_WHAT with the reply's
 * getData() as obj.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.ActivateRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.ActivateResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

/**
 * 激活账号: 以 POST 提交用户名和新密码.
 */
public class ActivateServiceHandler extends ServiceHandler {

	private String name;
	private String new_passwd;

	public ActivateServiceHandler(String name, String new_passwd, Handler handler) {
		super(handler);
		this.name = name;
		this.new_passwd = new_passwd;
	}

	@Override
	public void handle() {
		String url = HttpConstants.USER_ACTIVATE;
		ActivateRequestEntity requestObj = new ActivateRequestEntity(name, new_passwd);
		HttpExecutor.executePostRequest(requestObj, ActivateResponseEntity.class, this, url);
	}

	@Override
	public void onHandle(ResponseEntity response) {
		// The cast holds only for the reply class named in handle(); any other type throws
		// ClassCastException.
		ActivateResponseEntity resp = (ActivateResponseEntity) response;
		Message msg = new Message();
		msg.what = UiConstants.ACTIVATE_SUCCESS_WHAT;
		msg.obj = resp.getData();
		getHandler().sendMessage(msg);
	}
}
