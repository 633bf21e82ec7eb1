/*
 * Shows the company notices, first from the local database and then from the network. initData
 * starts getAllNoticeAsync, whose result comes back to apiHandler as
 * QUERY_LOCAL_NOTICE_SUCCESS_WHAT. That list is shown, and when the task was started with true,
 * loadData sends a network query carrying the saved etag. The reply returns to the same handler as
 * QUERY_ALL_NOTICE_WHAT, and doQueryAllNoticeResponse shows, stores and caches the new list only
 * when the etag has changed. noticeInfos is the list object shared with the adapter, and loadData
 * must have read localEtag before a reply is handled.
 */
package com.sylavex.sec.find.activity;

import android.os.AsyncTask;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.api.secretFacade.FindFacade;
import com.sylavex.sec.component.core.facade.bean.NoticeInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryAllNoticeResponseEntity;
import com.sylavex.sec.find.adapter.NoticeListAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * @Title:NoticeActivity.java
 * @Package com.sylavex.sec.find.activity
 * @Description:公司提醒列表
 */
public class NoticeActivity extends BaseActivity{
	private LinearLayout noticeBack;
	private ImageView addView;
	private ListView noticeList;
	private TextView title;
	private NoticeListAdapter adapter;
	
	/**
	 * Holds the same list object that was last passed to the adapter, so the list view shows its
	 * contents once notifyDataSetChanged is called.
	 */
	private List<NoticeInfo> noticeInfos;   //全部消息
	private FindFacade findFacade;
	private SharedPreferencesUtil spUtils;
	/**
	 * Read in loadData; doQueryAllNoticeResponse compares the reply's etag with it to decide
	 * whether the notices changed.
	 */
	private String localEtag;
	
	/**
	 * Messages with what QUERY_ALL_NOTICE_WHAT carry the network query response. Messages with what QUERY_LOCAL_NOTICE_SUCCESS_WHAT carry
	 * the list read from the local database.
	 */
	APIHandler apiHandler = new APIHandler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==UiConstants.QUERY_ALL_NOTICE_WHAT){
				
				doQueryAllNoticeResponse(msg);
				
			}else if(msg.what==UiConstants.QUERY_LOCAL_NOTICE_SUCCESS_WHAT){
				if(noticeInfos!=null){
					if(noticeInfos.size()!=0){
						noticeInfos.clear();
					}
				}
				 noticeInfos = (List<NoticeInfo>) msg.obj;
				
				adapter.setNoticeInfos(noticeInfos);
				adapter.notifyDataSetChanged();
				
				// arg1 is 1 only when the task was started with true, so the load from initData
				// goes on to the network, while a call with false refreshes from the database
				// alone.
				if (msg.arg1 == 1) {
					loadData();
				}
			}
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.remind_activity;
	}

	@Override
	public void initViews() {
		noticeList=(ListView)findViewById(R.id.remind_layout_list);
		title=(TextView)findViewById(R.id.remind_detail_top_text);
		noticeBack=(LinearLayout)findViewById(R.id.remind_detail_back_layout);
		addView=(ImageView)findViewById(R.id.remind_detail_create_img);
		
	}

	@Override
	public void setListener() {
		noticeBack.setOnClickListener(this);
		
	}

	@Override
	public void initData() {
		addView.setVisibility(View.GONE);
		title.setText(getResources().getString(R.string.company_notice));
		
		adapter=new NoticeListAdapter(NoticeActivity.this);
		noticeList.setAdapter(adapter);
		loadLocalData(true);
	}
	/**
	 * isload is passed as the task's single parameter and decides whether the network query
	 * follows the database read.
	 */
	public void loadLocalData(final boolean isload ){
		new getAllNoticeAsync().execute(isload);
	}
	
	/**
	 * Reads every notice from the database off the main thread. The boolean argument goes with
	 * the QUERY_LOCAL_NOTICE_SUCCESS_WHAT message for the handler to check.
	 */
	class getAllNoticeAsync extends AsyncTask<Boolean, Void, List<NoticeInfo> >{

		private boolean loadNet;

		@Override
		protected List<NoticeInfo> doInBackground(Boolean... params) {
			loadNet=params[0];
			return MobileSecretDBManage.getInstance().getAllNoticeInfo();
		}

		@Override
		protected void onPostExecute(List<NoticeInfo> result) {
			super.onPostExecute(result);
			// The result is routed through the handler as QUERY_LOCAL_NOTICE_SUCCESS_WHAT rather than applied here.
			Message message=apiHandler.obtainMessage();
			message.what=UiConstants.QUERY_LOCAL_NOTICE_SUCCESS_WHAT;
			message.arg1=loadNet ? 1 : 0;
			message.obj=result;
			apiHandler.sendMessage(message);
		}
		
	}
	public void loadData(){
		if(spUtils==null){
			spUtils = new SharedPreferencesUtil(NoticeActivity.this);
		}
		// The key joins company id, login user id and the suffix "notice_etag", so each user in
		// each company keeps a separate etag; the empty default is used when none is stored yet.
		localEtag = spUtils.readStringValue(AppContext.getContext().getCompanyId()+AppContext.getContext().getLoginUserId()+"notice_etag", "");
		if(findFacade==null){
			// The facade is created once and reports to apiHandler, which is how the reply reaches
			// doQueryAllNoticeResponse.
			findFacade = FacadeFactory.getFindFacade(apiHandler);
		}
		// The company id is stored as an int under "default_company_id" and sent as a string, so a
		// missing value is sent as "-1".
		findFacade.queryAllNotice(spUtils.readIntValue("default_company_id", -1)+"", localEtag);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remind_detail_back_layout:
			finish();
			break;

		default:
			break;
		}
	}
	private void doQueryAllNoticeResponse(Message msg){
		QueryAllNoticeResponseEntity response = (QueryAllNoticeResponseEntity) msg.obj;
		// A ret_code other than "0", a missing entity, an unchanged etag or an empty notice list
		// each leave the displayed list and the stored etag as they are.
		if(response.getRet_code().equals("0")){
			if(response.getEntity()!=null){
				String netEtag = response.getEntity().getEtag();
				if(!localEtag.equals(netEtag)){		
					noticeInfos=response.getEntity().getNotices();
					if(noticeInfos!=null&&noticeInfos.size()>0){
						// Compares create_time strings with rhs against lhs, so the larger string
						// sorts first; with a zero-padded, year-first time format this puts the
						// newest notice at the top.
						Collections.sort(noticeInfos, new Comparator<NoticeInfo>() {
 
							@Override
							public int compare(NoticeInfo lhs, NoticeInfo rhs) {
								return rhs.getCreate_time().compareTo(lhs.getCreate_time());
							}
						});
						
						adapter.setNoticeInfos(noticeInfos);
						adapter.notifyDataSetChanged();
						// The new etag is saved only after a non-empty list was shown, so the next
						// query sends it and an unchanged reply is skipped.
						spUtils.saveStringValue(AppContext.getContext().getCompanyId()+AppContext.getContext().getLoginUserId()+"notice_etag", netEtag);
						// The database write runs on a separate thread to keep it off the main
						// thread, and it writes the same list that was just set on the adapter.
						new Thread(new Runnable() {
							@Override
							public void run() {
								//批量插入信息数据库
								MobileSecretDBManage.getInstance().batchreplaceNoticeInfo(noticeInfos);
							}
						}).start();
					}
					
				}
			}
		}
	}

}
