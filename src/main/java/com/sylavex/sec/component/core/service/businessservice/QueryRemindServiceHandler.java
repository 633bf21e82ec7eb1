/*
 * Fetches a single reminder with a GET request and passes its data to a UI Handler. The company
 * id, etag and reminder id become a request for HttpConstants.QUERY_REMIND. onHandle() posts the
 * response data in a Message tagged QUERY_REMIND_SUCCESS_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.QueryRemindRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryRemindResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

public class QueryRemindServiceHandler extends ServiceHandler {

  private static final String TAG = QueryRemindServiceHandler.class.getName();

  private String etag;
  private String company_id;
  private String reminder_id;

  /**
   * Here the etag comes second and the reminder id third, unlike QueryNoticeDetailsServiceHandler,
   * which puts the id before the etag; all are Strings, so a wrong order compiles.
   */
  public QueryRemindServiceHandler(String company_id, String etag, String reminder_id,
      Handler handler) {
    super(handler);
    this.company_id = company_id;
    this.etag = etag;
    this.reminder_id = reminder_id;
  }

  @Override
  public void handle() {
    String url = HttpConstants.QUERY_REMIND;
    QueryRemindRequestEntity reqEntity =
        new QueryRemindRequestEntity(company_id, etag, reminder_id);
    HttpExecutor.executeGetRequest(reqEntity, QueryRemindResponseEntity.class, this, url);
  }

  /**
   * The cast target must stay QueryRemindResponseEntity, the class that handle() requested.
   */
  @Override
  public void onHandle(ResponseEntity entity) {
    QueryRemindResponseEntity resp = (QueryRemindResponseEntity) entity;
    Message msg = new Message();
    msg.what = UiConstants.QUERY_REMIND_SUCCESS_WHAT;
    msg.obj = resp.getData();
    getHandler().sendMessage(msg);
  }
}
