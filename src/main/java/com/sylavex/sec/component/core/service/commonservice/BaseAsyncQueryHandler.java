/*
 * Base class for content-provider queries run through Android's AsyncQueryHandler, which report
 * back through an APIHandler. Subclasses supply handle() from BaseRequestHandler and pass results
 * on with sendHandlerMsg(). The shorter constructor takes the ContentResolver from the application
 * context.
 */
package com.sylavex.sec.component.core.service.commonservice;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.os.Message;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.message.facade.LoggerUtil;

public abstract class BaseAsyncQueryHandler extends AsyncQueryHandler implements
		BaseRequestHandler {

	private final static String TAG = "BaseAsyncQueryHandler";

	protected APIHandler handler;

	/**
	 * query异步查询基类
	 * 
	 * @param cr
	 * @param handler
	 */
	public BaseAsyncQueryHandler(ContentResolver cr, APIHandler handler) {
		super(cr);
		this.handler = handler;
	}

	/**
	 * query异步查询基类
	 * 
	 * @param handler
	 */
	public BaseAsyncQueryHandler(APIHandler handler) {
		this(AppContext.getContext().getContentResolver(), handler);
	}

	protected APIHandler getHandler() {
		return handler;
	}

	protected void sendHandlerMsg(Message msg) {
		// A null message is logged and dropped instead of being sent.
		if (null != msg) {
			handler.sendMessage(msg);
		} else {
			LoggerUtil.e(TAG, "msg is null.");
		}
	}

}
