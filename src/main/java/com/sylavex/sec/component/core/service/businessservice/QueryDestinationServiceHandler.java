/*
 * Loads the company's destination list with a GET request and reports it to a UI Handler. Unlike
 * the other list queries it sends only a company id, with no etag, to
 * HttpConstants.QUERY_ALL_DESTINATION. The reply's data travels in a Message tagged
 * QUERY_ALL_DESTINATION_SUCCESS_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.QueryDestinationRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryDestinationResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

/**
 * 查询所有部门
 * 
 */
public class QueryDestinationServiceHandler extends ServiceHandler {

  private static final String TAG = QueryDestinationServiceHandler.class.getName();

  private String company_id;

  /**
   * The Handler goes to the superclass, and onHandle later reaches it through getHandler().
   */
  public QueryDestinationServiceHandler(String company_id, Handler handler) {
    super(handler);
    this.company_id = company_id;
  }

  @Override
  public void handle() {
    String url = HttpConstants.QUERY_ALL_DESTINATION;
    QueryDestinationRequestEntity reqEntity = new QueryDestinationRequestEntity(company_id);
    HttpExecutor.executeGetRequest(reqEntity, QueryDestinationResponseEntity.class, this, url);
  }

  /**
   * The cast must match the QueryDestinationResponseEntity class requested in handle(); any other
   * type throws ClassCastException.
   */
  @Override
  public void onHandle(ResponseEntity entity) {
    QueryDestinationResponseEntity resp = (QueryDestinationResponseEntity) entity;
    Message msg = new Message();
    msg.what = UiConstants.QUERY_ALL_DESTINATION_SUCCESS_WHAT;
    msg.obj = resp.getData();
    getHandler().sendMessage(msg);
  }
}
