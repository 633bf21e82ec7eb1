/*
 * Holds one notice as a plain serializable value object whose accessors store and return each
 * value unchanged, with no checks or conversions, so any validation belongs to callers. Times are
 * kept as raw strings, and the int ids read 0 until they are set.
 */
package com.sylavex.sec.component.core.facade.bean;

import java.io.Serializable;

/**
 * 公告 (notice 接口 notices[], 本地表 NoticeInfo).
 */
public class NoticeInfo implements Serializable {

	/**
	 * Fixed serialization id. Changing it makes previously serialized NoticeInfo instances fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 645198181100374566L;

	private int id;
	private int company_id;
	private int admin_id;
	private String status;
	private String title;
	private String content;
	/**
	 * Both times are stored as given, with no parsing, and delete_time stays null when it is never
	 * set.
	 */
	private String create_time;
	private String delete_time;
	private String etag;
	private int loginaccount;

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

	public int getAdmin_id() {
		return admin_id;
	}

	public void setAdmin_id(int admin_id) {
		this.admin_id = admin_id;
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

	public String getDelete_time() {
		return delete_time;
	}

	public void setDelete_time(String delete_time) {
		this.delete_time = delete_time;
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
}
