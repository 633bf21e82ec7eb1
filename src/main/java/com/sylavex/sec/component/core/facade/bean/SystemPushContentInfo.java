/*
 * Holds one pushed item: text such as title, content and subject, timing values, read and task
 * state, a company id and flags, each behind a plain getter and setter. Strings start null,
 * numbers 0 and booleans false until set. Most times are strings, while setting_time is a long,
 * and nothing here converts between the two forms.
 */
package com.sylavex.sec.component.core.facade.bean;

import java.io.Serializable;

public class SystemPushContentInfo implements Serializable {

	/**
	 * Fixed serialization id, so stored or passed instances stay readable after compatible
	 * changes.
	 */
	private static final long serialVersionUID = 643583825231632536L;
	
	private String id;
	private String type;
	private String content;
	private String title;
	private String subject;
	private String remindTime;
	private String event;
	private String createUserId;
	private String pushTime;
	private String entity;
	private String sortype;
	private String taskStatus;
	private String userDataListEtag;
	/**
	 * originPushTime sits beside pushTime, and neither setter touches the other, so each must be
	 * set on its own.
	 */
	private String originPushTime;
	/**
	 * Plain int with no range check; it is 0 until set.
	 */
	private int readStatus;
	/**
	 * The boolean accessors are isSysPush/setSysPush and isRefreshUI/setRefreshUI. Because of
	 * this, JavaBeans introspection sees the properties sysPush and refreshUI, not the field
	 * names.
	 */
	private boolean isSysPush;
	private String repeat_type;
	/**
	 * The only long among the time values; remindTime and pushTime stay strings.
	 */
	private long setting_time;
	private int companyId;
	private String  mettingAddress;//创建日程的位置信息
	private boolean isRefreshUI;
	
	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getType() {
		return type;
	}


	public void setType(String type) {
		this.type = type;
	}


	public String getContent() {
		return content;
	}


	public void setContent(String content) {
		this.content = content;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getSubject() {
		return subject;
	}


	public void setSubject(String subject) {
		this.subject = subject;
	}


	public String getRemindTime() {
		return remindTime;
	}


	public void setRemindTime(String remindTime) {
		this.remindTime = remindTime;
	}


	public String getEvent() {
		return event;
	}


	public void setEvent(String event) {
		this.event = event;
	}


	public String getCreateUserId() {
		return createUserId;
	}


	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}


	public String getPushTime() {
		return pushTime;
	}


	public void setPushTime(String pushTime) {
		this.pushTime = pushTime;
	}


	public String getEntity() {
		return entity;
	}


	public void setEntity(String entity) {
		this.entity = entity;
	}


	public String getSortype() {
		return sortype;
	}


	public void setSortype(String sortype) {
		this.sortype = sortype;
	}


	public String getTaskStatus() {
		return taskStatus;
	}


	public void setTaskStatus(String taskStatus) {
		this.taskStatus = taskStatus;
	}


	public String getUserDataListEtag() {
		return userDataListEtag;
	}


	public void setUserDataListEtag(String userDataListEtag) {
		this.userDataListEtag = userDataListEtag;
	}


	public boolean isSysPush() {
		return isSysPush;
	}


	public void setSysPush(boolean isSysPush) {
		this.isSysPush = isSysPush;
	}


	public String getOriginPushTime() {
		return originPushTime;
	}


	public void setOriginPushTime(String originPushTime) {
		this.originPushTime = originPushTime;
	}


	public int getReadStatus() {
		return readStatus;
	}


	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}


	public String getRepeat_type() {
		return repeat_type;
	}


	public void setRepeat_type(String repeat_type) {
		this.repeat_type = repeat_type;
	}


	public long getSetting_time() {
		return setting_time;
	}


	public void setSetting_time(long setting_time) {
		this.setting_time = setting_time;
	}


	public int getCompanyId() {
		return companyId;
	}


	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}


	public String getMettingAddress() {
		return mettingAddress;
	}


	public void setMettingAddress(String mettingAddress) {
		this.mettingAddress = mettingAddress;
	}


	public boolean isRefreshUI() {
		return isRefreshUI;
	}


	/**
	 * Only stores the flag. Setting it here does not refresh anything by itself.
	 */
	public void setRefreshUI(boolean isRefreshUI) {
		this.isRefreshUI = isRefreshUI;
	}

}
