/*
 * Holds one client release record as nine string fields, each behind a plain getter and setter
 * with no checks or conversion. Every field is null until set, and the times, status and id are
 * kept as text, so any parsing or comparison falls to the caller.
 */
package com.sylavex.sec.component.core.facade.bean;

import java.io.Serializable;

public class ClientVersionInfo implements Serializable {

	/**
	 * Fixed serialization id, so serialized instances can still be read after changes that Java
	 * serialization treats as compatible.
	 */
	private static final long serialVersionUID = 7845188384228265418L;
	
	private String id;
	private String client_type;
	private String version_name;
	private String release_note;
	private String release_time;
	/**
	 * The URL and the checksum field below are stored separately and are never checked against
	 * each other here.
	 */
	private String install_package_url;
	private String install_package_md5;
	private String create_time;
	private String status;
	public String getClient_type() {
		return client_type;
	}
	public void setClient_type(String client_type) {
		this.client_type = client_type;
	}
	
	public String getVersion_name() {
		return version_name;
	}
	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}

	public String getRelease_note() {
		return release_note;
	}
	public void setRelease_note(String release_note) {
		this.release_note = release_note;
	}
	public String getRelease_time() {
		return release_time;
	}
	public void setRelease_time(String release_time) {
		this.release_time = release_time;
	}
	public String getInstall_package_url() {
		return install_package_url;
	}
	public void setInstall_package_url(String install_package_url) {
		this.install_package_url = install_package_url;
	}

	public String getInstall_package_md5() {
		return install_package_md5;
	}
	public void setInstall_package_md5(String install_package_md5) {
		this.install_package_md5 = install_package_md5;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
}
