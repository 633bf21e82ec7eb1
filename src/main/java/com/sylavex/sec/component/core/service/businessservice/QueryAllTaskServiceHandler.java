/*
 * Queries all tasks of a company with a GET request and delivers the response data to a UI
 * Handler. The company id and etag go into a QueryAllTaskRequestEntity, and the request goes to
 * HttpConstants.QUERY_TASK. The reply's data reaches the Handler in a Message tagged
 * QUERY_ALLTASK_SUCCESS_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.QueryAllTaskRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryAllTaskResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

/**
 * 查询全部任务
 * 
 */
public class QueryAllTaskServiceHandler extends ServiceHandler {

  private static final String TAG = QueryAllTaskServiceHandler.class.getName();

  private String etag;
  private String company_id;

  public QueryAllTaskServiceHandler(String company_id, String etag, Handler handler) {
    super(handler);
    this.company_id = company_id;
    this.etag = etag;
  }

  /**
   * Uses the same URL constant as QueryTaskServiceHandler; what differs is the request entity,
   * which here carries no task id.
   */
  @Override
  public void handle() {
    String url = HttpConstants.QUERY_TASK;
    QueryAllTaskRequestEntity reqEntity = new QueryAllTaskRequestEntity(company_id, etag);
    HttpExecutor.executeGetRequest(reqEntity, QueryAllTaskResponseEntity.class, this, url);
  }

  /**
   * sendMessage only enqueues the Message; the receiving Handler reads it later on its own Looper
   * thread and must cast msg.obj to whatever getData() returns.
   */
  @Override
  public void onHandle(ResponseEntity entity) {
    QueryAllTaskResponseEntity resp = (QueryAllTaskResponseEntity) entity;
    Message msg = new Message();
    msg.what = UiConstants.QUERY_ALLTASK_SUCCESS_WHAT;
    msg.obj = resp.getData();
    getHandler().sendMessage(msg);
  }
}
