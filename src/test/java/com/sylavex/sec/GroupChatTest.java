package com.sylavex.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sylavex.sec.common.ui.ActivityStack;
import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.component.core.database.MessageDBManage;
import com.sylavex.sec.component.core.facade.bean.MessageContentInfo;
import com.sylavex.sec.component.core.facade.bean.MessageInfo;
import com.sylavex.sec.component.core.facade.bean.TaskDetailInfo;
import com.sylavex.sec.contact.activity.SelectPersonActivity;
import com.sylavex.sec.main.activity.MainActivity;
import com.sylavex.sec.message.activity.AitSomebodyActivity;
import com.sylavex.sec.message.activity.GroupPersonActivity;
import com.sylavex.sec.message.activity.MsgDetailActivity;
import com.sylavex.sec.message.bean.MessageTimerInfo;
import com.sylavex.sec.message.facade.GroupMsgUtil;
import com.sylavex.sec.message.service.XXService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** Issue 7: group chat, rooms, group management, pictures, voice, history, @ and the long-press menu (as 张三, seed). */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

	private static final String HOST = System.getProperty("sec.server.host", "127.0.0.1");

	private Application app;
	private MainActivity main;
	private ServiceController<XXService> service;
	private final List<XMPPConnection> others = new ArrayList<XMPPConnection>();

	@Before
	public void loggedInWithChatService() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		ActivityStack.getInstance().popAllActivity();
		app = RuntimeEnvironment.getApplication();
		main = (MainActivity) AppRun.open(AppRun.login("zhangsan", "123456"));
		// the system's part: MainActivity's startService creates the service, and binds reach it
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(XXService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(XXService.class, started).create().startCommand(0, 1);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XXService.class),
				service.get().onBind(started));
		waitFor(new Check() {
			public boolean ok() {
				return service.get().isAuthenticated();
			}
		});
	}

	@After
	public void logout() throws Exception {
		for (XMPPConnection c : others) {
			c.disconnect();
		}
		service.destroy();
	}

	@Test
	public void twoPeoplePickedMakeAGroupWhoseMembersTalk() throws Exception {
		main.findViewById(R.id.home_disc).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.main_popup_window_layout_msg).performClick();
		SelectPersonActivity pick = (SelectPersonActivity) AppRun.open(AppRun.nextStarted(5000));
		final ListView list = (ListView) pick.findViewById(R.id.contact_fragment_listView);
		waitFor(new Check() {
			public boolean ok() {
				return list.getCount() == 5; // the header and the four others
			}
		});
		row(list, "李四").performClick();
		row(list, "王五").performClick();
		pick.findViewById(R.id.base_top_ok_layout_ok).performClick();
		Intent chat = AppRun.nextStarted(10000);
		MessageContentInfo room = (MessageContentInfo) chat.getSerializableExtra("mucInfo");
		assertEquals("张三 李四 王五", room.getTitle());
		assertEquals("[101,102,103]", group(room.getSend_id()).path("member_user_ids").toString());

		MsgDetailActivity detail = chat(chat);
		final String uid = "muc" + room.getSend_id();
		AppRun.run(3000);
		for (MessageInfo m : MessageDBManage.getInstance().getMessageInfoByUserId(uid)) System.out.println("DBG " + m.getId() + " " + m.getStatus() + " " + m.getContent());
		MultiUserChat lisi = join("lisi", 102, "1_" + room.getSend_id() + "@muc.im.example");
		// the new room's first message, sent by the app as it connects, reaches 李四
		assertEquals("张三创建了一个群聊", content(lisi).getContent());
		waitFor(new Check() {
			public boolean ok() {
				List<MessageInfo> sent = MessageDBManage.getInstance().getMessageInfoByUserId(uid);
				return sent.size() == 1 && sent.get(0).getStatus() == 2;
			}
		});
		assertEquals("张三 李四 王五(3)", text(detail, R.id.msg_detail_layout_title_text));
	}

	@Test
	public void taskRoomHistoryMessagesBothWaysAckAndMention() throws Exception {
		final String said = "历史消息" + System.nanoTime();
		MultiUserChat lisi = join("lisi", 102, "1_1@task.im.example");
		lisi.sendMessage(json(102, "准备季度总结", "task", "text", said, 0));
		TaskDetailInfo task = new TaskDetailInfo(); // as SelectTaskActivity passes the picked task
		task.setId(1);
		task.setTitle("准备季度总结");
		final MsgDetailActivity detail = chat(new Intent(app, MsgDetailActivity.class).putExtra("detailInfoKey", task));
		// pulling the list down asks the room for its history (HistoryMessage), which is stored and shown
		pull(detail.findViewById(R.id.msg_detail_listView));
		waitFor(shown(detail, said));
		MessageInfo old = find("task1", said);
		assertEquals(0, old.getDirection());
		assertEquals("李四", old.getSenderName());

		EditText edit = (EditText) detail.findViewById(R.id.send_editText);
		final String mine = "群聊消息" + System.nanoTime();
		edit.setText(mine);
		detail.findViewById(R.id.send_text).performClick();
		MessageContentInfo got = content(lisi);
		while (!mine.equals(got.getContent())) {
			got = content(lisi);
		}
		assertEquals("task", got.getGctype());
		assertEquals("101", got.getSend_id());
		waitFor(acked(find("task1", mine).getId()));

		final String reply = "回复" + System.nanoTime();
		lisi.sendMessage(json(102, "准备季度总结", "task", "text", reply, 0));
		waitFor(shown(detail, reply));

		// typing @ opens the member picker; the picked name is added to the text
		edit.getText().append("@");
		Intent ait = AppRun.nextStarted(3000);
		assertEquals(AitSomebodyActivity.class.getName(), ait.getComponent().getClassName());
		assertEquals("", edit.getText().toString());
		Activity picker = AppRun.open(ait);
		final ListView people = (ListView) picker.findViewById(R.id.contact_fragment_listView);
		waitFor(new Check() {
			public boolean ok() {
				return people.getChildCount() == 2; // the task's other members: 李四, 王五
			}
		});
		row(people, "李四").performClick();
		picker.findViewById(R.id.base_top_ok_layout_ok).performClick();
		shadowOf(detail).receiveResult(ait, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(" @李四 ", edit.getText().toString());
	}

	@Test
	public void groupMembersAddedRemovedRenamedClearedAndDeleted() throws Exception {
		String name = "管理组" + System.nanoTime();
		String id = api("zhangsan", "POST", "/imgroup/1", "{\"create_user_id\":101,\"member_user_ids\":[101,102,103],\"name\":\"" + name
				+ "\",\"description\":\"android\"}").path("entity").path("id").asText();
		final String uid = "muc" + id;
		MessageContentInfo room = new MessageContentInfo(); // as the conversation list opens a group
		room.setSend_id(id);
		room.setTitle(name);
		MsgDetailActivity detail = chat(new Intent(app, MsgDetailActivity.class).putExtra("mucInfo", room));
		AppRun.run(1000);
		assertEquals(name + "(3)", text(detail, R.id.msg_detail_layout_title_text));
		((EditText) detail.findViewById(R.id.send_editText)).setText("清空前");
		detail.findViewById(R.id.send_text).performClick();
		waitFor(acked(find(uid, "清空前").getId()));

		detail.findViewById(R.id.msg_detail_activity_group_person).performClick();
		Intent manage = AppRun.nextStarted(3000);
		final GroupPersonActivity group = (GroupPersonActivity) AppRun.open(manage);
		final GridView grid = (GridView) group.findViewById(R.id.group_person_activity_gridView);
		waitFor(new Check() {
			public boolean ok() {
				System.out.println("DBG grid " + grid.getChildCount() + " " + grid.getCount() + " " + grid.getWidth() + "x" + grid.getHeight());
				return grid.getChildCount() == 5; // 张三 first, the members, then the add and remove cells
			}
		});
		assertEquals(Arrays.asList("张三", "李四", "王五"), cells(grid, 3));
		assertEquals("讨论组(3)", text(group, R.id.group_person_activity_top_text));

		// add 赵六: the picker lists only people not in the group
		group.findViewById(R.id.group_person_progress).performClick();
		Intent add = AppRun.nextStarted(3000);
		assertEquals("groupPersonActivity", add.getStringExtra("pageFrom"));
		Activity pick = AppRun.open(add);
		final ListView people = (ListView) pick.findViewById(R.id.contact_fragment_listView);
		waitFor(new Check() {
			public boolean ok() {
				return people.getChildCount() == 3; // header, 孙七, 赵六
			}
		});
		row(people, "赵六").performClick();
		pick.findViewById(R.id.base_top_ok_layout_ok).performClick();
		shadowOf(group).receiveResult(add, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		waitFor(members(id, "[101,102,103,104]"));
		waitFor(new Check() {
			public boolean ok() {
				return grid.getChildCount() == 6;
			}
		});
		assertEquals("讨论组(4)", text(group, R.id.group_person_activity_top_text));
		assertEquals("4", shadowOf(group).getResultIntent().getStringExtra("personNum"));

		// remove 王五: the last cell shows the delete marks
		grid.getChildAt(5).findViewById(R.id.item_layout).performClick();
		AppRun.run(200);
		View wangwu = grid.getChildAt(2);
		assertEquals("王五", ((TextView) wangwu.findViewById(R.id.group_person_adapter_layout_text)).getText().toString());
		wangwu.findViewById(R.id.group_person_adapter_layout_image_delete).performClick();
		waitFor(members(id, "[101,102,104]"));
		AppRun.run(300);
		assertEquals("讨论组(3)", text(group, R.id.group_person_activity_top_text));

		// rename
		group.findViewById(R.id.group_name_rela).performClick();
		Intent rename = AppRun.nextStarted(3000);
		Activity edit = AppRun.open(rename);
		final String newName = "新名" + System.nanoTime();
		((EditText) edit.findViewById(R.id.task_require_activity_layout_edit)).setText(newName);
		edit.findViewById(R.id.base_top_ok_layout_ok).performClick();
		shadowOf(group).receiveResult(rename, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		waitFor(new Check() {
			public boolean ok() throws Exception {
				return newName.equals(group(id).path("name").asText());
			}
		});
		AppRun.run(300);
		shadowOf(detail).receiveResult(manage, shadowOf(group).getResultCode(), shadowOf(group).getResultIntent());
		assertEquals(newName + "(3)", text(detail, R.id.msg_detail_layout_title_text));

		// clear the history: the local messages go, and the open chat shows none
		group.findViewById(R.id.group_person_activity_clear).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_ok).performClick();
		AppRun.run(300);
		assertEquals(0, MessageDBManage.getInstance().getMessageInfoByUserId(uid).size());
		assertEquals(0, ((ListView) detail.findViewById(android.R.id.list)).getAdapter().getCount() - 1);

		// the creator deletes the group: gone on the server, and the chat closes
		group.findViewById(R.id.group_person_activity_exit_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_ok).performClick();
		waitFor(new Check() {
			public boolean ok() {
				return group.isFinishing();
			}
		});
		assertEquals("1", api("zhangsan", "GET", "/imgroup/1/" + id, null).path("ret_code").asText());
		shadowOf(detail).receiveResult(manage, shadowOf(group).getResultCode(), shadowOf(group).getResultIntent());
		assertTrue(detail.isFinishing());
	}

	// ------------------------------------------------------------------------------ helpers

	private interface Check {
		boolean ok() throws Exception;
	}

	private static void waitFor(Check check) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!check.ok()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			AppRun.run(100);
		}
	}

	private static JsonNode group(String id) throws Exception {
		return api("zhangsan", "GET", "/imgroup/1/" + id, null).path("entity").path("imgroup");
	}

	private static Check members(final String id, final String ids) {
		return new Check() {
			public boolean ok() throws Exception {
				return ids.equals(group(id).path("member_user_ids").toString());
			}
		};
	}

	private static List<String> cells(GridView grid, int n) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			names.add(((TextView) grid.getChildAt(i).findViewById(R.id.group_person_adapter_layout_text)).getText().toString());
		}
		return names;
	}

	private static Check shown(final MsgDetailActivity chat, final String text) {
		return new Check() {
			public boolean ok() {
				ListView list = (ListView) chat.findViewById(android.R.id.list);
				for (int i = 0; i < list.getChildCount(); i++) {
					for (int id : new int[] { R.id.send_msg, R.id.accept_msg }) {
						TextView t = (TextView) list.getChildAt(i).findViewById(id);
						if (t != null && t.isShown() && text.equals(t.getText().toString())) {
							return true;
						}
					}
				}
				return false;
			}
		};
	}

	/** the room's echo of the sent packet cancels its failure timer; the message stays sent (2) */
	private static Check acked(final String id) {
		return new Check() {
			public boolean ok() {
				for (MessageTimerInfo t : GroupMsgUtil.getInstance().getTimerList()) {
					if (id.equals(t.getMsgId())) {
						return false;
					}
				}
				return MessageDBManage.getInstance().getMessageInfoByMsgId(id).getStatus() == 2;
			}
		};
	}

	private static MessageInfo find(String uid, String content) {
		for (MessageInfo m : MessageDBManage.getInstance().getMessageInfoByUserId(uid)) {
			if (content.equals(m.getContent())) {
				return m;
			}
		}
		throw new AssertionError("no message " + content);
	}

	private static String json(int from, String title, String gctype, String category, String content, long fileId) {
		MessageContentInfo c = new MessageContentInfo();
		c.setSend_id(String.valueOf(from));
		c.setTitle(title);
		c.setGctype(gctype);
		c.setMsg_category(category);
		c.setContent(content);
		c.setFile_id(fileId);
		return JsonUtil.toJSon(c);
	}

	/** a finger pulling the list down from its top */
	private static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 120; y <= 700; y += 20) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
	}

	/** opens the chat screen as the system does: in front, then its window gains focus (which binds XXService) */
	private static MsgDetailActivity chat(Intent intent) throws Exception {
		MsgDetailActivity chat = (MsgDetailActivity) AppRun.open(intent);
		chat.onWindowFocusChanged(true);
		AppRun.run(200); // the service connection arrives
		return chat;
	}

	private static View row(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.slected_name);
			if (t != null && name.equals(t.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** a call to the stand-in API as the given person (name and password) */
	private static JsonNode api(String login, String method, String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + HOST + ":9088/app/api" + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("Authorization", basic(login));
		if (body != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new ObjectMapper().readTree(in);
		}
	}

	private static String token(String login) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + HOST + ":9088/app/api/user/login").openConnection();
		c.setRequestProperty("Authorization", basic(login));
		try (InputStream in = c.getInputStream()) {
			return new ObjectMapper().readTree(in).path("entity").path("token").asText();
		}
	}

	private static String basic(String login) {
		return "Basic " + Base64.getEncoder().encodeToString((login + ":123456").getBytes(StandardCharsets.UTF_8));
	}

	/** another member, on Smack directly: joins the room with its user id as nick */
	private MultiUserChat join(String login, int userId, String room) throws Exception {
		ConnectionConfiguration cfg = new ConnectionConfiguration(HOST, 3082, "im.example");
		cfg.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection c = new XMPPTCPConnection(cfg);
		c.connect();
		c.login(String.valueOf(userId), token(login), "test");
		others.add(c);
		MultiUserChat muc = new MultiUserChat(c, room);
		muc.join(String.valueOf(userId));
		return muc;
	}

	/** the next chat message in the room (its history first): the app's MessageContentInfo JSON */
	private static MessageContentInfo content(MultiUserChat muc) throws Exception {
		Message m = null;
		for (long end = System.currentTimeMillis() + 15000; (m == null || m.getBody() == null) && System.currentTimeMillis() < end;) {
			AppRun.run(50);
			m = muc.nextMessage(50);
		}
		assertTrue("no message in the room", m != null && m.getBody() != null);
		return new ObjectMapper().configure(com.fasterxml.jackson.databind.DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
				.readValue(m.getBody(), MessageContentInfo.class);
	}
}
