/*
 * Shows one task's stored details and lets the user rate it with up to three flower icons plus a
 * written evaluation, then sends both to the server. initData loads the task from the local
 * database by the "taskId" extra, and fillDataUI fills the views and records the starting rating
 * and text. Icon taps change evaluation_star, and the confirm button calls
 * createNewTaskEvaluation, which either closes an unchanged page or calls the task facade. The
 * reply arrives in apiHandler, which on success updates and saves the local record and finishes
 * with RESULT_OK.
 */
package com.sylavex.sec.task.activity;

import android.content.Context;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.common.util.DeviceUtils;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.common.util.ToastUtil;
import com.sylavex.sec.common.view.InputMethodLinearLayout;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.api.secretFacade.TaskFacade;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.TaskDetailInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateTaskEvaluationResponseEntity;

import java.util.List;

/**
 * 任务评价页面
 * 
 */
public class NewTaskEvaluationActivity extends BaseActivity implements InputMethodLinearLayout.OnSizeChangedListener {
	private LinearLayout back_layout;// 返回按钮
	private LinearLayout ok_layout;// 确定按钮
	private TextView head_text;// 标题
	private TextView evaluation_require;// 任务标题
	private TextView responsible_person;// 负责人
	private TextView evaluation_planning_time;// 计划开始时间
	private TextView evaluation_planning_end_time;// 计划结束时间
	private TextView evaluation_real_time;// 实际开始时间
	private TextView evaluation_real_end_time;// 实际结束时间
	private EditText evaluation_edit;// 评价编辑框
	private ImageView imageView_one;// 星星1
	private ImageView imageView_two;// 星星2
	private ImageView imageView_there;// 星星3
	/**
	 * Kept as the digit string "0" to "3" so it can be compared to the snapshot with equals and
	 * later parsed into the stored integer level.
	 */
	private String evaluation_star = "0";// 星星个数
	private String task_id;// 任务id
	private TaskFacade taskFacade;// facade
	private TaskDetailInfo taskDetailInfo;// 任务详情
	private InputMethodManager inputMethodManager;
	/**
	 * Snapshot of the rating when the page opened or when it was last saved. It is compared
	 * against evaluation_star to skip unchanged submissions.
	 */
	private String first_evaluation_star;//判断星星是否变化
	private InputMethodLinearLayout inputMethodLinearLayout;//监听键盘弹出的布局
	/**
	 * Snapshot of the text when the page opened or when it was last saved. It is set to ""
	 * rather than null when no evaluation exists, so the equals check still works.
	 */
	private String first_content;//判断编辑框是否变化

	@Override
	public int getLayoutId() {
		return R.layout.new_task_evaluation_activity;
	}

	@Override
	public void initViews() {
		back_layout = (LinearLayout) findViewById(R.id.base_top_ok_layout_back_layout);
		ok_layout = (LinearLayout) findViewById(R.id.base_top_ok_layout_ok);
		head_text = (TextView) findViewById(R.id.base_top_ok_layout_text);
		evaluation_require = (TextView) findViewById(R.id.evaluation_require);
		responsible_person = (TextView) findViewById(R.id.responsible_person);
		evaluation_planning_time = (TextView) findViewById(R.id.evaluation_planning_time);
		evaluation_real_time = (TextView) findViewById(R.id.evaluation_real_time);
		evaluation_planning_end_time = (TextView) findViewById(R.id.evaluation_planning_end_time);
		evaluation_real_end_time = (TextView) findViewById(R.id.evaluation_real_end_time);
		evaluation_edit = (EditText) findViewById(R.id.evaluation_edit);
		imageView_one = (ImageView) findViewById(R.id.evaluation_one_flower);
		imageView_two = (ImageView) findViewById(R.id.evaluation_two_flower);
		imageView_there = (ImageView) findViewById(R.id.evaluation_there_flower);
		inputMethodLinearLayout = (InputMethodLinearLayout) findViewById(R.id.new_task_layout);
	}

	@Override
	public void setListener() {
		back_layout.setOnClickListener(this);
		ok_layout.setOnClickListener(this);
		imageView_one.setOnClickListener(this);
		imageView_two.setOnClickListener(this);
		imageView_there.setOnClickListener(this);
		inputMethodLinearLayout.setOnSizeChangedListener(this);
	}

	@Override
	public void initData() {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		head_text.setText(R.string.task_evaluation);
		if (getIntent() != null) {
			task_id = getIntent().getStringExtra("taskId");
			// Only the first matching row is used; if none exists, no views are filled and no
			// snapshots are taken.
			List<TaskDetailInfo> detailInfos = MobileSecretDBManage.getInstance().getTaskDetailInfoById(task_id);
			if (detailInfos != null && detailInfos.size() > 0) {
				taskDetailInfo = detailInfos.get(0);
				fillDataUI(taskDetailInfo);
			}
		}
	}

	/**
	 * 填充数据
	 * 
	 * @param taskDetailInfo
	 */
	public void fillDataUI(TaskDetailInfo taskDetailInfo) {
		// The task's content is shown when present, and the title only as a fallback when the
		// content is null or empty.
		if (StringUtil.isNullOrEmpty(taskDetailInfo.getContent())) {
			evaluation_require.setText(taskDetailInfo.getTitle());
		} else {
			evaluation_require.setText(taskDetailInfo.getContent());
		}
		StringBuilder stringBuffer = new StringBuilder();
		int[] responsible_user_id = taskDetailInfo.getResponsible_user_ids();
		// Each responsible user id is looked up in the local person table and the names are joined
		// with commas, with none after the last; ids {7, 9} give "NameOf7,NameOf9".
		for (int i = 0; i < responsible_user_id.length; i++) {
			PersonInfo personInfo = MobileSecretDBManage.getInstance().getPersonInfoByUserId(responsible_user_id[i] + ""); // 负责人
			stringBuffer.append(personInfo.getName());
			if (i != responsible_user_id.length - 1) {
				stringBuffer.append(",");
			}
		}
		responsible_person.setText(stringBuffer);
		evaluation_planning_time.setText(DateUtil.getAllDate(taskDetailInfo.getCreate_time()));// 计划开始时间
		evaluation_planning_end_time.setText(DateUtil.getAllDate(taskDetailInfo.getEnd_time()));// 计划结束时间
		evaluation_real_time.setText(DateUtil.getAllDate(taskDetailInfo.getCreate_time()));// 实际开始时间
		evaluation_real_end_time.setText(DateUtil.getAllDate(taskDetailInfo.getCompleted_time()));// 实际结束时间
		// Levels 1, 2 and 3 light that many flowers from the left, and any other level, 0
		// included, is shown as unrated with all three dimmed.
		if (taskDetailInfo.getEvaluation_level() == 1) {
			imageView_one.setImageResource(R.drawable.evaluation_flower);
			imageView_two.setImageResource(R.drawable.not_light_evaluation_flower);
			imageView_there.setImageResource(R.drawable.not_light_evaluation_flower);
			evaluation_star = "1";
		} else if (taskDetailInfo.getEvaluation_level() == 2) {
			imageView_one.setImageResource(R.drawable.evaluation_flower);
			imageView_two.setImageResource(R.drawable.evaluation_flower);
			imageView_there.setImageResource(R.drawable.not_light_evaluation_flower);
			evaluation_star = "2";
		} else if (taskDetailInfo.getEvaluation_level() == 3) {
			imageView_one.setImageResource(R.drawable.evaluation_flower);
			imageView_two.setImageResource(R.drawable.evaluation_flower);
			imageView_there.setImageResource(R.drawable.evaluation_flower);
			evaluation_star = "3";
		} else {
			imageView_one.setImageResource(R.drawable.not_light_evaluation_flower);
			imageView_two.setImageResource(R.drawable.not_light_evaluation_flower);
			imageView_there.setImageResource(R.drawable.not_light_evaluation_flower);
			evaluation_star = "0";
		}
		first_evaluation_star = evaluation_star;
		if (!StringUtil.isNullOrEmpty(taskDetailInfo.getEvaluation_content())) {
			evaluation_edit.setText(taskDetailInfo.getEvaluation_content());
			first_content = taskDetailInfo.getEvaluation_content();
		}else {
			first_content = "";
		}
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.base_top_ok_layout_back_layout:
			finish();
			break;
		case R.id.base_top_ok_layout_ok:// 确定按钮
			createNewTaskEvaluation();
			break;
		case R.id.evaluation_one_flower:// 星星1
			if (evaluation_star.equals("1")) {
				imageView_one.setImageResource(R.drawable.not_light_evaluation_flower);
				evaluation_star = "0";
			} else {
				imageView_one.setImageResource(R.drawable.evaluation_flower);
				evaluation_star = "1";
			}
			// Any first-flower tap leaves a rating of at most 1, so the other two flowers are
			// always dimmed here.
			imageView_two.setImageResource(R.drawable.not_light_evaluation_flower);
			imageView_there.setImageResource(R.drawable.not_light_evaluation_flower);

			break;
		case R.id.evaluation_two_flower:// 星星2
			imageView_one.setImageResource(R.drawable.evaluation_flower);
			imageView_two.setImageResource(R.drawable.evaluation_flower);
			imageView_there.setImageResource(R.drawable.not_light_evaluation_flower);
			evaluation_star = "2";
			break;
		case R.id.evaluation_there_flower:// 星星3
			imageView_one.setImageResource(R.drawable.evaluation_flower);
			imageView_two.setImageResource(R.drawable.evaluation_flower);
			imageView_there.setImageResource(R.drawable.evaluation_flower);
			evaluation_star = "3";
			break;
		}
	}

	/**
	 * 创建新的任务评价
	 */
	private void createNewTaskEvaluation() {
		// The facade is created on the first confirm tap and reused after that, bound to
		// apiHandler, which receives its replies.
		if (taskFacade == null) {
			taskFacade = FacadeFactory.getTaskFacade(apiHandler);
		}
		// Only a completely empty box is refused, so text made of spaces still passes this check.
		if ("".equals(evaluation_edit.getText().toString())) {
			ToastUtil.showShort(NewTaskEvaluationActivity.this, R.string.task_evaluation_null);// 提示用户评价不能为空
		} else {
			// Compares against the snapshots from fillDataUI, or from the last successful save; if
			// neither the rating nor the text differs, no request is made.
			if(first_evaluation_star.equals(evaluation_star) && first_content.equals(evaluation_edit.getText().toString())){//星星和评价都未变化时直接关闭
				finish();
			} else {
				// The company id and task id are passed as strings, together with the rating digit
				// and the raw edit text.
				taskFacade.updateTaskEvaluation(AppContext.getContext().getCompanyId() + "", task_id
						+ "", evaluation_star, evaluation_edit.getText().toString());
			}
		}
	}

	/**
	 * 数据通信handler
	 */
	APIHandler apiHandler = new APIHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// This case handles the update reply whether or not the server accepted it; the return
			// code decides which.
			case UiConstants.UPDATETASK_EVALUATION_SUCCESS_WHAT:// 更新任务评价
				UpdateTaskEvaluationResponseEntity entity = (UpdateTaskEvaluationResponseEntity) msg.obj;
				// The failure text is read before the success test so the else branch can show it
				// when the server sent one.
				String failedMsg = entity != null ? entity.getFail_desc() : null;
				// A ret_code of "0" means success. The local record is then rewritten from the
				// current rating, text and time, saved, and RESULT_OK is returned to the caller.
				if (entity != null && entity.getRet_code().equals("0")) {
					taskDetailInfo.setEvaluation_content(evaluation_edit.getText().toString());
					// evaluation_star only ever holds "0" to "3", so this parse cannot fail.
					taskDetailInfo.setEvaluation_level(Integer.parseInt(evaluation_star));
					taskDetailInfo.setEvaluation_user_id(AppContext.getContext().getLoginUserId());
					// The evaluation time is stored as a string in the given pattern, with
					// milliseconds.
					taskDetailInfo.setEvaluation_time(DateUtil.getTimeByFormage("yyyy-MM-dd HH:mm:ss.SSS"));
					MobileSecretDBManage.getInstance().replaceTaskDetailInfo(taskDetailInfo);
					// The baseline moves to the saved values only here; after a failure a repeat
					// tap sends them again.
					first_evaluation_star = evaluation_star;
					first_content = evaluation_edit.getText().toString();
					setResult(RESULT_OK);
					ToastUtil.showShort(NewTaskEvaluationActivity.this, R.string.modify_task_stauts_ok);
					NewTaskEvaluationActivity.this.finish();
				} else {
					// Falls back to a generic failure message when the entity is null or its
					// description is empty.
					if (StringUtil.isNullOrEmpty(failedMsg)) {
						ToastUtil.showShort(NewTaskEvaluationActivity.this, R.string.modify_task_stauts_faild);
					} else {
						ToastUtil.showShort(NewTaskEvaluationActivity.this, failedMsg);
					}
				}
				break;
			}
		}
	};

	@Override
	public void onSizeChange(boolean isSmall) {
		// When the layout reports that it shrank, a negative top padding of 150 dp, converted to
		// pixels, pulls the form upward, and the padding is reset when the keyboard goes away.
		if (isSmall) {//true为键盘升起
			int top = DeviceUtils.dip2px(this, 150);
			inputMethodLinearLayout.setPadding(0, -top, 0, 0);
		} else {
			inputMethodLinearLayout.setPadding(0, 0, 0, 0);
		}
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A finger lifting on an area that no child view consumed hides the soft keyboard; the
		// event is still passed on to the base class.
		if(ev.getAction() == MotionEvent.ACTION_UP){
			inputMethodManager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
		}
		return super.onTouchEvent(ev);
	}
}
