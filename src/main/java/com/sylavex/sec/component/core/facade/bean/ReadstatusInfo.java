/*
 * Carries one user's read status. Because it has only getters, its fields can be filled only by
 * reflection or deserialization, and otherwise they read 0 and null.
 */
package com.sylavex.sec.component.core.facade.bean;

import java.io.Serializable;

/**
 * 已读状态: read_status 为 "1" 表示已读.
 */
public class ReadstatusInfo implements Serializable {

	private static final long serialVersionUID = 5315389816265151663L;

	private int user_id;
	private String read_status;

	public int getUser_id() {
		return user_id;
	}

	public String getRead_status() {
		return read_status;
	}
}
