/*
 * Changes an IM group's description with a PUT request and reports the outcome to a UI Handler.
 * The IMGroupInfo given at construction is wrapped in an UpdateIMGroupDescRequestEntity and sent
 * to HttpConstants.UPDATE_IMGROUP_DESCRIPTION. The reply's data then reaches the Handler in a
 * Message tagged UPDATEIMGROUP_DES_SUCCESS_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.facade.bean.IMGroupInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.UpdateIMGroupDescRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateIMGroupDescResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

public class UpdateIMGroupDescServiceHandler extends ServiceHandler {

  private static final String TAG = UpdateIMGroupDescServiceHandler.class.getName();

  private IMGroupInfo imGroupInfo;

  /**
   * Keeps the IMGroupInfo reference itself, so changes made to that object before handle() runs
   * are seen when the request entity is built.
   */
  public UpdateIMGroupDescServiceHandler(IMGroupInfo imGroupInfo, Handler handler) {
    super(handler);
    this.imGroupInfo = imGroupInfo;
  }

  /**
   * This goes through executePutRequest rather than the GET path that the query handlers use, but
   * the reply still comes back as a response entity to cast.
   */
  @Override
  public void handle() {
    String url = HttpConstants.UPDATE_IMGROUP_DESCRIPTION;
    UpdateIMGroupDescRequestEntity requestEntity = new UpdateIMGroupDescRequestEntity(imGroupInfo);
    HttpExecutor.executePutRequest(requestEntity, UpdateIMGroupDescResponseEntity.class, this, url);
  }

  @Override
  public void onHandle(ResponseEntity entity) {
    UpdateIMGroupDescResponseEntity resp = (UpdateIMGroupDescResponseEntity) entity;
    Message msg = new Message();
    msg.what = UiConstants.UPDATEIMGROUP_DES_SUCCESS_WHAT;
    msg.obj = resp.getData();
    getHandler().sendMessage(msg);
  }

}
