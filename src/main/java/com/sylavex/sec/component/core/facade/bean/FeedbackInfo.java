/*
 * Serializable holder for a feedback submission: company, client type, app version name, free text
 * and attachment URLs. It exposes getters and setters with no checks.
 */
package com.sylavex.sec.component.core.facade.bean;

import java.io.Serializable;

/**
 * 意见反馈的请求内容.
 */
public class FeedbackInfo implements Serializable {

	private static final long serialVersionUID = 8490539026135319669L;

	/**
	 * company_id is 0 until it is set.
	 */
	private int company_id;
	private String client_type;
	private String version_name;
	private String content;
	/**
	 * Stored by reference; null and an empty array are kept exactly as given.
	 */
	private String[] attachment_urls;

	public int getCompany_id() {
		return company_id;
	}

	public void setCompany_id(int company_id) {
		this.company_id = company_id;
	}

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String[] getAttachment_urls() {
		return attachment_urls;
	}

	public void setAttachment_urls(String[] attachment_urls) {
		this.attachment_urls = attachment_urls;
	}
}
