/*
 * Shows the signed-in user's task summaries in a pull-to-refresh list, read first from the local
 * database and then synced with the server. Each load runs getAllTaskAsync in the background, and
 * its result comes back to the main thread as a message to apiHandler. The handler puts pinned
 * tasks first and hands the list to the adapter. On a refresh load it then asks TaskFacade for the
 * server list, sending the saved etag. Filter popups, the adapter and facade callbacks all post to
 * the same handler, which updates the stauts/who filters, status changes, deletes and pin toggles,
 * then reloads from the database.
 */
package com.sylavex.sec.task.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.BaseFragment;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.common.util.ToastUtil;
import com.sylavex.sec.common.view.pulltorefresh.PullToRefreshBase;
import com.sylavex.sec.common.view.pulltorefresh.PullToRefreshListView;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.api.secretFacade.TaskFacade;
import com.sylavex.sec.component.core.facade.bean.TaskSummaryInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.DelTaskResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.FilterTaskResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryAllTaskResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateTaskStatusResponseEntity;
import com.sylavex.sec.task.adapter.TaskListAdapter;
import com.sylavex.sec.task.popup.StartPeoplePopupWindow;
import com.sylavex.sec.task.popup.TaskStatePopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TaskFragment extends BaseFragment {
	private PullToRefreshListView task_list;
	private LinearLayout task_state;
	private LinearLayout start_who;
	private TextView task_state_text;
	private TextView start_who_text;

	private TaskStatePopupWindow state_popup;
	private StartPeoplePopupWindow start_people;

	private SharedPreferencesUtil spUtils;

	private TaskListAdapter adapter;
	private TaskFacade taskFacade;
	private List<TaskSummaryInfo> summaryInfos;
	private List<TaskSummaryInfo> allSummaryInfos;
	/**
	 * Status and initiator filters passed to the local query; they start at 0 and -1 and change
	 * only through LOCAL_SELECT_STAUTS and LOCAL_SELECT_WHO messages.
	 */
	private int stauts = 0;
	private int who = -1;
	/**
	 * Remembers the id sent in a delete request, so the DEL_TASK_SUCCESS_WHAT branch knows which
	 * local rows to remove; a second delete before the reply would overwrite it.
	 */
	private String delTaskId;
	private int[] stateId = new int[] { 0, 1, 2, 3, 4 };

	/**
	 * Etag of the server list last stored locally; doQueryAllTaskResponse compares it with the
	 * server's etag to skip unchanged data.
	 */
	private String localEtag; // 本地的etag

	@Override
	public void setListener() {
		task_state.setOnClickListener(this);
		start_who.setOnClickListener(this);
		task_list.getRefreshableView().setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Any touch on the list collapses the item the adapter has marked current.
						// Returning false lets the list still scroll and take clicks.
						if (adapter.getCurrentItem() != -1) {
							adapter.setCurrentItem(-1);
							adapter.notifyDataSetChanged();
						}
						return false;
					}
				});
		task_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadData(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// With the mode set to PULL_FROM_START only pull-down triggers, but both
						// directions would do the same full refresh.
						loadData(true);
					}

				});
	}

	@Override
	public int getLayoutId() {
		return R.layout.task_fragment_layout;
	}

	@Override
	public void initViews(View rootView) {
		task_list = (PullToRefreshListView) rootView
				.findViewById(R.id.task_fragment_layout_list);
		task_state = (LinearLayout) rootView
				.findViewById(R.id.task_fragment_layout_task_state);
		start_who = (LinearLayout) rootView
				.findViewById(R.id.task_fragment_layout_start_who);

		task_state_text = (TextView) rootView
				.findViewById(R.id.task_fragment_layout_task_state_text);

		start_who_text = (TextView) rootView
				.findViewById(R.id.task_fragment_layout_start_who_text);

	}

	@Override
	public void initData() {
		// Marks data as loaded for BaseFragment before the first query starts.
		dataInited = true;
		// The adapter gets apiHandler so item actions such as status change, delete or pin come
		// back as messages to this fragment.
		adapter = new TaskListAdapter(getActivity(), apiHandler, stateId);
		task_list.setAdapter(adapter);
		task_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		loadData(true);
	}

	@Override
	public void loadData(boolean isRefreshNetData) {
		// A true flag shows local data and then queries the server; false only re-reads the
		// database with the current filters.
		new getAllTaskAsync().execute(isRefreshNetData);
	}

	class getAllTaskAsync extends
			AsyncTask<Boolean, Void, List<TaskSummaryInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		private boolean refreshNet;

		@Override
		protected List<TaskSummaryInfo> doInBackground(Boolean... params) {
			// This flag is passed with the QUERY_LOCAL_TASKSUMMARY_SUCCESS_WHAT message so that branch can decide whether
			// to query the server once the local list is shown.
			refreshNet = params[0];
			// The unfiltered list is cached here as a side effect, for getAllSummaryInfos; only
			// the filtered list is returned for display.
			allSummaryInfos = MobileSecretDBManage.getInstance()
					.getAllTaskSummaryInfo();
			return MobileSecretDBManage.getInstance()
					.getInProgressTaskSummaryInfo(stauts, who);
		}

		@Override
		protected void onPostExecute(List<TaskSummaryInfo> result) {
			super.onPostExecute(result);
			Message message = apiHandler.obtainMessage();
			// 本地任务列表加载完成
			message.what = UiConstants.QUERY_LOCAL_TASKSUMMARY_SUCCESS_WHAT;
			// The flag travels in arg1 because onPostExecute runs after doInBackground and the
			// handler reads it later.
			message.arg1 = refreshNet ? 1 : 0;
			message.obj = result;
			apiHandler.sendMessage(message);
		}
	}

	public void localNetData() {
		if (spUtils == null) {
			spUtils = new SharedPreferencesUtil(getActivity());
		}
		// The etag key joins the company id and login user id with a fixed suffix, so each user
		// and company pair keeps its own etag; an empty string is the default when none is saved.
		localEtag = spUtils.readStringValue(
				String.valueOf((AppContext.getContext().getCompanyId() + AppContext
						.getContext().getLoginUserId()))
						+ "task_summmary_etag",
				"");
		if (taskFacade == null) {
			taskFacade = FacadeFactory.getTaskFacade(apiHandler);
		}
		// The request uses the default_company_id preference (-1 if unset) and the etag; the reply
		// arrives as QUERY_ALLTASK_SUCCESS_WHAT.
		taskFacade.queryAllTask(
				String.valueOf(spUtils.readIntValue(
						"default_company_id", -1)),
				localEtag);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.task_fragment_layout_task_state:
			showTaskStatePopup(getActivity());
			break;
		case R.id.task_fragment_layout_start_who:
			showStartPeoplePopup(getActivity());
			break;
		default:
			break;
		}
	}

	APIHandler apiHandler = new APIHandler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == UiConstants.QUERY_ALLTASK_SUCCESS_WHAT) {
				doQueryAllTaskResponse(msg);
			} else if (msg.what == -1) {
				task_list.onRefreshComplete();
			} else if (msg.what == UiConstants.QUERY_LOCAL_TASKSUMMARY_SUCCESS_WHAT) {
				// The old list is cleared before the new one replaces it.
				if (summaryInfos != null && summaryInfos.size() > 0) {
					summaryInfos.clear();
				}
				summaryInfos = (List<TaskSummaryInfo>) msg.obj;
				List<TaskSummaryInfo> unTopsummaryInfos = new ArrayList<TaskSummaryInfo>();
				List<TaskSummaryInfo> topsummaryInfos = new ArrayList<TaskSummaryInfo>();
				for (int i = 0; i < summaryInfos.size(); i++) {
					TaskSummaryInfo taskSummaryInfo = summaryInfos.get(i);

					// Tasks with an empty or null top time are unpinned; the rest are pinned and
					// shown first.
					if (StringUtil.isNullOrEmpty(taskSummaryInfo.getTopTime())) {
						unTopsummaryInfos.add(summaryInfos.get(i));
					} else {
						topsummaryInfos.add(summaryInfos.get(i));
					}
				}
				// 置顶任务按置顶时间倒序
				Collections.sort(topsummaryInfos,
						new Comparator<TaskSummaryInfo>() {
							public int compare(TaskSummaryInfo arg0,
									TaskSummaryInfo arg1) {
								// Top times are compared as strings, newest first. This equals
								// numeric order only while the values have the same digit count,
								// as the 13-digit millisecond strings set by the pin toggle do.
								return arg1.getTopTime().compareTo(
										arg0.getTopTime());
							}
						});

				topsummaryInfos.addAll(unTopsummaryInfos);
				adapter.setSummaryInfos(topsummaryInfos);

				adapter.setCurrentItem(-1);
				adapter.notifyDataSetChanged();
				// Only a refresh load goes on to the server; filter changes and post-write reloads
				// pass 0 so they stay local.
				if (msg.arg1 == 1) {
					localNetData();
				}

			} else if (msg.what == UiConstants.FILTER_TASK_SUCCESS_WHAT) {
				doFillterTaskResponse(msg);
			} else if (msg.what == UiConstants.UPDATE_TASK_STATUS_WHAT) {
				int status = msg.arg2;
				TaskSummaryInfo taskSummaryInfo = (TaskSummaryInfo) msg.obj;
				// 状态99表示删除任务
				if (status == 99) {
					String task_id = String.valueOf(taskSummaryInfo.getId());
					delTaskId = task_id;
					taskFacade.delTask(taskSummaryInfo.getCompany_id() + "",
							task_id);
				} else {
					if (taskFacade != null) {
						taskFacade.updateTaskStatus(
								taskSummaryInfo.getCompany_id() + "",
								taskSummaryInfo.getId() + "", status + "");
					}
				}
			} else if (msg.what == UiConstants.UPDATETASK_STATUS_SUCCESS_WHAT) {
				UpdateTaskStatusResponseEntity updateTaskStatusResponseEntity = (UpdateTaskStatusResponseEntity) msg.obj;
				String retCode = updateTaskStatusResponseEntity.getRet_code();
				String failedMsg = updateTaskStatusResponseEntity.getFail_desc();
				if ("0".equals(retCode)) {
					// After a successful status change the server list is fetched again rather
					// than patching the row locally; the etag check then decides whether to
					// rewrite the database.
					localNetData();
					ToastUtil.showShort(getActivity(),
							R.string.modify_stauts_ok);
				} else {
					if (!(StringUtil.isNullOrEmpty(failedMsg))) {
						ToastUtil.showShort(getActivity(), failedMsg);
					} else {
						ToastUtil.showShort(getActivity(),
								R.string.modify_stauts_faild);
					}
				}
			} else if (msg.what == UiConstants.UPDATE_LISTVIEW_ITEM_WHAT) {
				int position = msg.arg1;
				task_list.setSelection(position);
			} else if (msg.what == UiConstants.LOCAL_SELECT_STAUTS) {
				// A filter chosen in a popup changes the query arguments and reloads from the
				// database only.
				stauts = msg.arg1;
				loadData(false);
			} else if (msg.what == UiConstants.LOCAL_SELECT_WHO) {
				who = msg.arg1;
				loadData(false);

			} else if (msg.what == UiConstants.DEL_TASK_SUCCESS_WHAT) {
				DelTaskResponseEntity delTaskResponseEntity = (DelTaskResponseEntity) msg.obj;
				String retCode = delTaskResponseEntity.getRet_code();
				if ("0".equals(retCode)) {
					ToastUtil.showShort(getActivity(),
							R.string.modify_stauts_ok);
					// The detail and summary rows are removed only when ret_code is "0"; on any
					// other code nothing is deleted and no message is shown.
					MobileSecretDBManage.getInstance().delTaskDetailValueById(
							delTaskId);
					MobileSecretDBManage.getInstance()
							.delTaskSummaryValueById(delTaskId);
					loadData(false);
				}
			} else if (msg.what == 8) {
				// 切换置顶状态
				TaskSummaryInfo taskSummaryInfo = (TaskSummaryInfo) msg.obj;
				// Pinning and unpinning are local only: an empty top time gets the current
				// milliseconds as a string, and a set one is cleared to "". The reload then
				// reorders the list.
				if (StringUtil.isNullOrEmpty(taskSummaryInfo.getTopTime())) {
					MobileSecretDBManage.getInstance()
							.updateTaskSummaryTopTime(
									String.valueOf(taskSummaryInfo.getId()),
									String.valueOf(System.currentTimeMillis()));
				} else {
					MobileSecretDBManage.getInstance()
							.updateTaskSummaryTopTime(
									String.valueOf(taskSummaryInfo.getId()), "");
				}
				loadData(false);

			}
		};
	};

	/**
	 * 任务状态筛选
	 * 
	 * @param context
	 */
	private void showTaskStatePopup(Activity context) {
		// Highlights the label while the popup is open; the popup gets apiHandler and the label to
		// post its choice back.
		task_state_text.setTextColor(getResources().getColor(
				R.color.pager_top));
		state_popup = new TaskStatePopupWindow(context, task_state_text,
				apiHandler);
		state_popup.showAsDropDown(task_state);
	}

	/**
	 * 发起人筛选
	 * 
	 * @param context
	 */
	private void showStartPeoplePopup(Activity context) {
		start_who_text.setTextColor(getResources().getColor(
				R.color.pager_top));
		start_people = new StartPeoplePopupWindow(context, start_who_text,
				apiHandler);
		start_people.showAsDropDown(start_who);

	}

	/**
	 * 筛选处理
	 * 
	 * @param msg
	 */
	private void doFillterTaskResponse(Message msg) {
		FilterTaskResponseEntity filterTaskResponseEntity = (FilterTaskResponseEntity) msg.obj;
		// Only a "0" ret_code changes the list; a null entity shows an empty list instead of
		// keeping the old one.
		if (filterTaskResponseEntity.getRet_code().equals("0")) {
			if (filterTaskResponseEntity.getEntity() != null) {
				if (summaryInfos != null && summaryInfos.size() > 0) {
					summaryInfos.clear();
				}
				summaryInfos = filterTaskResponseEntity.getEntity().getTasks();
			} else {
				summaryInfos = new ArrayList<TaskSummaryInfo>();
			}
			Collections.sort(summaryInfos, new Comparator<TaskSummaryInfo>() {
				public int compare(TaskSummaryInfo arg0, TaskSummaryInfo arg1) {
					// Filter results are sorted by end time ascending as strings, with no
					// pinned-first step here.
					return arg0.getEnd_time().compareTo(arg1.getEnd_time());
				}
			});

			adapter.setSummaryInfos(summaryInfos);

			adapter.setCurrentItem(-1);
			adapter.notifyDataSetChanged();
		}
	}

	private void doQueryAllTaskResponse(Message msg) {
		// The spinner stops before the reply is checked, so it ends even when the code is not "0"
		// or the etag is unchanged.
		task_list.onRefreshComplete();
		QueryAllTaskResponseEntity queryAllTaskResponseEntity = (QueryAllTaskResponseEntity) msg.obj;
		if (queryAllTaskResponseEntity.getRet_code().equals("0")) {
			if (queryAllTaskResponseEntity.getEntity() != null) {
				String netEtag = queryAllTaskResponseEntity.getEntity()
						.getEtag();
				// An equal etag means the server list has not changed, so both the database and
				// the cached list stay as they are.
				if (!(localEtag.equals(netEtag))) {
					// 更新请求到的数据
					allSummaryInfos = queryAllTaskResponseEntity.getEntity()
							.getTasks();
					final List<TaskSummaryInfo> netSummaryInfos = queryAllTaskResponseEntity
							.getEntity().getTasks();
					// 更新本地的etag
					spUtils.saveStringValue(
							String.valueOf((AppContext.getContext()
									.getCompanyId() + AppContext.getContext()
									.getLoginUserId()))
									+ "task_summmary_etag",
							netEtag);

					// The batch replace runs off the main thread, and loadData(false) then
					// re-reads the updated rows without querying the server again.
					new Thread(new Runnable() {
						@Override
						public void run() {
							MobileSecretDBManage.getInstance()
									.batchReplaceTaskSummaryInfo(netSummaryInfos);
							loadData(false);
						}
					}).start();
				}
			}
		}
	}
	
	public List<TaskSummaryInfo> getAllSummaryInfos(){
		// Returns the cached full list when it has items; otherwise it reads the database directly
		// on the calling thread.
		if (allSummaryInfos != null && allSummaryInfos.size() > 0) {
			return allSummaryInfos;
		}
		return MobileSecretDBManage.getInstance().getAllTaskSummaryInfo();
	}
}
