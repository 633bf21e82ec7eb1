/*
 * Edits a task requirement text passed in as "require_content", with "from_tag" used as the screen
 * title. Confirming empty text shows a toast and stays open. Unchanged text just closes. Changed
 * text returns result code 200 with the new text under "require_content".
 */
package com.sylavex.sec.task.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.common.util.ToastUtil;

/**
 * 编辑任务需求
 *
 */

public class TaskRequireActivity extends BaseActivity{
	
	private EditText task_require_content;
	private LinearLayout back_layout,commit_require_content;
	private TextView title_text;
	/**
	 * The original text, compared on confirm to decide whether a result is sent.
	 */
	private String requireTaskContent;
	@Override
	public int getLayoutId() {
		return R.layout.task_require_activity_layout;
	}

	
	@Override
	public void initViews() {
		back_layout = (LinearLayout)findViewById(R.id.base_top_ok_layout_back_layout);
		title_text = (TextView)findViewById(R.id.base_top_ok_layout_text);
		task_require_content = (EditText)findViewById(R.id.task_require_activity_layout_edit);
		commit_require_content = (LinearLayout)findViewById(R.id.base_top_ok_layout_ok);
	}

	@Override
	public void setListener() {
		back_layout.setOnClickListener(this);
		commit_require_content.setOnClickListener(this);
	}

	@Override
	public void initData() {
		if(getIntent() != null){
			requireTaskContent = getIntent().getStringExtra("require_content");
			String fromTag = getIntent().getStringExtra("from_tag");
			task_require_content.setText(requireTaskContent);
			title_text.setText(fromTag);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.base_top_ok_layout_back_layout:
				finish();
				break;
			case R.id.base_top_ok_layout_ok:
				String strContent = task_require_content.getText().toString();
				if(StringUtil.isNullOrEmpty(strContent)){
					ToastUtil.showShort(this, R.string.require_task_not_null);
				}else{
					// Unchanged text finishes with no result set, so the caller gets the default
					// canceled result.
					if(strContent.equals(requireTaskContent)){
						finish();
					}else{
						Intent intent = new Intent();
						intent.putExtra("require_content", strContent);
						// The result code is 200, not RESULT_OK (-1), so callers must test for 200
						// to pick up the edit.
						setResult(200, intent);
						finish();
					}
				}
				break;
			default:
				break;
		}
		
	}
	

}
