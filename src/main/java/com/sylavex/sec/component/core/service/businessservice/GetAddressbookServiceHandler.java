/*
 * Fetches an address book for a company from HttpConstants.USER_ADDRESSBOOK with a GET request and
 * passes it to the Android Handler given at construction. handle() sends the company id and etag
 * in a GetAddressbookRequestEntity. onHandle() forwards the response data under
 * GETADDRESSBOOK_SUCCESS_WHAT and returns the caller's action in arg1.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.GetAddressbookRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.GetaddressbookResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

public class GetAddressbookServiceHandler extends ServiceHandler {
	private static final String TAG = GetAddressbookServiceHandler.class.getName();

	private String company_id;
	private String etag;
	/**
	 * Never sent to the server; it is only copied into Message.arg1 in onHandle.
	 */
	private int action;

	public GetAddressbookServiceHandler(String company_id, String etag, int action, Handler handler) {
		super(handler);
		this.company_id = company_id;
		this.etag = etag;
		this.action = action;
	}

	@Override
	public void handle() {
		String url = HttpConstants.USER_ADDRESSBOOK;
		GetAddressbookRequestEntity buildVersionRequest = new GetAddressbookRequestEntity(company_id, etag);
		// GetaddressbookResponseEntity.class must match the cast in onHandle, otherwise that cast
		// throws ClassCastException.
		HttpExecutor.executeGetRequest(buildVersionRequest, GetaddressbookResponseEntity.class, this, url);
	}

	@Override
	public void onHandle(ResponseEntity response) {
		GetaddressbookResponseEntity taskResponse = (GetaddressbookResponseEntity) response;
		Message msg = new Message();
		// With arg1 set, a receiver that asked for the address book for different reasons can
		// branch on the value it supplied.
		msg.arg1 = action;
		msg.what = UiConstants.GETADDRESSBOOK_SUCCESS_WHAT;
		msg.obj = taskResponse.getData();
		getHandler().sendMessage(msg);
	}
}
