/*
 * Schedules reminder alarms with AlarmManager and, when they fire, turns them into either a
 * ringing, vibrating dialog or a status-bar notification. setAlarm, setCircularAlarm and
 * setCircularSecretAlarm each register a broadcast PendingIntent that comes back to this receiver,
 * keyed by the numeric push id as request code and tagged with one of the action strings;
 * onReceive then dispatches on that action. One-shot alarms go to settingRing, repeating ones
 * first schedule their next occurrence from the stored repeat period and then ring, and the secret
 * variant reschedules itself and asks the main activity for a dialog. When the app is not in the
 * foreground a notification is posted instead, and tapping it broadcasts NOTIFY_ALARM, which
 * chooses the detail screen to open. The fields are reassigned on every call, and alertDialog is
 * read back inside the dialog click listeners.
 */
package com.sylavex.sec.main.receiver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.StartUpActivity;
import com.sylavex.sec.common.ui.ActivityStack;
import com.sylavex.sec.common.util.AlarmUtil;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.common.util.DialogUtil;
import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.common.util.RefreshUIUtils;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.NoticeInfo;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.ReminderInfo;
import com.sylavex.sec.component.core.facade.bean.ReminderSummaryInfo;
import com.sylavex.sec.component.core.facade.bean.SystemPushContentInfo;
import com.sylavex.sec.component.core.facade.bean.TaskProgressInfo;
import com.sylavex.sec.component.core.facade.bean.TaskSummaryInfo;
import com.sylavex.sec.contact.activity.PersonDetailInfoActivity;
import com.sylavex.sec.find.activity.NoticeDetailActivity;
import com.sylavex.sec.main.activity.MainActivity;
import com.sylavex.sec.meeting.activity.MeetingDetailActivity;
import com.sylavex.sec.message.activity.RemindDetailActivity;
import com.sylavex.sec.task.activity.CompletedTaskDetailActivity;
import com.sylavex.sec.task.activity.NewTaskEvaluationActivity;
import com.sylavex.sec.task.activity.ProgressDetailActivity;
import com.sylavex.sec.task.activity.TaskDetailActivity;

import java.util.Calendar;
import java.util.List;

/**
 * 根据接收的不同的action,设置响铃和通知(暂定)
 * 提醒时间到了之后的处理：
 *     1.若果应用程序启动情况下，则直接弹窗，同时设置下一次提醒(需要再次判断是否循环提醒，不循环不设提醒、循环根据周期进行提醒)
 *     2.若果应用程序退出情况下，则设置通知，同时设置下一次提醒(需要再次判断是否循环提醒，不循环不设提醒、循环根据周期进行提醒)
 */
public class AlarmReceiver extends BroadcastReceiver {
	
	/**
	 * Action strings double as the dispatch keys in onReceive; because the action is part of
	 * Intent matching, alarms sharing a request code but using different actions are separate
	 * PendingIntents.
	 */
	public static final String ALARM="com.sylavex.sec.receiver.AlarmReceiver";
    public static final String NOTIFY_ALARM="com.sylavex.sec.receiver.NotifyReceiver";
    public static final String CIRCULARALARM="com.sylavex.sec.receiver.CircularAlarmReceiver";
    public static final String CIRCULARSECRETALARM="com.sylavex.sec.receiver.CircularSecretAlarmReceiver";
	/**
	 * Recreated from the context each time it is used, in the NOTIFY_ALARM branch and in
	 * setNotify.
	 */
	private SharedPreferencesUtil spUtil;
	
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	/**
	 * Assigned just before the click listener that cancels it is attached, so the listener sees
	 * the dialog created in the same call.
	 */
	private AlertDialog alertDialog;
    
    
	/**
	 * 设置提醒时间
	 */
	@SuppressLint("NewApi")
	public void setAlarm(Context mContext,SystemPushContentInfo systemPushContentInfo) {
		// The type is set on the Intent, so it takes part in PendingIntent matching and must be
		// the same again in cancelArlem.
		String type = systemPushContentInfo.getType();
		//根据类型+推送ID作为唯一ID（提醒id）来判断取消当前推送
		int remindid     = Integer.parseInt(systemPushContentInfo.getId()); 
		String remindTime = systemPushContentInfo.getRemindTime();
		// Stays at -1 when no remind time is given; that value is still passed through
		// getAlarmTimeByFreeTime and then checked against the current time.
		long time = -1L;
		if(!StringUtil.isNullOrEmpty(remindTime)){
			time=DateUtil.sysNotifyTimeToDate(remindTime);
		}
		//时间优化处理
		long remind_time = DateUtil.getAlarmTimeByFreeTime(time,mContext);
		// Only times at or after the current moment are registered, so an alarm computed into the
		// past is silently dropped.
		if (remind_time >= Calendar.getInstance().getTimeInMillis()) {// 不提醒已过去的时间
			Intent intent = new Intent(mContext, AlarmReceiver.class);
			intent.setAction(ALARM);
			intent.setType(type);
			intent.putExtra("systemPushContentInfo", systemPushContentInfo);
			// reminderId is stored as an extra so getSysPushContentInfo can rebuild the content
			// from the database if the serialized object is missing.
			intent.putExtra("reminderId", remindid);
			intent.setClass(mContext, AlarmReceiver.class);
			// The request code is the reminder id, so scheduling the same id, action and type
			// again with FLAG_UPDATE_CURRENT reuses the PendingIntent with the new extras, and
			// AlarmManager.set replaces the earlier alarm instead of adding a second one.
			PendingIntent pi = PendingIntent.getBroadcast(mContext, remindid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
			// For one manufacturer string the alarm uses RTC, which does not wake the device and
			// is delivered at the next wake; every other device gets RTC_WAKEUP.
			if("Xiaomi".equals(Build.MANUFACTURER)){
				am.set(AlarmManager.RTC, remind_time, pi);
			}
			else{
				am.set(AlarmManager.RTC_WAKEUP, remind_time, pi);
			}		
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each branch matches one of the action strings set by the scheduling methods in this
		// class or by setNotify.
		if (intent.getAction().equals(ALARM)) {
			SystemPushContentInfo systemPushContentInfo = getSysPushContentInfo(intent);
			// A null result, such as an unknown type with no serialized extra, leaves the alarm
			// without any ring or dialog.
			if(systemPushContentInfo !=null)
			settingRing(context,systemPushContentInfo);
	    } else if (intent.getAction().equals(NOTIFY_ALARM)) {
	    	// This action comes from a tapped notification built in setNotify, so the full push
	    	// object is expected in the extras.
	    	SystemPushContentInfo systemPushContentInfo = (SystemPushContentInfo) intent.getSerializableExtra("systemPushContentInfo");
	    	spUtil = new SharedPreferencesUtil(context);
	    	String account=spUtil.readStringValue("login_name", "");
	    	String password=spUtil.readStringValue("login_pass", "");
	    	String stoken=spUtil.readStringValue("login_token", "");
	    	Intent playIntent = null;
	    	// If any of the stored login name, password or token is empty, the user is sent to the
	    	// start-up screen instead of a detail screen.
	    	if(StringUtil.isNullOrEmpty(account) || StringUtil.isNullOrEmpty(password) ||StringUtil.isNullOrEmpty(stoken)){
	    		playIntent = new Intent(context, StartUpActivity.class);
	    	}
	    	else if(systemPushContentInfo !=null){
	    		String type = systemPushContentInfo.getType();
	    		String event = systemPushContentInfo.getEvent();  
	    		String taskId = systemPushContentInfo.getId();
	    		
	    		if("task".equals(type)){
	    			if(systemPushContentInfo.isSysPush()){
	    				event = systemPushContentInfo.getEvent();
	    			}
	    			//任务评分
	    			if(!StringUtil.isNullOrEmpty(event)&&"12".equals(event)){
	    				playIntent = new Intent(context, NewTaskEvaluationActivity.class);
	    				playIntent.putExtra("taskId", taskId);
	    			}
	    			else{
	    				List<TaskSummaryInfo> taskSummaryInfos = MobileSecretDBManage.getInstance().getTaskSummaryInfoById(taskId);
	    				if(taskSummaryInfos!=null&&taskSummaryInfos.size()>0){
	    					TaskSummaryInfo taskSummaryInfo = taskSummaryInfos.get(0);
	    					// A status of "1" opens the completed-task view; any other status
	    					// opens the normal task detail. Both receive the summary in a Bundle.
	    					if(taskSummaryInfo.getStatus().equals("1")){
	    						playIntent = new Intent(context, CompletedTaskDetailActivity.class);
	    					}
	    					else{
	    						playIntent = new Intent(context, TaskDetailActivity.class);
	    					}
	    					Bundle bundle = new Bundle();
	    					bundle.putSerializable("taskSummaryInfo", taskSummaryInfo);
	    					playIntent.putExtras(bundle);
	    				}
	    				else{
	    					playIntent = new Intent(context, MainActivity.class);
	    				}
	    			}
	    		}
	    		else if("reminder".equals(type) || "0".equals(type) ||"1".equals(type) ||"2".equals(type)){//快捷创建的提醒
	    			String remindId = systemPushContentInfo.getId();
	    			List<ReminderSummaryInfo> reminderInfos = MobileSecretDBManage.getInstance().getReminderSummaryById(remindId);
	    			if(reminderInfos!=null&&reminderInfos.size()>0){
	    				ReminderSummaryInfo summaryInfo = reminderInfos.get(0);
	    				//会议详情界面
	    				if("2".equals(summaryInfo.getType())){
	    					playIntent = new Intent(context, MeetingDetailActivity.class);
	    				}
	    				else{
	    					//决策事项和非会议类型提醒
	    					playIntent = new Intent(context, RemindDetailActivity.class);
	    				}
	    				// Added after the if/else so both target screens get the same
	    				// reminderSummaryInfo extra.
	    				playIntent.putExtra("reminderSummaryInfo", summaryInfo);
	    			}
	    			else{
	    				// With no local record for the id, the main screen is opened as a
	    				// fallback.
	    				playIntent = new Intent(context, MainActivity.class);
	    			}
	    		}
	    		else if("notice".equals(type)){
	    			String noticeId = systemPushContentInfo.getId();
	    			// A notice that is not stored locally falls back to the main screen rather
	    			// than opening an empty detail view.
	    			NoticeInfo noticeInfo = MobileSecretDBManage.getInstance().getNoticeInfoById(noticeId);
	    			if(noticeInfo!=null){
	    				playIntent = new Intent(context, NoticeDetailActivity.class);
	    				playIntent.putExtra("noticeInfo", noticeInfo);
	    			}
	    			else{
	    				playIntent = new Intent(context, MainActivity.class);
	    			}
	    		}
	    		else if("addressbook".equals(type)){
	    			String contactId = systemPushContentInfo.getId();
	    			PersonInfo personInfo = MobileSecretDBManage.getInstance().getPersonInfoByUserId(contactId);
	    			if(personInfo!=null){
	    				playIntent = new Intent(context, PersonDetailInfoActivity.class);
	    				playIntent.putExtra("personInfo", personInfo);
	    			}
	    			else{
	    				playIntent = new Intent(context, MainActivity.class);
	    			}
	    		}
	    		//任务进展信息
	    		else if("taskprogress".equals(type)){
	    	    	// The progress entity arrives as a JSON string in the push and is parsed into
	    	    	// TaskProgressInfo to get the task id.
	    	    	String entity = systemPushContentInfo.getEntity();
	    	    	TaskProgressInfo taskProgressInfo = JsonUtil.readValue(entity,TaskProgressInfo.class);
	    	    	long task_id = taskProgressInfo.getTask_id();
	    	    	playIntent = new Intent(context, ProgressDetailActivity.class);
	        	    playIntent.putExtra("from_tag", "AlarmReceiver");
	        	    //传过去的任务名称为空
	        	    playIntent.putExtra("task_name", "");
	        	    playIntent.putExtra("task_id", task_id);
	        	    playIntent.putExtra("create_time", systemPushContentInfo.getPushTime());
	        	    playIntent.putExtra("content",systemPushContentInfo.getContent());
	        	    String createUserId = systemPushContentInfo.getCreateUserId();
	        	    // The creator's name is added only when that user is found in the local
	        	    // contacts; otherwise ProgressDetailActivity receives no personname extra.
	        	    PersonInfo personInfo = MobileSecretDBManage.getInstance().getPersonInfoByUserId(createUserId);
	        	    if(personInfo!=null){
	        	        playIntent.putExtra("personname", personInfo.getName());
	        	    }
	    		}
	    		// Runs for every type once the user is logged in and the push object is present,
	    		// including types that matched no branch above.
	    		RefreshUIUtils.getInstance().updateReadStatus(systemPushContentInfo,0);
	    	}
	    	// Covers the logged-in case with a null push object and any type none of the branches
	    	// handle.
	    	if(playIntent == null){
	    		playIntent = new Intent(context, MainActivity.class);
	    	}
	    	// NEW_TASK is needed because the start comes from a receiver context rather than an
	    	// activity; CLEAR_TOP removes activities above the target if it is already in the
	    	// task.
	    	playIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(playIntent);
	    }else if(intent.getAction().equals(CIRCULARALARM)){
	    	    SystemPushContentInfo spcinfo=getSysPushContentInfo(intent);
	    	if(spcinfo!=null){
		    	// The repeat rule comes from the stored ReminderInfo, not from the push object;
		    	// with no stored record nothing is rescheduled and nothing rings.
		    	List<ReminderInfo> reminders=MobileSecretDBManage.getInstance().getReminderInfoById(spcinfo.getId());
		    	if(reminders!=null&&reminders.size()>0){
		    		String repeat_type=reminders.get(0).getRepeat_period();
		    		if(repeat_type.equals("m")){
		    			int nowMonth=AlarmUtil.getNowMonth();
		    			int nowyear=AlarmUtil.getNowYear();
		    			// For monthly repeats the day count of the current month (from
		    			// getDayNumber for this year and month) is handed to getDifferMillis and
		    			// added to the current-minute time.
		    			long circular=AlarmUtil.getDifferMillis(AlarmUtil.getDayNumber(nowyear,nowMonth));
		    			settingAlarmTip(context,AlarmUtil.getNowTimeMinuties()+circular,spcinfo);
		    		}else if(repeat_type.equals("d")){
		    			long circular=AlarmUtil.getDifferMillis(1);
		    			settingAlarmTip(context,AlarmUtil.getNowTimeMinuties()+circular,spcinfo);
		    		}else if(repeat_type.equals("y")){
		    			// Yearly repeats use the number of days in the current year in the same
		    			// way.
		    			long circular=AlarmUtil.getDifferMillis(AlarmUtil.getDayYearNumber(AlarmUtil.getNowYear()));
		    			settingAlarmTip(context,AlarmUtil.getNowTimeMinuties()+circular,spcinfo);
		    		}else if(repeat_type.equals("w")){
		    			int[] dayOfNum=reminders.get(0).getRepeat_days();
		    			int nowDay=AlarmUtil.getNowDayOfWeek();
		    			
		    			// getResultDifferDay1 picks the next configured weekday from the stored
		    			// repeat days and compareDayNowToNext gives the gap in days from today.
		    			int differDay=AlarmUtil.compareDayNowToNext(nowDay, AlarmUtil.getResultDifferDay1(dayOfNum,nowDay));
		    			// A gap of zero is replaced by 7, so the weekly alarm is moved a full week
		    			// ahead rather than to the current minute.
		    			if(differDay==0){
		    				settingAlarmTip(context,AlarmUtil.getNowTimeMinuties()+AlarmUtil.getDifferMillis(7),spcinfo);
		    			}else{
		    				settingAlarmTip(context,AlarmUtil.getNowTimeMinuties()+AlarmUtil.getDifferMillis(differDay),spcinfo);
		    			}
		    		}
		    		// The next occurrence is registered before ringing, and this also runs for any
		    		// other repeat period, which rings without scheduling another.
		    		settingCircularRing(context,spcinfo);
		    	}
		    }
		  }else if(intent.getAction().equals(CIRCULARSECRETALARM)){
		    SystemPushContentInfo spcinfo=getSysPushContentInfo(intent);
		    if(spcinfo!=null){
				// The next secret alarm is today's current-minute time plus getDifferMillis(1). It
				// is written into the push object and then registered via setCircularSecretAlarm.
				long circular=AlarmUtil.getDifferMillis(1);
				spcinfo.setSetting_time(AlarmUtil.getNowTimeMinuties()+circular);
    			setCircularSecretAlarm(context, spcinfo);
				Activity activity =  ActivityStack.getInstance().getMainActivity();
    			// The dialog is shown only when the activity stack reports a MainActivity;
    			// instanceof also rejects a null activity.
    			if(activity !=null&& activity instanceof MainActivity){
    				MainActivity mainActivity = (MainActivity)activity;
    				mainActivity.showSamllDialog(context);
    			}
		    }
	    }
	}
	
	/**
	 * 设置通知
	 */
	public void setNotify(Context context,SystemPushContentInfo systemPushContentInfo,boolean isSysPush) {
		// The id is parsed but not kept, so a non-numeric id still makes this method throw before
		// any notification is built.
		String type = systemPushContentInfo.getType();
		Integer.parseInt(systemPushContentInfo.getId()); 
		String title = systemPushContentInfo.getTitle();
        String content = systemPushContentInfo.getContent();
        
        mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        // Tapping the notification sends a NOTIFY_ALARM broadcast carrying the whole push object
        // back to onReceive.
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(NOTIFY_ALARM);
        intent.setType(type);
        intent.putExtra("systemPushContentInfo", systemPushContentInfo);
        intent.setClass(context, AlarmReceiver.class);
        
        
        spUtil = new SharedPreferencesUtil(context);
        // The counter starts at 1000 and serves as both the PendingIntent request code and the
        // notification id, so each notification keeps its own extras and does not replace an
        // earlier one.
        int notifyId = spUtil.readIntValue("notify_id", 1000);
        PendingIntent pi = PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        mNotification = new Notification(R.drawable.notification_icon, title, System.currentTimeMillis());
        // Reminder notifications get a fixed title; every other type shows the push title.
        if("reminder".equals(systemPushContentInfo.getType())){
        	mNotification.setLatestEventInfo(context, "提醒", content, pi);
        }
        else{
        	mNotification.setLatestEventInfo(context, title, content, pi);
        }
        // Plain assignment replaces any previous flags with FLAG_AUTO_CANCEL only.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;//点击通知后自动清除
        //添加声音提示
        if(isSysPush){
        	mNotification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        else{
        	mNotification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        }
        //添加震动
        mNotification.vibrate = new long[]{0,1000,500,1000};
        
		//把notifyId缓存到application中
        AppContext.getContext().addNotifyId(notifyId);
        
        // Example: the first call posts id 1000 and saves 1001, so the next notification is posted
        // as 1001.
        mNotificationManager.notify(notifyId, mNotification);
        notifyId++;
        spUtil.saveIntValue("notify_id", notifyId);
	}
	
	
	/**
	 * 是否在前台运行
	 * @param context
	 * @return
	 */
	public final boolean isAppOnForeground(Context context) {
		ActivityManager activityManager = 
				(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
		// Only the topmost running task is fetched; an empty list means not in the foreground,
		// otherwise the top activity's package is compared with this app's.
		List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(1);   
		return taskInfos.size() > 0 &&
				TextUtils.equals(context.getPackageName(),taskInfos.get(0).topActivity.getPackageName());
	}
	
	
	
	/**
	 * Stops vibration every time, but stops and releases the player only when isrelease is true;
	 * the alarm is cancelled on both paths.
	 */
	private void releaseSource(Context context,boolean isrelease,MediaPlayer mediaPlayer,Vibrator vibrator,int remindID,String type){
		if(vibrator != null){
			vibrator.cancel();
		}
		// The completion callback passes false, leaving the player for the dialog's confirm
		// button, which passes true and releases it.
		if(mediaPlayer != null&&isrelease){
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		cancelArlem(remindID,type,context);
	}
	
	
	public void cancelArlem(int remind_id,String type,Context mContext){
		// Rebuilds an Intent with the same action, type and component as setAlarm; extras are
		// ignored in matching, so with the same request code this finds the registered
		// PendingIntent.
		Intent intent = new Intent(mContext, AlarmReceiver.class); 
		intent.setAction(ALARM);
		intent.setType(type);
		PendingIntent pi = PendingIntent.getBroadcast(mContext, remind_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if( pi!= null ){
		    AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE); 
            // Cancelling removes the pending ALARM alarm for this id and type; CIRCULARALARM and
            // CIRCULARSECRETALARM alarms use other actions and are not affected.
            am.cancel(pi); 
		}
	}
	
	
	public void setCircularAlarm(Context mContext,SystemPushContentInfo spcinfo) {
		//时间优化处理
		long remind_time = DateUtil.getAlarmTimeByFreeTime(spcinfo.getSetting_time(),mContext);
		if (remind_time >= Calendar.getInstance().getTimeInMillis()) {// 不提醒已过去的时间
			int remindid     = Integer.parseInt(spcinfo.getId());
			Intent intent = new Intent(mContext, AlarmReceiver.class);
			intent.setAction(CIRCULARALARM);
			intent.setType(spcinfo.getType());
			intent.putExtra("systemPushContentInfo", spcinfo);
			intent.putExtra("reminderId", remindid);
			intent.setClass(mContext, AlarmReceiver.class);
			// Uses the same request-code space as setAlarm, but the CIRCULARALARM action keeps
			// this a separate PendingIntent.
			PendingIntent pi = PendingIntent.getBroadcast(mContext, remindid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
			if("Xiaomi".equals(Build.MANUFACTURER)){
				am.set(AlarmManager.RTC, remind_time, pi);
			}
			else{
				am.set(AlarmManager.RTC_WAKEUP, remind_time, pi);
			}			
		}
	}
	
	
	public void settingAlarmTip(Context mContext,long set_time,SystemPushContentInfo systemPushConInfo){
		// The computed time is written into the push object, which is itself put into the alarm
		// Intent as the extra for the next firing.
		systemPushConInfo.setSetting_time(set_time);
		setCircularAlarm(mContext,systemPushConInfo);
	}
	
	public void settingRing(Context context,SystemPushContentInfo systemPushContentInfo){
		String type = systemPushContentInfo.getType();
		//根据类型+推送ID作为唯一ID（提醒id）来判断取消当前推送
		int remindid     = Integer.parseInt(systemPushContentInfo.getId()); 
        String content = systemPushContentInfo.getContent();
        // In the background a notification is posted and the ALARM for this id is cancelled; in
        // the foreground the device vibrates for 3000 ms, plays the default alarm ringtone and
        // shows a dialog.
        if(!isAppOnForeground(context)){//后台
        	setNotify(context,systemPushContentInfo,false);
        	cancelArlem(remindid,type,context);
        }else{//前台--不需要通知的，直接响铃和震动提示
			//震动
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(3000);
			MediaPlayer mediaPlayer = MediaPlayer.create(context, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM));
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// Fires when playback ends naturally and only stops vibration and cancels the
					// alarm; the player itself is released on confirm.
					releaseSource(context,false,mediaPlayer, vibrator,remindid,type);
				}
			});
			//弹框
			String msg = getMsgContent(remindid+"", type, content);    		
    		alertDialog = DialogUtil.createTipListenerDialog(context, "提醒", msg,new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击确定
					alertDialog.cancel();
					releaseSource(context,true,mediaPlayer, vibrator,remindid,type);
				}
			});
        }
		
	}
	
	/**
	 * Same as releaseSource but without cancelling any alarm, because the next repeat has already
	 * been registered.
	 */
	private void releaseCircularSource(Context context,boolean isrelease,MediaPlayer mediaPlayer,Vibrator vibrator){
		if(vibrator != null){
			vibrator.cancel();
		}
		if(mediaPlayer != null&&isrelease){
			mediaPlayer.stop();
			mediaPlayer.release();
		}
	}
	
	public void settingCircularRing(Context context,SystemPushContentInfo systemPushContentInfo){
		String type = systemPushContentInfo.getType();
		int remindid     = Integer.parseInt(systemPushContentInfo.getId()); 
        String content = systemPushContentInfo.getContent();
        // Unlike settingRing, nothing is cancelled here; onReceive registers the next occurrence
        // before calling this method.
        if(!isAppOnForeground(context)){//后台
        	setNotify(context,systemPushContentInfo,false);
        }else{//前台--不需要通知的，直接响铃和震动提示
			//震动
			final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(3000);
			final MediaPlayer mediaPlayer = MediaPlayer.create(context, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM));
			
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					releaseCircularSource(context,false,mediaPlayer, vibrator);
				}
			});
			//弹框
			String msg = getMsgContent(remindid+"", type, content);    		
    		alertDialog = DialogUtil.createTipListenerDialog(context, "提醒", msg,new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击确定
					alertDialog.cancel();
					releaseCircularSource(context,true,mediaPlayer, vibrator);
				}
			});
        }
		
	}
	   
	   
	
	public void setCircularSecretAlarm(Context mContext,SystemPushContentInfo spcinfo) {
		// The setting time is used as is, without the getAlarmTimeByFreeTime adjustment that
		// setCircularAlarm applies.
		long remind_time = spcinfo.getSetting_time();
		if (remind_time >= Calendar.getInstance().getTimeInMillis()) {// 不提醒已过去的时间
			int remindid     = Integer.parseInt(spcinfo.getId());
			Intent intent = new Intent(mContext, AlarmReceiver.class);
			intent.setAction(CIRCULARSECRETALARM);
			intent.setType(spcinfo.getType());
			intent.putExtra("systemPushContentInfo", spcinfo);
			intent.putExtra("reminderId", remindid);
			intent.setClass(mContext, AlarmReceiver.class);
			// The CIRCULARSECRETALARM action keeps this PendingIntent apart from the other alarms
			// that share the same id.
			PendingIntent pi = PendingIntent.getBroadcast(mContext, remindid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
			if("Xiaomi".equals(Build.MANUFACTURER)){
				am.set(AlarmManager.RTC, remind_time, pi);
			}
			else{
				am.set(AlarmManager.RTC_WAKEUP, remind_time, pi);
			}			
		}
	}
	
	/**
	 * Builds the dialog text as a prefix plus the content, with the prefix chosen by type; any
	 * other type yields an empty string.
	 */
	private String getMsgContent(String remindId,String type,String content){
		String msg = "";
		if("task".equals(type)){
			msg = "任务:"+content;
		}
		else if("reminder".equals(type)){
			
			// A reminder with no local summary also yields an empty string; a summary type of "2"
			// gets the meeting prefix.
			List<ReminderSummaryInfo> reminderInfos = MobileSecretDBManage.getInstance().getReminderSummaryById(remindId);
			if(reminderInfos!=null&&reminderInfos.size()>0){
				//会议
				if("2".equals(reminderInfos.get(0).getType())){
					msg = "会议:"+content;
				}
				else{
					//决策事项和提醒
					msg = "提醒:"+content;
				}
			}
		}
		else if("notice".equals(type)){
			msg = "公告:"+content;
		}
		//任务进展
		else if("taskprogress".equals(type)){
			msg = "任务进展:"+content;
		}
		return msg;
	}
	
	//获取推送信息
    public SystemPushContentInfo getSysPushContentInfo(Intent intent){
    	// Prefers the serialized object; only when it is absent is the content rebuilt from the
    	// reminderId extra (default -1) and the Intent type.
    	SystemPushContentInfo systemPushContentInfo = (SystemPushContentInfo) intent.getSerializableExtra("systemPushContentInfo");
		if( systemPushContentInfo == null ){
			int remindID                     = intent.getIntExtra("reminderId", -1);
			SystemPushContentInfo contentInfo = new SystemPushContentInfo();
			//快捷创建的提醒
			if("reminder".equals(intent.getType())){
				// For a quick-created reminder the message is used as content, falling back to the
				// subject when the message is empty, with a fixed title.
				ReminderInfo reminderInfo        = MobileSecretDBManage.getInstance().getReminderInfoById(remindID+"").get(0);
				contentInfo.setType(intent.getType());
				if(!StringUtil.isNullOrEmpty(reminderInfo.getMessage())){
					contentInfo.setContent(reminderInfo.getMessage());
				}
				else{
					contentInfo.setContent(reminderInfo.getSubject());
				}
				contentInfo.setId(remindID+"");
				contentInfo.setTitle("提醒");
				systemPushContentInfo = contentInfo;
			}
			//任务信息
			else if("task".equals(intent.getType())){
				// Task content is looked up among stored pushes by id and type; if none is found,
				// the result stays null.
				List<SystemPushContentInfo> systemPushContentInfos = MobileSecretDBManage.getInstance().getSysPushInfoByIdAndType(remindID+"", intent.getType());
				if(systemPushContentInfos!=null&&systemPushContentInfos.size()>0){
					systemPushContentInfo = systemPushContentInfos.get(0);
				}
				else{
					systemPushContentInfo = null;
				}
			}
			
		}
		
		// Returns null when the extra is missing and the type is neither "reminder" nor "task".
		return systemPushContentInfo;
    }
}
