/*
 * Serializable holder for a frequently used contact: row id, user id, department id, name and
 * logo, together with the login account and company it belongs to.
 */
package com.sylavex.sec.component.core.facade.bean;

import java.io.Serializable;

/**
 * 常用联系人 (本地表 GeneralContactInfo).
 */
public class GeneralContactInfo implements Serializable {

	private static final long serialVersionUID = 7674918311415852851L;

	private int id;
	/**
	 * userId and id are separate ints, both 0 on a fresh instance.
	 */
	private int userId;
	private int department_id;
	private String name;
	private String logo;
	/**
	 * loginaccount and companyId can only be written through their setters; they are 0 until set.
	 */
	private int loginaccount;
	private int companyId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getDepartment_id() {
		return department_id;
	}

	public void setDepartment_id(int department_id) {
		this.department_id = department_id;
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

	public void setLoginaccount(int loginaccount) {
		this.loginaccount = loginaccount;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}
}
