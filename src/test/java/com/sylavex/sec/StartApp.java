package com.sylavex.sec;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.sylavex.sec.main.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the launcher under Robolectric with the stand-in servers up. Each activity that comes to
 * the front is printed and saved as target/screens/NN-Name.png; it ends when no new screen comes for 15 seconds
 * (the first-run guide is paged through and tapped, so the login screen shows).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppRun.servers();
		Activity front = Robolectric.buildActivity(StartUpActivity.class).setup().get();
		for (int n = 1; front != null; n++) {
			String name = front.getClass().getSimpleName();
			System.out.println("front: " + front.getClass().getName() + "  -> " + AppRun.screenshot(front, String.format("%02d-%s", n, name)));
			Intent next = AppRun.nextStarted(15000);
			if (next == null && front instanceof GuideActivity) {
				// the first-run guide waits for a person: page to its last page and tap it, as one would
				ViewPager pager = (ViewPager) front.findViewById(R.id.guide_viewPager);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				front.findViewById(R.id.guide_activity_layout_view).performClick();
				next = AppRun.nextStarted(15000);
			}
			front = next == null ? null : AppRun.open(next);
		}
	}
}
