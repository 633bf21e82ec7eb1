/*
 * Serializable holder for one department record, with getters and setters and no logic. company_id
 * ties it to a company and parent_id to another department, so the tree exists only in how readers
 * link the records.
 */
package com.sylavex.sec.component.core.facade.bean;

import java.io.Serializable;

/**
 * 部门 (department 接口 departments[], 本地表 DepartmentInfo). parent_id 为 0 表示顶级部门.
 */
public class DepartmentInfo implements Serializable {

	/**
	 * Java serialization checks this ID on read, so keep it unchanged when only compatible fields
	 * are added.
	 */
	private static final long serialVersionUID = 3741603982383516983L;

	private int id;
	private int company_id;
	/**
	 * An unset int is 0, so a fresh instance reads as a top-level department until parent_id is
	 * set.
	 */
	private int parent_id;
	/**
	 * director_id is an int like the other ids, and is 0 until it is set.
	 */
	private int director_id;
	private String name;
	private String introduction;
	private String logo;
	private String etag;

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

	public int getParent_id() {
		return parent_id;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	public int getDirector_id() {
		return director_id;
	}

	public void setDirector_id(int director_id) {
		this.director_id = director_id;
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

	public String getEtag() {
		return etag;
	}

	public void setEtag(String etag) {
		this.etag = etag;
	}
}
