/*
 * Tests the app's XMPP messaging against a running XMPP server and the app's API, logged in as
 * user 102. Before each test it logs in, deletes stored conversations with users 101 and 103,
 * creates XXService from the intent that MainActivity started, and waits for it to authenticate.
 * After each test it disconnects every peer session and destroys the service. Peers are other
 * accounts' connections from AppRun.xmpp: they send chat packets with JSON bodies shaped like the
 * app's own, or collect what the app sends. Tests poll with until() on the message database, the
 * conversation list, the ack timer list, scheduled alarms and notifications; tasks created through
 * the API as another account produce the pushes under test.
 */
package com.sylavex.sec;

import static com.sylavex.sec.AppRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sylavex.sec.common.ui.ActivityStack;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.view.pulltorefresh.PullToRefreshListView;
import com.sylavex.sec.component.core.database.MessageDBManage;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.MessageInfo;
import com.sylavex.sec.contact.activity.PersonDetailInfoActivity;
import com.sylavex.sec.main.activity.MainActivity;
import com.sylavex.sec.main.receiver.AlarmReceiver;
import com.sylavex.sec.message.bean.MessageTimerInfo;
import com.sylavex.sec.message.activity.MsgDetailActivity;
import com.sylavex.sec.message.facade.GroupMsgUtil;
import com.sylavex.sec.message.facade.SendMsgUtil;
import com.sylavex.sec.message.receiver.XXBroadcastReceiver;
import com.sylavex.sec.message.service.XXService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The XMPP service on prosody, one-to-one chat, the conversation list and pushes (logged in as 李四, user 102). */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

	/**
	 * A single mapper both builds the message and task bodies and parses the replies.
	 */
	private static final ObjectMapper JSON = new ObjectMapper();
	/**
	 * The action of the service's reconnect alarm intent, matched by alarm().
	 */
	private static final String RECONNECT = "com.sylavex.sec.reconnect_alarm";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every session opened through peer() is kept here, so stop() can disconnect it.
	 */
	private final List<XMPPConnection> peers = new ArrayList<XMPPConnection>();
	private MainActivity main;
	private ServiceController<XXService> serviceController;
	private XXService service;

	@Before
	public void loginAndStartService() throws Exception {
		// The activity stack is static, so screens left by earlier tests are cleared before
		// logging in.
		ActivityStack.getInstance().popAllActivity();
		main = (MainActivity) AppRun.open(AppRun.login("lisi", "123456"));
		// the app's message store is a singleton that outlives a test: start without conversations with the peers
		MessageDBManage.getInstance().delMsgByMsgUserId("101");
		MessageDBManage.getInstance().delMsgByMsgUserId("103");
		// MainActivity starts the service with the boot action; Robolectric only records that, so it is created here,
		// and the chat screen's bindService gets its binder
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(XXBroadcastReceiver.BOOT_COMPLETED_ACTION, started.getAction());
		// Delivers the recorded boot intent through onStartCommand with flags 0 and start id 1,
		// which starts the connection.
		serviceController = AppRun.service(started).startCommand(0, 1);
		service = serviceController.get();
		until(() -> service.isAuthenticated());
	}

	@After
	public void stop() throws Exception {
		// Peers disconnect before the service is destroyed, so no session outlives the test.
		for (XMPPConnection p : peers) {
			p.disconnect();
		}
		serviceController.destroy();
	}

	@Test
	public void serviceStaysConnectedAndReconnectsAfterADrop() throws Exception {
		// Idles for 1.5 s to show that the connection holds with no traffic at all.
		AppRun.run(1500);
		assertTrue(service.isAuthenticated());
		// the same account logging in elsewhere with the app's resource: prosody closes the app's stream
		peer("lisi", "etask", null).disconnect();
		// Waits for both the drop and the scheduled retry; -1 matches an alarm whose intent has no
		// reminderId.
		until(() -> !service.isAuthenticated() && alarm(RECONNECT, -1) != null);
		ShadowAlarmManager.ScheduledAlarm alarm = alarm(RECONNECT, -1);
		// The delay is measured from wall-clock time, and some of it is spent inside until(), so
		// anything between 3 s and 5 s is accepted.
		long delay = alarm.getTriggerAtMs() - System.currentTimeMillis();
		assertTrue("retry in about 5 s: " + delay, delay > 3000 && delay <= 5000);
		// Firing the alarm by hand must bring the service back to an authenticated state.
		shadowOf(alarmManager()).fireAlarm(alarm);
		until(() -> service.isAuthenticated());
	}

	@Test
	public void bootTickAndConnectivityReceiversStartTheServiceOnlyWithStoredCredentials() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppRun.run(200);
		assertEquals(XXBroadcastReceiver.BOOT_COMPLETED_ACTION, shadowOf(app).getNextStartedService().getAction());
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK)); // no service is listed as running
		AppRun.run(200);
		// getNextStartedService() removes what it returns, so this second check proves the tick
		// started the service again.
		assertEquals(XXBroadcastReceiver.BOOT_COMPLETED_ACTION, shadowOf(app).getNextStartedService().getAction());

		// After a manual logout, a connectivity change alone must reconnect the service.
		service.logout();
		assertFalse(service.isAuthenticated());
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		until(() -> service.isAuthenticated());

		app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		AppRun.run(200);
		assertEquals(XXService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		SharedPreferencesUtil sp = new SharedPreferencesUtil(app);
		// With both the password and the token empty, neither a boot nor a tick starts the
		// service.
		sp.saveStringValue("login_pass", "");
		sp.saveStringValue("login_token", "");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		AppRun.run(200);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void chatWithAContactSendsReceivesAndKeepsTheDraft() throws Exception {
		List<Message> inbox = new ArrayList<Message>();
		XMPPConnection zhangsan = peer("zhangsan", "test", inbox);
		ActivityController<MsgDetailActivity> chat = openChatWith101();
		// The nanoTime suffix makes the text unique, because the message store keeps rows across
		// tests and runs.
		String text = "你好 " + System.nanoTime();
		EditText input = (EditText) chat.get().findViewById(R.id.send_editText);
		input.setText(text);
		chat.get().findViewById(R.id.send_text).performClick();
		Message got = waitForMessage(inbox, text);
		// The sender JID carries user 102 with the app's etask resource.
		assertEquals("102@im.example/etask", got.getFrom());
		JsonNode body = JSON.readTree(got.getBody());
		assertEquals("102", body.get("send_id").asText());
		assertEquals("text", body.get("msg_category").asText());
		// stored under the packet id; the ack took it off the pending list, so it is not failed later
		MessageInfo sent = MessageDBManage.getInstance().getMessageInfoByMsgId(got.getPacketID());
		assertEquals("101", sent.getUserId());
		// Direction is 1 for this sent message and 0 for the received one below; status 2 is
		// reached once the ack arrives.
		assertEquals(1, sent.getDirection());
		assertEquals(2, sent.getStatus());
		assertFalse(pending(sent.getId()));
		// Sending empties the input field.
		assertEquals("", input.getText().toString());

		String reply = "收到 " + System.nanoTime();
		zhangsan.sendPacket(chatMessage(101, "张三", reply));
		final ListView rows = ((PullToRefreshListView) chat.get().findViewById(R.id.msg_detail_listView)).getRefreshableView();
		until(() -> rows.getAdapter().getCount() == 3); // the pull-to-refresh header, then the two messages
		assertEquals(text, rowText(rows, 1, R.id.send_msg));
		assertEquals(reply, rowText(rows, 2, R.id.accept_msg));
		List<MessageInfo> stored = MessageDBManage.getInstance().QueryByMessageInfo(reply);
		assertEquals(1, stored.size());
		assertEquals("101", stored.get(0).getUserId());
		assertEquals(0, stored.get(0).getDirection());
		assertEquals(2, stored.get(0).getStatus()); // read: it came while the chat was open

		input.setText("草稿未发");
		// Ending the chat screen with text still in the field keeps it as a draft.
		chat.pause().stop().destroy();
		rowOf("[草稿]草稿未发"); // the conversation list shows it too
		// Reopening with the same intent must put the draft back into the field.
		MsgDetailActivity again = Robolectric.buildActivity(MsgDetailActivity.class, chat.getIntent()).setup().get();
		assertEquals("草稿未发", ((EditText) again.findViewById(R.id.send_editText)).getText().toString());
	}

	@Test
	public void conversationTimeSaysYesterdayByTheDevicesOwnDay() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Asia/Shanghai is UTC+8, so 07:30 yesterday there is 23:30 the day before yesterday in
		// UTC; a label computed in UTC would not say yesterday.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			// yesterday 07:30 there is still the day before in UTC
			Calendar at = Calendar.getInstance();
			at.add(Calendar.DAY_OF_MONTH, -1);
			at.set(Calendar.HOUR_OF_DAY, 7);
			at.set(Calendar.MINUTE, 30);
			// The timestamp is formatted in the default zone, which is now Shanghai.
			final String sent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(at.getTime());
			// on a thread of its own, whose date formats the app makes in this zone, as on such a device
			final String[] label = new String[1];
			Thread reader = new Thread(() -> label[0] = DateUtil.friendlyTime4Msg(sent));
			reader.start();
			reader.join();
			assertEquals("昨天07:30", label[0]);
		} finally {
			// The default zone is restored even when the assertion fails, so later tests keep
			// their own zone.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void conversationListShowsLatestFirstWithUnreadPinsDeletesAndOpens() throws Exception {
		// With the app listed as in front, incoming messages play the ring tone, which needs the
		// media length that inFront supplies.
		inFront();
		XMPPConnection zhangsan = peer("zhangsan", "test", null);
		XMPPConnection wangwu = peer("wangwu", "test", null);
		String first = "一 " + System.nanoTime(), second = "二 " + System.nanoTime(), third = "三 " + System.nanoTime();
		zhangsan.sendPacket(chatMessage(101, "张三", first));
		rowOf(first);
		wangwu.sendPacket(chatMessage(103, "王五", second));
		// A smaller position means higher in the list, so the newer conversation is shown first.
		assertTrue(rowOf(second) < rowOf(first));
		zhangsan.sendPacket(chatMessage(101, "张三", third));
		int z = rowOf(third), w = rowOf(second);
		assertTrue(z < w); // 张三's new message moves his conversation up
		ListView list = msgList();
		assertEquals("张三", rowText(list, z, R.id.msg_list_adapter_name));
		// The first peer has sent two unread messages and the second has sent one.
		assertEquals("2", rowText(list, z, R.id.unread_txt));
		assertFalse(rowText(list, z, R.id.msg_list_adapter_time).isEmpty());
		assertEquals("王五", rowText(list, w, R.id.msg_list_adapter_name));
		assertEquals("1", rowText(list, w, R.id.unread_txt));

		longPressAndChoose(list, w, 0); // 置顶
		// After pinning, the second peer's conversation rises above the first peer's newer one.
		until(() -> position(second) < position(third));
		assertFalse(MessageDBManage.getInstance().getMessageInfoByUserId("103").get(0).getTopTime().isEmpty());
		// The second menu entry deletes both the conversation and its stored messages.
		longPressAndChoose(list, rowOf(second), 1); // 删除
		until(() -> position(second) < 0);
		assertTrue(MessageDBManage.getInstance().getMessageInfoByUserId("103").isEmpty());
		assertTrue(MessageDBManage.getInstance().QueryByMessageInfo(second).isEmpty());

		z = rowOf(third);
		// Clicking a conversation row opens the chat, and its userID extra names the other person.
		list.performItemClick(list.getAdapter().getView(z, null, list), z, z);
		Intent open = AppRun.started(MsgDetailActivity.class);
		assertEquals("101", open.getStringExtra("userID"));
	}

	@Test
	public void taskAssignedByAnotherAccountArrivesAsPushAndRefreshesTheTaskTab() throws Exception {
		// The task tab is selected first, so the refreshed task list is on display.
		main.findViewById(R.id.home_top2_layout2).performClick();
		inFront();
		String title = "推送任务 " + System.nanoTime();
		// Another account creates the task for user 102, so its push reaches this app through the
		// service.
		final long id = createTask("zhangsan", title, 102);
		until(() -> MobileSecretDBManage.getInstance().getTaskDetailInfoById(id + "").size() == 1);
		assertEquals(1, MobileSecretDBManage.getInstance().getTaskSummaryInfoById(id + "").size());
		assertEquals(title, MobileSecretDBManage.getInstance().getTaskDetailInfoById(id + "").get(0).getTitle());
		assertEquals(1, MobileSecretDBManage.getInstance().getSysPushInfoByIdAndType(id + "", "task").size());
		// Because the app is in front, the push appears as a dialog whose content text is checked
		// here.
		TextView tip = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_content);
		assertEquals("张三创建了任务", tip.getText().toString()); // the app is in front: a tip instead of a notification
		final PullToRefreshListView tasks = (PullToRefreshListView) main.findViewById(R.id.task_fragment_layout_list);
		final String shown = title;
		until(() -> {
			ListView lv = tasks.getRefreshableView();
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				if (shown.equals(rowText(lv, i, R.id.title))) {
					return true;
				}
			}
			return false;
		});
		api("DELETE", "/task/1/" + id, "zhangsan", null); // leaves the server's task list as it was
	}

	@Test
	public void ackTimerMarksAGroupMessageFailedUnlessTheRoomEchoesIt() throws Exception {
		// The two room ids come from nanoTime modulo 100000000 and the next number after it, so
		// every run uses rooms that did not exist before.
		long blocked = System.nanoTime() % 100000000L, echoing = blocked + 1;
		// someone already holds 李四's nick (his user id) in this room: he cannot enter, so nothing is echoed
		new MultiUserChat(peer("zhangsan", "test", null), "1_" + blocked + "@muc.im.example").join("102");
		final String lost = "无回执 " + System.nanoTime(), acked = "有回执 " + System.nanoTime();
		long sentAt = System.currentTimeMillis();
		// A muc-prefixed target sends to a group room; each message is stored and put on the ack
		// timer list.
		SendMsgUtil.getInstance().sendMsg(service, lost, "muc" + blocked, "群聊", false, "", "text", 0, "", "", null);
		SendMsgUtil.getInstance().sendMsg(service, acked, "muc" + echoing, "群聊", false, "", "text", 0, "", "", null);
		until(() -> !pending(stored(acked).getId())); // the room echoed it
		assertTrue(pending(stored(lost).getId()));
		// The blocked room never echoes the message, so the timer finally sets status 3.
		until(() -> stored(lost).getStatus() == 3);
		// At least 5 s must have passed since sending, which shows the timer rather than an
		// immediate error set the failed status.
		assertTrue(System.currentTimeMillis() - sentAt >= 5000); // failed by the timer, not at once
		assertFalse(pending(stored(lost).getId()));
		assertEquals(2, stored(acked).getStatus());
	}

	@Test
	public void unreadCountsMessagesOutsideTheOpenChatUntilItIsOpened() throws Exception {
		XMPPConnection zhangsan = peer("zhangsan", "test", null);
		XMPPConnection wangwu = peer("wangwu", "test", null);
		TextView badge = (TextView) main.findViewById(R.id.msg_unread);
		AppRun.run(300);
		int before = badge.getVisibility() == View.VISIBLE ? Integer.parseInt(badge.getText().toString()) : 0; // e.g. 小秘书's
		String a = "甲 " + System.nanoTime(), b = "乙 " + System.nanoTime(), c = "丙 " + System.nanoTime();
		zhangsan.sendPacket(chatMessage(101, "张三", a));
		rowOf(a);
		zhangsan.sendPacket(chatMessage(101, "张三", b));
		wangwu.sendPacket(chatMessage(103, "王五", c));
		rowOf(b);
		rowOf(c);
		// before + 3 is added first and then joined to "", so with before = 1 the badge must read
		// "4".
		assertEquals(before + 3 + "", badge.getText().toString()); // the tab counts every conversation's unread
		assertEquals(View.VISIBLE, badge.getVisibility());

		ListView list = msgList();
		int z = rowOf(b);
		list.performItemClick(list.getAdapter().getView(z, null, list), z, z);
		// The chat is built from the intent that the row click started.
		ActivityController<MsgDetailActivity> chat = Robolectric.buildActivity(MsgDetailActivity.class, AppRun.nextStarted(3000))
				.setup();
		String d = "丁 " + System.nanoTime();
		zhangsan.sendPacket(chatMessage(101, "张三", d)); // arrives while his chat is open: read at once
		rowOf(d);
		assertEquals(2, stored(d).getStatus());
		assertEquals(2, stored(a).getStatus()); // opening the chat marked the earlier ones read
		chat.pause().stop().destroy();
		AppRun.run(300);
		// rowText returns "" for a hidden view, so this shows the unread badge for the chat just
		// read is no longer visible.
		assertEquals("", rowText(list, rowOf(d), R.id.unread_txt));
		assertEquals("1", rowText(list, rowOf(c), R.id.unread_txt));
		// Only the third message, from the other peer, is still counted as unread.
		assertEquals(before + 1 + "", badge.getText().toString());
	}

	@Test
	public void pushEventsStoreAlarmAndRemoveTasks() throws Exception {
		String title = "推送事件 " + System.nanoTime();
		// The task's remind time is 24 h ahead, so the push makes the app set an alarm.
		final long id = createTask("zhangsan", title, 102);
		// event 0: stored, alarm set at the remind time
		until(() -> alarm(AlarmReceiver.ALARM, id) != null && MobileSecretDBManage.getInstance().getTaskDetailInfoById(id + "").size() == 1);
		until(() -> { // the app is not in front: the push is announced in the status bar (after the alarm is set)
			boolean notified = false;
			for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
				notified |= n.tickerText.toString().contains(title);
			}
			return notified;
		});
		assertEquals(1, MobileSecretDBManage.getInstance().getSysPushInfoByIdAndType(id + "", "task").size());
		// A row for the task's group chat is inserted by hand, so its removal on completion can be
		// observed.
		MessageInfo groupMsg = new MessageInfo();
		groupMsg.setId("#task" + id);
		groupMsg.setUserId("task" + id);
		groupMsg.setTitle("任务群聊");
		groupMsg.setContent("任务里的消息");
		groupMsg.setMsgContentType("text");
		groupMsg.setSend_id("101");
		groupMsg.setType(2);
		groupMsg.setStatus(2);
		groupMsg.setTime("2020-01-01 00:00:00.000");
		MessageDBManage.getInstance().insertMessageInfo(groupMsg);

		api("POST", "/task/status/1/" + id, "zhangsan", "{\"new_status\":\"1\"}"); // event 1: completed
		// Completing the task cancels its alarm and deletes the group chat's messages.
		until(() -> alarm(AlarmReceiver.ALARM, id) == null && MessageDBManage.getInstance().getMessageInfoByUserId("task" + id).isEmpty());
		until(() -> "1".equals(MobileSecretDBManage.getInstance().getTaskDetailInfoById(id + "").get(0).getStatus()));

		api("DELETE", "/task/1/" + id, "zhangsan", null); // event 10: deleted
		// Deleting the task removes its detail, summary and push rows.
		until(() -> MobileSecretDBManage.getInstance().getTaskDetailInfoById(id + "").isEmpty()
				&& MobileSecretDBManage.getInstance().getTaskSummaryInfoById(id + "").isEmpty()
				&& MobileSecretDBManage.getInstance().getSysPushInfoByIdAndType(id + "", "task").isEmpty());
	}

	// ---------------------------------------------------------------- helpers

	/** the system lists the app's task on top (XXService.isAppOnForeground), where new messages ring */
	private void inFront() {
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, MainActivity.class);
		// The service checks the running tasks, so listing MainActivity as the top task makes the
		// app count as in front.
		shadowOf((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource ring) {
				return new ShadowMediaPlayer.MediaInfo(500, 0); // Robolectric plays nothing; it needs the length
			}
		});
	}

	private AlarmManager alarmManager() {
		return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	/** whether the message still waits for its delivery ack (SendMsgUtil's failure timer) */
	private static boolean pending(String msgId) {
		// A message is still pending while an entry with its id stays on the timer list.
		for (MessageTimerInfo t : GroupMsgUtil.getInstance().getTimerList()) {
			if (msgId.equals(t.getMsgId())) {
				return true;
			}
		}
		return false;
	}

	private static MessageInfo stored(String content) {
		List<MessageInfo> l = MessageDBManage.getInstance().QueryByMessageInfo(content);
		// Exactly one row must match, so each content string passed in must be unique.
		assertEquals(1, l.size());
		return l.get(0);
	}

	/** the scheduled alarm whose intent has this action and reminderId (-1: none), or null */
	private ShadowAlarmManager.ScheduledAlarm alarm(String action, long id) {
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarmManager()).getScheduledAlarms()) {
			// The intent saved in the alarm's PendingIntent is what gets compared.
			Intent i = shadowOf(a.operation).getSavedIntent();
			// The int extra widens to long here; the default of -1 lets id -1 match alarms that
			// carry no reminderId.
			if (action.equals(i.getAction()) && i.getIntExtra("reminderId", -1) == id) {
				return a;
			}
		}
		return null;
	}

	/** contact tab → 张三 → 发消息, the chat screen opened with the intent the detail screen builds, shown and focused */
	private ActivityController<MsgDetailActivity> openChatWith101() throws Exception {
		main.findViewById(R.id.home_top2_layout3).performClick();
		final ListView contacts = (ListView) main.findViewById(R.id.contact_fragment_listView);
		final int[] row = new int[1];
		until(() -> {
			// The search starts at position 1 and is repeated until the contact list has loaded
			// the row.
			for (row[0] = 1; row[0] < contacts.getCount(); row[0]++) {
				if ("张三".equals(rowText(contacts, row[0], R.id.contact_fragment_list_noselect_name_text))) {
					return true;
				}
			}
			return false;
		});
		contacts.performItemClick(contacts.getAdapter().getView(row[0], null, contacts), row[0], row[0]);
		PersonDetailInfoActivity detail = (PersonDetailInfoActivity) AppRun.open(AppRun.nextStarted(3000));
		detail.findViewById(R.id.person_detail_info_activity_send_ems).performClick();
		Intent chatIntent = AppRun.nextStarted(3000);
		assertEquals("101", chatIntent.getStringExtra("userID"));
		ActivityController<MsgDetailActivity> chat = Robolectric.buildActivity(MsgDetailActivity.class, chatIntent).setup()
				.windowFocusChanged(true);
		AppRun.run(300);
		return chat;
	}

	private static String rowText(ListView list, int pos, int id) {
		// A fresh row is built for each read, with no view to reuse; a missing or hidden view
		// reads as "".
		View v = list.getAdapter().getView(pos, null, list).findViewById(id);
		return v != null && v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
	}

	private ListView msgList() {
		return (ListView) main.findViewById(R.id.msg_fragment_listView);
	}

	/** the list position of the conversation whose last message is this, or -1 */
	private int position(String content) {
		ListView list = msgList();
		// Header rows are skipped, so the positions returned match the adapter positions used for
		// clicks.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			if (content.equals(rowText(list, i, R.id.msg_list_adapter_content))) {
				return i;
			}
		}
		return -1;
	}

	/** waits until a conversation shows this last message; its list position */
	private int rowOf(final String content) throws Exception {
		until(() -> position(content) >= 0);
		// The position is looked up again after the wait, because the list may have been rebuilt.
		return position(content);
	}

	private void longPressAndChoose(ListView list, int pos, int item) {
		// The long-click listener is called directly, with no row view, and it opens the menu
		// dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, null, pos, pos);
		ListView menu = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.msg_detail_click_dialog_list);
		menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
	}

	/** a chat message to 李四 as the app sends one (body = MessageContentInfo JSON) */
	private static Message chatMessage(int from, String name, String content) {
		Message m = new Message("102@im.example", Message.Type.chat);
		// A nanoTime suffix keeps each packet id unique.
		m.setPacketID("#102" + System.nanoTime());
		m.setBody(JSON.createObjectNode().put("send_id", from + "").put("title", name).put("gctype", "")
				.put("msg_category", "text").put("content", content).put("file_id", 0).toString());
		return m;
	}

	private static Message waitForMessage(final List<Message> inbox, final String content) throws Exception {
		until(() -> {
			synchronized (inbox) {
				// The inbox is locked because the connection's listener adds to it from another
				// thread.
				return !inbox.isEmpty() && String.valueOf(inbox.get(inbox.size() - 1).getBody()).contains(content);
			}
		});
		return inbox.get(inbox.size() - 1);
	}

	/** another person's XMPP session (user id, login token from the API), collecting the messages it gets */
	private XMPPConnection peer(String name, String resource, final List<Message> inbox) throws Exception {
		// With a null inbox no listener is registered, and the session only sends.
		XMPPConnection c = AppRun.xmpp(name, resource, inbox == null ? null : new PacketListener() {
			public void processPacket(Packet packet) {
				synchronized (inbox) {
					inbox.add((Message) packet);
				}
			}
		});
		peers.add(c);
		return c;
	}

	/** the stand-in API as another account, which accepts the call; returns the entity */
	private static JsonNode api(String method, String path, String name, String body) throws Exception {
		JsonNode reply = AppRun.api(name, method, path, body);
		// Any ret_code other than "0" fails the test, with the whole reply as the message.
		assertEquals(reply.toString(), "0", reply.get("ret_code").asText());
		return reply.get("entity");
	}

	private static String inHours(int hours) {
		// The arithmetic is done in long: 48 hours is 172,800,000 ms.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(System.currentTimeMillis() + hours * 3600000L));
	}

	private static long createTask(String by, String title, int responsible) throws Exception {
		// The task ends in 48 h and reminds in 24 h, with one responsible user; the new task's id
		// is read from the reply entity.
		String body = JSON.createObjectNode().put("title", title).put("content", title).put("end_time", inHours(48))
				.put("remind_time", inHours(24)).set("responsible_user_ids", JSON.createArrayNode().add(responsible)).toString();
		return api("POST", "/task/1", by, body).get("id").asLong();
	}
}
