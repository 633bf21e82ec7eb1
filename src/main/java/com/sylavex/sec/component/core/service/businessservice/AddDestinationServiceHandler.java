/*
 * Posts a new destination and relays the reply to a UI Handler. handle() builds an
 * AddDestinationRequestEntity from the stored DestinationInfo and sends it to ADD_DESTINATION with
 * executePostRequest, naming AddDestinationResponseEntity as the reply type. onHandle casts the
 * reply to that type and sends ADD_DESTINATION_SUCCESS_WHAT carrying the reply's getData().
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.facade.bean.DestinationInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.AddDestinationRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.AddDestinationResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

/**
 * 添加去向: 以 POST 提交, 公司 id 取自 destinationInfo.
 */
public class AddDestinationServiceHandler extends ServiceHandler {

	private DestinationInfo destinationInfo;

	public AddDestinationServiceHandler(DestinationInfo destinationInfo, Handler handler) {
		super(handler);
		this.destinationInfo = destinationInfo;
	}

	@Override
	public void handle() {
		String url = HttpConstants.ADD_DESTINATION;
		// destinationInfo must be non-null: its company id is read here and passed next to the
		// whole object, so a null throws NullPointerException before any request is made.
		AddDestinationRequestEntity requestObj = new AddDestinationRequestEntity(destinationInfo, destinationInfo.getCompanyId());
		HttpExecutor.executePostRequest(requestObj, AddDestinationResponseEntity.class, this, url);
	}

	@Override
	public void onHandle(ResponseEntity response) {
		AddDestinationResponseEntity resp = (AddDestinationResponseEntity) response;
		Message msg = new Message();
		msg.what = UiConstants.ADD_DESTINATION_SUCCESS_WHAT;
		msg.obj = resp.getData();
		getHandler().sendMessage(msg);
	}
}
