/*
 * Notification settings screen with four on/off toggles, a daily reminder time chosen in a time
 * picker, and a do-not-disturb switch with start and end times. initData reads the stored values
 * into the views, with defaults of on, 9:00 and 23:00,8:00. Each widget saves its change to
 * SharedPreferencesUtil as soon as it happens. The reminder picker and the time dialogs report
 * through apiHandler: the reminder message schedules an alarm from settingtime, and
 * FREE_TIME_START and FREE_TIME_END save the do-not-disturb pair. Do-not-disturb keys are prefixed
 * with company id plus login user id, so each account keeps its own values, while the other keys
 * are shared.
 */
package com.sylavex.sec.setting.activity;

import android.app.TimePickerDialog;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.AlarmUtil;
import com.sylavex.sec.common.util.DateTimePickDialogUtil;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.facade.bean.SystemPushContentInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;

import java.util.Calendar;

public class MsgNotifyActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout back_layout;//返回按钮
	private TextView top_text;//Title
	private ToggleButton voice,shake,noticeDetail,readAllTask;
	private boolean voiceFlag = false,shakeFlag = false,noticeDetailFlag = false,readAllTaskFlag = false;//声音、震动和通知详情、全部已读的标识
	private SharedPreferencesUtil spUtils;
	private RelativeLayout remindrelat;//提醒Layout
	private TextView remindtext;//提醒时间设置
	private int mHour;//获取提醒的时
	private int mMinute;//获取提醒的分
	/**
	 * Becomes the reminder's id string, "-1".
	 */
	private int SMALL_SECRETARY_ALARM = -1;//默认-1，小秘书
    /**
     * Must not clash with other what values on apiHandler (FREE_TIME_START and FREE_TIME_END are used for the
     * do-not-disturb times).
     */
    private int setting_alarm_what = 1;//设置小秘书提醒的标识
    /**
     * Epoch millis of the reminder, set in onTimeSet just before sending the message that reads
     * it.
     */
    private long settingtime;//设置时间
    
    /**
     *免打扰
     */
	private ToggleButton free_time_toggle;//免打扰设置
	private RelativeLayout start_rela;//免打扰开始布局
	private TextView start_text;//免打扰开始时间
	private RelativeLayout end_rela;//免打扰结束布局
	private TextView end_text;//免打扰结束时间
	private boolean isToggle;//免打扰设置时间开关值
	/**
	 * The initial values are loaded from preferences in initData; startTime and endTime are set
	 * only by the time dialogs and stay null until one reports.
	 */
	private String initialStartTime,initialEndTime,startTime,endTime;//免打扰初始时间,开始/结束时间
	/** 数据结果响应 */
	APIHandler apiHandler = new APIHandler() {
		@Override
		public void handleMessage(Message msg) {
			
			// Builds a fixed reminder entry and hands it to AlarmUtil along with settingtime.
			if(msg.what == setting_alarm_what){
				SystemPushContentInfo spcinfo = new SystemPushContentInfo();
				spcinfo.setContent("小秘书提醒");
				spcinfo.setId(new StringBuilder().append(SMALL_SECRETARY_ALARM).toString());
				spcinfo.setType("circularReminder");
				
				AlarmUtil alarm = new AlarmUtil(MsgNotifyActivity.this, settingtime);
				alarm.settingSecretRemind(spcinfo);// 设置提醒时间
			}else if(msg.what == UiConstants.FREE_TIME_START){
				//开始时间
				startTime = (String) msg.obj;
				// The stored value is "start,end", and an end time not picked on this page falls
				// back to the loaded one: picking 22:30 with 23:00,8:00 stored saves 22:30,8:00,
				// even while the switch is off.
				if(StringUtil.isNullOrEmpty(endTime)){
					spUtils.saveStringValue(AppContext.getContext()
							.getCompanyId()+AppContext.getContext().getLoginUserId()+"set_Free_time",startTime+","+initialEndTime);
				}else{
					spUtils.saveStringValue(AppContext.getContext()
							.getCompanyId()+AppContext.getContext().getLoginUserId()+"set_Free_time",startTime+","+endTime);
				}
				
			}else if(msg.what == UiConstants.FREE_TIME_END){
				//结束时间
				endTime = (String) msg.obj;
				// Mirrors the start branch, falling back to the loaded start time when none has
				// been picked here.
				if(StringUtil.isNullOrEmpty(startTime)){
					spUtils.saveStringValue(AppContext.getContext()
							.getCompanyId()+AppContext.getContext().getLoginUserId()+"set_Free_time",initialStartTime+","+endTime);
				}else{
					spUtils.saveStringValue(AppContext.getContext()
							.getCompanyId()+AppContext.getContext().getLoginUserId()+"set_Free_time",startTime+","+endTime);
				}
			}
		}
	};

	@Override
	public void setListener() {
		back_layout.setOnClickListener(this);
		start_rela.setOnClickListener(this);
		end_rela.setOnClickListener(this);
		// Each of the four toggles saves its state under its own key as the string "true" or
		// "false", which initData compares against.
		voice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					spUtils.saveStringValue("voice", "true");
				}else{
					spUtils.saveStringValue("voice", "false");
				}
			}
		});
		shake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					spUtils.saveStringValue("shake", "true");
				}else{
					spUtils.saveStringValue("shake", "false");
				}
			}
		});
		noticeDetail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					spUtils.saveStringValue("notice_detail", "true");
				}else{
					spUtils.saveStringValue("notice_detail", "false");
				}
			}
		});
		readAllTask.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					spUtils.saveStringValue("read_all_task", "true");
				}else{
					spUtils.saveStringValue("read_all_task", "false");
				}
			}
		});
		
		//设置提醒时间点击事件
		remindrelat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog opens at the saved hour and minute, which is 9:00 when nothing is
				// saved, not at the current time.
				final Calendar c = Calendar.getInstance();
				c.setTimeInMillis(System.currentTimeMillis());
				mHour = spUtils.readIntValue("hour",9);
				mMinute = spUtils.readIntValue("minute",0);
				
				TimePickerDialog mTimePicker = new TimePickerDialog(MsgNotifyActivity.this,new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view,int hourOfDay, int minute) {
								// Resets to now before applying the chosen time, so settingtime
								// falls on today at that time with seconds and millis zeroed, even
								// if that time has passed.
								c.setTimeInMillis(System.currentTimeMillis());
								c.set(Calendar.HOUR_OF_DAY, hourOfDay);
								c.set(Calendar.MINUTE, minute);
								c.set(Calendar.SECOND, 0);
								c.set(Calendar.MILLISECOND,0);
								settingtime = c.getTimeInMillis();// 设置提醒的时间点
								spUtils.saveIntValue("hour", hourOfDay);
								spUtils.saveIntValue("minute", minute);
								String tmpS1;
								// Only the minute is padded, so hour 9 and minute 5 give "9:05"
								// and the hour stays unpadded.
								if(minute < 10){
									tmpS1 = new StringBuilder().append(hourOfDay).append(":").append("0").append(minute).toString();
								}else{
									tmpS1 = new StringBuilder().append(hourOfDay).append(":").append(minute).toString();
								}
								remindtext.setText(tmpS1);
								// The alarm is set when apiHandler handles this message, using the
								// settingtime just stored.
								apiHandler.sendEmptyMessage(setting_alarm_what);
							}
						}, mHour, mMinute, true);
				mTimePicker.show();
			}
		});
		//免打扰状态切换
		free_time_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// Turning on stores the times picked on this page, falling back to the times
					// loaded in initData for any end not picked.
					start_rela.setVisibility(View.VISIBLE);
					end_rela.setVisibility(View.VISIBLE);
					spUtils.saveBooleanValue(AppContext.getContext()
							.getCompanyId()+AppContext.getContext().getLoginUserId()+"free_time_is_toggle",true);
					spUtils.saveStringValue(AppContext.getContext()
							.getCompanyId()+AppContext.getContext().getLoginUserId()+"set_Free_time",
							(StringUtil.isNullOrEmpty(startTime) ? initialStartTime : startTime)+","
							+(StringUtil.isNullOrEmpty(endTime) ? initialEndTime : endTime));
				}else{
					// Turning off only hides the time rows and saves the flag; the stored
					// do-not-disturb times are kept.
					start_rela.setVisibility(View.GONE);
					end_rela.setVisibility(View.GONE);
					spUtils.saveBooleanValue(AppContext.getContext()
							.getCompanyId()+AppContext.getContext().getLoginUserId()+"free_time_is_toggle",false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_top_layout_back:
			this.finish();
			break;
		case R.id.set_free_time_start_rela:// 开始时间
			DateTimePickDialogUtil dialogUtil = new DateTimePickDialogUtil(
					this);
			// The dialog gets the loaded start time rather than one picked since, along with
			// apiHandler, whose FREE_TIME_START branch saves a new start.
			dialogUtil.dateTimePicKDialog(start_text, apiHandler,initialStartTime, "startTime");
			break;
		case R.id.set_free_time_end_rela:// 结束时间
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					this);
			// Same as the start row, using the loaded end time and the FREE_TIME_END branch.
			dateTimePicKDialog.dateTimePicKDialog(end_text, apiHandler,initialEndTime, "endTime");
			break;
		default:
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.msg_notify_activity;
	}

	@Override
	public void initViews() {
		back_layout = (LinearLayout) findViewById(R.id.base_top_layout_back);
		top_text = (TextView) findViewById(R.id.base_top_layout_text);
		voice = (ToggleButton) findViewById(R.id.msg_notify_activity_voice);
		shake = (ToggleButton) findViewById(R.id.msg_notify_activity_shake);
		noticeDetail = (ToggleButton) findViewById(R.id.msg_notify_activity_notice_detail);
		readAllTask = (ToggleButton) findViewById(R.id.msg_notify_activity_task);
		remindrelat = (RelativeLayout) findViewById(R.id.msg_notify_activity_remindrelat);
		remindtext = (TextView) findViewById(R.id.msg_notify_activity_remindtext);
		free_time_toggle = (ToggleButton) findViewById(R.id.set_free_time_toggle);
		start_rela = (RelativeLayout) findViewById(R.id.set_free_time_start_rela);
		start_text = (TextView) findViewById(R.id.set_free_time_start_time);
		end_rela = (RelativeLayout) findViewById(R.id.set_free_time_end_rela);
		end_text = (TextView) findViewById(R.id.set_free_time_end_time);
	}

	@Override
	public void initData() {
		spUtils = new SharedPreferencesUtil(this);
		// Same defaults as the picker, so the label reads 9:00 before any reminder is set.
		mHour = spUtils.readIntValue("hour",9);
		mMinute = spUtils.readIntValue("minute",0);
		String tmpS1;
		if(mMinute < 10){
			tmpS1 = new StringBuilder().append(mHour).append(":").append("0").append(mMinute).toString();
		}else{
			tmpS1 = new StringBuilder().append(mHour).append(":").append(mMinute).toString();
		}
		remindtext.setText(tmpS1);
		top_text.setText(R.string.msg_notify);
		// A missing key defaults to "true", so all four toggles start checked on first use.
		voiceFlag = spUtils.readStringValue("voice", "true").equals("true");
		voice.setChecked(voiceFlag);
		shakeFlag = spUtils.readStringValue("shake", "true").equals("true");
		shake.setChecked(shakeFlag);
		noticeDetailFlag = spUtils.readStringValue("notice_detail", "true").equals("true");
		noticeDetail.setChecked(noticeDetailFlag);
		readAllTaskFlag = spUtils.readStringValue("read_all_task", "true").equals("true");
		readAllTask.setChecked(readAllTaskFlag);
		if(spUtils!=null){
			isToggle = spUtils.readBooleanValue(AppContext.getContext()
					.getCompanyId()+AppContext.getContext().getLoginUserId()+"free_time_is_toggle", false);
			//免打扰时间接收数组
			String[] time = spUtils.readStringValue(
					AppContext.getContext().getCompanyId()+AppContext.getContext().getLoginUserId()+"set_Free_time", "23:00,8:00").split(",");
			initialStartTime = time[0];
			initialEndTime = time[1];
		}
		free_time_toggle.setChecked(isToggle);
		// The labels show the stored times; picks made later update them through the dialogs.
		start_text.setText(initialStartTime);
		end_text.setText(initialEndTime);
	}
}
