/*
 * Reports the client's push id and relays the reply to a UI Handler. handle() wraps push_id in a
 * ClientReportRequestEntity and posts it to CLIENT_REPORT, naming ClientReportResponseEntity as
 * the reply type. onHandle casts the reply to that type and sends CLIENT_REPORT_SUCCESS_WHAT with
 * the reply's getData().
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.ClientReportRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.ClientReportResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

/**
 * 客户端上报: 以 POST 提交推送 id. 结果 (CLIENT_REPORT_SUCCESS_WHAT) 目前无人处理.
 */
public class ClientReportServiceHandler extends ServiceHandler {

	private String push_id;

	public ClientReportServiceHandler(String push_id, Handler handler) {
		super(handler);
		this.push_id = push_id;
	}

	@Override
	public void handle() {
		String url = HttpConstants.CLIENT_REPORT;
		// push_id is the only value sent, and it goes to the request entity as given, null
		// included.
		ClientReportRequestEntity requestObj = new ClientReportRequestEntity(push_id);
		HttpExecutor.executePostRequest(requestObj, ClientReportResponseEntity.class, this, url);
	}

	@Override
	public void onHandle(ResponseEntity response) {
		ClientReportResponseEntity resp = (ClientReportResponseEntity) response;
		Message msg = new Message();
		msg.what = UiConstants.CLIENT_REPORT_SUCCESS_WHAT;
		msg.obj = resp.getData();
		getHandler().sendMessage(msg);
	}
}
