/*
 * Fetches the read state of one task with a GET request and reports it to a UI Handler. The
 * company id and task id go to HttpConstants.QUERY_READ_STATE. The response is logged via
 * LoggerUtil before its data is sent in a Message tagged QUERY_READ_STATE_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.QueryReadStateRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryReadStateResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;
import com.sylavex.sec.message.facade.LoggerUtil;

public class QueryReadStateServiceHandler extends ServiceHandler {

  private static final String TAG = QueryReadStateServiceHandler.class.getName();

  private String company_id;
  private String task_id;

  /**
   * Both ids are Strings, so the compiler does not catch a swapped company id and task id.
   */
  public QueryReadStateServiceHandler(String company_id, String task_id, Handler handler) {
    super(handler);
    this.company_id = company_id;
    this.task_id = task_id;
  }

  @Override
  public void handle() {
    String url = HttpConstants.QUERY_READ_STATE;
    QueryReadStateRequestEntity reqEntity = new QueryReadStateRequestEntity(company_id, task_id);
    HttpExecutor.executeGetRequest(reqEntity, QueryReadStateResponseEntity.class, this, url);
  }

  /**
   * Logging happens before the message is sent, so the response is recorded whatever the receiving
   * Handler later does with msg.obj.
   */
  @Override
  public void onHandle(ResponseEntity entity) {
    QueryReadStateResponseEntity resp = (QueryReadStateResponseEntity) entity;
    LoggerUtil.i(TAG, "Resp: " + resp);
    Message msg = new Message();
    msg.what = UiConstants.QUERY_READ_STATE_WHAT;
    msg.obj = resp.getData();
    getHandler().sendMessage(msg);
  }

}
