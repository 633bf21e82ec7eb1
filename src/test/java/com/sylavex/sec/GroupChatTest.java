package com.sylavex.sec;

import static com.sylavex.sec.AppRun.started;
import static com.sylavex.sec.AppRun.text;
import static com.sylavex.sec.AppRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.ActivityStack;
import com.sylavex.sec.common.util.HttpXutils;
import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.view.largeimage.LoadLargerPhotoActivity;
import com.sylavex.sec.common.view.largeimage.LoadLargerViewActivity;
import com.sylavex.sec.component.core.database.MessageDBManage;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.MessageContentInfo;
import com.sylavex.sec.component.core.facade.bean.MessageInfo;
import com.sylavex.sec.component.core.facade.bean.TaskDetailInfo;
import com.sylavex.sec.component.core.facade.bean.UploadFileInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.contact.activity.SelectDeptActivity;
import com.sylavex.sec.contact.activity.SelectPersonActivity;
import com.sylavex.sec.main.activity.MainActivity;
import com.sylavex.sec.main.activity.SettingNotifyActivity;
import com.sylavex.sec.meeting.activity.CreateMeetingActivity;
import com.sylavex.sec.message.activity.AitSomebodyActivity;
import com.sylavex.sec.message.activity.GroupPersonActivity;
import com.sylavex.sec.message.activity.MsgDetailActivity;
import com.sylavex.sec.message.activity.RemindRequireActivity;
import com.sylavex.sec.message.bean.MessageTimerInfo;
import com.sylavex.sec.message.facade.GroupMsgUtil;
import com.sylavex.sec.message.service.XXService;
import com.sylavex.sec.task.activity.NewTaskActivity;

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
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Starting chats and groups, task / department / company / group rooms, group management, pictures, voice,
 * history, @ and the long-press menu, as 张三 (seed) against the stand-in backend and prosody; 李四 is another member
 * on Smack directly. Groups and tasks are made fresh per test, lines are unique.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupChatTest {

	private static final int COLOR = 0xFF3366CC;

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
		service = AppRun.service(shadowOf(app).getNextStartedService()).startCommand(0, 1);
		until(() -> service.get().isAuthenticated());
	}

	@After
	public void logout() throws Exception {
		for (XMPPConnection c : others) {
			c.disconnect();
		}
		if (service != null) {
			service.destroy();
		}
	}

	@Test
	public void pickOneToChatTwoToMakeARoomOrOpenDeptCompanyAndTaskRooms() throws Exception {
		Activity pick = picker();
		pickRow(pick, "李四").performClick();
		pick.findViewById(R.id.base_top_ok_layout_ok).performClick();
		assertEquals("102", started(MsgDetailActivity.class).getStringExtra("userID"));

		pick = picker();
		pickRow(pick, "李四").performClick();
		pickRow(pick, "王五").performClick();
		pick.findViewById(R.id.base_top_ok_layout_ok).performClick();
		Intent chat = started(MsgDetailActivity.class);
		MessageContentInfo room = (MessageContentInfo) chat.getSerializableExtra("mucInfo");
		assertEquals("张三 李四 王五", room.getTitle());
		assertEquals("[101,102,103]", group(room.getSend_id()).path("member_user_ids").toString());
		MsgDetailActivity detail = chat(chat);
		// the room is on the MUC domain: the app's first line there reaches 李四 and is acked by the echo; his reply shows
		MultiUserChat lisi = join("1_" + room.getSend_id() + "@muc.im.example");
		heard(lisi, "张三创建了一个群聊");
		until(acked(find("muc" + room.getSend_id(), "张三创建了一个群聊")));
		assertEquals("张三 李四 王五(3)", text(detail, R.id.msg_detail_layout_title_text));
		lisi.sendMessage(json(room.getTitle(), "muc", "text", "收到", 0));
		until(shows(detail, "收到"));

		// the own department, the company and a task each open their room
		MultiUserChat dept = join("1_10@dept.im.example"), company = join("1_0@dept.im.example");
		String title = "建群任务" + System.nanoTime();
		MultiUserChat task = join("1_" + task(title) + "@task.im.example");
		picker().findViewById(R.id.select_person_department).performClick();
		say(started(MsgDetailActivity.class), "总经办", dept);
		picker().findViewById(R.id.select_person_company_group_chat).performClick();
		say(started(MsgDetailActivity.class), "示例科技有限公司", company);
		picker().findViewById(R.id.select_person_create_group).performClick();
		Activity tasks = AppRun.open(AppRun.nextStarted(3000));
		ListView list = (ListView) tasks.findViewById(R.id.task_layout_list);
		View row = waitForRow(list, R.id.title, title);
		list.performItemClick(row, list.getPositionForView(row), 0);
		say(started(MsgDetailActivity.class), title, task);
	}

	@Test
	public void aNewGroupsOnlineMembersAreInvitedAndAnInvitationAcceptedJoinsTheRoom() throws Exception {
		// 李四 online: the app's new group with him invites him into its room
		List<String> invited = invitations("lisi");
		Activity pick = picker();
		pickRow(pick, "李四").performClick();
		pickRow(pick, "王五").performClick();
		pick.findViewById(R.id.base_top_ok_layout_ok).performClick();
		Intent made = started(MsgDetailActivity.class);
		chat(made);
		String id = ((MessageContentInfo) made.getSerializableExtra("mucInfo")).getSend_id();
		until(() -> invited.contains("1_" + id + "@muc.im.example"));
		assertEquals(1, invited.size());

		// the other way: 李四's new group, his invitation shows in the app; accepting joins, and his next line arrives
		String name = "邀请组" + System.nanoTime(), theirs = newGroup("lisi", name), line = "进来了吗" + System.nanoTime();
		MultiUserChat room = join("1_" + theirs + "@muc.im.example");
		room.invite("101@im.example", "兄弟进来聊聊呗");
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog invite = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("收到李四的聊天室邀请", ((TextView) invite.findViewById(R.id.updatenewapk_textView1)).getText().toString());
		invite.findViewById(R.id.ok_txt).performClick();
		AppRun.run(1000);
		room.sendMessage(json(name, "muc", "text", line, 0));
		until(() -> stored("muc" + theirs, line));
	}

	@Test
	public void roomLinesReachAMemberWhoNeverWroteThereLiveAndInTheBackground() throws Exception {
		// a group 赵六 makes while 张三 is logged out, 张三 listed last: entered at the next login
		service.destroy();
		String group = AppRun.api("zhaoliu", "POST", "/imgroup/1", "{\"create_user_id\":104,\"member_user_ids\":[104,102,101],\"name\":\"离线时的组\"}")
				.path("entity").path("id").asText(), line = "群消息" + System.nanoTime();
		loggedInWithChatService();
		AppRun.run(1000);
		join("1_" + group + "@muc.im.example").sendMessage(json("离线时的组", "muc", "text", line, 0));
		until(() -> stored("muc" + group, line));

		// the own department's room, its chat closed: stored and counted unread in the conversation list
		MultiUserChat dept = join("1_10@dept.im.example");
		String closed = "部门消息" + System.nanoTime(), open = "部门消息" + System.nanoTime();
		dept.sendMessage(json("总经办", "dept", "text", closed, 0));
		until(() -> stored("dept10", closed));
		ListView list = (ListView) main.findViewById(R.id.msg_fragment_listView);
		until(() -> {
			for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if ("总经办".equals(((TextView) row.findViewById(R.id.msg_list_adapter_name)).getText().toString())) {
					return "1".equals(((TextView) row.findViewById(R.id.unread_txt)).getText().toString());
				}
			}
			return false;
		});
		// and with the chat open, shown there
		picker().findViewById(R.id.select_person_department).performClick();
		MsgDetailActivity chat = chat(started(MsgDetailActivity.class));
		dept.sendMessage(json("总经办", "dept", "text", open, 0));
		until(shows(chat, open));

		// a task 李四 makes for 张三 while he is logged in: its room is entered when the push arrives
		String title = "新任务房间" + System.nanoTime(), said = "任务消息" + System.nanoTime();
		String task = AppRun.api("lisi", "POST", "/task/1", "{\"title\":\"" + title + "\",\"content\":\"群聊测试\",\"responsible_user_ids\":[101],"
				+ "\"end_time\":\"2030-01-01 10:00:00.000\"}").path("entity").path("id").asText();
		until(() -> !MobileSecretDBManage.getInstance().getSysPushInfoByIdAndType(task, "task").isEmpty());
		AppRun.run(500);
		join("1_" + task + "@task.im.example").sendMessage(json(title, "task", "text", said, 0));
		until(() -> stored("task" + task, said));
	}

	@Test
	public void taskRoomHistoryMessagesBothWaysAckAndMention() throws Exception {
		String said = "历史消息" + System.nanoTime(), title = "群聊任务" + System.nanoTime(), id = task(title), uid = "task" + id;
		MultiUserChat lisi = join("1_" + id + "@task.im.example");
		lisi.sendMessage(json(title, "task", "text", said, 0));
		MsgDetailActivity detail = taskChat(id, title);
		// pulling the list down asks the room for its history (HistoryMessage): stored and shown
		pull(detail.findViewById(R.id.msg_detail_listView));
		until(shows(detail, said));
		MessageInfo old = MessageDBManage.getInstance().getMessageInfoByMsgId(find(uid, said));
		assertEquals(0, old.getDirection());
		assertEquals("李四", old.getSenderName());

		String mine = "群聊消息" + System.nanoTime();
		send(detail, mine);
		MessageContentInfo got = heard(lisi, mine);
		assertEquals("task", got.getGctype());
		assertEquals("101", got.getSend_id());
		until(acked(find(uid, mine)));
		String reply = "回复" + System.nanoTime();
		lisi.sendMessage(json(title, "task", "text", reply, 0));
		until(shows(detail, reply));

		// typing @ opens the member picker (the @ is taken back out); the picked name is added to the text
		EditText edit = (EditText) detail.findViewById(R.id.send_editText);
		edit.getText().append("@");
		Intent ait = started(AitSomebodyActivity.class);
		assertEquals("", edit.getText().toString());
		Activity picker = AppRun.open(ait);
		ListView people = (ListView) picker.findViewById(R.id.contact_fragment_listView);
		waitForRow(people, R.id.slected_name, "李四").performClick();
		assertEquals(Arrays.asList("李四", "王五"), texts(people, R.id.slected_name)); // the task's members but 张三
		picker.findViewById(R.id.base_top_ok_layout_ok).performClick();
		shadowOf(detail).receiveResult(ait, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(" @李四 ", edit.getText().toString());
	}

	@Test
	public void groupMembersAddedRemovedRenamedClearedAndDeleted() throws Exception {
		String name = "管理组" + System.nanoTime(), id = newGroup("zhangsan", name), uid = "muc" + id;
		List<String> invited = invitations("zhaoliu");
		MsgDetailActivity detail = chat(new Intent(app, MsgDetailActivity.class).putExtra("mucInfo", room(id, name)));
		AppRun.run(1000);
		assertEquals(name + "(3)", text(detail, R.id.msg_detail_layout_title_text));
		send(detail, "清空前");
		until(acked(find(uid, "清空前")));

		detail.findViewById(R.id.msg_detail_activity_group_person).performClick();
		Intent manage = started(GroupPersonActivity.class);
		GroupPersonActivity group = (GroupPersonActivity) AppRun.open(manage);
		GridView grid = (GridView) group.findViewById(R.id.group_person_activity_gridView);
		until(() -> grid.getChildCount() == 5); // 张三 first, the members, then the add and remove cells
		assertEquals(Arrays.asList("张三", "李四", "王五", "", ""), texts(grid, R.id.group_person_adapter_layout_text));
		assertEquals("讨论组(3)", text(group, R.id.group_person_activity_top_text));

		// add 赵六 from the person picker, which lists only people not in the group; the address book changed on the
		// server since the last sync, so the picker stores the server's list, members included
		until(() -> MobileSecretDBManage.getInstance().getPersonInfo().size() == 5);
		new SharedPreferencesUtil(app).saveStringValue(AppRun.contactEtagKey(), "");
		group.findViewById(R.id.group_person_progress).performClick();
		Intent add = started(SelectPersonActivity.class);
		assertEquals("groupPersonActivity", add.getStringExtra("pageFrom"));
		Activity pick = AppRun.open(add);
		pickRow(pick, "赵六").performClick();
		assertTrue(Collections.disjoint(texts((ListView) pick.findViewById(R.id.contact_fragment_listView), R.id.slected_name), Arrays.asList("张三", "李四", "王五")));
		pick.findViewById(R.id.base_top_ok_layout_ok).performClick();
		shadowOf(group).receiveResult(add, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		until(members(id, "[101,102,103,104]"));
		assertEquals(5, MobileSecretDBManage.getInstance().getPersonInfo().size());
		// then a department: its people not yet in the group (市场部: 孙七) are added
		group.findViewById(R.id.group_person_progress).performClick();
		AppRun.open(started(SelectPersonActivity.class)).findViewById(R.id.select_person_department).performClick();
		Activity depts = AppRun.open(started(SelectDeptActivity.class));
		ListView deptList = (ListView) depts.findViewById(R.id.company_contact_listView);
		View market = waitForRow(deptList, R.id.sel_dept_txt, "市场部");
		deptList.performItemClick(market, deptList.indexOfChild(market), 0);
		until(members(id, "[101,102,103,104,105]"));
		until(() -> grid.getChildCount() == 7);
		assertEquals("讨论组(5)", text(group, R.id.group_person_activity_top_text));

		// remove 王五: the last cell turns the delete marks on
		grid.getChildAt(6).findViewById(R.id.item_layout).performClick();
		AppRun.run(200);
		assertEquals("王五", texts(grid, R.id.group_person_adapter_layout_text).get(2));
		grid.getChildAt(2).findViewById(R.id.group_person_adapter_layout_image_delete).performClick();
		until(members(id, "[101,102,104,105]"));
		AppRun.run(300);
		assertEquals("讨论组(4)", text(group, R.id.group_person_activity_top_text));
		// back in the chat, the title shows the count, and the chat invites the added members into the room
		group.findViewById(R.id.group_person_activity_back_layout).performClick();
		shadowOf(detail).receiveResult(manage, shadowOf(group).getResultCode(), shadowOf(group).getResultIntent());
		assertEquals(name + "(4)", text(detail, R.id.msg_detail_layout_title_text));
		until(() -> invited.contains("1_" + id + "@muc.im.example"));

		// rename: the chat shows the new name with the count
		detail.findViewById(R.id.msg_detail_activity_group_person).performClick();
		manage = started(GroupPersonActivity.class);
		GroupPersonActivity again = (GroupPersonActivity) AppRun.open(manage);
		AppRun.run(500);
		again.findViewById(R.id.group_name_rela).performClick();
		Intent rename = started(RemindRequireActivity.class);
		Activity edit = AppRun.open(rename);
		String newName = "新名" + System.nanoTime();
		((EditText) edit.findViewById(R.id.task_require_activity_layout_edit)).setText(newName);
		edit.findViewById(R.id.base_top_ok_layout_ok).performClick();
		shadowOf(again).receiveResult(rename, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		until(() -> newName.equals(group(id).path("name").asText()));
		AppRun.run(300);
		shadowOf(detail).receiveResult(manage, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
		assertEquals(newName + "(4)", text(detail, R.id.msg_detail_layout_title_text));

		// clear the history: the local messages go, and the open chat shows none
		again.findViewById(R.id.group_person_activity_clear).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_ok).performClick();
		AppRun.run(300);
		assertTrue(MessageDBManage.getInstance().getMessageInfoByUserId(uid).isEmpty());
		assertEquals(1, ((ListView) detail.findViewById(android.R.id.list)).getAdapter().getCount()); // the pull header

		// the creator deletes the group: gone on the server, and the chat closes
		again.findViewById(R.id.group_person_activity_exit_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_ok).performClick();
		until(() -> again.isFinishing());
		assertEquals("1", AppRun.api("zhangsan", "GET", "/imgroup/1/" + id, null).path("ret_code").asText());
		shadowOf(detail).receiveResult(manage, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void aMemberWhoDidNotCreateTheGroupMayOnlyLeaveIt() throws Exception {
		String name = "李四的组" + System.nanoTime(), id = newGroup("lisi", name);
		MsgDetailActivity detail = chat(new Intent(app, MsgDetailActivity.class).putExtra("mucInfo", room(id, name)));
		detail.findViewById(R.id.msg_detail_activity_group_person).performClick();
		GroupPersonActivity group = (GroupPersonActivity) AppRun.open(started(GroupPersonActivity.class));
		AppRun.run(1000);
		group.findViewById(R.id.group_name_rela).performClick();
		assertEquals("你没有权限修改群名称", ShadowToast.getTextOfLatestToast());
		GridView grid = (GridView) group.findViewById(R.id.group_person_activity_gridView);
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.item_layout).performClick();
		assertEquals("你没有权限删除群人员", ShadowToast.getTextOfLatestToast());
		grid.getChildAt(grid.getChildCount() - 2).findViewById(R.id.item_layout).performClick();
		AppRun.run(100);
		assertEquals("你没有权限加人", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());

		group.findViewById(R.id.group_person_activity_exit_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_ok).performClick();
		until(members(id, "[102,103]")); // he leaves; the group stays
		until(() -> group.isFinishing());
		assertEquals(name, group(id).path("name").asText());
		assertEquals(Activity.RESULT_OK, shadowOf(group).getResultCode());
	}

	@Test
	public void albumPictureIsPreviewedUploadedSentAndOpenedLarge() throws Exception {
		String id = newGroup("zhangsan", "图片组");
		MsgDetailActivity detail = chat(new Intent(app, MsgDetailActivity.class).putExtra("mucInfo", room(id, "图片组")));
		MultiUserChat lisi = join("1_" + id + "@muc.im.example");
		File picture = picture();
		Intent album = panel(detail, 1);
		assertEquals(Intent.ACTION_PICK, album.getAction());
		shadowOf(detail).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent previewIntent = AppRun.nextStarted(3000);
		assertEquals("file://" + picture.getPath(), previewIntent.getStringExtra("largePictruePath"));
		Activity preview = AppRun.open(previewIntent);
		until(showsLarge(preview));
		preview.findViewById(R.id.create_img_ok).performClick();
		shadowOf(detail).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

		// uploaded to the group's folder of the file store, then sent with its file id
		MessageContentInfo sent = heard(lisi, "");
		assertEquals("image", sent.getMsg_category());
		assertTrue(Arrays.equals(Files.readAllBytes(picture.toPath()), download("imgroup/1/" + id + "/0/" + sent.getFile_id())));
		String row = MessageDBManage.getInstance().getMessageInfoByUserId("muc" + id).get(0).getId();
		until(acked(row));
		assertTrue(MessageDBManage.getInstance().getMessageInfoByMsgId(row).getFile_id() > 0);

		// 李四 passes the picture on: it is downloaded into the chat, and a tap opens it large
		lisi.sendMessage(json("图片组", "muc", "image", "", sent.getFile_id()));
		until(() -> rowView(detail, R.id.accept_msg_iamge) != null && centre((ImageView) rowView(detail, R.id.accept_msg_iamge)) == COLOR);
		rowView(detail, R.id.accept_msg_iamge).performClick();
		Activity large = AppRun.open(started(LoadLargerViewActivity.class));
		assertEquals("2/2", text(large, R.id.page_text));
		until(showsLarge(large));
		// two fingers spread the picture larger; a tap closes the screen
		ImageView image = (ImageView) large.findViewById(R.id.ivloadlargerimageitem);
		float fitted = scale(image);
		pinch(image, 100, 300);
		assertTrue(scale(image) > fitted * 1.5f);
		touch(image, MotionEvent.ACTION_DOWN, 50, 50);
		touch(image, MotionEvent.ACTION_UP, 50, 50);
		AppRun.run(500);
		assertTrue(large.isFinishing());

		// the preview given a list of pictures returns the one shown when OK is tapped
		ArrayList<String> pictures = new ArrayList<String>(Arrays.asList(picture.getPath(), picture().getPath()));
		Activity shown = AppRun.open(new Intent(app, LoadLargerPhotoActivity.class).putExtra("formTag", "AlbumActivity").putExtra("pictureShowList", pictures));
		((ViewPager) shown.findViewById(R.id.view_pager)).setCurrentItem(1);
		AppRun.run(500);
		shown.findViewById(R.id.create_img_ok).performClick();
		assertEquals("file://" + pictures.get(1), shadowOf(shown).getResultIntent().getStringExtra("returnImgPath"));
	}

	@Test
	public void heldRecordingIsUploadedSentWithItsLengthAndPlaysOnTap() throws Exception {
		String id = newGroup("zhangsan", "语音组");
		MsgDetailActivity detail = chat(new Intent(app, MsgDetailActivity.class).putExtra("mucInfo", room(id, "语音组")));
		MultiUserChat lisi = join("1_" + id + "@muc.im.example");
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));

		detail.findViewById(R.id.sound_recording_image).performClick(); // voice input
		AppRun.run(200);
		int[] at = new int[2];
		detail.findViewById(R.id.say_something).getLocationInWindow(at);
		touch(detail.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10);
		assertTrue(detail.findViewById(R.id.rcChat_popup).isShown());
		AppRun.run(2600);
		touch(detail.getWindow().getDecorView(), MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10);
		// Robolectric's MediaRecorder writes nothing: the test speaks into the recorder's .amr file
		MessageInfo voice = MessageDBManage.getInstance().getMessageInfoByUserId("muc" + id).get(0);
		assertEquals("record", voice.getMsgContentType());
		assertTrue(voice.getFileLocalPath().endsWith(".amr"));
		byte[] sound = "#!AMR\n voice of the test".getBytes(StandardCharsets.UTF_8);
		Files.write(new File(voice.getFileLocalPath()).toPath(), sound);

		MessageContentInfo sent = heard(lisi, voice.getRecordLength()); // the length in seconds, e.g. 3"
		assertEquals("record", sent.getMsg_category());
		assertTrue(sent.getContent().matches("[3-9]\""));
		assertTrue(Arrays.equals(sound, download("imgroup/1/" + id + "/0/" + sent.getFile_id())));
		until(acked(voice.getId()));
		assertEquals(sent.getContent(), ((TextView) rowView(detail, R.id.send_msg_amr_time)).getText().toString());
		rowView(detail, R.id.send_msg_amr).performClick();
		AppRun.run(700);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(players.size() - 1)).getState());
		assertEquals(DataSource.toDataSource(voice.getFileLocalPath()), shadowOf(players.get(players.size() - 1)).getDataSource());

		// 李四's voice message: fetched from the store when shown, and played from there
		lisi.sendMessage(json("语音组", "muc", "record", "5\"", sent.getFile_id()));
		File fetched = new File(HttpXutils.getInstance().getOwnCacheDirectory(app, app.getPackageName() + "/audio"), sent.getFile_id() + "record.amr");
		until(() -> fetched.exists() && Arrays.equals(sound, Files.readAllBytes(fetched.toPath())));
		assertEquals("5\"", ((TextView) rowView(detail, R.id.accept_msg_amr_time)).getText().toString());
		rowView(detail, R.id.accept_msg_amr).performClick();
		AppRun.run(300);
		assertEquals(DataSource.toDataSource(fetched.getPath()), shadowOf(players.get(players.size() - 1)).getDataSource());
	}

	@Test
	public void longPressedTextBecomesTaskReminderMeetingProgressCopyOrIsDeleted() throws Exception {
		String title = "长按任务" + System.nanoTime(), id = task(title), said = "明天十点前交周报" + System.nanoTime();
		MsgDetailActivity detail = taskChat(id, title);
		send(detail, said);
		until(acked(find("task" + id, said)));
		assertEquals(Arrays.asList("设为任务", "加入进度", "设置提醒", "发起会议", "更多"), items(menu(detail, said)));
		Class<?>[] screens = { NewTaskActivity.class, null, SettingNotifyActivity.class, CreateMeetingActivity.class };
		for (int i : new int[] { 0, 2, 3 }) {
			choose(menu(detail, said), i);
			assertEquals(said, started(screens[i]).getStringExtra("require_content"));
		}
		choose(menu(detail, said), 1); // 加入进度: the line becomes a progress entry of the task
		until(() -> app.getString(R.string.create_task_progress_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(said, AppRun.api("zhangsan", "GET", "/taskprogress/1/" + id, null).path("entity").path("taskprogresses").path(0).path("content").asText());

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
		assertTrue(MessageDBManage.getInstance().getMessageInfoByUserId("task" + id).isEmpty());
		assertFalse(shows(detail, said).ok());
	}

	@Test
	public void cameraPictureAndOtherMessagesGetTheirOwnMenus() throws Exception {
		String id = newGroup("zhangsan", "菜单组"), uid = "muc" + id;
		MsgDetailActivity detail = chat(new Intent(app, MsgDetailActivity.class).putExtra("mucInfo", room(id, "菜单组")));
		MultiUserChat lisi = join("1_" + id + "@muc.im.example");
		// the camera writes its photo where the app asked; the photo is sent without a preview
		Intent camera = panel(detail, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream out = app.getContentResolver().openOutputStream(photo)) {
			Files.copy(picture().toPath(), out);
		}
		shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
		long fileId = heard(lisi, "").getFile_id();
		MessageInfo own = MessageDBManage.getInstance().getMessageInfoByUserId(uid).get(0);
		assertEquals(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), photo.getLastPathSegment()).getPath(), own.getFileLocalPath());
		until(acked(own.getId()));
		long ownFileId = MessageDBManage.getInstance().getMessageInfoByMsgId(own.getId()).getFile_id();
		ListView menu = longPress(detail, R.id.send_msg_iamge);
		assertEquals(Arrays.asList("删除消息", "保存到相册"), items(menu));
		choose(menu, 1);
		assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());

		// 李四's voice and picture: a record only offers deleting; deleting a received picture removes the message only
		lisi.sendMessage(json("菜单组", "muc", "record", "2\"", fileId));
		until(() -> rowView(detail, R.id.accept_msg_amr) != null);
		assertEquals(Arrays.asList("删除消息"), items(longPress(detail, R.id.accept_msg_amr)));
		lisi.sendMessage(json("菜单组", "muc", "image", "", fileId));
		until(() -> rowView(detail, R.id.accept_msg_iamge) != null);
		choose(longPress(detail, R.id.accept_msg_iamge), 0);
		assertEquals(2, MessageDBManage.getInstance().getMessageInfoByUserId(uid).size());
		assertEquals(200, status("imgroup/1/" + id + "/0/" + fileId));

		// deleting the own picture deletes it in the store, then the message; 加入进度 needs a task room
		choose(longPress(detail, R.id.send_msg_iamge), 0);
		until(() -> MessageDBManage.getInstance().getMessageInfoByUserId(uid).size() == 1);
		assertEquals(404, status("imgroup/1/" + id + "/0/" + ownFileId));
		send(detail, "不是任务群");
		choose(menu(detail, "不是任务群"), 1);
		assertEquals("只有任务群聊才可以加入进度表哦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void httpXutilsUploadsDownloadsAndDeletesInTheFileStore() throws Exception {
		List<android.os.Message> results = new ArrayList<android.os.Message>();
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
		until(() -> results.size() == 1);
		assertEquals(UiConstants.UPLOAD_FILE_SUCCESS_WHAT, results.get(0).what);
		UploadFileInfo done = (UploadFileInfo) results.get(0).obj;
		assertEquals("#muc77", done.getId());
		assertEquals("3\"", done.getRecordLength());
		long fileId = new ObjectMapper().readTree(done.getUploadResutl()).path("entity").path("file_upload_result").path("id").asLong();
		assertTrue(Arrays.equals(data, download("imgroup/1/77/0/" + fileId)));

		HttpXutils.getInstance().downloadFile(app, HttpConstants.getDwMucFilePath(fileId, "77"), handler, fileId + "record.amr");
		until(() -> HttpXutils.getInstance().getFileByFileName(app, fileId + "record.amr") != null);
		AppRun.run(300);
		File fetched = HttpXutils.getInstance().getFileByFileName(app, fileId + "record.amr");
		assertTrue(Arrays.equals(data, Files.readAllBytes(fetched.toPath())));

		MessageInfo msg = new MessageInfo(); // a voice message of group 77
		msg.setId("#muc77" + fileId);
		msg.setUserId("muc77");
		msg.setType(6);
		msg.setFile_id(fileId);
		msg.setMsgContentType("record");
		HttpXutils.getInstance().deldFile(msg, app, handler);
		until(() -> status("imgroup/1/77/0/" + fileId) == 404 && !fetched.exists());

		// a store that does not answer: the handler hears of the failure with the message id
		HttpXutils.getInstance().uploadFile(upload, "http://" + AppRun.HOST + ":9/filestore/api/file/imgroup/1/77/0", app, handler);
		until(() -> results.size() == 2);
		assertEquals(UiConstants.UPLOAD_FILE_FAIL_WHAT, results.get(1).what);
		assertEquals("#muc77", results.get(1).obj);
	}

	// ------------------------------------------------------------------------------ screens

	/** MainActivity's round button, then "msg" in its popup: the person picker, its list loaded */
	private Activity picker() throws Exception {
		main.findViewById(R.id.home_disc).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.main_popup_window_layout_msg).performClick();
		Activity pick = AppRun.open(AppRun.nextStarted(5000));
		pickRow(pick, "王五");
		return pick;
	}

	private static View pickRow(Activity pick, String name) throws Exception {
		return waitForRow((ListView) pick.findViewById(R.id.contact_fragment_listView), R.id.slected_name, name);
	}

	/** opens the chat screen as the system does: in front, then its window gains focus (which binds XXService) */
	private static MsgDetailActivity chat(Intent intent) throws Exception {
		MsgDetailActivity chat = (MsgDetailActivity) AppRun.open(intent);
		chat.onWindowFocusChanged(true);
		AppRun.run(200); // the service connection arrives
		return chat;
	}

	/** a task's chat, opened with the extra SelectTaskActivity passes */
	private MsgDetailActivity taskChat(String id, String title) throws Exception {
		TaskDetailInfo task = new TaskDetailInfo();
		task.setId(Long.parseLong(id));
		task.setTitle(title);
		return chat(new Intent(app, MsgDetailActivity.class).putExtra("detailInfoKey", task));
	}

	/** the mucInfo extra the conversation list passes for a group */
	private static MessageContentInfo room(String id, String name) {
		MessageContentInfo room = new MessageContentInfo();
		room.setSend_id(id);
		room.setTitle(name);
		return room;
	}

	private static void send(MsgDetailActivity chat, String line) {
		((EditText) chat.findViewById(R.id.send_editText)).setText(line);
		chat.findViewById(R.id.send_text).performClick();
	}

	/** opens the chat, checks its title, sends a line there and waits for it in the given room */
	private static void say(Intent intent, String title, MultiUserChat room) throws Exception {
		MsgDetailActivity chat = chat(intent);
		assertEquals(title, text(chat, R.id.msg_detail_layout_title_text));
		String line = title + System.nanoTime();
		send(chat, line);
		heard(room, line);
	}

	/** "+", then the panel's cell (0 camera, 1 album): the picker intent the chat started */
	private static Intent panel(MsgDetailActivity chat, int cell) {
		chat.findViewById(R.id.send_img).performClick();
		AppRun.run(200);
		GridView panel = (GridView) chat.findViewById(R.id.msg_detail_activity_gridView);
		assertTrue(panel.isShown());
		panel.performItemClick(panel.getChildAt(cell), cell, cell);
		return shadowOf(chat).getNextStartedActivityForResult().intent;
	}

	/** waits until the list shows a row whose text view holds the text (scrolling to it), and returns that row */
	private static View waitForRow(ListView list, int textId, String text) throws Exception {
		View[] found = new View[1];
		until(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView t = (TextView) list.getChildAt(i).findViewById(textId);
				found[0] = t != null && text.equals(t.getText().toString()) ? list.getChildAt(i) : found[0];
			}
			for (int i = 0; found[0] == null && i < list.getAdapter().getCount(); i++) { // a row below the shown ones: scroll to it
				TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(textId);
				if (t != null && text.equals(t.getText().toString())) {
					list.setSelection(i);
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** the texts of the text views with this id in the list's or grid's rows */
	private static List<String> texts(ViewGroup rows, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView t = (TextView) rows.getChildAt(i).findViewById(id);
			if (t != null) {
				texts.add(t.getText().toString());
			}
		}
		return texts;
	}

	/** the newest chat row's view with this id that shows, or null */
	private static View rowView(MsgDetailActivity chat, int id) {
		ListView list = (ListView) chat.findViewById(android.R.id.list);
		View found = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(id);
			found = v != null && v.isShown() ? v : found;
		}
		return found;
	}

	private static AppRun.Check shows(MsgDetailActivity chat, String line) {
		return () -> {
			ListView list = (ListView) chat.findViewById(android.R.id.list);
			for (int i = 0; i < list.getChildCount(); i++) {
				for (int id : new int[] { R.id.send_msg, R.id.accept_msg }) {
					TextView t = (TextView) list.getChildAt(i).findViewById(id);
					if (t != null && t.isShown() && line.equals(t.getText().toString())) {
						return true;
					}
				}
			}
			return false;
		};
	}

	/** a long press on the chat row showing the line (the list's own long press): its menu */
	private static ListView menu(MsgDetailActivity chat, String line) throws Exception {
		until(shows(chat, line));
		ListView list = (ListView) chat.findViewById(android.R.id.list);
		View row = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.send_msg);
			row = t != null && t.isShown() && line.equals(t.getText().toString()) ? list.getChildAt(i) : row;
		}
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		AppRun.run(1000);
		touch(list, MotionEvent.ACTION_UP, x, y);
		AppRun.run(100);
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_detail_click_dialog_list);
	}

	/** a long press on a picture or voice bubble (its own long-click): the menu */
	private static ListView longPress(MsgDetailActivity chat, int id) {
		rowView(chat, id).performLongClick();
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

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** two fingers moving apart from `from` to `to` pixels around the view's centre */
	private static void pinch(View v, int from, int to) {
		float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[1].id = 1;
		for (int d = from, step = 0; d <= to; d += 20, step++) {
			MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
			a.x = cx - d / 2f;
			b.x = cx + d / 2f;
			a.y = b.y = cy;
			int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
			if (step == 0) {
				v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, ids, new MotionEvent.PointerCoords[] { a }, 0, 0, 1, 1, 0, 0, 0, 0));
			}
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * step + 10, action, 2, ids, new MotionEvent.PointerCoords[] { a, b }, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_CANCEL, 0, 0, 0));
	}

	private static float scale(ImageView v) {
		float[] m = new float[9];
		v.getImageMatrix().getValues(m);
		return m[0];
	}

	/** a finger pulling the list down from its top */
	private static void pull(View v) {
		touch(v, MotionEvent.ACTION_DOWN, 100, 100);
		for (int y = 120; y <= 700; y += 20) {
			touch(v, MotionEvent.ACTION_MOVE, 100, y);
		}
		touch(v, MotionEvent.ACTION_UP, 100, 700);
	}

	/** a small PNG in one colour, as the album or the camera hands it over */
	private File picture() throws Exception {
		Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(COLOR);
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

	/** the pager's GestureImageView shows the picture, fitted whole into the view */
	private static AppRun.Check showsLarge(Activity a) {
		return () -> {
			ImageView v = (ImageView) a.findViewById(R.id.ivloadlargerimageitem);
			if (v == null || centre(v) != COLOR) {
				return false;
			}
			RectF r = new RectF(0, 0, v.getDrawable().getIntrinsicWidth(), v.getDrawable().getIntrinsicHeight());
			v.getImageMatrix().mapRect(r);
			return r.left >= -1 && r.top >= -1 && r.right <= v.getWidth() + 1 && r.bottom <= v.getHeight() + 1
					&& (Math.abs(r.width() - v.getWidth()) < 2 || Math.abs(r.height() - v.getHeight()) < 2);
		};
	}

	// ------------------------------------------------------------------------------ messages

	/** the message id of the chat's stored message with this content */
	private static String find(String uid, String content) {
		for (MessageInfo m : MessageDBManage.getInstance().getMessageInfoByUserId(uid)) {
			if (content.equals(m.getContent())) {
				return m.getId();
			}
		}
		throw new AssertionError("no message " + content);
	}

	private static boolean stored(String uid, String content) {
		for (MessageInfo m : MessageDBManage.getInstance().getMessageInfoByUserId(uid)) {
			if (content.equals(m.getContent())) {
				return true;
			}
		}
		return false;
	}

	/** the room's echo of the sent packet cancelled its failure timer; the message stays sent (2) */
	private static AppRun.Check acked(String id) {
		return () -> {
			for (MessageTimerInfo t : GroupMsgUtil.getInstance().getTimerList()) {
				if (id.equals(t.getMsgId())) {
					return false;
				}
			}
			return MessageDBManage.getInstance().getMessageInfoByMsgId(id).getStatus() == 2;
		};
	}

	/** a line from 李四 (102) in the app's MessageContentInfo JSON */
	private static String json(String title, String gctype, String category, String content, long fileId) {
		MessageContentInfo c = new MessageContentInfo();
		c.setSend_id("102");
		c.setTitle(title);
		c.setGctype(gctype);
		c.setMsg_category(category);
		c.setContent(content);
		c.setFile_id(fileId);
		return JsonUtil.toJSon(c);
	}

	/** 李四 on Smack directly, in the room with his user id as nick (a connection of his own per room) */
	private MultiUserChat join(String room) throws Exception {
		XMPPConnection c = AppRun.xmpp("lisi", "test" + others.size(), null);
		others.add(c);
		MultiUserChat muc = new MultiUserChat(c, room);
		muc.join("102");
		return muc;
	}

	/** the rooms the person, online on Smack directly, is invited to */
	private List<String> invitations(String login) throws Exception {
		List<String> invited = Collections.synchronizedList(new ArrayList<String>());
		XMPPConnection c = AppRun.xmpp(login, "invited", null);
		others.add(c);
		MultiUserChat.addInvitationListener(c, (conn, room, inviter, reason, password, message) -> invited.add(room));
		return invited;
	}

	/** waits for the app's message with this content in the room (its history comes first) */
	private static MessageContentInfo heard(MultiUserChat muc, String content) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end;) {
			AppRun.run(50);
			Message m = muc.nextMessage(50);
			MessageContentInfo c = m == null || m.getBody() == null ? null : JsonUtil.readValue(m.getBody(), MessageContentInfo.class);
			if (c != null && content.equals(c.getContent())) {
				return c;
			}
		}
		throw new AssertionError("not heard in the room: " + content);
	}

	// ------------------------------------------------------------------------------ stand-in server

	/** a new group of the person's with 张三, 李四 and 王五; returns its id */
	private static String newGroup(String login, String name) throws Exception {
		int creator = "lisi".equals(login) ? 102 : 101;
		return AppRun.api(login, "POST", "/imgroup/1", "{\"create_user_id\":" + creator + ",\"member_user_ids\":[101,102,103],\"name\":\"" + name
				+ "\",\"description\":\"android\"}").path("entity").path("id").asText();
	}

	private static JsonNode group(String id) throws Exception {
		return AppRun.api("zhangsan", "GET", "/imgroup/1/" + id, null).path("entity").path("imgroup");
	}

	private static AppRun.Check members(String id, String ids) {
		return () -> ids.equals(group(id).path("member_user_ids").toString());
	}

	/** a new task of 张三's for 李四 and 王五 (its room is made with it); returns its id */
	private static String task(String title) throws Exception {
		return AppRun.api("zhangsan", "POST", "/task/1", "{\"title\":\"" + title + "\",\"content\":\"群聊测试\",\"responsible_user_ids\":[102,103],"
				+ "\"end_time\":\"2030-01-01 10:00:00.000\"}").path("entity").path("id").asText();
	}

	private static HttpURLConnection file(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + AppRun.HOST + ":7088/filestore/api/file/" + path).openConnection();
		c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("lisi:123456".getBytes(StandardCharsets.UTF_8)));
		return c;
	}

	/** a file from the store, as 李四 fetches it */
	private static byte[] download(String path) throws Exception {
		try (InputStream in = file(path).getInputStream()) {
			return in.readAllBytes();
		}
	}

	private static int status(String path) throws Exception {
		return file(path).getResponseCode();
	}
}
