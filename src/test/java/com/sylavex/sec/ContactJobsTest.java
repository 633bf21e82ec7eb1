/*
 * Robolectric tests for the contacts tab, run as user lisi. Before each test, contactTab logs in
 * fresh, opens the contacts tab and waits until the list, the person table and the stored contact
 * etag all agree. The tests then drive the list, its letter side bar, the department tree, the
 * phone contacts screen and the person detail screen, and read back the Intents these start
 * through AppRun. The list's adapter keeps a header at position 0, so rowView and shownNames shift
 * their indexes by one, while performItemClick takes adapter positions. PhoneBook is registered as
 * the contacts provider only for the phone-book test.
 */
package com.sylavex.sec;

import static com.sylavex.sec.AppRun.started;
import static com.sylavex.sec.AppRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavex.sec.common.ui.ActivityStack;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.view.largeimage.LoadLargerViewActivity;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.contact.activity.CompanyContactActivity;
import com.sylavex.sec.contact.activity.MyPhoneContactActivity;
import com.sylavex.sec.contact.activity.PersonDetailInfoActivity;
import com.sylavex.sec.main.activity.MainActivity;
import com.sylavex.sec.main.activity.SettingNotifyActivity;
import com.sylavex.sec.message.activity.MsgDetailActivity;
import com.sylavex.sec.setting.activity.QueryPersonTaskActivity;
import com.sylavex.sec.task.activity.NewTaskActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Company contacts, department tree, phone contacts, contact detail and its actions (logged in as 李四, seed). */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

	/**
	 * Set again by contactTab before every test, so no test sees another's screen.
	 */
	private MainActivity main;
	/**
	 * The contacts tab's list: a count of 6 means the header plus five people.
	 */
	private ListView list;
	/**
	 * Preferences of the main activity, read and written for the contact etag under
	 * AppRun.contactEtagKey().
	 */
	private SharedPreferencesUtil sp;

	@Before
	public void contactTab() throws Exception {
		// Empties the activity stack so each test starts from the login screen alone.
		ActivityStack.getInstance().popAllActivity();
		main = (MainActivity) AppRun.open(AppRun.login("lisi", "123456"));
		sp = new SharedPreferencesUtil(main);
		// Shows the contacts fragment, whose list is looked up on the next line.
		main.findViewById(R.id.home_top2_layout3).performClick();
		list = (ListView) main.findViewById(R.id.contact_fragment_listView);
		// the app's DB manager outlives a test, so the list may show before the fetch is back: wait for its etag too
		until(() -> list.getCount() == 6 && MobileSecretDBManage.getInstance().getPersonInfo().size() == 5
				&& !"".equals(sp.readStringValue(AppRun.contactEtagKey(), "")));
	}

	/**
	 * Checks several things: the fetched people were stored, the first contact row is labelled as
	 * the user, and a row click passes that row's PersonInfo to PersonDetailInfoActivity under key
	 * personInfo.
	 */
	@Test
	public void companyContactsFetchedStoredAndOpenDetail() throws Exception {
		assertTrue(list.isShown());
		assertFalse("".equals(sp.readStringValue(AppRun.contactEtagKey(), "")));
		// The names are compared after sorting, so the order the table returns them in does not
		// matter.
		assertEquals(Arrays.asList("孙七", "张三", "李四", "王五", "赵六"), sorted(names(MobileSecretDBManage.getInstance().getPersonInfo())));
		View row = rowView(2);
		assertEquals("王五", text(row, R.id.contact_fragment_list_noselect_name_text));
		assertEquals("工程师", text(row, R.id.contact_fragment_list_noselect_work_text));
		assertEquals("我", text(rowView(0), R.id.contact_fragment_list_noselect_name_text));
		// rowView(2) was drawn from adapter position 3, so the click uses 3 for both position and
		// id.
		list.performItemClick(row, 3, 3); // the header row takes position 0
		PersonInfo p = (PersonInfo) started(PersonDetailInfoActivity.class).getSerializableExtra("personInfo");
		// User 103 is the person on that row in the server's seed data.
		assertEquals(103, p.getUser_id());
	}

	/**
	 * The rows are in pinyin order of the names. A letter heading shows only on the first row of
	 * each letter, and the side bar moves the selection to the first row of the touched letter.
	 */
	@Test
	public void listIsInPinyinOrderWithLetterSectionsAndSideBarJumps() {
		assertEquals(Arrays.asList("李四", "孙七", "王五", "张三", "赵六"), shownNames());
		// The last two rows both start with Z, so the fifth gets null and its catalog view must
		// not be visible.
		String[] sections = { "L", "S", "W", "Z", null };
		for (int i = 0; i < 5; i++) {
			TextView catalog = (TextView) rowView(i).findViewById(R.id.contactitem_catalog);
			assertEquals(sections[i] != null, catalog.getVisibility() == View.VISIBLE);
			if (sections[i] != null) {
				assertEquals(sections[i], catalog.getText().toString());
			}
		}
		View bar = main.findViewById(R.id.contact_fragment_sideBar);
		TextView dialog = (TextView) main.findViewById(R.id.contact_fragment_dialog);
		// Pressing W shows the letter in the dialog and selects the first W row.
		touch(bar, MotionEvent.ACTION_DOWN, 'W');
		assertEquals("W", dialog.getText().toString());
		assertEquals(View.VISIBLE, dialog.getVisibility());
		assertEquals(3, list.getSelectedItemPosition()); // 王五 is row 2, after the header
		touch(bar, MotionEvent.ACTION_MOVE, 'A'); // no name starts with A: the list stays
		assertEquals(3, list.getSelectedItemPosition());
		// The first S row is contact row 1, so adapter position 2.
		touch(bar, MotionEvent.ACTION_MOVE, 'S');
		assertEquals(2, list.getSelectedItemPosition());
		// Lifting the finger hides the dialog and leaves the selection where it was.
		touch(bar, MotionEvent.ACTION_UP, 'S');
		assertEquals(View.INVISIBLE, dialog.getVisibility());
	}

	/**
	 * The contact fetch sends the stored etag. If it matches the server's, the local table and
	 * list stay as they are, so a person added only locally survives. If it differs, the server's
	 * list replaces both and the server's etag is stored again.
	 */
	@Test
	public void unchangedEtagKeepsLocalListChangedEtagReplacesIt() throws Exception {
		String etag = sp.readStringValue(AppRun.contactEtagKey(), "");
		// A person known only locally, with an id far from the seed ids, tells the two outcomes
		// apart.
		PersonInfo extra = new PersonInfo();
		extra.setId(900001);
		extra.setUser_id(900001);
		extra.setName("本地甲");
		MobileSecretDBManage.getInstance().replacePersonInfo(extra);
		// Reloads the list from the database alone: the header plus six rows.
		main.refreshContactFragmentLocalData();
		until(listCount(7));
		main.refreshContactFragment(); // fetches again with the stored etag: the server's is the same
		// When the list stays the same there is nothing to wait for, so the fetch gets a fixed
		// 1500 on the looper.
		AppRun.run(1500);
		assertTrue(shownNames().contains("本地甲"));
		assertEquals(6, MobileSecretDBManage.getInstance().getPersonInfo().size());

		// Any etag other than the server's makes the next fetch return the full list.
		sp.saveStringValue(AppRun.contactEtagKey(), "2000-01-01 00:00:00.000");
		main.refreshContactFragment();
		until(listCount(6));
		assertFalse(shownNames().contains("本地甲"));
		// The server's etag has not changed, so the value stored again equals the one read at the
		// start.
		assertEquals(etag, sp.readStringValue(AppRun.contactEtagKey(), ""));
		// The table may still lag behind the list, so its size is waited for on its own.
		until(() -> MobileSecretDBManage.getInstance().getPersonInfo().size() == 5);
	}

	/**
	 * The company screen starts with only the top department. Clicking a department shows its
	 * people and sub-departments right below it, clicking a person opens the detail screen, and
	 * clicking the top row folds everything below it.
	 */
	@Test
	public void departmentTreeExpandsAndOpensPerson() throws Exception {
		// The header row is adapter position 0, drawn afresh here to reach its company entry.
		list.getAdapter().getView(0, null, list).findViewById(R.id.company_contact_linelayout).performClick();
		CompanyContactActivity company = (CompanyContactActivity) AppRun.open(started(CompanyContactActivity.class));
		final ListView tree = (ListView) company.findViewById(R.id.company_contact_listView);
		until(() -> tree.getCount() == 1);
		assertEquals(Arrays.asList("总经办"), treeRows(tree));
		tree.performItemClick(null, 0, 0);
		assertEquals(Arrays.asList("总经办", "张三", "研发部", "市场部"), treeRows(tree));
		// Position 2 is the second sub-department. Expanding it inserts its two people right after
		// it, before the next department.
		tree.performItemClick(null, 2, 2);
		assertEquals(Arrays.asList("总经办", "张三", "研发部", "我", "王五", "市场部"), treeRows(tree));
		// Position 4 is the second person under the department just expanded.
		tree.performItemClick(null, 4, 4);
		PersonInfo p = (PersonInfo) started(PersonDetailInfoActivity.class).getSerializableExtra("personInfo");
		assertEquals(103, p.getUser_id());
		assertEquals("13800000003", p.getMsisdn());
		tree.performItemClick(null, 0, 0); // collapses the whole branch
		assertEquals(Arrays.asList("总经办"), treeRows(tree));
	}

	/**
	 * With PhoneBook under the contacts authority, the phone contacts screen lists both numbers.
	 * The entry whose digits match a company person's phone takes that person's name and user id,
	 * but keeps the number as the book writes it. The other entry keeps user id 0 and its book
	 * contact id.
	 */
	@Test
	public void phoneContactsMatchedByNumberAgainstCompanyPeople() throws Exception {
		Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
		list.getAdapter().getView(0, null, list).findViewById(R.id.myphone_contact_linelayout).performClick();
		MyPhoneContactActivity phone = (MyPhoneContactActivity) AppRun.open(started(MyPhoneContactActivity.class));
		final ListView rows = (ListView) phone.findViewById(R.id.contact_fragment_listView);
		// One row for each phone-book entry.
		until(() -> rows.getCount() == 2);
		PersonInfo known = (PersonInfo) rows.getAdapter().getItem(0);
		assertEquals("王五", known.getName());
		assertEquals(103, known.getUser_id());
		assertEquals("+86 138 0000 0003", known.getMsisdn());
		PersonInfo other = (PersonInfo) rows.getAdapter().getItem(1);
		assertEquals("小明", other.getName());
		assertEquals(0, other.getUser_id());
		assertEquals(8, other.getContactid());
		View row = rows.getAdapter().getView(0, null, rows);
		// For the matched row, the view with id contact_fragment_list_noselect_dami_image is
		// visible.
		assertEquals(View.VISIBLE, row.findViewById(R.id.contact_fragment_list_noselect_dami_image).getVisibility());
		// Tapping the unmatched entry still opens the detail screen, with the book's number and
		// contact id.
		rows.performItemClick(null, 1, 1);
		PersonInfo p = (PersonInfo) started(PersonDetailInfoActivity.class).getSerializableExtra("personInfo");
		assertEquals("139 1111 2222", p.getMsisdn());
		assertEquals(8, p.getContactid());
	}

	/**
	 * Opens the detail of user 103 and checks its fields, then taps each action and checks the
	 * Intent it starts. Call and SMS use the phone number itself; chat, task, notify, task lookup
	 * and the large avatar screen receive the user id or the PersonInfo.
	 */
	@Test
	public void detailShowsPersonAndEachActionStartsItsScreen() throws Exception {
		list.performItemClick(rowView(2), 3, 3);
		Activity detail = AppRun.open(started(PersonDetailInfoActivity.class));
		assertEquals("王五", ((TextView) detail.findViewById(R.id.person_detail_info_activity_name)).getText().toString());
		assertEquals("13800000003", ((TextView) detail.findViewById(R.id.person_detail_info_activity_phone_num)).getText().toString());
		assertEquals("客户端开发", ((TextView) detail.findViewById(R.id.person_detail_info_activity_jobs)).getText().toString());

		// Call and SMS start no activity of this app that a class could match, so click takes the
		// next started Intent instead.
		Intent i = click(detail, R.id.person_detail_info_activity_call_phone, null);
		assertEquals(Intent.ACTION_CALL, i.getAction());
		assertEquals("tel:13800000003", i.getDataString());
		i = click(detail, R.id.person_detail_info_activity_send_message, null);
		assertEquals(Intent.ACTION_SENDTO, i.getAction());
		assertEquals("smsto:13800000003", i.getDataString());
		i = click(detail, R.id.person_detail_info_activity_send_ems, MsgDetailActivity.class);
		assertEquals("103", i.getStringExtra("userID"));
		// The chat title joins the person's name and department with a space.
		assertEquals("王五 研发部", i.getStringExtra("title"));
		assertEquals(103, person(click(detail, R.id.person_detail_info_activity_distribute_task, NewTaskActivity.class)).getUser_id());
		assertEquals(103, person(click(detail, R.id.person_detail_info_activity_send_notify, SettingNotifyActivity.class)).getUser_id());
		assertEquals(103, person(click(detail, R.id.person_detail_info_activity_look_task, QueryPersonTaskActivity.class)).getUser_id());
		// The avatar opens the large image screen, which receives the PersonInfo under a key equal
		// to its fromTag.
		i = click(detail, R.id.user_icon, LoadLargerViewActivity.class);
		assertEquals("PersonDetailInfoActivity", i.getStringExtra("fromTag"));
		assertEquals(103, ((PersonInfo) i.getSerializableExtra("PersonDetailInfoActivity")).getUser_id());
	}

	/**
	 * Which of the six actions are enabled depends on the person. The user's own entry turns off
	 * call, SMS and chat. A phone-book entry without a user id keeps only call and SMS. A detail
	 * screen opened without any person shows the no_person view.
	 */
	@Test
	public void detailActionsFollowWhoThePersonIs() throws Exception {
		// This order matches the flags given to assertEnabled: call, SMS, chat, task, notify, look
		// task.
		int[] all = { R.id.person_detail_info_activity_call_phone, R.id.person_detail_info_activity_send_message,
				R.id.person_detail_info_activity_send_ems, R.id.person_detail_info_activity_distribute_task,
				R.id.person_detail_info_activity_send_notify, R.id.person_detail_info_activity_look_task };
		list.performItemClick(rowView(0), 1, 1); // 我: no call, SMS or chat with oneself
		assertEnabled(AppRun.open(started(PersonDetailInfoActivity.class)), all, false, false, false, true, true, true);
		list.performItemClick(rowView(4), 5, 5); // 赵六 (市场部): 李四 is not one of his directors
		assertEnabled(AppRun.open(started(PersonDetailInfoActivity.class)), all, true, true, true, true, true, false);

		PersonInfo book = new PersonInfo(); // a phone-book entry, as MyPhoneContactActivity passes it
		book.setName("小明");
		book.setMsisdn("13911112222");
		book.setContactid(8);
		// Built by hand to reach the phone-book case without the provider or the phone contacts
		// screen.
		Intent intent = new Intent(main, PersonDetailInfoActivity.class).putExtra("personInfo", book);
		Activity detail = AppRun.open(intent);
		assertEnabled(detail, all, true, true, false, false, false, false);
		assertEquals(View.GONE, detail.findViewById(R.id.no_person).getVisibility());
		assertEquals(View.VISIBLE, AppRun.open(new Intent(main, PersonDetailInfoActivity.class)).findViewById(R.id.no_person).getVisibility());
	}

	/** A phone book with two numbers: one of a company person (written another way), one of nobody in the company. */
	public static class PhoneBook extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Only the phone-number query gets rows; any other URI gets null.
			if (!uri.toString().endsWith("/data/phones")) {
				return null;
			}
			// The columns follow the caller's projection, and MatrixCursor rejects a row whose
			// length differs from it, so each five-value row fits a five-column query. The fourth
			// value comes back as the contact id, which is 8 for the second entry.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "老王", "+86 138 0000 0003", 0, 7, "lao wang" });
			c.addRow(new Object[] { "小明", "139 1111 2222", 0, 8, "xiao ming" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * A check for until that holds once the list has count rows, header included.
	 */
	private AppRun.Check listCount(int count) {
		return () -> list.getCount() == count;
	}

	/** the contact row at index i (after the header), as the list's adapter draws it */
	private View rowView(int i) {
		// A new view is drawn on every call (null convertView), so it shows the adapter's current
		// data.
		return list.getAdapter().getView(i + 1, null, list);
	}

	/**
	 * Names in the order shown, starting at position 1 to skip the header.
	 */
	private List<String> shownNames() {
		List<String> names = new ArrayList<String>();
		for (int i = 1; i < list.getCount(); i++) {
			names.add(((PersonInfo) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	/**
	 * Each tree row has three layouts: parent department, child department and person. The text of
	 * each visible one is collected in row order, so the result reads like the tree on screen.
	 */
	private static List<String> treeRows(ListView tree) {
		List<String> rows = new ArrayList<String>();
		ListAdapter a = tree.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View v = a.getView(i, null, tree);
			int[] ids = { R.id.parent_depart_name, R.id.child_depart_name, R.id.contact_fragment_list_noselect_name_text };
			int[] parts = { R.id.parent_depart_layout, R.id.child_depart_layout, R.id.contact_person_layout };
			for (int k = 0; k < 3; k++) {
				if (v.findViewById(parts[k]).getVisibility() == View.VISIBLE) {
					rows.add(text(v, ids[k]));
				}
			}
		}
		return rows;
	}

	private static List<String> names(List<PersonInfo> persons) {
		List<String> names = new ArrayList<String>();
		for (PersonInfo p : persons) {
			names.add(p.getName());
		}
		return names;
	}

	/**
	 * Sorts in place by String order, that is by UTF-16 code unit, and returns the same list. This
	 * is why the first test expects 孙 (5B59) before 张 (5F20), 李 (674E), 王 (738B) and 赵 (8D75).
	 */
	private static List<String> sorted(List<String> l) {
		java.util.Collections.sort(l);
		return l;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void touch(View bar, int action, char letter) {
		// The bar is taken as 27 equal bands, A to Z and then #, and y falls one pixel inside the
		// top of the letter's band. For example, W is 22 bands down, so y is 22*h/27+1.
		float y = (letter == '#' ? 26 : letter - 'A') * bar.getHeight() / 27f + 1;
		long t = SystemClock.uptimeMillis();
		// The touch lands in the bar's horizontal middle, so only y picks the letter.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, bar.getWidth() / 2f, y, 0));
	}

	/**
	 * Clicks a detail action and returns the Intent it started: by class when one is given,
	 * otherwise whatever AppRun.nextStarted(1000) gets.
	 */
	private Intent click(Activity detail, int id, Class<? extends Activity> cls) {
		detail.findViewById(id).performClick();
		return cls == null ? AppRun.nextStarted(1000) : started(cls);
	}

	/**
	 * Actions on a person pass it under the key personInfo.
	 */
	private static PersonInfo person(Intent i) {
		return (PersonInfo) i.getSerializableExtra("personInfo");
	}

	/**
	 * Checks each view's enabled state in order; the failure message is the view's resource entry
	 * name.
	 */
	private static void assertEnabled(Activity detail, int[] ids, boolean... enabled) {
		for (int k = 0; k < ids.length; k++) {
			assertEquals(detail.getResources().getResourceEntryName(ids[k]), enabled[k], detail.findViewById(ids[k]).isEnabled());
		}
	}
}
