/*
 * Sends a client type and current version to HttpConstants.GET_VERSIONINFO with a GET request and
 * reports the version reply to the Android Handler given at construction. handle() packs the two
 * strings into a GetVersionInfoRequestEntity. onHandle() forwards the response data under
 * GETVERSIONINFO_SUCCESS_WHAT and returns the caller's action in arg1.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.GetVersionInfoRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.GetVersionInfoResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

public class GetVersionServiceHandler extends ServiceHandler {
	private static final String TAG = GetVersionServiceHandler.class.getName();

	private String client_type ;
	private String current_version;
	/**
	 * Never sent to the server; it is only copied into Message.arg1 so the receiver gets back the
	 * value it passed in.
	 */
	private int action;

	public GetVersionServiceHandler(String client_type,String current_version,int action,Handler handler) {
		super(handler);
		this.action=action;
		this.client_type = client_type;
		this.current_version = current_version;
	}

	@Override
	public void handle() {
		String url = HttpConstants.GET_VERSIONINFO;
		GetVersionInfoRequestEntity buildVersionRequest = new GetVersionInfoRequestEntity(client_type ,current_version );
		// GetVersionInfoResponseEntity.class must match the cast in onHandle, otherwise that cast
		// throws ClassCastException.
		HttpExecutor.executeGetRequest(buildVersionRequest, GetVersionInfoResponseEntity.class, this, url);
	}

	@Override
	public void onHandle(ResponseEntity response) {
		GetVersionInfoResponseEntity taskResponse = (GetVersionInfoResponseEntity) response;
		Message msg = new Message();
		msg.what = UiConstants.GETVERSIONINFO_SUCCESS_WHAT;
		// With arg1 set, callers that share the one what code can tell their replies apart.
		msg.arg1 = action;
		msg.obj = taskResponse.getData();
		getHandler().sendMessage(msg);
	}
}
