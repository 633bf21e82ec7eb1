/*
 * Sends a company id and task id to HttpConstants.DEL_REMIND as a DELETE request and reports the
 * reply to the Android Handler given at construction. handle() builds the DelRemindRequestEntity
 * from the two ids; onHandle() casts the response to DelRemindResponseEntity and forwards its data
 * under DEL_REMIND_SUCCESS_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.DelRemindRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.DelRemindResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

public class DelRemindServiceHandler extends ServiceHandler {
	private static final String TAG = DelRemindServiceHandler.class.getName();

	/**
	 * Package-private and set once in the constructor; the same values are reused on every
	 * handle() call.
	 */
	String companyId ;
	String taskId ;

	public DelRemindServiceHandler (String companyId ,String taskId, Handler handler) {
		super(handler);
		this.companyId = companyId;
		this.taskId = taskId;
	}

	@Override
	public void handle() {
		String url = HttpConstants.DEL_REMIND;
		DelRemindRequestEntity buildVersionRequest = new DelRemindRequestEntity(companyId ,taskId );
		// DelRemindResponseEntity.class must match the cast in onHandle, otherwise that cast fails
		// with ClassCastException.
		HttpExecutor.executeDeleteRequest(buildVersionRequest, DelRemindResponseEntity.class, this, url);
	}

	@Override
	public void onHandle(ResponseEntity response) {
		DelRemindResponseEntity taskResponse = (DelRemindResponseEntity) response;
		Message msg = new Message();
		msg.what = UiConstants.DEL_REMIND_SUCCESS_WHAT;
		msg.obj = taskResponse.getData();
		// The receiver gets only the data object; no arg1 or arg2 is set on this message.
		getHandler().sendMessage(msg);

	}

}
