/*
 * Keeps one process-wide list of live activities in push order, and treats the last element as the
 * top. Activities are pushed when created and popped when destroyed. The bulk methods finish
 * activities and drop them from the list, and the typed getters all search from the top down
 * through one private lookup. Every method that reads or changes the list is synchronized on the
 * singleton, either directly or through find.
 */
package com.sylavex.sec.common.ui;

import android.app.Activity;

import com.sylavex.sec.find.activity.DestiationBrandActivity;
import com.sylavex.sec.find.activity.NoticeActivity;
import com.sylavex.sec.main.activity.LoginActivity;
import com.sylavex.sec.main.activity.MainActivity;
import com.sylavex.sec.meeting.activity.QueryPersonMeetingActivity;
import com.sylavex.sec.message.activity.GroupPersonActivity;
import com.sylavex.sec.message.activity.MsgDetailActivity;
import com.sylavex.sec.message.activity.RemindActivity;
import com.sylavex.sec.message.activity.SmallSecretActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前存活的Activity栈(BaseActivity创建时入栈,销毁时出栈)。
 * 服务和工作线程也会读取,所以所有方法都同步。
 */
public class ActivityStack {

	/**
	 * Eagerly created singleton, so getInstance needs no lazy initialization or locking of its
	 * own.
	 */
	private static final ActivityStack instance = new ActivityStack();

	/**
	 * Holds strong references until each activity is popped, so a missing pop keeps that activity
	 * in the list.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();

	private ActivityStack() {
	}

	public static ActivityStack getInstance() {
		return instance;
	}

	public synchronized void pushActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 出栈,isFinish为true时同时结束该Activity(已在结束或已销毁的不再结束,
	 * 以免旋转屏幕重建时结束新界面)
	 */
	public synchronized void popActivity(Activity activity, boolean isFinish) {
		// Removal goes by equality; an activity that is not in the list leaves it unchanged and
		// can still be finished below.
		activities.remove(activity);
		if (isFinish && !activity.isFinishing() && !activity.isDestroyed()) {
			activity.finish();
		}
	}

	/**
	 * 结束并移除所有Activity
	 */
	public synchronized void popAllActivity() {
		// Iterates over a snapshot so the list can change during the loop without breaking the
		// iterator; clear() then empties it in one step.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}

	/**
	 * 结束并移除除登录界面以外的所有Activity
	 */
	public synchronized void popOtherActivity() {
		// A snapshot is needed here because the loop removes entries from the live list while it
		// walks it.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!(activity instanceof LoginActivity)) {
				activity.finish();
				activities.remove(activity);
			}
		}
	}

	public synchronized boolean isHaveLogin() {
		// True while any LoginActivity, or a subclass of it, is still in the list.
		return find(LoginActivity.class) != null;
	}

	/**
	 * 栈顶(最后入栈)的Activity,栈空时返回null
	 */
	public synchronized Activity currentActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	public Activity getMainActivity() {
		return find(MainActivity.class);
	}

	public Activity getRemindActivity() {
		return find(RemindActivity.class);
	}

	public Activity getQueryPersonMeetingActivity() {
		return find(QueryPersonMeetingActivity.class);
	}

	public Activity getNoticeActivity() {
		return find(NoticeActivity.class);
	}

	public Activity getSmallSecretActivity() {
		return find(SmallSecretActivity.class);
	}

	public Activity getMsgDetailActivity() {
		return find(MsgDetailActivity.class);
	}

	public Activity getGroupPersonActivity() {
		return find(GroupPersonActivity.class);
	}

	public Activity getDestiationBrandActivity() {
		return find(DestiationBrandActivity.class);
	}

	/**
	 * 栈中离栈顶最近的该类实例,没有时返回null
	 */
	private synchronized Activity find(Class<? extends Activity> cls) {
		// Walks back from the end so the most recently pushed match wins; isInstance also accepts
		// subclasses of cls.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (cls.isInstance(activities.get(i))) {
				return activities.get(i);
			}
		}
		return null;
	}
}
