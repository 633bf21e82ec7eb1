/*
 * Robolectric tests for the find tab's notice list and whereabouts board, for the search screen,
 * and for contact, task and IM-group facade calls that are checked only through their replies. UI
 * tests log in, open a screen, run the looper with AppRun.until or fixed AppRun.run periods, and
 * read back adapters, views, toasts, dialogs and started Intents. Search tests write their own
 * rows straight into the local databases, marked with a key built from System.nanoTime so that
 * rows from earlier runs don't match, and take ids from the shared seq counter.
 */
package com.sylavex.sec;

import static com.sylavex.sec.AppRun.text;
import static com.sylavex.sec.AppRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.database.MessageDBManage;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.DestinationInfo;
import com.sylavex.sec.component.core.facade.bean.IMGroupInfo;
import com.sylavex.sec.component.core.facade.bean.MessageInfo;
import com.sylavex.sec.component.core.facade.bean.NoticeInfo;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.ReminderSummaryInfo;
import com.sylavex.sec.component.core.facade.bean.SearchInfo;
import com.sylavex.sec.component.core.facade.bean.TaskSummaryInfo;
import com.sylavex.sec.component.core.facade.bean.UserSignInInfo;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.CreateIMGroupResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.FilterTaskResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.GetCompanyResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryIMGroupResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryNoticeDetailsResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryUserSignInResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateIMGroupDescResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UserSignInResponseEntity;
import com.sylavex.sec.contact.activity.PersonDetailInfoActivity;
import com.sylavex.sec.find.activity.CreateDestinatioActivity;
import com.sylavex.sec.find.activity.DestiationBrandActivity;
import com.sylavex.sec.find.activity.MyWhereaboutsActivity;
import com.sylavex.sec.find.activity.NoticeActivity;
import com.sylavex.sec.find.activity.NoticeDetailActivity;
import com.sylavex.sec.main.activity.MainActivity;
import com.sylavex.sec.meeting.activity.MeetingDetailActivity;
import com.sylavex.sec.message.activity.MsgDetailActivity;
import com.sylavex.sec.message.activity.RemindDetailActivity;
import com.sylavex.sec.search.activity.SearchActivity;
import com.sylavex.sec.search.adapter.SearchListAdapter;
import com.sylavex.sec.task.activity.TaskDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The find tab (notices, whereabouts board), search, and the facade calls no screen makes. */
@RunWith(RobolectricTestRunner.class)
public class FindSearchTest {

	/**
	 * The first id for stored rows: the nanoTime remainder times 100, at most 9,999,900 in size,
	 * so runs started at different moments most likely use different ids. Each store helper takes
	 * the next id with ++seq.
	 */
	private static int seq = (int) (System.nanoTime() % 100000) * 100;

	/**
	 * Notices come newest first, are stored locally and open in the detail screen with the date
	 * reformatted. Opening the list again sends the stored etag, and the stored notices still
	 * show.
	 */
	@Test
	public void findTabNoticesListStoreAndDetail() throws Exception {
		MainActivity main = (MainActivity) AppRun.open(AppRun.login("lisi", "123456"));
		NoticeActivity notices = (NoticeActivity) openFromFindTab(main, 1);
		ListView list = waitRows((ListView) notices.findViewById(R.id.remind_layout_list), 2);
		AppRun.run(500);   // stored on a thread of their own
		assertEquals("[新办公系统上线, 关于国庆放假的通知]", titles(list));   // newest first
		NoticeInfo first = (NoticeInfo) list.getAdapter().getItem(0);
		// Stored notices are looked up by their id written as a String.
		assertEquals("新办公系统上线", MobileSecretDBManage.getInstance().getNoticeInfoById(first.getId() + "").getTitle());

		// The tap goes to the row's header view, not the row, to open the detail.
		list.getAdapter().getView(0, null, list).findViewById(R.id.remind_list_adapter_header).performClick();
		Activity detail = AppRun.open(AppRun.started(NoticeDetailActivity.class));
		assertEquals("新办公系统上线", text(detail, R.id.notice_title_text));
		assertEquals("移动办公客户端已上线，请大家及时激活账号。", text(detail, R.id.notice_content_text));
		// The detail shows the create date as yyyy年MM月dd日. parse(String) reads only the leading
		// yyyy-MM-dd of create_time and ignores the rest of it.
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new SimpleDateFormat("yyyy-MM-dd").parse(first.getCreate_time())),
				text(detail, R.id.notice_time));

		// opened again: the stored etag is sent, the server sends no list, the stored notices stay on screen
		NoticeActivity again = (NoticeActivity) AppRun.open(new Intent(main, NoticeActivity.class));
		// A fixed wait, since with no new list there is no row count to wait for.
		AppRun.run(2000);
		assertEquals("[新办公系统上线, 关于国庆放假的通知]", titles((ListView) again.findViewById(R.id.remind_layout_list)));
	}

	/**
	 * A different user opens the board and adds an entry with a place unique to this run, starting
	 * now and ending at 23:59. After the board reloads, the entry carries that user's id. Tapping
	 * it opens MyWhereaboutsActivity with the place and no OK button.
	 */
	@Test
	public void whereaboutsBoardAddsOwnEntryAndOpensIt() throws Exception {
		MainActivity main = (MainActivity) AppRun.open(AppRun.login("wangwu", "123456"));
		DestiationBrandActivity board = (DestiationBrandActivity) openFromFindTab(main, 0);
		ListView list = waitRows((ListView) board.findViewById(R.id.destination_fragment_list), 2);
		assertTrue(places(list).contains("客户公司（城东）"));

		// The view with id msg_small_secret_time starts the create screen.
		board.findViewById(R.id.msg_small_secret_time).performClick();
		CreateDestinatioActivity create = (CreateDestinatioActivity) AppRun.open(AppRun.nextStarted(1000));
		// nanoTime makes the place unique, so the wait below finds this run's entry among older
		// ones.
		String place = "客户现场" + System.nanoTime();
		((EditText) create.findViewById(R.id.destination_content)).setText(place);
		create.findViewById(R.id.destination_start_time).performClick();
		pick(ShadowAlertDialog.getLatestAlertDialog());   // now
		AppRun.run(1100);   // the time fields answer again one second after a tap
		create.findViewById(R.id.destination_end_time).performClick();
		AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
		((TimePicker) end.findViewById(R.id.timepicker)).setCurrentHour(23);
		((TimePicker) end.findViewById(R.id.timepicker)).setCurrentMinute(59);
		pick(end);
		create.findViewById(R.id.base_top_ok_layout_ok).performClick();
		until(() -> places(list).contains(place));   // added, then the board reloads
		// A successful save finishes the create screen.
		assertTrue(create.isFinishing());

		int row = places(list).indexOf(place);
		DestinationInfo mine = (DestinationInfo) list.getAdapter().getItem(row);
		assertEquals(AppContext.getContext().getLoginUserId(), mine.getUserId());
		// The picked hour and minute are kept, with zero seconds.
		assertTrue(mine.getEndTime().endsWith("23:59:00.0"));
		list.performItemClick(null, row, row);
		Activity detail = AppRun.open(AppRun.started(MyWhereaboutsActivity.class));
		assertEquals(place, text(detail, R.id.destination_content));
		assertEquals(View.GONE, detail.findViewById(R.id.base_top_ok_layout_ok).getVisibility());
	}

	/**
	 * Each missing field stops the save with its own toast, in the order place, start, end. The
	 * end picker will not open before a start is chosen, and the screen stays open throughout.
	 */
	@Test
	public void addWhereaboutsNeedsPlaceStartAndEnd() throws Exception {
		CreateDestinatioActivity create = (CreateDestinatioActivity) AppRun.open(
				new Intent(RuntimeEnvironment.getApplication(), CreateDestinatioActivity.class));
		View ok = create.findViewById(R.id.base_top_ok_layout_ok);
		ok.performClick();
		assertEquals(create.getString(R.string.destination_null), ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.destination_content)).setText("会议室");
		ok.performClick();
		assertEquals(create.getString(R.string.start_time_null), ShadowToast.getTextOfLatestToast());
		create.findViewById(R.id.destination_end_time).performClick();
		assertEquals("请先选择开始时间", ShadowToast.getTextOfLatestToast());
		// Waits out the pause after the tap on the end field; without it, the start tap would not
		// open its picker.
		AppRun.run(1100);
		create.findViewById(R.id.destination_start_time).performClick();
		pick(ShadowAlertDialog.getLatestAlertDialog());
		ok.performClick();
		assertEquals(create.getString(R.string.end_time_null), ShadowToast.getTextOfLatestToast());
		assertFalse(create.isFinishing());
	}

	/**
	 * Calls facade methods directly and gets each reply for its what code through AppRun.reply,
	 * then checks the parsed entity. A sign-in appears in today's list, the company and a notice
	 * come back by id, and an unknown notice id gives ret_code 1. A status filter returns only
	 * tasks of that status and none for an unknown one, and a new IM group's description can be
	 * updated and read back.
	 */
	@Test
	public void facadeCallsWithoutScreenReachTheServer() throws Exception {
		AppRun.login("zhaoliu", "123456");
		String c = AppContext.getContext().getCompanyId() + "";
		int me = AppContext.getContext().getLoginUserId();
		// The note is unique to this run, so the loop below finds this sign-in and not an older
		// one.
		String note = "签到" + System.nanoTime(), today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(AppRun.reply(UiConstants.USER_SIGN_IN_WHAT, h -> FacadeFactory.getContactFacade(h).userSignIn(c, "116.39,39.90", note)) instanceof UserSignInResponseEntity);
		boolean signedIn = false;
		for (UserSignInInfo s : ((QueryUserSignInResponseEntity) AppRun.reply(UiConstants.QUERY_USER_SIGN_IN_WHAT, h -> FacadeFactory.getContactFacade(h).queryUserSignIn(c, today)))
				.getEntity().getSignins()) {
			// Once any entry matches content, user and position, |= keeps the flag true.
			signedIn |= note.equals(s.getContent()) && s.getUser_id() == me && "116.39,39.90".equals(s.getPosition());
		}
		assertTrue(signedIn);

		Object company = AppRun.reply(UiConstants.GETCOMPANY_SUCCESS_WHAT, h -> FacadeFactory.getContactFacade(h).getCompany(c, ""));
		assertEquals("示例科技有限公司", ((GetCompanyResponseEntity) company).getEntity().getCompany().getName());
		Object notice = AppRun.reply(UiConstants.QUERY_NOTICE_DETAILS_WHAT, h -> FacadeFactory.getContactFacade(h).queryNoticeDetails(c, "1", ""));
		assertEquals("关于国庆放假的通知", ((QueryNoticeDetailsResponseEntity) notice).getEntity().getNotice().getTitle());
		notice = AppRun.reply(UiConstants.QUERY_NOTICE_DETAILS_WHAT, h -> FacadeFactory.getContactFacade(h).queryNoticeDetails(c, "999999", ""));
		assertEquals("1", ((QueryNoticeDetailsResponseEntity) notice).getRet_code());

		FilterTaskResponseEntity filtered = (FilterTaskResponseEntity) AppRun.reply(UiConstants.FILTER_TASK_SUCCESS_WHAT, h -> FacadeFactory.getTaskFacade(h).filterTask(c, "0", ""));
		assertEquals("0", filtered.getRet_code());
		// Every task returned for status 0 must have that status.
		for (TaskSummaryInfo t : filtered.getEntity().getTasks()) {
			assertEquals("0", t.getStatus());
		}
		filtered = (FilterTaskResponseEntity) AppRun.reply(UiConstants.FILTER_TASK_SUCCESS_WHAT, h -> FacadeFactory.getTaskFacade(h).filterTask(c, "no-such-status", ""));
		assertEquals(0, filtered.getEntity().getTasks().size());

		IMGroupInfo group = new IMGroupInfo();
		group.setCreate_user_company_id(Integer.parseInt(c));
		group.setCreate_user_id(me);
		// The members are the user and user 101.
		group.setMember_user_ids(new int[] { me, 101 });
		group.setName("讨论组" + note);
		Object created = AppRun.reply(UiConstants.CREATEIMGROUP_SUCCESS_WHAT, h -> FacadeFactory.getIMGroupFacade(h).createIMGroup(group));
		// The id the server gives the new group becomes its session id for the update and the
		// query.
		group.setIm_session_id(((CreateIMGroupResponseEntity) created).getEntity().getId());
		group.setDescription("说明" + note);
		assertTrue(AppRun.reply(UiConstants.UPDATEIMGROUP_DES_SUCCESS_WHAT, h -> FacadeFactory.getIMGroupFacade(h).updateIMDescription(group)) instanceof UpdateIMGroupDescResponseEntity);
		Object queried = AppRun.reply(UiConstants.QUERYIMGROUP_SUCCESS_WHAT, h -> FacadeFactory.getIMGroupFacade(h).queryIMGroup(c, group.getIm_session_id() + "", ""));
		assertEquals("说明" + note, ((QueryIMGroupResponseEntity) queried).getEntity().getImgroup().getDescription());
	}

	/**
	 * One row of each kind is stored under the same key. Searching for it lists six groups in a
	 * fixed order, each row's tap target opens its screen, and the notice is checked through to
	 * its detail.
	 */
	@Test
	public void searchFindsEveryKindAndOpensTheNotice() throws Exception {
		SearchActivity search = openSearch();
		String key = "kw" + System.nanoTime();
		storeTask("任务" + key);
		storeReminder("0", "提醒" + key, null);
		// A type 2 row with an empty message and a subject is listed under the meeting reminder
		// group, last.
		storeReminder("2", "", "会议" + key);
		storePerson("张" + key, "139000");
		storeMessage("消息" + key);
		storeNotice("公告" + key, "正文");

		List<SearchInfo> found = type(search, key);
		assertEquals("[提醒概要, 任务概要, 联系人, 消息, 公告, 会议提醒]", types(found));
		SearchListAdapter adapter = (SearchListAdapter) ((ListView) search.findViewById(R.id.search_activity_list)).getAdapter();
		// 0 marks the notice row, which is checked on its own below.
		int[] tap = { R.id.remind_list_adapter_header, R.id.task_list_adapter_header, R.id.contact_layout, R.id.search_msg_layout,
				0, R.id.meeting_remind_list_adapter_header };
		Class<?>[] opens = { RemindDetailActivity.class, TaskDetailActivity.class, PersonDetailInfoActivity.class,
				MsgDetailActivity.class, null, MeetingDetailActivity.class };
		for (int i = 0; i < tap.length; i++) {
			if (tap[i] != 0) {
				// With one row per group, each position equals its group's index in the arrays
				// above.
				adapter.getView(i, null, null).findViewById(tap[i]).performClick();
				AppRun.started(opens[i]);
			}
		}
		// Position 4 is the notice row.
		View row = adapter.getView(4, null, null);
		assertEquals("公告" + key, ((TextView) row.findViewById(R.id.notice_title)).getText().toString());
		row.findViewById(R.id.notice_list_adapter_header).performClick();
		Activity detail = AppRun.open(AppRun.started(NoticeDetailActivity.class));
		assertEquals("公告" + key, text(detail, R.id.notice_title_text));
		assertEquals("正文", text(detail, R.id.notice_content_text));
	}

	/**
	 * Several match rules are checked. The text is trimmed, contacts match by phone, notices by
	 * content and meetings not by message, and a group's heading is on its first row. Results stay
	 * while a new search runs, a miss leaves the list shown but empty, and blank text shows the
	 * tip and hides the list.
	 */
	@Test
	public void searchMatchRules() throws Exception {
		SearchActivity search = openSearch();
		String key = "mr" + System.nanoTime();
		storeTask("甲" + key);
		storeTask("乙" + key);
		storePerson("李四", "138" + key);                // contacts: by phone number too
		storeNotice("通知", "内容" + key);                 // notices: by content too
		storeReminder("2", "会" + key, "周会");            // a meeting's message is not searched
		List<SearchInfo> found = type(search, "  " + key + " ");  // the text is trimmed
		assertEquals("[任务概要, 任务概要, 联系人, 公告]", types(found));
		assertEquals("任务概要", found.get(0).getSortype()); // the group's heading is on its first row only
		assertNull(found.get(1).getSortype());
		// while the next search runs, the shown results stay as they are
		((EditText) search.findViewById(R.id.search_edittext)).setText(key + "x");
		Thread.sleep(500);
		// 4 is the row count of the earlier search.
		assertEquals(4, ((ListView) search.findViewById(R.id.search_activity_list)).getAdapter().getCount());

		View list = search.findViewById(R.id.search_activity_list);
		View tip = search.findViewById(R.id.search_activity_tip);
		// A search that finds nothing still leaves the list visible, with no rows.
		assertEquals(0, type(search, "nomatch" + key).size());
		assertEquals(View.VISIBLE, list.getVisibility());
		((EditText) search.findViewById(R.id.search_edittext)).setText("   ");   // blank: the tip, no search
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
	}

	// ---- helpers ----

	private static SearchActivity openSearch() throws Exception {
		// Each search test starts from a fresh login.
		Activity home = AppRun.open(AppRun.login("lisi", "123456"));
		until(() -> MobileSecretDBManage.getInstance().getPersonInfo().size() == 5);   // the contacts tab rewrites the table once
		// The search entry on the home screen's top bar.
		home.findViewById(R.id.top1_search_layout).performClick();
		return (SearchActivity) AppRun.open(AppRun.started(SearchActivity.class));
	}

	/** The find tab's list, row 0 "去向牌" or 1 "公司公告": the screen it opens. */
	private static Activity openFromFindTab(MainActivity main, int row) throws Exception {
		// Shows the find fragment, whose list is read after a short looper run.
		main.findViewById(R.id.home_top2_layout4).performClick();
		AppRun.run(200);
		ListView find = (ListView) main.findViewById(R.id.find_fragment_layout_list);
		// Guards the row index: the adapter's item at that row is its label string.
		assertEquals(row == 0 ? "去向牌" : "公司公告", find.getAdapter().getItem(row));
		find.performItemClick(null, row, row);
		return AppRun.open(AppRun.nextStarted(1000));
	}

	/** Runs the looper until the list has this many rows. */
	private static ListView waitRows(ListView list, int rows) throws Exception {
		// Uses at least rows, so a list that already holds more, such as a board with entries from
		// earlier runs, passes too.
		until(() -> list.getAdapter().getCount() >= rows);
		return list;
	}

	/** The picker's OK (its click arrives through the main looper). */
	private static void pick(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the looper briefly so that the posted click handling takes effect.
		AppRun.run(100);
	}

	private static String titles(ListView list) {
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			t.add(((NoticeInfo) list.getAdapter().getItem(i)).getTitle());
		}
		return t.toString();
	}

	private static List<String> places(ListView list) {
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			t.add(((DestinationInfo) list.getAdapter().getItem(i)).getWhere());
		}
		return t;
	}

	/**
	 * Read at each call, since the tests log in as different users.
	 */
	private static int loginUserId() {
		return AppContext.getContext().getLoginUserId();
	}

	/**
	 * Sets the search text, gives the search 500 on the looper, and returns the adapter's rows in
	 * order.
	 */
	@SuppressWarnings("unchecked")
	private static List<SearchInfo> type(SearchActivity search, String text) {
		((EditText) search.findViewById(R.id.search_edittext)).setText(text);
		AppRun.run(500);
		SearchListAdapter adapter = (SearchListAdapter) ((ListView) search.findViewById(R.id.search_activity_list)).getAdapter();
		List<SearchInfo> rows = new ArrayList<SearchInfo>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add((SearchInfo) adapter.getItem(i));
		}
		return rows;
	}

	/**
	 * The group label of each row, joined into one string so a single assert compares them all.
	 */
	private static String types(List<SearchInfo> rows) {
		List<String> t = new ArrayList<String>();
		for (SearchInfo r : rows) {
			t.add(r.getType());
		}
		return t.toString();
	}

	/**
	 * Stored tasks have status 0, role 1 and fixed end and create times; the title carries the
	 * search key.
	 */
	private static void storeTask(String title) {
		TaskSummaryInfo t = new TaskSummaryInfo();
		t.setId(++seq);
		t.setCompany_id(AppContext.getContext().getCompanyId());
		t.setStatus("0");
		t.setUser_role("1");
		t.setTitle(title);
		t.setEnd_time("2030-01-01 10:00:00.0");
		t.setCreate_time("2024-05-01 09:00:00.0");
		t.setCreate_user_id(loginUserId());
		MobileSecretDBManage.getInstance().replaceTaskSummaryInfo(t);
	}

	/**
	 * In search, type 0 rows list as reminder summaries and type 2 rows as meeting reminders,
	 * matched on message and subject respectively.
	 */
	private static void storeReminder(String type, String message, String subject) {
		ReminderSummaryInfo r = new ReminderSummaryInfo();
		r.setId(++seq);
		r.setCompany_id(AppContext.getContext().getCompanyId());
		r.setType(type);
		r.setMessage(message);
		r.setSubject(subject);
		r.setRemind_time("2030-01-01 09:00:00.0");
		r.setCreate_time("2024-05-01 09:00:00.0");
		r.setStart_time("2030-01-01 09:30:00.0");
		r.setCreate_user_id(loginUserId());
		r.setCompere_user_id(loginUserId());
		MobileSecretDBManage.getInstance().replaceReminderSummaryInfo(r);
	}

	/**
	 * The user id equals the row id, both taken from seq.
	 */
	private static void storePerson(String name, String msisdn) {
		PersonInfo p = new PersonInfo();
		p.setId(++seq);
		p.setUser_id(seq);
		p.setName(name);
		p.setMsisdn(msisdn);
		MobileSecretDBManage.getInstance().replacePersonInfo(p);
	}

	private static void storeMessage(String content) {
		MessageInfo m = new MessageInfo();
		// Message ids are Strings, here seq prefixed with m.
		m.setId("m" + (++seq));
		m.setUserId("" + loginUserId());
		m.setSend_id("" + loginUserId());
		m.setContent(content);
		m.setTitle("会话");
		m.setTime("2024-05-01 09:00:00.000");
		MessageDBManage.getInstance().insertMessageInfo(m);
	}

	private static NoticeInfo storeNotice(String title, String content) {
		NoticeInfo n = new NoticeInfo();
		n.setId(++seq);
		n.setCompany_id(AppContext.getContext().getCompanyId());
		n.setTitle(title);
		n.setContent(content);
		n.setCreate_time("2024-05-01 09:00:00.0");
		MobileSecretDBManage.getInstance().replaceNoticeInfo(n);
		return n;
	}
}
