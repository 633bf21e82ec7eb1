/*
 * Lets the user type a progress note for one task and submit it. The task id comes from the
 * launching intent and the company id from shared preferences, and both go to
 * TaskFacade.createTaskProgress together with the text. The reply comes back through apiHandler.
 * On a "0" ret_code the activity returns RESULT_OK and closes; otherwise it shows the server's
 * fail_desc, or a generic failure string when that is empty.
 */
package com.sylavex.sec.task.activity;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.common.util.ToastUtil;
import com.sylavex.sec.component.core.facade.api.secretFacade.TaskFacade;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.CreateTaskProgressResponseEntity;

public class CreateTaskProgressActivity extends BaseActivity {
	private EditText task_progress_content;
	private LinearLayout back_layout, commit_require_content;
	private TextView title_text;
	/**
	 * Read from the "task_id" extra in initData and passed unchanged to the facade, so it stays
	 * null if the extra is absent.
	 */
	private String task_id;
	private TaskFacade taskFacade;
	private SharedPreferencesUtil spUtils;

	@Override
	public int getLayoutId() {
		return R.layout.create_task_progress_activity_layout;
	}

	@Override
	public void initViews() {
		back_layout = (LinearLayout) findViewById(R.id.base_top_ok_layout_back_layout);
		title_text = (TextView) findViewById(R.id.base_top_ok_layout_text);
		task_progress_content = (EditText) findViewById(R.id.task_progress_content);
		commit_require_content = (LinearLayout) findViewById(R.id.base_top_ok_layout_ok);
	}

	@Override
	public void setListener() {
		back_layout.setOnClickListener(this);
		commit_require_content.setOnClickListener(this);
	}

	@Override
	public void initData() {
		title_text.setText(R.string.create_task_progress);
		if (getIntent() != null)
			task_id = getIntent().getStringExtra("task_id");

		// The null guards make repeated initData calls reuse the same facade and preferences
		// helper instead of creating new ones.
		if (taskFacade == null)
			taskFacade = FacadeFactory.getTaskFacade(apiHandler);
		if (spUtils == null)
			spUtils = new SharedPreferencesUtil(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_top_ok_layout_back_layout:
			finish();
			break;

		case R.id.base_top_ok_layout_ok:
			String content = task_progress_content.getText().toString();
			// Empty input shows a toast and returns before any request is sent.
			if (StringUtil.isNullOrEmpty(content)) {
				ToastUtil.showShort(this, "请填写内容");
				return;
			}
			// The company id is stored as an int under "default_company_id"; when it is missing,
			// -1 is sent as the string "-1".
			String companyId = String.valueOf(spUtils.readIntValue(
					"default_company_id", -1));
			taskFacade.createTaskProgress(companyId, task_id, content);
			break;
		default:
			break;
		}

	}

	APIHandler apiHandler = new APIHandler() {

		public void handleMessage(android.os.Message msg) {
			if (msg.what == UiConstants.CREATE_TASK_PROGRESS_SUCCESS_WHAT) {
				CreateTaskProgressResponseEntity responseEntity = (CreateTaskProgressResponseEntity) msg.obj;
				String failedMsg = responseEntity.getFail_desc();
				// Comparing with "0".equals sends a null ret_code to the failure branches instead
				// of throwing.
				if ("0".equals(responseEntity.getRet_code())) {
					ToastUtil.showShort(CreateTaskProgressActivity.this,
							R.string.create_task_progress_success);
					setResult(RESULT_OK);
					finish();
				} else if (StringUtil.isNullOrEmpty(failedMsg)){
					ToastUtil.showShort(CreateTaskProgressActivity.this,
							R.string.create_task_progress_fail);
				} else {
					ToastUtil.showShort(CreateTaskProgressActivity.this,
							failedMsg);
				}
			}
		}
	};
}
