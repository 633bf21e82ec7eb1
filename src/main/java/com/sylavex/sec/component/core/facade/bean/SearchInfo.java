/*
 * Holds one row of a mixed search result as a flat serializable value object. The fields of every
 * result kind sit side by side, grouped by prefixes such as remind_, task_, msg and notice_. This
 * class does not say which group a row uses, and type and sortype are plain strings that are never
 * checked. Unset strings stay null and unset numbers stay 0, which a caller cannot tell apart from
 * a real 0.
 */
package com.sylavex.sec.component.core.facade.bean;

import java.io.Serializable;

/**
 * 搜索结果的一行 (提醒, 任务, 人员, 消息或公告).
 */
public class SearchInfo implements Serializable {

	/**
	 * Fixed serialization id. Changing it breaks deserialization of instances stored earlier.
	 */
	private static final long serialVersionUID = 5477197318101497525L;

	/**
	 * sortype and type are separate strings with no link enforced between them, and both start
	 * null.
	 */
	private String sortype;
	private String type;
	/**
	 * remindId is camelCase while its neighbours use a remind_ prefix. Any code that maps fields
	 * by name must use these exact spellings.
	 */
	private int remindId;
	private String remind_create_time;
	private int remind_create_user_id;
	private String remind_message;
	private String remind_time;
	private String remind_user_role;
	private String remind_type;
	/**
	 * start_time, address and subject carry no remind_ prefix, so their names alone do not tie
	 * them to one result kind.
	 */
	private String start_time;
	private String address;
	private String subject;
	/**
	 * task_id is a long while the other numeric ids are int, so a task id beyond Integer.MAX_VALUE
	 * fits here without narrowing.
	 */
	private long task_id;
	private String status;
	private String title;
	private String end_time;
	/**
	 * task_create_userId is a String, unlike the int remind_create_user_id. Comparing the two
	 * needs a conversion such as Integer.parseInt, which throws NumberFormatException on
	 * non-numeric text.
	 */
	private String task_create_userId;
	private String task_create_time;
	/**
	 * id is an int with no prefix, so it is not tied to one result kind by name. Notice rows have
	 * notice_id and tasks have task_id instead.
	 */
	private int id;
	private int department_id;
	private String phone_title;
	private String email;
	private String msisdn;
	private String duty;
	private String name;
	private String logo;
	private long contactid;
	private int user_id;
	/**
	 * msgId and msgUserId are Strings while user_id above is an int, so matching them needs a
	 * conversion, for example String.valueOf(user_id).equals(msgUserId).
	 */
	private String msgId;
	private String msgUserId;
	/**
	 * file_id is a long and msgType is an int, and this class does not define what the msgType
	 * values mean.
	 */
	private long file_id;
	private int msgType;
	private String msgFileMd5;
	private String content;
	private String senderName;
	/**
	 * msgSendTime, like every time field in this class, is an unparsed String.
	 */
	private String msgSendTime;
	private String msg_title;
	/**
	 * send_id is a String kept separate from msgUserId and senderName, and this class never
	 * derives any of the three from another.
	 */
	private String send_id;
	/**
	 * The notice fields use a notice_ prefix and an int id. notice_content is kept whole, with no
	 * truncation here.
	 */
	private int notice_id;
	private String notice_title;
	private String notice_content;
	private String notice_create_time;

	public String getSortype() {
		return sortype;
	}

	public void setSortype(String sortype) {
		this.sortype = sortype;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getRemindId() {
		return remindId;
	}

	public void setRemindId(int remindId) {
		this.remindId = remindId;
	}

	public String getRemind_create_time() {
		return remind_create_time;
	}

	public void setRemind_create_time(String remind_create_time) {
		this.remind_create_time = remind_create_time;
	}

	public int getRemind_create_user_id() {
		return remind_create_user_id;
	}

	public void setRemind_create_user_id(int remind_create_user_id) {
		this.remind_create_user_id = remind_create_user_id;
	}

	public String getRemind_message() {
		return remind_message;
	}

	public void setRemind_message(String remind_message) {
		this.remind_message = remind_message;
	}

	public String getRemind_time() {
		return remind_time;
	}

	public void setRemind_time(String remind_time) {
		this.remind_time = remind_time;
	}

	public String getRemind_user_role() {
		return remind_user_role;
	}

	public void setRemind_user_role(String remind_user_role) {
		this.remind_user_role = remind_user_role;
	}

	public void setRemind_type(String remind_type) {
		this.remind_type = remind_type;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public long getTask_id() {
		return task_id;
	}

	public void setTask_id(long task_id) {
		this.task_id = task_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getTask_create_userId() {
		return task_create_userId;
	}

	public void setTask_create_userId(String task_create_userId) {
		this.task_create_userId = task_create_userId;
	}

	public String getTask_create_time() {
		return task_create_time;
	}

	public void setTask_create_time(String task_create_time) {
		this.task_create_time = task_create_time;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDepartment_id() {
		return department_id;
	}

	public void setDepartment_id(int department_id) {
		this.department_id = department_id;
	}

	public String getPhone_title() {
		return phone_title;
	}

	public void setPhone_title(String phone_title) {
		this.phone_title = phone_title;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public long getContactid() {
		return contactid;
	}

	public void setContactid(long contactid) {
		this.contactid = contactid;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMsgUserId() {
		return msgUserId;
	}

	public void setMsgUserId(String msgUserId) {
		this.msgUserId = msgUserId;
	}

	public long getFile_id() {
		return file_id;
	}

	public void setFile_id(long file_id) {
		this.file_id = file_id;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getMsgFileMd5() {
		return msgFileMd5;
	}

	public void setMsgFileMd5(String msgFileMd5) {
		this.msgFileMd5 = msgFileMd5;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getMsgSendTime() {
		return msgSendTime;
	}

	public void setMsgSendTime(String msgSendTime) {
		this.msgSendTime = msgSendTime;
	}

	public String getMsg_title() {
		return msg_title;
	}

	public void setMsg_title(String msg_title) {
		this.msg_title = msg_title;
	}

	public String getSend_id() {
		return send_id;
	}

	public void setSend_id(String send_id) {
		this.send_id = send_id;
	}

	public int getNotice_id() {
		return notice_id;
	}

	public void setNotice_id(int notice_id) {
		this.notice_id = notice_id;
	}

	public String getNotice_title() {
		return notice_title;
	}

	public void setNotice_title(String notice_title) {
		this.notice_title = notice_title;
	}

	public String getNotice_content() {
		return notice_content;
	}

	public void setNotice_content(String notice_content) {
		this.notice_content = notice_content;
	}

	public String getNotice_create_time() {
		return notice_create_time;
	}

	public void setNotice_create_time(String notice_create_time) {
		this.notice_create_time = notice_create_time;
	}
}
