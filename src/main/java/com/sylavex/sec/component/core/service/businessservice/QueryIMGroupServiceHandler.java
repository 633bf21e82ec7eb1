/*
 * Looks up an IM group for a company and session with a GET request and passes the result to a UI
 * Handler. handle() bundles the company id, session id and etag into a request for
 * HttpConstants.QUERY_IMGROUP. onHandle() forwards the response data in a Message tagged
 * QUERYIMGROUP_SUCCESS_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.QueryIMGroupRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryIMGroupResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

public class QueryIMGroupServiceHandler extends ServiceHandler {

  private static final String TAG = QueryIMGroupServiceHandler.class.getName();

  private String etag;
  private String company_id;
  private String im_session_id;

  /**
   * The order is company id, session id, etag; all three are Strings, so a swap compiles and sends
   * the wrong values.
   */
  public QueryIMGroupServiceHandler(String company_id, String im_session_id, String etag,
      Handler handler) {
    super(handler);
    this.etag = etag;
    this.company_id = company_id;
    this.im_session_id = im_session_id;
  }

  @Override
  public void handle() {
    String url = HttpConstants.QUERY_IMGROUP;
    QueryIMGroupRequestEntity reqEntity =
        new QueryIMGroupRequestEntity(company_id, im_session_id, etag);
    HttpExecutor.executeGetRequest(reqEntity, QueryIMGroupResponseEntity.class, this, url);
  }

  /**
   * The Message carries only getData(); other parts of the response entity are not passed on to
   * the Handler.
   */
  @Override
  public void onHandle(ResponseEntity entity) {
    QueryIMGroupResponseEntity resp = (QueryIMGroupResponseEntity) entity;
    Message msg = new Message();
    msg.what = UiConstants.QUERYIMGROUP_SUCCESS_WHAT;
    msg.obj = resp.getData();
    getHandler().sendMessage(msg);
  }

}
