/*
 * Reads the reply to a query for all reminders. parseSelf writes the raw body to the log and
 * deserializes it with JsonUtil.readValue into a fresh QueryAllRemindResponseEntity kept in
 * allRemindResponseEntity, and getData exposes it. Nothing is copied back into the receiver. Its
 * ret_code, fail_desc, user_msg and entity getters return only what was set on it directly.
 */
package com.sylavex.sec.component.core.http.entity.responseentity;

import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.component.core.facade.bean.ReminderSummaryInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.message.facade.LoggerUtil;

import java.util.List;

public class QueryAllRemindResponseEntity implements ResponseEntity{
private static final long serialVersionUID = -3223379432543619153L;

	private String ret_code;
	private String fail_desc;
	private String user_msg;
	private Entity entity;
	/**
	 * Result of the latest parse; overwritten on every parseSelf call.
	 */
	private QueryAllRemindResponseEntity allRemindResponseEntity;
	
	/**
	 * Reminder summaries with their etag, the same list-plus-etag shape as the address-book,
	 * notice and task entities.
	 */
	public static class Entity{
		private String etag;
		private List<ReminderSummaryInfo> reminders;
		public String getEtag() {
			return etag;
		}
		public void setEtag(String etag) {
			this.etag = etag;
		}
		public List<ReminderSummaryInfo> getReminders() {
			return reminders;
		}
		public void setReminders(List<ReminderSummaryInfo> reminders) {
			this.reminders = reminders;
		}
	}
	
	@Override
	public void parseSelf(RequestEntity.ContentType contentType, ResponseMessage responseMessage) {
		LoggerUtil.i("QueryAllRemindResponseEntity", "Resp: " + responseMessage.getData());

		allRemindResponseEntity = JsonUtil.readValue(responseMessage.getData(), QueryAllRemindResponseEntity.class);	
	}
	
	/**
	 * Returns null when parseSelf has not run yet; otherwise it returns the object built from the
	 * last body.
	 */
	public QueryAllRemindResponseEntity getData() {
		return allRemindResponseEntity;
	}
	
	public QueryAllRemindResponseEntity() {
		super();
	}

	@Override
	public String toString() {
		return super.toString();
	}
	
	
	public String getRet_code() {
		return ret_code;
	}
	public void setRet_code(String ret_code) {
		this.ret_code = ret_code;
	}
	public String getFail_desc() {
		return fail_desc;
	}
	public void setFail_desc(String fail_desc) {
		this.fail_desc = fail_desc;
	}
	public String getUser_msg() {
		return user_msg;
	}
	public void setUser_msg(String user_msg) {
		this.user_msg = user_msg;
	}
	
	public Entity getEntity() {
		return entity;
	}
	public void setEntity(Entity entity) {
		this.entity = entity;
	}
	
}
