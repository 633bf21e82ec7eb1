/*
 * Wraps date-time and time-only pickers for several screens. Each public date-time variant reads
 * its initial value from a TextView's "yyyy年MM月dd日 HH:mm" text and passes a callback to one shared
 * private dialog builder. The shared builder confirms a whole-minute Date, and each variant then
 * either validates and writes that Date back into TextViews or forwards it to a TimeInterface or
 * an APIHandler message. The time-only variant uses a TimePickerDialog instead, and sends a
 * formatted string as the message object.
 */
package com.sylavex.sec.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.component.core.facade.factory.APIHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间选择框。界面上的时间格式为"yyyy年MM月dd日 HH:mm",选择框按TextView中的时间初始化。
 */
public class DateTimePickDialogUtil {

	private static final String SHOW_FORMAT = "yyyy年MM月dd日 HH:mm";

	private Activity activity;

	public DateTimePickDialogUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 选择日期时间,确定后回调getTime。
	 * @param isCallerShow true:由调用者显示时间; false:选择框把时间写入textView
	 */
	public void dateTimePicKDialog(final TextView textView, final TimeInterface timeInterface, final boolean isCallerShow) {
		// The TextView's current text is the starting value; text that does not parse starts the
		// picker at the present time.
		showDateTimeDialog(textView.getText().toString(), new TimeInterface() {
			@Override
			public void getTime(Date date) {
				// The caller's callback runs in both modes, after the TextView has been updated
				// when the picker owns the display.
				if (!isCallerShow) {
					textView.setText(format(date, SHOW_FORMAT));
				}
				timeInterface.getTime(date);
			}
		});
	}

	/**
	 * 自定义提醒时间:须晚于现在且早于截止时间。hiddenTextView存提交给服务器的时间,
	 * textView显示时间,然后通知apiHandler(SEND_UPDATE_TASK_NOTIFY_WHAT)。
	 */
	public void dateTimePicKDialog(final TextView hiddenTextView, final TextView textView, final Date endDate,
			final APIHandler apiHandler) {
		showDateTimeDialog(textView.getText().toString(), new TimeInterface() {
			@Override
			public void getTime(Date date) {
				// A time equal to the current millisecond is also rejected; the user gets a toast
				// and the TextViews keep their values.
				if (date.getTime() <= System.currentTimeMillis()) {
					ToastUtil.showShort(activity, R.string.notify_time_error);
					return;
				}
				// A time equal to endDate is rejected as well, because !before also covers the
				// case where the two are equal.
				if (endDate != null && !date.before(endDate)) {
					ToastUtil.showShort(activity, R.string.task_endtime_error);
					return;
				}
				// The hidden field receives the format submitted to the server, with a literal
				// ".0" fraction, while the visible field gets the display format.
				hiddenTextView.setText(format(date, "yyyy-MM-dd HH:mm:ss.0"));
				textView.setText(format(date, SHOW_FORMAT));
				if (apiHandler != null) {
					apiHandler.sendEmptyMessage(UiConstants.SEND_UPDATE_TASK_NOTIFY_WHAT);
				}
			}
		});
	}

	/**
	 * 只选时间。tag为"MeetingDetailActivity"时选的是会议时长,显示"h小时m分钟",发送65621和"h:m";
	 * 否则是免打扰时间"HH:mm",开始时间(startTime)发送65628,结束时间(endTime)发送65629。
	 * @param initTime 初始时间 "H:mm"
	 */
	public void dateTimePicKDialog(final TextView textView, final APIHandler apiHandler, String initTime,
			final String tag) {
		// initTime has to contain a colon with numbers on both sides; for example, "1:30" opens
		// the picker at 01:30.
		String[] hm = initTime.split(":");
		new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				if ("MeetingDetailActivity".equals(tag)) {
					// Duration values are not padded: 1 hour 5 minutes shows "1小时5分钟" and sends
					// "1:5".
					textView.setText(hourOfDay + "小时" + minute + "分钟");
					apiHandler.sendMessage(apiHandler.obtainMessage(UiConstants.SEND_MEETING_DURATION, hourOfDay + ":" + minute));
				} else {
					// Both parts are zero-padded to two digits, so 9 and 5 become "09:05".
					String time = StringUtil.format("" + hourOfDay, 2, '0') + ":"
							+ StringUtil.format("" + minute, 2, '0');
					textView.setText(time);
					// Only the tag "startTime" selects the start code; every other tag, including
					// "endTime", selects the end code.
					int what = "startTime".equals(tag) ? UiConstants.FREE_TIME_START : UiConstants.FREE_TIME_END;
					apiHandler.sendMessage(apiHandler.obtainMessage(what, time));
				}
			}
		}, Integer.parseInt(hm[0].trim()), Integer.parseInt(hm[1].trim()), true).show();
	}

	/**
	 * 行程开始时间,同dateTimePicKDialog(TextView, TimeInterface, boolean)
	 */
	public void destinationDateTimePicKDialog(TextView textView, TimeInterface timeInterface, boolean isCallerShow) {
		dateTimePicKDialog(textView, timeInterface, isCallerShow);
	}

	/**
	 * 行程结束时间:不能早于开始时间,选中后写入textView
	 */
	public void destinationDateTimePicKDialog(final TextView textView, final Date startDate) {
		String init = textView.getText().toString();
		// An empty field opens the picker at the trip's start time rather than at the present
		// time.
		if (StringUtil.isNullOrEmpty(init)) {
			init = format(startDate, SHOW_FORMAT);
		}
		showDateTimeDialog(init, new TimeInterface() {
			@Override
			public void getTime(Date date) {
				// A time equal to startDate is accepted, because before only rejects strictly
				// earlier times.
				if (date.before(startDate)) {
					ToastUtil.showShort(activity, R.string.destination_time_error);
					return;
				}
				textView.setText(format(date, SHOW_FORMAT));
			}
		});
	}

	/**
	 * 显示日期+时间选择框(R.layout.common_datetime),按initTime初始化(不能解析时用现在),
	 * 确定后把选中的时间(秒为0)交给onPicked
	 */
	private void showDateTimeDialog(String initTime, final TimeInterface onPicked) {
		final Calendar c = Calendar.getInstance();
		try {
			// The parse uses the default locale; if it fails, c keeps the current time, and its
			// seconds are discarded only when the user confirms.
			c.setTime(new SimpleDateFormat(SHOW_FORMAT).parse(initTime));
		} catch (ParseException e) {
			// 不是时间文字(如空或"提前1小时"),用现在的时间
		}
		View view = View.inflate(activity, R.layout.common_datetime, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timepicker);
		// DatePicker months are 0-based like Calendar.MONTH, so the values pass through without
		// adjustment.
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
		new AlertDialog.Builder(activity).setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The same Calendar is reused; setting seconds here and milliseconds on
						// the next line makes the result fall on a whole minute.
						c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
						c.set(Calendar.MILLISECOND, 0);
						onPicked.getTime(c.getTime());
					}
				}).setNegativeButton("取消", null).show();
	}

	private static String format(Date date, String pattern) {
		// A new formatter is created on each call, so no formatter instance is shared between
		// callers.
		return new SimpleDateFormat(pattern).format(date);
	}
}
