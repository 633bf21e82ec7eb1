/*
 * Live search screen: every text change with non-blank input runs a background query over six
 * local stores. The hits are merged into one list of SearchInfo rows and handed to the list
 * adapter through a Handler message; blank input hides the list and shows a tip. onTextChanged
 * starts getSearchInfoAsync, whose doInBackground calls querySearch. Its onPostExecute posts
 * UPDATE_SEARCH to apiHandler, which swaps in the adapter data and refreshes it. The per-category
 * result fields are overwritten by every query and serve only as working lists for querySearch.
 */
package com.sylavex.sec.search.activity;

import android.os.AsyncTask;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.component.core.database.MessageDBManage;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.MessageInfo;
import com.sylavex.sec.component.core.facade.bean.NoticeInfo;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.ReminderSummaryInfo;
import com.sylavex.sec.component.core.facade.bean.SearchInfo;
import com.sylavex.sec.component.core.facade.bean.TaskSummaryInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.search.adapter.SearchListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements TextWatcher{

	/**
	 * tip_layout and searchListView take turns being visible: the tip for blank input, the list
	 * otherwise.
	 */
	private LinearLayout back_layout , tip_layout ;
	private EditText searchEditText;
	private ListView searchListView;
	private SearchListAdapter adapter;
	/**
	 * Working lists, one per data source, replaced on each querySearch call.
	 */
	private List<TaskSummaryInfo> summaryInfos = new ArrayList<TaskSummaryInfo>();
	private List<ReminderSummaryInfo> reminderSummaryInfos = new ArrayList<ReminderSummaryInfo>();
	
	private List<ReminderSummaryInfo> meetingReminderSummaryInfos = new ArrayList<ReminderSummaryInfo>();

	private List<PersonInfo> localPersonInfos = new ArrayList<PersonInfo>();
	/**
	 * The list currently given to the adapter; replaced on every UPDATE_SEARCH message.
	 */
	private List<SearchInfo> searchInfosList = new ArrayList<SearchInfo>();

	private List<MessageInfo> messageInfosList  = new ArrayList<MessageInfo>();

	private List<NoticeInfo> noticeInfosList  = new ArrayList<NoticeInfo>();
	
	@Override
	public void setListener() {
		// The activity is both the click listener for the back area and the text watcher for the
		// search field, so onClick and onTextChanged below receive those events.
		back_layout.setOnClickListener(this);
		searchEditText.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Tapping the back area closes the screen; clicks on other views are ignored.
		case R.id.search_activity_back_layout:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.search_activity;
	}

	@Override
	public void initViews() {
		back_layout = (LinearLayout) findViewById(R.id.search_activity_back_layout);
		tip_layout = (LinearLayout) findViewById(R.id.search_activity_tip);
		searchEditText = (EditText) findViewById(R.id.search_edittext);
		searchListView = (ListView) findViewById(R.id.search_activity_list);
		
	}

	@Override
	public void initData() {
		// Needs searchListView, which initViews assigns, so this must run after initViews.
		adapter = new SearchListAdapter(this);
		searchListView.setAdapter(adapter);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The input is trimmed, so text made only of spaces counts as blank and shows the tip
		// instead of running a query.
		if("".equals(searchEditText.getText().toString().trim())){
			tip_layout.setVisibility(View.VISIBLE);
			searchListView.setVisibility(View.GONE);
		}
		else{
			tip_layout.setVisibility(View.GONE);
			searchListView.setVisibility(View.VISIBLE);
			// A new task starts for every non-blank change, so typing "abc" starts three queries:
			// for "a", "ab" and "abc".
			new getSearchInfoAsync().execute();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
		
	/**
	 * doInBackground runs querySearch off the main thread; onPostExecute runs on the main thread
	 * and forwards the result as msg.obj.
	 */
	class getSearchInfoAsync extends AsyncTask<Void, Void, List<SearchInfo>>{
		@Override
		protected List<SearchInfo> doInBackground(Void... params) {
			return  querySearch();
		}

		@Override
		protected void onPostExecute(List<SearchInfo> result) {
			super.onPostExecute(result);
			Message message = apiHandler.obtainMessage();
			message.what = UiConstants.UPDATE_SEARCH;
			message.obj = result;
			apiHandler.sendMessage(message);
		}
		
	}
	
	APIHandler apiHandler = new APIHandler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UiConstants.UPDATE_SEARCH:
				
				// Empties the previous result list, which the adapter was given, before the new
				// list takes its place.
				if(searchInfosList != null && searchInfosList.size() > 0){
					searchInfosList.clear();
				}
				
				// The adapter is handed the new list object, and notifyDataSetChanged then redraws
				// the rows.
				searchInfosList = (List<SearchInfo>)msg.obj;
				adapter.setSearchInfosList(searchInfosList);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * 查询提醒概要、任务概要、联系人、消息、公告和会议提醒
	 * 
	 * @return
	 */
	public List<SearchInfo> querySearch() {
		// infos always starts empty, so a search that finds nothing returns an empty list, not
		// null.
		List<SearchInfo> infos = new ArrayList<SearchInfo>();
		if (infos != null || summaryInfos != null || localPersonInfos != null || messageInfosList != null || reminderSummaryInfos != null || noticeInfosList != null || meetingReminderSummaryInfos != null   ) {
			infos.clear();
			summaryInfos.clear();
			localPersonInfos.clear();
			reminderSummaryInfos.clear();
			noticeInfosList.clear();
			meetingReminderSummaryInfos.clear();
		
		}
		// Each query reads and trims the field's text at the moment it is called.
		meetingReminderSummaryInfos = MobileSecretDBManage.getInstance().fuzzyQueryMeetingReminderbyTitle(searchEditText.getText().toString().trim());
		reminderSummaryInfos = MobileSecretDBManage.getInstance().fuzzyQueryByReminderTitle(searchEditText.getText().toString().trim());
		summaryInfos = MobileSecretDBManage.getInstance().fuzzyQueryByTaskTitle(searchEditText.getText().toString().trim());
		localPersonInfos = MobileSecretDBManage.getInstance().fuzzyQueryByPhoneNumOrName(searchEditText.getText().toString().trim());
		messageInfosList =  MessageDBManage.getInstance().QueryByMessageInfo(searchEditText.getText().toString().trim());
		noticeInfosList = MobileSecretDBManage.getInstance().fuzzyQueryByNoticeTitle(searchEditText.getText().toString().trim());
		
		// When all six sources return nothing, the empty list is returned at once.
		if ((summaryInfos.size() == 0) && (localPersonInfos.size() == 0) && (messageInfosList.size() ==0) && (reminderSummaryInfos.size() ==0) && (noticeInfosList.size() ==0)&& (meetingReminderSummaryInfos.size() ==0)) {
			return infos;
		} else {
			// Rows are merged in this order: reminders, tasks, contacts, messages, notices,
			// meeting reminders. Only the first row of each group gets a sort type, which marks
			// where the group starts. For example, two reminders and then one contact give three
			// rows, with the sort type on rows 0 and 2.
			for (int i = 0; i < reminderSummaryInfos.size(); i++) {
				SearchInfo searchInfo = new SearchInfo();
				if(i == 0){
					searchInfo.setSortype("提醒概要");
				}
				ReminderSummaryInfo reminderSummaryInfo = reminderSummaryInfos.get(i);
				searchInfo.setType("提醒概要");
				searchInfo.setRemindId(reminderSummaryInfo.getId());
				searchInfo.setRemind_create_time(reminderSummaryInfo.getCreate_time());
				searchInfo.setRemind_create_user_id(reminderSummaryInfo.getCreate_user_id());
				searchInfo.setRemind_message(reminderSummaryInfo.getMessage());
				searchInfo.setRemind_time(reminderSummaryInfo.getRemind_time());
				searchInfo.setRemind_user_role(reminderSummaryInfo.getUser_role());
				searchInfo.setRemind_type(reminderSummaryInfo.getType());
				searchInfo.setStart_time(reminderSummaryInfo.getStart_time());
				searchInfo.setAddress(reminderSummaryInfo.getAddress());
				searchInfo.setSubject(reminderSummaryInfo.getSubject());
				infos.add(searchInfo);
			}

			for (int i = 0; i < summaryInfos.size(); i++) {
				SearchInfo searchInfo = new SearchInfo();
				if(i == 0){
					searchInfo.setSortype("任务概要");
				}
				searchInfo.setTask_id(summaryInfos.get(i).getId());
				searchInfo.setType("任务概要");
				searchInfo.setStatus(summaryInfos.get(i).getStatus());
				searchInfo.setTitle(summaryInfos.get(i).getTitle());
				searchInfo.setEnd_time(summaryInfos.get(i).getEnd_time());
				// The numeric creator id is turned into a string by appending an empty string.
				searchInfo.setTask_create_userId(summaryInfos.get(i).getCreate_user_id() + "");
				searchInfo.setTask_create_time(summaryInfos.get(i).getCreate_time());
				infos.add(searchInfo);
			}
			
			for (int i = 0; i < localPersonInfos.size(); i++) {
				SearchInfo searchInfo = new SearchInfo();
				if(i == 0){
					searchInfo.setSortype("联系人");
				}
				searchInfo.setType("联系人");
				searchInfo.setId(localPersonInfos.get(i).getId());
				searchInfo.setDepartment_id(localPersonInfos.get(i).getDepartment_id());
				// A contact's title is copied into both phone_title and title.
				searchInfo.setPhone_title(localPersonInfos.get(i).getTitle());
				searchInfo.setEmail(localPersonInfos.get(i).getEmail());
				searchInfo.setMsisdn(localPersonInfos.get(i).getMsisdn());
				searchInfo.setContactid(localPersonInfos.get(i).getContactid());
				searchInfo.setDuty(localPersonInfos.get(i).getDuty());
				searchInfo.setTitle(localPersonInfos.get(i).getTitle());
				searchInfo.setName(localPersonInfos.get(i).getName());
				searchInfo.setUser_id(localPersonInfos.get(i).getUser_id());
				searchInfo.setLogo(localPersonInfos.get(i).getLogo());
				infos.add(searchInfo);
			}
		
			// Message rows carry the file id and MD5 along with the content, sender name and send
			// time.
			for (int i = 0; i < messageInfosList.size(); i++) {
				SearchInfo searchInfo = new SearchInfo();
				if(i == 0){
					searchInfo.setSortype("消息");
				}
				searchInfo.setType("消息");
				searchInfo.setMsgId(messageInfosList.get(i).getId());
				searchInfo.setMsgUserId(messageInfosList.get(i).getUserId());
				searchInfo.setFile_id(messageInfosList.get(i).getFile_id());
				searchInfo.setMsgType(messageInfosList.get(i).getType());
				searchInfo.setMsgFileMd5(messageInfosList.get(i).getFilemd5());
				searchInfo.setContent(messageInfosList.get(i).getContent());
				searchInfo.setSenderName(messageInfosList.get(i).getSenderName());
				searchInfo.setMsgSendTime(messageInfosList.get(i).getTime());
				searchInfo.setMsg_title(messageInfosList.get(i).getTitle());
				searchInfo.setSend_id(messageInfosList.get(i).getSend_id());
				infos.add(searchInfo);
			}
			
			for (int i = 0; i < noticeInfosList.size(); i++) {
				SearchInfo searchInfo = new SearchInfo();
				if(i == 0){
					searchInfo.setSortype("公告");
				}
				searchInfo.setType("公告");
				searchInfo.setNotice_id(noticeInfosList.get(i).getId());
				searchInfo.setNotice_title(noticeInfosList.get(i).getTitle());
				searchInfo.setNotice_content(noticeInfosList.get(i).getContent());
				searchInfo.setNotice_create_time(noticeInfosList.get(i).getCreate_time());
				infos.add(searchInfo);
			}
			
			for (int i = 0; i < meetingReminderSummaryInfos.size(); i++) {
				SearchInfo searchInfo = new SearchInfo();
				if(i == 0){
					searchInfo.setSortype("会议提醒");
				}
				ReminderSummaryInfo reminderSummaryInfo = meetingReminderSummaryInfos.get(i);
				searchInfo.setType("会议提醒");
				searchInfo.setRemindId(reminderSummaryInfo.getId());
				searchInfo.setRemind_create_time(reminderSummaryInfo.getCreate_time());
				searchInfo.setRemind_create_user_id(reminderSummaryInfo.getCreate_user_id());
				searchInfo.setRemind_message(reminderSummaryInfo.getMessage());
				searchInfo.setRemind_time(reminderSummaryInfo.getRemind_time());
				searchInfo.setRemind_user_role(reminderSummaryInfo.getUser_role());
				searchInfo.setRemind_type(reminderSummaryInfo.getType());
				searchInfo.setStart_time(reminderSummaryInfo.getStart_time());
				searchInfo.setAddress(reminderSummaryInfo.getAddress());
				// The meeting subject is rewritten to include the name of the compere, looked up
				// by user id in the local person table.
				int userId = reminderSummaryInfo.getCompere_user_id();
				PersonInfo per = MobileSecretDBManage.getInstance().getPersonInfoByUserId(userId+"");
				String personName = per.getName();
				// The shown text joins the person's name, a fixed phrase, the original subject and
				// a closing word.
				searchInfo.setSubject(personName+"召集的"+reminderSummaryInfo.getSubject()+"会议");
				infos.add(searchInfo);
			}

			
			return infos;
		}
	}
}
