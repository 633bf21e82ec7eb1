/*
 * Serializable data holder for one row of the company contacts tree, made of plain fields with
 * getters and setters and no logic. Person data (name, logo, msisdn, phones, emails, title, duty)
 * sits beside department data (department_id, departName) and tree-display state (level, expanded,
 * mhasChild, mhasParent). None of these values is computed here; whoever builds the rows sets
 * every one of them.
 */
package com.sylavex.sec.component.core.facade.bean;

import java.io.Serializable;

/**
 * 公司通讯录树的一行: user_id <= 0 时为部门行.
 */
public class CompanyContactPersonInfo implements Serializable {

	/**
	 * Java serialization checks this ID on read, so keep it unchanged unless copies stored with
	 * the old field layout should be rejected.
	 */
	private static final long serialVersionUID = 968196408185819179L;

	/**
	 * An int field that has never been set holds 0, so a fresh instance has id, user_id,
	 * department_id and parent_id all at 0.
	 */
	private int id;
	private int user_id;
	private int department_id;
	private int parent_id;
	/**
	 * String fields start as null, so readers must allow for a missing name, logo, msisdn or
	 * departName.
	 */
	private String gender;
	private String name;
	private String logo;
	private String msisdn;
	private String title;
	private String duty;
	private String remark;
	/**
	 * The setter stores the array reference itself and the getter returns that same reference, so
	 * changing the returned array changes this object.
	 */
	private String[] phones;
	private String email;
	/**
	 * Kept alongside the single email string; the two are set independently and nothing here keeps
	 * them consistent.
	 */
	private String[] emails;
	private String etag;
	private String departName;
	private String currentId;
	private String parent;
	/**
	 * A tree depth as an int, starting at 0; nothing in this class derives it from parent_id.
	 */
	private int level;
	/**
	 * Display flags that start as false until the tree builder sets them.
	 */
	private boolean expanded;
	private boolean mhasChild;
	private boolean mhasParent;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getDepartment_id() {
		return department_id;
	}

	public void setDepartment_id(int department_id) {
		this.department_id = department_id;
	}

	public int getParent_id() {
		return parent_id;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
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

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String[] getPhones() {
		return phones;
	}

	public void setPhones(String[] phones) {
		this.phones = phones;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String[] getEmails() {
		return emails;
	}

	public void setEmails(String[] emails) {
		this.emails = emails;
	}

	public String getEtag() {
		return etag;
	}

	public void setEtag(String etag) {
		this.etag = etag;
	}

	public String getDepartName() {
		return departName;
	}

	public void setDepartName(String departName) {
		this.departName = departName;
	}

	public String getCurrentId() {
		return currentId;
	}

	public void setCurrentId(String currentId) {
		this.currentId = currentId;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isMhasChild() {
		return mhasChild;
	}

	public void setMhasChild(boolean mhasChild) {
		this.mhasChild = mhasChild;
	}

	public void setMhasParent(boolean mhasParent) {
		this.mhasParent = mhasParent;
	}
}
