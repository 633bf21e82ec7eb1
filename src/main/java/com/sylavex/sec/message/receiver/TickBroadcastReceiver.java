/*
 * Restarts XXService from the once-a-minute system time tick when the service is not running and
 * saved login data exists. onReceive lists the running services and matches XXService by class
 * name. If there is no match, it reads the stored login name, password and token, then starts the
 * service with the same custom action the boot path uses.
 */
package com.sylavex.sec.message.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.message.facade.LoggerUtil;
import com.sylavex.sec.message.service.XXService;

import java.util.List;

/**
 * 该类主要用来使真个应用不被杀死，当XXService意外被杀死之后，能在一分钟之内重新启动XXService
 *
 */
public class TickBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	
		String action = intent.getAction();
		LoggerUtil.i("TickBroadcastReceiver", "Receive action = " + action);
		// ACTION_TIME_TICK arrives once per minute, so a stopped service is noticed within about a
		// minute.
		if (action.equals(Intent.ACTION_TIME_TICK)) {
	
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Integer.MAX_VALUE asks for every running service, so no limit can drop XXService
			// from the list being searched.
			List<ActivityManager.RunningServiceInfo> serviceList = am
					.getRunningServices(Integer.MAX_VALUE);
			boolean isServiceRunning = false;
			for (ActivityManager.RunningServiceInfo info : serviceList) {
				if (XXService.class.getName().equals(
						info.service.getClassName())) {
					isServiceRunning = true;
					break;
				}
			}
	
			if (!isServiceRunning) {
				// 再次检查用户是否有登录信息，没有则没必要起服务
				/**
				 * 直接从SP中获取登录信息
				 */
				SharedPreferencesUtil spUtils = new SharedPreferencesUtil(context);
				
				if(spUtils != null ){
					String account = spUtils.readStringValue("login_name", "");
					String password = spUtils.readStringValue("login_pass", "");
					String stoken = spUtils.readStringValue("login_token", "");
					// Start only when name and password are both non-empty, or when the token
					// alone is non-empty; a saved token with an empty name still starts it.
					if ((!StringUtil.isNullOrEmpty(account) && !StringUtil.isNullOrEmpty(password))
							|| !StringUtil.isNullOrEmpty(stoken)) {
						LoggerUtil.i("TickBroadcastReceiver", "XXService not running, start service");
						Intent i = new Intent(context, XXService.class);
						// Tagging the intent with BOOT_COMPLETED_ACTION makes this restart look
						// like the boot start sent by XXBroadcastReceiver.
						i.setAction(XXBroadcastReceiver.BOOT_COMPLETED_ACTION);
						context.startService(i);
					}
				}
				
	
			} 
			
			else {
				LoggerUtil.d("TickBroadcastReceiver", "XXService is running");
			}
		}
	}

}
