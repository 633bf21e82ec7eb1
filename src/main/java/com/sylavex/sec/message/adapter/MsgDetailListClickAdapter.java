/*
 * Text-only menu rows built on StartPeoplePopupAdapter with this menu's row layout. The adapter is
 * constructed with null items, and setItems then assigns the inherited items field.
 */
package com.sylavex.sec.message.adapter;

import android.content.Context;

import com.sylavex.sec.R;
import com.sylavex.sec.task.adapter.StartPeoplePopupAdapter;

/**
 * 聊天消息长按菜单的文字列表，菜单项由 setItems 设置。
 */
public class MsgDetailListClickAdapter extends StartPeoplePopupAdapter {

	public MsgDetailListClickAdapter(Context context) {
		super(context, null, R.layout.msg_detail_list_click_adpater_layout, R.id.msg_detail_list_click_adapter_text);
	}

	public void setItems(String[] items) {
		this.items = items;
	}
}
