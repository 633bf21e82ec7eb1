/*
 * Serializable record of one chat message, holding sender, content, file and status fields behind
 * plain accessors. compareTo orders messages by their time string and puts a null time first.
 * equals and hashCode use only id, so two records with the same id match in sets and maps even
 * when every other field differs. Ordering and equality use different fields, so two messages with
 * the same time compare as 0 even when their ids differ.
 */
package com.sylavex.sec.component.core.facade.bean;

import java.io.Serializable;

/**
 * 聊天消息 (本地表 MessageInfo). 按 time (yyyy-MM-dd HH:mm:ss.SSS) 先后排序, id 相同即同一条消息.
 */
public class MessageInfo implements Serializable, Comparable<MessageInfo> {

	private static final long serialVersionUID = 5182513832886728665L;

	private String id;
	private String senderName;
	private String content;
	private String dispName;
	private String pic;
	private String title;
	/**
	 * Compared as a plain string, which follows time order because the format is fixed-width with
	 * the largest unit first.
	 */
	private String time;
	private String userId;
	/**
	 * direction, type and status are ints whose meanings are set by callers; they are 0 until set.
	 */
	private int direction;
	private int type;
	private int status;
	private int loginaccount;
	private int companyId;
	/**
	 * The same file id as in the message body, kept here together with the file's MD5 and local
	 * path.
	 */
	private long file_id;
	private String msgContentType;
	private String filemd5;
	private String fileLocalPath;
	private String send_id;
	private String recordLength;
	private String topTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDispName() {
		return dispName;
	}

	public void setDispName(String dispName) {
		this.dispName = dispName;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setLoginaccount(int loginaccount) {
		this.loginaccount = loginaccount;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public long getFile_id() {
		return file_id;
	}

	public void setFile_id(long file_id) {
		this.file_id = file_id;
	}

	public String getMsgContentType() {
		return msgContentType;
	}

	public void setMsgContentType(String msgContentType) {
		this.msgContentType = msgContentType;
	}

	public String getFilemd5() {
		return filemd5;
	}

	public void setFilemd5(String filemd5) {
		this.filemd5 = filemd5;
	}

	public String getFileLocalPath() {
		return fileLocalPath;
	}

	public void setFileLocalPath(String fileLocalPath) {
		this.fileLocalPath = fileLocalPath;
	}

	public String getSend_id() {
		return send_id;
	}

	public void setSend_id(String send_id) {
		this.send_id = send_id;
	}

	public String getRecordLength() {
		return recordLength;
	}

	public void setRecordLength(String recordLength) {
		this.recordLength = recordLength;
	}

	public String getTopTime() {
		return topTime;
	}

	public void setTopTime(String topTime) {
		this.topTime = topTime;
	}

	@Override
	public int compareTo(MessageInfo another) {
		// A null time is replaced so that it sorts before every non-empty time.
		String t1 = time == null ? "" : time;
		// A null argument throws NullPointerException here, when another.time is read.
		String t2 = another.time == null ? "" : another.time;
		return t1.compareTo(t2);
	}

	@Override
	public boolean equals(Object o) {
		// instanceof is false for null, so equals(null) returns false; subclass instances can
		// still be equal to this one.
		if (!(o instanceof MessageInfo)) {
			return false;
		}
		String otherId = ((MessageInfo) o).id;
		// Two messages whose ids are both null count as equal.
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		// Consistent with equals: the same id gives the same hash, and every null-id message
		// hashes to 0.
		return id == null ? 0 : id.hashCode();
	}
}
