/*
 * Carries one group's data: creator and company ids, member ids, name, description, creation time,
 * etag and several numeric ids, each behind a plain getter and setter. Numbers start at 0 and
 * strings at null, and the setters accept any value without checks.
 */
package com.sylavex.sec.component.core.facade.bean;

import java.io.Serializable;

public class IMGroupInfo implements Serializable {

	/**
	 * Fixed serialization id, so serialized groups can still be read after compatible changes.
	 */
	private static final long serialVersionUID = 7845188384228265418L;
	
	private int create_user_company_id;//创建用户所在公司id
	
	public int getCreate_user_company_id() {
		return create_user_company_id;
	}
	public void setCreate_user_company_id(int create_user_company_id) {
		this.create_user_company_id = create_user_company_id;
	}
	/**
	 * The array is stored and returned as the same reference, so changing its elements after a set
	 * or get also changes this group's member list. It stays null until set.
	 */
	private int[] member_user_ids;
	public int[] getMember_user_ids() {
		return member_user_ids;
	}
	public void setMember_user_ids(int[] member_user_ids) {
		this.member_user_ids = member_user_ids;
	}
	private String name;//群组名
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	private String description;
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	private String create_time;
	
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	private String etag;
	
	public String getEtag() {
		return etag;
	}
	public void setEtag(String etag) {
		this.etag = etag;
	}
	private int loginaccount;
	
	public int getLoginaccount() {
		return loginaccount;
	}
	public void setLoginaccount(int loginaccount) {
		this.loginaccount = loginaccount;
	}
	private int company_id;
	
	public int getCompany_id() {
		return company_id;
	}
	public void setCompany_id(int company_id) {
		this.company_id = company_id;
	}
	/**
	 * id, im_session_id and create_user_id are long, while the company ids and loginaccount are
	 * int. Copying a long id into one of the int fields needs a cast that can truncate it.
	 */
	private long id;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	private long im_session_id;
	
	public long getIm_session_id() {
		return im_session_id;
	}
	public void setIm_session_id(long im_session_id) {
		this.im_session_id = im_session_id;
	}
	private long create_user_id;
	
	public long getCreate_user_id() {
		return create_user_id;
	}
	public void setCreate_user_id(long create_user_id) {
		this.create_user_id = create_user_id;
	}
	
}
