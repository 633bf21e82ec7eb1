package com.sylavex.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.ui.ActivityStack;
import com.sylavex.sec.common.util.HttpXutils;
import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.common.view.largeimage.LoadLargerViewActivity;
import com.sylavex.sec.component.core.database.MessageDBManage;
import com.sylavex.sec.component.core.facade.bean.MessageContentInfo;
import com.sylavex.sec.component.core.facade.bean.MessageInfo;
import com.sylavex.sec.component.core.facade.bean.TaskDetailInfo;
import com.sylavex.sec.component.core.facade.bean.UploadFileInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.contact.activity.SelectPersonActivity;
import com.sylavex.sec.main.activity.MainActivity;
import com.sylavex.sec.main.activity.SettingNotifyActivity;
import com.sylavex.sec.meeting.activity.CreateMeetingActivity;
import com.sylavex.sec.message.activity.AitSomebodyActivity;
import com.sylavex.sec.message.activity.GroupPersonActivity;
import com.sylavex.sec.message.activity.MsgDetailActivity;
import com.sylavex.sec.message.bean.MessageTimerInfo;
import com.sylavex.sec.message.facade.GroupMsgUtil;
import com.sylavex.sec.task.activity.NewTaskActivity;
import com.sylavex.sec.message.service.XXService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Issue 7: group chat, rooms, group management, pictures, voice, history, @ and the long-press menu (as 张三, seed). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupChatTest {

	private static final String HOST = System.getProperty("sec.server.host", "127.0.0.1");

	private Application app;
	private MainActivity main;
	private ServiceController<XXService> service;
	private final List<XMPPConnection> others = new ArrayList<XMPPConnection>();

	@Before
	public void loggedInWithChatService() throws Exception {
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
	public void pickOneToChatTwoToMakeARoomOrOpenDeptCompanyAndTaskRooms() throws Exception {
		SelectPersonActivity pick = picker();
		ListView list = (ListView) pick.findViewById(R.id.contact_fragment_listView);
		row(list, "李四").performClick();
		pick.findViewById(R.id.base_top_ok_layout_ok).performClick();
		Intent single = AppRun.nextStarted(3000);
		assertEquals(MsgDetailActivity.class.getName(), single.getComponent().getClassName());
		assertEquals("102", single.getStringExtra("userID"));

		pick = picker();
		list = (ListView) pick.findViewById(R.id.contact_fragment_listView);
		row(list, "李四").performClick();
		row(list, "王五").performClick();
		pick.findViewById(R.id.base_top_ok_layout_ok).performClick();
		Intent chat = AppRun.nextStarted(10000);
		MessageContentInfo room = (MessageContentInfo) chat.getSerializableExtra("mucInfo");
		assertEquals("张三 李四 王五", room.getTitle());
		assertEquals("[101,102,103]", group(room.getSend_id()).path("member_user_ids").toString());
		MsgDetailActivity detail = chat(chat);
		MultiUserChat lisi = join("lisi", 102, "1_" + room.getSend_id() + "@muc.im.example");
		// the room is on the MUC domain: the app's first message there reaches 李四, and his reply is shown
		heard(lisi, "张三创建了一个群聊");
		waitFor(acked(find("muc" + room.getSend_id(), "张三创建了一个群聊").getId()));
		assertEquals("张三 李四 王五(3)", text(detail, R.id.msg_detail_layout_title_text));
		lisi.sendMessage(json(102, room.getTitle(), "muc", "text", "收到", 0));
		waitFor(shown(detail, "收到"));

		// the own department, the company and a task each open their room
		MultiUserChat dept = join("lisi", 102, "1_10@dept.im.example");
		MultiUserChat company = join("lisi", 102, "1_0@dept.im.example");
		MultiUserChat task = join("lisi", 102, "1_1@task.im.example");
		picker().findViewById(R.id.select_person_department).performClick();
		say(AppRun.nextStarted(3000), "总经办", dept);
		picker().findViewById(R.id.select_person_company_group_chat).performClick();
		say(AppRun.nextStarted(3000), "示例科技有限公司", company);
		picker().findViewById(R.id.select_person_create_group).performClick();
		Activity tasks = AppRun.open(AppRun.nextStarted(3000));
		final ListView taskList = (ListView) tasks.findViewById(R.id.task_layout_list);
		waitFor(new Check() {
			public boolean ok() {
				return taskList.getChildCount() == 1;
			}
		});
		taskList.performItemClick(taskList.getChildAt(0), 0, 0);
		say(AppRun.nextStarted(3000), "准备季度总结", task);
	}

	@Test
	public void taskRoomHistoryMessagesBothWaysAckAndMention() throws Exception {
		final String said = "历史消息" + System.nanoTime(), title = "群聊任务" + System.nanoTime();
		TaskDetailInfo task = new TaskDetailInfo(); // as SelectTaskActivity passes the picked task
		task.setId(Long.parseLong(task(title)));
		task.setTitle(title);
		final String uid = "task" + task.getId();
		MultiUserChat lisi = join("lisi", 102, "1_" + task.getId() + "@task.im.example");
		lisi.sendMessage(json(102, title, "task", "text", said, 0));
		final MsgDetailActivity detail = chat(new Intent(app, MsgDetailActivity.class).putExtra("detailInfoKey", task));
		// pulling the list down asks the room for its history (HistoryMessage), which is stored and shown
		pull(detail.findViewById(R.id.msg_detail_listView));
		waitFor(shown(detail, said));
		MessageInfo old = find(uid, said);
		assertEquals(0, old.getDirection());
		assertEquals("李四", old.getSenderName());

		EditText edit = (EditText) detail.findViewById(R.id.send_editText);
		final String mine = "群聊消息" + System.nanoTime();
		edit.setText(mine);
		detail.findViewById(R.id.send_text).performClick();
		MessageContentInfo got = heard(lisi, mine);
		assertEquals("task", got.getGctype());
		assertEquals("101", got.getSend_id());
		waitFor(acked(find(uid, mine).getId()));

		final String reply = "回复" + System.nanoTime();
		lisi.sendMessage(json(102, title, "task", "text", reply, 0));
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
		String name = "管理组" + System.nanoTime(), id = newGroup(name), uid = "muc" + id;
		MsgDetailActivity detail = chat(new Intent(app, MsgDetailActivity.class).putExtra("mucInfo", room(id, name)));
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
		ListView people = (ListView) pick.findViewById(R.id.contact_fragment_listView);
		waitForRow(people, R.id.slected_name, "赵六").performClick();
		assertEquals(Arrays.asList("孙七", "赵六"), names(people));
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

	@Test
	public void aMemberWhoDidNotCreateTheGroupMayOnlyLeaveIt() throws Exception {
		String name = "李四的组" + System.nanoTime();
		final String id = api("lisi", "POST", "/imgroup/1", "{\"create_user_id\":102,\"member_user_ids\":[101,102,103],\"name\":\"" + name
				+ "\",\"description\":\"android\"}").path("entity").path("id").asText();
		MsgDetailActivity detail = chat(new Intent(app, MsgDetailActivity.class).putExtra("mucInfo", room(id, name)));
		detail.findViewById(R.id.msg_detail_activity_group_person).performClick();
		Intent manage = AppRun.nextStarted(3000);
		final GroupPersonActivity group = (GroupPersonActivity) AppRun.open(manage);
		AppRun.run(1000);
		group.findViewById(R.id.group_name_rela).performClick();
		assertEquals("你没有权限修改群名称", ShadowToast.getTextOfLatestToast());
		GridView grid = (GridView) group.findViewById(R.id.group_person_activity_gridView);
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.item_layout).performClick();
		assertEquals("你没有权限删除群人员", ShadowToast.getTextOfLatestToast());
		grid.getChildAt(grid.getChildCount() - 2).findViewById(R.id.item_layout).performClick();
		AppRun.run(100);
		assertEquals("你没有权限加人", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		group.findViewById(R.id.group_person_activity_exit_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_ok).performClick();
		waitFor(members(id, "[102,103]"));
		waitFor(new Check() {
			public boolean ok() {
				return group.isFinishing();
			}
		});
		assertEquals(name, group(id).path("name").asText());
		assertEquals(Activity.RESULT_OK, shadowOf(group).getResultCode());
	}

	@Test
	public void albumPictureIsPreviewedUploadedSentAndOpenedLarge() throws Exception {
		String id = newGroup("图片组");
		final MsgDetailActivity detail = chat(new Intent(app, MsgDetailActivity.class).putExtra("mucInfo", room(id, "图片组")));
		MultiUserChat lisi = join("lisi", 102, "1_" + id + "@muc.im.example");
		File picture = picture(PICTURE_COLOR);

		detail.findViewById(R.id.send_img).performClick(); // "+": the camera / album panel
		GridView panel = (GridView) detail.findViewById(R.id.msg_detail_activity_gridView);
		assertTrue(panel.isShown());
		AppRun.run(200);
		panel.performItemClick(panel.getChildAt(1), 1, 1);
		Intent album = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, album.getAction());
		shadowOf(detail).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		Intent previewIntent = AppRun.nextStarted(3000);
		assertEquals("file://" + picture.getPath(), previewIntent.getStringExtra("largePictruePath"));
		Activity preview = AppRun.open(previewIntent);
		waitFor(showsPicture(preview));
		preview.findViewById(R.id.create_img_ok).performClick();
		shadowOf(detail).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

		// uploaded to the group's folder of the file store, then sent with its file id
		MessageContentInfo sent = heard(lisi, "");
		assertEquals("image", sent.getMsg_category());
		assertTrue(Arrays.equals(Files.readAllBytes(picture.toPath()), download("lisi", "imgroup/1/" + id + "/0/" + sent.getFile_id())));
		MessageInfo row = MessageDBManage.getInstance().getMessageInfoByUserId("muc" + id).get(0);
		waitFor(acked(row.getId()));
		assertTrue(MessageDBManage.getInstance().getMessageInfoByMsgId(row.getId()).getFile_id() > 0);

		// 李四 passes the picture on: it is downloaded into the chat and a tap opens it large
		lisi.sendMessage(json(102, "图片组", "muc", "image", "", sent.getFile_id()));
		waitFor(new Check() {
			public boolean ok() {
				View v = shownIn(detail, R.id.accept_msg_iamge);
				return v != null && centre((ImageView) v) == PICTURE_COLOR;
			}
		});
		shownIn(detail, R.id.accept_msg_iamge).performClick();
		Intent large = AppRun.nextStarted(3000);
		assertEquals(LoadLargerViewActivity.class.getName(), large.getComponent().getClassName());
		Activity view = AppRun.open(large);
		assertEquals("2/2", text(view, R.id.page_text));
		waitFor(showsPicture(view));
	}

	@Test
	public void heldRecordingIsUploadedSentWithItsLengthAndPlaysOnTap() throws Exception {
		String id = newGroup("语音组");
		final String uid = "muc" + id;
		final MsgDetailActivity detail = chat(new Intent(app, MsgDetailActivity.class).putExtra("mucInfo", room(id, "语音组")));
		MultiUserChat lisi = join("lisi", 102, "1_" + id + "@muc.im.example");
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(player);
			}
		});
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(3000, 0);
			}
		});

		detail.findViewById(R.id.sound_recording_image).performClick(); // voice input
		AppRun.run(200);
		View hold = detail.findViewById(R.id.say_something);
		assertTrue(hold.isShown());
		int[] at = new int[2];
		hold.getLocationInWindow(at);
		touch(detail, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10);
		assertTrue(detail.findViewById(R.id.rcChat_popup).isShown());
		AppRun.run(2600);
		touch(detail, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10);
		// the recorder's output: Robolectric's MediaRecorder writes nothing, so the test speaks into the file
		MessageInfo voice = MessageDBManage.getInstance().getMessageInfoByUserId(uid).get(0);
		assertEquals("record", voice.getMsgContentType());
		assertTrue(voice.getFileLocalPath().endsWith(".amr"));
		byte[] sound = "#!AMR\n voice of the test".getBytes(StandardCharsets.UTF_8);
		Files.write(new File(voice.getFileLocalPath()).toPath(), sound);

		MessageContentInfo sent = heard(lisi, voice.getRecordLength());
		assertEquals("record", sent.getMsg_category());
		assertTrue(sent.getContent().equals("3\"") || sent.getContent().equals("4\""));
		assertTrue(Arrays.equals(sound, download("lisi", "imgroup/1/" + id + "/0/" + sent.getFile_id())));
		waitFor(acked(voice.getId()));
		assertEquals(sent.getContent(), ((TextView) shownIn(detail, R.id.send_msg_amr_time)).getText().toString());

		shownIn(detail, R.id.send_msg_amr).performClick();
		AppRun.run(700);
		MediaPlayer played = players.get(players.size() - 1);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(played).getState());
		assertEquals(DataSource.toDataSource(voice.getFileLocalPath()), shadowOf(played).getDataSource());

		// 李四's voice message: fetched from the store on display, and played from there
		lisi.sendMessage(json(102, "语音组", "muc", "record", "5\"", sent.getFile_id()));
		final File fetched = new File(HttpXutils.getInstance().getOwnCacheDirectory(app, app.getPackageName() + "/audio"),
				sent.getFile_id() + "record.amr");
		waitFor(new Check() {
			public boolean ok() throws Exception {
				return fetched.exists() && Arrays.equals(sound, Files.readAllBytes(fetched.toPath()));
			}
		});
		assertEquals("5\"", ((TextView) shownIn(detail, R.id.accept_msg_amr_time)).getText().toString());
		shownIn(detail, R.id.accept_msg_amr).performClick();
		AppRun.run(300);
		assertEquals(DataSource.toDataSource(fetched.getPath()), shadowOf(players.get(players.size() - 1)).getDataSource());
	}

	@Test
	public void longPressedTextBecomesTaskReminderMeetingProgressCopyOrIsDeleted() throws Exception {
		String title = "长按任务" + System.nanoTime(), taskId = task(title);
		TaskDetailInfo task = new TaskDetailInfo();
		task.setId(Long.parseLong(taskId));
		task.setTitle(title);
		MsgDetailActivity detail = chat(new Intent(app, MsgDetailActivity.class).putExtra("detailInfoKey", task));
		String said = "明天十点前交周报" + System.nanoTime();
		((EditText) detail.findViewById(R.id.send_editText)).setText(said);
		detail.findViewById(R.id.send_text).performClick();
		waitFor(acked(find("task" + taskId, said).getId()));

		assertEquals(Arrays.asList("设为任务", "加入进度", "设置提醒", "发起会议", "更多"), items(menu(detail, said)));
		Class<?>[] screens = { NewTaskActivity.class, null, SettingNotifyActivity.class, CreateMeetingActivity.class };
		for (int i : new int[] { 0, 2, 3 }) {
			choose(menu(detail, said), i);
			Intent next = AppRun.nextStarted(2000);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(said, next.getStringExtra("require_content"));
		}
		choose(menu(detail, said), 1); // 加入进度: the text becomes a progress entry of the task
		waitFor(new Check() {
			public boolean ok() {
				return app.getString(R.string.create_task_progress_success).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(said, api("zhangsan", "GET", "/taskprogress/1/" + taskId, null).path("entity").path("taskprogresses").path(0).path("content").asText());

		ListView menu = menu(detail, said);
		choose(menu, 4); // 更多: two more entries, the dialog stays
		assertEquals(Arrays.asList("设为任务", "加入进度", "设置提醒", "发起会议", "复制", "删除"), items(menu));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		choose(menu, 4);
		assertEquals(said, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		menu = menu(detail, said);
		choose(menu, 4);
		choose(menu, 5);
		AppRun.run(300);
		assertTrue(MessageDBManage.getInstance().getMessageInfoByUserId("task" + taskId).isEmpty());
		assertFalse(shown(detail, said).ok());
	}

	@Test
	public void cameraPictureAndOtherMessagesGetTheirOwnMenus() throws Exception {
		String id = newGroup("菜单组");
		final String uid = "muc" + id;
		final MsgDetailActivity detail = chat(new Intent(app, MsgDetailActivity.class).putExtra("mucInfo", room(id, "菜单组")));
		MultiUserChat lisi = join("lisi", 102, "1_" + id + "@muc.im.example");
		// the camera writes its photo where the app asked, and the photo is sent without a preview
		detail.findViewById(R.id.send_img).performClick();
		AppRun.run(200);
		GridView panel = (GridView) detail.findViewById(R.id.msg_detail_activity_gridView);
		panel.performItemClick(panel.getChildAt(0), 0, 0);
		Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(picture(PICTURE_COLOR).toPath(), new File(photo.getPath()).toPath());
		shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
		long fileId = heard(lisi, "").getFile_id();
		MessageInfo own = MessageDBManage.getInstance().getMessageInfoByUserId(uid).get(0);
		assertEquals(photo.getPath(), own.getFileLocalPath());
		waitFor(acked(own.getId()));
		long ownFileId = MessageDBManage.getInstance().getMessageInfoByMsgId(own.getId()).getFile_id();

		shownIn(detail, R.id.send_msg_iamge).performLongClick();
		AppRun.run(100);
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_detail_click_dialog_list);
		assertEquals(Arrays.asList("删除消息", "保存到相册"), items(menu));
		choose(menu, 1);
		assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());

		// 李四's voice and picture: a record only offers deleting; deleting a received picture removes the message only
		lisi.sendMessage(json(102, "菜单组", "muc", "record", "2\"", fileId));
		waitFor(new Check() {
			public boolean ok() {
				return shownIn(detail, R.id.accept_msg_amr) != null;
			}
		});
		shownIn(detail, R.id.accept_msg_amr).performLongClick();
		AppRun.run(100);
		assertEquals(Arrays.asList("删除消息"), items((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_detail_click_dialog_list)));
		lisi.sendMessage(json(102, "菜单组", "muc", "image", "", fileId));
		waitFor(new Check() {
			public boolean ok() {
				return shownIn(detail, R.id.accept_msg_iamge) != null;
			}
		});
		shownIn(detail, R.id.accept_msg_iamge).performLongClick();
		AppRun.run(100);
		choose((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_detail_click_dialog_list), 0);
		assertEquals(2, MessageDBManage.getInstance().getMessageInfoByUserId(uid).size());
		assertEquals(200, status("imgroup/1/" + id + "/0/" + fileId));

		// deleting the own picture deletes it in the store, then the message; 加入进度 needs a task room
		shownIn(detail, R.id.send_msg_iamge).performLongClick();
		AppRun.run(100);
		choose((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_detail_click_dialog_list), 0);
		waitFor(new Check() {
			public boolean ok() {
				return MessageDBManage.getInstance().getMessageInfoByUserId(uid).size() == 1;
			}
		});
		assertEquals(404, status("imgroup/1/" + id + "/0/" + ownFileId));
		((EditText) detail.findViewById(R.id.send_editText)).setText("不是任务群");
		detail.findViewById(R.id.send_text).performClick();
		choose(menu(detail, "不是任务群"), 1);
		assertEquals("只有任务群聊才可以加入进度表哦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void httpXutilsUploadsDownloadsAndDeletesInTheFileStore() throws Exception {
		final List<android.os.Message> results = new ArrayList<android.os.Message>();
		APIHandler handler = new APIHandler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				results.add(android.os.Message.obtain(msg));
			}
		};
		byte[] data = ("录音数据" + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
		File file = new File(app.getCacheDir(), "up.amr");
		Files.write(file.toPath(), data);
		UploadFileInfo upload = new UploadFileInfo();
		upload.setId("#muc77");
		upload.setUploadFile(file);
		upload.setType("record");
		upload.setRecordLength("3\"");
		HttpXutils.getInstance().uploadFile(upload, HttpConstants.getUploadMucFilePath("77"), app, handler);
		waitFor(count(results, 1));
		assertEquals(65614, results.get(0).what);
		UploadFileInfo done = (UploadFileInfo) results.get(0).obj;
		assertEquals("#muc77", done.getId());
		assertEquals("3\"", done.getRecordLength());
		long fileId = new ObjectMapper().readTree(done.getUploadResutl()).path("entity").path("file_upload_result").path("id").asLong();
		assertTrue(Arrays.equals(data, download("zhangsan", "imgroup/1/77/0/" + fileId)));

		HttpXutils.getInstance().downloadFile(app, HttpConstants.getDwMucFilePath(fileId, "77"), handler, fileId + "record.amr");
		waitFor(new Check() {
			public boolean ok() {
				return HttpXutils.getInstance().getFileByFileName(app, fileId + "record.amr") != null;
			}
		});
		AppRun.run(300);
		File fetched = HttpXutils.getInstance().getFileByFileName(app, fileId + "record.amr");
		assertTrue(Arrays.equals(data, Files.readAllBytes(fetched.toPath())));

		MessageInfo msg = new MessageInfo(); // a received voice message of group 77
		msg.setId("#muc77" + fileId);
		msg.setUserId("muc77");
		msg.setType(6);
		msg.setFile_id(fileId);
		msg.setMsgContentType("record");
		HttpXutils.getInstance().deldFile(msg, app, handler);
		waitFor(new Check() {
			public boolean ok() throws Exception {
				return status("imgroup/1/77/0/" + fileId) == 404 && !fetched.exists();
			}
		});

		// a store that does not answer: the handler hears of the failure with the message id
		HttpXutils.getInstance().uploadFile(upload, "http://" + HOST + ":9/filestore/api/file/imgroup/1/77/0", app, handler);
		waitFor(count(results, 2));
		assertEquals(65633, results.get(1).what);
		assertEquals("#muc77", results.get(1).obj);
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

	/** MainActivity's round button, then "msg" in its popup: the person picker, its list loaded */
	private SelectPersonActivity picker() throws Exception {
		main.findViewById(R.id.home_disc).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.main_popup_window_layout_msg).performClick();
		SelectPersonActivity pick = (SelectPersonActivity) AppRun.open(AppRun.nextStarted(5000));
		waitForRow((ListView) pick.findViewById(R.id.contact_fragment_listView), R.id.slected_name, "王五");
		return pick;
	}

	/** opens the chat, checks its title, sends a line there and waits for it in the given room */
	private void say(Intent intent, String title, MultiUserChat room) throws Exception {
		MsgDetailActivity chat = chat(intent);
		assertEquals(title, text(chat, R.id.msg_detail_layout_title_text));
		String line = title + System.nanoTime();
		((EditText) chat.findViewById(R.id.send_editText)).setText(line);
		chat.findViewById(R.id.send_text).performClick();
		heard(room, line);
	}

	private static final int PICTURE_COLOR = 0xFF3366CC;

	/** a new group of 张三's with 李四 and 王五, made on the server; returns its id */
	private static String newGroup(String name) throws Exception {
		return api("zhangsan", "POST", "/imgroup/1", "{\"create_user_id\":101,\"member_user_ids\":[101,102,103],\"name\":\"" + name
				+ "\",\"description\":\"android\"}").path("entity").path("id").asText();
	}

	/** the mucInfo extra the conversation list passes for a group */
	private static MessageContentInfo room(String id, String name) {
		MessageContentInfo room = new MessageContentInfo();
		room.setSend_id(id);
		room.setTitle(name);
		return room;
	}

	/** a small PNG in one colour, as the album would hand it over */
	private File picture(int color) throws Exception {
		Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		File f = new File(app.getExternalFilesDir(null), "album" + System.nanoTime() + ".png");
		try (OutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	private static int centre(ImageView v) {
		if (!(v.getDrawable() instanceof BitmapDrawable)) {
			return 0;
		}
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** the pager's GestureImageView shows the picture, fitted into the view */
	private static Check showsPicture(final Activity a) {
		return new Check() {
			public boolean ok() {
				ImageView v = (ImageView) a.findViewById(R.id.ivloadlargerimageitem);
				if (v == null || centre(v) != PICTURE_COLOR) {
					return false;
				}
				RectF r = new RectF(0, 0, v.getDrawable().getIntrinsicWidth(), v.getDrawable().getIntrinsicHeight());
				v.getImageMatrix().mapRect(r);
				return r.left >= -1 && r.top >= -1 && r.right <= v.getWidth() + 1 && r.bottom <= v.getHeight() + 1
						&& (Math.abs(r.width() - v.getWidth()) < 2 || Math.abs(r.height() - v.getHeight()) < 2);
			}
		};
	}

	private static Check count(final List<?> list, final int n) {
		return new Check() {
			public boolean ok() {
				return list.size() >= n;
			}
		};
	}

	/** the file store's answer to a GET of the path */
	private static int status(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + HOST + ":7088/filestore/api/file/" + path).openConnection();
		c.setRequestProperty("Authorization", basic("zhangsan"));
		return c.getResponseCode();
	}

	/** a file from the store, as another member fetches it */
	private static byte[] download(String login, String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + HOST + ":7088/filestore/api/file/" + path).openConnection();
		c.setRequestProperty("Authorization", basic(login));
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	/** a new task of 张三's for 李四 and 王五 (its room is made with it); returns its id */
	private static String task(String title) throws Exception {
		return api("zhangsan", "POST", "/task/1", "{\"title\":\"" + title + "\",\"content\":\"群聊测试\",\"responsible_user_ids\":[102,103],"
				+ "\"end_time\":\"2030-01-01 10:00:00.000\"}").path("entity").path("id").asText();
	}

	/** waits until the list shows a row whose text view holds the text, and returns that row */
	private static View waitForRow(final ListView list, final int textId, final String text) throws Exception {
		final View[] found = new View[1];
		waitFor(new Check() {
			public boolean ok() {
				for (int i = 0; i < list.getChildCount() && found[0] == null; i++) {
					TextView t = (TextView) list.getChildAt(i).findViewById(textId);
					if (t != null && text.equals(t.getText().toString())) {
						found[0] = list.getChildAt(i);
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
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

	/** the chat row view with this id that shows (the newest such row), or null */
	private static View shownIn(MsgDetailActivity chat, int id) {
		ListView list = (ListView) chat.findViewById(android.R.id.list);
		View found = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(id);
			if (v != null && v.isShown()) {
				found = v;
			}
		}
		return found;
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

	/** a long press on the chat row showing the text: its menu's list */
	private static ListView menu(MsgDetailActivity chat, String text) throws Exception {
		waitFor(shown(chat, text));
		ListView list = (ListView) chat.findViewById(android.R.id.list);
		View row = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.send_msg);
			if (t != null && t.isShown() && text.equals(t.getText().toString())) {
				row = list.getChildAt(i);
			}
		}
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		AppRun.run(1000);
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
		AppRun.run(100);
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_detail_click_dialog_list);
	}

	private static List<String> items(ListView menu) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			items.add((String) menu.getAdapter().getItem(i));
		}
		return items;
	}

	private static void choose(ListView menu, int position) {
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
		AppRun.run(100);
	}

	/** a finger on the chat screen's window at (x, y) */
	private static void touch(Activity a, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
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

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.slected_name);
			if (t != null) {
				names.add(t.getText().toString());
			}
		}
		return names;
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
		c.login(String.valueOf(userId), token(login), "test" + others.size());
		others.add(c);
		MultiUserChat muc = new MultiUserChat(c, room);
		muc.join(String.valueOf(userId));
		return muc;
	}

	/** waits for the app's message with this text in the room (its history comes first): its MessageContentInfo */
	private static MessageContentInfo heard(MultiUserChat muc, String text) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end;) {
			AppRun.run(50);
			Message m = muc.nextMessage(50);
			MessageContentInfo c = m == null || m.getBody() == null ? null : JsonUtil.readValue(m.getBody(), MessageContentInfo.class);
			if (c != null && text.equals(c.getContent())) {
				return c;
			}
		}
		throw new AssertionError("not heard in the room: " + text);
	}
}
