/*
 * Robolectric tests drive the app's reminder, meeting, small-secretary and alarm flows from login
 * through the real screens. Each test then checks what the server returns through the remind
 * facade and which alarms the shadow AlarmManager holds. Screens started for a result are opened
 * by hand, and their result code and intent are fed back to the caller. The fields set in setUp
 * are shared by all helpers: the application, the shadow alarm manager, and the service controller
 * that start() builds and stopService() destroys. Weekdays use the app's Monday-first numbering
 * through the WEEKDAY table, and times are compared in epoch milliseconds, often rounded to whole
 * minutes.
 */
package com.sylavex.sec;

import static com.sylavex.sec.AppRun.pickDay;
import static com.sylavex.sec.AppRun.text;
import static com.sylavex.sec.AppRun.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.ActivityStack;
import com.sylavex.sec.common.util.AlarmUtil;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.ReminderInfo;
import com.sylavex.sec.component.core.facade.bean.ReminderSummaryInfo;
import com.sylavex.sec.component.core.facade.bean.SystemPushContentInfo;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryAllRemindResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryRemindResponseEntity;
import com.sylavex.sec.main.activity.MainActivity;
import com.sylavex.sec.main.activity.SettingNotifyActivity;
import com.sylavex.sec.main.receiver.AlarmReceiver;
import com.sylavex.sec.meeting.activity.CreateMeetingActivity;
import com.sylavex.sec.meeting.activity.MeetingDetailActivity;
import com.sylavex.sec.meeting.activity.QueryPersonMeetingActivity;
import com.sylavex.sec.meeting.activity.SelectSummonActivity;
import com.sylavex.sec.message.activity.RemindActivity;
import com.sylavex.sec.message.activity.RemindDetailActivity;
import com.sylavex.sec.message.activity.SmallSecretActivity;
import com.sylavex.sec.message.fragment.SmallSecretFragment;
import com.sylavex.sec.message.service.XXService;
import com.sylavex.sec.setting.activity.MsgNotifyActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Reminders, meetings, the small secretary and alarms. */
@RunWith(RobolectricTestRunner.class)
public class ReminderJobsTest {

	/**
	 * The application that system services, preferences and content resolvers are taken from.
	 */
	private Application app;
	/**
	 * Shadow of the system AlarmManager; alarm() searches its scheduled list for every alarm
	 * assertion.
	 */
	private ShadowAlarmManager alarms;
	/**
	 * Stays null unless start() ran; tests that call main() alone, or only test utilities, never
	 * set it.
	 */
	private ServiceController<XXService> service;

	@Before
	public void setUp() {
		// The application is fetched fresh for each test, so the alarm shadow below always belongs
		// to the current test's application.
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	@After
	public void stopService() {
		// Destroying the service after each test keeps its connection and pushes from reaching the
		// next test.
		if (service != null) {
			service.destroy();
		}
	}

	/** Logs in as the user from the login screen and opens the main screen it leads to. */
	private static MainActivity main(String login) throws Exception {
		// Empties the app's ActivityStack before logging in, so screens left by an earlier test do
		// not sit under the new main screen.
		ActivityStack.getInstance().popAllActivity();
		return (MainActivity) AppRun.open(AppRun.login(login, "123456"));
	}

	/** As main(), and runs the XMPP service the main screen starts (Robolectric only records the start). */
	private MainActivity start(String login) throws Exception {
		MainActivity main = main(login);
		// The main screen only asked for the service to start, so the test takes that recorded
		// intent, creates the service and runs its start command with flags 0 and start id 1. The
		// controller is kept in the field so it can be destroyed after the test.
		service = Robolectric.buildService(XXService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// Later steps wait for server pushes, which arrive through this service, so nothing
		// proceeds until it reports being authenticated.
		until(() -> service.get().isAuthenticated());
		return main;
	}

	/** The reminder or meeting on the server whose message or subject is the text, or null. */
	private static ReminderInfo onServer(String text) throws Exception {
		// AppRun.reply is given the success code and a call that needs the handler; its result is
		// cast to the list response for company "1".
		QueryAllRemindResponseEntity all = (QueryAllRemindResponseEntity) AppRun.reply(UiConstants.QUERY_ALL_REMIND_SUCCESS_WHAT, h -> FacadeFactory.getRemindFacade(h).queryAllRemind("1", ""));
		for (final ReminderSummaryInfo r : all.getEntity().getReminders()) {
			// Reminders are matched by message and meetings by subject. The first match wins,
			// which is why tests append System.nanoTime() to every text they create.
			if (text.equals(r.getMessage()) || text.equals(r.getSubject())) {
				// The summary row lacks repeat days, people and times, so the full reminder is
				// fetched again by its id.
				return ((QueryRemindResponseEntity) AppRun.reply(UiConstants.QUERY_REMIND_SUCCESS_WHAT, h -> FacadeFactory.getRemindFacade(h).queryRemind("1", r.getId() + "", "")))
						.getEntity().getReminder();
			}
		}
		// Returning null rather than throwing lets callers wait for an edit to arrive on the
		// server, or check that a deleted entry is gone.
		return null;
	}

	/** A reminder the logged-in user creates through the facade (weekly on the days if any); returns it as stored. */
	private static ReminderInfo newReminder(String message, long at, int[] weekly, int... people) throws Exception {
		// Example: newReminder(msg, t, null, 101) sends a one-off reminder for user 101 only,
		// because people is a varargs array.
		final ReminderInfo r = new ReminderInfo();
		r.setCompany_id(1);
		r.setMessage(message);
		r.setResponsible_user_ids(people);
		// The time goes out in the same ".0" text format the server gives back, so tests can
		// compare stored times with equals.
		r.setRemind_time(stamp(at));
		// Type "0" is a one-off reminder and "1" is a repeating one. A null days array selects the
		// one-off case and also leaves the repeat period null.
		r.setType(weekly == null ? "0" : "1");
		r.setRepeat_period(weekly == null ? null : "w");
		r.setRepeat_days(weekly);
		return create(r, message);
	}

	/** Creates the reminder or meeting through the app's facade; returns it as the server stored it. */
	private static ReminderInfo create(final ReminderInfo r, String text) throws Exception {
		// Only the success code is awaited here; the stored record, with its server id, is read
		// back by text afterwards.
		AppRun.reply(UiConstants.CREATE_REMIND_SUCCESS_WHAT, h -> FacadeFactory.getRemindFacade(h).createRemind(r));
		return onServer(text);
	}

	/** In the text editor (started for a result by the activity) writes the text, confirms and hands its result back. */
	private static void require(Activity from, String text) throws Exception {
		// Uses the most recent activity the caller started for a result; any other helper that
		// pops this queue must run in the order the screens were opened.
		ShadowActivity.IntentForResult edit = shadowOf(from).getNextStartedActivityForResult();
		Activity require = AppRun.open(edit.intent);
		((EditText) require.findViewById(R.id.task_require_activity_layout_edit)).setText(text);
		require.findViewById(R.id.base_top_ok_layout_ok).performClick();
		// Delivers the editor's result code and intent to the caller, as the system would after
		// the editor finishes.
		shadowOf(from).receiveResult(edit.intent, shadowOf(require).getResultCode(), shadowOf(require).getResultIntent());
	}

	private static PopupWindow popup() {
		// Popups opened by a click are not reachable from the activity's views, so the latest
		// popup window of the application is read instead.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Index 0 is Monday and index 6 is Sunday, so an app weekday n (1 to 7) maps to DAY_ROWS[n -
	 * 1].
	 */
	private static final int[] DAY_ROWS = { R.id.circular_monday_layout, R.id.circular_tuesday_layout, R.id.circular_wednesday_layout,
			R.id.circular_thursday_layout, R.id.circular_friday_layout, R.id.circular_saturday_layout, R.id.circular_sunday_layout };

	/** In CircularReminderActivity (started for a result by the activity) taps the rows and hands its result back. */
	private static void repeat(Activity from, int... rows) throws Exception {
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		// the system hands the started screen a copy of the extras (Robolectric would share the caller's array)
		Parcel parcel = Parcel.obtain();
		// Writing the intent to a parcel and reading it back gives the repeat screen its own
		// extras, so its taps cannot change the caller's array.
		started.intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Activity c = AppRun.open(Intent.CREATOR.createFromParcel(parcel));
		// The parcel is recycled only after the new intent has been built from it.
		parcel.recycle();
		// Rows are tapped once each, in the order given.
		for (int row : rows) {
			c.findViewById(row).performClick();
		}
		c.findViewById(R.id.base_top_ok_layout_ok).performClick();
		// The result is handed back under the original intent, the same one the caller started.
		shadowOf(from).receiveResult(started.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The device's alarm sound, which the ring plays. */
	private void alarmSound() {
		// The URI is only an entry registered for the test: it is set as the system alarm tone and
		// given media info of 3000 ms duration with no preparation delay, so the ring can play.
		Uri sound = Uri.parse("content://media/internal/audio/media/7");
		Settings.System.putString(app.getContentResolver(), Settings.System.ALARM_ALERT, sound.toString());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	private void foreground(boolean front) {
		// An empty task list stands for the app in the background. A single task topped by
		// MainActivity stands for the foreground, which leads to the ring path rather than the
		// notification path.
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
		if (front) {
			ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
			top.topActivity = new ComponentName(app, "com.sylavex.sec.main.activity.MainActivity");
			tasks.add(top);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
	}

	private static String fmt(long millis) {
		// Push remind times carry milliseconds in this format, unlike the ".0" stamp the server
		// stores.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(millis));
	}

	/** A time as the app sends it to the server. */
	private static String stamp(long millis) {
		// The fraction is a literal ".0", not real milliseconds. For example, 10:00:00.750 becomes
		// "…10:00:00.0".
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0").format(new Date(millis));
	}

	private static long minute(long millis) {
		// Drops seconds and milliseconds of epoch time. For example, 125 000 ms becomes 120 000
		// ms, matching alarms set on whole minutes.
		return millis - millis % 60000;
	}

	private static SystemPushContentInfo push(String id, String type, String content, long remindTime) {
		// Builds the push record that the alarm code takes; the remind time uses fmt, and the
		// title is fixed.
		SystemPushContentInfo p = new SystemPushContentInfo();
		p.setId(id);
		p.setType(type);
		p.setContent(content);
		p.setTitle("提醒");
		p.setRemindTime(fmt(remindTime));
		return p;
	}

	/** The one alarm scheduled for the action and reminder id, or null. */
	private ShadowAlarmManager.ScheduledAlarm alarm(String action, int id) {
		ShadowAlarmManager.ScheduledAlarm found = null;
		// Each scheduled alarm's saved intent is checked for both the action and the "reminderId"
		// extra. A missing extra reads as 0, and the small-secretary alarm is looked up with -1.
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			if (action.equals(i.getAction()) && id == i.getIntExtra("reminderId", 0)) {
				// If a second alarm matches, the test fails here, so a duplicate left behind by
				// re-arming is caught.
				assertNull(found);
				found = a;
			}
		}
		return found;
	}

	/** The showing dialog whose view with this id shows the text (pushes may open tip dialogs meanwhile). */
	private static Dialog shown(int id, String text) {
		// getShownDialogs still lists dialogs that were dismissed, so only those still showing are
		// considered. The first one whose view has exactly this text is returned.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			View v = d.findViewById(id);
			if (d.isShowing() && v != null && text.equals(((TextView) v).getText().toString())) {
				return d;
			}
		}
		// Reaching here means no showing dialog had the view with this text.
		throw new AssertionError("no dialog shows " + text);
	}

	/** Opens the convener popup's address book (SelectSummonActivity), taps the person and hands its result back. */
	private static void summon(Activity from, String name) throws Exception {
		// The address book is opened from the convener popup, so the caller must already have
		// clicked the convener row.
		popup().getContentView().findViewById(R.id.select_person_popup_window_open_book).performClick();
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(SelectSummonActivity.class.getName(), started.intent.getComponent().getClassName());
		Activity pick = AppRun.open(started.intent);
		// The 1500 ms run gives the address book time to fill its list before the rows are read.
		AppRun.run(1500);
		ListView people = (ListView) pick.findViewById(R.id.contact_fragment_listView);
		// Every row with a matching name is clicked, so duplicate names would each be tapped.
		for (int i = 0; i < people.getAdapter().getCount(); i++) {
			if (name.equals(((PersonInfo) people.getAdapter().getItem(i)).getName())) {
				people.performItemClick(null, i, 0);
			}
		}
		shadowOf(from).receiveResult(started.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		// The short run lets the caller update its convener field from the result before the test
		// asserts.
		AppRun.run(300);
	}

	/** The list position of the reminder or meeting with this id, or -1. */
	private static int row(ListView list, int id) {
		// The row is matched by id and not by position, because the list reloads and may reorder.
		// Callers wait on it for an entry to appear (>= 0) or to vanish (< 0).
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((ReminderSummaryInfo) list.getAdapter().getItem(i)).getId() == id) {
				return i;
			}
		}
		return -1;
	}

	private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
		// Firing sends the alarm's PendingIntent, and idling the main looper runs the receiver and
		// any work it posts before the test asserts.
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void createReminderFromTheMenuArmsItsRepeatingAlarm() throws Exception {
		MainActivity main = start("zhangsan");
		// A nanoTime suffix keeps the message unique among the reminders earlier runs left on the
		// server, because onServer matches by text.
		String msg = "交周报" + System.nanoTime();
		main.findViewById(R.id.home_disc).performClick();
		popup().getContentView().findViewById(R.id.main_popup_window_layout_setting).performClick();
		final Activity s = AppRun.open(AppRun.started(SettingNotifyActivity.class));
		EditText content = (EditText) s.findViewById(R.id.setting_notify_activity_notify_content);
		shadowOf(s).setCurrentFocus(content); // the box being typed in has the focus
		content.setText(msg);
		// 相关人员:弹窗里打开通讯录,加上李四
		s.findViewById(R.id.setting_notify_activity_person).performClick();
		popup().getContentView().findViewById(R.id.select_person_popup_window_open_book).performClick();
		AppRun.selectPeople(s, "李四");
		// The list shows the person picked and "我", the logged-in creator, who is added to the
		// people as well.
		assertEquals("李四,我", text(s, R.id.setting_notify_activity_person));
		s.findViewById(R.id.setting_notify_activity_time).performClick();
		// This is the moment picked one day ahead. The repeat days below fall three and five days
		// ahead, so the first weekly alarm is two days after it.
		long at = pickDay(1).getTimeInMillis();
		// 重复:三天后和五天后是星期几,就选那两天
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 3);
		// Converts Calendar's Sunday=1 numbering; for example, if three days ahead is a Friday,
		// Calendar gives 6 and WEEKDAY gives 5.
		int first = WEEKDAY[c.get(Calendar.DAY_OF_WEEK)];
		c.add(Calendar.DAY_OF_MONTH, 2);
		int second = WEEKDAY[c.get(Calendar.DAY_OF_WEEK)];
		s.findViewById(R.id.setting_notify_activity_set_circular).performClick();
		// Both picked days are 1 to 7, so subtracting one gives the DAY_ROWS index of each row.
		repeat(s, DAY_ROWS[first - 1], DAY_ROWS[second - 1]);
		s.findViewById(R.id.base_top_ok_layout_ok).performClick();
		until(() -> s.isFinishing());
		assertEquals(str(R.string.create_remind_success), ShadowToast.getTextOfLatestToast());

		final ReminderInfo r = onServer(msg);
		assertEquals("1", r.getType());
		assertEquals("w", r.getRepeat_period());
		int[] days = r.getRepeat_days();
		// Both arrays are sorted before comparing, so the order the server returns the days in
		// does not matter.
		Arrays.sort(days);
		int[] want = { first, second };
		Arrays.sort(want);
		assertArrayEquals(want, days);
		int[] people = r.getResponsible_user_ids();
		Arrays.sort(people);
		// The two responsible ids stand for 李四 and the creator; sorting makes the order of the ids
		// irrelevant.
		assertArrayEquals(new int[] { 101, 102 }, people);
		// 推送到达后设的第一次闹钟:第一个选中的星期,所选的时刻
		until(() -> alarm(AlarmReceiver.CIRCULARALARM, r.getId()) != null);
		// At is tomorrow and the first chosen weekday is three days ahead, so the expected trigger
		// is at + 2 × DAY.
		assertEquals(at + 2 * DAY, alarm(AlarmReceiver.CIRCULARALARM, r.getId()).triggerAtTime);
	}

	@Test
	public void createReminderChecksItsFieldsAndArmsNoAlarmForAPastTime() throws Exception {
		start("zhangsan");
		final Activity s = AppRun.open(new Intent(app, SettingNotifyActivity.class));
		// With every field empty, the content check comes first, and its toast is shown.
		s.findViewById(R.id.base_top_ok_layout_ok).performClick();
		assertEquals(str(R.string.notify_content), ShadowToast.getTextOfLatestToast());
		String msg = "过去的提醒" + System.nanoTime();
		((EditText) s.findViewById(R.id.setting_notify_activity_notify_content)).setText(msg);
		s.findViewById(R.id.base_top_ok_layout_ok).performClick();
		// With content but no time, the time toast appears and the screen stays open.
		assertEquals(str(R.string.notify_time), ShadowToast.getTextOfLatestToast());
		assertFalse(s.isFinishing());
		// 过去的时间:服务器照样存下,推送到了也不设闹钟
		s.findViewById(R.id.setting_notify_activity_time).performClick();
		// pickDay(-1) chooses a time on the day before today.
		pickDay(-1);
		s.findViewById(R.id.base_top_ok_layout_ok).performClick();
		until(() -> s.isFinishing());
		final ReminderInfo r = onServer(msg);
		// One-off reminders are stored with type "0" even when their time has passed.
		assertEquals("0", r.getType());
		// The push stored locally as type "reminder" for this id proves the push arrived, so a
		// missing alarm below is not just a push that is still on its way.
		until(() -> MobileSecretDBManage.getInstance().getSysPushInfoByIdAndType(r.getId() + "", "reminder").size() == 1);
		AppRun.run(300); // the push is stored just before its alarm is handled
		// No alarm is set for a time already in the past.
		assertNull(alarm(AlarmReceiver.ALARM, r.getId()));
	}

	@Test
	public void myRemindersListEditEachFieldAndDeleteCancelsTheAlarm() throws Exception {
		start("zhangsan");
		String msg = "我的提醒" + System.nanoTime();
		// Both reminders are two days ahead and assigned to 101 only; the second one exists just
		// to be deleted.
		final ReminderInfo r = newReminder(msg, System.currentTimeMillis() + 2 * DAY, null, 101);
		final ReminderInfo gone = newReminder(msg + "删", System.currentTimeMillis() + 2 * DAY, null, 101);
		// The deleted reminder must first have an alarm, so that the deletion can be shown to
		// cancel it.
		until(() -> alarm(AlarmReceiver.ALARM, gone.getId()) != null);
		// 小秘书 → 我的提醒:列表从服务器取来
		Activity secret = AppRun.open(new Intent(app, SmallSecretActivity.class));
		secret.findViewById(R.id.msg_small_secret_my_remind).performClick();
		final RemindActivity list = (RemindActivity) AppRun.open(shadowOf(secret).getNextStartedActivity());
		final ListView rows = (ListView) list.findViewById(R.id.remind_layout_list);
		// The list comes from the server asynchronously; the test waits for the deleted reminder's
		// row, which was created last.
		until(() -> row(rows, gone.getId()) >= 0);

		// 详情:逐项修改,每项都到了服务器
		rows.performItemClick(null, row(rows, r.getId()), 0);
		final RemindDetailActivity d = (RemindDetailActivity) AppRun.open(shadowOf(list).getNextStartedActivityForResult().intent);
		// The detail screen loads asynchronously, so the test waits until it shows the original
		// message.
		until(() -> text(d, R.id.remind_detail_activity_content).equals(r.getMessage()));
		d.findViewById(R.id.remind_detail_activity_content).performClick();
		require(d, msg + "改");
		final String fresh = msg + "改";
		// Each edit is saved on its own, so the test waits for the new message on the server
		// before changing the next field.
		until(() -> onServer(fresh) != null);
		d.findViewById(R.id.remind_detail_activity_person).performClick();
		popup().getContentView().findViewById(R.id.select_person_popup_window_open_book).performClick();
		AppRun.selectPeople(d, "王五");
		// Adding 王五 to the single original person gives two responsible ids.
		until(() -> onServer(fresh).getResponsible_user_ids().length == 2);
		d.findViewById(R.id.remind_detail_activity_time).performClick();
		// The server keeps the time in the same stamp format, so the picked moment is compared as
		// text.
		final String time = stamp(pickDay(3).getTimeInMillis());
		until(() -> time.equals(onServer(fresh).getRemind_time()));
		d.findViewById(R.id.remind_detail_activity_circular).performClick();
		repeat(d, R.id.circular_every_day_layout);
		// Choosing every day sets the repeat period to "d" and the type to the repeating "1"; the
		// label below reads 每天.
		until(() -> "d".equals(onServer(fresh).getRepeat_period()));
		assertEquals("1", onServer(fresh).getType());
		assertEquals("每天", text(d, R.id.remind_detail_activity_circular));

		// 长按删除:服务器上没了,列表里去掉,闹钟取消
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, row(rows, gone.getId()), 0);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_detail_click_dialog_list)).performItemClick(null, 0, 0);
		// The first item of the long-press dialog deletes; the row is gone once the list reloads.
		until(() -> row(rows, gone.getId()) < 0);
		assertNull(onServer(gone.getMessage()));
		// Deletion also cancels the reminder's alarm, so no alarm with its id remains.
		assertNull(alarm(AlarmReceiver.ALARM, gone.getId()));
		// Only the long-pressed entry is removed; the edited reminder stays in the list.
		assertTrue(row(rows, r.getId()) >= 0);
	}

	@Test
	public void createMeetingFromTheMenuWithParticipantsAndConvener() throws Exception {
		MainActivity main = start("zhangsan");
		main.findViewById(R.id.home_disc).performClick();
		popup().getContentView().findViewById(R.id.main_popup_window_layout_meeting).performClick();
		final Activity m = AppRun.open(AppRun.started(CreateMeetingActivity.class));
		String subject = "评审会" + System.nanoTime();
		EditText theme = (EditText) m.findViewById(R.id.create_meeting_activity_theme_edt);
		shadowOf(m).setCurrentFocus(theme); // the box being typed in has the focus
		theme.setText(subject);
		// With only the subject filled in, the start-time toast comes first.
		m.findViewById(R.id.base_top_ok_layout_ok).performClick();
		assertEquals(str(R.string.start_time), ShadowToast.getTextOfLatestToast());
		m.findViewById(R.id.create_meeting_activity_participants).performClick();
		popup().getContentView().findViewById(R.id.select_person_popup_window_open_book).performClick();
		AppRun.selectPeople(m, "李四");
		m.findViewById(R.id.create_meeting_activity_start_time).performClick();
		// pickDay(2) sets the start time two days ahead; the server must store exactly its stamp.
		long at = pickDay(2).getTimeInMillis();
		m.findViewById(R.id.create_meeting_activity_longtime).performClick();
		TimePickerDialog duration = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 1 hour 30 minutes is stored as "1:30", with no zero padding; later, 2 hours 0 minutes
		// becomes "2:0".
		duration.updateTime(1, 30);
		duration.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		((EditText) m.findViewById(R.id.create_meeting_activity_addres)).setText("三楼会议室");
		// 召集人:弹窗里打开通讯录选王五
		m.findViewById(R.id.create_meeting_activity_summon).performClick();
		summon(m, "王五");
		assertEquals("王五", text(m, R.id.create_meeting_activity_summon));
		m.findViewById(R.id.base_top_ok_layout_ok).performClick();
		until(() -> m.isFinishing());
		assertEquals(str(R.string.create_remind_success), ShadowToast.getTextOfLatestToast());

		ReminderInfo r = onServer(subject);
		// Meetings are type "2", unlike "0" for one-off and "1" for repeating reminders.
		assertEquals("2", r.getType());
		assertEquals("三楼会议室", r.getAddress());
		assertEquals("1:30", r.getDuration());
		assertEquals(stamp(at), r.getStart_time());
		// 103 is the id behind 王五, and the participants 101 and 102 are 李四 and the creator.
		assertEquals(103, r.getCompere_user_id());
		int[] ids = r.getResponsible_user_ids();
		Arrays.sort(ids);
		assertArrayEquals(new int[] { 101, 102 }, ids);
	}

	@Test
	public void convenerAddressBookShowsTheServerContactsWhenNoneAreStored() throws Exception {
		// Only main() is used, so no service runs in this test.
		MainActivity main = main("zhangsan");
		// Five contacts being stored marks the first sync of the contacts tab as finished.
		until(() -> MobileSecretDBManage.getInstance().getPersonInfo().size() == 5); // the contacts tab's first sync
		// Deleting the stored contacts and clearing the contacts ETag make the address book fetch
		// from the server again rather than read the local table.
		MobileSecretDBManage.getInstance().batchDeletePersonInfo();
		new SharedPreferencesUtil(app).saveStringValue(AppRun.contactEtagKey(), "");
		main.findViewById(R.id.home_disc).performClick();
		popup().getContentView().findViewById(R.id.main_popup_window_layout_meeting).performClick();
		Activity m = AppRun.open(AppRun.started(CreateMeetingActivity.class));
		m.findViewById(R.id.create_meeting_activity_summon).performClick();
		summon(m, "王五");
		assertEquals("王五", text(m, R.id.create_meeting_activity_summon));
	}

	@Test
	public void myMeetingsShowReadStateEditEachFieldAndDelete() throws Exception {
		start("zhangsan");
		final String subject = "周会" + System.nanoTime();
		ReminderInfo meeting = new ReminderInfo();
		meeting.setCompany_id(1);
		meeting.setSubject(subject);
		meeting.setAddress("一楼");
		meeting.setDuration("1:0");
		meeting.setType("2");
		// The start time is fixed at 10:00 two days ahead, in the server's ".0" format.
		meeting.setStart_time(new SimpleDateFormat("yyyy-MM-dd 10:00:00.0").format(new Date(System.currentTimeMillis() + 2 * DAY)));
		// The remind time is sent as the literal "AUTO_REMIND", not as a timestamp.
		meeting.setRemind_time("AUTO_REMIND");
		meeting.setCompere_user_id(101);
		meeting.setResponsible_user_ids(new int[] { 101, 102 });
		final ReminderInfo r = create(meeting, subject);
		// 小秘书 → 我的会议 → 详情
		Activity secret = AppRun.open(new Intent(app, SmallSecretActivity.class));
		secret.findViewById(R.id.msg_small_secret_my_meeting).performClick();
		final Activity list = AppRun.open(shadowOf(secret).getNextStartedActivity());
		// The 我的会议 entry must open the meetings list screen, which the assertion checks.
		assertTrue(list instanceof QueryPersonMeetingActivity);
		final ListView rows = (ListView) list.findViewById(R.id.query_person_meeting_list);
		until(() -> row(rows, r.getId()) >= 0);
		rows.performItemClick(null, row(rows, r.getId()), 0);
		final Activity d = AppRun.open(shadowOf(list).getNextStartedActivityForResult().intent);
		assertTrue(d instanceof MeetingDetailActivity);
		// 参会人:没读的(李四)标色在前,读过的在后
		until(() -> "李四,我".equals(text(d, R.id.meeting_detail_activity_participants)));
		Spanned who = (Spanned) ((TextView) d.findViewById(R.id.meeting_detail_activity_participants)).getText();
		// The colour span ends at character 3, which covers "李四," (李, 四 and the comma).
		assertEquals(3, who.getSpanEnd(who.getSpans(0, who.length(), ForegroundColorSpan.class)[0]));
		// The title bar shows the subject with 会议 appended.
		assertEquals(subject + "会议", text(d, R.id.base_top_layout_text));

		// 逐项修改,每项都到了服务器
		d.findViewById(R.id.meeting_detail_activity_theme_edt).performClick();
		require(d, subject + "改");
		final String fresh = subject + "改";
		until(() -> onServer(fresh) != null);
		d.findViewById(R.id.meeting_detail_activity_addres).performClick();
		// The address uses the same text editor flow as the subject.
		require(d, "二楼");
		d.findViewById(R.id.meeting_detail_activity_longtime).performClick();
		TimePickerDialog duration = (TimePickerDialog) ShadowDialog.getLatestDialog();
		duration.updateTime(2, 0);
		duration.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		d.findViewById(R.id.meeting_detail_activity_summon).performClick();
		summon(d, "王五");
		d.findViewById(R.id.meeting_detail_activity_participants).performClick();
		popup().getContentView().findViewById(R.id.select_person_popup_window_open_book).performClick();
		AppRun.selectPeople(d, "赵六");
		// The address, duration, convener and participants edits are saved asynchronously, so one
		// wait covers all four. The participant count is 3 after 赵六 is added to 101 and 102.
		until(() -> "二楼".equals(onServer(fresh).getAddress()) && "2:0".equals(onServer(fresh).getDuration())
				&& onServer(fresh).getCompere_user_id() == 103 && onServer(fresh).getResponsible_user_ids().length == 3);
		d.findViewById(R.id.meeting_detail_activity_start_time).performClick();
		// The start date moves four days ahead, and the remind-time check below is relative to it.
		long startAt = pickDay(4).getTimeInMillis();
		final String start = stamp(startAt);
		until(() -> start.equals(onServer(fresh).getStart_time()));
		// 提醒时间:提前一天(确认后才改)
		d.findViewById(R.id.meeting_detail_activity_reminder_time).performClick();
		// This popup row sets the reminder one day before the start, and the alert that follows
		// must be confirmed before it takes effect.
		popup().getContentView().findViewById(R.id.id2).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.run(100);
		// The chosen remind time is read from a hidden view on the detail screen.
		final String remind = text(d, R.id.hidden_notify_setting);
		// One day before the start: startAt - DAY, in stamp format.
		assertEquals(stamp(startAt - DAY), remind);
		until(() -> remind.equals(onServer(fresh).getRemind_time()));

		// 长按删除
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, row(rows, r.getId()), 0);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_detail_click_dialog_list)).performItemClick(null, 0, 0);
		// The delete is done on the meetings list that is still open under the detail screen.
		until(() -> row(rows, r.getId()) < 0);
		assertNull(onServer(fresh));
	}

	@Test
	public void alarmFiresRingsOrNotifiesAndTapOpensDetail() throws Exception {
		start("zhangsan");
		// The ring plays the registered alarm sound, so it must be set before any alarm fires.
		alarmSound();
		// 推送设的闹钟,前台响:响铃、震动、提示框;确定后停下
		String msg = "交周报" + System.nanoTime();
		// A whole minute one hour ahead, so it matches the trigger time the app sets exactly.
		long at = minute(System.currentTimeMillis()) + 3600000;
		final ReminderInfo once = newReminder(msg, at, null, 101);
		until(() -> alarm(AlarmReceiver.ALARM, once.getId()) != null);
		ShadowAlarmManager.ScheduledAlarm alarm = alarm(AlarmReceiver.ALARM, once.getId());
		// Alarms are set to wake the device, and they fire at the reminder's minute.
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(at, alarm.getTriggerAtMs());
		// With MainActivity on top, firing takes the ring path: vibration plus a tip dialog.
		foreground(true);
		fire(alarm);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		// Pushes can open other tip dialogs, so the dialog is found by its exact "提醒:" text.
		Dialog tip = shown(R.id.dialog_content, "提醒:" + msg);
		tip.findViewById(R.id.btnConfirm).performClick();
		assertFalse(tip.isShowing());
		// Confirming closes the dialog and stops the vibration.
		assertTrue(shadowOf(vibrator).isCancelled());

		// 后台:发通知,点通知打开提醒详情
		msg = "交月报" + System.nanoTime();
		// A second reminder at the same time, checked in the background path.
		final ReminderInfo r = newReminder(msg, at, null, 101);
		until(() -> alarm(AlarmReceiver.ALARM, r.getId()) != null);
		foreground(false);
		fire(alarm(AlarmReceiver.ALARM, r.getId()));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only the first posted notification is checked, and its text must be this reminder's
		// message.
		Notification posted = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(msg, shadowOf(posted).getContentText().toString());
		// Sending the notification's intent and idling the looper start the detail screen, which
		// receives the reminder summary as a serializable extra.
		posted.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(RemindDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(r.getId(), ((ReminderSummaryInfo) opened.getSerializableExtra("reminderSummaryInfo")).getId());
	}

	@Test
	public void smallSecretaryListsTheDayAndOpeningMarksRead() throws Exception {
		MainActivity main = start("zhangsan");
		// Gives the main screen a second to fill its message list before the counts are read.
		AppRun.run(1000);
		ListView msgList = (ListView) main.findViewById(R.id.msg_fragment_listView);
		// Row 0 of the message list is the small-secretary entry, and its unread badge is watched.
		View secretRow = msgList.getChildAt(0);
		final TextView badge = (TextView) secretRow.findViewById(R.id.unread_txt);
		final TextView tab = (TextView) main.findViewById(R.id.msg_unread);
		// A hidden tab badge counts as zero unread.
		int tabBefore = tab.getVisibility() == View.VISIBLE ? Integer.parseInt(tab.getText().toString()) : 0;
		int before = MobileSecretDBManage.getInstance().getUnreadSysPushInfoByPushTime(0).size();
		// 今天凌晨的提醒:推送存进本地,提醒也进了今天的日程
		final String tag = "小秘书" + System.nanoTime();
		Calendar c = Calendar.getInstance();
		// Midnight today is already past, yet the reminder still belongs to today's schedule.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		final ReminderInfo r = newReminder(tag, c.getTimeInMillis(), null, 101);
		// Waits until the reminder summary is stored locally, which follows its push.
		until(() -> MobileSecretDBManage.getInstance().getReminderSummaryById(r.getId() + "").size() == 1);
		// 主界面开着:消息页的小秘书入口和消息页签的未读数随推送增加,点开进入小秘书
		final int unread = MobileSecretDBManage.getInstance().getUnreadSysPushInfoByPushTime(0).size();
		// The push adds exactly one unread record.
		assertEquals(before + 1, unread);
		until(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals(unread + ""));
		assertEquals(tabBefore + 1 + "", tab.getText().toString());
		msgList.performItemClick(secretRow, 0, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(SmallSecretActivity.class.getName(), open.getComponent().getClassName());

		// 今天一页:今日日程里的提醒和小秘书消息里的推送
		SmallSecretActivity secret = (SmallSecretActivity) AppRun.open(open);
		AppRun.run(1000);
		ViewPager pager = (ViewPager) secret.findViewById(R.id.msg_small_secret_pager);
		// Nine pages with today at index 7, leaving seven earlier days before it and one day
		// after.
		assertEquals(9, pager.getAdapter().getCount());
		assertEquals(7, pager.getCurrentItem());
		SmallSecretFragment today = (SmallSecretFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(7);
		ListView list = (ListView) today.getView().findViewById(R.id.small_secret_fragment_layout_list);
		int pushRow = -1;
		int dayRow = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Schedule rows carry the tag as title with type "0"; push rows carry it as content
			// with type "reminder".
			SystemPushContentInfo row = (SystemPushContentInfo) list.getAdapter().getItem(i);
			if (tag.equals(row.getTitle()) && "0".equals(row.getType())) {
				dayRow = i;
			} else if (tag.equals(row.getContent()) && "reminder".equals(row.getType())) {
				pushRow = i;
			}
		}
		// The schedule row must be present and must come before the push row.
		assertTrue(dayRow >= 0 && dayRow < pushRow);

		// 打开推送:提醒详情,标为已读,消息页未读数清掉
		list.performItemClick(null, pushRow, 0);
		Intent detail = shadowOf(secret).getNextStartedActivity();
		assertEquals(RemindDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Opening the push marks the stored record read (status 1) before the detail screen is
		// checked.
		assertEquals(1, MobileSecretDBManage.getInstance().getSysPushInfoByIdAndType(r.getId() + "", "reminder").get(0).getReadStatus());
		// If this was the only unread record the badge hides; otherwise it drops by one.
		until(() -> unread == 1 ? badge.getVisibility() == View.GONE : badge.getText().toString().equals(unread - 1 + ""));
	}

	@Test
	public void repeatingAndSecretAlarmsReArmWhenFired() throws Exception {
		MainActivity main = start("zhangsan");
		// In the background, firing posts a notification instead of showing the ring dialog.
		foreground(false);
		// 每周(今天和两天后)的提醒:今天响过后,下一次在两天后
		int today = WEEKDAY[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)];
		final ReminderInfo r = newReminder("周会" + System.nanoTime(), System.currentTimeMillis() + 120000,
				new int[] { today, (today + 1) % 7 + 1 }, 101);
		// Both the alarm and the locally stored reminder must exist before firing, since re-arming
		// uses the stored record.
		until(() -> alarm(AlarmReceiver.CIRCULARALARM, r.getId()) != null
						&& MobileSecretDBManage.getInstance().getReminderInfoById(r.getId() + "").size() == 1);
		long firedAt = minute(System.currentTimeMillis());
		fire(alarm(AlarmReceiver.CIRCULARALARM, r.getId()));
		// After today's firing, the next chosen day is two days away; the 60 s tolerance allows
		// for the minute rounding.
		assertEquals(2 * DAY, alarm(AlarmReceiver.CIRCULARALARM, r.getId()).getTriggerAtMs() - firedAt, 60000);

		// 小秘书每日提醒(消息设置里选时刻):响时一天后再设,并显示今天的小秘书对话框,查看进入小秘书
		Activity settings = AppRun.open(new Intent(app, MsgNotifyActivity.class));
		settings.findViewById(R.id.msg_notify_activity_remindrelat).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, 2);
		picker.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.run(200);
		// The picked time is two minutes ahead, and the daily alarm is set at that whole minute,
		// keyed with id -1.
		assertEquals(minute(at.getTimeInMillis()), alarm(AlarmReceiver.CIRCULARSECRETALARM, -1).getTriggerAtMs());
		firedAt = minute(System.currentTimeMillis());
		fire(alarm(AlarmReceiver.CIRCULARSECRETALARM, -1));
		// After firing, the small-secretary alarm is set again one day later.
		assertEquals(DAY, alarm(AlarmReceiver.CIRCULARSECRETALARM, -1).getTriggerAtMs() - firedAt, 60000);
		int reminds = MobileSecretDBManage.getInstance().getReminderSummaryByRemindTime(DateUtil.DateToFormatStr(new Date())).size();
		assertTrue(reminds > 0);
		// The dialog shows today's reminder count followed by 个提醒.
		Dialog dialog = shown(R.id.small_secret_dialog_remind, reminds + "个提醒");
		dialog.findViewById(R.id.small_secret_dialog_ok).performClick();
		// The dialog's OK button opens the small-secretary screen from the main activity.
		assertEquals(SmallSecretActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void alarmUtilTimeRules() {
		// 小秘书每日提醒:今天已过的时刻顺延到明天,未到的就在今天
		SystemPushContentInfo secret = new SystemPushContentInfo();
		secret.setId("-1");
		secret.setType("circularReminder");
		// An hour ago today, so the secretary alarm moves to the same time tomorrow: past + DAY.
		long past = minute(System.currentTimeMillis()) - 3600000;
		new AlarmUtil(app, past).settingSecretRemind(secret);
		assertEquals(past + DAY, alarm(AlarmReceiver.CIRCULARSECRETALARM, -1).triggerAtTime);
		long later = minute(System.currentTimeMillis()) + 3600000;
		// An hour from now stays today, unchanged.
		new AlarmUtil(app, later).settingSecretRemind(secret);
		assertEquals(later, alarm(AlarmReceiver.CIRCULARSECRETALARM, -1).triggerAtTime);

		// 重复提醒第一次:按周落在选中的星期(周三、周日 → 3、7)
		assertArrayEquals(new int[] { 3, 7 }, AlarmUtil.getDayOfNum("周三,周日,".split(",")));
		Calendar nine = Calendar.getInstance();
		nine.set(Calendar.HOUR_OF_DAY, 9);
		nine.set(Calendar.MINUTE, 0);
		nine.set(Calendar.SECOND, 0);
		nine.set(Calendar.MILLISECOND, 0);
		// today%7+1 is tomorrow and (today+2)%7+1 is three days ahead. For example, today 7 gives
		// 1 and 3.
		int today = WEEKDAY[nine.get(Calendar.DAY_OF_WEEK)];
		new AlarmUtil(app, nine.getTimeInMillis()).repeatAlarmreminder(new int[] { today % 7 + 1, (today + 2) % 7 + 1 }, "w", push("804", "reminder", "w", 0));
		Calendar expect = (Calendar) nine.clone();
		expect.add(Calendar.DAY_OF_MONTH, 1);
		// Starting at 09:00 today, the first weekly alarm lands on the nearer chosen day: tomorrow
		// at 09:00.
		assertEquals(expect.getTimeInMillis(), alarm(AlarmReceiver.CIRCULARALARM, 804).triggerAtTime);
		// 按月:过去的时间一月一月地往后推到现在之后;31号起的提醒过了短月仍落在月底
		Calendar monthEnd = (Calendar) nine.clone();
		// Goes back at least five months to a month that has 31 days, so the start is the 31st and
		// in the past.
		monthEnd.add(Calendar.MONTH, -5);
		while (monthEnd.getActualMaximum(Calendar.DAY_OF_MONTH) < 31) {
			monthEnd.add(Calendar.MONTH, -1);
		}
		monthEnd.set(Calendar.DAY_OF_MONTH, 31);
		new AlarmUtil(app, monthEnd.getTimeInMillis()).repeatAlarmreminder(null, "m", push("804", "reminder", "m", 0));
		// The expected trigger steps forward one month at a time, always landing on the month's
		// last day, until it is no longer before now; a short month such as one of 30 days gives
		// its 30th.
		do {
			monthEnd.set(Calendar.DAY_OF_MONTH, 1);
			monthEnd.add(Calendar.MONTH, 1);
			monthEnd.set(Calendar.DAY_OF_MONTH, monthEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
		} while (monthEnd.getTimeInMillis() < System.currentTimeMillis());
		assertEquals(monthEnd.getTimeInMillis(), alarm(AlarmReceiver.CIRCULARALARM, 804).triggerAtTime);

		// 响过后的下一次:下一个选中的星期,只选今天时是七天后
		assertEquals(3, AlarmUtil.compareDayNowToNext(5, AlarmUtil.getResultDifferDay1(new int[] { 1, 3 }, 5)));
		// With only today chosen, the result asserted is 0.
		assertEquals(0, AlarmUtil.compareDayNowToNext(5, AlarmUtil.getResultDifferDay1(new int[] { 5 }, 5)));
		assertEquals(WEEKDAY[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)], AlarmUtil.getNowDayOfWeek());
		// 2024 is a leap year, so February has 29 days and the year has 366.
		assertEquals(29, AlarmUtil.getDayNumber(2024, 2));
		assertEquals(366, AlarmUtil.getDayYearNumber(2024));
	}

	@Test
	public void doNotDisturbWindowMovesOrSilencesReminders() throws Exception {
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
		// 23:30 falls inside the overnight window 22:00–07:30, so it moves to 22:00 on the same
		// date.
		assertEquals(f.parse("2031-05-06 22:00").getTime(), DateUtil.getAlarmTimeByFreeTime(at2330, app));
		// 07:00 is inside the window's tail, and it also moves to 22:00 on its own date, later
		// that day.
		assertEquals(f.parse("2031-05-06 22:00").getTime(), DateUtil.getAlarmTimeByFreeTime(at0700, app));
		// Midday is outside the window, so it is unchanged and rings.
		assertEquals(at1200, DateUtil.getAlarmTimeByFreeTime(at1200, app));
		assertFalse(DateUtil.isRingByFreeTime(at0700, app));
		assertTrue(DateUtil.isRingByFreeTime(at1200, app));
		// 默认值的写法 23:00,8:00 一样生效
		sp.saveStringValue(key + "set_Free_time", "23:00,8:00");
		// The end written as "8:00", without a leading zero, is still read, so 07:00 stays silent.
		assertFalse(DateUtil.isRingByFreeTime(at0700, app));
		// 同一天内的免打扰 11:00-13:00:移到开始时刻
		sp.saveStringValue(key + "set_Free_time", "11:00,13:00");
		// Inside a same-day window, the time moves back to the window's start, 11:00; times
		// outside are untouched.
		assertEquals(f.parse("2031-05-06 11:00").getTime(), DateUtil.getAlarmTimeByFreeTime(at1200, app));
		assertEquals(at0700, DateUtil.getAlarmTimeByFreeTime(at0700, app));
		assertFalse(DateUtil.isRingByFreeTime(at1200, app));
		// 开始等于结束:整天免打扰,闹钟不设
		sp.saveStringValue(key + "set_Free_time", "10:00,10:00");
		// An equal start and end silences the whole day, and 0 is returned in place of a time.
		assertEquals(0, DateUtil.getAlarmTimeByFreeTime(at1200, app));
		// With that window, setAlarm for push 805 arms nothing.
		new AlarmReceiver().setAlarm(app, push("805", "reminder", "免打扰", System.currentTimeMillis() + 3600000));
		assertNull(alarm(AlarmReceiver.ALARM, 805));
	}

	/**
	 * One day in milliseconds: 86 400 000.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	/** Calendar.DAY_OF_WEEK (Sunday=1) to the app's numbering (Monday=1 … Sunday=7). */
	private static final int[] WEEKDAY = { 0, 7, 1, 2, 3, 4, 5, 6 };
}
