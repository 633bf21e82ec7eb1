/*
 * Retrieves the details of one notice with a GET request and delivers them to a UI Handler. The
 * stored company id, notice id and etag become a QueryNoticeDetailsRequestEntity sent to
 * HttpConstants.QUERY_NOTICE_DETAILS. onHandle() posts the response data in a Message tagged
 * QUERY_NOTICE_DETAILS_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.QueryNoticeDetailsRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryNoticeDetailsResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

/**
 * 查询通知详情
 * 
 */
public class QueryNoticeDetailsServiceHandler extends ServiceHandler {

  private static final String TAG = QueryNoticeDetailsServiceHandler.class.getName();

  private String etag;
  private String company_id;
  private String notice_id;

  /**
   * Parameters run company id, notice id, etag, and handle() passes them to the request entity in
   * that same order. Keep the orders aligned, because every argument is a String and a mismatch
   * compiles.
   */
  public QueryNoticeDetailsServiceHandler(String company_id, String notice_id, String etag,
      Handler handler) {
    super(handler);
    this.company_id = company_id;
    this.etag = etag;
    this.notice_id = notice_id;
  }

  @Override
  public void handle() {
    String url = HttpConstants.QUERY_NOTICE_DETAILS;
    QueryNoticeDetailsRequestEntity reqEntity =
        new QueryNoticeDetailsRequestEntity(company_id, notice_id, etag);
    HttpExecutor.executeGetRequest(reqEntity, QueryNoticeDetailsResponseEntity.class, this, url);
  }

  /**
   * A reply of another type throws ClassCastException here before any Message is built, so the
   * Handler receives nothing.
   */
  @Override
  public void onHandle(ResponseEntity entity) {
    QueryNoticeDetailsResponseEntity resp = (QueryNoticeDetailsResponseEntity) entity;
    Message msg = new Message();
    msg.what = UiConstants.QUERY_NOTICE_DETAILS_WHAT;
    msg.obj = resp.getData();
    getHandler().sendMessage(msg);
  }
}
