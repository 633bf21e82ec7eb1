/*
 * Turns the reply to a query for all tasks into an object. Calls must go parseSelf then getData.
 * parseSelf logs the body and lets JsonUtil.readValue build a new instance of this class, which
 * getData returns. The instance parseSelf ran on keeps its own fields as they were.
 */
package com.sylavex.sec.component.core.http.entity.responseentity;

import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.component.core.facade.bean.TaskSummaryInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.message.facade.LoggerUtil;

import java.util.List;

public class QueryAllTaskResponseEntity implements ResponseEntity {

	private static final long serialVersionUID = -3223379432543619153L;

	private String ret_code;
	private String fail_desc;
	/**
	 * Parsed result, held apart from the other fields, which belong to this object and are not
	 * filled by parseSelf.
	 */
	private QueryAllTaskResponseEntity queryAllTaskResponseEntity;
	private String user_msg;

	private Entity entity;

	/**
	 * Task summaries and etag; the tasks list is whatever readValue produced, and it may be null
	 * or empty.
	 */
	public static class Entity {

		private String etag;
		private List<TaskSummaryInfo> tasks;

		public String getEtag() {
			return etag;
		}

		public void setEtag(String etag) {
			this.etag = etag;
		}

		public List<TaskSummaryInfo> getTasks() {
			return tasks;
		}

		public void setTasks(List<TaskSummaryInfo> tasks) {
			this.tasks = tasks;
		}

	}

	@Override
	public void parseSelf(RequestEntity.ContentType contentType, ResponseMessage responseMessage) {
		LoggerUtil.i("queryTaskResponseEntity", "Resp: " + responseMessage.getData());

		queryAllTaskResponseEntity = JsonUtil.readValue(responseMessage.getData(), QueryAllTaskResponseEntity.class);
	}

	public QueryAllTaskResponseEntity getData() {
		return queryAllTaskResponseEntity;
	}

	public QueryAllTaskResponseEntity() {
		super();
	}

	/**
	 * Delegates to Object.toString, giving the class name and hash code rather than the response
	 * contents.
	 */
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
