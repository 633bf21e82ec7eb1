/*
 * Shows the locally stored ongoing tasks as a list and opens MsgDetailActivity for the tapped
 * task. Loading runs in two stages. getAllTaskAsync reads the database off the main thread and
 * posts the rows to apiHandler, which refreshes the adapter and, if the load was started with
 * true, asks the server for all tasks along with the saved etag. When the server replies with a
 * different etag, the new etag is saved, the tasks are written to the database on a worker thread,
 * and a local reload with false follows. summaryInfos is shared by the handler and the item-click
 * listener, so clicked positions match the rows shown.
 */
package com.sylavex.sec.contact.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.api.secretFacade.TaskFacade;
import com.sylavex.sec.component.core.facade.bean.TaskDetailInfo;
import com.sylavex.sec.component.core.facade.bean.TaskSummaryInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryAllTaskResponseEntity;
import com.sylavex.sec.contact.adapter.SelectTaskListAdapter;
import com.sylavex.sec.message.activity.MsgDetailActivity;

import java.util.List;

public class SelectTaskActivity extends BaseActivity {

	private LinearLayout taskBack;
	private TextView title;
	private ListView task_list;
	private SelectTaskListAdapter adapter;
	private TaskFacade taskFacade;
	/**
	 * Both messages are handled on the main thread: QUERY_LOCAL_TASKSUMMARY_SUCCESS_WHAT comes from getAllTaskAsync, QUERY_ALLTASK_SUCCESS_WHAT from
	 * the TaskFacade query started in localNetData.
	 */
	APIHandler apiHandler = new APIHandler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			// QUERY_ALLTASK_SUCCESS_WHAT: query-all-task response, QUERY_LOCAL_TASKSUMMARY_SUCCESS_WHAT: local task list loaded
			if (msg.what == UiConstants.QUERY_ALLTASK_SUCCESS_WHAT) {
				// Handles the server reply to the query started in localNetData.
				doQueryAllTaskResponse(msg);
			} else if(msg.what == UiConstants.QUERY_LOCAL_TASKSUMMARY_SUCCESS_WHAT){
				if (summaryInfos != null && summaryInfos.size() > 0) {
					summaryInfos.clear();
				}
				// The list read from the database becomes both the field and the adapter's data,
				// so summaryInfos.get(position) in the click listener refers to the row the user
				// sees.
				summaryInfos = (List<TaskSummaryInfo>) msg.obj;
				adapter.setSummaryInfos(summaryInfos);
				adapter.notifyDataSetChanged();
				
				// True only for the load started by initData; the reload after a server update
				// passes false, so one refresh leads to at most one server query.
				if (isRefreshNetData) {
					localNetData();
				}
				
			}
		}
	};

	private List<TaskSummaryInfo> summaryInfos;
	private boolean isRefreshNetData;
	private SharedPreferencesUtil spUtils;
	private String localEtag;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_top_layout_back:

			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public int getLayoutId() {

		return R.layout.select_task_activity;
	}

	@Override
	public void initViews() {
		title = (TextView) findViewById(R.id.base_top_layout_text);
		task_list = (ListView) findViewById(R.id.task_layout_list);
		taskBack = (LinearLayout) findViewById(R.id.base_top_layout_back);
	}

	@Override
	public void setListener() {
		taskBack.setOnClickListener(this);
		task_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the id and title are copied into a new TaskDetailInfo, which reaches
				// MsgDetailActivity as a Serializable extra under detailInfoKey.
				TaskSummaryInfo rInfo = summaryInfos.get(position);
				TaskDetailInfo detailInfo = new TaskDetailInfo();
				detailInfo.setId(rInfo.getId());
				detailInfo.setTitle(rInfo.getTitle());
				Intent intent = new Intent(SelectTaskActivity.this,
						MsgDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("detailInfoKey", detailInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		title.setText(getResources().getString(R.string.choose_task));
		adapter = new SelectTaskListAdapter(this);
		task_list.setAdapter(adapter);
		loadData(true);
	}
	public void loadData(boolean isRefreshNet) {
		// The flag goes through the AsyncTask into isRefreshNetData, which the handler checks once
		// the local rows are shown.
		new getAllTaskAsync().execute(isRefreshNet);
	}
	
	public void localNetData(){
		if (spUtils == null) {
			spUtils = new SharedPreferencesUtil(this);
		}
		// The etag key joins the company id, the login user id and a fixed suffix, so each user of
		// each company keeps a separate etag; doQueryAllTaskResponse saves to the same key.
		localEtag = spUtils.readStringValue(AppContext.getContext()
				.getCompanyId()
				+ AppContext.getContext().getLoginUserId()
				+ "task_summmary_etag", "");
		if (taskFacade == null) {
			taskFacade = FacadeFactory
					.getTaskFacade(apiHandler);
		}
		// The company id sent to the server comes from the default_company_id preference as a
		// string, with -1 when none is stored; the reply arrives on apiHandler.
		taskFacade
				.queryAllTask(spUtils.readIntValue(
						"default_company_id", -1)
						+ "", localEtag);
	}
	/**
	 * Acts only when ret_code is "0" and an entity is present; any other reply leaves the list and
	 * the saved etag unchanged.
	 */
	private void doQueryAllTaskResponse(Message msg) {
		final QueryAllTaskResponseEntity allTaskResponseEntity = (QueryAllTaskResponseEntity) msg.obj;
		if (allTaskResponseEntity.getRet_code().equals("0")
				&& allTaskResponseEntity.getEntity() != null) {
			String netEtag = allTaskResponseEntity.getEntity().getEtag();
			// An equal etag means the stored tasks already match the server, so nothing is written
			// and no reload happens.
			if (!localEtag.equals(netEtag)) {
				final List<TaskSummaryInfo> netSummaryInfos = allTaskResponseEntity.getEntity()
						.getTasks();
				spUtils.saveStringValue(AppContext.getContext().getCompanyId()
						+ AppContext.getContext().getLoginUserId()
						+ "task_summmary_etag", netEtag);
				// The database write runs on a new thread, and loadData(false) then reads the
				// updated rows back through the handler without another server query.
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

	class getAllTaskAsync extends
			AsyncTask<Boolean, Void, List<TaskSummaryInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<TaskSummaryInfo> doInBackground(Boolean... params) {
			// The flag is read later by the QUERY_LOCAL_TASKSUMMARY_SUCCESS_WHAT handler to decide whether to query the server.
			isRefreshNetData = params[0];

			// Runs on the AsyncTask worker thread; the result is delivered through onPostExecute.
			return MobileSecretDBManage.getInstance()
					.getongoingTskSummaryInfo(0);
		}

		@Override
		protected void onPostExecute(List<TaskSummaryInfo> result) {
			super.onPostExecute(result);
			// Posting the rows as QUERY_LOCAL_TASKSUMMARY_SUCCESS_WHAT leaves it to handleMessage
			// to update the adapter and decide on the server query.
			Message message = apiHandler.obtainMessage();
			message.what = UiConstants.QUERY_LOCAL_TASKSUMMARY_SUCCESS_WHAT;
			message.obj = result;
			apiHandler.sendMessage(message);
		}
	}
}
