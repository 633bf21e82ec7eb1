package com.sylavex.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Adapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.contact.activity.SelectPersonActivity;
import com.sylavex.sec.main.activity.LoginActivity;
import com.sylavex.sec.message.receiver.XXBroadcastReceiver;
import com.sylavex.sec.message.service.XXService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.function.Consumer;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** Runs the app as Robolectric hosts it: the stand-in servers up, started activities followed, screens saved. */
public final class AppRun {

	/** The address the app and the stand-in servers use (sec.server.host). */
	public static final String HOST = System.getProperty("sec.server.host", "127.0.0.1");

	private AppRun() {
	}

	/** Starts the stand-in backend and prosody once per JVM (another sandbox may already have). */
	public static void servers() throws Exception {
		try (Socket s = new Socket(HOST, 9088)) {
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

	/** The preference key of the stored address book's etag, as the app builds it. */
	public static String contactEtagKey() {
		return AppContext.getContext().getCompanyId() + AppContext.getContext().getLoginUserId() + "contact_etag";
	}

	/** Lets the main looper run for the given time, with background threads working meanwhile. */
	public static void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	/** A condition a test waits for. */
	public interface Check {
		boolean ok() throws Exception;
	}

	/** Lets the app run (as run does) until the check holds; fails after 20 seconds. */
	public static void until(Check check) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; !check.ok();) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			run(100);
		}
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

	/** The next started activity's intent (waiting up to 10 s), checked to be for this screen. */
	public static Intent started(Class<?> screen) {
		Intent next = nextStarted(10000);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Brings the activity that the intent names to the front, as the system would. */
	public static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** What the activity's text view with this id shows. */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Sets the newest date-time dialog to the day so many days ahead at 10:30 and confirms; returns that time. */
	public static Calendar pickDay(int daysAhead) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, daysAhead);
		c.set(Calendar.HOUR_OF_DAY, 10);
		c.set(Calendar.MINUTE, 30);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) d.findViewById(R.id.datepicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		((TimePicker) d.findViewById(R.id.timepicker)).setCurrentHour(10);
		((TimePicker) d.findViewById(R.id.timepicker)).setCurrentMinute(30);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(100);
		return c;
	}

	/**
	 * Makes one facade call with a handler of its own (send passes it to FacadeFactory), runs the app until the reply
	 * comes and checks its code; returns its object.
	 */
	public static Object reply(int what, Consumer<APIHandler> send) throws Exception {
		final Message[] got = new Message[1];
		send.accept(new APIHandler() {
			@Override
			public void handleMessage(Message msg) {
				got[0] = Message.obtain(msg);
			}
		});
		until(() -> got[0] != null);
		assertEquals("reply code", what, got[0].what);
		return got[0].obj;
	}

	/**
	 * In SelectPersonActivity, started for a result by the activity, ticks the named people, confirms and hands its
	 * result (code 200) back.
	 */
	public static void selectPeople(Activity from, String... names) throws Exception {
		Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
		SelectPersonActivity s = (SelectPersonActivity) open(started);
		run(1500);
		ListView l = (ListView) s.findViewById(R.id.contact_fragment_listView);
		Adapter a = ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
		for (String name : names) {
			for (int i = 0; i < a.getCount(); i++) {
				if (name.equals(((PersonInfo) a.getItem(i)).getName())) {
					a.getView(i, null, l).performClick();
				}
			}
		}
		s.findViewById(R.id.base_top_ok_layout_ok).performClick();
		assertEquals(200, shadowOf(s).getResultCode());
		shadowOf(from).receiveResult(started, 200, shadowOf(s).getResultIntent());
		run(300);
	}

	/**
	 * XXService created as the system creates it for the started intent (null: bound only), with bindService handing
	 * out its binder; the caller starts it if the test needs it running.
	 */
	public static ServiceController<XXService> service(Intent started) {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<XXService> service = Robolectric.buildService(XXService.class, started).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XXService.class),
				service.get().onBind(new Intent(app, XXService.class)));
		return service;
	}

	/** Destroys the services a test left running: their listeners are static, so later tests' broadcasts would log them in. */
	public static void stopServices() {
		for (Object listener : new ArrayList<Object>(XXBroadcastReceiver.mListeners)) {
			if (listener instanceof XXService) {
				((XXService) listener).onDestroy();
			}
		}
	}

	/** A call to the stand-in API as the person with this login name (seeded password 123456): the reply's JSON. */
	public static JsonNode api(String login, String method, String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + HOST + ":9088/app/api" + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((login + ":123456").getBytes(StandardCharsets.UTF_8)));
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream()) {
			return new ObjectMapper().readTree(in);
		}
	}

	/**
	 * Another person's own XMPP session on prosody, logged in with the user id and the token the API hands out at login;
	 * the listener (if any) hears its messages from before the login on.
	 */
	public static XMPPConnection xmpp(String login, String resource, PacketListener messages) throws Exception {
		JsonNode me = api(login, "GET", "/user/login", null).get("entity");
		ConnectionConfiguration cfg = new ConnectionConfiguration(HOST, 3082, "im.example");
		cfg.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		cfg.setReconnectionAllowed(false);
		XMPPConnection c = new XMPPTCPConnection(cfg);
		c.connect();
		if (messages != null) {
			c.addPacketListener(messages, new PacketTypeFilter(org.jivesoftware.smack.packet.Message.class));
		}
		c.login(me.get("id").asText(), me.get("token").asText(), resource);
		return c;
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
