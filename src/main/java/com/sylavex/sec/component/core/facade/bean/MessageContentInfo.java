/*
 * Serializable holder for the body of a chat message: sender id, title, two type markers, text
 * content and an attached file id, with getters and setters only.
 */
package com.sylavex.sec.component.core.facade.bean;

import java.io.Serializable;

/**
 * XMPP 消息体, 以 JSON 发送 (键即字段名).
 */
public class MessageContentInfo implements Serializable {

	private static final long serialVersionUID = 2319724388333390735L;

	private String send_id;
	private String title;
	/**
	 * gctype and msg_category are free strings; this class never checks their values.
	 */
	private String gctype;
	private String msg_category;
	private String content;
	/**
	 * A long primitive, so it is 0 rather than null until it is set.
	 */
	private long file_id;

	public String getSend_id() {
		return send_id;
	}

	public void setSend_id(String send_id) {
		this.send_id = send_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGctype() {
		return gctype;
	}

	public void setGctype(String gctype) {
		this.gctype = gctype;
	}

	public String getMsg_category() {
		return msg_category;
	}

	public void setMsg_category(String msg_category) {
		this.msg_category = msg_category;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getFile_id() {
		return file_id;
	}

	public void setFile_id(long file_id) {
		this.file_id = file_id;
	}
}
