/*
 * Fetches department data for a company from HttpConstants.USER_DEPARTMENT with a GET request and
 * passes it to the Android Handler given at construction. handle() sends the company id and etag
 * in a GetDepartmentRequestEntity. onHandle() casts the response to GetDepartmentResponseEntity
 * and forwards its data as a GETDEPARTMENT_SUCCESS_WHAT message.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.GetDepartmentRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.GetDepartmentResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

public class GetdepartmentServiceHandler extends ServiceHandler {
	private static final String TAG = GetdepartmentServiceHandler.class.getName();

	private String company_id;
	private String etag;
	

	public GetdepartmentServiceHandler(String company_id, String etag, Handler handler) {
		super(handler);
		this.company_id = company_id;
		this.etag = etag;
	}

	@Override
	public void handle() {
		String url = HttpConstants.USER_DEPARTMENT;
		GetDepartmentRequestEntity buildVersionRequest = new GetDepartmentRequestEntity(company_id, etag);
		// The response class here must stay the type that onHandle casts to.
		HttpExecutor.executeGetRequest(buildVersionRequest, GetDepartmentResponseEntity.class, this, url);
	}

	@Override
	public void onHandle(ResponseEntity response) {
		// A null response passes the cast but throws NullPointerException at getData().
		GetDepartmentResponseEntity taskResponse = (GetDepartmentResponseEntity) response;
		Message msg = new Message();
		msg.what = UiConstants.GETDEPARTMENT_SUCCESS_WHAT;
		msg.obj = taskResponse.getData();
		getHandler().sendMessage(msg);
	}
}
