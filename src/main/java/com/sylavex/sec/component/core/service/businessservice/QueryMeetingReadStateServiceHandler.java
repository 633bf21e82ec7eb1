/*
 * Fetches the read state for one remind id with a GET request and hands it to a UI Handler. The
 * company id and remind id form the request to HttpConstants.QUERY_MEETING_READ_STATE. The reply
 * is logged through LoggerUtil, and then its data is sent in a Message tagged
 * QUERY_MEETING_READ_STATE_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.QueryMeetingReadStateRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryMeetingReadStateResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;
import com.sylavex.sec.message.facade.LoggerUtil;

public class QueryMeetingReadStateServiceHandler extends ServiceHandler {

  private static final String TAG = QueryMeetingReadStateServiceHandler.class.getName();

  private String company_id;

  private String remind_id;

  /**
   * No etag is taken here, unlike the list queries; only the company id and remind id reach the
   * request.
   */
  public QueryMeetingReadStateServiceHandler(String company_id, String remind_id, Handler handler) {
    super(handler);
    this.company_id = company_id;
    this.remind_id = remind_id;
  }

  @Override
  public void handle() {
    String url = HttpConstants.QUERY_MEETING_READ_STATE;
    QueryMeetingReadStateRequestEntity reqEntity =
        new QueryMeetingReadStateRequestEntity(company_id, remind_id);
    HttpExecutor.executeGetRequest(reqEntity, QueryMeetingReadStateResponseEntity.class, this, url);
  }

  /**
   * The log line concatenates resp, so it prints whatever the entity's toString() yields; a null
   * entity prints "null" there and then fails at getData().
   */
  @Override
  public void onHandle(ResponseEntity entity) {
    QueryMeetingReadStateResponseEntity resp = (QueryMeetingReadStateResponseEntity) entity;
    LoggerUtil.i(TAG, "Resp: " + resp);
    Message msg = new Message();
    msg.what = UiConstants.QUERY_MEETING_READ_STATE_WHAT;
    msg.obj = resp.getData();
    getHandler().sendMessage(msg);
  }

}
