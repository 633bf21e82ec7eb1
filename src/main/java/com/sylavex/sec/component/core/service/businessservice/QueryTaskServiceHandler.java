/*
 * Fetches one task with a GET request and passes its data to a UI Handler. The company id, etag
 * and task id form a QueryTaskRequestEntity sent to HttpConstants.QUERY_TASK, the same URL that
 * the all-tasks query uses. onHandle() posts the data in a Message tagged QUERY_TASK_SUCCESS_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.QueryTaskRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryTaskResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

/**
 * 查询任务
 * 
 */
public class QueryTaskServiceHandler extends ServiceHandler {

  private static final String TAG = QueryTaskServiceHandler.class.getName();

  private String etag;
  private String company_id;
  private String task_id;

  /**
   * The order is company id, etag, task id, and handle() passes them to the request entity in that
   * order.
   */
  public QueryTaskServiceHandler(String company_id, String etag, String task_id, Handler handler) {
    super(handler);
    this.company_id = company_id;
    this.etag = etag;
    this.task_id = task_id;
  }

  @Override
  public void handle() {
    String url = HttpConstants.QUERY_TASK;
    QueryTaskRequestEntity reqEntity = new QueryTaskRequestEntity(company_id, etag, task_id);
    HttpExecutor.executeGetRequest(reqEntity, QueryTaskResponseEntity.class, this, url);
  }

  /**
   * Each call allocates a fresh Message, and its what value lets the receiving Handler tell this
   * reply apart from the other query results.
   */
  @Override
  public void onHandle(ResponseEntity entity) {
    QueryTaskResponseEntity resp = (QueryTaskResponseEntity) entity;
    Message msg = new Message();
    msg.what = UiConstants.QUERY_TASK_SUCCESS_WHAT;
    msg.obj = resp.getData();
    getHandler().sendMessage(msg);
  }
}
