/*
 * Checks the app's opening screens under Robolectric: the splash screen's timed hand-off, the
 * two-page first-run guide, the login screen, and the long-press on the login icon that mails
 * crash logs. Each test builds its own activity and moves the paused main looper forward by hand,
 * so timings are exact virtual milliseconds rather than real waits. Each Robolectric test gets a
 * fresh application, so shared preferences start empty unless a test stores guide_key itself.
 */
package com.sylavex.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.main.activity.GuideActivity;
import com.sylavex.sec.main.activity.LoginActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app's start: splash, first-run guide, login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

	@Test
	public void firstRunShowsGuideAfterOneSecond() {
		StartUpActivity splash = Robolectric.buildActivity(StartUpActivity.class).setup().get();
		// At 900 ms nothing has started yet. Another 200 ms, 1100 in total, must start the guide,
		// so the splash screen's delay lies between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void guideLastPageTapSavesKeyAndOpensLogin() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewPager);
		// The guide has exactly two pages, so index 1 is the last one.
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		// Lets the page change settle on the main looper before the tap.
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.guide_activity_layout_view).performClick();
		// readBooleanValue returns the default true only when nothing is stored, so false shows
		// that the tap saved the key.
		assertFalse(new SharedPreferencesUtil(guide).readBooleanValue("guide_key", true));
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertNotNull(login.findViewById(R.id.login_layout_activity_name_edit));
		assertNotNull(login.findViewById(R.id.login_layout_activity_pass_edit));
		assertNotNull(login.findViewById(R.id.login_layout_activity_login));
	}

	@Test
	public void guideFirstPageTapDoesNothing() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// Page 0 is still showing here, and a tap on it must start nothing.
		guide.findViewById(R.id.guide_activity_layout_view).performClick();
		assertNull(shadowOf(guide).getNextStartedActivity());
	}

	@Test
	public void seenGuideAndNoTokenOpensLogin() {
		// With guide_key stored as false the splash screen skips the guide, and since no token is
		// stored it goes straight to login.
		new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).saveBooleanValue("guide_key", false);
		StartUpActivity splash = Robolectric.buildActivity(StartUpActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void longPressOnTheLoginIconMailsTheLogsOnceACrashIsRecorded() throws Exception {
		new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).saveBooleanValue("guide_key", false);
		StartUpActivity splash = Robolectric.buildActivity(StartUpActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		login.findViewById(R.id.login_icon).performLongClick();
		// Before any crash is recorded, the long-press only shows this toast and starts no mail
		// intent.
		assertEquals("日志文件不存在", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		// a crash, handled as AppContext's uncaught-exception handler does before it ends the process
		Method handle = AppContext.class.getDeclaredMethod("handleException", Throwable.class);
		handle.setAccessible(true);
		handle.invoke(AppContext.getContext(), new IllegalStateException("crash"));
		login.findViewById(R.id.login_icon).performLongClick();
		Intent mail = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertEquals("crashLogMobileSecret.log", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		ArrayList<Uri> logs = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// Three log files are attached, and the first must already hold the crash just written.
		assertEquals(3, logs.size());
		assertTrue(new File(logs.get(0).getPath()).length() > 0);
	}
}
