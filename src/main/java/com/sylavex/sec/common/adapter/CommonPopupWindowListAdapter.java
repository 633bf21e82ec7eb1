/*
 * Wraps the shared popup adapter for the common bottom popup, turning the caller's option list
 * into an array and supplying the common popup row layout and its text view id.
 */
package com.sylavex.sec.common.adapter;

import android.content.Context;

import com.sylavex.sec.R;
import com.sylavex.sec.task.adapter.StartPeoplePopupAdapter;

import java.util.List;

/**
 * 通用底部弹窗的选项列表（如拍摄 / 从相册选择 / 取消），点击由 PopupWindowUtils 处理。
 */
public class CommonPopupWindowListAdapter extends StartPeoplePopupAdapter {

	public CommonPopupWindowListAdapter(List<String> items, Context context) {
		super(context, items.toArray(new String[0]), R.layout.common_popup_window_item, R.id.common_popup_window_text);
	}
}
