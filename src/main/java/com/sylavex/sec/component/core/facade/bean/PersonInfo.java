/*
 * Holds one address-book person as a serializable value object whose accessors store and return
 * values unchanged. Alongside a single email string it carries phones and emails as arrays. These
 * arrays are kept by reference, so a caller that changes a returned array also changes this
 * object. Numeric ids read 0, and strings and arrays read null, until they are set.
 */
package com.sylavex.sec.component.core.facade.bean;

import java.io.Serializable;

/**
 * 通讯录人员 (addressbook 接口 persons[], 本地表 PersonInfo). logo 为头像文件 md5;
 * companyId 取自当前公司, contactid/photoid 只用于手机通讯录.
 */
public class PersonInfo implements Serializable {

	/**
	 * Fixed serialization id. Keep it unchanged so that stored instances still deserialize.
	 */
	private static final long serialVersionUID = 545363681616962640L;

	private int id;
	private int user_id;
	private int department_id;
	private String user_status;
	private String gender;
	private String name;
	private String logo;
	private String msisdn;
	private String title;
	private String duty;
	private String remark;
	/**
	 * The array is kept as passed, not copied, so any change made to it after setPhones shows
	 * through getPhones.
	 */
	private String[] phones;
	private String email;
	private String[] emails;
	private String etag;
	/**
	 * An int that defaults to 0, so an unset company cannot be told apart from a company whose id
	 * is 0.
	 */
	private int companyId;
	/**
	 * contactid and photoid are long rather than int, so values above Integer.MAX_VALUE fit
	 * without overflow. Both read 0 until set.
	 */
	private long contactid;
	private long photoid;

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

	public String getUser_status() {
		return user_status;
	}

	public void setUser_status(String user_status) {
		this.user_status = user_status;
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

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public long getContactid() {
		return contactid;
	}

	public void setContactid(long contactid) {
		this.contactid = contactid;
	}

	public void setPhotoid(long photoid) {
		this.photoid = photoid;
	}
}
