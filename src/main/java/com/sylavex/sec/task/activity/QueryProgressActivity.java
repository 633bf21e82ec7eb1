/*
 * Shows the progress feedback list for one task, passed in as a serialized TaskDetailInfo under
 * "detailInfoKey", and lets users add, delete or discuss entries. initData decides whether the add
 * button is shown and calls loadNetData. loadNetData's TaskFacade replies through apiHandler,
 * which replaces taskprogresses and calls refreshUI. refreshUI adds synthetic marker rows
 * (completion, deadline, start) into that same list before handing it to the adapter. Because the
 * markers live in taskprogresses, ListView positions index it directly, and the delete path must
 * strip the markers before refreshUI adds them again.
 */
package com.sylavex.sec.task.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.common.util.ToastUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.api.secretFacade.TaskFacade;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.TaskDetailInfo;
import com.sylavex.sec.component.core.facade.bean.TaskProgressInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.DelTaskProgressResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryTaskProgressResponseEntity;
import com.sylavex.sec.message.activity.MsgDetailActivity;
import com.sylavex.sec.message.adapter.MsgFragmentClickAdapter;
import com.sylavex.sec.message.facade.GroupMsgUtil;
import com.sylavex.sec.task.adapter.QueryTaskProgressListAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class QueryProgressActivity extends BaseActivity {
	private LinearLayout back_linear, create_linear;
	private ListView query_taskprogess_list;
	private QueryTaskProgressListAdapter queryTaskProgressListAdapter;
	private TaskFacade taskFacade;
	private SharedPreferencesUtil spUtils;
	private TextView progress_detail_text, taskname_text;
	private String task_id, task_name, companyId;
	/**
	 * Holds both the server rows and the marker rows refreshUI adds; the adapter receives this
	 * list, and click handlers index it by ListView position.
	 */
	private List<TaskProgressInfo> taskprogresses = new ArrayList<TaskProgressInfo>();
	private static final int CREATE_TASK_PROGRESS_ACTION = 1;
	/**
	 * Set on long-click and read later by doDialogSelect and by the delete response, so it must
	 * still point at the same row when the delete reply arrives.
	 */
	private int selectedPosition;

	/**
	 * refreshUI reads this without a null check; initData calls loadNetData only once it is
	 * non-null.
	 */
	private TaskDetailInfo detailInfo;

	/**
	 * Code QUERY_TASK_PROGRESS_SUCCESS_WHAT carries the progress query result and DEL_TASK_PROGRESS_SUCCESS_WHAT the delete result. A missing or
	 * non-zero ret_code is ignored, and the current list stays on screen.
	 */
	APIHandler apiHandler = new APIHandler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UiConstants.QUERY_TASK_PROGRESS_SUCCESS_WHAT) {
				QueryTaskProgressResponseEntity querytaskprogress = (QueryTaskProgressResponseEntity) msg.obj;

				if (querytaskprogress != null
						&& "0".equals(querytaskprogress.getRet_code())) {
					if (querytaskprogress.getEntity() != null) {
						query_taskprogess_list.setVisibility(View.VISIBLE);
						progress_detail_text.setVisibility(View.GONE);

						// The old list is cleared before the reference is swapped for the server's
						// list; refreshUI then appends its marker rows to the new list.
						if (taskprogresses != null
								&& taskprogresses.size() > 0) {
							taskprogresses.clear();
						}
						taskprogresses = querytaskprogress.getEntity()
								.getTaskprogresses();

						refreshUI();
					} else {
						// 无数据时也刷新布局
						if (taskprogresses != null
								&& taskprogresses.size() > 0) {
							taskprogresses.clear();
						}
						// With no entity the list is left empty, so refreshUI builds its three
						// placeholder rows instead.
						refreshUI();
					}
				}
			} else if (msg.what == UiConstants.DEL_TASK_PROGRESS_SUCCESS_WHAT) {
				DelTaskProgressResponseEntity delTaskProgressResponseEntity = (DelTaskProgressResponseEntity) msg.obj;
				if (delTaskProgressResponseEntity != null
						&& "0".equals(delTaskProgressResponseEntity.getRet_code())) {
					ToastUtil.showShort(QueryProgressActivity.this,
							R.string.del_task_progress_success);
					// The markers from the last refreshUI are removed before it runs again so they
					// are not doubled: the selected row, then the last element (the start row),
					// then the first element when status is "1" (the completion row), then rows
					// carrying an end time (the deadline marker).
					if (selectedPosition < taskprogresses.size()) {
						taskprogresses.remove(selectedPosition);// 删除一条反馈后
						// 去掉刷新时添加的标记项
						taskprogresses.remove(taskprogresses
								.get(taskprogresses.size() - 1));
						if (detailInfo.getStatus().equals("1")) {// 已完成
							taskprogresses.remove(taskprogresses.get(0));
						}
						for (int i = 0; i < taskprogresses.size(); i++) {
							if (!StringUtil.isNullOrEmpty(taskprogresses
									.get(i).getEndTime())) {
								taskprogresses.remove(taskprogresses.get(i));
							}
						}

						refreshUI();
					}
				}
			}

		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.query_taskprogress_activity;
	}

	@Override
	public void initViews() {
		progress_detail_text = (TextView) findViewById(R.id.query_taskprogress_no_data_text);
		query_taskprogess_list = (ListView) findViewById(R.id.check_taskprogress_activity_list);
		taskname_text = (TextView) findViewById(R.id.check_taskprogress_activity_top_text);
		back_linear = (LinearLayout) findViewById(R.id.check_taskprogress_activity_back_layout);
		create_linear = (LinearLayout) findViewById(R.id.create_task_progress);
	}

	@Override
	public void setListener() {
		taskname_text.setOnClickListener(this);
		back_linear.setOnClickListener(this);
		create_linear.setOnClickListener(this);
		query_taskprogess_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int listPosition, long id) {
				// Stored for doDialogSelect and the delete response, both of which look up
				// taskprogresses by this index.
				selectedPosition = listPosition;
				final TaskProgressInfo taskProgressInfo = taskprogresses
						.get(listPosition);
				// Only rows with a positive creator id get the menu; the marker rows built in
				// refreshUI are never given a creator id there.
				if (taskProgressInfo.getCreate_user_id() > 0) {
					View dialogView = LayoutInflater.from(
							QueryProgressActivity.this).inflate(
							R.layout.msg_detail_list_click_dialog, null);
					final AlertDialog alertDialog = new AlertDialog.Builder(
							QueryProgressActivity.this).create();
					// The custom view is installed on the dialog's window after show(), replacing
					// the dialog's built-in content.
					alertDialog.show();
					alertDialog.getWindow().setContentView(dialogView);
					ListView list = (ListView) dialogView
							.findViewById(R.id.msg_detail_click_dialog_list);
					MsgFragmentClickAdapter msgFragmentClickAdapter = new MsgFragmentClickAdapter(
							QueryProgressActivity.this);
					// The order of these labels matters: doDialogSelect maps position 0 to chat, 1
					// to the task discussion group and 2 to delete.
					String[] Items = { "发起聊天", "进入任务讨论组", "删除" };
					msgFragmentClickAdapter.setItems(Items);
					list.setAdapter(msgFragmentClickAdapter);
					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
							doDialogSelect(position, taskProgressInfo.getId());
							if (alertDialog != null) {
								alertDialog.dismiss();
							}
						}
					});
				}
				return true;
			}
		});
		query_taskprogess_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (taskprogresses.size() != 0) {
					TaskProgressInfo taskProgressInfo = taskprogresses
							.get(position);
					if (taskProgressInfo.getCreate_user_id() > 0) {
						{
							// ProgressDetailActivity gets the task name and the row's time and
							// content, plus the creator's name when the local database finds that
							// user.
							Intent intent = new Intent(
									QueryProgressActivity.this,
									ProgressDetailActivity.class);
							intent.putExtra("from_tag",
									"QueryProgressActivity");
							intent.putExtra("task_name", task_name);
							intent.putExtra("create_time",
									taskProgressInfo.getCreate_time());
							intent.putExtra("content",
									taskProgressInfo.getContent());

							int createUserId = taskProgressInfo
									.getCreate_user_id();
							PersonInfo personInfo = (PersonInfo) MobileSecretDBManage
									.getInstance().getPersonInfoByUserId(
											createUserId + "");
							if (personInfo != null) {
								intent.putExtra("personname",
										personInfo.getName());
							}
							startActivity(intent);
						}
					}
				}
			}
		});
	}

	@Override
	public void initData() {
		if (spUtils == null) {
			spUtils = new SharedPreferencesUtil(this);
		}
		if (getIntent() != null) {
			detailInfo = (TaskDetailInfo) getIntent().getSerializableExtra(
					"detailInfoKey");
			if (detailInfo != null) {
				// A missing login id reads as -1.
				int loginUserId = spUtils.readIntValue(
						"login_user_id", -1);
				task_id = detailInfo.getId() + "";
				task_name = detailInfo.getTitle();

				boolean isReceiverUser = false;
				int createUserId = detailInfo.getCreate_user_id();
				int[] responsibleUserIds = detailInfo.getResponsible_user_ids();
				int result = -1;
				// binarySearch needs a sorted array, so the ids are sorted first, in place in
				// detailInfo's own array. Example: ids {7, 3, 5} with login 5 sort to {3, 5, 7},
				// the search returns 1, and the user may add feedback; an absent id gives a
				// negative result.
				if (responsibleUserIds != null && responsibleUserIds.length > 0) {
					Arrays.sort(responsibleUserIds);
					result = Arrays.binarySearch(responsibleUserIds,
							loginUserId);
				}
				if (loginUserId == createUserId || result >= 0) {
					isReceiverUser = true;
				}
				// 只有发布者和负责人可以添加反馈
				if (isReceiverUser) {
					create_linear.setVisibility(View.VISIBLE);
				} else {
					create_linear.setVisibility(View.GONE);
				}
				loadNetData();
			}
		}
		taskname_text.setText(task_name + "任务进度");
		queryTaskProgressListAdapter = new QueryTaskProgressListAdapter(this);
		query_taskprogess_list.setAdapter(queryTaskProgressListAdapter);
	}

	public void loadNetData() {
		// Created once with apiHandler, so every query and delete reply comes back to that
		// handler.
		if (taskFacade == null) {
			taskFacade = FacadeFactory.getTaskFacade(apiHandler);
		}
		// Re-read on each load and reused by doDialogSelect when deleting.
		companyId = spUtils.readIntValue(
				"default_company_id", -1) + "";
		taskFacade.queryTaskProgress(companyId, task_id);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.check_taskprogress_activity_back_layout) {
			finish();
		} else if (v.getId() == R.id.create_task_progress) {
			// Status "1" blocks new feedback with a toast; otherwise the create screen opens for a
			// result, carrying the task id.
			if ((detailInfo != null) && "1".equals(detailInfo.getStatus())) {
				ToastUtil.showShort(QueryProgressActivity.this, "已关闭的任务不能添加反馈");
			} else {
				Intent intent = new Intent(QueryProgressActivity.this,
						CreateTaskProgressActivity.class);
				intent.putExtra("task_id", task_id);
				startActivityForResult(intent, CREATE_TASK_PROGRESS_ACTION);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the create screen triggers a reload, which repopulates the
		// list through apiHandler.
		if (requestCode == CREATE_TASK_PROGRESS_ACTION
				&& resultCode == RESULT_OK) {
			loadNetData();
		}
	}

	/**
	 * position is the dialog menu index and id the row's server id. Delete relies on taskFacade
	 * and companyId from loadNetData, and the list changes only when the delete response arrives.
	 */
	private void doDialogSelect(int position, int id) {
		if (position == 2) { // 删除任务反馈
			taskFacade.delTaskProgress(companyId, task_id, id + "");

		} else if (position == 0) { // 发起聊天
			int loginUserId = spUtils.readIntValue(
					"login_user_id", -1);
			TaskProgressInfo taskProgressInfo = taskprogresses
					.get(selectedPosition);
			String createUserId = taskProgressInfo.getCreate_user_id() + "";
			// Chat is refused when the row's creator equals the login id.
			if (loginUserId != taskProgressInfo.getCreate_user_id()) {
				PersonInfo personInfo = MobileSecretDBManage.getInstance()
						.getPersonInfoByUserId(createUserId);
				Intent intent = new Intent(QueryProgressActivity.this,
						MsgDetailActivity.class);
				intent.putExtra("userID", createUserId);
				intent.putExtra("title",GroupMsgUtil.getInstance().getChatSendMsgTitle(personInfo));
				intent.putExtra("sendContent",taskProgressInfo.getContent());
				startActivity(intent);
			} else {
				ToastUtil.showShort(QueryProgressActivity.this, "自己不能和自己聊天啦");
			}
		} else if (position == 1) { // 任务讨论组
			// The discussion screen gets the whole task detail plus the row's content to send.
			if (detailInfo != null) {
				// 创建群组聊天
				TaskProgressInfo taskProgressInfo = taskprogresses
						.get(selectedPosition);
				Intent intent = new Intent(QueryProgressActivity.this,
						MsgDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("detailInfoKey", detailInfo);
				intent.putExtras(bundle);
				intent.putExtra("sendContent", taskProgressInfo.getContent());
				startActivity(intent);
			}
		}
	}

	/**
	 * Times are parsed with the pattern below; a time in another format throws ParseException.
	 */
	private void refreshUI() {
		if (taskprogresses.size() != 0) {
			// 对获得到的数据进行分组
			SimpleDateFormat df = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss.SSS");

			try {

				// If the deadline is not after the first row's creation time, a scan from the end
				// inserts the deadline marker right after the last row created after the deadline,
				// with that row's index as its expired mark. Example: deadline 10:00 and rows at
				// 12:00, 11:00, 09:00 match at index 1, giving 12:00, 11:00, marker (mark 1),
				// 09:00. Otherwise the marker goes first.
				Date strEndTime = df.parse(detailInfo.getEnd_time());

				if (!strEndTime.after(df.parse(taskprogresses.get(0)
						.getCreate_time()))) {
					// With status "1" the completion row is inserted at index 0 before the scan,
					// shifting every later index by one.
					if (detailInfo.getStatus().equals("1")) {
						TaskProgressInfo taskProgressInfo = new TaskProgressInfo();
						taskProgressInfo.setCompleted_time(detailInfo
								.getCompleted_time());
						taskprogresses.add(0, taskProgressInfo);
					}
					for (int i = taskprogresses.size() - 1; i >= 0; i--) {
						Date strCreatTime = df.parse(taskprogresses.get(i)
								.getCreate_time());
						if (strCreatTime.after(strEndTime)) {
							TaskProgressInfo taskProgressInfo = new TaskProgressInfo();
							taskProgressInfo
									.setEndTime(detailInfo.getEnd_time());
							taskProgressInfo.setExpired_mark(i);
							taskprogresses.add(i + 1, taskProgressInfo);
							break;
						}
					}
				} else {
					TaskProgressInfo taskProgressInfo = new TaskProgressInfo();
					taskProgressInfo.setEndTime(detailInfo.getEnd_time());
					taskprogresses.add(0, taskProgressInfo);
				}
				// The start row, holding the task's creation time, always goes last.
				TaskProgressInfo progressInfo = new TaskProgressInfo();
				progressInfo.setStartTime(detailInfo.getCreate_time());
				taskprogresses.add(taskprogresses.size(), progressInfo);
			} catch (ParseException e) {
				// Rows added before a parse failure stay, the start row is still appended last,
				// and the list is still handed to the adapter.
				e.printStackTrace();
				TaskProgressInfo progressInfo = new TaskProgressInfo();
				progressInfo.setStartTime(detailInfo.getCreate_time());
				taskprogresses.add(taskprogresses.size(), progressInfo);
			}
		} else {
			// An empty list gets exactly three rows: the completion time when status is "1", else
			// the deadline; then a "无反馈" row; then the start row.
			for (int i = 0; i < 3; i++) {
				TaskProgressInfo progressInfo = new TaskProgressInfo();
				if (i == 0) {
					if ("1".equals(detailInfo.getStatus())) {
						progressInfo.setCompleted_time(detailInfo
								.getCompleted_time());
					} else {
						progressInfo.setEndTime(detailInfo.getEnd_time());
					}
					taskprogresses.add(0, progressInfo);
				}
				if (i == 1) {
					progressInfo.setType("无反馈");
					taskprogresses.add(1, progressInfo);
				}
				if (i == 2) {
					progressInfo.setStartTime(detailInfo.getCreate_time());
					taskprogresses.add(2, progressInfo);
				}
			}

		}

		// The adapter receives this same list object, marker rows included.
		queryTaskProgressListAdapter.setTaskprogresses(taskprogresses,
				task_name);
		queryTaskProgressListAdapter.notifyDataSetChanged();
	}
}
