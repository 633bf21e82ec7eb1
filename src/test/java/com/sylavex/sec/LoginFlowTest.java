package com.sylavex.sec;

import static org.junit.Assert.assertEquals;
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
import com.sylavex.sec.contact.activity.SelectPersonActivity;
import com.sylavex.sec.main.activity.LoginActivity;
import com.sylavex.sec.main.activity.MainActivity;
import com.sylavex.sec.main.activity.SettingNotifyActivity;
import com.sylavex.sec.meeting.activity.CreateMeetingActivity;
import com.sylavex.sec.search.activity.SearchActivity;
import com.sylavex.sec.setting.activity.SettingActivity;
import com.sylavex.sec.task.activity.NewTaskActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Issue 3: log in, activate, auto-login, log out and the main screen, from the app's start against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginFlowTest {

	@Before
	public void freshStack() {
		// ActivityStack is static: screens of earlier tests in this JVM must not count as open
		ActivityStack.getInstance().popAllActivity();
	}

	@Test
	public void mainScreenTabsSearchSettingsAndPopup() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRun.run(300);
		ViewPager pager = (ViewPager) main.findViewById(R.id.home_pager);
		int[] tabs = { R.id.home_top2_layout1, R.id.home_top2_layout2, R.id.home_top2_layout3, R.id.home_top2_layout4 };
		int[] lines = { R.id.home_msg_line, R.id.home_task_line, R.id.home_contact_line, R.id.home_find_line };
		int[] pages = { R.id.msg_fragment_listView, R.id.task_fragment_layout_list, R.id.contact_fragment_listView, R.id.find_fragment_layout_list };
		for (int i = 3; i >= 0; i--) {
			main.findViewById(tabs[i]).performClick();
			frames(main, 800);
			assertEquals(i, pager.getCurrentItem());
			assertEquals(View.VISIBLE, main.findViewById(lines[i]).getVisibility());
			assertEquals(pager.getScrollX(), pageOf(pager, main.findViewById(pages[i])).getLeft());
		}
		for (int i = 1; i < 4; i++) { // swipe right to left: the next page comes in, the tab bar follows
			swipeLeft(pager);
			frames(main, 800);
			assertEquals(i, pager.getCurrentItem());
			assertEquals(pager.getScrollX(), pageOf(pager, main.findViewById(pages[i])).getLeft());
			assertEquals(View.VISIBLE, main.findViewById(lines[i]).getVisibility());
			assertEquals(View.INVISIBLE, main.findViewById(lines[i - 1]).getVisibility());
		}

		main.findViewById(R.id.top1_search_layout).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.top1_setting_layout).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		int[] entries = { R.id.main_popup_window_layout_msg, R.id.main_popup_window_layout_task,
				R.id.main_popup_window_layout_setting, R.id.main_popup_window_layout_meeting };
		Class<?>[] opened = { SelectPersonActivity.class, NewTaskActivity.class, SettingNotifyActivity.class, CreateMeetingActivity.class };
		for (int i = 0; i < 4; i++) {
			main.findViewById(R.id.home_disc).performClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			popup.getContentView().findViewById(entries[i]).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(opened[i].getName(), next.getComponent().getClassName());
			assertTrue(!popup.isShowing());
			if (i == 0) {
				assertEquals("MainPopupWindow", next.getStringExtra("pageFrom"));
			}
		}
	}

	/** Runs the looper and draws the window as the display would, so that scrolling animations move on. */
	private static void frames(Activity activity, long millis) {
		View decor = activity.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		for (long end = SystemClock.uptimeMillis() + millis; SystemClock.uptimeMillis() < end;) {
			AppRun.run(20);
			decor.draw(new Canvas(bmp));
		}
	}

	private static View pageOf(ViewPager pager, View inside) {
		View page = inside;
		while (page.getParent() != pager) {
			page = (View) page.getParent();
		}
		return page;
	}

	private static void swipeLeft(ViewPager pager) {
		long t = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f;
		float x = pager.getWidth() * 0.8f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 6; step++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x - step * pager.getWidth() * 0.1f, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, x - 0.6f * pager.getWidth(), y, 0));
	}

	@Test
	public void emptyFieldIsCheckedBeforeAnyRequest() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_layout_activity_name_edit)).setText("someone");
		login.findViewById(R.id.login_layout_activity_login).performClick();
		assertEquals(login.getString(R.string.input_error), ShadowToast.getTextOfLatestToast());
		AppRun.run(500);
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
