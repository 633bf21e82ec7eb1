/*
 * Starts screens through Intents and runs the logout sequence. startMsgDetailActivity chooses
 * which extra to send to the message detail screen from the message type, and LogoutApp clears
 * stored credentials, stops the given service and then either trims or clears the activity stack.
 */
package com.sylavex.sec.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sylavex.sec.common.ui.ActivityStack;
import com.sylavex.sec.component.core.facade.bean.CompanyInfo;
import com.sylavex.sec.component.core.facade.bean.DepartmentInfo;
import com.sylavex.sec.component.core.facade.bean.MessageContentInfo;
import com.sylavex.sec.component.core.facade.bean.MessageInfo;
import com.sylavex.sec.component.core.facade.bean.TaskDetailInfo;
import com.sylavex.sec.main.activity.LoginActivity;
import com.sylavex.sec.message.activity.MsgDetailActivity;
import com.sylavex.sec.message.service.XXService;

public class StartActivityUtils
{
	
	/**
	 * Plain explicit Intent with no extras or flags.
	 */
	public static void startActivity(Context context, Class<?> cls)
	{
		Intent intent = new Intent(context, cls);
		context.startActivity(intent);
	}

	/**
	 * 启动消息详情页面
	 * @param context
	 * @param messageInfo
	 */
	public static void startMsgDetailActivity(Context context, MessageInfo messageInfo)
	{
		// Types 2, 3, 7 and 6 each build a different object from the user id and title; any other
		// type, or a null messageInfo, falls to the last branch.
		if(messageInfo != null && messageInfo.getType() == 2)
		{
			// The first four characters of the user id are skipped and the rest must parse as a
			// number, or Long.parseLong throws NumberFormatException.
			long taskId = Long.parseLong(messageInfo.getUserId().substring(4));
			TaskDetailInfo detailInfo = new TaskDetailInfo();
			detailInfo.setId(taskId);
			detailInfo.setTitle(messageInfo.getTitle());
			Intent intent = new Intent(context, MsgDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("detailInfoKey", detailInfo);//放入任务详情
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
		else if(messageInfo != null && messageInfo.getType() == 3)
		{
			DepartmentInfo rInfo = new DepartmentInfo();
			int deptId = Integer.parseInt(messageInfo.getUserId().substring(4));
			rInfo.setId(deptId);
			rInfo.setName(messageInfo.getTitle());
			Intent intent = new Intent(context, MsgDetailActivity.class);
			intent.putExtra("deptInfo", rInfo);
			context.startActivity(intent);
		}
		else if(messageInfo != null && messageInfo.getType() == 7)
		{
			CompanyInfo rInfo = new CompanyInfo();
			int deptId = Integer.parseInt(messageInfo.getUserId().substring(4));
			rInfo.setId(deptId);
			rInfo.setName(messageInfo.getTitle());
			Intent intent = new Intent(context, MsgDetailActivity.class);
			intent.putExtra("companyInfo", rInfo);
			context.startActivity(intent);
		}
		else if(messageInfo != null && messageInfo.getType() == 6)
		{
			MessageContentInfo rInfo = new MessageContentInfo();
			// Type 6 skips three characters instead of four and keeps the rest as a string.
			String mucId = messageInfo.getUserId().substring(3);
			rInfo.setSend_id(mucId);
			rInfo.setTitle(messageInfo.getTitle());
			Intent intent = new Intent(context, MsgDetailActivity.class);
			intent.putExtra("mucInfo", rInfo);
			context.startActivity(intent);
		}
		else
		{
			// This branch calls getUserId, so messageInfo must be non-null when it is reached.
			Intent intent = new Intent(context, MsgDetailActivity.class);
			intent.putExtra("userID", messageInfo.getUserId());
			intent.putExtra("title", messageInfo.getTitle());
			context.startActivity(intent);
		}
	}
	
	/**
	 * 退出登录
	 * @param context
	 * @param mXxService
	 */
	public static void LogoutApp(Context context,XXService mXxService)
	{
		// Empty strings overwrite the saved password and token rather than removing the keys.
		SharedPreferencesUtil spUtils = new SharedPreferencesUtil(context);
		spUtils.saveStringValue("login_pass", "");
		spUtils.saveStringValue("login_token", "");
		if(mXxService != null)
		{
			mXxService.logout();
			mXxService.stopSelf();
		}
		
		// If ActivityStack reports a login screen, every other activity is popped so it stays;
		// otherwise all are popped and a new login screen is started. FLAG_ACTIVITY_NEW_TASK lets
		// startActivity work even when context is not an Activity.
		if(ActivityStack.getInstance().isHaveLogin())
		{
			ActivityStack.getInstance().popOtherActivity();
		}
		else
		{
			ActivityStack.getInstance().popAllActivity();
			Intent playIntent = new Intent(context, LoginActivity.class);
			playIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
		            Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(playIntent);
		}	
	}
	

}
