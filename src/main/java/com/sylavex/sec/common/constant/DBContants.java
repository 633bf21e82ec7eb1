/*
 * Int codes 0 through 9 that name database results and message-list actions. Every value is
 * distinct, so any two can be told apart in a switch.
 */
package com.sylavex.sec.common.constant;

public class DBContants {
	
	public static final int SUCCESS = 0;
	public static final int FAIL = 1;
	public static final int GETRECENTMSGINFO_WHAT=2;
	public static final int DEL_USER_MSG = 3;
	public static final int DEL_MSG = 4;
	public static final int LOAD_MSG = 5;
	public static final int STICK = 6;
	public static final int REFRESH_MSG_FRAGMENT = 7;
	public static final int TASK_STICK = 8;
	public static final int REFRESH_HISTORY_MSG = 9;
}
