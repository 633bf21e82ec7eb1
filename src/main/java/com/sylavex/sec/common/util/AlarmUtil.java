/*
 * Schedules the first alarm for the daily secretary reminder and for repeating reminders, and
 * supplies the calendar arithmetic that callers use for later occurrences. An instance holds a
 * context and a base reminder time, and its methods move that time forward until it is not in the
 * past before they hand it to AlarmReceiver. The static helpers convert between the server's
 * weekday numbering (Monday 1 to Sunday 7) and labels or Calendar values, and compute month
 * lengths, day offsets and minute-truncated times.
 */
package com.sylavex.sec.common.util;

import android.content.Context;

import com.sylavex.sec.component.core.facade.bean.SystemPushContentInfo;
import com.sylavex.sec.main.receiver.AlarmReceiver;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 设置小秘书每日提醒和重复提醒的第一次闹钟,以及计算下一次提醒用的日期工具。
 * 星期按服务器repeat_days的编号: 1=周一 … 7=周日。
 */
public class AlarmUtil {

	private static final String[] WEEK_LABELS = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	private Context context;
	/** 提醒时间(毫秒) */
	private long timeMillis;

	public AlarmUtil(Context context, long timeMillis) {
		this.context = context;
		this.timeMillis = timeMillis;
	}

	/**
	 * 小秘书每日提醒:今天已过的时间点顺延到明天
	 */
	public void settingSecretRemind(SystemPushContentInfo spcinfo) {
		long time = timeMillis;
		// A past time is moved forward by exactly one day; for example, 08:00 checked at 09:00
		// becomes 08:00 the next day.
		if (time < System.currentTimeMillis()) {
			time += getDifferMillis(1);
		}
		spcinfo.setSetting_time(time);
		new AlarmReceiver().setCircularSecretAlarm(context, spcinfo);
	}

	/**
	 * 重复提醒的第一次闹钟:从提醒时间起按周期(d/w/m/y)顺延到不早于现在的第一次,
	 * 按周重复时还须落在选中的星期上。没有提醒时间(-1)时不设闹钟。
	 */
	public void repeatAlarmreminder(int[] repeatDays, String repeatPeriod, SystemPushContentInfo spcinfo) {
		if (timeMillis < 0) {
			return;
		}
		// Weekday filtering applies only to period "w" with at least one selected day; otherwise
		// only the "not in the past" test drives the loop.
		boolean weekly = "w".equals(repeatPeriod) && repeatDays != null && repeatDays.length > 0;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeMillis);
		// The original day of month is kept so that months with fewer days clamp it only for that
		// month instead of shrinking it for good.
		int startDay = c.get(Calendar.DAY_OF_MONTH);
		long now = System.currentTimeMillis();
		// Steps until the time is not earlier than now and, for weekly reminders, also falls on a
		// selected weekday. Periods other than "m" and "y", including "d" and "w", advance one day
		// per step.
		while (c.getTimeInMillis() < now || (weekly && !contains(repeatDays, getDayOfWeek(c)))) {
			if ("m".equals(repeatPeriod)) {
				c.add(Calendar.MONTH, 1);
				// Example: the 31st of January plus one month lands on the 28th of February, and
				// min(31, 28) keeps it there. The next step reaches the 28th of March, and min(31,
				// 31) restores it to the 31st.
				c.set(Calendar.DAY_OF_MONTH, Math.min(startDay, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
			} else if ("y".equals(repeatPeriod)) {
				c.add(Calendar.YEAR, 1);
				c.set(Calendar.DAY_OF_MONTH, Math.min(startDay, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
			} else {
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		new AlarmReceiver().settingAlarmTip(context, c.getTimeInMillis(), spcinfo);
	}

	/**
	 * "周一".."周日"转成1..7,其它文字忽略
	 */
	public static int[] getDayOfNum(String[] labels) {
		int[] days = new int[labels.length];
		int count = 0;
		for (String label : labels) {
			// indexOf gives 0 for "周一", so adding 1 turns it into the server's number 1; labels
			// that are not in the table are skipped.
			int index = Arrays.asList(WEEK_LABELS).indexOf(label);
			if (index != -1) {
				days[count++] = index + 1;
			}
		}
		// Trims the unused tail; for example, {"周三", "x"} gives {3}.
		return Arrays.copyOf(days, count);
	}

	/** 当前月份 1..12 */
	public static int getNowMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getNowYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** 某年某月(1..12)的天数 */
	public static int getDayNumber(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 某年的天数 */
	public static int getDayYearNumber(int year) {
		return new GregorianCalendar().isLeapYear(year) ? 366 : 365;
	}

	/** 天数转毫秒 */
	public static long getDifferMillis(int days) {
		// The 24L literal makes the product a long; at int width, 30 days (2,592,000,000 ms) would
		// overflow.
		return days * 24L * 60 * 60 * 1000;
	}

	/** 现在的时间(毫秒),精确到分钟 */
	public static long getNowTimeMinuties() {
		long now = System.currentTimeMillis();
		// Subtracts the milliseconds past the whole minute; for example, 12:34:56.789 becomes
		// 12:34:00.000.
		return now - now % (60 * 1000);
	}

	/** 今天星期几: 1=周一 … 7=周日 */
	public static int getNowDayOfWeek() {
		return getDayOfWeek(Calendar.getInstance());
	}

	private static int getDayOfWeek(Calendar c) {
		// Maps Calendar's Sunday=1..Saturday=7 onto Monday=1..Sunday=7: Sunday gives (1+5)%7+1 =
		// 7, and Monday gives (2+5)%7+1 = 1.
		return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
	}

	/**
	 * 今天之后(循环)下一个选中的星期;只选了今天或没有选中时返回今天
	 */
	public static int getResultDifferDay1(int[] days, int nowDay) {
		for (int i = 1; i <= 7; i++) {
			// Visits nowDay+1 first and wraps past 7. With nowDay 5 and days {1,5}, it checks 6
			// and 7, then returns 1; at i=7 it reaches nowDay itself.
			int day = (nowDay - 1 + i) % 7 + 1;
			if (days != null && contains(days, day)) {
				return day;
			}
		}
		return nowDay;
	}

	/** 从nowDay到nextDay还差几天(0..6) */
	public static int compareDayNowToNext(int nowDay, int nextDay) {
		// Adding 7 keeps the result non-negative: from 5 to 1 gives (1-5+7)%7 = 3.
		return (nextDay - nowDay + 7) % 7;
	}

	private static boolean contains(int[] days, int day) {
		for (int d : days) {
			if (d == day) {
				return true;
			}
		}
		return false;
	}
}
