/*
 * Turns group-chat targets (a department, a task or the whole company) into arrays of user ids by
 * querying MobileSecretDBManage, and keeps the timers attached to pending messages. Department
 * lookups share the childDept and allDepartmentInfos fields: each contact-data call clears them,
 * getCurentDept finds the root department, getChildDept fills childDept depth-first, and the
 * result lands in allDepartmentInfos. That field is the list handed back, so a later call clears
 * or replaces a list a caller may still hold. The class also derives director and boss relations
 * and a sender title from the department and company records.
 */
package com.sylavex.sec.message.facade;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.CompanyInfo;
import com.sylavex.sec.component.core.facade.bean.DepartmentInfo;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.TaskDetailInfo;
import com.sylavex.sec.message.bean.MessageTimerInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 群聊处理工具类
 *
 */
public class GroupMsgUtil {

    /**
     * Scratch list that getChildDept appends to; the contact-data methods clear it before each
     * walk.
     */
    private List<DepartmentInfo> childDept = new ArrayList<DepartmentInfo>();
    /**
     * Public and also exposed through a getter and setter; each entry pairs a message id with its
     * timer.
     */
    public List<MessageTimerInfo> timerList = new ArrayList<MessageTimerInfo>();
    /**
     * Returned directly by the contact-data methods, so its contents change with every later call.
     */
    private List<DepartmentInfo> allDepartmentInfos = new ArrayList<DepartmentInfo>();

    /**
     * volatile, so the double-checked creation in getInstance never hands out a partly built
     * object.
     */
    private volatile static GroupMsgUtil instance = null;

    private GroupMsgUtil() {
    }

    public static GroupMsgUtil getInstance() {
        if (instance == null) {
            synchronized (GroupMsgUtil.class) {
                if (instance == null) {
                    instance = new GroupMsgUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 获取userId归属于deptid的userIds
     *
     */
    public List<PersonInfo> getChildDeptuserIds(String deptId, int userId) {
        // Gathers the people of the root department and of whichever sub-departments
        // getCompanyContactData included, in department order.
        List<PersonInfo> personInfos = new ArrayList<PersonInfo>();
        List<DepartmentInfo> departmentInfos = getCompanyContactData(deptId, userId);
        if (departmentInfos != null && departmentInfos.size() > 0) {
            for (int i = 0; i < departmentInfos.size(); i++) {
                DepartmentInfo departmentInfo = departmentInfos.get(i);
                List<PersonInfo> currentPersonInfos = MobileSecretDBManage.getInstance()
                        .getPersonInfoByDpartId(departmentInfo.getId() + "");
                // A department with several persons adds them all, and nothing removes duplicates.
                personInfos.addAll(currentPersonInfos);
            }
        }
        return personInfos;
    }

    /**
     * 当前部门以及他的下级部门集合
     *
     */
    public List<DepartmentInfo> getCompanyContactData(String deptId, int userId) {
        // Resets the shared lists so results from an earlier call do not leak into this one.
        if (allDepartmentInfos != null && allDepartmentInfos.size() > 0) {
            allDepartmentInfos.clear();
        }
        if (childDept != null && childDept.size() > 0) {
            childDept.clear();
        }
        DepartmentInfo departmentInfo = getCurentDept(deptId);
        // A null department (deptId "0" or no match) means the whole company, so every department
        // is loaded instead of a subtree.
        if (departmentInfo == null) {
            allDepartmentInfos = MobileSecretDBManage.getInstance().getAllDepartmentInfo();
        } else {
            childDept.add(departmentInfo);
            // Sub-departments are added only when userId is this department's director; for anyone
            // else the result is the single department.
            if (departmentInfo.getDirector_id() == userId) {
                getChildDept(departmentInfo.getId());
            }
            allDepartmentInfos.addAll(childDept);
        }
        return allDepartmentInfos;
    }

    /**
     * 获取归属于点击部门的user_ids
     *
     */
    public int[] getMsgDeptPerson(String uid) {
        // Drops the first four characters of uid; a uid whose remaining text is "12" gives deptId
        // "12".
        String deptId = uid.substring(4);
        List<PersonInfo> personInfos;
        // "0" stands for the whole company, so every person is returned without walking
        // departments.
        if (deptId.equals("0")) {
            personInfos = MobileSecretDBManage.getInstance().getPersonInfo();
        } else {
            personInfos = getMsgChildDeptuserIds(deptId);
        }
        // The ids keep the order of personInfos, one per person.
        int[] user_id = new int[personInfos.size()];
        for (int i = 0; i < personInfos.size(); i++) {
            user_id[i] = personInfos.get(i).getUser_id();
        }
        return user_id;
    }

    /**
     * 获取用户ID归属于某部门的子部门部门用户 userIds集合
     *
     */
    public List<PersonInfo> getMsgChildDeptuserIds(String deptId) {
        List<PersonInfo> personInfos = new ArrayList<PersonInfo>();
        // Unlike getChildDeptuserIds, this takes the full subtree whatever the user's role.
        List<DepartmentInfo> departmentInfos = getMsgCompanyContactData(deptId);
        if (departmentInfos != null && departmentInfos.size() > 0) {
            for (int i = 0; i < departmentInfos.size(); i++) {
                DepartmentInfo departmentInfo = departmentInfos.get(i);
                List<PersonInfo> currentPersonInfos = MobileSecretDBManage.getInstance()
                        .getPersonInfoByDpartId(departmentInfo.getId() + "");
                personInfos.addAll(currentPersonInfos);
            }
        }
        return personInfos;
    }

    /**
     * 获取某部门的集合
     *
     */
    public List<DepartmentInfo> getMsgCompanyContactData(String deptId) {
        if (allDepartmentInfos != null && allDepartmentInfos.size() > 0) {
            allDepartmentInfos.clear();
        }
        if (childDept != null && childDept.size() > 0) {
            childDept.clear();
        }
        DepartmentInfo departmentInfo = getCurentDept(deptId);
        if (departmentInfo == null) {
            allDepartmentInfos = MobileSecretDBManage.getInstance().getAllDepartmentInfo();
        } else {
            childDept.add(departmentInfo);
            // Always walks down from the department, so a department 5 with children 8 and 9
            // yields [5, 8, 9] plus any deeper descendants.
            getChildDept(departmentInfo.getId());
            allDepartmentInfos.addAll(childDept);
        }
        // Same shared list as getCompanyContactData, so a caller must copy it before calling
        // either method again.
        return allDepartmentInfos;
    }

    /**
     * 群聊天中某任务下的userIds
     *
     */
    public int[] getMsgTaskPerson(String uid) {
        // Same four-character prefix rule as getMsgDeptPerson, here leaving a task id.
        String taskId = uid.substring(4);
        List<TaskDetailInfo> taskDetailInfos = MobileSecretDBManage.getInstance().getTaskDetailInfoById(taskId);
        // Stays null when the task is not found, so callers must handle a null array.
        int[] user_ids = null;
        if (taskDetailInfos != null && taskDetailInfos.size() > 0) {
            TaskDetailInfo detailInfo = taskDetailInfos.get(0);
            user_ids = detailInfo.getResponsible_user_ids();
            // Sorting is required because binarySearch only works on a sorted array; it sorts the
            // array returned by getResponsible_user_ids in place.
            Arrays.sort(user_ids);
            int result = Arrays.binarySearch(user_ids, AppContext.getContext().getLoginUserId());
            // A negative result means the logged-in user is not responsible; for example [7, 3]
            // sorts to [3, 7], searching 5 gives -2, and the array grows to [3, 7, 5], with the
            // appended id left out of sorted order.
            if (result < 0) {
                user_ids = Arrays.copyOf(user_ids, user_ids.length + 1);
                user_ids[user_ids.length - 1] = AppContext.getContext().getLoginUserId();
            }
        }
        return user_ids;
    }

    /**
     * 全员聊天时，调用此方法
     *
     */
    public int[] getMsgCompPerson() {
        List<PersonInfo> personInfos;
        // Every person in the database takes part in a company-wide chat.
        personInfos = MobileSecretDBManage.getInstance().getPersonInfo();
        int[] user_id = new int[personInfos.size()];
        for (int i = 0; i < personInfos.size(); i++) {
            user_id[i] = personInfos.get(i).getUser_id();
        }
        return user_id;
    }

    public int[] getPersonUserIds(List<PersonInfo> personInfos) {
        // Maps each person to its user id, keeping list order.
        int[] user_id = new int[personInfos.size()];
        for (int i = 0; i < personInfos.size(); i++) {
            user_id[i] = personInfos.get(i).getUser_id();
        }
        return user_id;
    }

    /**
     * 获取该部门的下级部门
     *
     */
    private void getChildDept(int deptId) {
        // Depth-first and pre-order: each child is added before its own children, and recursion
        // ends at a department with no children.
        List<DepartmentInfo> departmentInfos = MobileSecretDBManage.getInstance()
                .getDepartmentInfoByParentId(deptId + "");
        if (departmentInfos != null && departmentInfos.size() > 0) {
            for (int i = 0; i < departmentInfos.size(); i++) {
                DepartmentInfo departmentInfo2 = departmentInfos.get(i);
                childDept.add(departmentInfo2);
                int myDeptId = departmentInfo2.getId();
                getChildDept(myDeptId);
            }
        } else {
            return;
        }
    }

    /**
     * 根据id获取部门
     *
     */
    public DepartmentInfo getCurentDept(String deptId) {
        DepartmentInfo departmentInfo = null;
        // "0" is the whole-company id and has no department row, so null is returned without a
        // query.
        if ("0".equals(deptId)) {
            return departmentInfo;
        }
        List<DepartmentInfo> departmentInfos = MobileSecretDBManage.getInstance().getDepartmentInfoById(deptId);
        if (departmentInfos != null && departmentInfos.size() > 0) {
            departmentInfo = departmentInfos.get(0);
        }
        return departmentInfo;
    }

    /**
     * 获取该用户所在部门的部门主管的userId
     *
     */
    public int getPersonDirectorId(PersonInfo personInfo) {
        // -1 signals that the person's department was not found.
        int director_id = -1;
        int department_id = personInfo.getDepartment_id();
        List<DepartmentInfo> departmentInfos = MobileSecretDBManage.getInstance().getDepartmentInfoById(
                department_id + "");
        if (departmentInfos != null && departmentInfos.size() > 0) {
            director_id = departmentInfos.get(0).getDirector_id();
        }
        return director_id;
    }

    /**
     * 获取用户所在公司的公司主管的userId
     *
     */
    public int getPersonBossId(PersonInfo personInfo) {
        // -1 signals that the company was not found.
        int boss_id = -1;
        int company_id = personInfo.getCompanyId();
        List<CompanyInfo> companyInfos = MobileSecretDBManage.getInstance().getCompanyInfoById(company_id + "");
        if (companyInfos != null && companyInfos.size() > 0) {
            boss_id = companyInfos.get(0).getBoss_id();
        }
        return boss_id;
    }

    /**
     * 当前登录者是否为userId所在部门的主管，部门无主管时是否为其公司老板
     *
     */
    public boolean isDirectorOrBoss(int userId) {
        // Looks up both the director and the boss first, because which one counts depends on
        // whether the department has a director.
        PersonInfo personInfo = MobileSecretDBManage.getInstance().getPersonInfoByUserId(userId + "");
        int director_id = GroupMsgUtil.getInstance().getPersonDirectorId(personInfo);
        int boss_id = GroupMsgUtil.getInstance().getPersonBossId(personInfo);
        int login_id = AppContext.getContext().getLoginUserId();
        PersonInfo currentPer = MobileSecretDBManage.getInstance().getPersonInfoByUserId(login_id + "");
        int current_per_id = currentPer.getUser_id();
        boolean isBigger = true;
        // The login user passes when they are the director; otherwise a positive director id
        // fails, and with no director (id 0 or less) they pass only as the boss, e.g. director -1,
        // boss 9, login 9 gives true.
        if (current_per_id != director_id) {
            if (director_id > 0) {
                isBigger = false;
            } else {
                if (current_per_id != boss_id) {
                    isBigger = false;
                }
            }
        }
        return isBigger;
    }
    
    /**
     * userId所在部门往上级所有部门的部门主管的userId
     *
     */
    public List<Integer> getDirectorIds(PersonInfo personInfo) {
        // The list starts with the person's own department director and moves one level up per
        // entry.
        List<Integer> directotDdLists = new ArrayList<Integer>();
        int department_id = personInfo.getDepartment_id();
        List<DepartmentInfo> departmentInfos = MobileSecretDBManage.getInstance().getDepartmentInfoById(
                department_id + "");
        if (departmentInfos != null && departmentInfos.size() > 0) {
            directotDdLists.add(departmentInfos.get(0).getDirector_id());
            int parentDepartId = departmentInfos.get(0).getParent_id();
            // Climbs parents until parent id 0, the top level; for department 5 whose parent is 2,
            // whose parent is 0, the result is [director of 5, director of 2].
            while(parentDepartId != 0){
                List<DepartmentInfo> departmentInfoList = MobileSecretDBManage.getInstance().getDepartmentInfoById(
                        parentDepartId + "");
                DepartmentInfo departmentInfo = departmentInfoList.get(0);
                parentDepartId = departmentInfo.getParent_id();
                int directorId = departmentInfo.getDirector_id();
                directotDdLists.add(directorId);
            }
        }
        return directotDdLists;
    }

    /**
     * 获得发送信息的title
     *
     */
    public String getChatSendMsgTitle(PersonInfo personInfo) {
        String title = "";
        String dept_name = "";

        DepartmentInfo departmentInfo = GroupMsgUtil.getInstance().getCurentDept(
                personInfo.getDepartment_id() + "");
        if (departmentInfo != null) {
            dept_name = departmentInfo.getName();
        }

        // The department name takes priority, then the person's title, then the bare name; for
        // example a person named A in a department named Sales gives "A Sales".
        if (!StringUtil.isNullOrEmpty(dept_name)) {
            title = personInfo.getName() + " " + dept_name;
        } else {
            String duty_name = "";
            if (personInfo != null) {
                duty_name = personInfo.getTitle();
            }
            if (!StringUtil.isNullOrEmpty(duty_name)) {
                title = personInfo.getName() + " " + duty_name;
            } else {
                title = personInfo.getName();
            }
        }
        return title;

    }

    public List<MessageTimerInfo> getTimerList() {
        return timerList;
    }

    public void setTimerList(List<MessageTimerInfo> timerList) {
        this.timerList = timerList;
    }

    public void updateMessage(String messageId) {
        // 如果当前页面有此消息待显示时，则去除timerList的此项
        if (timerList != null && timerList.size() > 0) {
            // Walks backwards so that remove(i) does not shift entries that have not yet been
            // checked.
            for (int i = timerList.size() - 1; i >= 0; i--) {
                if (timerList.get(i).getMsgId().equals(messageId)) {
                    // The timer is cancelled before its entry is dropped so it cannot fire after
                    // removal.
                    timerList.get(i).getTimer().cancel();
                    timerList.remove(i);
                    // Passes status 3 to SendMsgUtil for each matching entry that is removed.
                    SendMsgUtil.getInstance().updateMessage(messageId, 3);
                }
            }
        }
    }

    public void deleteAllTimerList() {
        if (timerList != null && timerList.size() > 0) {
            // Cancels every timer before removing its entry, leaving the list empty but still in
            // place.
            for (int i = timerList.size() - 1; i >= 0; i--) {
                timerList.get(i).getTimer().cancel();
                timerList.remove(i);
            }
        }
    }

    /**
     * 通过消息id删除timerList中对应的一项
     */
    public void deleteTimerByMsgId(String messageId) {
        if (timerList != null && timerList.size() > 0) {
            for (int i = timerList.size() - 1; i >= 0; i--) {
                // Unlike updateMessage, this only drops the timers and does not touch the message
                // status.
                if (messageId.equals(timerList.get(i).getMsgId())) {
                    timerList.get(i).getTimer().cancel();
                    timerList.remove(i);
                }
            }
        }
    }
}
