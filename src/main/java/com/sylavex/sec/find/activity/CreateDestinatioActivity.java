/*
 * Lets the user enter a destination with a start and end time and submit it to the server. Tapping
 * either time field opens a date-time picker, and processFlag blocks further taps until TimeThread
 * sets it again one second later. getTime stores the start date, both as the lower bound for the
 * end picker and as the formatted start string. The ok button runs createNewEvaluation, which
 * validates the input and calls FindFacade.addDestination. A success reply reloads a
 * DestiationBrandActivity found on ActivityStack and closes this screen.
 */
package com.sylavex.sec.find.activity;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.ActivityStack;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.DateTimePickDialogUtil;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.common.util.TimeInterface;
import com.sylavex.sec.common.util.ToastUtil;
import com.sylavex.sec.component.core.facade.api.secretFacade.FindFacade;
import com.sylavex.sec.component.core.facade.bean.DestinationInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.AddDestinationResponseEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 创建行程页面
 * 
 * 
 */
public class CreateDestinatioActivity extends BaseActivity implements TimeInterface{
	/** 标题 **/
	private TextView top_text;
	/** 返回视图 **/
	private LinearLayout back_layout,ok_layout;
	private TextView start_time,end_time;
	private EditText content;

    private String destination_start_time,destination_end_time;//开始按钮时间
	/**
	 * True while the time fields accept taps; it is cleared through setProcessFlag and set back by
	 * TimeThread.
	 */
	private boolean processFlag = true;// 设置一个标记
	private synchronized void setProcessFlag()
	{
		this.processFlag = false;
	}
	private Date startDateTime;
	private FindFacade findFacade;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_top_ok_layout_back_layout:
			finish();
			break;
		case R.id.base_top_ok_layout_ok:
			createNewEvaluation();
			break;
		case R.id.destination_start_time:
			if (processFlag) {
				setProcessFlag();
				DateTimePickDialogUtil dateTimePicKDialog=new DateTimePickDialogUtil(this);
				// This activity is passed to the start picker as its TimeInterface.
				dateTimePicKDialog.destinationDateTimePicKDialog(start_time,this,false);
				new TimeThread().start();
			}
		
			break;
		case R.id.destination_end_time:
			if (processFlag) {
				setProcessFlag();
				// The end picker needs the start date as its bound, so without one only a toast
				// appears. TimeThread still runs here so that taps are enabled again.
				if (startDateTime!=null) {
					DateTimePickDialogUtil dateTimePicKDialog=new DateTimePickDialogUtil(this);
					dateTimePicKDialog.destinationDateTimePicKDialog(end_time,startDateTime);
					new TimeThread().start();
				}else {
					ToastUtil.showShort(this, "请先选择开始时间");
					new TimeThread().start();
				}
			}
			break;
		default:
			break;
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
		ok_layout.setOnClickListener(this);
		start_time.setOnClickListener(this);
		end_time.setOnClickListener(this);
	}

	@Override
	public void initData() {
		top_text.setText(R.string.add_destination);
		if (findFacade == null) {
			findFacade = FacadeFactory.getFindFacade(apiHandler);
		}
	}
	APIHandler apiHandler = new APIHandler() {
		@Override
		public void handleMessage(Message msg) {
             if (msg.what == UiConstants.ADD_DESTINATION_SUCCESS_WHAT) {
    			AddDestinationResponseEntity addDestinationResponseEntity = (AddDestinationResponseEntity)msg.obj;
    			// Only a ret_code of "0" acts; any other reply leaves the screen open with its
    			// input.
    			if (addDestinationResponseEntity.getRet_code().equals("0")) {//成功
    				// The list screen, if it is on the stack, is reloaded so the new destination
    				// appears after this activity finishes.
    				Activity activity = ActivityStack.getInstance().getDestiationBrandActivity();//是否有实例
    				if (activity != null
    						&& activity instanceof DestiationBrandActivity) {
    					DestiationBrandActivity destiationBrandActivity = (DestiationBrandActivity) activity;
						destiationBrandActivity.loadData();//重新加载数据
    				}
    				finish();//取消此界面
    			}
			}
		}
	};
	/**
	 * 创建日程
	 */
	private void createNewEvaluation() {
		DestinationInfo destinationInfo = new DestinationInfo();
		// Checks run in the order content, start time, end time, and the first one missing shows
		// its toast; the request is only sent when all three are set.
		if ("".equals(content.getText().toString())) {
			ToastUtil.showShort(this, R.string.destination_null);
		} else {
			destinationInfo.setWhere(content.getText().toString());
			if (destination_start_time!=null&&!"".equals(destination_start_time)) {
				// The start time comes from the string getTime built, not from the start_time
				// text.
				destinationInfo.setStartTime(destination_start_time);
				if (end_time.getText().toString()!=null&&!"".equals(end_time.getText().toString())) {
					// The end time, by contrast, is parsed by DateUtil.parseToTime from the text
					// shown in end_time.
					destination_end_time = DateUtil.parseToTime(end_time.getText().toString());
					destinationInfo.setEndTime(destination_end_time);
					destinationInfo.setUserId(AppContext.getContext().getLoginUserId());
					destinationInfo.setCompanyId(AppContext.getContext().getCompanyId()+"");
					findFacade.addDestination(destinationInfo);
				}else {
					ToastUtil.showShort(this, R.string.end_time_null);
				}
			}else {
				ToastUtil.showShort(this,R.string.start_time_null);
			}
		}
	}
	
	private class TimeThread extends Thread 
	{
		@Override
		public void run() {
			try {
				// One second after the tap, the time fields accept taps again.
				sleep(1000);// 经过1秒以后
				processFlag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void getTime(Date date){
		// The pattern puts a literal ".0" after the seconds, so a time of 09:05:30 ends in
		// "09:05:30.0".
		SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0");
		startDateTime = date;
		destination_start_time = sdf1.format(date);
	}
	
	
}
