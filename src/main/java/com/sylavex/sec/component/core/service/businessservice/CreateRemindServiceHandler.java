/*
 * Creates a reminder and relays the reply to a UI Handler. handle() wraps the stored ReminderInfo
 * in a CreateRemindRequestEntity and posts it to CREATE_REMIND, naming CreateRemindResponseEntity
 * as the reply type. onHandle casts the reply to that type and sends CREATE_REMIND_SUCCESS_WHAT
 * with the reply's getData() as obj.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.facade.bean.ReminderInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.CreateRemindRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.CreateRemindResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

/**
 * 创建提醒或会议: 以 POST 提交.
 */
public class CreateRemindServiceHandler extends ServiceHandler {

	private ReminderInfo reminderInfo;

	public CreateRemindServiceHandler(ReminderInfo reminderInfo, Handler handler) {
		super(handler);
		this.reminderInfo = reminderInfo;
	}

	@Override
	public void handle() {
		String url = HttpConstants.CREATE_REMIND;
		CreateRemindRequestEntity requestObj = new CreateRemindRequestEntity(reminderInfo);
		HttpExecutor.executePostRequest(requestObj, CreateRemindResponseEntity.class, this, url);
	}

	@Override
	public void onHandle(ResponseEntity response) {
		CreateRemindResponseEntity resp = (CreateRemindResponseEntity) response;
		Message msg = new Message();
		msg.what = UiConstants.CREATE_REMIND_SUCCESS_WHAT;
		msg.obj = resp.getData();
		// sendMessage queues the Message on the Handler's looper, so the UI code handling it runs
		// on that thread.
		getHandler().sendMessage(msg);
	}
}
