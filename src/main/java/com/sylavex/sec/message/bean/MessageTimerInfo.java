/*
 * A plain holder that pairs a send-timeout Timer with the id of its message; both fields stay null
 * until they are set.
 */
package com.sylavex.sec.message.bean;

import java.util.Timer;

/**
 * 发送消息的超时计时器及其消息id
 */
public class MessageTimerInfo {

	private Timer timer;
	private String msgId;

	public Timer getTimer() {
		return timer;
	}

	public void setTimer(Timer timer) {
		this.timer = timer;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
}
