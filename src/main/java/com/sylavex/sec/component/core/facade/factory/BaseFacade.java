/*
 * Base class for facades that report results by sending Message objects to an APIHandler given at
 * construction. Subclasses reach that handler through the protected field or through getHandler.
 */
package com.sylavex.sec.component.core.facade.factory;

import android.os.Message;

import com.sylavex.sec.message.facade.LoggerUtil;

public abstract class BaseFacade {

    private static final String TAG = "BaseFacade";

    protected APIHandler handler;

    public BaseFacade(APIHandler handler) {

        this.handler = handler;
    }

    protected APIHandler getHandler() {
        return handler;
    }

    /**
     * A null message is logged and dropped instead of being sent. A null handler with a non-null
     * message would throw a NullPointerException here.
     */
    protected void sendHandlerMsg(Message msg) {
        if (msg != null) {
            handler.sendMessage(msg);
        } else {
            LoggerUtil.e(TAG, "msg is null.");
        }
    }

}
