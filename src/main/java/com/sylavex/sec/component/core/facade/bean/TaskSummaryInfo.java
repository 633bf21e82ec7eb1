/*
 * Holds one task list row as a serializable value object that carries a subset of the task detail
 * fields plus user_role. Accessors pass values through unchanged.
 */
package com.sylavex.sec.component.core.facade.bean;

import java.io.Serializable;

/**
 * 任务列表项 (task 接口 tasks[], 本地表). readStatus/topTime 只在本地使用.
 */
public class TaskSummaryInfo implements Serializable {

	/**
	 * Fixed serialization id. Changing it breaks deserialization of instances stored earlier.
	 */
	private static final long serialVersionUID = 557380681191578132L;

	/**
	 * id is a long, matching TaskDetailInfo.id, so a row and its detail compare without narrowing.
	 */
	private long id;
	private int company_id;
	private String status;
	private String user_role;
	private String title;
	private String end_time;
	private int loginaccount;
	private String create_time;
	private int create_user_id;
	/**
	 * completed_time stays null until set, and nothing here ties it to status.
	 */
	private String completed_time;
	private String etag;
	/**
	 * readStatus is an int that defaults to 0, so an unset row reads the same as one explicitly
	 * set to 0.
	 */
	private int readStatus;
	/**
	 * topTime is an unparsed String, and null means it was never set.
	 */
	private String topTime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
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

	public String getUser_role() {
		return user_role;
	}

	public void setUser_role(String user_role) {
		this.user_role = user_role;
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

	public String getCompleted_time() {
		return completed_time;
	}

	public void setCompleted_time(String completed_time) {
		this.completed_time = completed_time;
	}

	public String getEtag() {
		return etag;
	}

	public void setEtag(String etag) {
		this.etag = etag;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	public String getTopTime() {
		return topTime;
	}

	public void setTopTime(String topTime) {
		this.topTime = topTime;
	}
}
