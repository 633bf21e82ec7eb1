package com.sylavex.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sylavex.sec.common.ui.ActivityStack;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.setting.activity.MsgNotifyActivity;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** Issue 10: settings hub, profile and avatar, notification preferences, password, about and update, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

	private SharedPreferencesUtil sp;

	@Before
	public void setUp() {
		ActivityStack.getInstance().popAllActivity();
		sp = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
	}

	/** Picks a time in the newest TimePickerDialog and confirms it. */
	private static void pickTime(int hour, int minute) {
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(hour, minute);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.run(100);
	}

	@Test
	public void notifyPreferencesAreSavedAndSecretaryAlarmSet() throws Exception {
		MsgNotifyActivity a = Robolectric.buildActivity(MsgNotifyActivity.class).setup().get();
		int[] toggles = { R.id.msg_notify_activity_voice, R.id.msg_notify_activity_shake,
				R.id.msg_notify_activity_notice_detail, R.id.msg_notify_activity_task };
		String[] keys = { "voice", "shake", "notice_detail", "read_all_task" };
		for (int i = 0; i < 4; i++) {
			assertTrue(((ToggleButton) a.findViewById(toggles[i])).isChecked());
			a.findViewById(toggles[i]).performClick();
			assertEquals("false", sp.readStringValue(keys[i], ""));
		}

		a.findViewById(R.id.msg_notify_activity_remindrelat).performClick();
		pickTime(7, 5);
		assertEquals("7:05", ((TextView) a.findViewById(R.id.msg_notify_activity_remindtext)).getText().toString());
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 7);
		c.set(Calendar.MINUTE, 5);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (c.getTimeInMillis() < System.currentTimeMillis()) {
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) a.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertEquals(c.getTimeInMillis(), alarm.getTriggerAtMs());

		String freeKey = AppContext.getContext().getCompanyId() + AppContext.getContext().getLoginUserId() + ""; // the code's key: the ids' sum
		a.findViewById(R.id.set_free_time_toggle).performClick();
		assertTrue(sp.readBooleanValue(freeKey + "free_time_is_toggle", false));
		assertEquals(View.VISIBLE, a.findViewById(R.id.set_free_time_start_rela).getVisibility());
		a.findViewById(R.id.set_free_time_start_rela).performClick();
		pickTime(22, 30);
		assertEquals("22:30,8:00", sp.readStringValue(freeKey + "set_Free_time", ""));
		a.findViewById(R.id.set_free_time_end_rela).performClick();
		pickTime(6, 45);
		assertEquals("22:30,06:45", sp.readStringValue(freeKey + "set_Free_time", ""));

		// opened again, the screen shows what was saved
		MsgNotifyActivity again = Robolectric.buildActivity(MsgNotifyActivity.class).setup().get();
		assertFalse(((ToggleButton) again.findViewById(R.id.msg_notify_activity_voice)).isChecked());
		assertEquals("7:05", ((TextView) again.findViewById(R.id.msg_notify_activity_remindtext)).getText().toString());
		assertEquals("22:30", ((TextView) again.findViewById(R.id.set_free_time_start_time)).getText().toString());
		assertEquals("06:45", ((TextView) again.findViewById(R.id.set_free_time_end_time)).getText().toString());
		assertTrue(((ToggleButton) again.findViewById(R.id.set_free_time_toggle)).isChecked());
	}
}
