/*
 * Sends an IM group's info to HttpConstants.DEL_IMGROUP_MEMBER and reports the reply to the
 * Android Handler given at construction. handle() builds a DelIMGroupMemberRequestEntity from the
 * stored IMGroupInfo and issues it as a PUT through HttpExecutor. onHandle() forwards the response
 * data under DELIMGROUP_MEMBER_SUCCESS_WHAT, together with the caller's flag.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.facade.bean.IMGroupInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.DelIMGroupMemberRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.DelIMGroupMemberResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

public class DelIMGroupMemberServiceHandler extends ServiceHandler {
	private static final String TAG = DelIMGroupMemberServiceHandler.class.getName();

	private IMGroupInfo imGroupInfo;
	/**
	 * Never read by this class except to copy it into Message.arg1, so the receiver gets back
	 * whatever value the caller passed in.
	 */
	private int flag;

	public DelIMGroupMemberServiceHandler(IMGroupInfo imGroupInfo, Handler handler, int flag) {
		super(handler);
		this.imGroupInfo = imGroupInfo;
		this.flag = flag;
	}

	@Override
	public void handle() {
		String url = HttpConstants.DEL_IMGROUP_MEMBER;
		DelIMGroupMemberRequestEntity requestObj = new DelIMGroupMemberRequestEntity(imGroupInfo);
		// The response class given here must stay the same type that onHandle casts to.
		HttpExecutor.executePutRequest(requestObj, DelIMGroupMemberResponseEntity.class, this, url);
	}

	@Override
	public void onHandle(ResponseEntity response) {
		DelIMGroupMemberResponseEntity taskResponse = (DelIMGroupMemberResponseEntity) response;
		Message msg = new Message();
		msg.what = UiConstants.DELIMGROUP_MEMBER_SUCCESS_WHAT;
		msg.obj = taskResponse.getData();
		// arg1 lets a receiver that shares the one what code across several callers tell their
		// replies apart.
		msg.arg1 = flag;
		getHandler().sendMessage(msg);
	}
}
