/*
 * Lets the user pick people to mention in a conversation, returning the choice with result code
 * 200. The prefix of the "uid" extra chooses where candidates come from: "muc" for a group, "task"
 * for a task, "dept" for a department, "comp" for the company. For each source, member ids are
 * turned into PersonInfo records from the local database, with the logged-in user left out, and
 * pushed into the shared ContactListAdapter. For groups and tasks, the screen first shows what is
 * cached and then queries the server with the cached etag. apiHandler receives the reply, stores
 * it off the main thread and rebuilds the list. For tasks, the rebuild is triggered by a follow-up
 * message sent once the save finishes.
 */
package com.sylavex.sec.message.activity;

import android.content.Intent;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.ToastUtil;
import com.sylavex.sec.common.view.SideBar;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.api.secretFacade.IMGroupFacade;
import com.sylavex.sec.component.core.facade.api.secretFacade.TaskFacade;
import com.sylavex.sec.component.core.facade.bean.IMGroupInfo;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.TaskDetailInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryIMGroupResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryTaskResponseEntity;
import com.sylavex.sec.contact.adapter.ContactListAdapter;
import com.sylavex.sec.message.facade.GroupMsgUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 选择联系人
 */
public class AitSomebodyActivity extends BaseActivity {

	/**
	 * getPersonList clears, refills and returns this one list object on every call, so every
	 * refresh reuses the same instance.
	 */
	private List<PersonInfo> personList = new ArrayList<PersonInfo>();
	private LinearLayout back_layout;
	private LinearLayout ok_layout;
	private TextView top_text;
	private FrameLayout arrow_layout;
	private ListView contact_list;
	private SideBar indexBar;
	private TextView dialog;

	private String fromTag;
	/**
	 * A source prefix followed by an id, such as "muc42" or "task7". initData and
	 * loadIMGroupNetData strip the prefix to get the id.
	 */
	private String uid;
	private ContactListAdapter contactAdapter;

	private IMGroupFacade imGroupFacade;
	private TaskFacade taskFacade;

	@Override
	public int getLayoutId() {
		return R.layout.select_person_activity;
	}

	@Override
	public void initViews() {
		back_layout = (LinearLayout) findViewById(R.id.base_top_ok_layout_back_layout);
		ok_layout = (LinearLayout) findViewById(R.id.base_top_ok_layout_ok);
		top_text = (TextView) findViewById(R.id.base_top_ok_layout_text);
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
		if (getIntent() != null) {
			fromTag = getIntent().getStringExtra("pageFrom");
			uid = getIntent().getStringExtra("uid");
		}
		top_text.setText(R.string.choose_ale_person);
		// Touching the arrow area jumps the list to its first row. Returning false leaves the
		// touch unconsumed, so normal handling continues.
		arrow_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				contact_list.setSelection(0);
				return false;
			}
		});
		contactAdapter = new ContactListAdapter(this,
				1,
				"SelectPersonActivity");
		contact_list.setAdapter(contactAdapter);
		contact_list.setCacheColorHint(0);
		// Binds the alphabet side bar to the list and adapter, so tapping a letter scrolls the
		// list.
		indexBar.setListView(contact_list, contactAdapter);
		indexBar.setTextView(dialog);

		indexBar.setFromContactFragment(false);
		// ait所有人
		if (uid.startsWith("muc")) {
			// Group case: the cached group members are shown first, then a fresh member list is
			// requested.
			loadIMGroupNetData();
		} else if (uid.startsWith("task")) {
			// Task case: executor ids are read from the message data at once, and the list is
			// rebuilt again after the server's task detail is saved.
			refreshTaskUI();
			// Drops the four-character "task" prefix, so "task7" gives "7".
			String taskId = uid.substring(4);
			loadTaskDetailNetData(taskId);
		} else if (uid.startsWith("dept")) {
			refreshDeptUI();
		} else if (uid.startsWith("comp")) {
			refreshCompUI();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_top_ok_layout_back_layout:
			finish();
			break;

		case R.id.base_top_ok_layout_ok:
			// Only people ticked in the adapter are returned. An empty selection shows a toast and
			// keeps the screen open.
			List<PersonInfo> infos = contactAdapter.getPersonInfos();
			if (infos != null && infos.size() > 0) {
				Intent intent = new Intent();
				// The list goes through the intent as a Serializable, so its runtime type must be
				// serializable for the extra to be written.
				intent.putExtra("selectedPersonInfo", (Serializable) infos);
				setResult(200,
						intent);
				finish();
			} else {
				ToastUtil.showShort(AitSomebodyActivity.this,
						R.string.please_select_contact_person);
			}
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

	private void refreshMucUI(IMGroupInfo imgroup) {
		if (imgroup != null) {
			int[] members = imgroup.getMember_user_ids();
			List<PersonInfo> personInfos = getPersonList(members);
			// A group that resolves to no people leaves the adapter's earlier contents in place.
			if (personInfos != null && personInfos.size() > 0) {
				refreshPersonUI(personInfos);
			}
		}
	}

	private void refreshTaskUI() {
		// 从消息中取执行者id
		int[] user_ids = GroupMsgUtil.getInstance().getMsgTaskPerson(uid);
		List<PersonInfo> personInfos = getPersonList(user_ids);
		if (personInfos != null && personInfos.size() > 0) {
			refreshPersonUI(personInfos);
		}
	}

	private void refreshDeptUI() {
		// 从消息中取部门人员的ID
		int[] user_ids = GroupMsgUtil.getInstance().getMsgDeptPerson(uid);
		List<PersonInfo> personInfos = getPersonList(user_ids);
		if (personInfos != null && personInfos.size() > 0) {
			refreshPersonUI(personInfos);
		}
	}

	private void refreshCompUI() {
		// 取公司人员的ID
		int[] user_ids = GroupMsgUtil.getInstance().getMsgCompPerson();
		List<PersonInfo> personInfos = getPersonList(user_ids);
		if (personInfos != null && personInfos.size() > 0) {
			refreshPersonUI(personInfos);
		}
	}

	private void refreshPersonUI(List<PersonInfo> personInfos) {
		// Empty or null input returns early, so nothing is cleared and the old rows stay visible.
		if (personInfos == null || personInfos.size() == 0) {
			return;
		}
		contactAdapter.setPersonInfo(personInfos);
		contactAdapter.notifyDataSetChanged();
	}

	/**
	 * 加载任务信息
	 * 
	 * @param taskId
	 */
	public void loadTaskDetailNetData(String taskId) {
		if (taskFacade == null) {
			// Created lazily with apiHandler, so the query reply arrives as a
			// QUERY_TASK_SUCCESS_WHAT message.
			taskFacade = FacadeFactory.getTaskFacade(apiHandler);
		}
		String companyId = AppContext.getContext().getCompanyId() + "";
		List<TaskDetailInfo> taskDetailInfos = MobileSecretDBManage
				.getInstance().getTaskDetailInfoById(taskId);
		// An empty etag is sent when no task detail is cached. Otherwise the first cached record's
		// etag is sent, so the server can tell whether the copy is current.
		String taskDetailEtag = "";
		if (taskDetailInfos != null && taskDetailInfos.size() > 0) {
			taskDetailEtag = taskDetailInfos.get(0).getEtag();
		}
		taskFacade.queryTask(companyId, taskId, taskDetailEtag);
	}

	public void loadIMGroupNetData() {
		String mucId = "";
		String groupEtag = "";
		if (uid.startsWith("muc")) {
			// Drops the three-character "muc" prefix, so "muc42" gives "42", which is parsed as a
			// long group id.
			mucId = uid.substring(3);
		}
		IMGroupInfo refreshImgroup = MobileSecretDBManage.getInstance()
				.getIMGroupInfoById(Long.parseLong(mucId));
		if (refreshImgroup != null) {
			// The cached group is shown before the network call, and its etag goes with the
			// request.
			refreshMucUI(refreshImgroup);
			groupEtag = refreshImgroup.getEtag();
		}
		// 拉取最新成员
		if (imGroupFacade == null) {
			imGroupFacade = FacadeFactory.getIMGroupFacade(apiHandler);
		}
		imGroupFacade.queryIMGroup(AppContext.getContext().getCompanyId() + "",
				mucId, groupEtag);
	}

	/**
	 * 获取人员（从uids数组中去掉用户自己）
	 * 
	 * @param members
	 * @return
	 */
	public List<PersonInfo> getPersonList(int[] members) {
		// Emptying the shared list first means each call returns only the people for the given
		// ids.
		if (personList != null && personList.size() > 0) {
			personList.clear();
		}
		if (members != null && members.length > 0) {
			for (int i = 0; i < members.length; i++) {
				PersonInfo person = MobileSecretDBManage.getInstance().getPersonInfoByUserId(members[i] + "");
				// Only the logged-in user's own record is filtered out. Everyone else whose id is
				// in the array is added, in array order.
				if (person .getUser_id()!= AppContext.getContext().getLoginUserId()) {
					personList.add(person);
				}
			}
		}
		return personList;
	}

    /**
     * Runs on the thread that owns the handler, which makes it the single point where server
     * replies and the task refresh message reach the screen.
     */
    APIHandler apiHandler = new APIHandler() {
        @Override
        public void handleMessage(Message msg) {
            // QUERYIMGROUP_SUCCESS_WHAT carries the group query reply. The list is refreshed from the reply first, and
            // the database write then runs off the main thread.
            if (msg.what == UiConstants.QUERYIMGROUP_SUCCESS_WHAT) { // 查询群信息
                QueryIMGroupResponseEntity queryIMGroupResponseEntity = (QueryIMGroupResponseEntity) msg.obj;
                // Only a ret_code of "0" counts as success. Any other reply is ignored and the
                // current list stays as it is.
                if (queryIMGroupResponseEntity != null && queryIMGroupResponseEntity.getRet_code().equals("0")) {
                    if (queryIMGroupResponseEntity.getEntity() != null) {
						final IMGroupInfo refreshImgroup = queryIMGroupResponseEntity.getEntity()
								.getImgroup();
						AitSomebodyActivity.this.refreshMucUI(refreshImgroup);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                MobileSecretDBManage.getInstance().replaceIMGroupInfo(refreshImgroup);// 更新本地数据库
                            }
                        }).start();
                    }
                }
            } else if (msg.what == UiConstants.QUERY_TASK_SUCCESS_WHAT) {// 查询任务信息，执行者
                QueryTaskResponseEntity queryTaskResponseEntity = (QueryTaskResponseEntity) msg.obj;
                if (queryTaskResponseEntity != null && queryTaskResponseEntity.getRet_code().equals("0")) {
                    if (queryTaskResponseEntity.getEntity() != null) {
                        final TaskDetailInfo detailInfo = queryTaskResponseEntity.getEntity().getTask();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                MobileSecretDBManage.getInstance().replaceTaskDetailInfo(detailInfo);
                                // REQUEST_TASKDETAIL_SUCCESS_WHAT is sent only after the save returns, so the refresh runs
                                // on the handler after the task is stored.
                                apiHandler.sendEmptyMessage(UiConstants.REQUEST_TASKDETAIL_SUCCESS_WHAT);
                            }
                        }).start();

                    }
                }
            } else if (msg.what == UiConstants.REQUEST_TASKDETAIL_SUCCESS_WHAT) {// UI显示
                refreshTaskUI();
            }
        }
    };
}
