/*
 * Collects shared string constants: the display labels for repeat rules, the file names for
 * message and crash logs, and the protocol name for a delivery acknowledgement.
 */
package com.sylavex.sec.common.constant;

/**
 * StringContants
 * @Declaration StringContants
 */
public class StringContants {

	/**
	 * Chinese labels used as the prefixes for daily, weekly, monthly and yearly repeat rules.
	 */
	public final static String EVERY_DAY = "每天";                                      // 重复规则（天）
	public final static String WEEK = "星期";                                           // 重复规则（周）
	public final static String MONTH = "每月";                                          // 重复规则（月）
	public final static String YEAR = "每年";                                           // 重复规则（年）
	
	/**
	 * The log file names are plain names with no directory.
	 */
	public final static String SENDMESSAGEFILENAME = "sendMessageMobileSecret.log";     //发送消息文件名称
	
	public final static String RECEIVEMESSAGEFILENAME = "receiveMessageMobileSecret.log";     //接收消息文件名称
	
	public final static String CRASHLOGFILENAME = "crashLogMobileSecret.log";     //崩溃日志文件名称
	
	public final static String SENDMESSAGEFACK = "sendMessageAck";      // 发送消息，并且成功送达消息协议名称
	
	
}
