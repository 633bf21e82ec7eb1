/*
 * Shows the members of one conversation and, for discussion groups, lets the user manage them. The
 * uid extra picks the kind of conversation: a "muc" group, a "task", a "dept" department or the
 * whole company ("comp"). Members are first built from local database data, and for groups and
 * tasks a network query then refreshes them. Facade calls for querying, adding, removing, renaming
 * and deleting report back through apiHandler, keyed by msg.what. The handler updates the shared
 * member lists and the result Intent that is returned to the caller.
 */
package com.sylavex.sec.message.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.ui.ActivityStack;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.DialogCallback;
import com.sylavex.sec.common.util.DialogUtil;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.common.util.ToastUtil;
import com.sylavex.sec.component.core.database.MessageDBManage;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.api.secretFacade.IMGroupFacade;
import com.sylavex.sec.component.core.facade.api.secretFacade.TaskFacade;
import com.sylavex.sec.component.core.facade.bean.IMGroupInfo;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.TaskDetailInfo;
import com.sylavex.sec.component.core.facade.bean.TaskSummaryInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.FacadeFactory;
import com.sylavex.sec.component.core.http.entity.responseentity.AddIMGroupMemberResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.DelIMGroupMemberResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.DelIMGroupResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryIMGroupResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.QueryTaskResponseEntity;
import com.sylavex.sec.component.core.http.entity.responseentity.UpdateIMGroupNameResponseEntity;
import com.sylavex.sec.contact.activity.SelectPersonActivity;
import com.sylavex.sec.message.adapter.GroupPersonAdapter;
import com.sylavex.sec.message.facade.GroupMsgUtil;
import com.sylavex.sec.task.activity.TaskDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupPersonActivity extends BaseActivity {
    private LinearLayout back_layout, add_layout;
    private RelativeLayout clear_chat_log, task_require, group_name_layout;
    private LinearLayout delete_exit;
    private TextView top_text, group_chat_name, delete_and_exit_text;
    private GridView grid_view;
    private GroupPersonAdapter adapter;
    /**
     * Backing list for the grid. For "muc" uids its last two entries are empty PersonInfo
     * placeholders, and the logged-in user is moved to index 0.
     */
    private List<PersonInfo> personList = new ArrayList<PersonInfo>();
    /**
     * Member whose removal is in flight. It is set before delRoomMember(id, 0) is called and
     * removed from both lists when the matching success reply arrives.
     */
    private PersonInfo delPerson;
    /**
     * Group record used for creator permission checks. It is read from the local database first
     * and replaced by the server copy on a successful query; it stays null for non-"muc" uids, so
     * every creator check then fails and shows a toast.
     */
    private IMGroupInfo imgroup;
    private IMGroupFacade imGroupFacade;
    private TaskFacade taskFacade;
    private String title, uid;
    private final int GROUP_MEMBER_RESULT_CODE = 2;
    private final int ADD_PERSON_REQUEST_CODE = 3;
    private final int UPDATE_GROUP_NAME_CODE = 4;
    /**
     * Real members without placeholders. They are handed to SelectPersonActivity as already
     * selected and are merged with newly added people to rebuild the grid.
     */
    private List<PersonInfo> selectedpersonList = new ArrayList<PersonInfo>();
    /**
     * People from the latest add request, held until the add reply arrives, because that reply
     * carries only a return code.
     */
    private List<PersonInfo> addPersonList = new ArrayList<PersonInfo>();
    /** 本次加入的成员, 连同成员数交给聊天界面去邀请 */
    private List<PersonInfo> invitePersonList = new ArrayList<PersonInfo>();
    /**
     * A single Intent reused for every member-count result, so the personNum and userIDs extras
     * from successive adds and deletes build up on one object.
     */
    private Intent memberData = new Intent();
    /**
     * Kept so the rename success branch can return the name the user entered.
     */
    private String newGroupName = "";

    @Override
    public int getLayoutId() {
        return R.layout.group_person_activity;
    }

    @Override
    public void initViews() {
        back_layout = (LinearLayout) findViewById(R.id.group_person_activity_back_layout);
        add_layout = (LinearLayout) findViewById(R.id.group_person_progress);
        top_text = (TextView) findViewById(R.id.group_person_activity_top_text);
        grid_view = (GridView) findViewById(R.id.group_person_activity_gridView);
        task_require = (RelativeLayout) findViewById(R.id.group_person_activity_task_require);
        clear_chat_log = (RelativeLayout) findViewById(R.id.group_person_activity_clear);
        delete_exit = (LinearLayout) findViewById(R.id.group_person_activity_exit_layout);
        group_chat_name = (TextView) findViewById(R.id.group_person_activity_chat_name);
        group_name_layout = (RelativeLayout) findViewById(R.id.group_name_rela);
        delete_and_exit_text = (TextView) findViewById(R.id.delete_and_exit_text);
    }

    @Override
    public void setListener() {
        back_layout.setOnClickListener(this);
        add_layout.setOnClickListener(this);
        clear_chat_log.setOnClickListener(this);
        delete_exit.setOnClickListener(this);
        task_require.setOnClickListener(this);
        // Any touch-down on the grid switches the adapter's flag off and redraws. Returning false
        // lets the grid still handle the touch.
        grid_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (adapter.isFlag() == true) {
                        adapter.setFlag(false);
                        adapter.notifyDataSetChanged();
                    }
                }
                return false;
            }

        });
    }

    @Override
    public void initData() {
        // Base header text; the member count is appended to it later as "title(n)".
        title = getResources().getString(R.string.discussion_group);
        top_text.setText(title);
        if (getIntent() != null) {
            // uid must be present, because the branches below call startsWith on it.
            uid = getIntent().getStringExtra("uid");
            // This local title shadows the field. It fills the group-name label, not the header.
            String title = getIntent().getStringExtra("title");
            group_chat_name.setText(title);
        }
        // The adapter gets the same apiHandler that the facades answer, so the handler also
        // receives the adapter's messages.
        adapter = new GroupPersonAdapter(this, uid, apiHandler);
        grid_view.setAdapter(adapter);
        // 讨论组
        if (uid.startsWith("muc")) {
            delete_exit.setVisibility(View.VISIBLE);
            task_require.setVisibility(View.GONE);
            loadIMGroupNetData();
            group_name_layout.setOnClickListener(this);
        }
        // 任务
        else if (uid.startsWith("task")) {
            task_require.setVisibility(View.VISIBLE);
            delete_exit.setVisibility(View.GONE);
            // 刷新界面
            refreshTaskUI();
            // 加载网络数据
            String taskId = uid.substring(4);
            loadTaskDetailNetData(taskId);
        }
        // 部门
        else if (uid.startsWith("dept")) {
            refreshDeptUI();
            task_require.setVisibility(View.GONE);
            delete_exit.setVisibility(View.GONE);
        }
        // 全公司
        else if (uid.startsWith("comp")) {
            refreshCompUI();
            task_require.setVisibility(View.GONE);
            delete_exit.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.group_person_activity_back_layout:
                finish();
                break;
            // The reply comes back through onActivityResult under ADD_PERSON_REQUEST_CODE.
            case R.id.group_person_progress:
                intent = new Intent(GroupPersonActivity.this, SelectPersonActivity.class);
                intent.putExtra("pageFrom", "groupPersonActivity");
                if (selectedpersonList != null && selectedpersonList.size() > 0) {
                    intent.putExtra("selectedPersonInfo", (Serializable) selectedpersonList);
                }
                startActivityForResult(intent, ADD_PERSON_REQUEST_CODE);
                break;
            case R.id.group_name_rela:
                // Only the group creator may rename. The ids are compared with ==, so they are
                // primitive ints here.
                if (imgroup != null && imgroup.getCreate_user_id() == AppContext.getContext().getLoginUserId()) {
                    String groupName = group_chat_name.getText().toString();
                    intent = new Intent(GroupPersonActivity.this, RemindRequireActivity.class);
                    intent.putExtra("require_content", groupName);
                    intent.putExtra("fromPage", "GroupPersonActivity");
                    startActivityForResult(intent, UPDATE_GROUP_NAME_CODE);
                } else {
                    ToastUtil.showShort(this, "你没有权限修改群名称");
                }
                break;
            case R.id.group_person_activity_task_require:
                String task_id = uid.substring(4);
                // Expects at least one cached summary row for this task id, because the first row
                // is read without a check.
                List<TaskSummaryInfo> taskSummaryInfos = MobileSecretDBManage.getInstance()
                                                                              .getTaskSummaryInfoById(task_id);
                intent = new Intent(this, TaskDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("taskSummaryInfo", taskSummaryInfos.get(0));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.group_person_activity_clear:
                DialogUtil.createCommonListenerDialog(GroupPersonActivity.this, R.layout.exit_dialog, new DialogCallback() {

                    @Override
                    public void getView(View view, final AlertDialog d) {
                        LinearLayout cancleLinearLayout = (LinearLayout) view.findViewById(R.id.exit_cancle);
                        LinearLayout okLinearLayout = (LinearLayout) view.findViewById(R.id.exit_ok);
                        TextView msgTitle = (TextView) view.findViewById(R.id.msg_title);
                        msgTitle.setText("是否确认清空数据");
                        TextView okTxtTextView = (TextView) view.findViewById(R.id.exit_ok_txt);
                        okTxtTextView.setText("确定");
                        cancleLinearLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                d.cancel();
                            }
                        });

                        okLinearLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Removes only the locally stored messages of this conversation.
                                // An open MsgDetailActivity is then reloaded so it stops showing
                                // them.
                                MessageDBManage.getInstance().delMsgByMsgUserId(uid);
                                // 刷新聊天界面
                                Activity activity = ActivityStack.getInstance().getMsgDetailActivity();
                                if (activity != null && activity instanceof MsgDetailActivity) {
                                    MsgDetailActivity msgDetailActivity = (MsgDetailActivity) activity;
                                    msgDetailActivity.loadLocalData();
                                }
                                d.cancel();
                            }
                        });

                    }
                });

                break;
            case R.id.group_person_activity_exit_layout:

                DialogUtil.createCommonListenerDialog(GroupPersonActivity.this, R.layout.exit_dialog, new DialogCallback() {

                    @Override
                    public void getView(View view, final AlertDialog d) {
                        LinearLayout cancleLinearLayout = (LinearLayout) view.findViewById(R.id.exit_cancle);
                        LinearLayout okLinearLayout = (LinearLayout) view.findViewById(R.id.exit_ok);
                        TextView msgTitle = (TextView) view.findViewById(R.id.msg_title);
                        msgTitle.setText("是否确认删除讨论组");
                        TextView okTxtTextView = (TextView) view.findViewById(R.id.exit_ok_txt);
                        okTxtTextView.setText("确定");
                        cancleLinearLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                d.cancel();
                            }
                        });

                        okLinearLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Whether this deletes the group or only leaves it is decided
                                // inside delRoom.
                                delRoom();
                                d.cancel();
                            }
                        });

                    }
                });
                break;
        }
    }

    @SuppressWarnings("static-access")
    private void delRoom() {
        if (imGroupFacade == null) {
            imGroupFacade = FacadeFactory.getIMGroupFacade(apiHandler);
        }
        if (imgroup != null && imgroup.getCreate_user_id() == AppContext.getContext().getLoginUserId()) {
            IMGroupInfo imGroupInfo = new IMGroupInfo();
            imGroupInfo.setCreate_user_company_id(AppContext.getContext().getCompanyId());
            imGroupInfo.setCreate_user_id(AppContext.getContext().getLoginUserId());
            imGroupInfo.setIm_session_id(imgroup.getId());
            imGroupFacade.delIMGroup(imGroupInfo);
        } else {
            delRoomMember(AppContext.getContext().getLoginUserId(), 1);
        }
    }

    /**
     * flag 1 means the user is removing themself, which is allowed for anyone once imgroup is
     * loaded. flag 0 means removing another member, which only the creator may do. Because &&
     * binds tighter than ||, the condition is (imgroup set and flag 1) or (imgroup set and user is
     * creator).
     */
    private void delRoomMember(int delMemberId, int flag) {
        if (imGroupFacade == null) {
            imGroupFacade = FacadeFactory.getIMGroupFacade(apiHandler);
        }
        if (imgroup != null && flag == 1 || imgroup != null && imgroup.getCreate_user_id() == AppContext.getContext().getLoginUserId()) {
            int[] del_member_user_ids = {delMemberId};
            IMGroupInfo imGroupInfo = new IMGroupInfo();
            imGroupInfo.setCreate_user_company_id(AppContext.getContext().getCompanyId());
            imGroupInfo.setIm_session_id(imgroup.getId());
            imGroupInfo.setCreate_user_id(AppContext.getContext().getLoginUserId());
            imGroupInfo.setMember_user_ids(del_member_user_ids);
            // The handler reads this flag back from msg.arg1 to choose between updating the grid
            // and leaving the group.
            imGroupFacade.delIMGroupNumber(imGroupInfo, flag);
        } else {
            ToastUtil.showShort(this, "你没有权限删除群人员");
        }
    }

    @SuppressWarnings("static-access")
    public void addRoomMember(List<PersonInfo> addPersoninfos) {
        // Clears the previous batch so the success reply merges only this request's people.
        if (addPersonList != null && addPersonList.size() > 0) {
            addPersonList.clear();
        }
        addPersonList.addAll(addPersoninfos);
        if (imGroupFacade == null) {
            imGroupFacade = FacadeFactory.getIMGroupFacade(apiHandler);
        }
        if (imgroup != null && imgroup.getCreate_user_id() == AppContext.getContext().getLoginUserId()) {
            // Sends user ids only, converted from the PersonInfo list by GroupMsgUtil.
            int[] add_member_user_ids = GroupMsgUtil.getInstance().getPersonUserIds(addPersoninfos);
            IMGroupInfo imGroupInfo = new IMGroupInfo();
            imGroupInfo.setCreate_user_company_id(AppContext.getContext().getCompanyId());
            imGroupInfo.setIm_session_id(imgroup.getId());
            imGroupInfo.setCreate_user_id(AppContext.getContext().getLoginUserId());
            imGroupInfo.setMember_user_ids(add_member_user_ids);
            imGroupFacade.addIMGroupNumber(imGroupInfo);
        } else {
            ToastUtil.showShort(this, "你没有权限加人");
        }
    }

    /**
     * 加载讨论组本地冗余数据，并请求网络查询讨论组
     */
    @SuppressWarnings("static-access")
    public void loadIMGroupNetData() {
        // 去掉前面muc,得到讨论组的id
        String mucId = "", groupEtag = "";
        // "muc42" gives "42". The method is only reached for "muc" uids, because otherwise mucId
        // stays empty and Long.parseLong throws.
        if (uid.startsWith("muc")) {
            mucId = uid.substring(3);
        }
        imgroup = MobileSecretDBManage.getInstance().getIMGroupInfoById(Long.parseLong(mucId));

        // 得到本地冗余的讨论组信息
        IMGroupInfo refreshImgroup = MobileSecretDBManage.getInstance().getIMGroupInfoById(Long.parseLong(mucId));
        if (refreshImgroup != null) {
            // 刷新讨论聊天组界面
            refreshMucUI(refreshImgroup);
            // 讨论组的etag值
            groupEtag = refreshImgroup.getEtag();
        }
        // 请求网络查询讨论组
        if (imGroupFacade == null) {
            imGroupFacade = FacadeFactory.getIMGroupFacade(apiHandler);
        }
        // The reply arrives as QUERYIMGROUP_SUCCESS_WHAT and redraws the screen with the server
        // copy.
        imGroupFacade.queryIMGroup(AppContext.getContext().getCompanyId() + "", mucId, groupEtag);
    }

    /**
     * 刷新讨论组界面
     *
     * @param imgroup
     */
    private void refreshMucUI(IMGroupInfo imgroup) {
        // A null group leaves the current grid and name unchanged.
        if (imgroup != null) {
            adapter.setImgroup(imgroup);
            // 显示讨论组的成员
            int[] members = imgroup.getMember_user_ids();
            getPersonList(members);
            group_chat_name.setText(imgroup.getName());
        }
    }

    /**
     * 任务界面
     */
    private void refreshTaskUI() {
        // Task members come from GroupMsgUtil for this uid. The method runs again after the task
        // detail has been re-cached.
        int[] user_ids = GroupMsgUtil.getInstance().getMsgTaskPerson(uid);
        getPersonList(user_ids);
    }

    @SuppressWarnings("static-access")
    public void loadTaskDetailNetData(String taskId) {
        if (taskFacade == null) {
            taskFacade = FacadeFactory.getTaskFacade(apiHandler);
        }
        String companyId = AppContext.getContext().getCompanyId() + "";
        List<TaskDetailInfo> taskDetailInfos = MobileSecretDBManage.getInstance().getTaskDetailInfoById(taskId);
        String taskDetailEtag = "";
        if (taskDetailInfos != null && taskDetailInfos.size() > 0) {
            taskDetailEtag = taskDetailInfos.get(0).getEtag();
        }
        taskFacade.queryTask(companyId, taskId, taskDetailEtag);
    }

    /**
     * 部门
     */
    private void refreshDeptUI() {
        int[] user_ids = GroupMsgUtil.getInstance().getMsgDeptPerson(uid);
        getPersonList(user_ids);
    }

    /**
     * 全公司界面
     */
    private void refreshCompUI() {
        int[] user_ids = GroupMsgUtil.getInstance().getMsgCompPerson();
        getPersonList(user_ids);
    }

    /**
     * @param members int[] 群成员的id
     * @return List<PersonInfo> 群成员信息集合
     */
    public List<PersonInfo> getPersonList(int[] members) {
        // Rebuilds both lists from scratch on each call, so no member from an earlier call
        // survives.
        if (personList != null && personList.size() > 0) {
            personList.clear();
        }
        if (selectedpersonList != null && selectedpersonList.size() > 0) {
            selectedpersonList.clear();
        }
        // 讨论组成员增加删除
        if (uid.startsWith("muc")) {
            PersonInfo per0 = new PersonInfo();
            personList.add(per0);
            PersonInfo per1 = new PersonInfo();
            personList.add(per1);
        }

        if (members != null && members.length > 0) {
            int length = members.length;
            // The count is members.length, which leaves out the placeholders. With no members the
            // header keeps its previous text.
            top_text.setText(title + "(" + length + ")");
            for (int i = 0; i < members.length; i++) {
                PersonInfo person = MobileSecretDBManage.getInstance()
                                                        .getPersonInfoByUserId(members[i] + "");
                // 把自己放在集合第一个
                if (person.getUser_id() == AppContext.getContext().getLoginUserId()) {
                    personList.add(0, person);
                } else if (uid.startsWith("muc")) {
                    personList.add(personList.size() - 2, person);
                } else {
                    personList.add(person);
                }

            }
        }
        adapter.setList(personList);
        // A rebuild always leaves the adapter's flag off.
        if (adapter.isFlag()) {
            adapter.setFlag(false);
        }
        adapter.notifyDataSetChanged();
        selectedpersonList.addAll(personList);
        // Drops the two trailing placeholders, so the example above gives [7,5,9]. For "muc" the
        // size is at least 2, since the placeholders are always present.
        if (uid.startsWith("muc") && selectedpersonList.size() >= 2) {
            selectedpersonList.remove(selectedpersonList.size() - 1);
            selectedpersonList.remove(selectedpersonList.size() - 1);
        }
        return personList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A null Intent, as when a picker is cancelled, is ignored. Renaming also needs resultCode
        // 200, while the add path does not check the resultCode.
        if (intent != null) {
            if (requestCode == UPDATE_GROUP_NAME_CODE && resultCode == 200) {
                newGroupName = intent.getStringExtra("require_content");
                // The label changes before the server confirms. If the rename fails, only a toast
                // reports it.
                group_chat_name.setText(newGroupName);
                // 调用接口
                upDategroupName(newGroupName);
            } else if (requestCode == ADD_PERSON_REQUEST_CODE) {
                @SuppressWarnings("unchecked")
                List<PersonInfo> selectedPersoninfos = (List<PersonInfo>) intent.getSerializableExtra("selectedPersonInfo");
                if (selectedPersoninfos != null && selectedPersoninfos.size() > 0) {
                    addRoomMember(selectedPersoninfos);
                }
            }
        }
    }

    @SuppressWarnings("static-access")
    public void upDategroupName(String newName) {
        if (imGroupFacade == null) {
            imGroupFacade = FacadeFactory.getIMGroupFacade(apiHandler);
        }
        if (imgroup != null && imgroup.getCreate_user_id() == AppContext.getContext().getLoginUserId()) {
            IMGroupInfo imGroupInfo = new IMGroupInfo();
            imGroupInfo.setCreate_user_company_id(AppContext.getContext().getCompanyId());
            imGroupInfo.setIm_session_id(imgroup.getId());
            imGroupInfo.setCreate_user_id(AppContext.getContext().getLoginUserId());
            imGroupInfo.setName(newName);
            imGroupFacade.updateIMGroupName(imGroupInfo);
        } else {
            ToastUtil.showShort(this, "你没有权限修改群名称");
        }
    }

    /**
     * One handler for facade replies and adapter events, dispatched on msg.what. In each branch a
     * ret_code of "0" means success.
     */
    APIHandler apiHandler = new APIHandler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UiConstants.DELIMGROUP_SUCCESS_WHAT) {
                // 删聊天组
                DelIMGroupResponseEntity delIMGroupResponseEntity = (DelIMGroupResponseEntity) msg.obj;
                if ("0".equals(delIMGroupResponseEntity.getRet_code())) {
                    clearRoomData();
                }
            } else if (msg.what == UiConstants.QUERYIMGROUP_SUCCESS_WHAT) {
                // 查询讨论组
                QueryIMGroupResponseEntity queryIMGroupResponseEntity = (QueryIMGroupResponseEntity) msg.obj;
                if (queryIMGroupResponseEntity != null && queryIMGroupResponseEntity.getRet_code()
                                                                                    .equals("0") && queryIMGroupResponseEntity.getEntity() != null) {
                    // Replacing imgroup makes later permission checks use the server's creator id.
                    imgroup = queryIMGroupResponseEntity.getEntity().getImgroup();
                    final IMGroupInfo refreshImgroup = imgroup;
                    // 刷新讨论组成员界面
                    refreshMucUI(refreshImgroup);
                    // The grid is refreshed first, and the database copy is then written on a
                    // separate thread.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // 添加或修改本地冗余的讨论组信息
                            MobileSecretDBManage.getInstance().replaceIMGroupInfo(refreshImgroup);
                        }
                    }).start();
                }
            } else if (msg.what == UiConstants.DEL_GROUP_MEMBER_SUCCESS_WHAT) {
                PersonInfo personInfo = (PersonInfo) msg.obj;
                if (personInfo != null) {
                    // Kept so the removal reply, which carries only a return code, knows which
                    // person to drop.
                    delPerson = personInfo;
                    // 删除讨论组成员
                    delRoomMember(personInfo.getUser_id(), 0);
                }
            } else if (msg.what == UiConstants.DELIMGROUP_MEMBER_SUCCESS_WHAT) {
                // 删除聊天组成员
                DelIMGroupMemberResponseEntity delIMGroupMemberResponseEntity = (DelIMGroupMemberResponseEntity) msg.obj;
                int flag = msg.arg1;
                if ("0".equals(delIMGroupMemberResponseEntity.getRet_code())) {
                    if (flag == 0) {
                        ToastUtil.showShort(GroupPersonActivity.this, "删除聊天成员成功");
                        personList.remove(delPerson);
                        if (selectedpersonList.contains(delPerson)) {
                            selectedpersonList.remove(delPerson);
                        }
                        adapter.setList(personList);
                        adapter.notifyDataSetChanged();
                        // Subtracts the two placeholders. For example, removing 5 from
                        // [7,5,9,p0,p1] leaves 4 entries, so the header and personNum show 2.
                        int personNum = personList.size() - 2;
                        top_text.setText(title + "(" + personNum + ")");
                        Intent data = memberData;
                        data.putExtra("personNum", personNum + "");
                        setResult(GROUP_MEMBER_RESULT_CODE, data);
                    } else if (flag == 1) {
                        clearRoomData();
                    }
                }
            } else if (msg.what == UiConstants.MSG_SELECT_GROUP_MEMBER_SUCCESS_WHAT) { // 加号事件
                // Same path as the add button, but here only the creator may open the picker.
                if (imgroup != null && imgroup.getCreate_user_id() == AppContext.getContext()
                                                                                .getLoginUserId()) {
                    Intent intent = new Intent(GroupPersonActivity.this, SelectPersonActivity.class);
                    intent.putExtra("pageFrom", "groupPersonActivity");
                    if (selectedpersonList != null && selectedpersonList.size() > 0) {
                        intent.putExtra("selectedPersonInfo", (Serializable) selectedpersonList);
                    }
                    startActivityForResult(intent, ADD_PERSON_REQUEST_CODE);
                } else {
                    ToastUtil.showShort(GroupPersonActivity.this, "你没有权限加人");
                }
            } else if (msg.what == UiConstants.ADDIMGROUP_MEMBER_SUCCESS_WHAT) {
                AddIMGroupMemberResponseEntity addIMGroupMemberResponseEntity = (AddIMGroupMemberResponseEntity) msg.obj;
                if (addIMGroupMemberResponseEntity != null && addIMGroupMemberResponseEntity.getRet_code()
                                                                                             .equals("0")) {
                    // 添加组成员成功
                    ToastUtil.showShort(GroupPersonActivity.this, "添加聊天成员成功");
                    // Merges the new people with the current members and rebuilds the grid from
                    // their ids. [7,5,9] plus [11] gives four ids, so personNum is "4".
                    // getPersonList then replaces selectedpersonList with the rebuilt members.
                    selectedpersonList.addAll(addPersonList);

                    int[] user_id = GroupMsgUtil.getInstance().getPersonUserIds(selectedpersonList);
                    getPersonList(user_id);
                    Intent data = memberData;
                    data.putExtra("personNum", user_id.length + "");
                    invitePersonList.addAll(addPersonList);
                    // userIDs lists everyone added since the screen opened, not just this batch.
                    data.putExtra("userIDs", GroupMsgUtil.getInstance().getPersonUserIds(invitePersonList));
                    setResult(GROUP_MEMBER_RESULT_CODE, data);
                }
            } else if (msg.what == UiConstants.QUERY_TASK_SUCCESS_WHAT) {
                // 任务查询
                QueryTaskResponseEntity queryTaskResponseEntity = (QueryTaskResponseEntity) msg.obj;
                if (queryTaskResponseEntity != null && queryTaskResponseEntity.getRet_code()
                                                                              .equals("0") && queryTaskResponseEntity.getEntity() != null) {
                    final TaskDetailInfo detailInfo = queryTaskResponseEntity.getEntity().getTask();
                    // The detail is cached off the handler, and a message is posted afterwards so
                    // the member list is rebuilt only once the write is done.
                    new Thread() {
                        @Override
                        public void run() {
                            // 添加或修改本地冗余的任务细节信息
                            MobileSecretDBManage.getInstance().replaceTaskDetailInfo(detailInfo);
                            // 刷新界面
                            apiHandler.sendEmptyMessage(UiConstants.REQUEST_TASKDETAIL_SUCCESS_WHAT);
                        }
                    }.start();
                }
            } else if (msg.what == UiConstants.REQUEST_TASKDETAIL_SUCCESS_WHAT) {
                refreshTaskUI();
            } else if (msg.what == UiConstants.UPDATEIMGROUP_NAME_SUCCESS_WHAT) {
                UpdateIMGroupNameResponseEntity rsp = (UpdateIMGroupNameResponseEntity) msg.obj;
                if (rsp != null) {
                    String retCode = rsp.getRet_code();
                    String failedMsg = rsp.getFail_desc();
                    if ("0".equals(retCode)) {
                        ToastUtil.showShort(GroupPersonActivity.this, R.string.modify_remind_content_stauts_ok);
                        Intent intent = new Intent();
                        intent.putExtra("groupName", newGroupName);
                        // Result code 11 carries the new name. Because the last setResult wins, it
                        // replaces any member-count result set earlier.
                        setResult(11, intent);
                    } else {
                        if (StringUtil.isNullOrEmpty(failedMsg)) {
                            ToastUtil.showShort(GroupPersonActivity.this, R.string.modify_remind_content_stauts_faild);
                        } else {
                            ToastUtil.showShort(GroupPersonActivity.this, failedMsg);
                        }
                    }
                }
            }
        }
    };

    /**
     * Clears the local messages and the cached group, then returns RESULT_OK, which replaces any
     * earlier result. It needs a "muc" uid, because an empty id makes Long.parseLong throw.
     */
    private void clearRoomData() {
        // 清空聊天信息
        MessageDBManage.getInstance().delMsgByMsgUserId(uid);

        String mucId = "";
        if (uid.startsWith("muc")) {
            mucId = uid.substring(3);
        }
        MobileSecretDBManage.getInstance().delIMGroupValueById(Long.parseLong(mucId));
        setResult(Activity.RESULT_OK);
        finish();
        ToastUtil.showShort(GroupPersonActivity.this, "删除讨论组成功");
    }

}
