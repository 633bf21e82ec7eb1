/*
 * Drives the task screens end to end under Robolectric against the servers AppRun reaches. Each
 * test logs in with the first account, user id 101, and seeds tasks directly through the task
 * facade. It then opens screens, clicks views and checks the list adapter, the local database,
 * toasts and the server's copy of each task. Server calls go through AppRun.reply with a facade
 * call built on the handler it passes in, and UI waits go through until. The task-tab helpers
 * share the main and tab fields, so openTaskTab must run before row, rowView, statusInList,
 * clickAndReload, filter or listed. Titles get System.nanoTime() appended, so row(title) finds
 * only the task made in that test.
 */
package com.sylavex.sec;

import static com.sylavex.sec.AppRun.pickDay;
import static com.sylavex.sec.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.ActivityStack;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.view.pulltorefresh.PullToRefreshListView;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.TaskDetailInfo;
import com.sylavex.sec.component.core.facade.bean.TaskProgressInfo;
import com.sylavex.sec.component.core.facade.bean.TaskSummaryInfo;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.CreateTaskResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryTaskProgressResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryTaskResponseEntity;
import com.sylavex.sec.contact.activity.PersonDetailInfoActivity;
import com.sylavex.sec.main.activity.MainActivity;
import com.sylavex.sec.message.activity.MsgDetailActivity;
import com.sylavex.sec.setting.activity.QueryPersonTaskActivity;
import com.sylavex.sec.task.activity.CompletedTaskDetailActivity;
import com.sylavex.sec.task.activity.CreateTaskProgressActivity;
import com.sylavex.sec.task.activity.NewTaskActivity;
import com.sylavex.sec.task.activity.NewTaskEvaluationActivity;
import com.sylavex.sec.task.activity.ProgressDetailActivity;
import com.sylavex.sec.task.activity.QueryProgressActivity;
import com.sylavex.sec.task.activity.TaskDetailActivity;
import com.sylavex.sec.task.activity.TaskRequireActivity;
import com.sylavex.sec.task.adapter.TaskListAdapter;
import com.sylavex.sec.task.popup.SettingNotifyPopupWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The task tab, creating, viewing and editing tasks, evaluation, progress and a person's tasks. */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {

	/**
	 * The application's preferences, read for the stored task-list etag key.
	 */
	private SharedPreferencesUtil sp;
	/**
	 * Main screen opened by openTaskTab. The filter openers and the centre button are found and
	 * clicked through it.
	 */
	private MainActivity main;
	/**
	 * The adapter unwrapped from the pull-to-refresh list's header adapter. Row lookups read its
	 * items, and clickAndReload and filter compare its summary-list reference.
	 */
	private TaskListAdapter tab;

	@Before
	public void logIn() throws Exception {
		// Empties ActivityStack before each test, so no screens are kept from the previous test.
		ActivityStack.getInstance().popAllActivity();
		sp = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
		// Every test starts logged in; a null login fails here, before any screen is touched.
		assertNotNull(AppRun.login("zhangsan", "123456"));
	}

	// ---------------------------------------------------------------- helpers

	/** AppRun.until, then a moment more for what comes with the awaited change (toasts, the list drawn again). */
	private static void until(AppRun.Check done) throws Exception {
		AppRun.until(done);
		// Lets a further 200 ms pass so that follow-up work queued with the awaited change also
		// runs.
		AppRun.run(200);
	}

	/** A task the logged-in user creates on the server (due in two days), in the given status; returns its id. */
	private static long newTask(String title, String status, int... responsible) throws Exception {
		final TaskDetailInfo t = new TaskDetailInfo();
		t.setCompany_id(1);
		t.setResponsible_user_ids(responsible);
		t.setTitle(title);
		t.setContent(title + "的要求");
		// Due 2 × 86400000 = 172800000 ms from now, written in the server's format with a literal
		// ".0" after the seconds.
		t.setEnd_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0").format(new Date(System.currentTimeMillis() + 2 * 86400000L)));
		// The same marker that the reminder popup keeps in its hidden field when no time is chosen
		// (see reminderChoicesAlreadyPastAreRefusedAndNotStored).
		t.setRemind_time("AUTO_REMIND");
		// The created task's id comes from the create reply's entity.
		long id = ((CreateTaskResponseEntity) AppRun.reply(UiConstants.CREATETASK_SUCCESS_WHAT, h -> FacadeFactory.getTaskFacade(h).createTask(t))).getEntity().getId();
		// New tasks come back in status "0", so a second call is needed only for any other status.
		// For example, "4" creates the task and then moves it to "4".
		if (!"0".equals(status)) {
			AppRun.reply(UiConstants.UPDATETASK_STATUS_SUCCESS_WHAT, h -> FacadeFactory.getTaskFacade(h).updateTaskStatus("1", id + "", status));
		}
		return id;
	}

	private static TaskDetailInfo onServer(long id) throws Exception {
		QueryTaskResponseEntity r = (QueryTaskResponseEntity) AppRun.reply(UiConstants.QUERY_TASK_SUCCESS_WHAT, h -> FacadeFactory.getTaskFacade(h).queryTask("1", id + "", ""));
		// A reply with no entity means the server no longer has the task. Tests use this null to
		// confirm a delete.
		return r.getEntity() == null ? null : r.getEntity().getTask();
	}

	/** Opens the task tab of the main screen and waits for the task with this title to be listed (null: for the list to be stored). */
	private void openTaskTab(String title) throws Exception {
		main = (MainActivity) AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// The second top tab switches the main screen to the task list.
		main.findViewById(R.id.home_top2_layout2).performClick();
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.task_fragment_layout_list)).getRefreshableView();
		tab = (TaskListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// With no title this waits for the etag key to be stored. (1 + 101) is evaluated first, so
		// the key is "102task_summmary_etag". With a title it waits for that title to be listed.
		until(() -> title == null ? !"".equals(sp.readStringValue((1 + 101) + "task_summmary_etag", "")) : row(title) >= 0);
	}

	private int row(String title) {
		// A linear scan that returns the first row with this title, or -1 when none is listed.
		for (int i = 0; i < tab.getCount(); i++) {
			if (title.equals(((TaskSummaryInfo) tab.getItem(i)).getTitle())) {
				return i;
			}
		}
		return -1;
	}

	/** The bound row of the task list for the task with this title. */
	private View rowView(String title) {
		// Binds a new row view each time (no view to reuse), so assertions see the item's current
		// state and its current set of action buttons.
		return tab.getView(row(title), null, null);
	}

	private String statusInList(String title) {
		// null when the task isn't listed, which lets a deleted task be compared with a null
		// expected status.
		return row(title) < 0 ? null : ((TaskSummaryInfo) tab.getItem(row(title))).getStatus();
	}

	/** Clicks the view and waits for the task list to be loaded again from the local store. */
	private void clickAndReload(View v) throws Exception {
		// Compares by reference: a reload installs a new list object, so the wait ends even when
		// the reloaded rows are the same.
		List<TaskSummaryInfo> before = tab.getSummaryInfos();
		v.performClick();
		until(() -> tab.getSummaryInfos() != before);
	}

	/** Picks the entry of a filter popup of the task tab. */
	private void filter(int opener, final int entry) throws Exception {
		main.findViewById(opener).performClick();
		// Both filter popups, by state and by starter, use this same list id.
		final ListView l = (ListView) popup().getContentView().findViewById(R.id.task_fragment_popup_state_list);
		List<TaskSummaryInfo> before = tab.getSummaryInfos();
		// Clicks by position with no row view, using the entry index as both position and id.
		l.performItemClick(null, entry, entry);
		until(() -> tab.getSummaryInfos() != before);
	}

	private static List<String> entries(Adapter a) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			// String.valueOf turns each item into its label, so menus can be compared with string
			// lists.
			l.add(String.valueOf(a.getItem(i)));
		}
		return l;
	}

	private static PopupWindow popup() {
		// The latest popup shown in the application. statusChangesOfferedFromEachState compares it
		// by reference to show that no new popup opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.run(100);
	}

	/** The names the task detail marks (in colour) as not having read the task. */
	private static String unreadNames(Activity d) {
		// The detail must have set this text as a Spanned. Each colour span marks one unread name.
		Spanned who = (Spanned) ((TextView) d.findViewById(R.id.responsibility_person)).getText();
		StringBuilder b = new StringBuilder();
		// Joins the span texts with no separator, so an empty result means no one is marked
		// unread.
		for (ForegroundColorSpan span : who.getSpans(0, who.length(), ForegroundColorSpan.class)) {
			b.append(who.subSequence(who.getSpanStart(span), who.getSpanEnd(span)));
		}
		return b.toString();
	}

	/** Waits for the toast the reply brings, then forgets it. */
	private static void toastShown(int id) throws Exception {
		until(() -> str(id).equals(toast()));
		assertEquals(str(id), toast());
		// Clearing the toast keeps a later toastShown with the same string from matching this
		// stale toast.
		ShadowToast.reset();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void taskTabListsTasksAndRowActionsChangeTheServer() throws Exception {
		// Two tasks: a for one responsible person, b for two.
		String a = "甲任务" + System.nanoTime(), b = "乙任务" + System.nanoTime();
		long idA = newTask(a, "0", 102);
		long idB = newTask(b, "0", 102, 103);
		// Waits for b, the later one, so that a, created before it, is in the same listing.
		openTaskTab(b);
		// listed from the server and stored
		assertEquals("0", statusInList(a));
		assertEquals("0", statusInList(b));
		// The listing is also written to the local database.
		assertFalse(MobileSecretDBManage.getInstance().getTaskSummaryInfoById(idA + "").isEmpty());

		// pin: the row goes first and shows unpin; unpin brings it back
		clickAndReload(rowView(b).findViewById(R.id.task_list_adapter_open_operate_stick));
		// The pinned task moves to row 0.
		assertEquals(0, row(b));
		assertEquals(View.VISIBLE, rowView(b).findViewById(R.id.task_list_adapter_open_operate_unstick).getVisibility());
		clickAndReload(rowView(b).findViewById(R.id.task_list_adapter_open_operate_unstick));
		// After unpinning, the top time is empty again.
		assertTrue(((TaskSummaryInfo) tab.getItem(row(b))).getTopTime().isEmpty());

		// hurry up: the task's chat with the hurry text
		rowView(a).findViewById(R.id.task_list_adapter_open_operate_hurry_up).performClick();
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(MsgDetailActivity.class.getName(), chat.getComponent().getClassName());
		// The hurry action opens the task's chat with this text preset, and it must also land in
		// the chat's input field.
		assertEquals("这件事请速办！", chat.getStringExtra("sendContent"));
		assertEquals(idA, ((TaskDetailInfo) chat.getSerializableExtra("detailInfoKey")).getId());
		MsgDetailActivity room = (MsgDetailActivity) AppRun.open(chat);
		assertEquals("这件事请速办！", text(room, R.id.send_editText));
		room.finish();

		// Entry 0 shows all states, so the paused and terminated task stays listed through the
		// loop below.
		filter(R.id.task_fragment_layout_task_state, 0); // 全部任务
		// each action as labelled: the server's status follows, and the list with it
		int[] buttons = { R.id.task_list_adapter_open_operate_pause, R.id.task_list_adapter_open_operate_recover,
				R.id.task_list_adapter_open_operate_end, R.id.task_list_adapter_open_operate_del };
		// Each pair is a button label and the status it leads to. Pause gives "4", recover gives
		// "0", terminate gives "2", and delete gives null: the row is gone and the server returns
		// no task.
		String[][] after = { { "暂停", "4" }, { "恢复", "0" }, { "终止", "2" }, { "删除", null } };
		for (int i = 0; i < buttons.length; i++) {
			ViewGroup button = (ViewGroup) rowView(a).findViewById(buttons[i]);
			// The button's first child holds its label.
			assertEquals(after[i][0], ((TextView) button.getChildAt(0)).getText().toString());
			button.performClick();
			final String want = after[i][1];
			until(() -> want == null ? row(a) < 0 : want.equals(statusInList(a)));
			assertEquals(want, statusInList(a));
			// For delete, null is compared with onServer itself, because the server then has no
			// task.
			assertEquals(want, want == null ? onServer(idA) : onServer(idA).getStatus());
		}
		// Deleting also removes the locally stored summary.
		assertTrue(MobileSecretDBManage.getInstance().getTaskSummaryInfoById(idA + "").isEmpty());
		// The finish button on b's row sets status "1" and shows the status toast.
		ViewGroup finish = (ViewGroup) rowView(b).findViewById(R.id.task_list_adapter_open_operate_stop);
		assertEquals("完成", ((TextView) finish.getChildAt(0)).getText().toString());
		finish.performClick();
		until(() -> "1".equals(statusInList(b)));
		assertEquals("1", onServer(idB).getStatus());
		assertEquals(str(R.string.modify_stauts_ok), toast());
	}

	@Test
	public void newTaskFromTheCentreButtonIsCreatedAndListed() throws Exception {
		// No title to wait for, so this waits only until the listing's etag is stored.
		openTaskTab(null);
		main.findViewById(R.id.home_disc).performClick();
		// The centre button opens a popup whose task entry starts the new-task screen.
		popup().getContentView().findViewById(R.id.main_popup_window_layout_task).performClick();
		NewTaskActivity n = (NewTaskActivity) AppRun.open(AppRun.nextStarted(1000));
		// The responsible person defaults to the logged-in user alone.
		assertEquals("我", text(n, R.id.new_task_activity_person));
		assertEquals(str(R.string.default_remind), text(n, R.id.new_task_activity_notify));

		// With the requirement empty, OK is refused with the requirement toast.
		n.findViewById(R.id.base_top_ok_layout_ok).performClick(); // no requirement text: the code's check
		assertEquals(str(R.string.task_request), toast());
		String title = "新建任务" + System.nanoTime();
		EditText require = (EditText) n.findViewById(R.id.new_task_activity_task_require);
		shadowOf(n).setCurrentFocus(require); // typed in: the field has the focus
		require.setText(title);
		// With the requirement filled but no deadline, OK is refused with the deadline toast.
		n.findViewById(R.id.base_top_ok_layout_ok).performClick(); // no deadline yet
		assertEquals(str(R.string.task_time), toast());

		// responsible people: the popup's address book, where 李四 is ticked besides me
		n.findViewById(R.id.new_task_activity_person).performClick();
		// Gives the person popup 300 ms to show before its address-book button is clicked.
		AppRun.run(300);
		popup().getContentView().findViewById(R.id.select_person_popup_window_open_book).performClick();
		AppRun.selectPeople(n, "李四");
		// Names are listed in address-book order, so the other person comes before the user.
		assertEquals("李四,我", text(n, R.id.new_task_activity_person)); // in address-book order

		// deadline in three days; a reminder of my own: not after the deadline, then two days ahead
		n.findViewById(R.id.new_task_activity_time).performClick();
		// pickDay(3) picks the day three days ahead and returns it. The label shows it in the
		// "yyyy年MM月dd日 HH:mm" form.
		Calendar end = pickDay(3);
		SimpleDateFormat shown = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		assertEquals(shown.format(end.getTime()), text(n, R.id.new_task_activity_time));
		n.findViewById(R.id.new_task_activity_notify).performClick();
		popup().getContentView().findViewById(R.id.id3).performClick();
		// A reminder on day 4, after the day-3 deadline, is refused, and the label keeps the
		// default reminder.
		pickDay(4);
		assertEquals(str(R.string.task_endtime_error), toast());
		assertEquals(str(R.string.default_remind), text(n, R.id.new_task_activity_notify));
		n.findViewById(R.id.new_task_activity_notify).performClick();
		popup().getContentView().findViewById(R.id.id3).performClick();
		// Day 2 comes before the deadline and is accepted as the reminder.
		Calendar remind = pickDay(2);
		assertEquals(shown.format(remind.getTime()), text(n, R.id.new_task_activity_notify));

		n.findViewById(R.id.base_top_ok_layout_ok).performClick();
		until(() -> row(title) >= 0);
		assertEquals(str(R.string.create_task_success), toast());
		assertTrue(n.isFinishing());
		TaskSummaryInfo listed = (TaskSummaryInfo) tab.getItem(row(title));
		TaskDetailInfo t = onServer(listed.getId());
		assertEquals(title, t.getContent());
		int[] responsible = t.getResponsible_user_ids();
		Arrays.sort(responsible);
		// Sorted before comparing, so the server's order doesn't matter. 101 is the logged-in user
		// and 102 the person ticked.
		assertEquals("[101, 102]", Arrays.toString(responsible));
		SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0");
		// The server stores both times in the same ".0" form used by newTask.
		assertEquals(server.format(end.getTime()), t.getEnd_time());
		assertEquals(server.format(remind.getTime()), t.getRemind_time());
		// The detail is stored locally after a delay, hence the wait.
		until(() -> !MobileSecretDBManage.getInstance().getTaskDetailInfoById(listed.getId() + "").isEmpty());
		assertFalse(MobileSecretDBManage.getInstance().getTaskDetailInfoById(listed.getId() + "").isEmpty());
	}

	@Test
	public void taskDetailShowsTheTaskAndEachEditReachesTheServer() throws Exception {
		String title = "详情任务" + System.nanoTime();
		long id = newTask(title, "0", 102);
		// Reading the task as user 102 marks it read on the server, so the detail below marks no
		// name as unread.
		assertNotNull(AppRun.login("lisi", "123456"));
		onServer(id); // 李四 reads it
		assertNotNull(AppRun.login("zhangsan", "123456"));
		openTaskTab(title);
		rowView(title).findViewById(R.id.task_list_adapter_header).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(TaskDetailActivity.class.getName(), open.getComponent().getClassName());
		TaskDetailActivity d = (TaskDetailActivity) AppRun.open(open);
		until(() -> text(d, R.id.responsibility_person).length() > 0);
		// The detail's title is the task title followed by "任务".
		assertEquals(title + "任务", text(d, R.id.task_detail_activity_top_text));
		assertEquals(title + "的要求", text(d, R.id.task_detail_activity_task_require));
		// read states: unread names are marked; 李四 has read it
		assertEquals("李四", text(d, R.id.responsibility_person));
		until(() -> unreadNames(d).isEmpty());
		assertEquals("", unreadNames(d));
		assertEquals(str(R.string.stauts_ing), text(d, R.id.task_status));
		// The edit hint shows because the logged-in user started this task.
		assertEquals(View.VISIBLE, d.findViewById(R.id.update_task_content_txt).getVisibility());

		// content, in the requirement editor
		d.findViewById(R.id.task_detail_activity_task_require).performClick();
		// The requirement editor is started for a result. Its result is handed back by hand with
		// receiveResult.
		Intent edit = shadowOf(d).getNextStartedActivityForResult().intent;
		TaskRequireActivity r = (TaskRequireActivity) AppRun.open(edit);
		((EditText) r.findViewById(R.id.task_require_activity_layout_edit)).setText("新的要求");
		r.findViewById(R.id.base_top_ok_layout_ok).performClick();
		shadowOf(d).receiveResult(edit, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		toastShown(R.string.modify_task_stauts_ok);
		assertEquals("新的要求", onServer(id).getContent());

		// responsible people: 王五 added in the address book
		d.findViewById(R.id.responsibility_person).performClick();
		AppRun.run(300);
		popup().getContentView().findViewById(R.id.select_person_popup_window_open_book).performClick();
		AppRun.selectPeople(d, "王五");
		toastShown(R.string.modify_respon_person_stauts_ok);
		// Responsible people are now 102 and 103. This list is compared without sorting.
		assertEquals("[102, 103]", Arrays.toString(onServer(id).getResponsible_user_ids()));

		// deadline, then the reminder one day before it (confirmed)
		d.findViewById(R.id.task_detail_end_time).performClick();
		Calendar end = pickDay(5);
		toastShown(R.string.modify_deadline_stauts_ok);
		SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0");
		assertEquals(server.format(end.getTime()), onServer(id).getEnd_time());
		d.findViewById(R.id.notify_setting).performClick();
		// Entry id2 sets the reminder one day before the deadline, and the dialog asks for
		// confirmation.
		popup().getContentView().findViewById(R.id.id2).performClick();
		confirm();
		toastShown(R.string.modify_remind_time_stauts_ok);
		// Example: a deadline of end gives a reminder at end − 86400000 ms, one day earlier.
		assertEquals(server.format(new Date(end.getTimeInMillis() - 86400000L)), onServer(id).getRemind_time());

		// status: pause, then terminate, then delete
		String[][] picks = { { "暂停", "4" }, { "终止", "2" }, { "删除", null } };
		for (String[] pickState : picks) {
			d.findViewById(R.id.task_status).performClick();
			ListView states = (ListView) popup().getContentView().findViewById(R.id.task_fragment_popup_state_list);
			// Menu entries depend on the task's state, so each is found by its label. The delete
			// pick has no toast check; it ends with the detail finishing.
			states.performItemClick(null, entries(states.getAdapter()).indexOf(pickState[0]), 0);
			confirm();
			if (pickState[1] != null) {
				toastShown(R.string.modify_stauts_ok);
				assertEquals(pickState[0], text(d, R.id.task_status));
				assertEquals(pickState[1], onServer(id).getStatus());
			}
		}
		// Deleting closes the detail, and the task disappears from the server, the local store and
		// the list.
		until(d::isFinishing);
		assertTrue(d.isFinishing());
		assertNull(onServer(id));
		assertTrue(MobileSecretDBManage.getInstance().getTaskDetailInfoById(id + "").isEmpty());
		until(() -> row(title) < 0); // the task tab follows
		assertEquals(-1, row(title));
	}

	@Test
	public void completedTaskIsEvaluatedAndTheDetailShowsIt() throws Exception {
		String title = "完成任务" + System.nanoTime();
		// The task is created and set to "1", completed.
		long id = newTask(title, "1", 102);
		openTaskTab(null);
		// The summary must be stored locally before the completed filter is chosen.
		until(() -> !MobileSecretDBManage.getInstance().getTaskSummaryInfoById(id + "").isEmpty());
		// Entry 3 is the completed filter.
		filter(R.id.task_fragment_layout_task_state, 3); // 已完成
		rowView(title).findViewById(R.id.task_list_adapter_header).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(CompletedTaskDetailActivity.class.getName(), open.getComponent().getClassName());
		CompletedTaskDetailActivity c = (CompletedTaskDetailActivity) AppRun.open(open);
		until(() -> text(c, R.id.evaluation_require).length() > 0);
		assertEquals(title + "的要求", text(c, R.id.evaluation_require));
		assertEquals("李四", text(c, R.id.responsible_person));
		assertTrue(text(c, R.id.evaluation_real_end_time).length() > 0);
		assertEquals(View.VISIBLE, c.findViewById(R.id.no_evaluation_text).getVisibility());
		// No evaluation yet: the pending label shows and the evaluation area is hidden.
		assertEquals(View.GONE, c.findViewById(R.id.edit_area_lin).getVisibility());

		// the evaluation screen, opened from the pending label
		c.findViewById(R.id.no_evaluation_text).performClick();
		Intent evaluate = shadowOf(c).getNextStartedActivityForResult().intent;
		NewTaskEvaluationActivity e = (NewTaskEvaluationActivity) AppRun.open(evaluate);
		assertEquals(title + "的要求", text(e, R.id.evaluation_require));
		e.findViewById(R.id.evaluation_two_flower).performClick();
		// Two flowers chosen but no text: OK is refused with the empty-evaluation toast.
		e.findViewById(R.id.base_top_ok_layout_ok).performClick(); // no text
		assertEquals(str(R.string.task_evaluation_null), toast());
		((EditText) e.findViewById(R.id.evaluation_edit)).setText("按时完成，很好");
		e.findViewById(R.id.base_top_ok_layout_ok).performClick();
		until(e::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
		TaskDetailInfo t = onServer(id);
		// Level 2 comes from the second flower. The evaluator is user 101.
		assertEquals(2, t.getEvaluation_level());
		assertEquals("按时完成，很好", t.getEvaluation_content());
		assertEquals(101, t.getEvaluation_user_id());

		// back on the detail, it shows the evaluation from the local record
		shadowOf(c).receiveResult(evaluate, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, c.findViewById(R.id.edit_area_lin).getVisibility());
		assertTrue(text(c, R.id.evaluation_time).startsWith(new SimpleDateFormat("yyyy/MM/dd").format(new Date())));
		assertEquals("按时完成，很好", text(c, R.id.evaluation_text));
		assertEquals("张三", text(c, R.id.evaluation_person));
		assertEquals(View.GONE, c.findViewById(R.id.no_evaluation_text).getVisibility());
		// Level 2 lights the first two flowers and leaves the third unlit.
		int[] flowers = { R.drawable.evaluation_flower, R.drawable.evaluation_flower, R.drawable.not_light_evaluation_flower };
		int[] views = { R.id.evaluation_one_flower, R.id.evaluation_two_flower, R.id.evaluation_there_flower };
		for (int i = 0; i < 3; i++) {
			assertEquals(flowers[i], shadowOf(((ImageView) c.findViewById(views[i])).getDrawable()).getCreatedFromResId());
		}

		// a rejected evaluation (the task is gone on the server) is sent again on the next tap
		long gone = newTask("已删除" + System.nanoTime(), "1", 102);
		// Stores the task locally, then deletes it on the server, so an evaluation of it is
		// refused.
		MobileSecretDBManage.getInstance().replaceTaskDetailInfo(onServer(gone));
		AppRun.api("zhangsan", "DELETE", "/task/1/" + gone, null);
		NewTaskEvaluationActivity again = (NewTaskEvaluationActivity) AppRun.open(
				new Intent(RuntimeEnvironment.getApplication(), NewTaskEvaluationActivity.class).putExtra("taskId", gone + ""));
		((EditText) again.findViewById(R.id.evaluation_edit)).setText("很好");
		// Two taps, each refused with the server's message, and the screen stays open. The toast
		// is cleared first so the second wait needs a new toast.
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			again.findViewById(R.id.base_top_ok_layout_ok).performClick();
			until(() -> "task not found".equals(toast()));
			assertFalse(again.isFinishing());
		}
	}

	@Test
	public void reminderChoicesAlreadyPastAreRefusedAndNotStored() throws Exception {
		// the deadline is half an hour away, so an hour and a day before it have passed
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		TextView label = new TextView(a), hidden = new TextView(a);
		hidden.setText("AUTO_REMIND");
		// The deadline is 1800000 ms, 30 minutes, away. The last argument is null.
		SettingNotifyPopupWindow choices = new SettingNotifyPopupWindow(a, label, hidden, new Date(System.currentTimeMillis() + 1800000L), null);
		for (int choice : new int[] { R.id.id1, R.id.id2 }) {
			ShadowToast.reset();
			choices.getContentView().findViewById(choice).performClick();
			assertEquals(str(R.string.notify_time_error), toast());
			// A refused choice leaves the hidden value as it was, so no past reminder is stored.
			assertEquals("AUTO_REMIND", hidden.getText().toString());
		}
	}

	@Test
	public void progressIsListedAddedShownAndDeleted() throws Exception {
		String title = "进展任务" + System.nanoTime();
		long id = newTask(title, "0", 102);
		openTaskTab(title);
		rowView(title).findViewById(R.id.task_list_adapter_header).performClick();
		TaskDetailActivity d = (TaskDetailActivity) AppRun.open(shadowOf(main).getNextStartedActivity());
		until(() -> text(d, R.id.responsibility_person).length() > 0);
		d.findViewById(R.id.task_detail_activity_see_progress).performClick();
		QueryProgressActivity q = (QueryProgressActivity) AppRun.open(shadowOf(d).getNextStartedActivity());
		ListView list = (ListView) q.findViewById(R.id.check_taskprogress_activity_list);
		// With no progress the list still has three rows. Row 1 is the placeholder.
		until(() -> list.getAdapter().getCount() == 3);
		assertEquals(title + "任务进度", text(q, R.id.check_taskprogress_activity_top_text));
		// no progress yet: deadline, "暂无反馈", start
		assertEquals("暂无反馈", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.ch_tprogress_act_list_content)).getText().toString());

		// add one
		q.findViewById(R.id.create_task_progress).performClick();
		Intent add = shadowOf(q).getNextStartedActivityForResult().intent;
		CreateTaskProgressActivity cp = (CreateTaskProgressActivity) AppRun.open(add);
		cp.findViewById(R.id.base_top_ok_layout_ok).performClick();
		// Empty content is refused with this toast.
		assertEquals("请填写内容", toast());
		((EditText) cp.findViewById(R.id.task_progress_content)).setText("完成了一半");
		cp.findViewById(R.id.base_top_ok_layout_ok).performClick();
		until(cp::isFinishing);
		assertEquals(str(R.string.create_task_progress_success), toast());
		// Only the result code is passed back, with no data intent.
		shadowOf(q).receiveResult(add, shadowOf(cp).getResultCode(), null);
		// Still three rows, but row 1 is now the stored progress, with an id above 0, instead of
		// the placeholder.
		until(() -> list.getAdapter().getCount() == 3 && ((TaskProgressInfo) list.getAdapter().getItem(1)).getId() > 0);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("完成了一半", ((TextView) row.findViewById(R.id.ch_tprogress_act_list_content)).getText().toString());
		assertEquals("反馈人:张三", ((TextView) row.findViewById(R.id.create_user_name)).getText().toString());

		// its detail
		list.performItemClick(row, 1, 1);
		ProgressDetailActivity pd = (ProgressDetailActivity) AppRun.open(shadowOf(q).getNextStartedActivity());
		assertEquals(title + "任务进度详情", text(pd, R.id.progress_detail_activity_top_text));
		assertEquals("完成了一半", text(pd, R.id.progress_detail_activity_task_require));
		assertEquals("张三", text(pd, R.id.progress_detail_activity_responsibility_person));

		// long press: the menu, then delete
		list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1);
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_detail_click_dialog_list);
		assertEquals(Arrays.asList("发起聊天", "进入任务讨论组", "删除"), entries(menu.getAdapter()));
		// Position 2 is the delete entry.
		menu.performItemClick(null, 2, 2);
		// After the delete, row 1 is the placeholder again (id 0), the list keeps three rows, and
		// the server lists no progress.
		until(() -> ((TaskProgressInfo) list.getAdapter().getItem(1)).getId() == 0);
		assertEquals(str(R.string.del_task_progress_success), toast());
		assertEquals(3, list.getAdapter().getCount());
		QueryTaskProgressResponseEntity left = (QueryTaskProgressResponseEntity) AppRun.reply(UiConstants.QUERY_TASK_PROGRESS_SUCCESS_WHAT,
				h -> FacadeFactory.getTaskFacade(h).queryTaskProgress("1", id + ""));
		assertTrue(left.getEntity().getTaskprogresses().isEmpty());

		// a progress push for a task not stored here opens its detail, as the small secretary starts it, without the task link
		ProgressDetailActivity unknown = (ProgressDetailActivity) AppRun.open(new Intent(RuntimeEnvironment.getApplication(), ProgressDetailActivity.class)
				.putExtra("from_tag", "SmallSecretFragment").putExtra("task_id", 999999L).putExtra("content", "进展"));
		assertEquals("进展", text(unknown, R.id.progress_detail_activity_task_require));
		// Empties the queue of started intents, so the check after the click sees only what that
		// click starts.
		while (shadowOf(unknown).getNextStartedActivity() != null) {
			// the screens started before
		}
		unknown.findViewById(R.id.progress_detail_activity_task_detail).performClick();
		// With no stored task, the task-detail link starts nothing.
		assertNull(shadowOf(unknown).getNextStartedActivity());
	}

	@Test
	public void aPersonsTasksFromTheContactDetail() throws Exception {
		String title = "李四的任务" + System.nanoTime();
		long id = newTask(title, "0", 102);
		openTaskTab(title);
		// The person record for user 102 is read from the local store.
		PersonInfo lisi = MobileSecretDBManage.getInstance().getPersonInfoByUserId("102");
		PersonDetailInfoActivity p = (PersonDetailInfoActivity) AppRun.open(
				new Intent(main, PersonDetailInfoActivity.class).putExtra("personInfo", lisi));
		assertTrue(p.findViewById(R.id.person_detail_info_activity_look_task).isEnabled());
		p.findViewById(R.id.person_detail_info_activity_look_task).performClick();
		Intent open = shadowOf(p).getNextStartedActivity();
		assertEquals(QueryPersonTaskActivity.class.getName(), open.getComponent().getClassName());
		QueryPersonTaskActivity q = (QueryPersonTaskActivity) AppRun.open(open);
		assertEquals("李四的任务", text(q, R.id.query_person_task_top_text));
		ListView list = (ListView) q.findViewById(R.id.query_person_task_list);
		until(() -> list.getAdapter().getCount() > 0);
		int pos = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Keeps the last row with the title; pos stays -1 if there is none.
			pos = title.equals(((TaskSummaryInfo) list.getAdapter().getItem(i)).getTitle()) ? i : pos;
		}
		View row = list.getAdapter().getView(pos, null, list);
		assertEquals(title, ((TextView) row.findViewById(R.id.query_person_task_listitem_content)).getText().toString());
		assertEquals("发起人:张三", ((TextView) row.findViewById(R.id.query_person_task_listitem_promoter)).getText().toString());
		list.performItemClick(null, pos, pos);
		Intent detail = shadowOf(q).getNextStartedActivity();
		assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the task's summary, with the created id.
		assertEquals(id, ((TaskSummaryInfo) detail.getSerializableExtra("taskSummaryInfo")).getId());
	}

	// ---------------------------------------------------------------- rules

	/** Tasks "<prefix><status>" created by 张三 in each status, and "<prefix>他" that 李四 gives 张三. */
	private void tasksInEachState(String prefix) throws Exception {
		// One task per status, in the order "0", "4", "1" and "2". Each title ends with its
		// status, and each is given to user 102.
		for (String status : new String[] { "0", "4", "1", "2" }) {
			newTask(prefix + status, status, 102);
		}
		assertNotNull(AppRun.login("lisi", "123456"));
		// Logs in as user 102 to create a task for 101, then returns to the first account so the
		// rest of the test is unchanged.
		newTask(prefix + "他", "0", 101);
		assertNotNull(AppRun.login("zhangsan", "123456"));
	}

	/** The listed tasks with this prefix (by the rest of their title), after checking every row matches the filter. */
	private String listed(String prefix, String status, String role) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < tab.getCount(); i++) {
			TaskSummaryInfo t = (TaskSummaryInfo) tab.getItem(i);
			// Every listed row must match the filter, not only the rows with this prefix.
			assertTrue(status == null || status.equals(t.getStatus()));
			assertTrue(role == null || role.equals(t.getUser_role()));
			if (t.getTitle().startsWith(prefix)) {
				l.add(t.getTitle().substring(prefix.length()));
			}
		}
		// Sorted, so the result doesn't depend on list order. It gives, for example, "[0, 他]".
		java.util.Collections.sort(l);
		return l.toString();
	}

	@Test
	public void stateAndStarterFiltersNarrowTheList() throws Exception {
		String n = "筛选" + System.nanoTime();
		tasksInEachState(n);
		openTaskTab(n + "0");
		// The tab starts on the in-progress filter, so only status "0" is listed: the user's own
		// task and the one received from user 102.
		assertEquals("进行中", text(main, R.id.task_fragment_layout_task_state_text)); // the list starts on tasks in progress
		assertEquals("[0, 他]", listed(n, "0", null));

		main.findViewById(R.id.task_fragment_layout_task_state).performClick();
		ListView states = (ListView) popup().getContentView().findViewById(R.id.task_fragment_popup_state_list);
		assertEquals(Arrays.asList("全部任务", "进行中", "暂停中", "已完成", "已终止"), entries(states.getAdapter()));
		popup().dismiss();
		// Each line is an entry index, the status it shows, and the titles expected. For example,
		// entry 2 shows status "4", so only the suffix "4" is listed. Entry 0 shows all and comes
		// last, so the state filter ends on "all".
		String[][] byState = { { "2", "4", "[4]" }, { "3", "1", "[1]" }, { "4", "2", "[2]" }, { "0", null, "[0, 1, 2, 4, 他]" } };
		for (String[] f : byState) {
			filter(R.id.task_fragment_layout_task_state, Integer.parseInt(f[0]));
			assertEquals(f[2], listed(n, f[1], null));
			// After each pick, the tab's label shows the chosen entry.
			assertEquals(entries(states.getAdapter()).get(Integer.parseInt(f[0])), text(main, R.id.task_fragment_layout_task_state_text));
		}

		main.findViewById(R.id.task_fragment_layout_start_who).performClick();
		ListView who = (ListView) popup().getContentView().findViewById(R.id.task_fragment_popup_state_list);
		assertEquals(Arrays.asList("全部", "我", "他人"), entries(who.getAdapter()));
		popup().dismiss();
		filter(R.id.task_fragment_layout_start_who, 1); // started by me
		// The user's own tasks have user_role "0"; tasks from others have "1".
		assertEquals("[0, 1, 2, 4]", listed(n, null, "0"));
		filter(R.id.task_fragment_layout_start_who, 2); // started by others
		assertEquals("[他]", listed(n, null, "1"));
		// Starter is still "others" and state becomes paused. No task received from others is
		// paused, so the list is empty.
		filter(R.id.task_fragment_layout_task_state, 2); // both filters: others' paused tasks
		assertEquals("[]", listed(n, "4", "1"));
		filter(R.id.task_fragment_layout_start_who, 0);
		// Starter back to "all", with state still paused: only the user's own paused task.
		assertEquals("[4]", listed(n, "4", null));
	}

	@Test
	public void statusChangesOfferedFromEachState() throws Exception {
		String n = "状态" + System.nanoTime();
		tasksInEachState(n);
		openTaskTab(n + "0");
		filter(R.id.task_fragment_layout_task_state, 0);
		// the row's actions: by status for my tasks, only pinning for others' tasks
		int[] buttons = { R.id.task_list_adapter_open_operate_stick, R.id.task_list_adapter_open_operate_hurry_up,
				R.id.task_list_adapter_open_operate_pause, R.id.task_list_adapter_open_operate_recover,
				R.id.task_list_adapter_open_operate_stop, R.id.task_list_adapter_open_operate_end,
				R.id.task_list_adapter_open_operate_del };
		// Digits follow the button order stick, hurry, pause, recover, stop, end, delete. For
		// example, "0" gives 1110110: stick, hurry, pause, stop and end are shown. Completed tasks
		// and others' tasks offer only pinning.
		String[][] shown = { { "0", "1110110" }, { "4", "1101110" }, { "2", "1001001" }, { "1", "1000000" }, { "他", "1000000" } };
		for (String[] s : shown) {
			View v = rowView(n + s[0]);
			StringBuilder b = new StringBuilder();
			for (int id : buttons) {
				b.append(v.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0");
			}
			assertEquals(s[0], s[1], b.toString());
		}

		// the detail's status menu for my tasks; "恢复" from terminated brings the task back
		String[][] menus = { { "0", "[暂停, 完成, 终止]" }, { "4", "[恢复, 完成, 终止]" }, { "2", "[恢复, 删除]" } };
		for (String[] m : menus) {
			rowView(n + m[0]).findViewById(R.id.task_list_adapter_header).performClick();
			TaskDetailActivity d = (TaskDetailActivity) AppRun.open(shadowOf(main).getNextStartedActivity());
			until(() -> text(d, R.id.task_status).length() > 0);
			d.findViewById(R.id.task_status).performClick();
			ListView states = (ListView) popup().getContentView().findViewById(R.id.task_fragment_popup_state_list);
			assertEquals(m[0], m[1], entries(states.getAdapter()).toString());
			// For a terminated task, entry 0 is recover, which sets the server's status back to
			// "0".
			if ("2".equals(m[0])) {
				states.performItemClick(null, 0, 0);
				confirm();
				toastShown(R.string.modify_stauts_ok);
				assertEquals("0", onServer(((TaskSummaryInfo) tab.getItem(row(n + "2"))).getId()).getStatus());
			}
		}
		// someone else's task: nothing to edit, no status menu
		rowView(n + "他").findViewById(R.id.task_list_adapter_header).performClick();
		TaskDetailActivity d = (TaskDetailActivity) AppRun.open(shadowOf(main).getNextStartedActivity());
		until(() -> text(d, R.id.task_status).length() > 0);
		// For a task started by someone else, the edit hint is hidden.
		assertEquals(View.GONE, d.findViewById(R.id.update_task_statuse_txt).getVisibility());
		PopupWindow before = popup();
		d.findViewById(R.id.task_status).performClick();
		// The same popup object is still the latest one, so the click opened no status menu.
		assertTrue(before == popup());
	}

	@Test
	public void listIsStoredAgainOnlyWhenTheServerEtagChanges() throws Exception {
		String x = "标签" + System.nanoTime();
		long idX = newTask(x, "0", 102);
		openTaskTab(x);
		// Evaluates to "102task_summmary_etag", as in openTaskTab.
		String key = (1 + 101) + "task_summmary_etag";
		String etag = sp.readStringValue(key, "");
		assertTrue(row(x) >= 0);

		// same etag: the server sends no list, the stored rows stay as they are
		MobileSecretDBManage.getInstance().delTaskSummaryValueById(idX + "");
		main.refreshTaskFragment();
		AppRun.run(2000);
		assertEquals(-1, row(x));
		assertEquals(etag, sp.readStringValue(key, ""));

		// a change on the server: a new etag, and the whole list is stored again
		String y = "标签新" + System.nanoTime();
		// A new task on the server changes the etag, so the whole list is stored again, including
		// x.
		newTask(y, "0", 102);
		main.refreshTaskFragment();
		until(() -> row(y) >= 0);
		assertTrue(row(x) >= 0);
		assertFalse(etag.equals(sp.readStringValue(key, "")));
	}
}
