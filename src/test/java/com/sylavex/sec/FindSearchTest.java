package com.sylavex.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.component.core.database.MessageDBManage;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.MessageInfo;
import com.sylavex.sec.component.core.facade.bean.NoticeInfo;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.ReminderSummaryInfo;
import com.sylavex.sec.component.core.facade.bean.SearchInfo;
import com.sylavex.sec.component.core.facade.bean.TaskSummaryInfo;
import com.sylavex.sec.find.activity.NoticeDetailActivity;
import com.sylavex.sec.main.activity.MainActivity;
import com.sylavex.sec.search.activity.SearchActivity;
import com.sylavex.sec.search.adapter.SearchListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 9: the find tab (notices, whereabouts board), search, and the facade calls no screen makes. */
@RunWith(RobolectricTestRunner.class)
public class FindSearchTest {

	private static int seq = (int) (System.nanoTime() % 100000) * 100;

	@Test
	public void searchFindsEveryKindAndOpensTheNotice() throws Exception {
		SearchActivity search = openSearch();
		String key = "kw" + System.nanoTime();
		int uid = loginUserId();
		storeTask("任务" + key);
		storeReminder("0", "提醒" + key, null);
		storeReminder("2", "", "会议" + key);
		storePerson("张" + key, "139000");
		storeMessage("消息" + key);
		NoticeInfo notice = storeNotice("公告" + key, "正文");

		List<SearchInfo> found = type(search, key);
		assertEquals("[提醒概要, 任务概要, 联系人, 消息, 公告, 会议提醒]", types(found));
		SearchListAdapter adapter = (SearchListAdapter) ((ListView) search.findViewById(R.id.search_activity_list)).getAdapter();
		View row = adapter.getView(4, null, null);
		assertEquals("公告" + key, ((TextView) row.findViewById(R.id.notice_title)).getText().toString());
		row.findViewById(R.id.notice_list_adapter_header).performClick();
		Intent next = AppRun.nextStarted(1000);
		assertEquals(NoticeDetailActivity.class.getName(), next.getComponent().getClassName());
		Activity detail = AppRun.open(next);
		assertEquals("公告" + key, ((TextView) detail.findViewById(R.id.notice_title_text)).getText().toString());
		assertEquals("正文", ((TextView) detail.findViewById(R.id.notice_content_text)).getText().toString());
		assertTrue(uid > 0 && notice.getId() > 0);
	}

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

		View list = search.findViewById(R.id.search_activity_list);
		View tip = search.findViewById(R.id.search_activity_tip);
		assertEquals(0, type(search, "nomatch" + key).size());
		assertEquals(View.VISIBLE, list.getVisibility());
		((EditText) search.findViewById(R.id.search_edittext)).setText("   ");   // blank: the tip, no search
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		assertFalse(tip.getVisibility() == list.getVisibility());
	}

	// ---- helpers ----

	private SearchActivity openSearch() throws Exception {
		Intent main = loggedIn();
		Activity home = AppRun.open(main);
		home.findViewById(R.id.top1_search_layout).performClick();
		Intent next = AppRun.nextStarted(1000);
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
		return (SearchActivity) AppRun.open(next);
	}

	private static Intent loggedIn() {
		SharedPreferencesUtil sp = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
		sp.saveIntValue("login_user_id", 2);
		sp.saveIntValue("default_company_id", 1);
		return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
	}

	private static int loginUserId() {
		return AppContext.getContext().getLoginUserId();
	}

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

	private static String types(List<SearchInfo> rows) {
		List<String> t = new ArrayList<String>();
		for (SearchInfo r : rows) {
			t.add(r.getType());
		}
		return t.toString();
	}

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
