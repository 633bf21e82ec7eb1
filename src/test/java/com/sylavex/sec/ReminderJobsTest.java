package com.sylavex.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.os.Vibrator;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavex.sec.common.util.AlarmUtil;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.ReminderInfo;
import com.sylavex.sec.component.core.facade.bean.ReminderSummaryInfo;
import com.sylavex.sec.component.core.facade.bean.SystemPushContentInfo;
import com.sylavex.sec.main.receiver.AlarmReceiver;
import com.sylavex.sec.main.activity.MainActivity;
import com.sylavex.sec.message.activity.RemindDetailActivity;
import com.sylavex.sec.message.activity.SmallSecretActivity;
import com.sylavex.sec.message.fragment.SmallSecretFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Issue 8: reminders, meetings, the small secretary and alarms. */
@RunWith(RobolectricTestRunner.class)
public class ReminderJobsTest {

	private Application app;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** A stored login (user 1 of company 1), as the login screen leaves it. */
	private void loggedIn() {
		SharedPreferencesUtil sp = new SharedPreferencesUtil(app);
		sp.saveIntValue("login_user_id", 1);
		sp.saveIntValue("default_company_id", 1);
		sp.saveStringValue("login_name", "u1");
		sp.saveStringValue("login_pass", "p1");
		sp.saveStringValue("login_token", "t1");
	}

	/** The device's alarm sound, which the ring plays. */
	private void alarmSound() {
		Uri sound = Uri.parse("content://media/internal/audio/media/7");
		Settings.System.putString(app.getContentResolver(), Settings.System.ALARM_ALERT, sound.toString());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	private void foreground(boolean front) {
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
		if (front) {
			ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
			top.topActivity = new ComponentName(app, "com.sylavex.sec.main.activity.MainActivity");
			tasks.add(top);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
	}

	private static String fmt(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(millis));
	}

	private static long minute(long millis) {
		return millis - millis % 60000;
	}

	private static SystemPushContentInfo push(String id, String type, String content, long remindTime) {
		SystemPushContentInfo p = new SystemPushContentInfo();
		p.setId(id);
		p.setType(type);
		p.setContent(content);
		p.setTitle("提醒");
		p.setRemindTime(fmt(remindTime));
		return p;
	}

	private ShadowAlarmManager.ScheduledAlarm onlyAlarm() {
		List<ShadowAlarmManager.ScheduledAlarm> list = alarms.getScheduledAlarms();
		assertEquals(1, list.size());
		return list.get(0);
	}

	private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void alarmFiresRingsOrNotifiesAndTapOpensDetail() throws Exception {
		loggedIn();
		ReminderSummaryInfo summary = new ReminderSummaryInfo();
		summary.setId(801);
		summary.setCompany_id(1);
		summary.setType("0");
		summary.setMessage("交周报");
		MobileSecretDBManage.getInstance().replaceReminderSummaryInfo(summary);
		long at = minute(System.currentTimeMillis()) + 3600000;
		SystemPushContentInfo p = push("801", "reminder", "交周报", at);

		// 前台:响铃、震动、提示框;确定后停止并取消闹钟
		new AlarmReceiver().setAlarm(app, p);
		ShadowAlarmManager.ScheduledAlarm alarm = onlyAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(at, alarm.getTriggerAtMs());
		alarmSound();
		foreground(true);
		fire(alarm);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(tip);
		assertEquals("提醒:交周报", ((TextView) tip.findViewById(R.id.dialog_content)).getText().toString());
		tip.findViewById(R.id.btnConfirm).performClick();
		assertFalse(tip.isShowing());
		assertTrue(shadowOf(vibrator).isCancelled());

		// 后台:发通知,点通知打开提醒详情
		new AlarmReceiver().setAlarm(app, p);
		foreground(false);
		fire(alarms.getScheduledAlarms().get(0));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		assertEquals(1, posted.size());
		posted.get(0).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(RemindDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(801, ((ReminderSummaryInfo) opened.getSerializableExtra("reminderSummaryInfo")).getId());
	}

	@Test
	public void smallSecretaryListsTheDayAndOpeningMarksRead() throws Exception {
		loggedIn();
		long now = System.currentTimeMillis();
		String tag = "小秘书" + now;
		ReminderSummaryInfo summary = new ReminderSummaryInfo();
		summary.setId(802);
		summary.setCompany_id(1);
		summary.setType("0");
		summary.setMessage(tag);
		summary.setRemind_time(new SimpleDateFormat("yyyy-MM-dd 23:59:00").format(new Date(now)));
		MobileSecretDBManage.getInstance().replaceReminderSummaryInfo(summary);
		SystemPushContentInfo p = push("802", "reminder", tag, now);
		p.setTitle(tag);
		p.setEvent("0");
		p.setCompanyId(1);
		p.setPushTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
		MobileSecretDBManage.getInstance().insertSysPushInfo(p);

		// 消息页的小秘书入口显示未读数,点开进入小秘书
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRun.run(500);
		ListView msgList = (ListView) main.findViewById(R.id.msg_fragment_listView);
		View secretRow = msgList.getChildAt(0);
		TextView badge = (TextView) secretRow.findViewById(R.id.unread_txt);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		msgList.performItemClick(secretRow, 0, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(SmallSecretActivity.class.getName(), open.getComponent().getClassName());

		// 今天一页:今日日程里的提醒和小秘书消息里的推送
		SmallSecretActivity secret = (SmallSecretActivity) AppRun.open(open);
		AppRun.run(1000);
		ViewPager pager = (ViewPager) secret.findViewById(R.id.msg_small_secret_pager);
		assertEquals(9, pager.getAdapter().getCount());
		assertEquals(7, pager.getCurrentItem());
		SmallSecretFragment today = (SmallSecretFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(7);
		ListView list = (ListView) today.getView().findViewById(R.id.small_secret_fragment_layout_list);
		int pushRow = -1;
		int rows = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			SystemPushContentInfo row = (SystemPushContentInfo) list.getAdapter().getItem(i);
			if (tag.equals(row.getTitle())) {
				rows++;
				if ("reminder".equals(row.getType())) {
					pushRow = i;
				}
			}
		}
		assertEquals(2, rows);

		// 打开推送:提醒详情,标为已读,消息页未读数清掉
		list.performItemClick(null, pushRow, 0);
		Intent detail = shadowOf(secret).getNextStartedActivity();
		assertEquals(RemindDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, MobileSecretDBManage.getInstance().getSysPushInfoByIdAndType("802", "reminder").get(0).getReadStatus());
		AppRun.run(500);
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void repeatingAndSecretAlarmsReArmWhenFired() throws Exception {
		loggedIn();
		foreground(false);
		ReminderInfo weekly = new ReminderInfo();
		weekly.setId(803);
		weekly.setCompany_id(1);
		weekly.setType("1");
		weekly.setRepeat_period("w");
		int today = WEEKDAY[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)];
		int inTwoDays = (today + 1) % 7 + 1;
		weekly.setRepeat_days(new int[] { inTwoDays });
		MobileSecretDBManage.getInstance().replaceReminderInfo(weekly);
		SystemPushContentInfo p = push("803", "reminder", "周会", 0);
		new AlarmReceiver().settingAlarmTip(app, System.currentTimeMillis() + 60000, p);
		ShadowAlarmManager.ScheduledAlarm alarm = onlyAlarm();
		fire(alarm);
		// 响过后按所选星期重新设闹钟:两天后
		long next = onlyAlarm().getTriggerAtMs();
		assertEquals(AlarmUtil.getDifferMillis(2), next - minute(System.currentTimeMillis()));

		// 小秘书每日提醒:一天后再响,并显示今天的小秘书对话框
		alarms.getScheduledAlarms().clear();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SystemPushContentInfo secret = new SystemPushContentInfo();
		secret.setId("-1");
		secret.setType("circularReminder");
		secret.setContent("小秘书提醒");
		new AlarmUtil(app, System.currentTimeMillis() + 60000).settingSecretRemind(secret);
		fire(onlyAlarm());
		assertEquals(AlarmUtil.getDifferMillis(1), onlyAlarm().getTriggerAtMs() - minute(System.currentTimeMillis()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(R.id.small_secret_dialog_remind));
		dialog.findViewById(R.id.small_secret_dialog_ok).performClick();
		assertEquals(SmallSecretActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** Calendar.DAY_OF_WEEK (Sunday=1) to the app's numbering (Monday=1 … Sunday=7). */
	private static final int[] WEEKDAY = { 0, 7, 1, 2, 3, 4, 5, 6 };
}
