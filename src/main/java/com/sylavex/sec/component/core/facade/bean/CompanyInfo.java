/*
 * Serializable data holder for one company, made of plain fields with getters and setters and no
 * logic. Because the field names double as JSON keys and database column names, renaming a field
 * changes both the key it is read from and the column it maps to.
 */
package com.sylavex.sec.component.core.facade.bean;

import java.io.Serializable;

/**
 * 公司 (登录/激活返回的 companys[], 本地表 CompanyInfo). 字段名即 JSON 键和列名.
 */
public class CompanyInfo implements Serializable {

	/**
	 * Java serialization checks this ID on read; keep it fixed so that stored copies with the same
	 * fields still load.
	 */
	private static final long serialVersionUID = 8842514861359412280L;

	private int id;
	/**
	 * A fresh instance holds 0 in boss_id and admin_id until they are set.
	 */
	private int boss_id;
	private int admin_id;
	/**
	 * name, introduction and logo start as null; the setters store whatever they receive without
	 * checks.
	 */
	private String name;
	private String introduction;
	private String logo;
	/**
	 * Seven etag strings are kept: a general etag and six tied by name to data sets. This class
	 * only stores them and never compares them.
	 */
	private String department_etag;
	private String addressbook_etag;
	private String notice_etag;
	private String etag;
	private String customer_etag;
	private String reminder_etag;
	private String task_etag;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBoss_id() {
		return boss_id;
	}

	public void setBoss_id(int boss_id) {
		this.boss_id = boss_id;
	}

	public int getAdmin_id() {
		return admin_id;
	}

	public void setAdmin_id(int admin_id) {
		this.admin_id = admin_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getDepartment_etag() {
		return department_etag;
	}

	public void setDepartment_etag(String department_etag) {
		this.department_etag = department_etag;
	}

	public String getAddressbook_etag() {
		return addressbook_etag;
	}

	public void setAddressbook_etag(String addressbook_etag) {
		this.addressbook_etag = addressbook_etag;
	}

	public String getNotice_etag() {
		return notice_etag;
	}

	public void setNotice_etag(String notice_etag) {
		this.notice_etag = notice_etag;
	}

	public String getEtag() {
		return etag;
	}

	public void setEtag(String etag) {
		this.etag = etag;
	}

	public String getCustomer_etag() {
		return customer_etag;
	}

	public void setCustomer_etag(String customer_etag) {
		this.customer_etag = customer_etag;
	}

	public String getReminder_etag() {
		return reminder_etag;
	}

	public void setReminder_etag(String reminder_etag) {
		this.reminder_etag = reminder_etag;
	}

	public String getTask_etag() {
		return task_etag;
	}

	public void setTask_etag(String task_etag) {
		this.task_etag = task_etag;
	}
}
