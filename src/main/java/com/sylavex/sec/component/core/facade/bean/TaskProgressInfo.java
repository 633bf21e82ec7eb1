/*
 * Holds one task progress entry. The first five fields have only getters, so they can be filled
 * only by reflection or deserialization. The fields from startTime through type also have setters
 * and can be changed after the entry is built.
 */
package com.sylavex.sec.component.core.facade.bean;

import java.io.Serializable;

/**
 * 任务进度 (taskprogress 接口 taskprogresses[], 推送 entity); startTime 以下字段只在界面上使用.
 */
public class TaskProgressInfo implements Serializable {

	/**
	 * Fixed serialization id. Changing it breaks deserialization of instances stored earlier.
	 */
	private static final long serialVersionUID = 5500666402170143951L;

	private int id;
	/**
	 * task_id is a long, matching the long id of the task classes.
	 */
	private long task_id;
	private int create_user_id;
	private String content;
	private String create_time;
	private String startTime;
	private String endTime;
	private String completed_time;
	/**
	 * expired_mark is an int with no range check, and it reads 0 until set.
	 */
	private int expired_mark;
	private String type;

	public int getId() {
		return id;
	}

	public long getTask_id() {
		return task_id;
	}

	public int getCreate_user_id() {
		return create_user_id;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCompleted_time() {
		return completed_time;
	}

	public void setCompleted_time(String completed_time) {
		this.completed_time = completed_time;
	}

	public int getExpired_mark() {
		return expired_mark;
	}

	public void setExpired_mark(int expired_mark) {
		this.expired_mark = expired_mark;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
