/*
 * Lets background code and other screens refresh or close activities that ActivityStack tracks,
 * without holding references to them. Each method either asks ActivityStack for a named slot (the
 * main screen, reminders, notices, meetings and others), checks its type and calls one refresh or
 * finish method on it, or takes the current activity and acts only if it is the expected detail
 * screen showing the given id. The class is a lazily created singleton and keeps no state besides
 * its instance; updateReadStatus is the only method that does its work on a new thread.
 */
package com.sylavex.sec.common.util;

import android.app.Activity;

import com.sylavex.sec.common.ui.ActivityStack;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.SystemPushContentInfo;
import com.sylavex.sec.contact.activity.PersonDetailInfoActivity;
import com.sylavex.sec.find.activity.NoticeActivity;
import com.sylavex.sec.find.activity.NoticeDetailActivity;
import com.sylavex.sec.main.activity.MainActivity;
import com.sylavex.sec.meeting.activity.MeetingDetailActivity;
import com.sylavex.sec.meeting.activity.QueryPersonMeetingActivity;
import com.sylavex.sec.message.activity.GroupPersonActivity;
import com.sylavex.sec.message.activity.MsgDetailActivity;
import com.sylavex.sec.message.activity.RemindActivity;
import com.sylavex.sec.message.activity.RemindDetailActivity;
import com.sylavex.sec.message.activity.SmallSecretActivity;
import com.sylavex.sec.task.activity.CompletedTaskDetailActivity;
import com.sylavex.sec.task.activity.TaskDetailActivity;

public class RefreshUIUtils 
{
	/**
	 * volatile makes a fully constructed instance visible to other threads once assigned, which
	 * the unlocked first check in getInstance relies on.
	 */
	private static volatile RefreshUIUtils instance = null;
	
	
	/**
	 * Double-checked locking: the outer check skips the lock once the instance exists, and the
	 * inner check stops two threads that both saw null from each creating one.
	 */
	public static RefreshUIUtils getInstance() 
	{  
	    if (instance == null) 
	    {  
	        synchronized (RefreshUIUtils.class) 
	        {  
	            if (instance == null) 
	            {  
	                instance = new RefreshUIUtils();  
	            }  
	        }  
	    }  
	    return instance;  
	} 
	
	/**
	 * Does nothing if the main screen is not registered or is not a MainActivity; the instanceof
	 * test guards the cast.
	 */
	public void refreshTaskFragmentLoacaData()
	{
		Activity activity = ActivityStack.getInstance().getMainActivity();
		if(activity != null && activity instanceof MainActivity)
		{
			MainActivity mainActivity = (MainActivity)activity;
			mainActivity.refreshTaskFragmentLocalData();
		}
	}
	
	/**
	 * updateTitle is passed unchanged to MainActivity, which decides what it means.
	 */
	public void refreshSmallSecretUnreadNum(int updateTitle)
	{
		Activity activity = ActivityStack.getInstance().getMainActivity();
		if(activity != null && activity instanceof MainActivity)
		{
			MainActivity mainActivity = (MainActivity)activity;
			mainActivity.refreshSmallSecretUnreadNum(updateTitle);
		}
	}
	
	/**
	 * Finishes the task detail screen only when it is the current activity and shows this task_id;
	 * if another screen is on top nothing happens. task_id must be non-null, since equals is
	 * called on it.
	 */
	public void closeTaskDetail(String task_id)
	{
		Activity currentActivity = ActivityStack.getInstance().currentActivity();
		if(currentActivity instanceof TaskDetailActivity)
		{
			TaskDetailActivity taskDetailActivity = (TaskDetailActivity)currentActivity;
			if(task_id.equals(taskDetailActivity.getTask_id()))
			{
				taskDetailActivity.finish();
			}
		}
	}
	
	/**
	 * Looks up the reminder list by its own slot, not by the current activity, so it reloads even
	 * when another screen is on top.
	 */
	public void refreshRemindLoacaData()
	{
		Activity activity = ActivityStack.getInstance().getRemindActivity();
		if(activity != null && activity instanceof RemindActivity)
		{
			((RemindActivity)activity).loadLocalData(false);
		}
	}
	
	public void refreshMeetingLoacaData()
	{
		Activity mettingActivity = ActivityStack.getInstance().getQueryPersonMeetingActivity();
		if(mettingActivity != null && mettingActivity instanceof QueryPersonMeetingActivity){
			((QueryPersonMeetingActivity) mettingActivity).loadLocalData(false);
		}
	}
	
	public void closeRemindDetail(String remind_id)
	{
		Activity currentActivity = ActivityStack.getInstance().currentActivity();
		if(currentActivity instanceof RemindDetailActivity)
		{
			RemindDetailActivity remindDetailActivity = (RemindDetailActivity)currentActivity;
			if(remind_id.equals(remindDetailActivity.getRemindId()))
			{
				remindDetailActivity.finish();
			}
		}
	}
	
	/**
	 * Despite the parameter name, the id is matched against the meeting detail screen's
	 * getRemindId.
	 */
	public void closeMettingDetail(String remind_id)
	{
		Activity currentActivity = ActivityStack.getInstance().currentActivity();
		if(currentActivity instanceof MeetingDetailActivity)
		{
			MeetingDetailActivity remindDetailActivity = (MeetingDetailActivity)currentActivity;
			if(remind_id.equals(remindDetailActivity.getRemindId()))
			{
				remindDetailActivity.finish();
			}
		}
	}
	
	public void refreshNoticeLoacaData()
	{
		Activity activity = ActivityStack.getInstance().getNoticeActivity();
		if(activity != null && activity instanceof NoticeActivity)
		{
			((NoticeActivity)activity).loadLocalData(false);
		}
	}
	
	public void closeNoticeDetail(String notice_id)
	{
		Activity currentActivity = ActivityStack.getInstance().currentActivity();
		if(currentActivity instanceof NoticeDetailActivity)
		{
			NoticeDetailActivity noticeDetailActivity = (NoticeDetailActivity)currentActivity;
			if(notice_id.equals(noticeDetailActivity.getNoticeId()))
			{
				noticeDetailActivity.finish();
			}
		}
	}
	
	/**
	 * Asks MainActivity to reload contacts from local data; refreshContacteNetData below calls
	 * refreshContactFragment instead.
	 */
	public void refreshContacteLoacaData()
	{
		Activity activity = ActivityStack.getInstance().getMainActivity();
		if(activity != null && activity instanceof MainActivity)
		{
			MainActivity mainActivity = (MainActivity)activity;
			mainActivity.refreshContactFragmentLocalData();
		}
	}
	
	public void closeContactDetail(String person_id)
	{
		Activity currentActivity = ActivityStack.getInstance().currentActivity();
		if(currentActivity instanceof PersonDetailInfoActivity)
		{
			PersonDetailInfoActivity personDetailInfoActivity = (PersonDetailInfoActivity)currentActivity;
			if(person_id.equals(personDetailInfoActivity.getPersonId()))
			{
				personDetailInfoActivity.finish();
			}
		}
	}
	
	public void refreshContacteNetData()
	{
		Activity activity = ActivityStack.getInstance().getMainActivity();
		if(activity != null && activity instanceof MainActivity)
		{
			MainActivity mainActivity = (MainActivity)activity;
			mainActivity.refreshContactFragment();
		}
	}
	
	public void	refreshSmallSecretData()
	{
		Activity activity = ActivityStack.getInstance().getSmallSecretActivity();
		if(activity != null && activity instanceof SmallSecretActivity){
			SmallSecretActivity smallSecretActivity = (SmallSecretActivity)activity;
			smallSecretActivity.refreshFragmentData();
		}
	}
	
	/**
	 * Same matching as closeTaskDetail, but reloads the open screen with loadLoaclData(true)
	 * instead of finishing it.
	 */
	public void refreshTaskDetailLocalData(String task_id)
	{
		Activity currentActivity = ActivityStack.getInstance().currentActivity();
		if(currentActivity instanceof TaskDetailActivity)
		{
			TaskDetailActivity taskDetailActivity = (TaskDetailActivity)currentActivity;
			if(task_id.equals(taskDetailActivity.getTask_id()))
			{
				taskDetailActivity.loadLoaclData(true);
			}
		}
	}
	
	public void refreshCompletedTaskDetailLocalData(String task_id)
	{
		Activity currentActivity = ActivityStack.getInstance().currentActivity();
		if(currentActivity instanceof CompletedTaskDetailActivity)
		{
			CompletedTaskDetailActivity completedTaskDetailActivity = (CompletedTaskDetailActivity)currentActivity;
			if(task_id.equals(completedTaskDetailActivity.getTask_id()))
			{
				completedTaskDetailActivity.loadLocalData();
			}
		}
	}
	
	public void refreshRemindDetailLocalData(String remind_id)
	{
		Activity currentActivity = ActivityStack.getInstance().currentActivity();
		if(currentActivity instanceof RemindDetailActivity)
		{
			RemindDetailActivity remindDetailActivity = (RemindDetailActivity)currentActivity;
			if(remind_id.equals(remindDetailActivity.getRemindId()))
			{
				remindDetailActivity.loadLocalData();
			}
		}
	}
	
	public void refreshMeetingDetailLocalData(String remind_id){
		Activity currentActivity = ActivityStack.getInstance().currentActivity();
		if(currentActivity instanceof MeetingDetailActivity)
		{
			MeetingDetailActivity remindDetailActivity = (MeetingDetailActivity)currentActivity;
			if(remind_id.equals(remindDetailActivity.getRemindId()))
			{
				remindDetailActivity.loadLocalData();
			}
		}
	}
	
	/**
	 * Only acts when the push is a system push. The work runs on a new thread, so the caller
	 * returns at once.
	 */
	public void updateReadStatus(final SystemPushContentInfo systemPushContentInfo, final int updateTitle)
	{
		if(systemPushContentInfo.isSysPush()){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Only unread items (status 0) are marked read (1), keyed by id and type. The
					// database write comes before both refreshes, so any reload those screens do
					// happens after the new status is stored.
					if(systemPushContentInfo.getReadStatus() == 0)
					{
						MobileSecretDBManage.getInstance().updateSmallSecretReadStatus(1, systemPushContentInfo.getId(),systemPushContentInfo.getType());
						refreshSmallSecretUnreadNum(updateTitle);
						refreshSmallSecretData();
					}
				}
			}).start();
			
		}
	}
	
	public void refreshNoticeDetailLocalData(String notice_id)
	{
		Activity currentActivity = ActivityStack.getInstance().currentActivity();
		if(currentActivity instanceof NoticeDetailActivity)
		{
			NoticeDetailActivity noticeDetailActivity = (NoticeDetailActivity)currentActivity;
			if(notice_id.equals(noticeDetailActivity.getNoticeId()))
			{
				noticeDetailActivity.loadLocalData();
			}
		}
	}
	
	public void refreshMsgLoacaData()
	{
		Activity activity = ActivityStack.getInstance().getMainActivity();
		if(activity != null && activity instanceof MainActivity)
		{
			MainActivity mainActivity = (MainActivity)activity;
			mainActivity.refreshMsgFragmentLocalData();
		}
	}
	
	/**
	 * Calls notifyMsgData on MainActivity rather than a local reload as refreshMsgLoacaData does.
	 */
	public void notifyMsgLoacaData()
	{
		Activity activity = ActivityStack.getInstance().getMainActivity();
		if(activity != null && activity instanceof MainActivity)
		{
			MainActivity mainActivity = (MainActivity)activity;
			mainActivity.notifyMsgData();
		}
	}
	
	/**
	 * Finishes the message detail screen wherever it is in the stack, with no id check.
	 */
	public void closeMsgDetailActivity()
	{
		Activity activity = ActivityStack.getInstance().getMsgDetailActivity();
		if(activity != null && activity instanceof MsgDetailActivity)
		{
			activity.finish();
		}
	}
	
	public void closeGroupPersonActivity()
	{
		Activity activity = ActivityStack.getInstance().getGroupPersonActivity();
		if(activity != null && activity instanceof GroupPersonActivity)
		{
			activity.finish();
		}
	}
	
	/**
	 * Delegates logout to MainActivity; without a registered main screen nothing happens.
	 */
	public void LogoutApp()
	{
		Activity activity = ActivityStack.getInstance().getMainActivity();
		if(activity != null && activity instanceof MainActivity)
		{
			MainActivity mainActivity = (MainActivity)activity;
			mainActivity.logoutApp();
		}
	}
	
	
}
