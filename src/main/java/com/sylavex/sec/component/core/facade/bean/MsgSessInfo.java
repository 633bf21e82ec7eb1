/*
 * Tracks one message session: its latest message, an unread count and the View attached through
 * the DeletableItem methods.
 */
package com.sylavex.sec.component.core.facade.bean;

import android.view.View;

import com.sylavex.sec.message.facade.DeletableItem;

public class MsgSessInfo implements DeletableItem {

	private MessageInfo latestMsg = null;
	/**
	 * Starts at 0 and only grows, by one per addUnreadNum call. Nothing here resets it.
	 */
	private int unread = 0;
	private View view = null;
	
	public MsgSessInfo(MessageInfo msg) {
		this.latestMsg = msg;
	}

	public MessageInfo getLatestMsg() {
		return latestMsg;
	}

	public void setLatestMsg(MessageInfo latestMsg) {
		this.latestMsg = latestMsg;
	}

	public int getUnread() {
		return unread;
	}
	
	public void addUnreadNum() {
		unread++;
	}

	@Override
	public View getSldieView() {
		return view;
	}

	@Override
	public void setSlideView(View sv) {
		this.view = sv;
	}

}
