/*
 * Shows one destination read-only, reusing the creation screen's layout. initData hides the ok
 * button, stops the content field from taking focus and fills the views from the DestinationInfo
 * passed under "userSignInInfo". Without that extra the fields stay empty.
 */
package com.sylavex.sec.find.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.component.core.facade.bean.DestinationInfo;

/**
 * 我的行踪的详细信息
 * 
 * 
 */
public class MyWhereaboutsActivity extends BaseActivity{
	/** 标题 **/
	private TextView top_text;
	/** 返回视图 **/
	private LinearLayout back_layout,ok_layout;
	private TextView start_time,end_time;
	private EditText content;
	private DestinationInfo destinationInfo;//详情对象

	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.base_top_ok_layout_back_layout) {
			finish();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.personal_sign_in_activity;
	}

	@Override
	public void initViews() {
		back_layout = (LinearLayout) findViewById(R.id.base_top_ok_layout_back_layout);
		ok_layout = (LinearLayout) findViewById(R.id.base_top_ok_layout_ok);
		top_text = (TextView)findViewById(R.id.base_top_ok_layout_text);
		content = (EditText) findViewById(R.id.destination_content);
		start_time = (TextView) findViewById(R.id.destination_start_time);
		end_time = (TextView) findViewById(R.id.destination_end_time);		
	}

	@Override
	public void setListener() {
		back_layout.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Hiding ok and blocking focus turn the edit layout into a view-only one.
		ok_layout.setVisibility(View.GONE);
		content.setFocusable(false);
		content.setFocusableInTouchMode(false);
		top_text.setText(R.string.my_destination);
		
		if(getIntent() != null) {
			destinationInfo = (DestinationInfo) getIntent().getSerializableExtra("userSignInInfo");
			if (destinationInfo != null) {
				displayUi(destinationInfo);
			}
		}
	}
	/**
	 * 显示数据
	 */
	public void displayUi(DestinationInfo destinationInfo){
		content.setText(destinationInfo.getWhere());
		// The start and end times are passed through DateUtil.getAllDate before display.
		start_time.setText(DateUtil.getAllDate(destinationInfo.getStartTime()));
		end_time.setText(DateUtil.getAllDate(destinationInfo.getEndTime()));
	}
	
}
