/*
 * Value object filled once in the constructor with the room, the inviter and the reason for a
 * group-chat invitation, and read through getters only.
 */
package com.sylavex.sec.component.core.facade.bean;

import java.io.Serializable;

/**
 * 讨论组邀请: 房间, 邀请人 JID, 理由.
 */
public class InvitePersonInfo implements Serializable {

	private static final long serialVersionUID = 3956957380441106266L;

	private String room;
	private String inviter;
	private String reason;

	/**
	 * Arguments are stored as given, and null is accepted for any of them.
	 */
	public InvitePersonInfo(String room, String inviter, String reason) {
		this.room = room;
		this.inviter = inviter;
		this.reason = reason;
	}

	public String getRoom() {
		return room;
	}

	public String getInviter() {
		return inviter;
	}

	public String getReason() {
		return reason;
	}
}
