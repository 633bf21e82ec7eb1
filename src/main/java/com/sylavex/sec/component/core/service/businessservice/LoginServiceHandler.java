/*
 * Issues a GET to HttpConstants.USER_LOGIN and reports the reply to the Android Handler given at
 * construction. handle() builds a LoginRequestEntity with no arguments, so this class supplies
 * none of the request's contents. onHandle() casts the response to LoginResponseEntity and
 * forwards its data under LOGING_SUCCESS_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.LoginRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.LoginResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

public class LoginServiceHandler extends ServiceHandler{

	private static final String TAG = LoginServiceHandler.class.getName();

	public LoginServiceHandler(Handler handler){
		super(handler);
	}
	
	@Override
	public void handle() {
		String url = HttpConstants.USER_LOGIN;
		LoginRequestEntity loginRequest = new LoginRequestEntity();
		// LoginResponseEntity.class must match the cast in onHandle, otherwise that cast throws
		// ClassCastException.
		HttpExecutor.executeGetRequest(loginRequest, LoginResponseEntity.class, this, url);
	}

	@Override
	public void onHandle(ResponseEntity response) {
		LoginResponseEntity taskResponse = (LoginResponseEntity) response;
		Message msg = new Message();
		msg.what = UiConstants.LOGING_SUCCESS_WHAT;
		msg.obj = taskResponse.getData();
		// The receiver gets only msg.obj; no arg1 or arg2 is set.
		getHandler().sendMessage(msg);
	}

	
	
}
