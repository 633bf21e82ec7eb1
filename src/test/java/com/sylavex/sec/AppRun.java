package com.sylavex.sec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.main.activity.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the app as Robolectric hosts it: the stand-in servers up, started activities followed, screens saved. */
public final class AppRun {

	private AppRun() {
	}

	/** Starts the stand-in backend and prosody once per JVM (another sandbox may already have). */
	public static void servers() throws Exception {
		try (Socket s = new Socket(System.getProperty("sec.server.host", "127.0.0.1"), 9088)) {
			return;
		} catch (java.io.IOException notUp) {
			stubserver.StubServers.start();
		}
	}

	/**
	 * Logs in through LoginActivity as a user does (fields, login button) against the stand-in servers, waits for the
	 * departments it then fetches, and returns the intent of the MainActivity it opens (null if none opened).
	 */
	public static Intent login(String name, String pass) throws Exception {
		servers();
		SharedPreferencesUtil sp = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
		sp.saveStringValue("login_token", ""); // as after a logout: the login screen sends name and password
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_layout_activity_name_edit)).setText(name);
		((EditText) login.findViewById(R.id.login_layout_activity_pass_edit)).setText(pass);
		login.findViewById(R.id.login_layout_activity_login).performClick();
		Intent main = nextStarted(15000);
		if (main == null || !main.getComponent().getClassName().endsWith(".MainActivity")) {
			return null;
		}
		String etagKey = AppContext.getContext().getCompanyId() + AppContext.getContext().getLoginUserId() + "department_etag"; // LoginActivity's key
		for (long end = System.currentTimeMillis() + 10000; "".equals(sp.readStringValue(etagKey, "")) && System.currentTimeMillis() < end;) {
			run(100);
		}
		return main;
	}

	/** Lets the main looper run for the given time, with background threads working meanwhile. */
	public static void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the looper until an activity is started (or the time is up); returns its intent, or null. */
	public static Intent nextStarted(long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null || System.currentTimeMillis() > end) {
				return next;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(20);
		}
	}

	/** Brings the activity that the intent names to the front, as the system would. */
	public static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Saves the activity's window as target/screens/NAME.png. */
	public static File screenshot(Activity activity, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		File out = new File("target/screens/" + name + ".png");
		out.getParentFile().mkdirs();
		try (OutputStream os = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		return out;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
