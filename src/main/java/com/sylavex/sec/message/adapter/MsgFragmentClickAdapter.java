/*
 * Behaves exactly as MsgDetailListClickAdapter, but gives the list's long-press menu a type of its
 * own.
 */
package com.sylavex.sec.message.adapter;

import android.content.Context;

/**
 * 列表长按菜单的文字列表（发起聊天 / 进入任务讨论组 / 删除），与聊天消息长按菜单同一行布局，菜单项由 setItems 设置。
 */
public class MsgFragmentClickAdapter extends MsgDetailListClickAdapter {

	public MsgFragmentClickAdapter(Context context) {
		super(context);
	}
}
