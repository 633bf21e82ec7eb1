/*
 * Shows a finished task's details and its evaluation, drawn first from the local database and then
 * from a network query. initData runs loadLocalData, which reads the TaskSummaryInfo passed under
 * "taskSummaryInfo", fills the view from the stored detail and marks the task read. It then runs
 * loadNetData, which sends the stored Etag with the query; apiHandler redraws the view from the
 * reply and stores the returned detail. loadLocalData sets summaryInfo and editFlag, which later
 * steps read, so it must run first. When editFlag is true the user can open the evaluation screen,
 * and an OK return reloads the local copy.
 */
package com.sylavex.sec.task.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.common.util.RefreshUIUtils;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.api.secretFacade.TaskFacade;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.TaskDetailInfo;
import com.sylavex.sec.component.core.facade.bean.TaskSummaryInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryTaskResponseEntity;
import com.sylavex.sec.message.facade.GroupMsgUtil;

import java.util.List;

/**
 * 
 * 已完成任务的详情页
 * 
 * @ClassName CompletedTaskDetailActivity
 * 
 */
public class CompletedTaskDetailActivity extends BaseActivity {

	private LinearLayout back_layout;
	private TextView head_text; // 头部

	private TextView evaluation_require; // 要求
	private TextView responsible_person; // 负责人
	private TextView evaluation_planning_time; // 计划开始时间
	private TextView evaluation_real_time; // 真实开始时间
	private TextView evaluation_planning_end_time; // 计划结束时间
	private TextView evaluation_real_end_time; // 真实结束时间
	private TextView evaluation_text; // 评价内容
	private LinearLayout edit_area_lin; // 编辑区域
	private TextView evaluation_person; // 评价人
	private TextView evaluation_time; // 评价时间
	private ImageView imageView_one; // 第一个花朵
	private ImageView imageView_two; // 第二个花朵
	private ImageView imageView_there; // 第3个花朵
	/**
	 * Shown only when editFlag is true; fillDataUI sets its visibility.
	 */
	private TextView evaluation_can_be_edited; // 可评价
	private LinearLayout rating_layout; // 布局
	/**
	 * Shown instead of edit_area_lin while the task has no evaluation time.
	 */
	private TextView no_evaluation; // 待评价

	/**
	 * Read from the launching intent; when it is null, both loads skip all task work.
	 */
	private TaskSummaryInfo summaryInfo; // 任务摘要信息
	private TaskDetailInfo taskDetailInfo; // 任务详细信息
	private TaskFacade taskFacade;

	/**
	 * String form of the summary's id, used for database lookups, the network query and the
	 * evaluation screen.
	 */
	private String task_id; // 任务的ID
	/**
	 * Request code that onActivityResult matches to reload after an evaluation.
	 */
	private final int REFRESHEVALUATION = 1; // 任务评价的请求码
	/**
	 * True when GroupMsgUtil.isDirectorOrBoss accepts the task creator's id; enables the
	 * evaluation clicks and the can-evaluate hint.
	 */
	private boolean editFlag; // 编辑的标志


	/**
	 * The three evaluation views react only when editFlag is true; otherwise their clicks do
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.base_top_layout_back) { // 返回按钮
			finish();
		}else if((v.getId() == R.id.evaluation_text || v.getId() == R.id.rating_layout || v.getId() == R.id.no_evaluation_text)&&editFlag){//任务评价
			// Started for a result so that onActivityResult can reload the task when the
			// evaluation screen closes.
			Intent intent = new Intent(CompletedTaskDetailActivity.this, NewTaskEvaluationActivity.class);
			intent.putExtra("taskId", task_id);
			startActivityForResult(intent, REFRESHEVALUATION);
		}
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.completed_task_detail_activity;
	}

	@Override
	public void initViews() {
		back_layout = (LinearLayout) findViewById(R.id.base_top_layout_back);
		head_text = (TextView) findViewById(R.id.base_top_layout_text);

		evaluation_require = (TextView) findViewById(R.id.evaluation_require); // 要求
		responsible_person = (TextView) findViewById(R.id.responsible_person); // 负责人
		evaluation_planning_time = (TextView) findViewById(R.id.evaluation_planning_time); // 计划开始时间
		evaluation_real_time = (TextView) findViewById(R.id.evaluation_real_time); // 真实开始时间
		evaluation_planning_end_time = (TextView) findViewById(R.id.evaluation_planning_end_time); // 计划结束时间
		evaluation_real_end_time = (TextView) findViewById(R.id.evaluation_real_end_time); // 真实结束时间
		evaluation_text = (TextView) findViewById(R.id.evaluation_text); // 评价内容
		evaluation_person = (TextView) findViewById(R.id.evaluation_person); // 评价人
		evaluation_time = (TextView) findViewById(R.id.evaluation_time); // 评价时间
		imageView_one = (ImageView) findViewById(R.id.evaluation_one_flower); // 第一个花朵
		imageView_two = (ImageView) findViewById(R.id.evaluation_two_flower); // 第二个花朵
		imageView_there = (ImageView) findViewById(R.id.evaluation_there_flower); // 第3个花朵
		evaluation_can_be_edited = (TextView) findViewById(R.id.evaluation_can_be_edited); // 可评价
		edit_area_lin = (LinearLayout) findViewById(R.id.edit_area_lin);
		no_evaluation = (TextView) findViewById(R.id.no_evaluation_text); //待评价
		rating_layout = (LinearLayout) findViewById(R.id.rating_layout); //布局

	}

	

	@Override
	public void setListener() {
		// Only the back button and the three evaluation views receive clicks.
		back_layout.setOnClickListener(this);
		evaluation_text.setOnClickListener(this);
		no_evaluation.setOnClickListener(this);
		rating_layout.setOnClickListener(this);

	}

	@Override
	public void initData() {
		// The local data is drawn first so the page has content before the network reply arrives.
		head_text.setText(R.string.task_summary);
		// 加载本地数据
		loadLocalData();
		// 加载网络数据
		loadNetData();

	}
	
	// 加载本地数据
	public void loadLocalData() {
		// onActivityResult also calls this method, so the database read and the read-status update
		// can run more than once for the same task.
		if (getIntent() != null) {
			summaryInfo = (TaskSummaryInfo) getIntent().getSerializableExtra(
					"taskSummaryInfo");
			if (summaryInfo != null) {
				// Concatenating with an empty string turns the numeric id into the string key used
				// for database lookups.
				task_id = summaryInfo.getId() + "";
				editFlag = GroupMsgUtil.getInstance().isDirectorOrBoss(summaryInfo.getCreate_user_id());
				List<TaskDetailInfo> taskDetailInfos = MobileSecretDBManage
						.getInstance().getTaskDetailInfoById(task_id);
				// Only the first stored row is shown. With no stored row, the view stays unfilled
				// until the network reply arrives.
				if (taskDetailInfos != null && taskDetailInfos.size() > 0) {
					taskDetailInfo = taskDetailInfos.get(0);
					fillDataUI(taskDetailInfo);
				}
			}
			
			// A read status of 0 is changed to 1 in the database, and the task list fragment is
			// asked to reload its local data so it reflects the change.
			if(summaryInfo != null && summaryInfo.getReadStatus() == 0){
				MobileSecretDBManage.getInstance().updateTaskSummaryReadStatus(task_id, 1);
				RefreshUIUtils.getInstance().refreshTaskFragmentLoacaData();
			}
		}
	}

	// 加载网络数据
	public void loadNetData() {
		// Built once on first use and wired to apiHandler, so replies arrive in handleMessage.
		if (taskFacade == null) {
			taskFacade = FacadeFactory.getTaskFacade(apiHandler);
		}
		String companyId = AppContext.getContext().getCompanyId() + "";
		// 获取Etag
		if (summaryInfo != null) {
			task_id = summaryInfo.getId() + "";
			List<TaskDetailInfo> taskDetailInfos = MobileSecretDBManage
					.getInstance().getTaskDetailInfoById(task_id);
			// With no stored detail, the query is sent with this initial value; otherwise it uses
			// the first stored row's Etag.
			String taskDetailEtag = "";
			if (taskDetailInfos != null && taskDetailInfos.size() > 0) {
				taskDetailEtag = taskDetailInfos.get(0).getEtag(); // 在本地数据里获取Etag
			}
			taskFacade.queryTask(companyId, task_id, taskDetailEtag);
		}

	}

	

	/* 网络数据请求结果回调 */
	APIHandler apiHandler = new APIHandler() {
		// Only message code QUERY_TASK_SUCCESS_WHAT with ret_code "0" and a non-null entity updates anything, so a
		// failed reply leaves the locally loaded view unchanged.
		@Override
		public void handleMessage(Message msg) {
			// 获得任务信息
			if (msg.what == UiConstants.QUERY_TASK_SUCCESS_WHAT) {
				QueryTaskResponseEntity queryTaskResponseEntity = (QueryTaskResponseEntity) msg.obj;
				if (queryTaskResponseEntity != null
						&& queryTaskResponseEntity.getRet_code().equals("0")) {
					if (queryTaskResponseEntity.getEntity() != null) {
						taskDetailInfo = queryTaskResponseEntity.getEntity()
								.getTask();
						fillDataUI(queryTaskResponseEntity.getEntity().getTask());
						// The database write runs on its own thread, so handleMessage returns
						// without waiting; the view was already filled from the same task above.
						new Thread(new Runnable() {
							@Override
							public void run() {
								MobileSecretDBManage.getInstance()
										.replaceTaskDetailInfo(queryTaskResponseEntity.getEntity().getTask());
							}
						}).start();
					}
				}
			}
		}
	};

	/* 填充界面 */
	public void fillDataUI(TaskDetailInfo taskDetailInfos) {
		// loadLocalData sets editFlag before any fill, so the hint matches whether evaluation
		// clicks are accepted.
		if(editFlag){
			evaluation_can_be_edited.setVisibility(View.VISIBLE);
		}else{
			evaluation_can_be_edited.setVisibility(View.GONE);
		}
		// Falls back to the title when the content is null or empty.
		if (StringUtil.isNullOrEmpty(taskDetailInfos.getContent())) {
			evaluation_require.setText(taskDetailInfos.getTitle());
		} else {
			evaluation_require.setText(taskDetailInfos.getContent());
		}

		// Builds a comma-separated list of responsible names by looking up each id in the local
		// person table. For example, two ids give "firstName,secondName" with no trailing comma.
		StringBuilder stringBuffer = new StringBuilder();
		int[] responsible_user_id = taskDetailInfos.getResponsible_user_ids();
		for (int i = 0; i < responsible_user_id.length; i++) {

			PersonInfo personInfo = MobileSecretDBManage.getInstance()
					.getPersonInfoByUserId(responsible_user_id[i] + "");
			stringBuffer.append(personInfo.getName());
			if (i != responsible_user_id.length - 1) {
				stringBuffer.append(",");
			}

		}
		responsible_person.setText(stringBuffer);
		// Both the planned and the actual start rows are filled from create_time; the end rows use
		// end_time and completed_time.
		evaluation_planning_time.setText(DateUtil.getAllDate(taskDetailInfos
				.getCreate_time()));
		evaluation_planning_end_time.setText(DateUtil.getAllDate(taskDetailInfos
				.getEnd_time()));
		evaluation_real_time.setText(DateUtil.getAllDate(taskDetailInfos
				.getCreate_time()));
		evaluation_real_end_time.setText(DateUtil.getAllDate(taskDetailInfos
				.getCompleted_time()));

		// Levels 1 to 3 light that many flowers from the left, so level 2 lights the first two and
		// dims the third. Any other level, including 0, dims all three.
		if (taskDetailInfos.getEvaluation_level() == 1) { // 花数等于1
			imageView_one.setImageResource(R.drawable.evaluation_flower);
			imageView_two
					.setImageResource(R.drawable.not_light_evaluation_flower);
			imageView_there
					.setImageResource(R.drawable.not_light_evaluation_flower);

		} else if (taskDetailInfos.getEvaluation_level() == 2) {// 花数等于2
			imageView_one.setImageResource(R.drawable.evaluation_flower);
			imageView_two.setImageResource(R.drawable.evaluation_flower);
			imageView_there
					.setImageResource(R.drawable.not_light_evaluation_flower);

		} else if (taskDetailInfos.getEvaluation_level() == 3) {// 花数等于3
			imageView_one.setImageResource(R.drawable.evaluation_flower);
			imageView_two.setImageResource(R.drawable.evaluation_flower);
			imageView_there.setImageResource(R.drawable.evaluation_flower);

		} else {// 其他花数，全部不点亮
			imageView_one
					.setImageResource(R.drawable.not_light_evaluation_flower);
			imageView_two
					.setImageResource(R.drawable.not_light_evaluation_flower);
			imageView_there
					.setImageResource(R.drawable.not_light_evaluation_flower);

		}

		// When the evaluation content is null or empty, setText is not called, so a refill leaves
		// the current evaluation text as it was.
		if(!StringUtil.isNullOrEmpty(taskDetailInfos.getEvaluation_content())) {
			evaluation_text.setText(taskDetailInfos.getEvaluation_content()); //评价
		}
		
		// The presence of an evaluation time decides which area shows: the evaluation area with
		// its time, or the no-evaluation prompt.
		if(!StringUtil.isNullOrEmpty(taskDetailInfos.getEvaluation_time())) {
			evaluation_time.setText(DateUtil.getAllDate(taskDetailInfos.getEvaluation_time()));
			edit_area_lin.setVisibility(View.VISIBLE);
			no_evaluation.setVisibility(View.GONE);
		}else{
			edit_area_lin.setVisibility(View.GONE);
			no_evaluation.setVisibility(View.VISIBLE);
		}
		
		// An evaluator id of 0 means no evaluator name is looked up or set.
		if(taskDetailInfos.getEvaluation_user_id() != 0) {
			evaluation_person.setText(MobileSecretDBManage
						.getInstance()
						.getPersonInfoByUserId(taskDetailInfos.getEvaluation_user_id() + "").getName());
		}
		
	}
	
	/**
	 * Returns the string id, which stays null until loadLocalData finds a summary.
	 */
	public String getTask_id() {
		return task_id;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the evaluation request triggers a reload, and that reload reads
		// the local database only, with no new network query.
		if(requestCode == REFRESHEVALUATION && resultCode == BaseActivity.RESULT_OK){
			loadLocalData();
		}
	}

}
