/*
 * Fetches company data from HttpConstants.USER_COMPANY with a GET request and passes it to the
 * Android Handler given at construction. handle() sends the stored id and etag in a
 * GetCompanyRequestEntity. onHandle() casts the response to GetCompanyResponseEntity and forwards
 * its data as a GETCOMPANY_SUCCESS_WHAT message.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.GetCompanyRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.GetCompanyResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

public class GetCompanyServiceHandler extends ServiceHandler {
	private static final String TAG = GetCompanyServiceHandler.class.getName();

	private String id;
	private String etag;

	public GetCompanyServiceHandler(String id, String etag, Handler handler) {
		super(handler);
		this.id = id;
		this.etag = etag;
	}

	@Override
	public void handle() {
		String url = HttpConstants.USER_COMPANY;
		GetCompanyRequestEntity buildVersionRequest = new GetCompanyRequestEntity(id, etag);
		// The response class named here has to stay the type that onHandle casts to.
		HttpExecutor.executeGetRequest(buildVersionRequest, GetCompanyResponseEntity.class, this, url);
	}

	@Override
	public void onHandle(ResponseEntity response) {
		// A null response passes this cast, but getData() then throws NullPointerException.
		GetCompanyResponseEntity taskResponse = (GetCompanyResponseEntity)response;
		Message msg = new Message();
		msg.what = UiConstants.GETCOMPANY_SUCCESS_WHAT;
		msg.obj = taskResponse.getData();
		getHandler().sendMessage(msg);
	}
}
