/*
 * Renames an IM group with a PUT request and forwards the reply to a UI Handler. handle() turns
 * the stored IMGroupInfo into an UpdateIMGroupNameRequestEntity for
 * HttpConstants.UPDATE_IMGROUP_NAME. onHandle() sends the response data in a Message tagged
 * UPDATEIMGROUP_NAME_SUCCESS_WHAT.
 */
package com.sylavex.sec.component.core.service.businessservice;

import android.os.Handler;
import android.os.Message;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.facade.bean.IMGroupInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.requestentity.UpdateIMGroupNameRequestEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateIMGroupNameResponseEntity;
import com.sylavex.sec.component.core.http.facade.HttpExecutor;
import com.sylavex.sec.component.core.http.task.ServiceHandler;

public class UpdateIMGroupNameServiceHandler extends ServiceHandler {

  private static final String TAG = UpdateIMGroupNameServiceHandler.class.getName();

  private IMGroupInfo imGroupInfo;

  /**
   * Only the IMGroupInfo reference is stored; the request entity is built from it when handle()
   * runs, not at construction.
   */
  public UpdateIMGroupNameServiceHandler(IMGroupInfo imGroupInfo, Handler handler) {
    super(handler);
    this.imGroupInfo = imGroupInfo;
  }

  @Override
  public void handle() {
    String url = HttpConstants.UPDATE_IMGROUP_NAME;
    UpdateIMGroupNameRequestEntity requestEntity = new UpdateIMGroupNameRequestEntity(imGroupInfo);
    HttpExecutor.executePutRequest(requestEntity, UpdateIMGroupNameResponseEntity.class, this, url);
  }

  /**
   * A null entity passes the cast but throws at getData(), so no Message is sent and the Handler
   * hears nothing.
   */
  @Override
  public void onHandle(ResponseEntity entity) {
    UpdateIMGroupNameResponseEntity resp = (UpdateIMGroupNameResponseEntity) entity;
    Message msg = new Message();
    msg.what = UiConstants.UPDATEIMGROUP_NAME_SUCCESS_WHAT;
    msg.obj = resp.getData();
    getHandler().sendMessage(msg);
  }

}
