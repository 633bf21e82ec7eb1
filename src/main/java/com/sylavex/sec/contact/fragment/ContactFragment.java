/*
 * Shows the contact list, first from the local database and then from the server's address book
 * when its etag has changed. initData wires the views and calls loadLocalData(true). ContactAsync
 * reads PersonInfo rows from MobileSecretDBManage off the main thread and posts them to
 * apiHandler, which fills contactAdapter and, for a refreshing load, calls loadData. loadData
 * sends the stored etag with the request. When the reply carries a different etag, apiHandler
 * shows the new list, stores that etag and rewrites the database on a separate thread.
 * localPersonInfos is the list the adapter shows and the one that item clicks index into.
 */
package com.sylavex.sec.contact.fragment;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.BaseFragment;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.view.SideBar;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.api.secretFacade.ContactFacade;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.GetaddressbookResponseEntity;
import com.sylavex.sec.contact.activity.CompanyContactActivity;
import com.sylavex.sec.contact.activity.MyPhoneContactActivity;
import com.sylavex.sec.contact.activity.PersonDetailInfoActivity;
import com.sylavex.sec.contact.adapter.ContactListAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * 通讯录 页面
 */
public class ContactFragment extends BaseFragment {
	
	/**箭头选中状态的点击层**/
	private FrameLayout arrow_layout;
	/** 首页通讯录列表 **/
	private ListView contact_list;
	/** 通讯录列表适配器 **/
	private ContactListAdapter contactAdapter;
	/** 右侧索引栏 **/
	private SideBar indexBar;
	
	/*** 弹出框 ***/
	public  TextView dialog;
	/** 联系人信息缓存类 **/
	private List<PersonInfo> localPersonInfos;
	private LinearLayout companyContactLinelayout;
	private LinearLayout myphoneContactLinelayout;
	
	/** 获取本地手机通讯录 **/
	private ContentResolver resolver;
	/** 联系人接口 **/
	private ContactFacade contactFacade;
	private SharedPreferencesUtil spUtils;
	/** 请求网络返回的通讯录信息**/
	private int getAddressAction = 3;
	/**
	 * Etag last saved for the current company and user. loadData reads it and apiHandler compares
	 * it with the etag in the server's reply.
	 */
	private String localEtag;//本地etag
	
	private MobileSecretDBManage dbManager;
	
	@Override
	public int getLayoutId() {
		return R.layout.contact_fragment_layout;
	}

	@Override
	public void initViews(View rootView) {
		
		arrow_layout = (FrameLayout) rootView
				.findViewById(R.id.contact_fragment_arrow_layout);
		contact_list = (ListView) rootView
				.findViewById(R.id.contact_fragment_listView);
		indexBar = (SideBar) rootView
				.findViewById(R.id.contact_fragment_sideBar);
		dialog = (TextView) rootView.findViewById(R.id.contact_fragment_dialog);
	}

	@Override
	public void initData() {
		
		dataInited = true;
		dbManager = MobileSecretDBManage.getInstance();
		// The content resolver is only fetched while the fragment is attached to an activity; the
		// adapter receives it with every new list.
		if(getActivity()!=null)
		resolver = getActivity().getContentResolver();
	    
		arrow_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				contact_list.setSelection(0);//点击箭头也移动到第一个
				// Returning false leaves the touch unconsumed, so after the jump to the top it
				// still reaches the layout's normal handling.
				return false;
			}
		});
		
		View headerView = getActivity().getLayoutInflater().inflate(R.layout.contact_fragment_list_head, null);//头部布局view
		// The header takes list position 0, so every contact row sits one position after its index
		// in localPersonInfos.
		contact_list.addHeaderView(headerView);
		companyContactLinelayout = (LinearLayout) headerView.findViewById(R.id.company_contact_linelayout);
		companyContactLinelayout.setOnClickListener(this);
		myphoneContactLinelayout = (LinearLayout) headerView.findViewById(R.id.myphone_contact_linelayout);
		myphoneContactLinelayout.setOnClickListener(this);
		
		contactAdapter = new ContactListAdapter(getActivity(), 0,"ContactFragment");
		contact_list.setAdapter(contactAdapter);
		contact_list.setCacheColorHint(0);
		indexBar.setListView(contact_list, contactAdapter);
		indexBar.setTextView(dialog);
		indexBar.setFromContactFragment(true);
		
		contact_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header row and opens nothing.
				if (position!=0) {
					Intent intent = new Intent(getActivity(), PersonDetailInfoActivity.class);
					intent.putExtra("personInfo", (Serializable)localPersonInfos.get(position-1));//注意：点击位置要减1
					getActivity().startActivity(intent);
				}
			}
		});
		// Passing true makes the local load go on to the network request once the database rows
		// have been handed to the handler.
		loadLocalData(true);
	}
    
    public void loadLocalData(boolean isRefreshNetData){
    		ContactAsync mAsync = new ContactAsync();  
			mAsync.execute(isRefreshNetData);  
    }
    
    public void loadData() {
    	if (spUtils==null) {
    		spUtils = new SharedPreferencesUtil(getActivity());
		}
    	// The key joins the company id, the login user id and a fixed suffix, the same expression
    	// used when saving, so each account keeps its own etag.
    	localEtag = spUtils.readStringValue(AppContext.getContext().getCompanyId()+AppContext.getContext().getLoginUserId()+"contact_etag", "");
    	contactFacade = FacadeFactory.getContactFacade(apiHandler);
		if (contactFacade != null) {
			// The company id defaults to -1 when none is stored and is sent as text; the reply
			// arrives in apiHandler.
			contactFacade.getAddressbook(spUtils.readIntValue("default_company_id", -1)+"", localEtag, getAddressAction);
		}
	}
    
	@Override
	public void setListener() {
		
	}
	
	/** Handler **/
	APIHandler apiHandler = new APIHandler(){

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			
			if (msg.what == UiConstants.GETADDRESSBOOK_SUCCESS_WHAT) {
				if (msg.arg1==getAddressAction) {//获取通讯录
					final GetaddressbookResponseEntity getaddressbookResponseEntity =  (GetaddressbookResponseEntity)msg.obj;
					// Only a ret_code of "0" with an entity is handled; any other reply leaves the
					// list, the etag and the database unchanged.
					if ("0".equals(getaddressbookResponseEntity.getRet_code())) {
						if (getaddressbookResponseEntity.getEntity()!=null) {
							String netEtag = getaddressbookResponseEntity.getEntity().getEtag();//返回的etag
							// An unchanged etag means the server data matches the cached copy, so
							// nothing is updated.
							if(!localEtag.equals(netEtag)){//etag有变化，保存新的etag并更新数据库
								List<PersonInfo> netPersonInfos = getaddressbookResponseEntity.getEntity().getPersons();//设置新获取到的数据
								// A null or empty person list keeps the current rows on screen,
								// but the etag is still saved and the database still rewritten
								// below.
								if (netPersonInfos!=null&&netPersonInfos.size()>0) {
									localPersonInfos = netPersonInfos;
									contactAdapter.setPersonInfos(localPersonInfos, resolver);//设置新数据
									contactAdapter.notifyDataSetChanged();
								}
								spUtils.saveStringValue(AppContext.getContext().getCompanyId()+AppContext.getContext().getLoginUserId()+"contact_etag", netEtag);
								// The database work runs on its own thread, away from the main
								// thread. Deleting first means that persons missing from the new
								// reply do not survive the replace.
								new Thread(new Runnable() {
									@Override
									public void run() {
										dbManager.batchDeletePersonInfo();
										dbManager.batchreplacePersonInfo(getaddressbookResponseEntity.getEntity().getPersons());
									}
								}).start();
							}
						}
					}
				}
			}else if(msg.what == UiConstants.QUERY_LOCAL_CONTACT_SUMMARY_SUCCESS_WHAT){
				if (localPersonInfos!=null&&localPersonInfos.size()!=0) {
					localPersonInfos.clear();
				}
				// A null or empty result from ContactAsync leaves the adapter on its previous
				// data.
				localPersonInfos = (List<PersonInfo>) msg.obj;
				if (localPersonInfos!=null&&localPersonInfos.size()!=0) {//本地有数据
					contactAdapter.setPersonInfos(localPersonInfos, resolver);//设置新数据
					contactAdapter.notifyDataSetChanged();
				}
				// Passed by ContactAsync from its argument, so only loads started with true go on
				// to the network.
				if (msg.arg1 == 1) {
					loadData();
				}
			}
		};
	};

	@Override
	public void onClick(View v) {
		// Each header row opens its own activity; clicks from any other view match neither check.
		if(v.getId() == R.id.company_contact_linelayout){//公司通讯录条目点击
			Intent intent = new Intent(getActivity(), CompanyContactActivity.class);
			getActivity().startActivity(intent);
		}
	   if(v.getId() == R.id.myphone_contact_linelayout){//手机通讯录条目点击
		   Intent intent = new Intent(getActivity(), MyPhoneContactActivity.class);
		   getActivity().startActivity(intent);
		}
	}
	
     /**
      * Reads contacts from the database off the main thread and hands the result to apiHandler as
      * message QUERY_LOCAL_CONTACT_SUMMARY_SUCCESS_WHAT. The adapter is then updated from the handler, not from the worker thread.
      */
     class ContactAsync extends AsyncTask<Boolean, Void, List<PersonInfo>> {

	   /**
	    * Set in doInBackground and read in onPostExecute, carrying the execute argument into the
	    * message's arg1.
	    */
	   private boolean refreshNet;

	   @Override
		protected List<PersonInfo> doInBackground(Boolean... params) {
		    refreshNet = params[0];
		    List<PersonInfo> personInfos = dbManager.getPersonInfo();
		    return personInfos;
		}

	    @Override
		protected void onPostExecute(List<PersonInfo> result) {
		    super.onPostExecute(result);
		    Message message = apiHandler.obtainMessage();
			message.what = UiConstants.QUERY_LOCAL_CONTACT_SUMMARY_SUCCESS_WHAT;
			message.arg1 = refreshNet ? 1 : 0;
			message.obj = result;
			apiHandler.sendMessage(message);
		}
	}
}
