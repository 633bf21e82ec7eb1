/*
 * Requests all reminders for a company over GET and posts the result to the Handler given at
 * construction. handle() builds the request from the company id and etag and targets
 * HttpConstants.QUERY_ALL_REMIND. onHandle() casts the reply to QueryAllRemindResponseEntity and
 * sends its data as msg.obj, with what set to QUERY_ALL_REMIND_SUCCESS_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.QueryAllRemindRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryAllRemindResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

/**
 * 查询全部提醒
 * 
 */
public class QueryAllRemindServiceHandler extends ServiceHandler {

  private static final String TAG = QueryAllRemindServiceHandler.class.getName();

  private String etag;
  private String company_id;

  public QueryAllRemindServiceHandler(String company_id, String etag, Handler handler) {
    super(handler);
    this.company_id = company_id;
    this.etag = etag;
  }

  /**
   * If this response class and the cast in onHandle drift apart, the cast throws
   * ClassCastException.
   */
  @Override
  public void handle() {
    String url = HttpConstants.QUERY_ALL_REMIND;
    QueryAllRemindRequestEntity reqEntity = new QueryAllRemindRequestEntity(company_id, etag);
    HttpExecutor.executeGetRequest(reqEntity, QueryAllRemindResponseEntity.class, this, url);
  }

  /**
   * Only getData() is forwarded; the receiver never sees the rest of the response entity.
   */
  @Override
  public void onHandle(ResponseEntity entity) {
    QueryAllRemindResponseEntity resp = (QueryAllRemindResponseEntity) entity;
    Message msg = new Message();
    msg.what = UiConstants.QUERY_ALL_REMIND_SUCCESS_WHAT;
    msg.obj = resp.getData();
    getHandler().sendMessage(msg);
  }
}
