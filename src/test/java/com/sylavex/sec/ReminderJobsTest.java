package com.sylavex.sec;

import static org.junit.Assert.assertArrayEquals;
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

	/** The one alarm scheduled for the action, or null. */
	private ShadowAlarmManager.ScheduledAlarm alarm(String action) {
		ShadowAlarmManager.ScheduledAlarm found = null;
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				assertNull(found);
				found = a;
			}
		}
		return found;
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
		ShadowAlarmManager.ScheduledAlarm alarm = alarm(AlarmReceiver.ALARM);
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
		fire(alarm(AlarmReceiver.ALARM));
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
		summary.setRemind_time(new SimpleDateFormat("yyyy-MM-dd 23:59:00.0").format(new Date(now)));
		MobileSecretDBManage.getInstance().replaceReminderSummaryInfo(summary);
		SystemPushContentInfo p = push("802", "reminder", tag, now);
		p.setTitle(tag);
		p.setEvent("0");
		p.setCompanyId(1);
		p.setPushTime(fmt(now));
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
		long firedAt = minute(System.currentTimeMillis());
		fire(alarm(AlarmReceiver.CIRCULARALARM));
		// 响过后按所选星期重新设闹钟:两天后
		assertEquals(2 * DAY, alarm(AlarmReceiver.CIRCULARALARM).getTriggerAtMs() - firedAt, 60000);

		// 小秘书每日提醒:一天后再响,并显示今天的小秘书对话框
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SystemPushContentInfo secret = new SystemPushContentInfo();
		secret.setId("-1");
		secret.setType("circularReminder");
		secret.setContent("小秘书提醒");
		new AlarmUtil(app, System.currentTimeMillis() + 60000).settingSecretRemind(secret);
		firedAt = minute(System.currentTimeMillis());
		fire(alarm(AlarmReceiver.CIRCULARSECRETALARM));
		assertEquals(DAY, alarm(AlarmReceiver.CIRCULARSECRETALARM).getTriggerAtMs() - firedAt, 60000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(R.id.small_secret_dialog_remind));
		dialog.findViewById(R.id.small_secret_dialog_ok).performClick();
		assertEquals(SmallSecretActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void alarmUtilTimeRules() {
		loggedIn();
		// 小秘书每日提醒:今天已过的时刻顺延到明天,未到的就在今天
		SystemPushContentInfo secret = new SystemPushContentInfo();
		secret.setId("-1");
		secret.setType("circularReminder");
		long past = minute(System.currentTimeMillis()) - 3600000;
		new AlarmUtil(app, past).settingSecretRemind(secret);
		assertEquals(past + DAY, alarm(AlarmReceiver.CIRCULARSECRETALARM).triggerAtTime);
		long later = minute(System.currentTimeMillis()) + 3600000;
		new AlarmUtil(app, later).settingSecretRemind(secret);
		assertEquals(later, alarm(AlarmReceiver.CIRCULARSECRETALARM).triggerAtTime);

		// 重复提醒第一次:按周落在选中的星期(周三、周日 → 3、7)
		assertArrayEquals(new int[] { 3, 7 }, AlarmUtil.getDayOfNum("周三,周日,".split(",")));
		Calendar nine = Calendar.getInstance();
		nine.set(Calendar.HOUR_OF_DAY, 9);
		nine.set(Calendar.MINUTE, 0);
		nine.set(Calendar.SECOND, 0);
		nine.set(Calendar.MILLISECOND, 0);
		int today = WEEKDAY[nine.get(Calendar.DAY_OF_WEEK)];
		new AlarmUtil(app, nine.getTimeInMillis()).repeatAlarmreminder(new int[] { today % 7 + 1, (today + 2) % 7 + 1 }, "w", push("804", "reminder", "w", 0));
		Calendar expect = (Calendar) nine.clone();
		expect.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(expect.getTimeInMillis(), alarm(AlarmReceiver.CIRCULARALARM).triggerAtTime);
		// 按月:过去的时间一月一月地往后推到现在之后
		Calendar monthAgo = (Calendar) nine.clone();
		monthAgo.add(Calendar.DAY_OF_MONTH, -40);
		new AlarmUtil(app, monthAgo.getTimeInMillis()).repeatAlarmreminder(null, "m", push("804", "reminder", "m", 0));
		monthAgo.add(Calendar.MONTH, 2);
		assertEquals(monthAgo.getTimeInMillis(), alarm(AlarmReceiver.CIRCULARALARM).triggerAtTime);

		// 响过后的下一次:下一个选中的星期,只选今天时是七天后
		assertEquals(3, AlarmUtil.compareDayNowToNext(5, AlarmUtil.getResultDifferDay1(new int[] { 1, 3 }, 5)));
		assertEquals(0, AlarmUtil.compareDayNowToNext(5, AlarmUtil.getResultDifferDay1(new int[] { 5 }, 5)));
		assertEquals(WEEKDAY[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)], AlarmUtil.getNowDayOfWeek());
		assertEquals(29, AlarmUtil.getDayNumber(2024, 2));
		assertEquals(366, AlarmUtil.getDayYearNumber(2024));
	}

	@Test
	public void doNotDisturbWindowMovesOrSilencesReminders() throws Exception {
		loggedIn();
		SharedPreferencesUtil sp = new SharedPreferencesUtil(app);
		// 设置页存的键:公司id与用户id相加再接名字
		String key = String.valueOf(AppContext.getContext().getCompanyId() + AppContext.getContext().getLoginUserId());
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long at2330 = f.parse("2031-05-06 23:30").getTime();
		long at0700 = f.parse("2031-05-06 07:00").getTime();
		long at1200 = f.parse("2031-05-06 12:00").getTime();
		// 开关关着:不动
		assertEquals(at2330, DateUtil.getAlarmTimeByFreeTime(at2330, app));
		assertTrue(DateUtil.isRingByFreeTime(at2330, app));
		sp.saveBooleanValue(key + "free_time_is_toggle", true);
		// 跨午夜的免打扰 22:00-07:30(设置页选出的时间带前导零)
		sp.saveStringValue(key + "set_Free_time", "22:00,07:30");
		assertEquals(f.parse("2031-05-06 22:00").getTime(), DateUtil.getAlarmTimeByFreeTime(at2330, app));
		assertEquals(f.parse("2031-05-06 22:00").getTime(), DateUtil.getAlarmTimeByFreeTime(at0700, app));
		assertEquals(at1200, DateUtil.getAlarmTimeByFreeTime(at1200, app));
		assertFalse(DateUtil.isRingByFreeTime(at0700, app));
		assertTrue(DateUtil.isRingByFreeTime(at1200, app));
		// 默认值的写法 23:00,8:00 一样生效
		sp.saveStringValue(key + "set_Free_time", "23:00,8:00");
		assertFalse(DateUtil.isRingByFreeTime(at0700, app));
		// 同一天内的免打扰 11:00-13:00:移到开始时刻
		sp.saveStringValue(key + "set_Free_time", "11:00,13:00");
		assertEquals(f.parse("2031-05-06 11:00").getTime(), DateUtil.getAlarmTimeByFreeTime(at1200, app));
		assertEquals(at0700, DateUtil.getAlarmTimeByFreeTime(at0700, app));
		assertFalse(DateUtil.isRingByFreeTime(at1200, app));
		// 开始等于结束:整天免打扰,闹钟不设
		sp.saveStringValue(key + "set_Free_time", "10:00,10:00");
		assertEquals(0, DateUtil.getAlarmTimeByFreeTime(at1200, app));
		new AlarmReceiver().setAlarm(app, push("805", "reminder", "免打扰", System.currentTimeMillis() + 3600000));
		assertNull(alarm(AlarmReceiver.ALARM));
	}

	private static final long DAY = 24L * 3600 * 1000;

	/** Calendar.DAY_OF_WEEK (Sunday=1) to the app's numbering (Monday=1 … Sunday=7). */
	private static final int[] WEEKDAY = { 0, 7, 1, 2, 3, 4, 5, 6 };
}
