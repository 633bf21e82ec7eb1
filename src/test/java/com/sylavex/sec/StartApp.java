package com.sylavex.sec;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the launcher under Robolectric with the stand-in servers up. Each activity that comes to
 * the front is printed and saved as target/screens/NN-Name.png; it ends when no new screen comes for 15 seconds.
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
			front = next == null ? null : AppRun.open(next);
		}
	}
}
