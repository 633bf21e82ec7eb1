/*
 * Converts between epoch milliseconds, Calendar and Date values and several string layouts
 * (14-digit yyyyMMddHHmmss request stamps, 12-digit yyyyMMddHHmm slices, yyyy-MM-dd HH:mm:ss.SSS
 * reminder strings and chat-style "friendly" labels), all as stateless static methods. Most
 * methods build a fresh SimpleDateFormat per call, while the two ThreadLocal formatters hold one
 * per thread for the friendly-time pair. Reminder scheduling runs from getAlarmTimeByFreeTime and
 * isRingByFreeTime, which use formatDateToString, getHourAndMin and remindNotifyTimeToDate to test
 * a reminder against a do-not-disturb window stored in SharedPreferencesUtil per company and user.
 * Wall-clock fields use the device default time zone unless a method sets UTC.
 */
package com.sylavex.sec.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.message.facade.LoggerUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * 
 * 时间工具
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {

    /**
     * Tag passed to every LoggerUtil call in this class.
     */
    private static final String TAG = "DateUtil";

    /**
     * Pattern that getTimeByFormage falls back to when it is given a null or empty pattern.
     */
    private static final String DEFAULT_DATE_FORMATE = "yyyy-MM-dd HH:mm:ss  ms";
    
    /**
     * Builds a 14-character yyyyMMddHHmmss stamp in the device default zone by zero-padding each
     * field under 10; for example month index 2 (March) becomes "03" and hour 9 becomes "09". The
     * stamp is logged before it is returned.
     */
    public static String formatContextReqDate(long timeInMillis){
        Calendar mCalendar = new GregorianCalendar();
        mCalendar.setTimeInMillis(timeInMillis);
        
        String year = "" + mCalendar.get(Calendar.YEAR);
        String month = "";
        // Calendar.MONTH is zero-based, so 1 is added before the padding test and again when
        // printing.
        if(mCalendar.get(Calendar.MONTH) + 1 < 10){
            month = "0"+(mCalendar.get(Calendar.MONTH) + 1);
        }else{
            month = ""+(mCalendar.get(Calendar.MONTH)+1);
        }
        String day = "";
        if(mCalendar.get(Calendar.DAY_OF_MONTH)<10){
            day = "0"+mCalendar.get(Calendar.DAY_OF_MONTH);
        }else{
            day = ""+mCalendar.get(Calendar.DAY_OF_MONTH);
        }
        
        String hour = "";
        if(mCalendar.get(Calendar.HOUR_OF_DAY)<10){
            hour = "0"+mCalendar.get(Calendar.HOUR_OF_DAY);
        }else{
            hour = ""+mCalendar.get(Calendar.HOUR_OF_DAY);
        }
        
        String min = "";
        if(mCalendar.get(Calendar.MINUTE)<10){
            min = "0"+mCalendar.get(Calendar.MINUTE);
        }else{
            min = ""+mCalendar.get(Calendar.MINUTE);
        }
        
        String sec = "";
        if(mCalendar.get(Calendar.SECOND)<10){
            sec = "0"+mCalendar.get(Calendar.SECOND);
        }else{
            sec = ""+mCalendar.get(Calendar.SECOND);
        }
        
        LoggerUtil.d(TAG, "formatContextReqDate  =  "+year+month+day+hour+min+sec);
        
        return new StringBuilder(year)
        .append(month)
        .append(day)
        .append(hour)
        .append(min)
        .append(sec)
        .toString();
    }

    /**
     * "start" is the given day at 000000. "end" is the following calendar day at 000000, rolling
     * into the next month or year when needed.
     */
    public static Map<String,String> formatProgramReqDate(long timeInMillis){
        // Only the date fields are read and the time of day is replaced with "000000", so any
        // instant within one local day gives the same pair; day 31 of month 12 gives an end on day
        // 01 of month 01 of the next year.
        Calendar mCalendar = new GregorianCalendar();
        mCalendar.setTimeInMillis(timeInMillis);
        
        Map<String,String> mMap = new HashMap<String,String>();
        
        String year = "" + mCalendar.get(Calendar.YEAR);
        String month = "";
        if(mCalendar.get(Calendar.MONTH) + 1 < 10){
            month = "0"+(mCalendar.get(Calendar.MONTH) + 1);
        }else{
            month = ""+(mCalendar.get(Calendar.MONTH)+1);
        }
        String day = "";
        if(mCalendar.get(Calendar.DAY_OF_MONTH)<10){
            day = "0"+mCalendar.get(Calendar.DAY_OF_MONTH);
        }else{
            day = ""+mCalendar.get(Calendar.DAY_OF_MONTH);
        }
        String hour = "00";
        String min = "00";
        String sec = "00";
        
        mMap.put("start", 
                new StringBuilder(year)
                    .append(month)
                    .append(day)
                    .append(hour)
                    .append(min)
                    .append(sec)
                    .toString()
            );
        
        // add changes this local calendar, so the year, month and day must be read again here
        // rather than reusing the start strings.
        mCalendar.add(Calendar.DAY_OF_MONTH, 1);
        year = "" + mCalendar.get(Calendar.YEAR);
        month = "";
        if(mCalendar.get(Calendar.MONTH) + 1 < 10){
            month = "0"+(mCalendar.get(Calendar.MONTH) + 1);
        }else{
            month = ""+(mCalendar.get(Calendar.MONTH)+1);
        }
        day = "";
        if(mCalendar.get(Calendar.DAY_OF_MONTH)<10){
            day = "0"+mCalendar.get(Calendar.DAY_OF_MONTH);
        }else{
            day = ""+mCalendar.get(Calendar.DAY_OF_MONTH);
        }
        hour = "00";
        min = "00";
        sec = "00";
        
        mMap.put("end", 
                new StringBuilder(year)
                    .append(month)
                    .append(day)
                    .append(hour)
                    .append(min)
                    .append(sec)
                    .toString()
            );
        return mMap;
    }
    
    
    /**
     * Day and month are printed unpadded in d/M order, then the padding, one space and an English
     * three-letter weekday; day 5 of month 3 gives "5/3" followed by four padding spaces, the
     * separator space and the weekday, while day 15 of month 11 gets only the separator space.
     */
    public static String formatDateDialogShowDate(long timeInMillis) {
        Calendar mCalendar = new GregorianCalendar();
        mCalendar.setTimeInMillis(timeInMillis);

        String month = "" + (mCalendar.get(Calendar.MONTH) + 1);
        String day = "" + mCalendar.get(Calendar.DAY_OF_MONTH);

        String week = null;
        // GregorianCalendar reports DAY_OF_WEEK as one of the seven constants, so one branch sets
        // week.
        switch (mCalendar.get(Calendar.DAY_OF_WEEK)) {
        case Calendar.MONDAY:
            week = "Mon";
            break;
        case Calendar.TUESDAY:
            week = "Tue";
            break;
        case Calendar.WEDNESDAY:
            week = "Wed";
            break;
        case Calendar.THURSDAY:
            week = "Thu";
            break;
        case Calendar.FRIDAY:
            week = "Fri";
            break;
        case Calendar.SATURDAY:
            week = "Sat";
            break;

        case Calendar.SUNDAY:
            week = "Sun";
            break;
        }

        String strSpace ="";

        // 一位数的日、月各补两个空格占位
        if (day.length() == 1) {
            strSpace=strSpace+"  ";
        }
        if (month.length() == 1) {
            strSpace=strSpace+"  ";
        }

        return new StringBuilder(day).append("/").append(month).append(strSpace).append(" ").append(week).toString();
    }

    /**
     * Returns "MM.dd" with both parts zero-padded, so day 5 of month 3 gives "03.05"; the year is
     * not part of the result.
     */
    public static String formatDateMD(long timeInMillis) {
        Calendar mCalendar = new GregorianCalendar();
        mCalendar.setTimeInMillis(timeInMillis);

        String year = "" + mCalendar.get(Calendar.YEAR);
        String month = "";
        if (mCalendar.get(Calendar.MONTH) + 1 < 10) {
            month = "0" + (mCalendar.get(Calendar.MONTH) + 1);
        } else {
            month = "" + (mCalendar.get(Calendar.MONTH) + 1);
        }
        String day = "";
        if (mCalendar.get(Calendar.DAY_OF_MONTH) < 10) {
            day = "0" + mCalendar.get(Calendar.DAY_OF_MONTH);
        } else {
            day = "" + mCalendar.get(Calendar.DAY_OF_MONTH);
        }
        return new StringBuilder(month).append(".").append(day).toString();
    }

    /**
     * Same layout as formatDateDialogShowDate: unpadded "d/M", two spaces for each single-digit
     * part, a space and the weekday.
     */
    public static String formatDateButtonShowDate(long timeInMillis) {
        Calendar mCalendar = new GregorianCalendar();
        mCalendar.setTimeInMillis(timeInMillis);

        String month = "" + (mCalendar.get(Calendar.MONTH) + 1);
        String day = "" + mCalendar.get(Calendar.DAY_OF_MONTH);

        String week = null;
        switch (mCalendar.get(Calendar.DAY_OF_WEEK)) {
        case Calendar.MONDAY:
            week = "Mon";
            break;
        case Calendar.TUESDAY:
            week = "Tue";
            break;
        case Calendar.WEDNESDAY:
            week = "Wed";
            break;
        case Calendar.THURSDAY:
            week = "Thu";
            break;
        case Calendar.FRIDAY:
            week = "Fri";
            break;
        case Calendar.SATURDAY:
            week = "Sat";
            break;

        case Calendar.SUNDAY:
            week = "Sun";
            break;
        }

        String strSpace = "";

        // 一位数的日、月各补两个空格占位
        if (day.length() == 1) {
            strSpace = strSpace + "  ";
        }
        if (month.length() == 1) {
            strSpace = strSpace + "  ";
        }

        return new StringBuilder(day).append("/").append(month).append(strSpace).append(" ").append(week).toString();
    }

    /**
     * Expects exactly 12 characters (yyyyMMddHHmm) and slices hour from indexes 8–10 and minute
     * from 10–12, so a value ending in "1430" gives "14:30". Null, empty or any other length,
     * including a 14-digit stamp with seconds, gives "00:00".
     */
    public static String formatStartTimeShowDate(String startTime) {
        if (TextUtils.isEmpty(startTime) || startTime.length() != 12) {
            return "00:00";
        }
        String h = startTime.substring(8, 10);
        String m = startTime.substring(10, 12);
        return String.format("%s:%s", h, m);
    }

    /**
     * 
     * 函数功能描述:根据format格式化当前时间
     * 
     * @param formate
     *            formate
     * 
     * @return 格式化后的当前时间
     * 
     */
    public static String getTimeByFormage(String formate) {
        // A null or empty pattern is logged as a warning and replaced by DEFAULT_DATE_FORMATE.
        if (formate == null || "".equals(formate)) {
            LoggerUtil.w(TAG, "time formate is null, using " + DEFAULT_DATE_FORMATE + " (default) instead of.");
            formate = DEFAULT_DATE_FORMATE;
        }

        String finalTime = "";
        // The SimpleDateFormat constructor throws IllegalArgumentException on an invalid pattern;
        // it is caught here and the method returns "".
        try {
            SimpleDateFormat bartDateFormat = new SimpleDateFormat(formate);
            Date date = new Date();
            finalTime = bartDateFormat.format(date);
        } catch (Exception e) {
            LoggerUtil.e(TAG, "time formate error");

        }
        return finalTime;
    }

    // SYSTEM TO REQ
    public static String getSystemTimeForReq() {
        // A fresh GregorianCalendar holds the current instant in the default zone, padded in the
        // same way as formatContextReqDate into yyyyMMddHHmmss.
        GregorianCalendar mCalendar = new GregorianCalendar();

        String year = "" + mCalendar.get(Calendar.YEAR);
        String month = "";
        if (mCalendar.get(Calendar.MONTH) + 1 < 10) {
            month = "0" + (mCalendar.get(Calendar.MONTH) + 1);
        } else {
            month = "" + (mCalendar.get(Calendar.MONTH) + 1);
        }
        String day = "";
        if (mCalendar.get(Calendar.DAY_OF_MONTH) < 10) {
            day = "0" + mCalendar.get(Calendar.DAY_OF_MONTH);
        } else {
            day = "" + mCalendar.get(Calendar.DAY_OF_MONTH);
        }
        String hour = "";
        if (mCalendar.get(Calendar.HOUR_OF_DAY) < 10) {
            hour = "0" + mCalendar.get(Calendar.HOUR_OF_DAY);
        } else {
            hour = "" + mCalendar.get(Calendar.HOUR_OF_DAY);
        }
        String min = "";
        if (mCalendar.get(Calendar.MINUTE) < 10) {
            min = "0" + mCalendar.get(Calendar.MINUTE);
        } else {
            min = "" + mCalendar.get(Calendar.MINUTE);
        }
        String sec = "";
        if (mCalendar.get(Calendar.SECOND) < 10) {
            sec = "0" + mCalendar.get(Calendar.SECOND);
        } else {
            sec = "" + mCalendar.get(Calendar.SECOND);
        }

        return new StringBuilder(year).append(month)
                .append(day)
                .append(hour).append(min).append(sec).toString();
    }

    /**
     * Same slicing and fallback as formatStartTimeShowDate: 12 characters give "HH:mm" from
     * indexes 8–12, anything else gives "00:00".
     */
    public static String formatShowDate(String startTime) {
        if (TextUtils.isEmpty(startTime) || startTime.length() != 12) {
            return "00:00";
        }
        String h = startTime.substring(8, 10);
        String m = startTime.substring(10, 12);
        return String.format("%s:%s", h, m);
    }

    /**
     * Reorders the first eight characters of a 12-character yyyyMMddHHmm value into "dd/MM/yyyy";
     * any other length, null or empty gives "00:00:00".
     */
    public static String formatChannelDate(String startTime) {
        if (TextUtils.isEmpty(startTime) || startTime.length() != 12) {
            return "00:00:00";
        }
        String d = startTime.substring(6, 8);
        String m = startTime.substring(4, 6);
        String y = startTime.substring(0, 4);
        return String.format("%s/%s/%s", d, m, y);
    }

    /**
     * From a 12-character yyyyMMddHHmm value returns "dd/MM" using indexes 6–8 and 4–6; otherwise
     * "00:00".
     */
    public static String formatReminderDate(String startTime) {
        if (TextUtils.isEmpty(startTime) || startTime.length() != 12) {
            return "00:00";
        }
        String m = startTime.substring(4, 6);
        String d = startTime.substring(6, 8);

        return String.format("%s/%s", d, m);
    }
    
    /**
     * Like formatProgramReqDate but taking a Calendar: "start" is that day at "010000" and "end"
     * is the next calendar day at "000000", both yyyyMMddHHmmss. The raw Map holds String keys and
     * values.
     */
    public static Map formatReqDate(Calendar mCalendar){
        Map mMap = new HashMap();
        
        String year = "" + mCalendar.get(Calendar.YEAR);
        String month = "";
        if(mCalendar.get(Calendar.MONTH) + 1 < 10){
            month = "0"+(mCalendar.get(Calendar.MONTH) + 1);
        }else{
            month = ""+(mCalendar.get(Calendar.MONTH)+1);
        }
        String day = "";
        if(mCalendar.get(Calendar.DAY_OF_MONTH)<10){
            day = "0"+mCalendar.get(Calendar.DAY_OF_MONTH);
        }else{
            day = ""+mCalendar.get(Calendar.DAY_OF_MONTH);
        }
        String hour = "01";
        String min = "00";
        String sec = "00";
        
        mMap.put("start", 
                new StringBuilder(year)
                    .append(month)
                    .append(day)
                    .append(hour)
                    .append(min)
                    .append(sec)
                    .toString()
            );
        
        // The day is added to a clone, so the Calendar the caller passed in keeps its original
        // fields.
        mCalendar = (Calendar) mCalendar.clone();
        mCalendar.add(Calendar.DAY_OF_MONTH, 1);
        year = "" + mCalendar.get(Calendar.YEAR);
        month = "";
        if(mCalendar.get(Calendar.MONTH) + 1 < 10){
            month = "0"+(mCalendar.get(Calendar.MONTH) + 1);
        }else{
            month = ""+(mCalendar.get(Calendar.MONTH)+1);
        }
        day = "";
        if(mCalendar.get(Calendar.DAY_OF_MONTH)<10){
            day = "0"+mCalendar.get(Calendar.DAY_OF_MONTH);
        }else{
            day = ""+mCalendar.get(Calendar.DAY_OF_MONTH);
        }
        hour = "00";
        min = "00";
        sec = "00";
        
        mMap.put("end", 
                new StringBuilder(year)
                    .append(month)
                    .append(day)
                    .append(hour)
                    .append(min)
                    .append(sec)
                    .toString()
            );
        return mMap;
    }
    
    /**
     * Returns how far the current moment lies between two yyyyMMddHHmmss times, as a percentage
     * parsed in the default zone.
     */
    public static int getShowProg(String startTime, String endTime) {

        int result = 0;
        try {
            GregorianCalendar mCalendar = new GregorianCalendar();
            mCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            long startTimeMillis = mFormat.parse(startTime).getTime();
            long endTimeMillis = mFormat.parse(endTime).getTime();
            
            // Float ratio times 100, truncated by the int cast: with a 120-minute span and 30
            // minutes elapsed, 0.25 gives 25. Before the start the result is negative and after
            // the end it exceeds 100. Equal start and end give Infinity or NaN, which the cast
            // turns into Integer.MAX_VALUE or 0.
            float finalResultFloat = (float) (mCalendar.getTimeInMillis() - startTimeMillis)
                    / (float) (endTimeMillis - startTimeMillis);
            
            result = (int) (finalResultFloat*100);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }
    
    /**
     * 精确到分钟
     * @param startTime
     * @param endTime
     * @return
     */
    public static int getShowProgMin(String startTime, String endTime) {

        // Whole minutes from start to end, truncated by integer division, so 90 minutes 59 seconds
        // gives 90; an end before the start gives a negative count, and a parse failure gives 0.
        int result = 0;
        try {
            SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            long startTimeMillis = mFormat.parse(startTime).getTime();
            long endTimeMillis = mFormat.parse(endTime).getTime();
            
            result = (int) ((endTimeMillis - startTimeMillis)/1000/60);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
    
	/*
	 * format to dd/MM yyyy
	 */
	public static String dateFormat(String string) {
		// Turns yyyyMMdd (8 characters) or a 10-character date into "dd/MM yyyy"; a 4-character
		// value is returned as it is.
		String y = null;
		String m = null;
		String d = null;
		String formatDate = null;
		if ((string != null) && (string.toCharArray().length == 8)) {
			y = string.substring(0, 4);
			m = string.substring(4, 6);
			d = string.substring(6, 8);
		} else if ((string != null) && (string.toCharArray().length == 10)) {
			y = string.substring(0, 4);
			m = string.substring(5, 7);
			d = string.substring(8, 10);
		} else if ((string != null) && (string.toCharArray().length == 4)) {
			return string;
		}
		// The day comes first, then the month after "/", then the year after a space.
		formatDate = d + "/" + m + " " + y;
		string = formatDate;
		return string;
	}

	/**
	 * Days from currenttime to a yyyyMMddHHmmss end, parsed in the default zone. The int cast
	 * truncates toward zero: 36 hours ahead gives 1, and 12 hours past gives 0. A parse failure
	 * gives 0.
	 */
	public static int remainDay(String endtime, long currenttime) {

		int day = 0;
		float day_float = 0.0f;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			long endlongtime = formatter.parse(endtime).getTime();
			day_float = (endlongtime - currenttime) / 1000f / 60f / 60f / 24f;
			day = (int) day_float;

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return day;
	}
	
	/**
	 * Turns an 8-character yyyyMMdd value into "yyyy/MM/dd"; null, empty or another length gives
	 * "0000/00/00".
	 */
	public static String mDateFormat(String string) {

		String y = null;
		String m = null;
		String d = null;
		String formatDate = null;
		if ((string != null) && (!string.equals("") && (string.length() == 8))) {
			y = string.substring(0, 4);
			m = string.substring(4, 6);
			d = string.substring(6, 8);
			formatDate = y + "/" + m + "/" + d;
		} else {
			formatDate = "0000/00/00";
		}
		return formatDate;
	}
	
	/**
	 * Turns a 12-character yyyyMMddHHmm value into "HH:mm dd/MM"; the year is dropped, and any
	 * other input gives "00:00 00:00".
	 */
	public static String mFormatDate(String string) {
		String m = null;
		String d = null;
		String H = null;
		String M = null;
		String formatDate = null;
		if ((string != null) && (!string.equals("") && (string.length() == 12))) {
			m = string.substring(4, 6);
			d = string.substring(6, 8);
			H = string.substring(8, 10);
			M = string.substring(10, 12);
			formatDate = H + ":" + M + " " + d + "/" + m;
		} else {
			formatDate = "00:00 00:00";
		}
		return formatDate;
	}

	/**
	 * Compares now and t as 14-digit numbers; for same-length yyyyMMddHHmmss values numeric order
	 * matches time order, so the result is true when t lies in the future. A non-numeric t makes
	 * Long.parseLong throw NumberFormatException, which is not caught.
	 */
	public static boolean timeCompare(String t) {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        LoggerUtil.d(TAG, "timeCompare" + formatter.toString());
		String dateString = formatter.format(currentTime);
		long nowtime = Long.parseLong(dateString);
		long time = Long.parseLong(t);
		return ((nowtime - time) < 0);
	}
	
    /**
     * Parses localTime as yyyyMMddHHmmss in the device zone and prints the same instant in UTC
     * with timePattern; at a +8 hour offset, local 08:00 prints as 00:00 UTC. An unparseable input
     * is returned unchanged.
     */
    public static String convertLocalToUTC(String localTime,String timePattern){  
        String utcTime="";  
        SimpleDateFormat LocalTimeFormatter=new SimpleDateFormat("yyyyMMddHHmmss" );  
        Date currentLocalTime;
        try {
            currentLocalTime = LocalTimeFormatter.parse(localTime);
        } catch (ParseException e) {
            return localTime;
        }
        SimpleDateFormat UtcTimeFormatter=new SimpleDateFormat(timePattern);  
        UtcTimeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));  
        utcTime=UtcTimeFormatter.format(currentLocalTime.getTime());
        return utcTime;  
    }
    
    /**
     * Parses utcTime with timePattern as a UTC wall time and prints that instant with the same
     * pattern in the device zone; an unparseable input is returned unchanged.
     */
    public static String convertUTCToLocal(String utcTime,String timePattern){  
        SimpleDateFormat UtcFormatter = new SimpleDateFormat(timePattern);  
        UtcFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));  
        Date currentUtcTime;
        try {
            currentUtcTime = UtcFormatter.parse(utcTime);
        } catch (ParseException e) {
            return utcTime;
        }
        SimpleDateFormat localFormatter = new SimpleDateFormat(timePattern);
        utcTime = localFormatter.format(currentUtcTime.getTime());
        return utcTime;
    } 
    
    /**
     * 获取 HHmmssSSS 格式的当前时间
     * 
     * @return String
     */
    public static String getMillisecond() {
        SimpleDateFormat timeStampMilliSecondDF = new SimpleDateFormat("HHmmssSSS");
        Date date = new Date();
        return timeStampMilliSecondDF.format(date);
    }

    /**
     * Current local time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getTime() {
        Calendar cale = null;
        cale = Calendar.getInstance();
        Date tasktime = cale.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(tasktime);
    }
    
    /**
     * Formats a count of seconds as "HH:mm:ss", or "mm:ss" when the hour part is zero.
     */
    public static String formatUploadedTime(int mTime) {
        StringBuilder builder = new StringBuilder();
        // hour
        int mhour = mTime / 3600;
        // minute
        int mminutes = mTime % 3600 / 60;
        // second
        int msecond = mTime % 3600 % 60;
        // The hour part is written only when positive and padded only below 10: 3725 seconds gives
        // "01:02:05", 125 gives "02:05", and 360000 gives "100:00:00".
        if (mhour > 0) {
            if (mhour < 10) {
                builder.append("0");
                builder.append(mhour + ":");
            } else {
                builder.append(mhour + ":");
            }
        }
        if (mminutes < 10) {
            builder.append("0");
            builder.append(mminutes + ":");
        } else {
            builder.append(mminutes + ":");
        }

        if (msecond < 10) {
            builder.append("0");
            builder.append(msecond);
        } else {
            builder.append(msecond);
        }
        return builder.toString();
    }
    
    
    /**
     * 状态栏通知设置时间：提前一小时或一天
     * @param i 提醒方式
     * @param mTimeRemind 时间
     * @param context
     * @return 格式为 yyyy-MM-dd HH:mm:ss.0 的提醒时间，不匹配时为空串
     */
    public static String notifySettingTime(String i, Date mTimeRemind,Context context) {
        // The digit 0 is not a pattern letter, so ".0" is printed literally after the seconds. The
        // offsets are 3,600,000 and 86,400,000 ms, which both fit in int.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0");
        String remind_time = "";
        // i is compared with the localized string resources, so it must be exactly the text those
        // resources hold; any other value leaves the result "".
        if (!StringUtil.isNullOrEmpty(i) && i.equals(context.getResources().getString(R.string.before_hour))) {
            remind_time = sdf1.format(mTimeRemind.getTime() - 1000*60*60);
        } else if (!StringUtil.isNullOrEmpty(i) && i.equals(context.getResources().getString(R.string.befroe_day))) {
            remind_time = sdf1.format(mTimeRemind.getTime() - 1000*60*60*24);
        }
        return remind_time;
    }
    
    /**
     * 把活动开始时间转化成（12/12）格式
     * @param dateStr
     * @return String
     */
    public static String taskDateFormat(String dateStr) {
        // Reparses a yyyy-MM-dd date and prints it as "MM/dd", for example day 5 of month 3 as
        // "03/05".
        if(StringUtil.isNullOrEmpty(dateStr)){
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd");
        return sdf1.format(date);
    }
    
    /**
     * 获取 X月X日 周几
     * @param dateStr
     * @return String
     */
    public static String getDateAndWeek(String dateStr){
        if(StringUtil.isNullOrEmpty(dateStr)){
            return "";
        }
        // The year, month and day are taken by fixed position, so the input must start with
        // yyyy-MM-dd, with any separator characters at indexes 4 and 7.
        String y = dateStr.substring(0, 4);
        String m = dateStr.substring(5, 7);
        String d = dateStr.substring(8, 10);
        Calendar calendar = Calendar.getInstance();
        // set changes only year, month (made zero-based) and day; the time of day stays at the
        // current moment, and only the weekday is read afterwards.
        calendar.set(Integer.valueOf(y),Integer.valueOf(m)-1,Integer.valueOf(d));
        int number = calendar.get(Calendar.DAY_OF_WEEK);
        // Index 0 is empty because DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
        String[] str = {"","周日","周一","周二","周三","周四","周五","周六"};
        // The zero removal runs only when the first character is '0', so "05" becomes "5" while
        // "10" stays as it is; month "03" and day "05" give "3月5日" followed by a space and the
        // weekday.
        if ("0".equals(m.substring(0, 1))) {
            m = m.replace("0", "");
        }
        if ("0".equals(d.substring(0, 1))) {
            d = d.replace("0", "");
        }
        m = m+"月"+d+"日"+" "+str[number];
        return m;
    }
    
	/**
	 * 将一个 Calendar 对象转化为指定格式的字符串
	 * 
	 * @param c
	 *            Calendar 对象
	 * @param format
	 *            日期格式
	 * @return
	 */
	public static String date2Str(Calendar c, String format) {
		// A null Calendar returns null; otherwise the Date overload does the formatting.
		return c == null ? null : date2Str(c.getTime(), format);
	}

	/**
	 * 将一个 Date 对象转化为指定格式的字符串
	 * 
	 * @param d
	 *            Date 对象
	 * @param format
	 *            日期格式
	 * @return
	 */
	public static String date2Str(Date d, String format) {
		if (d == null) {
			return null;
		}
		if (format == null || format.length() == 0) {
			// An empty or null pattern falls back to FORMAT, "yyyy-MM-dd HH:mm:ss".
			format = FORMAT;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(d);
	}

	/**
	 * SimpleDateFormat keeps mutable state, so each thread gets its own instance, created by
	 * initialValue on that thread's first get().
	 */
	private static final ThreadLocal<SimpleDateFormat> FORMAT_YYYY_MM_DD =
	        new ThreadLocal<SimpleDateFormat>() {

	            @Override
	            protected SimpleDateFormat initialValue() {
	                return new SimpleDateFormat("yyyy-MM-dd");
	            }

	        };
	        
	/**
	 * format date to yyyy-MM-dd HH:mm:ss
	 */
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * Parser for the "yyyy-MM-dd HH:mm:ss.SSS" strings that both friendly-time methods accept.
	 */
	private static final ThreadLocal<SimpleDateFormat> FORMAT_MSG_YYYY_MM_DD_SSS =
	        new ThreadLocal<SimpleDateFormat>() {

	            @Override
	            protected SimpleDateFormat initialValue() {
	                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	            }

	        };

	/**
	 * 以友好的方式显示时间
	 * 
	 * @param sdate
	 * @return
	 */
	public static String friendlyTime4Msg(String sdate) {
	    // An unparseable message time is returned unchanged instead of being formatted.
	    Date time = null;
	    try {
	        time = FORMAT_MSG_YYYY_MM_DD_SSS.get().parse(sdate);

	    } catch (ParseException e) {
	        return sdate;
	    }

	    sdate = friendlyTime4Msg(time);
	    return sdate;
	}

	/**
	 * A date equal to today prints "HH:mm". Otherwise the day numbers come from epoch milliseconds
	 * plus the device zone offset, divided by 86,400,000, so they count local days. A difference of
	 * exactly one gives "昨天HH:mm",
	 * and anything else gives "M月d日" without padding.
	 */
	private static String friendlyTime4Msg(Date time) {
	    Calendar cal = Calendar.getInstance();

	    // Formatting both instants as yyyy-MM-dd in the device zone makes the equality test mean
	    // "same local calendar day".
	    String curDate = FORMAT_YYYY_MM_DD.get().format(cal.getTime());
	    String paramDate = FORMAT_YYYY_MM_DD.get().format(time);

	    String ftime = "";
	    if (curDate.equals(paramDate)) {
	        if (time.getHours() > 18 || time.getHours() > 12 || time.getHours() >= 5) {
	        }
	        ftime += StringUtil.format("" + time.getHours(), 2, '0') + ":"
	                + StringUtil.format("" + time.getMinutes(), 2, '0');
	    } else {
	        // The offset is read for each instant separately, so at +8 hours (28,800,000 ms) a
	        // message at 23:00 and a current time of 01:00 the next local day get day numbers
	        // differing by 1 even though they are two hours apart.
	        long lt = (time.getTime() + TimeZone.getDefault().getOffset(time.getTime())) / 86400000;
	        long ct = (cal.getTimeInMillis() + TimeZone.getDefault().getOffset(cal.getTimeInMillis())) / 86400000;
	        int days = (int) (ct - lt);

	        if (days == 1) {
	            ftime = "昨天"
	            	+ StringUtil.format("" + time.getHours(), 2, '0') + ":"
	        		+ StringUtil.format("" + time.getMinutes(), 2, '0');
	        } else {
	            // Month and day come from the Date getters in the default zone, with the
	            // zero-based month plus one, so day 5 of month 3 gives "3月5日".
	            ftime += (time.getMonth() + 1) + "月" + time.getDate() + "日";
	        }
	    }
	    return ftime;
	}
	
	/**
	 * String(yyyy年MM月dd日 HH:mm)转Date
	 * @param dateStr String日期
	 * @return Date
	 */
	public static Date stringToDate(String dateStr) {
        // Parses "yyyy年MM月dd日 HH:mm"; an unparseable string prints the stack trace and returns
        // null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
	
	/**
	 * 格式：yyyy-MM-dd HH:mm:ss.SSS 转 Date
	 * @param notifyRemindTime
	 * @return Date
	 */
	public static Date notifySettingTimeToDate(String notifyRemindTime){
		// Parses "yyyy-MM-dd HH:mm:ss.SSS"; an unparseable string prints the stack trace and
		// returns null.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		Date date = null;
		try {
			date = sdf.parse(notifyRemindTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	/**
     * 任务详情提醒时间转为系统的提醒时间戳
     * @param dateStr String日期
     * @param context
     * @param notifyRemindTime 提醒方式
     * @return long
     */
    public static long taskDetailNotifyTimeToDate(String dateStr,Context context,String notifyRemindTime) {
    	// Parses the task time as yyyy-MM-dd HH:mm:ss.SSS, then adds 3,600,000 ms when
    	// notifyRemindTime matches the before_hour resource or 86,400,000 ms when it matches
    	// befroe_day. Any other value returns the parsed time unchanged.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    	Date date = null;
    	try {
    		date = sdf.parse(dateStr);
    	} catch (ParseException e) {
    		e.printStackTrace();
    	}
    	long sysNotifyTime = 0;
    	if (!StringUtil.isNullOrEmpty(notifyRemindTime) && notifyRemindTime.equals(context.getResources().getString(R.string.before_hour))) {
    		sysNotifyTime = date.getTime()+1000*60*60;
    	} else if (!StringUtil.isNullOrEmpty(notifyRemindTime) && notifyRemindTime.equals(context.getResources().getString(R.string.befroe_day))) {
    		sysNotifyTime = date.getTime()+1000*60*60*24;
    	} else {
    		sysNotifyTime = date.getTime();
    	}
    	return sysNotifyTime;
    }
	
	/**
	 * Reduces a yyyy-MM-dd HH:mm:ss.SSS string to "HH:mm"; the free-time methods compare this
	 * result as text against the window bounds.
	 */
	public static String getHourAndMin(String dateStr) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		Date date = null;
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
		return sdf1.format(date);
	}
	
	/**
	 * 将全局设置提醒时间转为系统提醒时间戳
	 * @param dateStr
	 * @return long
	 */
	public static long sysNotifyTimeToDate(String dateStr) {
    	// Epoch milliseconds of a yyyy-MM-dd HH:mm:ss.SSS string, read in the device zone.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    	Date date = null;
    	try {
    		date = sdf.parse(dateStr);
    	} catch (ParseException e) {
    		e.printStackTrace();
    	}
    	long sysNotifyTime = date.getTime();
    	return sysNotifyTime;
    }

	/**
	 * 通知提醒结束时间格式化：yyyy-MM-dd HH:mm:ss换成yyyy年MM月dd日 HH:mm
	 * @param dateStr
	 * @return String
	 */
	public static String parseDateTime(String dateStr) {
		// Returns "" when the input does not parse as "yyyy-MM-dd HH:mm:ss", otherwise the same
		// minute as "yyyy年MM月dd日 HH:mm".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date == null) {
			return "";
		}
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		String endtime = sdf2.format(date);
		return endtime;
	}
	
	/**
	 * 获取当前时间到比较时间之间相差的天数
	 * 
	 * @param compareDateStr
	 * @return 相差天数
	 */
	public static long diffDayFromNowPositive(String compareDateStr) {
		// Both dates go through a yyyy-MM-dd format-and-parse round trip, so each becomes local
		// midnight and the time of day has no effect.
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
		Date d = new Date();
		String currentDateStr = myFormatter.format(d);
		Date compareDate = null;
		Date currentDate = null;
		try {
			compareDate = myFormatter.parse(compareDateStr);
			currentDate = myFormatter.parse(currentDateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long diff = currentDate.getTime() - compareDate.getTime();
		// Integer division by 86,400,000 gives whole days, and Math.abs drops the direction, so
		// yesterday and tomorrow both give 1.
		long day = diff / (60 * 60 * 24 * 1000);
		return Math.abs(day);
	}
	
	public static long diffDayFromNow(String compareDateStr) {
		// Same midnight round trip as diffDayFromNowPositive but keeping the sign: a past date is
		// positive and a future one negative, so yesterday gives 1 and tomorrow gives -1.
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
		Date d = new Date();
		String currentDateStr = myFormatter.format(d);
		Date compareDate = null;
		Date currentDate = null;
		try {
			compareDate = myFormatter.parse(compareDateStr);
			currentDate = myFormatter.parse(currentDateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long diff = currentDate.getTime() - compareDate.getTime();
		long day = diff / (60 * 60 * 24 * 1000);
		return day;
	}
	
	
	public static String DateToFormatStr(Date date) {
		// Prints the date with a literal ".0" after the seconds, the same layout notifySettingTime
		// produces.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0");

		return sdf.format(date);
	}
	
	/**
	 * compare with now
	 * @param compareDateStr yyyy-MM-dd
	 * @return compareTime >= now <return true>,compareTime < now <return false>
	 */
	public static boolean isMoreNow(String compareDateStr) {
		// Both sides are reduced to local midnight, so a compareDateStr of today counts as not
		// earlier and returns true; any earlier day returns false.
		boolean flag = false;
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
		Date d = new Date();
		String currentDateStr = myFormatter.format(d);
		Date compareDate = null;
		Date currentDate = null;
		try {
			compareDate = myFormatter.parse(compareDateStr);
			currentDate = myFormatter.parse(currentDateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long diff = compareDate.getTime() - currentDate.getTime();
		if(diff >= 0){   //compareTime >= now
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 判断时间是否早于当前时间
	 * 
	 * @param strTime
	 * @return
	 */
	public static boolean compareCurrentDay(String strTime) {
		boolean isCurrentDay = false;
		// True only when the parsed time is strictly before the current instant; the same
		// millisecond, a later time or a parse failure all return false.
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		Date systemTime = new Date(System.currentTimeMillis());
		Date taskTime;
		try {
			taskTime = date.parse(strTime);
			if (taskTime.before(systemTime)) {
				isCurrentDay = true;
			} 
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isCurrentDay;
	}
	
	/**
	 * 
	 * 判断两个时间是否相差2分钟及以上
	 * @param t
	 * @param nexttime
	 * @return boolean
	 */
	public static boolean diffTimeOnMinutes(String t,String nexttime){
		boolean isOutMinutes = false;
		// True when nexttime is at least 120,000 ms (two minutes) after t. The order matters: a
		// nexttime earlier than t gives a negative difference and false, and a parse failure also
		// gives false.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		Date datetime;
		try {
			datetime = formatter.parse(t);
			long longdatetime = datetime.getTime();
			Date nextime = formatter.parse(nexttime);
			long longnextime = nextime.getTime();
			if (longnextime - longdatetime >= 1000*60*2) {
				isOutMinutes = true;
			} else {
				isOutMinutes = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isOutMinutes;
	}
	
	
	/** 
     *     qq显示时间规则
     *     1.当天显示时段加时间，如‘下午14:00’
     *	    2.昨天时间显示‘昨天’加时间
     *	    3.其余显示‘2013年2月28日 星期四14:00’
     */
	public static String QqfriendlyTime(String sdate) {
		// An unparseable yyyy-MM-dd HH:mm:ss.SSS input is returned unchanged.
		Date time = null;
		try {
			time = FORMAT_MSG_YYYY_MM_DD_SSS.get().parse(sdate);
		} catch (ParseException e) {
			return sdate;
		}
		
		sdate = QqfriendlyTime(time);
		return sdate;
	}

	/**
	 * Same-day times get a period prefix and the hour and minute, yesterday gets "昨天" and the hour
	 * and minute, and any other day gets the year, month, day, weekday name, hour and minute.
	 */
	private static String QqfriendlyTime(Date time) {
		Calendar cal = Calendar.getInstance();

		String curDate = FORMAT_YYYY_MM_DD.get().format(cal.getTime());
		String paramDate = FORMAT_YYYY_MM_DD.get().format(time);

		String ftime = "";
		if (curDate.equals(paramDate)) {
			// Hour bands: 19–23 晚上, 13–18 下午, 0–4 凌晨, and 5–12 keep 早上; hour 12 is 早上 and hour 18
			// is 下午.
			String hourName = "早上";
			if (time.getHours() > 18) {
				hourName = "晚上";
			} else if (time.getHours() > 12) {
				hourName = "下午";
			} else if (time.getHours() < 5) {
				hourName = "凌晨";
			}
			ftime = hourName
					+ StringUtil.format("" + time.getHours(), 2, '0') + ":"
					+ StringUtil.format("" + time.getMinutes(), 2, '0');
		} else {
			// "EEEE" prints the full weekday name in the device locale, and it is placed directly
			// before the hour with no space.
			SimpleDateFormat dateFm = new SimpleDateFormat("EEEE");
			long lt = (time.getTime() + TimeZone.getDefault().getOffset(time.getTime())) / 86400000;
			long ct = (cal.getTimeInMillis() + TimeZone.getDefault().getOffset(cal.getTimeInMillis())) / 86400000;
			// The local day numbers are computed as in friendlyTime4Msg; a difference of 1 means
			// yesterday, while future times or days two or more back fall to the full-date branch.
			int days = (int) (ct - lt);

			Calendar ca = Calendar.getInstance();
			ca.setTime(time);

			if (days == 1) {
				ftime = "昨天"
						+ StringUtil.format("" + time.getHours(), 2, '0') + ":"
						+ StringUtil.format("" + time.getMinutes(), 2, '0');
			} else {
				ftime += (1900 + time.getYear()) + "年" + (time.getMonth() + 1)
						+ "月" + time.getDate() + "日" + " "
						+ dateFm.format(time)
						+ StringUtil.format("" + time.getHours(), 2, '0') + ":"
						+ StringUtil.format("" + time.getMinutes(), 2, '0');
			}
		}
		return ftime;
	}
	
	/**
	 * 把活动开始时间转化成（yyyy/MM/dd HH:mm）格式
	 * @param dateStr
	 * @return String
	 */
	public static String getAllDate(String dateStr) {
		// Null or empty gives ""; otherwise a yyyy-MM-dd HH:mm:ss.SSS string is reprinted as
		// "yyyy/MM/dd HH:mm".
		if (StringUtil.isNullOrEmpty(dateStr)) {
			return "";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss.SSS");
			Date date = null;
			try {
				date = sdf.parse(dateStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			return sdf1.format(date);
		}
	}
	
	public static String DateToFormat(Date date) {
		// Prints only the calendar date, "yyyy-MM-dd", in the device zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		return sdf.format(date);
	}
	
	
	/**
	 * 根据免打扰时间判断提醒时间是否有提醒,获取到一个不在免打扰时间内的通知时间
	 * @param myRemindTime 提醒时间, 系统时间戳 
	 * @param context 上下文环境
	 * @return 返回一个不在免打扰时间内的提醒时间，long型
	 */
	public static long getAlarmTimeByFreeTime(long myRemindTime, Context context) {
		// Returns the reminder time unchanged when do-not-disturb is off. Otherwise it returns the
		// time moved to the window's start on the same date, the reminder trimmed to the minute,
		// or 0 meaning no reminder.
		String remindTime = formatDateToString(myRemindTime,"yyyy-MM-dd HH:mm:ss.SSS");
		SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(context);
		// The preference key joins company id, login user id and a suffix, so each user in each
		// company has a separate toggle and window.
		boolean isToggle = preferencesUtil.readBooleanValue(AppContext.getContext().getCompanyId() + AppContext.getContext().getLoginUserId() + "free_time_is_toggle",false);
		if(isToggle){
			String[] freeTimes= preferencesUtil.readStringValue(AppContext.getContext().getCompanyId() + AppContext.getContext().getLoginUserId() + "set_Free_time", "").split(",");
			// The date part ("yyyy-MM-dd") is kept so a moved reminder stays on the same calendar
			// date.
			String remindYMD = remindTime.split(" ")[0]; //提醒年月日
			String remindHM = getHourAndMin(remindTime);
			String returnTime = "";
			if(freeTimes!=null && freeTimes.length >1) {
				String startTime = freeTimes[0];
				// A single-digit hour gets a leading zero ("8:30" becomes "08:30") so that
				// comparing "HH:mm" strings as text matches their order in time.
				if(startTime.indexOf(":") == 1) {
					startTime = "0"+startTime;
				}
				String endTime = freeTimes[1];
				if(endTime.indexOf(":") == 1) {
					endTime = "0"+endTime;
				}
				// A positive result means the window crosses midnight, such as 22:00 to 08:30.
				int result = startTime.compareTo(endTime);
				if(result>0){ //比如 22:00-8:30
					// The reminder is kept only between end and start inclusive: with 22:00–08:30,
					// 12:00 is kept, while 23:15 and 03:00 are both set to 22:00 on the reminder's
					// own date.
					if(remindHM.compareTo(endTime)>=0&&remindHM.compareTo(startTime)<=0){
						//提醒时间在endtime和starttime之间，不在免打扰时间内
						if(StringUtil.isNullOrEmpty(remindTime)){
							returnTime = "";
						} else {
							returnTime = remindTime;
						}
					} else {  			
						//提醒设置时间就是免打扰开始时间
						returnTime = remindYMD+" "+startTime;
					}
				}else if(result == 0) { //比如  10:00-10:00
					 // An empty start-equals-end window leaves returnTime "", which turns into 0
					 // below.
					 returnTime = "";
				} else { 				//比如 8:00-12:00
					// Within-day window, inclusive at both ends: with 08:00–12:00, 09:15 becomes
					// 08:00 on the same date and 13:00 is kept.
					if(remindHM.compareTo(startTime)>=0&&remindHM.compareTo(endTime)<=0){
						//提醒时间就是免打扰开始时间
						 returnTime = remindYMD+" "+startTime;
					}else {                                                  //免打扰提醒时间在endtime和starttime之外
						 returnTime = remindTime;
					}
				}  
			}
			// remindNotifyTimeToDate reads only the leading "yyyy-MM-dd HH:mm", so a kept reminder
			// loses its seconds and milliseconds. A stored window with fewer than two entries
			// leaves returnTime empty and gives 0.
			if(!StringUtil.isNullOrEmpty(returnTime)){
				myRemindTime = remindNotifyTimeToDate(returnTime);
			} else {
				myRemindTime = 0;
			}
		} 
		return myRemindTime;
	}

	
	/**
	 * 日期转换成某种String格式
	 * @param myRemindTime
	 * @param format
	 * @return
	 */
	public static String formatDateToString(long myRemindTime, String format) {
		// Formats epoch milliseconds with the given pattern in the device default zone.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String remindTime = sdf.format(new Date(myRemindTime));
		return remindTime;
	}
	
	/**
	 * 根据免打扰时间判断提醒时间是否有提醒,true:响,false:不响
	 * 
	 * @param myRemindTime
	 *            提醒时间
	 * @param context
	 */
	public static boolean isRingByFreeTime(long myRemindTime,Context context) {
		// Returns true (ring) when do-not-disturb is off, and false when it is on but no window
		// string is stored.
		SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(context);
		boolean isToggle = preferencesUtil.readBooleanValue(AppContext.getContext().getCompanyId() + AppContext.getContext().getLoginUserId() + "free_time_is_toggle",false);
		if(isToggle){

			String remindTime = formatDateToString(myRemindTime,"yyyy-MM-dd HH:mm:ss.SSS");
			String freeTimeStr= preferencesUtil.readStringValue(AppContext.getContext().getCompanyId() + AppContext.getContext().getLoginUserId() + "set_Free_time", "");
			if(StringUtil.isNullOrEmpty(freeTimeStr)){
				return false;
			}
			String[] freeTimes = freeTimeStr.split(",");
			
			String remindHM = getHourAndMin(remindTime); //提醒时分
			// Start and end are padded and compared as text in the same way as in
			// getAlarmTimeByFreeTime.
			if(freeTimes!=null && freeTimes.length >0) {
				String startTime = freeTimes[0];
				if(startTime.indexOf(":") == 1) {
					startTime = "0"+startTime;
				}
				String endTime = freeTimes[1];
				if(endTime.indexOf(":") == 1) {
					endTime = "0"+endTime;
				}
				int result = startTime.compareTo(endTime);
				if(result>0){ //比如 22:00-8:30
					// For a window crossing midnight, reminders at exactly the end or start (08:30
					// or 22:00 for 22:00–08:30) still ring.
					if(remindHM.compareTo(endTime)>=0&&remindHM.compareTo(startTime)<=0){
						//提醒时间在endtime和starttime之间，不在免打扰时间内
						return true;
					} else {  			
						//提醒时间在免打扰时间内
						return false;
					}
				}else if(result == 0) { //比如  10:00-10:00
					return false;
				} else { 				//比如 8:00-12:00
					// For a within-day window both bounds are silent: with 08:00–12:00, 12:00 does
					// not ring but 12:01 does.
					if(remindHM.compareTo(startTime)>=0&&remindHM.compareTo(endTime)<=0){
						//提醒时间在免打扰时间内
						return false;
					}else {                                                  //免打扰提醒时间在endtime和starttime之外
						return true;
					}
				}  
			}
			
		}  
		// Reached when do-not-disturb is off.
		return true;
	}
	
	/**
	 * remind date转时间戳
	 * @param dateStr
	 * @return
	 */
	public static long remindNotifyTimeToDate(String dateStr) {
		// Parses "yyyy-MM-dd HH:mm" to epoch milliseconds in the device zone; longer strings parse
		// up to the minute and the rest is ignored.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = null;
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}
	/**
	 * 通知提醒结束时间格式化(yyyy年MM月dd日 HH:mm)转换为(yyyy-MM-dd HH:mm:ss)
	 * @param dateStr
	 * @return String
	 */
	public static String parseToTime(String dateStr) {
	
		// Returns "" when the input does not parse as "yyyy年MM月dd日 HH:mm", otherwise that minute
		// as "yyyy-MM-dd HH:mm:ss" with seconds "00".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		Date date = null;
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date == null) {
			return "";
		}
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String endtime = sdf2.format(date);
		return endtime;
	}
	/**
	 * 判断时间戳是否为今天
	 * @param compareTime 时间戳
	 * @return 与当前日期同一天返回 true
	 */
	public static boolean isNow(long compareTime) {
		// Both the timestamp and now are reduced to local midnight through yyyy-MM-dd strings, so
		// any instant within today's local date returns true.
		boolean flag = false;
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
		Date d = new Date();
		String currentDateStr = myFormatter.format(d);
		Date compareDate = null;
		Date currentDate = null;
		try {
			compareDate = myFormatter.parse(formatDateToString(compareTime, "yyyy-MM-dd"));
			currentDate = myFormatter.parse(currentDateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long diff = compareDate.getTime() - currentDate.getTime();
		if(diff == 0){   
			flag = true;
		}
		return flag;
	}
	
	}
