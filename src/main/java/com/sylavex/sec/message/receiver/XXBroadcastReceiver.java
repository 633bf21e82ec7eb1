/*
 * Handles three system broadcasts. A connectivity change is passed to every registered
 * EventHandler, shutdown stops XXService, and boot completion starts XXService when saved login
 * data exists. The listener list is static, so handlers added anywhere in the process are the ones
 * that receive the network callbacks.
 */
package com.sylavex.sec.message.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.message.facade.EventHandler;
import com.sylavex.sec.message.facade.LoggerUtil;
import com.sylavex.sec.message.service.XXService;

import java.util.ArrayList;

/**
 * 该广播接收器监听网络的变化状态 当网络状态发生变化，系统会发送android.net.conn.CONNECTIVITY_CHANGE
 * Action的广播。
 * 监听开机广播，当接收到系统发送的开机广播后启动XXService该服务.
 *
 */
public class XXBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Custom action placed on the start intent here and in TickBroadcastReceiver, marking the
	 * start as an automatic one.
	 */
	public static final String BOOT_COMPLETED_ACTION = "com.sylavex.sec.BOOT_COMPLETED";

	/**
	 * Handlers are called in list order; when the list is empty a connectivity change is only
	 * logged.
	 */
	public static ArrayList<EventHandler> mListeners = new ArrayList<EventHandler>();

	@Override
	public void onReceive(Context context, Intent intent) {
	
		String action = intent.getAction();
		LoggerUtil.i("action = " + action);
		// 网络状态发生变化
		if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
			
			if (mListeners.size() > 0) {// 通知网络变化
				for (EventHandler handler : mListeners) {
					handler.onNetChange();
				}
			}
		} else if (TextUtils.equals(action, Intent.ACTION_SHUTDOWN)) {
			LoggerUtil.d("System shutdown, stopping service.");
			Intent xmppServiceIntent = new Intent(context, XXService.class);
			// Stopping is unconditional, whether or not the service is running.
			context.stopService(xmppServiceIntent);
		} else if (TextUtils.equals(action, Intent.ACTION_BOOT_COMPLETED)) {
			/**
			 * 检查SP中是否有登录信息，没有则不启动service
			 */
			SharedPreferencesUtil spUtils = new SharedPreferencesUtil(context);
			String account = spUtils.readStringValue("login_name", "");
			String password = spUtils.readStringValue("login_pass", "");
			String stoken = spUtils.readStringValue("login_token", "");
			// Same rule as the minute tick: a name and password together, or a token alone, are
			// enough to start the service.
			if ((!StringUtil.isNullOrEmpty(account) && !StringUtil.isNullOrEmpty(password))
					|| !StringUtil.isNullOrEmpty(stoken)) {
				Intent i = new Intent(context, XXService.class);
				i.setAction(XXBroadcastReceiver.BOOT_COMPLETED_ACTION);
				context.startService(i);
			}
		}
	}
}
