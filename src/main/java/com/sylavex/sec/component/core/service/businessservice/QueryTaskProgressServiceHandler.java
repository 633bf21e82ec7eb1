/*
 * Reads the progress of one task with a GET request and hands the result to a UI Handler. The
 * company id and task id build the request, which goes to the URL in
 * HttpConstants.CREATE_TASK_PROGRESS. The reply's data is forwarded in a Message tagged
 * QUERY_TASK_PROGRESS_SUCCESS_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.QueryTaskProgressRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryTaskProgressResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

public class QueryTaskProgressServiceHandler extends ServiceHandler {

  private static final String TAG = QueryTaskProgressServiceHandler.class.getName();

  private String company_id;
  private String task_id;

  /**
   * Takes no etag; the task id is the only per-item key besides the company id.
   */
  public QueryTaskProgressServiceHandler(String company_id, String task_id, Handler handler) {
    super(handler);
    this.company_id = company_id;
    this.task_id = task_id;
  }

  @Override
  public void handle() {
    String url = HttpConstants.CREATE_TASK_PROGRESS;
    QueryTaskProgressRequestEntity reqEntity =
        new QueryTaskProgressRequestEntity(company_id, task_id);
    HttpExecutor.executeGetRequest(reqEntity, QueryTaskProgressResponseEntity.class, this, url);
  }

  /**
   * A reply of another ResponseEntity type throws ClassCastException here before any Message is
   * sent, so the Handler receives nothing.
   */
  @Override
  public void onHandle(ResponseEntity entity) {
    QueryTaskProgressResponseEntity resp = (QueryTaskProgressResponseEntity) entity;
    Message msg = new Message();
    msg.what = UiConstants.QUERY_TASK_PROGRESS_SUCCESS_WHAT;
    msg.obj = resp.getData();
    getHandler().sendMessage(msg);
  }
}
