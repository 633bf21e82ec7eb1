/*
 * Reuses StartPeoplePopupAdapter's string-list behaviour unchanged, with only the task-state row
 * layout and text id swapped in.
 */
package com.sylavex.sec.task.adapter;

import android.content.Context;

import com.sylavex.sec.R;

/**
 * 任务状态弹窗的文字列表，getItem 返回该行的状态文字。
 */
public class TaskStatePopupAdapter extends StartPeoplePopupAdapter {

	public TaskStatePopupAdapter(Context context, String[] items) {
		super(context, items, R.layout.task_state_popup_adapter_layout, R.id.task_state_popup_adapter_layout_text);
	}
}
