/*
 * Holds one sign-in record as a serializable value object whose accessors store and return values
 * unchanged and do no checks.
 */
package com.sylavex.sec.component.core.facade.bean;

import java.io.Serializable;

/**
 * 签到记录 (signin 接口 signins[], 本地表).
 */
public class UserSignInInfo implements Serializable {

	/**
	 * Fixed serialization id. Changing it breaks deserialization of instances stored earlier.
	 */
	private static final long serialVersionUID = 2139119943687723724L;

	private int id;
	private int company_id;
	private int user_id;
	/**
	 * position is a single String, not separate numeric parts, so any structure inside it is left
	 * for the caller to parse.
	 */
	private String position;
	private String content;
	/**
	 * create_time and signin_date are separate unparsed Strings, and neither is derived from the
	 * other.
	 */
	private String create_time;
	private String signin_date;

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

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getSignin_date() {
		return signin_date;
	}

	public void setSignin_date(String signin_date) {
		this.signin_date = signin_date;
	}
}
