/*
 * Holds the full detail of one reminder or meeting as a serializable value object, and its
 * accessors pass values through unchanged. Single-reminder fields, repeat settings (repeat_period,
 * repeat_days) and meeting fields (subject, address, duration, start_time, compere_user_id) all
 * share this one class. Nothing here checks that the fields that are set match the type value.
 */
package com.sylavex.sec.component.core.facade.bean;

import java.io.Serializable;

/**
 * 提醒/会议详情 (reminder 接口 reminder, 推送 entity, 本地表). type: "0" 单次, "1" 重复, "2" 会议.
 */
public class ReminderInfo implements Serializable {

	/**
	 * Fixed serialization id. Changing it breaks deserialization of instances stored earlier.
	 */
	private static final long serialVersionUID = 8838681121152269347L;

	private int id;
	private int company_id;
	private String status;
	private int create_user_id;
	private int compere_user_id;
	/**
	 * Stored by reference as passed. A null array and an empty one are different states, and
	 * callers should handle both.
	 */
	private int[] responsible_user_ids;
	private String message;
	/**
	 * remind_time, create_time, duration and start_time are all Strings, so duration is not a
	 * number here and any arithmetic on it needs parsing by the caller.
	 */
	private String remind_time;
	private String create_time;
	private String etag;
	private int loginaccount;
	/**
	 * A String, so a check must compare text: "2".equals(type) matches, while a value such as " 2"
	 * does not.
	 */
	private String type;
	private String repeat_period;
	/**
	 * Stored as passed, not copied, and the meaning of each entry is not checked here.
	 */
	private int[] repeat_days;
	private String subject;
	private String address;
	private String duration;
	private String start_time;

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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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

	public int[] getResponsible_user_ids() {
		return responsible_user_ids;
	}

	public void setResponsible_user_ids(int[] responsible_user_ids) {
		this.responsible_user_ids = responsible_user_ids;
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

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getEtag() {
		return etag;
	}

	public void setEtag(String etag) {
		this.etag = etag;
	}

	public void setLoginaccount(int loginaccount) {
		this.loginaccount = loginaccount;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRepeat_period() {
		return repeat_period;
	}

	public void setRepeat_period(String repeat_period) {
		this.repeat_period = repeat_period;
	}

	public int[] getRepeat_days() {
		return repeat_days;
	}

	public void setRepeat_days(int[] repeat_days) {
		this.repeat_days = repeat_days;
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

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
}
