/*
 * Serializable holder for one whereabouts report: who made it (userId), for which company, when it
 * was created, the start and end of the period, and the place text. It has no logic, only getters
 * and setters.
 */
package com.sylavex.sec.component.core.facade.bean;

import java.io.Serializable;

/**
 * 去向 (where 接口 reports[], 本地表 DestinationInfo, where 存在列 address). JSON 键为驼峰写法.
 */
public class DestinationInfo implements Serializable {

	private static final long serialVersionUID = 5475270654777870840L;

	private int id;
	/**
	 * companyId is a String here while id and userId are ints, so comparing it with an int company
	 * id requires a conversion.
	 */
	private String companyId;
	private int userId;
	/**
	 * The three times are kept as the strings supplied; nothing here parses, validates or orders
	 * them.
	 */
	private String createTime;
	private String startTime;
	private String endTime;
	/**
	 * The place text, held under the field name where.
	 */
	private String where;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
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

	public String getWhere() {
		return where;
	}

	public void setWhere(String where) {
		this.where = where;
	}
}
