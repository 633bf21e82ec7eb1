/*
 * Fetches person information for a company from HttpConstants.USER_PERSONINFO with a GET request
 * and passes it to the Android Handler given at construction. handle() sends the company id and
 * etag in a GetPersonInfoRequestEntity. onHandle() casts the response to
 * GetPersonInfoResponseEntity and forwards its data under GETPERSONINFO_SUCCESS_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.GetPersonInfoRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.GetPersonInfoResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

public class GetPersonInfoServiceHandler extends ServiceHandler {

	private static final String TAG = GetPersonInfoServiceHandler.class.getName();
	
	private String company_id;
	private String etag;

	public GetPersonInfoServiceHandler(String company_id, String etag, Handler handler ) {
		super(handler);
		this.company_id = company_id;
		this.etag = etag;
	}

	

	@Override
	public void handle() {
		String url = HttpConstants.USER_PERSONINFO;
		GetPersonInfoRequestEntity requestEntity = new GetPersonInfoRequestEntity(company_id, etag);
		// GetPersonInfoResponseEntity.class must match the cast in onHandle, otherwise that cast
		// throws ClassCastException.
		HttpExecutor.executeGetRequest(requestEntity, GetPersonInfoResponseEntity.class, this,url);
	}


	@Override
	public void onHandle(ResponseEntity response) {
		GetPersonInfoResponseEntity taskResponse = (GetPersonInfoResponseEntity) response;
		Message msg = new Message();
		msg.what = UiConstants.GETPERSONINFO_SUCCESS_WHAT;
		msg.obj = taskResponse.getData();
		// The message is queued on the Handler's Looper, so the receiver handles msg.obj on that
		// Looper's thread.
		getHandler().sendMessage(msg);
	}
}
