/*
 * Holds one reminder or meeting list row as a serializable value object and is a lighter form of
 * the detail record. It adds user_role, but it has no status, responsible user list, repeat
 * settings or duration. Accessors store and return values unchanged.
 */
package com.sylavex.sec.component.core.facade.bean;

import java.io.Serializable;

/**
 * 提醒/会议列表项 (reminder 接口 reminders[], 本地表).
 */
public class ReminderSummaryInfo implements Serializable {

	/**
	 * Fixed serialization id. Changing it breaks deserialization of instances stored earlier.
	 */
	private static final long serialVersionUID = 5916497446257569881L;

	private int id;
	private int company_id;
	/**
	 * user_role is a free string, and nothing in this class restricts it to a fixed set of values.
	 */
	private String user_role;
	private String message;
	/**
	 * Times stay as unparsed strings, so sorting rows by them compares text. That follows time
	 * order only when all values share one fixed-width format that puts the most significant part
	 * first.
	 */
	private String remind_time;
	private int loginaccount;
	private String create_time;
	private int create_user_id;
	private int compere_user_id;
	private String type;
	private String subject;
	private String address;
	private String start_time;
	private String etag;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCompany_id() {
		return company_id;
	}

	public void setCompany_id(int company_id) {
		this.company_id = company_id;
	}

	public String getUser_role() {
		return user_role;
	}

	public void setUser_role(String user_role) {
		this.user_role = user_role;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getRemind_time() {
		return remind_time;
	}

	public void setRemind_time(String remind_time) {
		this.remind_time = remind_time;
	}

	public void setLoginaccount(int loginaccount) {
		this.loginaccount = loginaccount;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public int getCreate_user_id() {
		return create_user_id;
	}

	public void setCreate_user_id(int create_user_id) {
		this.create_user_id = create_user_id;
	}

	public int getCompere_user_id() {
		return compere_user_id;
	}

	public void setCompere_user_id(int compere_user_id) {
		this.compere_user_id = compere_user_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEtag() {
		return etag;
	}

	public void setEtag(String etag) {
		this.etag = etag;
	}
}
