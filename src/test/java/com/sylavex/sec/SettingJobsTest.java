/*
 * Robolectric tests drive the settings screens end to end against a live backend, checking what
 * each screen shows, what it writes to shared preferences and what it sends to or reads from the
 * server. Each test logs in through AppRun, opens the main screen and follows the intents that
 * shadows record from one activity to the next; fromSettings packs that walk for tests that need
 * only one settings entry. Picture results are fed back with receiveResult, and web pages are
 * checked by fetching their URL directly. The activity stack is emptied before each test and
 * services are stopped after it. The server is shared between tests, so the password test puts the
 * seeded password back.
 */
package com.sylavex.sec;

import static com.sylavex.sec.AppRun.text;
import static com.sylavex.sec.AppRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.common.ui.ActivityStack;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.main.activity.LoginActivity;
import com.sylavex.sec.main.activity.MainActivity;
import com.sylavex.sec.message.service.XXService;
import com.sylavex.sec.setting.activity.AboutDamiActivity;
import com.sylavex.sec.setting.activity.ChangePassActivity;
import com.sylavex.sec.setting.activity.CommonWebViewActivity;
import com.sylavex.sec.setting.activity.FeedbackActivity;
import com.sylavex.sec.setting.activity.MsgNotifyActivity;
import com.sylavex.sec.setting.activity.PersonInfoActivity;
import com.sylavex.sec.setting.activity.SettingActivity;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings hub, profile and avatar, notification preferences, password, about and update, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

	/**
	 * Reads the app's shared preferences, where the screens store their switches, times and login
	 * data, so tests can assert on what a tap saved.
	 */
	private SharedPreferencesUtil sp;

	@Before
	public void setUp() {
		// Emptying the activity stack keeps screens from an earlier test from being counted, for
		// example by the check that the login screen is the current activity after logout.
		ActivityStack.getInstance().popAllActivity();
		sp = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		// Stops the services started while logging in, so none carries over into the next test.
		AppRun.stopServices();
	}

	private static PersonInfo me() {
		// Reads the logged-in user's row from the local database, keyed by the user id as a
		// string; its logo field holds the avatar md5 that the avatar tests compare.
		return MobileSecretDBManage.getInstance().getPersonInfoByUserId(AppContext.getContext().getLoginUserId() + "");
	}

	/** Chooses an entry of the picture popup; returns the intent the screen then starts for a result. */
	private static Intent choose(Activity a, int entry) {
		// The entries of the picture popup sit in a ListView, so choosing one means clicking the
		// item at that position: 0 is the camera and 1 the album in the avatar test.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.common_popup_window_listview);
		list.performItemClick(null, entry, entry);
		AppRun.run(100);
		// Choosing an entry must close the popup before the next screen is started for a result.
		assertFalse(popup.isShowing());
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	/** Answers the crop request with a square picture, waits for the upload; returns the new avatar md5. */
	private static String crop(PersonInfoActivity info, Intent cropRequest, int color) throws Exception {
		// The logo is read before the result is delivered, so the wait below ends only once the
		// upload has replaced it; cropping a picture with the same bytes as the current avatar
		// would show no change.
		String before = me().getLogo();
		Bitmap face = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// A solid fill makes the bytes depend only on the colour, so red and blue give different
		// files and different md5 values.
		face.eraseColor(color);
		shadowOf(info).receiveResult(cropRequest, Activity.RESULT_OK, new Intent().putExtra("data", face));
		until(() -> !before.equals(me().getLogo()));
		return me().getLogo();
	}

	private static String md5(byte[] b) throws Exception {
		// BigInteger with signum 1 reads the digest as a positive number, and %032x pads it back
		// to 32 hex digits, so a digest whose first byte is 0x0a yields "0a…" and does not lose
		// its leading zero.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
	}

	/** Logs in and goes from the main screen through the settings to the entry with the given id. */
	private static Intent fromSettings(String name, String pass, int entry) throws Exception {
		// Login and the service are needed before the settings button on the main screen does
		// anything the tests rely on.
		MainActivity main = (MainActivity) AppRun.open(AppRun.login(name, pass));
		AppRun.service(null);
		main.findViewById(R.id.top1_setting_layout).performClick();
		SettingActivity set = (SettingActivity) AppRun.open(shadowOf(main).getNextStartedActivity());
		set.findViewById(entry).performClick();
		// The settings entries used here start a plain activity, so the intent is taken from the
		// started list and not the for-result list.
		return shadowOf(set).getNextStartedActivity();
	}

	/** Opens a portal page as CommonWebViewActivity is asked to; returns its text as the server serves it. */
	private static String portalPage(Intent web, String title) throws Exception {
		CommonWebViewActivity page = (CommonWebViewActivity) AppRun.open(web);
		// The page title comes from the intent the caller passed, which is why each caller gives
		// the title it expects.
		assertEquals(title, text(page, R.id.base_top_ok_layout_text));
		String url = web.getStringExtra("loadUrl");
		// The shadow WebView only records the URL it was asked to load and renders nothing, so the
		// check stops at the address and the text is fetched below.
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.common_web_webview)).getLastLoadedUrl());
		// Opening the same URL from the JVM returns the page as the server serves it, read as
		// UTF-8 to keep the non-ASCII titles intact.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Fills the change-password fields and taps the button if it is enabled; returns whether it was. */
	private static boolean fill(ChangePassActivity a, String origin, String pass, String again) {
		((EditText) a.findViewById(R.id.change_pass_activity_origin_pass)).setText(origin);
		((EditText) a.findViewById(R.id.change_pass_activity_new_pass)).setText(pass);
		((EditText) a.findViewById(R.id.change_pass_activity_again_pass)).setText(again);
		View ok = a.findViewById(R.id.change_pass_activity_onsure_btn);
		// An enabled button means the screen found the input acceptable for sending, and it is
		// only clicked in that case.
		if (ok.isEnabled()) {
			ok.performClick();
			AppRun.run(300);
		}
		// The state is read after any click, so a click that switches the button off also reports
		// false.
		return ok.isEnabled();
	}

	/** Logged in with the old password, changes it in the settings; returns the screen once the reply is in. */
	private static ChangePassActivity changePassword(String name, String old, String pass) throws Exception {
		// Goes through the settings screen so the change happens while logged in with the old
		// password.
		ChangePassActivity a = (ChangePassActivity) AppRun.open(fromSettings(name, old, R.id.setting_activity_pass_change));
		fill(a, old, pass, pass);
		// The screen finishes only after a successful reply, so a refused change leaves this wait
		// unmet.
		until(a::isFinishing);
		return a;
	}

	/** What the gallery hands back for a picture in the media store: its row's Uri. */
	private static Intent gallery(String name) {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		v.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
		// Inserting a row through Robolectric's content resolver yields a content Uri, the same
		// kind a gallery app returns as the intent's data.
		return new Intent().setData(RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v));
	}

	/** Picks a time in the newest TimePickerDialog and confirms it. */
	private static void pickTime(int hour, int minute) {
		// The newest dialog is assumed to be the time picker the last click opened; any other
		// dialog fails the cast.
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(hour, minute);
		// The positive button makes the screen receive the chosen time, as a user's confirmation
		// would.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.run(100);
	}

	@Test
	public void settingsHubNoticeShareAndLogout() throws Exception {
		MainActivity main = (MainActivity) AppRun.open(AppRun.login("zhangsan", "123456"));
		XXService service = AppRun.service(null).get();
		main.findViewById(R.id.top1_setting_layout).performClick();
		SettingActivity set = (SettingActivity) AppRun.open(shadowOf(main).getNextStartedActivity());
		AppRun.run(300);
		assertEquals("zhangsan", text(set, R.id.setting_activity_account_name));
		ToggleButton notice = (ToggleButton) set.findViewById(R.id.setting_activity_notice);
		// Notices start switched on for a fresh login, and one click stores the string "false",
		// not a boolean.
		assertTrue(notice.isChecked());
		notice.performClick();
		assertEquals("false", sp.readStringValue("notice", ""));

		set.findViewById(R.id.weibo_share).performClick();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(set.getString(R.string.share), shadowOf(share).getTitle().toString());
		// Only the start of the share text is checked, so the rest of the message can change
		// without breaking the test.
		assertTrue(shadowOf(share).getMessage().toString().startsWith("MobileSecretwww.share-app.example"));
		share.dismiss();

		set.findViewById(R.id.setting_activity_exit_layout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.exit_ok).performClick();
		AppRun.run(200);
		// A default of "-" tells a stored empty string apart from a removed key: logout must write
		// "" for the token and the password.
		assertEquals("", sp.readStringValue("login_token", "-"));
		assertEquals("", sp.readStringValue("login_pass", "-"));
		// Logout must also make the message service stop itself.
		assertTrue(shadowOf(service).isStoppedBySelf());
		// the login screen under them comes back to the front
		assertTrue(set.isFinishing() && main.isFinishing());
		assertTrue(ActivityStack.getInstance().currentActivity() instanceof LoginActivity);
	}

	@Test
	public void profileShownAndAlbumOrCameraPictureBecomesAvatar() throws Exception {
		MainActivity main = (MainActivity) AppRun.open(AppRun.login("wangwu", "123456"));
		AppRun.service(null);
		main.findViewById(R.id.top1_setting_layout).performClick();
		SettingActivity set = (SettingActivity) AppRun.open(shadowOf(main).getNextStartedActivity());
		set.findViewById(R.id.setting_activity_my_info).performClick();
		IntentForResult forInfo = shadowOf(set).getNextStartedActivityForResult();
		// The profile screen is opened with request code 1, and its result is later handed back to
		// the settings screen under that same request.
		assertEquals(1, forInfo.requestCode);
		PersonInfoActivity info = (PersonInfoActivity) AppRun.open(forInfo.intent);
		AppRun.run(500);
		assertEquals("王五", text(info, R.id.person_info_activity_name));
		assertEquals("女", text(info, R.id.person_info_activity_sex));
		assertEquals("工程师", text(info, R.id.person_info_activity_work));
		assertEquals("客户端开发", text(info, R.id.person_info_activity_jobs));
		assertEquals("研发部", text(info, R.id.person_info_activity_department));

		// from the album: the picked picture goes to the crop step, the cropped one is uploaded
		info.findViewById(R.id.person_info_activity_head_rela).performClick();
		// Position 1 is the album entry, which starts a pick action; position 0, used further
		// down, is the camera.
		Intent pick = choose(info, 1);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Intent picked = gallery("face.jpg");
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, picked);
		Intent cropRequest = shadowOf(info).getNextStartedActivityForResult().intent;
		// The picked Uri goes unchanged into the crop request.
		assertEquals(picked.getData(), cropRequest.getData());
		String logo = crop(info, cropRequest, Color.RED);
		// The file the screen writes before uploading is read back, and its md5 must equal the new
		// logo value, so the stored logo is the md5 of the uploaded bytes.
		byte[] sent = Files.readAllBytes(new File(info.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "person_logo.jpg").toPath());
		assertEquals(md5(sent), logo);
		// Asking the server for the logo by that md5 must return the same bytes, which shows the
		// upload arrived whole.
		try (InputStream in = new URL(HttpConstants.getDwPersonLogoPath(me()) + "?filemd5=" + logo + "img").openStream()) {
			assertEquals(logo, md5(in.readAllBytes()));
		}
		// A changed avatar sets RESULT_OK, and this later tells the settings screen to refresh.
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());

		// from the camera: the photo is written where the screen asked, then cropped and uploaded
		info.findViewById(R.id.person_info_activity_head_rela).performClick();
		Intent camera = choose(info, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", photo.getScheme()); // a file:// address can't be handed to another app since Android 7
		// A camera result carries no data: the photo is expected at the EXTRA_OUTPUT Uri, which
		// then becomes the crop input.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		cropRequest = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(photo, cropRequest.getData());
		// The read grant lets the cropping app open the content Uri the screen owns.
		assertTrue((cropRequest.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertFalse(logo.equals(crop(info, cropRequest, Color.BLUE)));

		// back in the settings the new avatar is shown
		shadowOf(set).receiveResult(forInfo.intent, shadowOf(info).getResultCode(), null);
		AppRun.run(1500);
		// A rounded drawable appears only once the image loader has fetched and shown the avatar,
		// which the longer run allows for.
		assertTrue(((ImageView) set.findViewById(R.id.set_up_activity_image)).getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
	}

	@Test
	public void aboutOffersUpdateDownloadsApkAndOpensPages() throws Exception {
		AboutDamiActivity about = (AboutDamiActivity) AppRun.open(fromSettings("zhangsan", "123456", R.id.setting_activity_about_dami));
		AppRun.run(1000);
		// on opening, a newer version only lights the mark
		assertEquals(View.VISIBLE, about.findViewById(R.id.update_new_img).getVisibility());
		// Opening the about screen checks quietly: it shows the mark but no dialog until the user
		// asks.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		about.findViewById(R.id.about_dami_activity_checknewedition).performClick();
		AppRun.run(1000);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// The offer names the server's version, 9.0.0, the same value the next test installs to
		// get "up to date".
		assertEquals("版本升级到9.0.0", ((TextView) offer.findViewById(R.id.updatenewapk_textView1)).getText().toString());
		offer.findViewById(R.id.updatenewapk_bu_determine).performClick();
		Intent install = AppRun.nextStarted(10000);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The downloaded package lands in the cache folder, since this environment has no external
		// storage.
		assertEquals(about.getCacheDir(), apk.getParentFile()); // the app's own folder (no external storage here)
		try (InputStream in = new URL(HttpConstants.UPLOAD_FILE_BASE_URL + "/client/MobileSecret.apk").openStream()) {
			// Comparing md5 values of the server file and the saved file shows the download is
			// complete and unchanged.
			assertEquals(md5(in.readAllBytes()), md5(Files.readAllBytes(apk.toPath())));
		}

		about.findViewById(R.id.function_introduction_layout).performClick();
		assertTrue(portalPage(shadowOf(about).getNextStartedActivity(), "功能介绍").contains("<title>功能介绍</title>"));
		about.findViewById(R.id.dami_service_txt).performClick();
		assertTrue(portalPage(shadowOf(about).getNextStartedActivity(), "软件协议").contains("<title>软件使用协议</title>"));
	}

	@Test
	public void updateCheckUpToDateOrFailedOffersNothing() throws Exception {
		Intent open = fromSettings("zhangsan", "123456", R.id.setting_activity_about_dami);
		PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		// the version the server offers is installed; the installed version cannot be read (the server refuses the check)
		String[] versions = { "9.0.0", "" };
		// A null entry expects no toast at all, and the reset before each round keeps the first
		// round's toast from leaking into that check.
		String[] toasts = { "当前是最新版本，不需要更新", null };
		for (int i = 0; i < 2; i++) {
			// Changing the shadow's package info changes the version the screen reads as
			// installed, without reinstalling anything.
			installed.versionName = versions[i];
			ShadowToast.reset();
			AboutDamiActivity about = (AboutDamiActivity) AppRun.open(open);
			about.findViewById(R.id.about_dami_activity_checknewedition).performClick();
			AppRun.run(1500);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			// In both cases the new-version mark stays hidden and no offer dialog appears.
			assertEquals(View.GONE, about.findViewById(R.id.update_new_img).getVisibility());
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	@Test
	public void changedPasswordLogsIn() throws Exception {
		String changed = "zl-654321";
		// Stays null until the login with the new password succeeds, and the finally block uses it
		// to see whether that happened.
		Intent again = null;
		try {
			ChangePassActivity a = changePassword("zhaoliu", "123456", changed);
			assertTrue(a.isFinishing());
			assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
			// A successful change also stores the new password as the saved login password.
			assertEquals(changed, sp.readStringValue("login_pass", ""));
			again = AppRun.login("zhaoliu", changed);
			assertNotNull(again);
		} finally {
			// the other tests share the server: the seeded password comes back
			if (again != null || AppRun.login("zhaoliu", changed) != null) {
				// If the assertion before the login failed, a fresh login with the new password
				// shows whether the server took the change; a null intent counts as a failed
				// login, as the assertNotNull above shows, and only then is the old password set
				// back.
				assertTrue(changePassword("zhaoliu", changed, "123456").isFinishing());
			}
		}
	}

	@Test
	public void passwordChangeRefusesShortMismatchedOrWrongInput() throws Exception {
		ChangePassActivity a = (ChangePassActivity) AppRun.open(fromSettings("lisi", "123456", R.id.setting_activity_pass_change));
		assertFalse(fill(a, "123456", "abc12", "abc12")); // under 6 characters: the button stays off
		// An empty original password also keeps the button off.
		assertFalse(fill(a, "", "abc123", "abc123"));
		// Two differing new passwords still enable the button; the mismatch is reported after the
		// click and the button stays on.
		assertTrue(fill(a, "123456", "abc123", "abc124"));
		assertEquals(a.getString(R.string.input_error), ShadowToast.getTextOfLatestToast());
		// A wrong original password reaches the server, which refuses it; the screen then clears
		// that field and stays open.
		fill(a, "654321", "abc123", "abc123");
		assertEquals(a.getString(R.string.origin_pass_error), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(a, R.id.change_pass_activity_origin_pass));
		assertFalse(a.isFinishing());
		// A refused change leaves the saved login password as it was.
		assertEquals("123456", sp.readStringValue("login_pass", ""));
	}

	@Test
	public void feedbackWithPicturesReachesTheBackend() throws Exception {
		AboutDamiActivity about = (AboutDamiActivity) AppRun.open(fromSettings("lisi", "123456", R.id.setting_activity_about_dami));
		about.findViewById(R.id.help_and_feedback_layout).performClick();
		Intent helpIntent = shadowOf(about).getNextStartedActivity();
		CommonWebViewActivity help = (CommonWebViewActivity) AppRun.open(helpIntent);
		assertEquals("反馈", text(help, R.id.operate_txt));
		help.findViewById(R.id.base_top_ok_layout_ok).performClick();
		IntentForResult forFeedback = shadowOf(help).getNextStartedActivityForResult();
		FeedbackActivity fb = (FeedbackActivity) AppRun.open(forFeedback.intent);

		GridView grid = (GridView) fb.findViewById(R.id.feedback_activity_gridview);
		for (String name : new String[] { "a.jpg", "b.png", "c.jpg" }) {
			// The add tile is the last item, so its position is the count minus one; after three
			// picks the count is four, three pictures plus the tile.
			grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0); // the "add" tile, always last
			Intent pick = shadowOf(fb).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
			// Each pick starts a get-content request, answered with a fresh media store row.
			shadowOf(fb).receiveResult(pick, Activity.RESULT_OK, gallery(name));
		}
		assertEquals(4, grid.getAdapter().getCount());
		// Position 1 is the second picture; removing it leaves two pictures and the tile, three
		// items.
		grid.performItemClick(null, 1, 1); // a picture: offered for removal
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.deletepicpopup_lin).performClick();
		AppRun.run(100);
		assertEquals(3, grid.getAdapter().getCount());

		fb.findViewById(R.id.feedback_activity_top_submit_text).performClick(); // no text yet
		// Submitting without text only shows the hint toast and sends nothing.
		assertEquals("请先填写反馈信息", ShadowToast.getTextOfLatestToast());
		// The nanosecond suffix makes the feedback text unique on the shared server, so the page
		// check below finds this submission and not an older one.
		String words = "设置页反馈 " + System.nanoTime();
		((EditText) fb.findViewById(R.id.feedback_activity_edittext)).setText(words);
		fb.findViewById(R.id.feedback_activity_top_submit_text).performClick();
		until(fb::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(fb).getResultCode());
		// the help page is loaded again and lists it with its two pictures
		shadowOf(help).receiveResult(forFeedback.intent, Activity.RESULT_OK, null);
		String page = portalPage(helpIntent, "帮助与反馈");
		// Two attachments are expected because one of the three pictures was removed before
		// sending.
		assertTrue(page, page.contains(words + "（附件2）"));
	}

	@Test
	public void notifyPreferencesAreSavedAndSecretaryAlarmSet() throws Exception {
		Intent open = fromSettings("lisi", "123456", R.id.setting_activity_msg_notify);
		MsgNotifyActivity a = (MsgNotifyActivity) AppRun.open(open);
		int[] toggles = { R.id.msg_notify_activity_voice, R.id.msg_notify_activity_shake,
				R.id.msg_notify_activity_notice_detail, R.id.msg_notify_activity_task };
		String[] keys = { "voice", "shake", "notice_detail", "read_all_task" };
		for (int i = 0; i < 4; i++) {
			// Each of the four switches starts on, and one click stores "false" under its key.
			assertTrue(((ToggleButton) a.findViewById(toggles[i])).isChecked());
			a.findViewById(toggles[i]).performClick();
			assertEquals("false", sp.readStringValue(keys[i], ""));
		}

		a.findViewById(R.id.msg_notify_activity_remindrelat).performClick();
		pickTime(7, 5);
		// The reminder text does not pad the hour, so 7:05 shows as "7:05".
		assertEquals("7:05", text(a, R.id.msg_notify_activity_remindtext));
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 7);
		c.set(Calendar.MINUTE, 5);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long today = c.getTimeInMillis(); // once past, the next day
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) a.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		// If the test runs at 09:00, today's 07:05 has passed, so the alarm is expected at the
		// same time tomorrow, 86,400,000 ms later; at 06:00 it is expected today.
		assertEquals(today < System.currentTimeMillis() ? today + 24 * 3600 * 1000L : today, alarm.getTriggerAtMs());

		String freeKey = AppContext.getContext().getCompanyId() + AppContext.getContext().getLoginUserId() + ""; // the code's key: the ids' sum
		a.findViewById(R.id.set_free_time_toggle).performClick();
		assertTrue(sp.readBooleanValue(freeKey + "free_time_is_toggle", false));
		assertEquals(View.VISIBLE, a.findViewById(R.id.set_free_time_start_rela).getVisibility());
		a.findViewById(R.id.set_free_time_start_rela).performClick();
		pickTime(22, 30);
		// Picking only the start stores it with the default end, "8:00" with no padding.
		assertEquals("22:30,8:00", sp.readStringValue(freeKey + "set_Free_time", ""));
		a.findViewById(R.id.set_free_time_end_rela).performClick();
		pickTime(6, 45);
		// A picked end is stored with a padded hour, "06:45", while the start keeps "22:30".
		assertEquals("22:30,06:45", sp.readStringValue(freeKey + "set_Free_time", ""));

		// opened again, the screen shows what was saved
		MsgNotifyActivity again = (MsgNotifyActivity) AppRun.open(open);
		assertFalse(((ToggleButton) again.findViewById(R.id.msg_notify_activity_voice)).isChecked());
		assertEquals("7:05", text(again, R.id.msg_notify_activity_remindtext));
		assertEquals("22:30", text(again, R.id.set_free_time_start_time));
		assertEquals("06:45", text(again, R.id.set_free_time_end_time));
		assertTrue(((ToggleButton) again.findViewById(R.id.set_free_time_toggle)).isChecked());
	}
}
