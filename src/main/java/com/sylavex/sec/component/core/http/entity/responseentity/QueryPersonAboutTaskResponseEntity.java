/*
 * Parses a reply whose payload is a list of TaskSummaryInfo. parseSelf logs the body and uses
 * JsonUtil.readValue to build a new QueryPersonAboutTaskResponseEntity, which is kept in
 * queryAllTaskResponseEntity and returned by getData. Its Entity holds only the tasks list,
 * without the etag that QueryAllTaskResponseEntity carries.
 */
package com.sylavex.sec.component.core.http.entity.responseentity;

import com.sylavex.sec.common.util.JsonUtil;
import com.sylavex.sec.component.core.facade.bean.TaskSummaryInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.message.facade.LoggerUtil;

import java.util.List;

public class QueryPersonAboutTaskResponseEntity implements ResponseEntity{

	private static final long serialVersionUID = -3223379432543619153L;

	private String ret_code;
	private String fail_desc;
	/**
	 * Parsed copy of this type from the last parseSelf call; null before it.
	 */
	private QueryPersonAboutTaskResponseEntity queryAllTaskResponseEntity;
	private String user_msg;
	
	private Entity entity;

	/**
	 * The tasks list stays null when the parsed body gives no value for it.
	 */
	public static class Entity {

		private List<TaskSummaryInfo> tasks;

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

		queryAllTaskResponseEntity = JsonUtil.readValue(responseMessage.getData(), QueryPersonAboutTaskResponseEntity.class);
	}

	/**
	 * Callers read ret_code and the tasks from this returned object; the same getters on the
	 * receiver do not reflect the parsed body.
	 */
	public QueryPersonAboutTaskResponseEntity getData() {
		return queryAllTaskResponseEntity;
	}

	public QueryPersonAboutTaskResponseEntity() {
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
