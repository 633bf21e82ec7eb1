/*
 * Fetches all notices for one company with a GET request and forwards the returned data to a UI
 * Handler. The constructor stores the company id and etag, and handle() packs them into a request
 * entity sent to HttpConstants.QUERY_ALL_NOTICE. onHandle() wraps the response data in a Message
 * tagged QUERY_ALL_NOTICE_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.QueryAllNoticeRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryAllNoticeResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

/**
 * 查询通知任务
 * 
 */
public class QueryAllNoticeServiceHandler extends ServiceHandler {

  private static final String TAG = QueryAllNoticeServiceHandler.class.getName();

  private String etag;
  private String company_id;

  /**
   * Takes the company id before the etag; both are Strings, so swapped arguments still compile and
   * send the wrong values.
   */
  public QueryAllNoticeServiceHandler(String company_id, String etag, Handler handler) {
    super(handler);
    this.company_id = company_id;
    this.etag = etag;
  }

  /**
   * The response class named here is the type onHandle casts to, so the two must change together.
   */
  @Override
  public void handle() {
    String url = HttpConstants.QUERY_ALL_NOTICE;
    QueryAllNoticeRequestEntity reqEntity = new QueryAllNoticeRequestEntity(company_id, etag);
    HttpExecutor.executeGetRequest(reqEntity, QueryAllNoticeResponseEntity.class, this, url);
  }

  /**
   * A null entity passes the cast but fails at resp.getData() with a NullPointerException, and no
   * Message is sent.
   */
  @Override
  public void onHandle(ResponseEntity entity) {
    QueryAllNoticeResponseEntity resp = (QueryAllNoticeResponseEntity) entity;
    Message msg = new Message();
    msg.what = UiConstants.QUERY_ALL_NOTICE_WHAT;
    msg.obj = resp.getData();
    getHandler().sendMessage(msg);
  }
}
