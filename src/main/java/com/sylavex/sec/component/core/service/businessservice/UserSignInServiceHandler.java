/*
 * Posts a user sign-in, made of a company id, a position string and content, to the server and
 * hands the result to a UI Handler. handle() builds the request and sends it as a POST through
 * HttpExecutor, with this object as the callback. onHandle() then receives the typed
 * UserSignInResponseEntity and sends its data under USER_SIGN_IN_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.UserSignInRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UserSignInResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

public class UserSignInServiceHandler extends ServiceHandler {

	private static final String TAG = UpdateTaskEvaluationServiceHandler.class
			.getName();

	private String company_id;
	private String position;
	private String content;

	public UserSignInServiceHandler(String company_id, String position, String content,
			Handler handler) {
		super(handler);
		this.company_id = company_id;
		this.position = position;
		this.content = content;
	}

	@Override
	public void handle() {
		String url = HttpConstants.USER_SIGN_IN;

		UserSignInRequestEntity request = new UserSignInRequestEntity(company_id, position, content);

		HttpExecutor.executePostRequest(request, UserSignInResponseEntity.class,
				this, url);
	}

	@Override
	public void onHandle(ResponseEntity entity) {

		UserSignInResponseEntity resp = (UserSignInResponseEntity) entity;

		Message msg = new Message();
		msg.what = UiConstants.USER_SIGN_IN_WHAT;
		// msg.obj carries only the data part of the response, not the whole entity, so the
		// receiver never sees the rest of the response.
		msg.obj = resp.getData();
		getHandler().sendMessage(msg);
	}
}
