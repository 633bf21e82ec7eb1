/*
 * Builds a full-screen popup menu with a transparent background and wires its entries to open
 * other screens. The constructor inflates the layout, finds the root area, a close image and four
 * option rows, and attaches click handlers. It then sets the inflated view as content, sizes the
 * window to match its parent in both directions and makes it focusable. Each option row starts its
 * screen through the given Activity and then dismisses the popup, while the root area and the
 * close image only dismiss it. The constructor never shows the window, so callers must do that.
 */
package com.sylavex.sec.main.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.sylavex.sec.R;
import com.sylavex.sec.common.util.StartActivityUtils;
import com.sylavex.sec.contact.activity.SelectPersonActivity;
import com.sylavex.sec.main.activity.SettingNotifyActivity;
import com.sylavex.sec.meeting.activity.CreateMeetingActivity;
import com.sylavex.sec.task.activity.NewTaskActivity;

public class MainPopupWindow extends PopupWindow {
	private ImageView dismiss_image;
	private LinearLayout msg_layout;
	private LinearLayout task_layout;
	private LinearLayout setting_layout;
	private LinearLayout meeting_layout;
	
	/**
	 * Inflated root of the menu; it becomes the window's content once all listeners are attached.
	 */
	private View mMenuView;
	private RelativeLayout main_popup_window;
	
	/**
	 * The Activity is kept by every handler to start screens, so it must outlive the popup while
	 * the popup is shown.
	 */
	public MainPopupWindow(final Activity context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent the layout's own root size is not applied; the window size set below
		// decides it.
		mMenuView = inflater.inflate(R.layout.main_popup_window_layout, null);
		main_popup_window = (RelativeLayout) mMenuView.findViewById(R.id.main_popup_window);
		dismiss_image = (ImageView) mMenuView.findViewById(R.id.main_popup_window_layout_image);
		msg_layout = (LinearLayout) mMenuView.findViewById(R.id.main_popup_window_layout_msg);
		task_layout = (LinearLayout) mMenuView.findViewById(R.id.main_popup_window_layout_task);
		setting_layout = (LinearLayout) mMenuView.findViewById(R.id.main_popup_window_layout_setting);
		meeting_layout = (LinearLayout) mMenuView.findViewById(R.id.main_popup_window_layout_meeting);
		// 监听Popwindow的关闭
		main_popup_window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The root covers the whole window, so a tap that no clickable child takes lands
				// here and closes the menu.
				dismiss();
			}
		});
		dismiss_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		msg_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//发短信
				//跳转选择联系人
				Intent intent = new Intent(context,SelectPersonActivity.class);
				// Tags the request with the key pageFrom and this class name, so the contact
				// picker can tell who opened it.
				intent.putExtra("pageFrom","MainPopupWindow");
				context.startActivity(intent);
				// Dismissing after the start means the menu is already gone when the user comes
				// back.
				dismiss();
			}
		});
		task_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//发布任务
				Intent intent = new Intent(context,NewTaskActivity.class);
				context.startActivity(intent);
				dismiss();
			}
		});
		setting_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//设置和提醒
				StartActivityUtils.startActivity(context,SettingNotifyActivity.class);
				dismiss();
			}
		});
		meeting_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//新建会议 CreateMeetingActivity
				StartActivityUtils.startActivity(context,CreateMeetingActivity.class);
				dismiss();
			}
		});
		// 设置MainPopupWindow的View
		this.setContentView(mMenuView);
		// 设置MainPopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置MainPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置MainPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为全透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置MainPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);

	
	}

}
