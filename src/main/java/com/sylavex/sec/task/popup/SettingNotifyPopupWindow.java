/*
 * Lets the user pick one of four reminder settings and writes the result into two caller-owned
 * TextViews: hidden_notify_Txt gets the value and notify_text the visible label. When an
 * APIHandler is supplied, each tap is first confirmed in an AlertDialog, and the first three
 * options then report with SEND_UPDATE_TASK_NOTIFY_WHAT. With no handler the choice applies at
 * once and nothing is sent. The fourth option passes both views, the end date and the handler to
 * DateTimePickDialogUtil instead of setting anything here.
 */
package com.sylavex.sec.task.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.util.DateTimePickDialogUtil;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.common.util.ToastUtil;
import com.sylavex.sec.component.core.facade.factory.APIHandler;

import java.util.Calendar;
import java.util.Date;

public class SettingNotifyPopupWindow extends PopupWindow implements OnClickListener{
	
	/**
	 * The reference date passed to DateUtil to compute the second and third options' times, and to
	 * the picker for the fourth.
	 */
	private Date endDate;
	private TextView hidden_notify_Txt;
	private APIHandler apiHandler;

	private View mMenuView;
	private LinearLayout linearLayout0;
	private LinearLayout linearLayout1;
	private LinearLayout linearLayout2;
	private LinearLayout linearLayout3;
	private TextView id0Txt;
	private TextView id1Txt;
	private TextView id2Txt;
	private TextView id3Txt;
	private TextView notify_text;
	private Activity activity;

	public SettingNotifyPopupWindow(Activity activity, TextView notify_text, TextView hidden_notify_Txt, Date date, APIHandler apiHandler) {
		super(activity);
		this.apiHandler = apiHandler;
		this.endDate = date;
		this.hidden_notify_Txt = hidden_notify_Txt;
		this.activity = activity;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.setting_notify_popup_window_layout, null);
		linearLayout0 = (LinearLayout) mMenuView.findViewById(R.id.id0);
		linearLayout1 = (LinearLayout) mMenuView.findViewById(R.id.id1);
		linearLayout2 = (LinearLayout) mMenuView.findViewById(R.id.id2);
		linearLayout3 = (LinearLayout) mMenuView.findViewById(R.id.id3);
		
		id0Txt = (TextView) mMenuView.findViewById(R.id.id0_txt);
		id1Txt = (TextView) mMenuView.findViewById(R.id.id1_txt);
		id2Txt = (TextView) mMenuView.findViewById(R.id.id2_txt);
		id3Txt = (TextView) mMenuView.findViewById(R.id.id3_txt);
		
		this.notify_text = notify_text;
		linearLayout0.setOnClickListener(this);
		linearLayout1.setOnClickListener(this); 
		linearLayout2.setOnClickListener(this);
		linearLayout3.setOnClickListener(this);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}

	@Override
	public void onClick(final View v) {

		if (apiHandler != null) {
			new AlertDialog.Builder(activity)
					.setTitle(R.string.dialog_title)
					.setMessage(R.string.dialog_message)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							doClick(v);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

						}
					})
					.show();
		} else {
			doClick(v);
		}




	}

	private void doClick(View v){
		// Auto remind stores the fixed marker "AUTO_REMIND" rather than a time, so it needs no
		// date check.
		if (v.getId() == R.id.id0) {
			hidden_notify_Txt.setText("AUTO_REMIND");
			notify_text.setText(id0Txt.getText().toString());
			if (apiHandler != null) {
				apiHandler.sendEmptyMessage(UiConstants.SEND_UPDATE_TASK_NOTIFY_WHAT);
			}
		} else if(v.getId() == R.id.id1){
			// The hidden value is written only after the check below, so a rejected time leaves
			// hidden_notify_Txt and notify_text as they were.
			String time = DateUtil.notifySettingTime(id1Txt.getText().toString(), endDate, activity);
			Date date = DateUtil.notifySettingTimeToDate(time);
			// Only times strictly in the future are accepted; a time equal to the current
			// millisecond also fails, because the test is <=. The early return skips dismiss, so
			// the popup stays open for another pick.
			if(date.getTime()<=Calendar.getInstance().getTimeInMillis()){
				ToastUtil.showShort(activity,R.string.notify_time_error);
				return ;
			}
			hidden_notify_Txt.setText(time);
			notify_text.setText(id1Txt.getText().toString());
			if (apiHandler != null) {
				apiHandler.sendEmptyMessage(UiConstants.SEND_UPDATE_TASK_NOTIFY_WHAT);
			}
		} else if(v.getId() == R.id.id2){
			String time = DateUtil.notifySettingTime(id2Txt.getText().toString(), endDate, activity);
			Date date = DateUtil.notifySettingTimeToDate(time);
			if(date.getTime()<=Calendar.getInstance().getTimeInMillis()){
				ToastUtil.showShort(activity,R.string.notify_time_error);
				return ;
			}
			hidden_notify_Txt.setText(time);
			notify_text.setText(id2Txt.getText().toString());
			if (apiHandler != null) {
				apiHandler.sendEmptyMessage(UiConstants.SEND_UPDATE_TASK_NOTIFY_WHAT);
			}
		} else if(v.getId() == R.id.id3){
			// This branch sets no text and sends no message itself; both views, endDate and
			// apiHandler go to the picker instead.
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(activity);
			dateTimePicKDialog.dateTimePicKDialog(hidden_notify_Txt,notify_text, endDate, apiHandler);
		}
		
		// Reached by every branch except a refused time in the second or third option; a tap on a
		// view with none of the four ids just closes the popup.
		dismiss();
	}
}
