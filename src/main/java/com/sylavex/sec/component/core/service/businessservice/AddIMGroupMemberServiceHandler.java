/*
 * Adds members to a chat group and relays the reply to a UI Handler. handle() wraps the stored
 * IMGroupInfo in an AddIMGroupMemberRequestEntity and sends it to ADD_IMGROUP_MEMBER with
 * executePutRequest, naming AddIMGroupMemberResponseEntity as the reply type. onHandle casts the
 * reply to that type and sends ADDIMGROUP_MEMBER_SUCCESS_WHAT with the reply's getData().
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.facade.bean.IMGroupInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.AddIMGroupMemberRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.AddIMGroupMemberResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

/**
 * 添加讨论组成员: 以 PUT 提交, 与删除成员相同.
 */
public class AddIMGroupMemberServiceHandler extends ServiceHandler {

	private IMGroupInfo imGroupInfo;

	public AddIMGroupMemberServiceHandler(IMGroupInfo imGroupInfo, Handler handler) {
		super(handler);
		this.imGroupInfo = imGroupInfo;
	}

	@Override
	public void handle() {
		String url = HttpConstants.ADD_IMGROUP_MEMBER;
		AddIMGroupMemberRequestEntity requestObj = new AddIMGroupMemberRequestEntity(imGroupInfo);
		HttpExecutor.executePutRequest(requestObj, AddIMGroupMemberResponseEntity.class, this, url);
	}

	@Override
	public void onHandle(ResponseEntity response) {
		AddIMGroupMemberResponseEntity resp = (AddIMGroupMemberResponseEntity) response;
		Message msg = new Message();
		msg.what = UiConstants.ADDIMGROUP_MEMBER_SUCCESS_WHAT;
		msg.obj = resp.getData();
		// sendMessage queues the Message on the Handler's looper, so the receiver runs on that
		// thread rather than on the one calling onHandle.
		getHandler().sendMessage(msg);
	}
}
