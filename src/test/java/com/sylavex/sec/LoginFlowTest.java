/*
 * Drives login, activation, auto-login, logout and the main screen's navigation end to end under
 * Robolectric, through the app's own activities and the servers that AppRun provides. Each test
 * clears the static ActivityStack, then logs in through AppRun or builds LoginActivity or
 * StartUpActivity itself. Results are read from three places: the next started Intent, the latest
 * toast, and values in SharedPreferences such as login_token and login_user_id. Preferences, the
 * department table and the activity stack are process-wide, so later steps in a test rely on what
 * earlier steps wrote. Helpers at the end draw frames so the ViewPager's scroll animations can
 * finish, and fake a horizontal swipe.
 */
package com.sylavex.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.sylavex.sec.common.ui.ActivityStack;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.DepartmentInfo;
import com.sylavex.sec.contact.activity.SelectPersonActivity;
import com.sylavex.sec.main.activity.LoginActivity;
import com.sylavex.sec.main.activity.MainActivity;
import com.sylavex.sec.main.activity.SettingNotifyActivity;
import com.sylavex.sec.main.activity.UserActiveActivity;
import com.sylavex.sec.meeting.activity.CreateMeetingActivity;
import com.sylavex.sec.search.activity.SearchActivity;
import com.sylavex.sec.setting.activity.SettingActivity;
import com.sylavex.sec.task.activity.NewTaskActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Log in, activate, auto-login, log out and the main screen, from the app's start against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginFlowTest {

	/**
	 * Runs before every test, so currentActivity() in logoutOnRetCode5AndFromMain can only return
	 * a screen that the same test opened.
	 */
	@Before
	public void freshStack() {
		// ActivityStack is static: screens of earlier tests in this JVM must not count as open
		ActivityStack.getInstance().popAllActivity();
	}

	@Test
	public void loginSavesSessionFetchesDepartmentsAndOpensMain() throws Exception {
		// The stored departments are cleared first, so the containsAll check below proves that
		// this login fetched and saved them, rather than finding rows left by an earlier test.
		MobileSecretDBManage.getInstance().delDepartmentValue();
		Intent next = AppRun.login("lisi", "123456");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		SharedPreferencesUtil sp = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
		// The defaults of -1 and "" make a missing key fail these checks instead of passing by
		// chance.
		assertEquals(102, sp.readIntValue("login_user_id", -1));
		assertEquals(1, sp.readIntValue("default_company_id", -1));
		assertFalse(sp.readStringValue("login_token", "").isEmpty());
		List<String> depts = new ArrayList<String>();
		for (DepartmentInfo d : MobileSecretDBManage.getInstance().getAllDepartmentInfo()) {
			depts.add(d.getName());
		}
		// The list of names is the failure message, so a failing run shows what was actually
		// stored.
		assertTrue(depts.toString(), depts.containsAll(Arrays.asList("总经办", "研发部", "市场部")));

		MainActivity main = (MainActivity) AppRun.open(next);
		// Gives the main screen's first requests and fragment setup time to settle before the
		// screenshot and the visibility checks.
		AppRun.run(1500);
		AppRun.screenshot(main, "login-main");
		// isShown() is true only when the view and all of its ancestors are visible, so this also
		// proves that the message page is the one on display.
		for (int id : new int[] { R.id.home_msg_text, R.id.home_task_text, R.id.home_contact_text, R.id.home_find_text, R.id.msg_fragment_listView }) {
			assertTrue(main.findViewById(id).isShown());
		}
	}

	@Test
	public void loginRefusals() throws Exception {
		AppRun.servers();
		// setup() runs create, start and resume, so the views are attached and their click
		// handlers are live.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText name = (EditText) login.findViewById(R.id.login_layout_activity_name_edit);
		EditText pass = (EditText) login.findViewById(R.id.login_layout_activity_pass_edit);
		// an empty field: checked before any request
		name.setText("lisi");
		// Only the name is filled in, so the toast can be read at once without waiting, because
		// the empty password is rejected locally.
		login.findViewById(R.id.login_layout_activity_login).performClick();
		assertEquals(login.getString(R.string.input_error), ShadowToast.getTextOfLatestToast());
		// a wrong password: the server's message, and the screen stays
		pass.setText("654321");
		login.findViewById(R.id.login_layout_activity_login).performClick();
		// The server's answer arrives asynchronously, so this waits for the toast instead of
		// reading the latest one straight away.
		assertToast("用户名或密码错误");
		// A null result after one second shows that the refused login started no screen.
		assertNull(AppRun.nextStarted(1000));
		assertFalse(login.isFinishing());
		// a token the server no longer takes (left by a refused auto-login): its message, and the token is dropped
		SharedPreferencesUtil sp = new SharedPreferencesUtil(login);
		sp.saveStringValue("login_token", "expired");
		pass.setText("123456");
		login.findViewById(R.id.login_layout_activity_login).performClick();
		assertToast("登录已过期，请重新登录");
		AppRun.run(500);
		// The default "x" means the key must be written as an empty string; a removed key would
		// read "x" and fail.
		assertEquals("", sp.readStringValue("login_token", "x"));
		assertNull(AppRun.nextStarted(500));
		// With no token left, the same name and password now reach MainActivity, so the earlier
		// refusal came only from the token.
		login.findViewById(R.id.login_layout_activity_login).performClick();
		assertEquals(MainActivity.class.getName(), AppRun.nextStarted(10000).getComponent().getClassName());
	}

	@Test
	public void activateSetsNewPasswordAndOpensMain() throws Exception {
		AppRun.servers();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_layout_activity_name_edit)).setText("sunqi");
		((EditText) login.findViewById(R.id.login_layout_activity_pass_edit)).setText("000000");
		login.findViewById(R.id.login_layout_activity_login).performClick();
		// This account is not yet activated, so the login leads to UserActiveActivity instead of
		// the main screen.
		Intent activate = AppRun.nextStarted(10000);
		assertEquals(UserActiveActivity.class.getName(), activate.getComponent().getClassName());
		assertEquals("账号未激活，请先激活", ShadowToast.getTextOfLatestToast());
		UserActiveActivity active = (UserActiveActivity) AppRun.open(activate);
		((EditText) active.findViewById(R.id.user_active_activity_name)).setText("孙七");
		((EditText) active.findViewById(R.id.user_active_activity_pass)).setText("sq-2468");
		((EditText) active.findViewById(R.id.user_active_activity_again_pass)).setText("sq-2469");
		active.findViewById(R.id.user_active_activity_active_button).performClick();
		assertEquals(active.getString(R.string.wrong_input), ShadowToast.getTextOfLatestToast());
		assertNull(AppRun.nextStarted(1000));

		((EditText) active.findViewById(R.id.user_active_activity_again_pass)).setText("sq-2468");
		active.findViewById(R.id.user_active_activity_active_button).performClick();
		assertEquals(MainActivity.class.getName(), AppRun.nextStarted(10000).getComponent().getClassName());
		assertEquals("激活成功", ShadowToast.getTextOfLatestToast());
		// User id 105 is saved for the activated account, just as login saves the user id for an
		// ordinary login.
		assertEquals(105, new SharedPreferencesUtil(active).readIntValue("login_user_id", -1));
		assertTrue(active.isFinishing());

		// after a logout, the first password no longer opens the account; the new one does
		new SharedPreferencesUtil(login).saveStringValue("login_token", "");
		((EditText) login.findViewById(R.id.login_layout_activity_pass_edit)).setText("000000");
		login.findViewById(R.id.login_layout_activity_login).performClick();
		assertToast("用户名或密码错误");
		assertEquals(MainActivity.class.getName(), AppRun.login("sunqi", "sq-2468").getComponent().getClassName());
	}

	@Test
	public void autoLoginWithStoredTokenElseLoginScreen() throws Exception {
		SharedPreferencesUtil sp = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
		// Logs in only to get a valid token into preferences for the splash screen to use.
		AppRun.login("wangwu", "123456");
		String token = sp.readStringValue("login_token", "");
		// The user id is reset so that reading 103 below proves the splash's auto-login fetched it
		// again.
		sp.saveIntValue("login_user_id", -1);
		// guide_key is set to false before each StartUpActivity build, so the splash follows the
		// path asserted here.
		sp.saveBooleanValue("guide_key", false);

		StartUpActivity splash = Robolectric.buildActivity(StartUpActivity.class).setup().get();
		Intent next = AppRun.nextStarted(10000);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertEquals(103, sp.readIntValue("login_user_id", -1));
		// The auto-login keeps the stored token unchanged.
		assertEquals(token, sp.readStringValue("login_token", ""));

		// The same splash, given a token the server refuses, goes to LoginActivity and still
		// finishes itself.
		sp.saveStringValue("login_token", "expired");
		splash = Robolectric.buildActivity(StartUpActivity.class).setup().get();
		next = AppRun.nextStarted(10000);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void logoutOnRetCode5AndFromMain() throws Exception {
		// ret_code "5" on a request of the main screen (the token no longer taken): back to the login screen left below it
		Intent next = AppRun.login("zhangsan", "123456");
		// Right after AppRun.login the login screen is still current, because the main screen is
		// only opened on the next line.
		LoginActivity login = (LoginActivity) ActivityStack.getInstance().currentActivity();
		MainActivity main = (MainActivity) AppRun.open(next);
		AppRun.run(1000);
		SharedPreferencesUtil sp = new SharedPreferencesUtil(main);
		String token = sp.readStringValue("login_token", "");
		sp.saveStringValue("login_token", "revoked");
		// This triggers a request carrying the revoked token; the server's ret_code 5 reply makes
		// the main screen finish.
		main.refreshTaskFragment();
		AppRun.until(main::isFinishing);
		// Both the token and the saved password must be written as empty strings; the default "x"
		// would show a key that is missing instead.
		assertEquals("", sp.readStringValue("login_token", "x"));
		assertEquals("", sp.readStringValue("login_pass", "x"));
		assertFalse(login.isFinishing());
		// The login screen left below the main screen becomes current again instead of being
		// started anew.
		assertEquals(login, ActivityStack.getInstance().currentActivity());

		// logoutApp after an auto-login (no login screen below it): the login screen is started
		ActivityStack.getInstance().popAllActivity();
		// The valid token from the first login is restored, so the splash's auto-login succeeds
		// and no login screen sits below the main screen.
		sp.saveStringValue("login_token", token);
		sp.saveBooleanValue("guide_key", false);
		Robolectric.buildActivity(StartUpActivity.class).setup();
		main = (MainActivity) AppRun.open(AppRun.nextStarted(10000));
		main.logoutApp();
		next = AppRun.nextStarted(2000);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The whole flag set is compared, so any extra flag on the intent fails the check.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
		assertTrue(main.isFinishing());
		assertEquals("", sp.readStringValue("login_token", "x"));
	}

	@Test
	public void mainScreenTabsSearchSettingsAndPopup() throws Exception {
		MainActivity main = (MainActivity) AppRun.open(AppRun.login("zhaoliu", "123456"));
		AppRun.run(300);
		ViewPager pager = (ViewPager) main.findViewById(R.id.home_pager);
		int[] tabs = { R.id.home_top2_layout1, R.id.home_top2_layout2, R.id.home_top2_layout3, R.id.home_top2_layout4 };
		int[] lines = { R.id.home_msg_line, R.id.home_task_line, R.id.home_contact_line, R.id.home_find_line };
		int[] pages = { R.id.msg_fragment_listView, R.id.task_fragment_layout_list, R.id.contact_fragment_listView, R.id.find_fragment_layout_list };
		// Going from tab 3 down to 0 makes every click move the pager away from another page, and
		// leaves page 0 current for the swipes that follow.
		for (int i = 3; i >= 0; i--) {
			main.findViewById(tabs[i]).performClick();
			// Tab clicks scroll the pager smoothly, and the scroll only advances when the window
			// is drawn, so frames() is needed before checking positions.
			frames(main, 800);
			assertEquals(i, pager.getCurrentItem());
			assertEquals(View.VISIBLE, main.findViewById(lines[i]).getVisibility());
			// The page holding the list sits exactly at the pager's scroll offset only when that
			// page is fully in view.
			assertEquals(pager.getScrollX(), pageOf(pager, main.findViewById(pages[i])).getLeft());
		}
		for (int i = 1; i < 4; i++) { // swipe right to left: the next page comes in, the tab bar follows
			swipeLeft(pager);
			frames(main, 800);
			assertEquals(i, pager.getCurrentItem());
			assertEquals(pager.getScrollX(), pageOf(pager, main.findViewById(pages[i])).getLeft());
			assertEquals(View.VISIBLE, main.findViewById(lines[i]).getVisibility());
			// The previous tab's underline is hidden with INVISIBLE, not GONE.
			assertEquals(View.INVISIBLE, main.findViewById(lines[i - 1]).getVisibility());
		}

		main.findViewById(R.id.top1_search_layout).performClick();
		// getNextStartedActivity() removes the intent it returns, so each click is checked against
		// its own intent.
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.top1_setting_layout).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		int[] entries = { R.id.main_popup_window_layout_msg, R.id.main_popup_window_layout_task,
				R.id.main_popup_window_layout_setting, R.id.main_popup_window_layout_meeting };
		Class<?>[] opened = { SelectPersonActivity.class, NewTaskActivity.class, SettingNotifyActivity.class, CreateMeetingActivity.class };
		for (int i = 0; i < 4; i++) {
			// The popup is opened again on every pass, because choosing an entry closes it, as the
			// check at 236 confirms.
			main.findViewById(R.id.home_disc).performClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			popup.getContentView().findViewById(entries[i]).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(opened[i].getName(), next.getComponent().getClassName());
			assertFalse(popup.isShowing());
			if (i == 0) {
				// Only the first entry is checked for the pageFrom extra.
				assertEquals("MainPopupWindow", next.getStringExtra("pageFrom"));
			}
		}
	}

	/** Runs the looper and draws the window as the display would, so that scrolling animations move on. */
	private static void frames(Activity activity, long millis) {
		View decor = activity.getWindow().getDecorView();
		// The decor view must already have a nonzero size, or createBitmap fails; with NATIVE
		// graphics mode the draw calls really render.
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		// The loop ends once the clock passes the deadline; if each run(20) moves the clock 20 ms,
		// 800 ms gives about 40 drawn frames.
		for (long end = SystemClock.uptimeMillis() + millis; SystemClock.uptimeMillis() < end;) {
			AppRun.run(20);
			decor.draw(new Canvas(bmp));
		}
	}

	/** Waits for a toast with the text. */
	private static void assertToast(String text) throws Exception {
		AppRun.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static View pageOf(ViewPager pager, View inside) {
		View page = inside;
		// Climbs from the view up to the pager's direct child; a view outside the pager would
		// climb to the root and fail there.
		while (page.getParent() != pager) {
			page = (View) page.getParent();
		}
		return page;
	}

	private static void swipeLeft(ViewPager pager) {
		long t = SystemClock.uptimeMillis();
		// The touch starts at 80% of the width and moves left by 10% of the width every 10 ms for
		// six steps, then lifts at 70 ms at 20%. For a 1080-pixel pager, x goes from 864 to 216, a
		// quick 648-pixel drag that turns the pager forward by one page.
		float y = pager.getHeight() / 2f;
		float x = pager.getWidth() * 0.8f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 6; step++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x - step * pager.getWidth() * 0.1f, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, x - 0.6f * pager.getWidth(), y, 0));
	}
}
