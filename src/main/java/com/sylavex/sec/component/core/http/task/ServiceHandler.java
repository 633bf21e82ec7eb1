/*
 * Base response callback for tasks, tied to an optional Android Handler. runbackException sorts a
 * response by its code. A 200/201 reply is scanned for a ret_code of "5": this clears the stored
 * login fields when the login screen is showing, and logs the app out otherwise. Any other code is
 * broadcast as a connectivity error and sent to the Handler as message -1. Subclasses supply
 * onHandle for parsed entities and handle.
 */
package com.sylavex.sec.component.core.http.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.common.ui.ActivityStack;
import com.sylavex.sec.common.util.RefreshUIUtils;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.component.core.http.util.ExceptionInterface;
import com.sylavex.sec.component.core.http.util.HttpCode;
import com.sylavex.sec.main.activity.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ServiceHandler implements ExceptionInterface {

	private Handler handler;

	public ServiceHandler(Handler handler) {
		this.handler = handler;
	}

	protected Handler getHandler() {
		return handler;
	}


	/**
	 * 异常信息回调
	 * @param response 响应消息
	 */
	@Override
	public void runbackException(ResponseMessage response) {
		
		if (HttpCode.isHTTPOK(response.getHttpCode()) && -1 != response.getHttpCode()) {
			
			
			AppContext.getContext().clearNotifyId();
			String data = response.getData();
			try {
				JSONObject jsonObject = new JSONObject(data);

				// A body without ret_code, or one that is not valid JSON, has no effect beyond the
				// printed stack trace.
				if(jsonObject.has("ret_code")){
					String ret_code = jsonObject.getString("ret_code");
					if("5".equals(ret_code)){
						Activity activity = ActivityStack.getInstance().currentActivity();
						if(activity instanceof LoginActivity){
							SharedPreferencesUtil spUtils = new SharedPreferencesUtil(AppContext.getContext());
							spUtils.saveStringValue("login_pass", "");
							spUtils.saveStringValue("login_token", "");
						}else{
							RefreshUIUtils.getInstance().LogoutApp();
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// The errorCode extra carries the raw code, for example -99 after a connection or read
			// failure, or -1 after a parse failure.
			Intent mIntent = new Intent("android.net.conn.CONNECTIVITY_error");
			mIntent.putExtra("errorCode", response.getHttpCode());
			AppContext.getContext().sendBroadcast(mIntent);
			if(handler!=null){
				handler.sendEmptyMessage(-1);
			}
		}
	}


	public abstract void onHandle(ResponseEntity responseEntity);

	public abstract void handle();
}
