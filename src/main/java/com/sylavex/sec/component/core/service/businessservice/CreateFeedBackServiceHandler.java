/*
 * Submits user feedback and relays the reply to a UI Handler. handle() wraps the stored
 * FeedbackInfo in a CreateFeedBackRequestEntity and posts it to CREATE_FEEDBACK, naming
 * CreateFeedBackResponseEntity as the reply type. onHandle casts the reply to that type and sends
 * CREATE_FEED_BACK_SUCCESS_WHAT with the reply's getData() as obj.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.facade.bean.FeedbackInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.CreateFeedBackRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.CreateFeedBackResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

/**
 * 提交意见反馈: 以 POST 提交.
 */
public class CreateFeedBackServiceHandler extends ServiceHandler {

	private FeedbackInfo feedbackInfo;

	public CreateFeedBackServiceHandler(FeedbackInfo feedbackInfo, Handler handler) {
		super(handler);
		this.feedbackInfo = feedbackInfo;
	}

	@Override
	public void handle() {
		String url = HttpConstants.CREATE_FEEDBACK;
		CreateFeedBackRequestEntity requestObj = new CreateFeedBackRequestEntity(feedbackInfo);
		HttpExecutor.executePostRequest(requestObj, CreateFeedBackResponseEntity.class, this, url);
	}

	@Override
	public void onHandle(ResponseEntity response) {
		CreateFeedBackResponseEntity resp = (CreateFeedBackResponseEntity) response;
		Message msg = new Message();
		msg.what = UiConstants.CREATE_FEED_BACK_SUCCESS_WHAT;
		// The receiver tells this outcome apart from others by what alone, so this constant must
		// stay distinct from the other handlers' codes.
		msg.obj = resp.getData();
		getHandler().sendMessage(msg);
	}
}
