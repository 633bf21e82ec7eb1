/*
 * Holds the full detail of one task as a serializable value object whose accessors pass values
 * through unchanged. Besides the basic task data, it records a timestamp string for each status
 * change (completed, canceled, paused, recovered) and an evaluation block. None of these are
 * derived from status, so the code that sets them must keep status and the matching time
 * consistent.
 */
package com.sylavex.sec.component.core.facade.bean;

import java.io.Serializable;

/**
 * 任务详情 (task 接口 task, 推送 entity, 本地表).
 */
public class TaskDetailInfo implements Serializable {

	/**
	 * Fixed serialization id. Changing it breaks deserialization of instances stored earlier.
	 */
	private static final long serialVersionUID = 670576685538020777L;

	/**
	 * id is a long, as are TaskSummaryInfo.id and TaskProgressInfo.task_id, so task ids move
	 * between these types without narrowing. The other ids here are int.
	 */
	private long id;
	private int company_id;
	private String status;
	private int create_user_id;
	/**
	 * Stored by reference as passed, not copied. null means unset and is distinct from an empty
	 * array.
	 */
	private int[] responsible_user_ids;
	private String title;
	private String content;
	private String end_time;
	private String remind_time;
	private String create_time;
	/**
	 * Each lifecycle time is an independent String that stays null until set, and setting status
	 * does not fill any of them.
	 */
	private String completed_time;
	private String canceled_time;
	private String paused_time;
	private String recovered_time;
	private String etag;
	private int loginaccount;
	/**
	 * read_status is an int, while ReadstatusInfo holds its read_status as a String, so moving a
	 * value between the two needs a conversion such as Integer.parseInt.
	 */
	private int read_status;
	private int evaluation_user_id;
	/**
	 * evaluation_level is an int with no range check, and an unset level reads 0.
	 */
	private int evaluation_level;
	private String evaluation_content;
	/**
	 * evaluation_time is an unparsed String like the other times.
	 */
	private String evaluation_time;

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

	public int getCreate_user_id() {
		return create_user_id;
	}

	public void setCreate_user_id(int create_user_id) {
		this.create_user_id = create_user_id;
	}

	public int[] getResponsible_user_ids() {
		return responsible_user_ids;
	}

	public void setResponsible_user_ids(int[] responsible_user_ids) {
		this.responsible_user_ids = responsible_user_ids;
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

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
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

	public String getCompleted_time() {
		return completed_time;
	}

	public void setCompleted_time(String completed_time) {
		this.completed_time = completed_time;
	}

	public String getCanceled_time() {
		return canceled_time;
	}

	public void setCanceled_time(String canceled_time) {
		this.canceled_time = canceled_time;
	}

	public String getPaused_time() {
		return paused_time;
	}

	public void setPaused_time(String paused_time) {
		this.paused_time = paused_time;
	}

	public String getRecovered_time() {
		return recovered_time;
	}

	public void setRecovered_time(String recovered_time) {
		this.recovered_time = recovered_time;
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

	public void setRead_status(int read_status) {
		this.read_status = read_status;
	}

	public int getEvaluation_user_id() {
		return evaluation_user_id;
	}

	public void setEvaluation_user_id(int evaluation_user_id) {
		this.evaluation_user_id = evaluation_user_id;
	}

	public int getEvaluation_level() {
		return evaluation_level;
	}

	public void setEvaluation_level(int evaluation_level) {
		this.evaluation_level = evaluation_level;
	}

	public String getEvaluation_content() {
		return evaluation_content;
	}

	public void setEvaluation_content(String evaluation_content) {
		this.evaluation_content = evaluation_content;
	}

	public String getEvaluation_time() {
		return evaluation_time;
	}

	public void setEvaluation_time(String evaluation_time) {
		this.evaluation_time = evaluation_time;
	}
}
