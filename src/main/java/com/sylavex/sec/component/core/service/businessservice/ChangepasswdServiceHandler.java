/*
 * Changes the password and relays the reply to a UI Handler. The constructor keeps the new
 * password. handle() wraps it in a ChangepasswdRequestEntity and sends it to USER_CHANGEPASSWD
 * with executePutRequest, naming ChangepasswdResponseEntity as the reply type. onHandle sends
 * CHANGEPASSWD_SUCCESS_WHAT with the reply's getData() as obj.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.ChangepasswdRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.ChangepasswdResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

/**
 * 修改密码: 以 PUT 提交新密码.
 */
public class ChangepasswdServiceHandler extends ServiceHandler {

	private String new_passwd;

	public ChangepasswdServiceHandler(String new_passwd, Handler handler) {
		super(handler);
		this.new_passwd = new_passwd;
	}

	@Override
	public void handle() {
		String url = HttpConstants.USER_CHANGEPASSWD;
		ChangepasswdRequestEntity requestObj = new ChangepasswdRequestEntity(new_passwd);
		HttpExecutor.executePutRequest(requestObj, ChangepasswdResponseEntity.class, this, url);
	}

	@Override
	public void onHandle(ResponseEntity response) {
		// The cast matches only the reply class given in handle(); another type throws
		// ClassCastException.
		ChangepasswdResponseEntity resp = (ChangepasswdResponseEntity) response;
		Message msg = new Message();
		msg.what = UiConstants.CHANGEPASSWD_SUCCESS_WHAT;
		msg.obj = resp.getData();
		getHandler().sendMessage(msg);
	}
}
