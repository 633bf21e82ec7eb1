/*
 * Shows one notice in detail. The notice passed as the "noticeInfo" extra supplies only its id,
 * and the fields shown are reloaded from the database by that id. fillDataUI then writes the
 * title, the content and a reformatted creation date into the views. If the extra or the database
 * row is missing, the views stay unfilled.
 */
package com.sylavex.sec.find.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.NoticeInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * @Title:NoticeDetailActivity.java
 * @Package com.sylavex.sec.find.activity
 * @Description:公司提醒详情
 */
public class NoticeDetailActivity extends BaseActivity {
     private TextView notice_top_title_text;
     private TextView notice_title_text;
     private TextView notice_content_text;
     private TextView notice_time;
     private LinearLayout back_layout;
     
	
	private String noticeId;
	

	@Override
	public int getLayoutId() {
		
		return R.layout.notice_detail_activity;
	}

	@Override
	public void initViews() {
		notice_top_title_text = (TextView)findViewById(R.id.notice_activity_top_layout_text);
		notice_title_text =(TextView)findViewById(R.id.notice_title_text);
		notice_content_text =(TextView)findViewById(R.id.notice_content_text);
		notice_time =(TextView)findViewById(R.id.notice_time);
		back_layout=(LinearLayout)findViewById(R.id.notice_activity_top_layout_back);
		
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void initData() {
		
		 loadLocalData();
	}

	public void loadLocalData(){
		
        if(getIntent()!=null){
        	 NoticeInfo noticeInfo=(NoticeInfo)getIntent().getSerializableExtra("noticeInfo");
        	 if(noticeInfo!=null){
        		 // The id is turned into a string for the database lookup and kept for
        		 // getNoticeId.
        		 noticeId=noticeInfo.getId()+"";
        		 // The database copy replaces the one from the intent, so the screen shows the
        		 // stored notice rather than the object the list passed.
        		 noticeInfo= MobileSecretDBManage.getInstance().getNoticeInfoById(noticeId);
        		 if(noticeInfo!=null){
        		    		fillDataUI(noticeInfo);
        		    	}
        	 }
        }
	}
	@SuppressLint("SimpleDateFormat")
	private void fillDataUI(NoticeInfo noticeInfo){
		// create_time is parsed as year-month-day hour:minute, and only the date part is shown, in
		// the year/month/day pattern used at the later format.
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String strTime=noticeInfo.getCreate_time();
		Date strDate=null;
		try {
			strDate = date.parse(strTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		notice_top_title_text.setText(getResources().getString(R.string.notice));
		notice_title_text.setText(noticeInfo.getTitle());
		notice_content_text.setText(noticeInfo.getContent());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		// When parsing failed, strDate stays null and the raw create_time string is shown instead.
		notice_time.setText(strDate != null ? dateFormat.format(strDate) : strTime);
	}

	@Override
	public void setListener() {
		back_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notice_activity_top_layout_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Null until loadLocalData has found a notice in the intent.
	 */
	public String getNoticeId() {
		return noticeId;
	}

}
