/*
 * Edits one text value passed in as the require_content extra and returns it to the caller. The
 * title depends on the fromPage extra. Confirming shows a warning for empty text, closes with no
 * result when the text is unchanged, or returns the new text with result code 200.
 */
package com.sylavex.sec.message.activity;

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
 * 提醒要求页面
 */
public class RemindRequireActivity extends BaseActivity
{
    private LinearLayout back_layout;
    private LinearLayout commit_require_content;
    private TextView     title_text;
    private EditText     task_require_content;
    /**
     * The original text from the intent; compared with the edited text on confirm.
     */
    private String       requireTaskContent;


    @Override
    public int getLayoutId()
    {
        return R.layout.task_require_activity_layout;
    }

    @Override
    public void initViews()
    {
        back_layout = (LinearLayout) findViewById(R.id.base_top_ok_layout_back_layout);
        title_text = (TextView) findViewById(R.id.base_top_ok_layout_text);
        task_require_content = (EditText) findViewById(R.id.task_require_activity_layout_edit);
        commit_require_content = (LinearLayout) findViewById(R.id.base_top_ok_layout_ok);

    }

    @Override
    public void setListener()
    {
        back_layout.setOnClickListener(this);
        commit_require_content.setOnClickListener(this);
    }

    @Override
    public void initData()
    {
        if (getIntent() != null)
        {
            String fromPage = getIntent().getStringExtra("fromPage");//根据来源页面设置标题
            // Any fromPage other than "RemindDetailActivity", including a missing one, gets the
            // group-name title.
            if ("RemindDetailActivity".equals(fromPage))
            {
                title_text.setText(R.string.notify_activity_notify_content);
            }
            else
            {
                title_text.setText(R.string.update_group_name);
            }
            requireTaskContent = getIntent().getStringExtra("require_content");
            task_require_content.setText(requireTaskContent);
        }


    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.base_top_ok_layout_back_layout:
                finish();
                break;
            case R.id.base_top_ok_layout_ok:
                //点击确定的时候判断内容是否为空，以及是否修改过
                String strContent = task_require_content.getText().toString();
                if (StringUtil.isNullOrEmpty(strContent))
                {
                    ToastUtil.showShort(RemindRequireActivity.this, R.string.require_task_not_null);
                }
                else
                {
                    // Unchanged text finishes without setResult, so the caller gets no 200 result
                    // and keeps its own value.
                    if (requireTaskContent.equals(strContent))//如果没有没有改变，不传值
                    {
                        finish();
                    }
                    else
                    {
                        //传值传给上一个页面
                        Intent intent = new Intent();
                        intent.putExtra("require_content",strContent);
                        // Result code 200 and the key require_content are what the caller reads
                        // back.
                        setResult(200,intent);
                        finish();
                    }

                }
                break;
            default:
                break;
        }
    }

}
