/*
 * Base for the app's activities. onCreate runs the subclass hooks in a fixed order (getLayoutId
 * for setContentView, then initViews, setListener, initData) and registers the activity with
 * ActivityStack; onDestroy removes it and clears the image loader's memory cache. onResume and
 * onPause report to the statistics service and forward to every handler in the static mListeners
 * list. onResume also cancels notifications when AppContext holds notification ids.
 */
package com.sylavex.sec.common.ui;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.sylavex.sec.AppContext;
import com.sylavex.sec.StartUpActivity;
import com.sylavex.sec.common.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylavex.sec.message.facade.BackPressHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Guards the setup block so the hooks and the ActivityStack push run at most once per
	 * instance.
	 */
	private boolean isOncreateFlag = false;
	private Bundle mySavedInstanceState;
	private String isActivity = "";
	/**
	 * Static, so one list is shared by all activities; each activity's onResume and onPause call
	 * every registered handler, not only those it added.
	 */
	public static ArrayList<BackPressHandler> mListeners = new ArrayList<BackPressHandler>();

	/**
	 * 获取布局文件id
	 * 
	 * @return 布局文件id
	 */
	public abstract int getLayoutId();

	/**
	 * 初始化View
	 */
	public abstract void initViews();

	/**
	 * 为View设置监听器
	 */
	public abstract void setListener();

	/**
	 * 业务逻辑操作
	 */
	public abstract void initData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A StartUpActivity launched with FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes at once,
		// skipping setup and the ActivityStack push.
		if (((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) && (this instanceof StartUpActivity)) {
			// Activity was brought to front and not created,
			// Thus finishing this will get us to the last viewed activity
			finish();
		} else {
			if (!isOncreateFlag) {
				isOncreateFlag = true;
				mySavedInstanceState = savedInstanceState;
				// 布局文件id
				setContentView(getLayoutId());
				initViews();
				setListener();
				initData();
				// The push comes after the hooks, so an exception thrown in initData leaves the
				// activity off the stack.
				ActivityStack.getInstance().pushActivity(this);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 应用统计
		StatService.onResume(this);

		if ("disActivity".equals(isActivity)) {
			isActivity = "";
		}

		if (mListeners.size() > 0) {// 判断是否有监听
			for (BackPressHandler listener : mListeners) {
				listener.activityOnResume();
			}
		}
		// 清除消息栏提醒
		List<Integer> notifyIds = AppContext.getContext().getNotifyIdlist();
		if (notifyIds != null && notifyIds.size() > 0) {
			final NotificationManager mNotificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Cancels every notification this app has shown, not only the ids in the list, and
			// then empties the list.
			mNotificationManager.cancelAll();
			AppContext.getContext().clearNotifyId();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		final boolean isAppForeground = isAppOnForeground();
		if (!isAppForeground) {
			isActivity = "disActivity";
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().popActivity(this, true);
		ImageLoader.getInstance().clearMemoryCache();
	}

	public Bundle getMySavedInstanceState() {
		return mySavedInstanceState;
	}

	public final boolean isAppOnForeground() {
		final ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		final List<ActivityManager.RunningTaskInfo> taskInfos = activityManager
				.getRunningTasks(1);
		if (taskInfos.size() > 0
				&& TextUtils.equals(this.getPackageName(), taskInfos.get(0).topActivity.getPackageName())) {
			return true;
		}
		return false;
	}

	/**
	 * 显示短时提示
	 * 
	 * @param message 提示内容
	 */
	protected void showToast(String message) {
		ToastUtil.showShort(this, message);
	}

	/**
	 * 退出应用
	 */
	protected void exitApp() {
		ActivityStack.getInstance().popAllActivity();
		// Activities are popped first, then the process is killed; System.exit is reached only if
		// killProcess returns.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	protected void goToLogin() {
		ActivityStack.getInstance().popOtherActivity();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 应用统计
		StatService.onPause(this);
		if (mListeners.size() > 0) {// 判断是否有监听
			for (BackPressHandler listener : mListeners) {
				listener.activityOnPause();
			}
		}
	}

}
