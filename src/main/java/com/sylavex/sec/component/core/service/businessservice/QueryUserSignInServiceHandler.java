/*
 * Queries sign-in data for a company and a sign-in date with a GET request and delivers it to a UI
 * Handler. handle() sends the company id and date to HttpConstants.USER_SIGN_IN. onHandle()
 * forwards the response data in a Message tagged QUERY_USER_SIGN_IN_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.QueryUserSignInRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryUserSignInResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

public class QueryUserSignInServiceHandler extends ServiceHandler {

  private String company_id;
  private String signin_date;

  /**
   * The date String is stored as given and is neither parsed nor checked here, so its format is
   * whatever the caller supplies.
   */
  public QueryUserSignInServiceHandler(String company_id, String signin_date, Handler handler) {
    super(handler);
    this.company_id = company_id;
    this.signin_date = signin_date;
  }

  @Override
  public void handle() {
    String url = HttpConstants.USER_SIGN_IN;
    QueryUserSignInRequestEntity reqEntity =
        new QueryUserSignInRequestEntity(company_id, signin_date);
    HttpExecutor.executeGetRequest(reqEntity, QueryUserSignInResponseEntity.class, this, url);
  }

  /**
   * The cast expects QueryUserSignInResponseEntity, the class named in handle(); a null entity
   * fails at getData().
   */
  @Override
  public void onHandle(ResponseEntity entity) {
    QueryUserSignInResponseEntity resp = (QueryUserSignInResponseEntity) entity;
    Message msg = new Message();
    msg.what = UiConstants.QUERY_USER_SIGN_IN_WHAT;
    msg.obj = resp.getData();
    getHandler().sendMessage(msg);
  }
}
