/*
 * Creates a chat group and relays the reply to a UI Handler. handle() wraps the stored IMGroupInfo
 * in a CreateIMGroupRequestEntity and posts it to CREATE_IMGROUP, naming
 * CreateIMGroupResponseEntity as the reply type. onHandle casts the reply to that type and sends
 * CREATEIMGROUP_SUCCESS_WHAT carrying the reply's getData().
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.facade.bean.IMGroupInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.CreateIMGroupRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.CreateIMGroupResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

/**
 * 创建讨论组: 以 POST 提交, 返回新组的 id.
 */
public class CreateIMGroupServiceHandler extends ServiceHandler {

	private IMGroupInfo imGroupInfo;

	public CreateIMGroupServiceHandler(IMGroupInfo imGroupInfo, Handler handler) {
		super(handler);
		this.imGroupInfo = imGroupInfo;
	}

	@Override
	public void handle() {
		String url = HttpConstants.CREATE_IMGROUP;
		CreateIMGroupRequestEntity requestObj = new CreateIMGroupRequestEntity(imGroupInfo);
		HttpExecutor.executePostRequest(requestObj, CreateIMGroupResponseEntity.class, this, url);
	}

	@Override
	public void onHandle(ResponseEntity response) {
		// The cast holds only for the reply class named in handle(); any other type throws
		// ClassCastException.
		CreateIMGroupResponseEntity resp = (CreateIMGroupResponseEntity) response;
		Message msg = new Message();
		msg.what = UiConstants.CREATEIMGROUP_SUCCESS_WHAT;
		msg.obj = resp.getData();
		getHandler().sendMessage(msg);
	}
}
