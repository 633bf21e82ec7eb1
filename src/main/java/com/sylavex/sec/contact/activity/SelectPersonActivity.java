/*
 * Shows the contact list with a header of shortcuts and lets the user pick people, with the
 * header, title and outcome chosen by the "pageFrom" intent extra. initData starts ContactAsync,
 * whose local rows reach apiHandler as GET_CONTACT_SUCCESS_WHAT; that branch filters and shows
 * them, then calls loadNetData, whose address-book response replaces the list and the database
 * only when the server etag differs from the stored one. The OK button opens a one-to-one chat,
 * builds an IM room through createRoom (its response opens the room), or returns the picked people
 * to the caller. personInfos, flag, localEtag and roomName are shared between these steps and all
 * are touched on the handler's thread.
 */
package com.sylavex.sec.contact.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.util.ToastUtil;
import com.sylavex.sec.common.view.SideBar;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.api.secretFacade.ContactFacade;
import com.sylavex.sec.component.core.facade.api.secretFacade.IMGroupFacade;
import com.sylavex.sec.component.core.facade.bean.CompanyInfo;
import com.sylavex.sec.component.core.facade.bean.DepartmentInfo;
import com.sylavex.sec.component.core.facade.bean.IMGroupInfo;
import com.sylavex.sec.component.core.facade.bean.MessageContentInfo;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.CreateIMGroupResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.GetaddressbookResponseEntity;
import com.sylavex.sec.contact.adapter.ContactListAdapter;
import com.sylavex.sec.message.activity.MsgDetailActivity;
import com.sylavex.sec.message.facade.GroupMsgUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择人员界面
 */
public class SelectPersonActivity extends BaseActivity {
	private LinearLayout back_layout;// 返回按钮
	private LinearLayout ok_layout;// 确定按钮
	private TextView top_text;
	private ContactListAdapter contactAdapter;// 成员适配器
	private SideBar indexBar;// 索引条
	private TextView dialog;// 弹出字母索引显示
	/**
	 * Used for the SelectDeptActivity launch; onActivityResult closes this screen only when that
	 * request returns RESULT_OK.
	 */
	private final int GO_SELECT_DEPT_REQUEST_CODE = 1;// 按部门选择成员界面请求码
	private MobileSecretDBManage dbManager;// 手机数据库管理类
	private List<PersonInfo> personInfos;
	private FrameLayout arrow_layout;
	private ListView contact_list;
	private  LinearLayout select_person_head_layout;
	private RelativeLayout select_department;// 部门
	private RelativeLayout company_group_chat;// 公司群聊
	private RelativeLayout create_group;// 创建讨论组
	private TextView sel_dept_txt;//部门名称
	private ImageView sel_dept_img;
	private String fromTag;
	/**
	 * People passed in by the caller; in invite mode they are hidden from the list, otherwise they
	 * are handed to the adapter as already selected.
	 */
	private List<PersonInfo> selectPersoninfos;
	/**
	 * Set to 1 only in the "MainPopupWindow" mode; both list-loading branches of apiHandler then
	 * drop the logged-in user from the list.
	 */
	private int flag;
	/**
	 * Built in onClick before createRoom and read later, when the room-creation response arrives,
	 * as the new chat's title.
	 */
	private String roomName;
	private IMGroupFacade imGroupFacade;
	
	@Override
	public int getLayoutId() {
		return R.layout.select_person_activity;
	}

	@Override
	public void initViews() {
		back_layout = (LinearLayout) findViewById(R.id.base_top_ok_layout_back_layout);
		ok_layout = (LinearLayout) findViewById(R.id.base_top_ok_layout_ok);
        top_text=(TextView) findViewById(R.id.base_top_ok_layout_text);
		arrow_layout = (FrameLayout) findViewById(R.id.contact_fragment_arrow_layout);
		contact_list = (ListView) findViewById(R.id.contact_fragment_listView);
		indexBar = (SideBar) findViewById(R.id.contact_fragment_sideBar);
		dialog = (TextView) findViewById(R.id.contact_fragment_dialog);

	}

	@Override
	public void setListener() {
		back_layout.setOnClickListener(this);
		ok_layout.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// 头部的view
		View headView = getLayoutInflater().inflate(R.layout.select_person_list_head, null);
		contact_list.addHeaderView(headView);
		company_group_chat = (RelativeLayout)headView.findViewById(R.id.select_person_company_group_chat);
		select_person_head_layout=(LinearLayout) headView.findViewById(R.id.select_person_head_layout);
		select_department = (RelativeLayout) headView.findViewById(R.id.select_person_department);
		sel_dept_txt = (TextView)headView.findViewById(R.id.sel_dept_txt);
		sel_dept_img = (ImageView) headView.findViewById(R.id.sel_dept_img);
		create_group = (RelativeLayout) headView.findViewById(R.id.select_person_create_group);
		select_department.setOnClickListener(this);
		create_group.setOnClickListener(this);
		company_group_chat.setOnClickListener(this);
		// The extras decide the mode: "MainPopupWindow" creates chats, "groupPersonActivity"
		// invites people, and any other value, including none, shows the plain contact book with
		// the header layout hidden.
		if(getIntent()!=null){
			selectPersoninfos = (List<PersonInfo>) getIntent().getSerializableExtra("selectedPersonInfo");
			fromTag = getIntent().getStringExtra("pageFrom");
		}
		if ( !"MainPopupWindow".equals(fromTag)) {
			if("groupPersonActivity".equals(fromTag)){
				company_group_chat.setVisibility(View.GONE);
				create_group.setVisibility(View.GONE);
				top_text.setText(R.string.inviter_person_chat);
			}else{
				company_group_chat.setVisibility(View.GONE);
				select_person_head_layout.setVisibility(View.GONE);
				top_text.setText(R.string.contact_book);
			}
		}else{
			//创建群聊
			flag = 1;
			int userId = AppContext.getContext().getLoginUserId();
			PersonInfo personInfo = MobileSecretDBManage.getInstance().getPersonInfoByUserId(userId+"");
			// A department id above 0 means the user belongs to one, so the "current department
			// chat" row is shown with its name; otherwise that row is hidden.
			if(personInfo.getDepartment_id()>0){
				DepartmentInfo departmentInfo = GroupMsgUtil.getInstance().getCurentDept(personInfo.getDepartment_id()+"");
				String deptName="";
				if(departmentInfo!=null){
					deptName = departmentInfo.getName();
				}
				sel_dept_txt.setText(getResources().getString(R.string.select_current_dept_chat)+"("+deptName+")");
				select_department.setVisibility(View.VISIBLE);
			}else{
				select_department.setVisibility(View.GONE);
			}
			sel_dept_img.setVisibility(View.GONE);
			company_group_chat.setVisibility(View.VISIBLE);
			top_text.setText(R.string.sende_msg);
		}
		dbManager = MobileSecretDBManage.getInstance();
		// Touching the arrow area jumps the list back to its first row; returning false leaves the
		// event to other handlers.
		arrow_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				contact_list.setSelection(0);
				return false;
			}
		});

		contactAdapter = new ContactListAdapter(SelectPersonActivity.this, 1, "SelectPersonActivity");
		contact_list.setAdapter(contactAdapter);
		// A cache color hint of 0 is transparent, so the list background shows through while
		// scrolling.
		contact_list.setCacheColorHint(0);
		indexBar.setListView(contact_list, contactAdapter);
		indexBar.setTextView(dialog);
		indexBar.setFromContactFragment(true);
		// Local data is shown first; the network request is started only after this task's result
		// is handled.
		new ContactAsync().execute();

	}
    /**
     * Reads the local contact table off the main thread. The result goes through apiHandler with
     * what GET_CONTACT_SUCCESS_WHAT, so the list is only touched on the handler's thread.
     */
    class ContactAsync extends AsyncTask<Void, Void, List<PersonInfo>> {

		@Override
		protected List<PersonInfo> doInBackground(Void... params) {
			return dbManager.getPersonInfo();
		}

		@Override
		protected void onPostExecute(List<PersonInfo> result) {
			super.onPostExecute(result);
			Message message = apiHandler.obtainMessage();
			message.what = UiConstants.GET_CONTACT_SUCCESS_WHAT;
			message.obj = result;
			apiHandler.sendMessage(message);
		}

	}
	private SharedPreferencesUtil spUtils;
	private String localEtag;
	private ContactFacade contactFacade;
	/**
	 * Passed as the action of getAddressbook; the handler processes an address-book response only
	 * when msg.arg1 equals this value.
	 */
	private int getAddressAction = 4;

	/**
	 * Reads the etag stored under company id + user id + "contact_etag" (empty when none) and asks
	 * for the address book of the company saved as "default_company_id", or -1 if none was saved.
	 * The reply arrives in apiHandler as GETADDRESSBOOK_SUCCESS_WHAT.
	 */
	public void loadNetData() {
		if (spUtils == null)
			spUtils = new SharedPreferencesUtil(this);
		localEtag = spUtils.readStringValue(
				AppContext.getContext().getCompanyId() + AppContext.getContext().getLoginUserId() + "contact_etag", "");

		contactFacade = FacadeFactory.getContactFacade(apiHandler);
		if (contactFacade != null)
			contactFacade.getAddressbook("" + spUtils.readIntValue("default_company_id", -1), localEtag, getAddressAction);
	}

	/**
	 * 更新界面
	 * 
	 * @param personInfos
	 */
	private void refreshUI(final List<PersonInfo> personInfos) {
		// A null or empty list leaves the adapter as it was, so a failed or empty load does not
		// blank the screen.
		if (personInfos == null||personInfos.size()==0) {
			return;
		}
		// Invite mode drops everyone already chosen, compared by user id, so they cannot be picked
		// twice; other modes keep them in the list and mark them as selected instead.
		if("groupPersonActivity".equals(fromTag)){
			
			if(selectPersoninfos!=null&&selectPersoninfos.size()>0){
				for(int i=0;i<selectPersoninfos.size();i++){
					PersonInfo selectedPersonInfo = selectPersoninfos.get(i);
					for(int j=0;j<personInfos.size();j++){
						PersonInfo personInfo = personInfos.get(j);
						if(personInfo.getUser_id()==selectedPersonInfo.getUser_id()){
							personInfos.remove(personInfo);
						}
					}
				}
			}
			
			contactAdapter.setPersonInfo(personInfos);
			contactAdapter.notifyDataSetChanged();
		}else{
			
			contactAdapter.setSelectedPersonInfos(selectPersoninfos);
			contactAdapter.setPersonInfo(personInfos);
			contactAdapter.notifyDataSetChanged();
		}
	}

	APIHandler apiHandler = new APIHandler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UiConstants.GETADDRESSBOOK_SUCCESS_WHAT) {
				// Etag
				if (msg.arg1 == getAddressAction) {
					// 更新保存Etag
					final GetaddressbookResponseEntity getaddressbookResponseEntity = (GetaddressbookResponseEntity) msg.obj;
					// Only ret_code "0" with a non-null entity is used; any other reply is ignored
					// and the local list stays on screen.
					if (!"0".equals(getaddressbookResponseEntity.getRet_code()))
						return;
					if (getaddressbookResponseEntity.getEntity() == null)
						return;
					String netEtag = getaddressbookResponseEntity.getEntity().getEtag();
					// A matching etag means the server data has not changed, so neither the
					// screen, the stored etag nor the database is touched.
					if (localEtag.equals(netEtag)) {
						// 不刷新
					} else {
						List<PersonInfo> netPersons = getaddressbookResponseEntity.getEntity().getPersons();
						// The copy lets the logged-in user be removed for display while the
						// response's own list, with every person, is what the background thread
						// writes to the database.
						personInfos = netPersons == null ? null : new ArrayList<PersonInfo>(netPersons);
						if(flag==1&&personInfos!=null){
							int myUserId = AppContext.getContext().getLoginUserId();
							// Walking from the end keeps indexes valid while entries are removed.
							for(int i=personInfos.size()-1;i>=0;i--){
								if(personInfos.get(i).getUser_id()==myUserId){
									personInfos.remove(i);
								}
							}
						}
						refreshUI(personInfos);
						spUtils.saveStringValue(
								AppContext.getContext().getCompanyId() + AppContext.getContext().getLoginUserId()
										+ "contact_etag",
								netEtag);
						// The whole person table is cleared and refilled from the response off the
						// main thread; the etag is saved first, so the next load compares against
						// the new value.
						new Thread(new Runnable() {
							public void run() {
								dbManager.batchDeletePersonInfo();
								dbManager.batchreplacePersonInfo(
										getaddressbookResponseEntity.getEntity().getPersons());
							}
						}).start();
					}

				}

			} else if (msg.what == -1) {
			} else if (msg.what == UiConstants.GET_CONTACT_SUCCESS_WHAT) {
				// The previous list object is emptied in place before the field is pointed at the
				// new database result.
				if (personInfos != null && personInfos.size() != 0) {
					personInfos.clear();
				}   
				personInfos = (List<PersonInfo>) (msg.obj);
				//群聊的时候，要把自己去掉
				if(flag==1){
					int myUserId = AppContext.getContext().getLoginUserId();
					for(int i=0;i<personInfos.size();i++){
						if(personInfos.get(i).getUser_id()==myUserId){
							personInfos.remove(personInfos.get(i));
						}
					}
				}
				refreshUI(personInfos);
				// The network check runs after every local load, so the screen first shows cached
				// rows and is then replaced if the server has newer data.
				loadNetData();
			}else if(msg.what==UiConstants.CREATEIMGROUP_SUCCESS_WHAT){
				CreateIMGroupResponseEntity createIMGroupResponseEntity = (CreateIMGroupResponseEntity) msg.obj;
				if (!"0".equals(createIMGroupResponseEntity.getRet_code()))
					return;
				if (createIMGroupResponseEntity.getEntity() == null)
					return;
				// The new room id becomes the send id of a "createRoom" message opened in
				// MsgDetailActivity, with member ids taken from the adapter's list; this screen
				// then closes.
				int roomId = createIMGroupResponseEntity.getEntity().getId();
				MessageContentInfo rInfo = new MessageContentInfo();
				rInfo.setSend_id(roomId+"");
				rInfo.setTitle(roomName);
				rInfo.setGctype("createRoom");
				Intent intent = new Intent(SelectPersonActivity.this,MsgDetailActivity.class);
				intent.putExtra("mucInfo", rInfo);
				intent.putExtra("userIDs", GroupMsgUtil.getInstance().getPersonUserIds(contactAdapter.getPersonInfos()));
				startActivity(intent);
				finish();
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_top_ok_layout_back_layout:
			finish();
			break;
		case R.id.base_top_ok_layout_ok:// 确定
			// The adapter's getPersonInfos list is taken as the chosen people; when it is null or
			// empty a toast asks the user to pick someone.
			List<PersonInfo> personInfos = contactAdapter.getPersonInfos();
			if (personInfos == null || personInfos.size() <= 0) {
				ToastUtil.showShort(SelectPersonActivity.this, R.string.please_select_contact_person);
				// 请选择联系人信息
				return;
			}
			
			if( "MainPopupWindow".equals(fromTag)){
				//创建群聊的动作
				if(personInfos!=null&&personInfos.size()>0){
					int myID = AppContext.getContext().getLoginUserId();
					int[] userID = null;
					//判断是单聊还是群聊
					if(personInfos.size()==1){
						PersonInfo personInfo = personInfos.get(0);
						if(myID != personInfo.getUser_id()){
				            //单聊
							Intent intent = new Intent(SelectPersonActivity.this,MsgDetailActivity.class);
							intent.putExtra("userID", personInfo.getUser_id()+"");
							intent.putExtra("title", GroupMsgUtil.getInstance().getChatSendMsgTitle(personInfo));
							startActivity(intent);
							finish();
						}else{
							//自己不能和自己聊天
							ToastUtil.showShort(this, "自己不能和自己聊天");
							return;
						}
						
					}else{
						//多人一起聊天，进入群聊界面
						//拼接IM聊天室名称  xx xx xxx
						StringBuilder  str = new StringBuilder();
						 String roomMyNamme = MobileSecretDBManage.getInstance().getPersonInfoByUserId(myID+"").getName();
				            str.append(roomMyNamme);
				            str.append(" ");
					    // length is the number of picks, plus one when the user is not among them.
					    // Example: myID 3, picks 5 and 7 gives length 3, userID {3,5,7} and a name
					    // like "Me A B"; picks 3 and 5 gives length 2, userID {3,5} and "Me A".
					    int length = 0 ;
					    int index = 0;
					 	for(int i=0;i<personInfos.size();i++){
							if(personInfos.get(i).getUser_id()==myID){
								length = personInfos.size();
								break;
							}
							length = personInfos.size()+1;
						}
					 	//自己的id放在成员的第一个
					 	userID = new int[length];
					 	index++;
					 	userID[index-1] = myID;
					 	// i runs from 1 so element i-1 is read; the user's own entry is skipped
					 	// because slot 0 already holds it, and a space follows each name except
					 	// the one filling the last slot.
					 	for(int i=1;i<personInfos.size()+1;i++){
							PersonInfo info = personInfos.get(i-1);
							if(info.getUser_id()==myID){
								continue;
							}else{
								userID[index]=info.getUser_id();
								str.append(personInfos.get(i-1).getName());
								if(index!=length-1){
									str.append(" ");
								}
								index++;
							}
						}
					 roomName  = str.toString();
					 createRoom(roomName, userID);
					}
				}
			
			}else{
				Intent intent = new Intent();
				// The picked list goes back with result code 200, not RESULT_OK.
				intent.putExtra("selectedPersonInfo", (Serializable) personInfos);
				setResult(200, intent);
				finish();

			}
			break;
		case R.id.select_person_company_group_chat:// 公司群聊
			
			CompanyInfo companyInfo=null;
			// Opens the chat of the first company row found for the current company id; when none
			// is found the tap does nothing.
			List<CompanyInfo> companys=MobileSecretDBManage.getInstance().getCompanyInfoById(AppContext.getContext().getCompanyId()+"");
			if(companys!=null &&companys.size()>0){
				companyInfo= companys.get(0);
				Intent intent = new Intent(SelectPersonActivity.this, MsgDetailActivity.class);
				intent.putExtra("companyInfo", companyInfo);
				startActivity(intent);
			}
			break;
		case R.id.select_person_department:// 选择部门
			
			if("MainPopupWindow".equals(fromTag)){
				//查看当前部门聊天
				DepartmentInfo rInfo = getCurentDept();
				Intent intent = new Intent(SelectPersonActivity.this,MsgDetailActivity.class);
				intent.putExtra("deptInfo", rInfo);
				startActivity(intent);
			}else{
				Intent myIntent = new Intent(this, SelectDeptActivity.class);
				//如果是邀请人
				if(fromTag!=null&&"groupPersonActivity".equals(fromTag)){
					myIntent.putExtra("pageFrom", "groupPersonActivity");
					myIntent.putExtra("selectedPersonInfo",(Serializable) selectPersoninfos);
				}
				startActivityForResult(myIntent, GO_SELECT_DEPT_REQUEST_CODE);
			}
		
			break;
		case R.id.select_person_create_group:
			 Intent taskIntent=  new Intent(this, SelectTaskActivity.class);
			 startActivity(taskIntent);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 创建IM聊天室
	 * @param roomName
	 * @param userIDs
	 */
	private void createRoom(String roomName,int [] userIDs) {
		// The facade is created once and bound to apiHandler, so its reply comes back as
		// CREATEIMGROUP_SUCCESS_WHAT.
		if(imGroupFacade == null){
			imGroupFacade =  FacadeFactory.getIMGroupFacade(apiHandler);
		}
		IMGroupInfo info = new IMGroupInfo();
		info.setCreate_user_company_id(AppContext.getContext().getCompanyId());
		info.setCreate_user_id(AppContext.getContext().getLoginUserId());
		//判断自己是否存在在成员里边
		int index =0;
		// Sorting reorders the caller's array in place and is needed for binarySearch. The array
		// built in onClick already holds the user's own id in slot 0, so it is found and sent as
		// is; an array without it gets the id appended.
		Arrays.sort(userIDs);
		index = Arrays.binarySearch(userIDs, AppContext.getContext().getLoginUserId());
		if(index<0){
			int[] myUserIDs = Arrays.copyOf(userIDs, userIDs.length+1);
			myUserIDs[myUserIDs.length-1] = AppContext.getContext().getLoginUserId();
			info.setMember_user_ids(myUserIDs);
		}else{
			info.setMember_user_ids(userIDs);
		}
     
		info.setName(roomName);
		info.setDescription("android");
		imGroupFacade.createIMGroup(info);
	}
	
	/**
	 * 得到当前部门
	 * @return
	 */
	private DepartmentInfo getCurentDept(){
		// Falls back to department id -1 when the user's person row is missing, and returns the
		// first matching department or null.
		PersonInfo personInfo = MobileSecretDBManage.getInstance().getPersonInfoByUserId(AppContext.getContext().getLoginUserId()+"");
	   int departId = -1;
		if(personInfo!=null){
			departId = personInfo.getDepartment_id();
		}
		List<DepartmentInfo> departments =   MobileSecretDBManage.getInstance().getDepartmentInfoById(departId+"");
		DepartmentInfo department = null;
		if(departments!=null&&departments.size()>0){
			department = departments.get(0);
		}
		return department;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		 // A RESULT_OK from the department picker also closes this screen; other result codes
		 // leave it open.
		 if (requestCode == GO_SELECT_DEPT_REQUEST_CODE && resultCode == RESULT_OK) {
			 finish();
		 }
	}
}
