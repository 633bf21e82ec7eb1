/*
 * Lists today's destinations, showing the local copy first and then the server's. initData puts
 * today's date in the header, attaches the adapter and calls loadData. getAllDestinationDataAsync
 * reads today's rows from MobileSecretDBManage off the main thread and posts them to apiHandler as
 * USER_SIGN_IN_WHAT. apiHandler shows them, then asks FindFacade for the company's destinations. A
 * successful reply replaces the list and is written back to the database on a separate thread.
 * Item clicks open MyWhereaboutsActivity, and CreateDestinatioActivity also calls loadData after
 * adding a destination.
 */
package com.sylavex.sec.find.activity;

import android.annotation.SuppressLint;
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
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.api.secretFacade.FindFacade;
import com.sylavex.sec.component.core.facade.bean.DestinationInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryDestinationResponseEntity;
import com.sylavex.sec.find.adapter.DestiationBrandFragmentListAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 目的地查看主界面
 *
 */
public class DestiationBrandActivity extends BaseActivity{
	/** 日程列表 **/
	private ListView listView;
	/** 目的地列表适配器 **/
	private DestiationBrandFragmentListAdapter listAdapter;
	/** 返回首页 **/
	private LinearLayout back_layout;
	private TextView textView;
	/**
	 * Set to the current time in initData and only used for the header's date text.
	 */
	private Date date;//今天的时间date
	private LinearLayout msg_small_secret_time;//创建目的地
	private FindFacade findFacade;
	/** 缓存目的地信息 **/
	private List<DestinationInfo> destinationInfos = new ArrayList<DestinationInfo>();
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.msg_small_secret_back) {
			finish();
		} else if (v.getId() == R.id.msg_small_secret_time) {
			//跳转到创建目的地的页面
			Intent intent = new Intent(this,CreateDestinatioActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.destination_brand_fragment;
	}

	@Override
	public void initViews() {
		listView = (ListView) findViewById(R.id.destination_fragment_list);
		textView = (TextView) findViewById(R.id.destination_fragment_date);
		back_layout = (LinearLayout)findViewById(R.id.msg_small_secret_back);
		msg_small_secret_time = (LinearLayout)findViewById(R.id.msg_small_secret_time);
		
	}

	@Override
	public void setListener() {
		back_layout.setOnClickListener(this);
		msg_small_secret_time.setOnClickListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(DestiationBrandActivity.this,MyWhereaboutsActivity.class);
				Bundle bundle = new Bundle();
				DestinationInfo destinationInfo = destinationInfos.get(position);
				// The key "userSignInInfo" must match the one MyWhereaboutsActivity reads.
				bundle.putSerializable("userSignInInfo", destinationInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
	}
	
	@Override
	public void initData() {
		
		Calendar calendar = new GregorianCalendar();  
        // Adding 0 days leaves the calendar at the current moment.
        calendar.add(Calendar.DATE, 0 );//把日期往后增加n天,整数  往后推,负数往前移动  
        setDate(calendar.getTime());   //今天的日期  
        
        if (findFacade == null) {
        	findFacade = FacadeFactory.getFindFacade(apiHandler);
		}
		listAdapter = new DestiationBrandFragmentListAdapter(this);
		listView.setAdapter(listAdapter);
		// The header text is built by DateUtil from the date set just above.
		textView.setText(DateUtil.getDateAndWeek(DateUtil.DateToFormat(getDate())));
		loadData();
	}
	
	/**
	 * 加载数据
	 */
	public void loadData() {
		getAllDestinationDataAsync getAllDestinationDataAsync = new getAllDestinationDataAsync();
		getAllDestinationDataAsync.execute();
	}

	
	/**
	 * 异步查询目的地
	 *
	 */
	class getAllDestinationDataAsync extends AsyncTask<Void, Void, List<DestinationInfo>>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected List<DestinationInfo> doInBackground(Void... params) {
			// Runs on a worker thread, so the database read stays off the main thread.
			return loadLocalData();
		}
		
		@Override
		protected void onPostExecute(List<DestinationInfo> result) {
			super.onPostExecute(result);
			Message message = apiHandler.obtainMessage();
			// USER_SIGN_IN_WHAT marks the local result; the network reply arrives with a different
			// what, which lets apiHandler tell the two apart.
			message.what = UiConstants.USER_SIGN_IN_WHAT;
			message.obj = result;
			apiHandler.sendMessage(message);
		}
		
	}
	
	@SuppressLint("SimpleDateFormat")
	private List<DestinationInfo> loadLocalData() {
		return MobileSecretDBManage.getInstance().getDestinationToday();
	}
	
	/** Handler **/
	APIHandler apiHandler = new APIHandler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
             if (msg.what == UiConstants.USER_SIGN_IN_WHAT) {
            	 destinationInfos = (List<DestinationInfo>)msg.obj;
            	 // An empty local result keeps the adapter's current rows; the network query is
            	 // sent either way.
            	 if (destinationInfos!=null&&destinationInfos.size()>0) {//说明有数据
            		 listAdapter.setDestinationInfo(destinationInfos);
            		 listAdapter.notifyDataSetChanged();
				}
        		// The company id is sent as text, and the reply comes back as
        		// QUERY_ALL_DESTINATION_SUCCESS_WHAT.
        		findFacade.queryDestination(AppContext.getContext().getCompanyId()+"");
			}else if (msg.what == UiConstants.QUERY_ALL_DESTINATION_SUCCESS_WHAT) {
				QueryDestinationResponseEntity queryDestinationResponseEntity = (QueryDestinationResponseEntity) msg.obj;
				if (queryDestinationResponseEntity.getRet_code().equals("0")) {
					if (queryDestinationResponseEntity.getEntity() != null) {
						final List<DestinationInfo> reports = queryDestinationResponseEntity.getEntity().getReports();
						// An empty server list keeps the local rows on screen.
						if (reports!=null&&reports.size()>0) {//重新设置数据
							destinationInfos = reports;
							listAdapter.setDestinationInfo(destinationInfos);
							listAdapter.notifyDataSetChanged();
						}
						// The database update runs on its own thread; reports is final so that the
						// Runnable can use it.
						new Thread(new Runnable() {
							@Override
							public void run() {
								MobileSecretDBManage.getInstance().batchreplaceDestinationInInfo(reports);//刷新数据库
							}
						}).start();
					}
				}
			}
		}
	};

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
