/*
 * Keeps a local SQLite-backed store of company, department, contact, task, reminder, notice, push,
 * chat group, sign-in and destination records. Each kind of record gets its own table. One shared
 * instance sends every read and write through a DBInterface. Write methods turn beans into
 * ContentValues using private get*Value helpers, then pass them to replace, insert, update or
 * delete calls. Read methods run rawQuery, turn each Cursor row back into a bean with private
 * set*Value helpers, and close the cursor in a finally block. Most queries are limited to the
 * company id and login user id that AppContext reports at call time. Task summary writes read the
 * stored row first so they can keep its topTime and skip stale etags.
 */
package com.sylavex.sec.component.core.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.facade.bean.CompanyInfo;
import com.sylavex.sec.component.core.facade.bean.DepartmentInfo;
import com.sylavex.sec.component.core.facade.bean.DestinationInfo;
import com.sylavex.sec.component.core.facade.bean.IMGroupInfo;
import com.sylavex.sec.component.core.facade.bean.NoticeInfo;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.bean.ReminderInfo;
import com.sylavex.sec.component.core.facade.bean.ReminderSummaryInfo;
import com.sylavex.sec.component.core.facade.bean.SystemPushContentInfo;
import com.sylavex.sec.component.core.facade.bean.TaskDetailInfo;
import com.sylavex.sec.component.core.facade.bean.TaskSummaryInfo;
import com.sylavex.sec.component.core.facade.bean.UserSignInInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton data-access class. Callers reach it only through getInstance, and every method works
 * on the one DBInterface that the private constructor creates.
 */
public class MobileSecretDBManage {
    /**
     * Backend that gets every replace, insert, Update, Delete and rawQuery call in this class. It
     * is assigned once, when the single instance is built.
     */
    private DBInterface dbOperate;
    /**
     * The one shared instance. It is created on the first getInstance call and reused after that.
     */
    private static MobileSecretDBManage instance;
    /**
     * Private, so getInstance is the only way to build this object and its DBOperate backend.
     */
    private MobileSecretDBManage() {
        if (dbOperate == null) {
            dbOperate = new DBOperate();
        }
    }

    /**
     * Returns the same object on every call after the first. The first call creates it, and with
     * it the backend.
     */
    public static MobileSecretDBManage getInstance() {
        if (instance == null)
            instance = new MobileSecretDBManage();
        return instance;
    }

    /**
     * Writes one contact row. getPersonValue fills companyId from AppContext, not from the bean,
     * so the row is always filed under the company that is current when this runs.
     */
    public void replacePersonInfo(PersonInfo personInfo) {
        ContentValues values = getPersonValue(personInfo);
        dbOperate.replace("PersonInfo", null, values);
    }

    /**
     * Writes one task detail row. getTaskDetailValue stamps the current login user into
     * loginaccount and always sets read_status to 0, so any read state stored earlier for this id
     * is overwritten.
     */
    public void replaceTaskDetailInfo(TaskDetailInfo taskDetailInfo) {
        ContentValues values = getTaskDetailValue(taskDetailInfo);
        dbOperate.replace("TaskDetailInfo", null, values);
    }

    /**
     * Writes one task summary, keeping the topTime stored locally. getTaskSummaryValue writes
     * whatever topTime the bean holds, so without this lookup an incoming copy with no topTime
     * would clear it. Example: the stored row has topTime "T" and the incoming bean has null, so
     * the row is written with "T".
     */
    public void replaceTaskSummaryInfo(TaskSummaryInfo taskSummaryInfo) {
        // The id is turned to text to bind it as a query argument. The lookup returns null if
        // reading fails, which is why the result is checked for null as well as for size.
        List<TaskSummaryInfo> taskSummaryInfos = getInstance().getTaskSummaryInfoById(taskSummaryInfo.getId() + "");
        if (taskSummaryInfos != null && taskSummaryInfos.size() > 0) {

            // Only a non-empty stored topTime is copied. If the stored value is null or empty, the
            // incoming bean keeps its own topTime, whatever it is.
            if (!StringUtil.isNullOrEmpty(taskSummaryInfos.get(0).getTopTime())) {
                taskSummaryInfo.setTopTime(taskSummaryInfos.get(0).getTopTime());
            }

        }
        // read_status is set to 0 by getTaskSummaryValue, so replacing a summary also resets its
        // read state.
        ContentValues values = getTaskSummaryValue(taskSummaryInfo);
        dbOperate.replace("TaskSummaryInfo", null, values);
    }

    /**
     * Writes one reminder row. loginaccount comes from AppContext, and company_id comes from the
     * bean.
     */
    public void replaceReminderInfo(ReminderInfo reminderInfo) {
        ContentValues values = getReminderValue(reminderInfo);
        dbOperate.replace("ReminderInfo", null, values);
    }

    /**
     * Removes the reminder only for the current company and login user. A row with the same id
     * stored under another account or company stays in place.
     */
    public void delRemindValueById(String id) {
        dbOperate.Delete("ReminderInfo", " company_id=? and loginaccount=? and id=? ",
                new String[]{String.valueOf(AppContext.getContext().getCompanyId()),
                        String.valueOf(AppContext.getContext().getLoginUserId()), id});
    }

    /**
     * Deletes a reminder summary by id within the current user and company. String.valueOf on a
     * String argument binds the text "null" when id is null, so such a call matches no real id.
     */
    public void delRemindSummayValueById(String id) {
        dbOperate.Delete("ReminderSummaryInfo", " company_id=? and loginaccount=? and id=? ",
                new String[]{String.valueOf(AppContext.getContext().getCompanyId()),
                        String.valueOf(AppContext.getContext().getLoginUserId()), String.valueOf(id)});
    }

    /**
     * Writes one reminder summary. Like the other summary writers, it stamps the current login
     * user and takes company_id from the bean.
     */
    public void replaceReminderSummaryInfo(ReminderSummaryInfo reminderSummaryInfo) {
        ContentValues values = getReminderSummaryValue(reminderSummaryInfo);
        dbOperate.replace("ReminderSummaryInfo", null, values);
    }

    /**
     * Converts every company bean first, then hands the whole list to batchExecreplace in one
     * call. An empty input list still reaches the backend, as an empty batch.
     */
    public void batchreplaceCompany(List<CompanyInfo> companyList) {
        List<ContentValues> values = new ArrayList<ContentValues>();
        for (CompanyInfo companyInfo : companyList) {
            ContentValues value = getCompanyValue(companyInfo);
            values.add(value);
        }
        // Company rows have no loginaccount or companyId column, so they are shared by all
        // accounts on the device.
        dbOperate.batchExecreplace("CompanyInfo", null, values);
    }

    /**
     * Batch-writes departments. company_id comes from each bean, and getDepartmentInfoById,
     * getDepartmentInfoByParentId and getAllDepartmentInfo filter on that column.
     */
    public void batchreplaceDepartment(List<DepartmentInfo> departmentList) {
        List<ContentValues> values = new ArrayList<ContentValues>();
        for (DepartmentInfo departmentInfo : departmentList) {
            ContentValues value = getDepartmentValue(departmentInfo);
            values.add(value);
        }
        dbOperate.batchExecreplace("DepartmentInfo", null, values);
    }

    /**
     * Batch-writes contacts. Each row gets the current AppContext company id through
     * getPersonValue, whatever company the beans came from.
     */
    public void batchreplacePersonInfo(List<PersonInfo> personList) {
        List<ContentValues> values = new ArrayList<ContentValues>();
        for (PersonInfo personInfo : personList) {
            ContentValues value = getPersonValue(personInfo);
            values.add(value);
        }
        dbOperate.batchExecreplace("PersonInfo", null, values);
    }

    /**
     * Clears every contact of the current company only. Contacts stored under other company ids
     * stay in the table.
     */
    public void batchDeletePersonInfo() {
        dbOperate.Delete("PersonInfo", "companyId=?", new String[]{String.valueOf(AppContext.getContext().getCompanyId())});
    }

    /**
     * Deletes a single contact by id within the current company. The where clause uses companyId,
     * matching the column name that getPersonValue writes.
     */
    public void delContactValueById(String id) {
        dbOperate.Delete("PersonInfo", " companyId=? and id=? ",
                new String[]{String.valueOf(AppContext.getContext().getCompanyId()), id});
    }

    /**
     * Passes an empty where clause with no arguments and no company filter, so it targets the
     * whole CompanyInfo table, not one company.
     */
    public void batchDeleteCompanyInfo() {
        dbOperate.Delete("CompanyInfo", "", null);
    }

    /**
     * 通过电话号码查询人员信息
     */
    public PersonInfo getPersonInfoWithPhoneNum(String[] whereArgs) {
        // Looks up the first contact whose msisdn matches. Unlike the other person lookups, the
        // caller must supply both placeholders in order: the company id first, then the phone
        // number. The result is null when there is no match or reading fails.
        PersonInfo personInfo = null;
        String sql = "select * from PersonInfo where companyId=? and msisdn=? ";
        Cursor cursor = dbOperate.rawQuery(sql, whereArgs);
        try {
            // moveToFirst returns false on an empty result, so personInfo stays null. Only the
            // first row is read when several contacts share the number.
            if (cursor.moveToFirst()) {
                personInfo = setPersonValue(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return personInfo;
    }

    /**
     * Returns every contact of the current company in storage order. An empty list means no rows;
     * null means an exception was thrown while reading.
     */
    public List<PersonInfo> getPersonInfo() {
        List<PersonInfo> personInfoList = new ArrayList<PersonInfo>();
        String sql = "select * from PersonInfo where companyId=? ";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getCompanyId())});
        try {
            while (cursor.moveToNext()) {
                PersonInfo person = new PersonInfo();
                person = setPersonValue(cursor);
                personInfoList.add(person);
            }
            // The return inside try still runs the finally block, so the cursor is closed before
            // the list reaches the caller.
            return personInfoList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        // Reached only after a caught exception. Callers can therefore tell a failed read (null)
        // apart from an empty table (empty list).
        return null;
    }

    /**
     * Batch-writes task details. Each one goes through getTaskDetailValue, so every row is stamped
     * with the current login user and gets read_status 0.
     */
    public void batchreplaceTaskDetailInfo(List<TaskDetailInfo> taskDetailList) {
        List<ContentValues> values = new ArrayList<ContentValues>();
        for (TaskDetailInfo taskDetailInfo : taskDetailList) {
            ContentValues value = getTaskDetailValue(taskDetailInfo);
            values.add(value);
        }
        dbOperate.batchExecreplace("TaskDetailInfo", null, values);
    }

    /**
     * Batch-writes task summaries, keeping only entries whose etag is both different from and
     * newer than the stored one. Each item costs one lookup query. Example: the stored etag parses
     * to 1000 and the incoming one to 2000, so the row is rewritten with the stored topTime. If
     * the incoming one parses to 900, or is the same string, it is skipped.
     */
    public void batchReplaceTaskSummaryInfo(List<TaskSummaryInfo> taskSummaryList) {
        List<ContentValues> values = new ArrayList<ContentValues>();
        for (TaskSummaryInfo taskSummaryInfo : taskSummaryList) {
            // A separate query per item finds the stored copy for the current user and company. It
            // returns null if reading fails, which the size check below handles.
            List<TaskSummaryInfo> tskSummary = getInstance().getTaskSummaryInfoById(taskSummaryInfo.getId() + "");
            // Defaults to "" so that the equals call below always has a non-null receiver. It also
            // means "no stored etag" when there is no row or the stored etag is null.
            String preEtag = "";
            if (tskSummary != null && tskSummary.size() > 0) {
                preEtag = tskSummary.get(0).getEtag() == null ? "" : tskSummary.get(0).getEtag();
            }
            // With no stored etag, preT stays 0. Any incoming etag that
            // DateUtil.sysNotifyTimeToDate parses to a value above 0 then counts as newer.
            long preT = 0;
            if (!StringUtil.isNullOrEmpty(preEtag)) {
                preT = DateUtil.sysNotifyTimeToDate(preEtag);
            }
            String nextEtag = taskSummaryInfo.getEtag();
            // only store entries newer than the local copy, keeping its top time
            if (!preEtag.equals(nextEtag) && DateUtil.sysNotifyTimeToDate(nextEtag) > preT) {
                if (tskSummary != null && tskSummary.size() > 0) {

                    if (!StringUtil.isNullOrEmpty(tskSummary.get(0).getTopTime())) {
                        taskSummaryInfo.setTopTime(tskSummary.get(0).getTopTime());
                    }

                }
                ContentValues value = getTaskSummaryValue(taskSummaryInfo);
                values.add(value);
            }
        }
        // values is never null here. The size test stops the backend from being called when every
        // item was skipped as not newer.
        if (values != null && values.size() > 0) {
            dbOperate.batchExecreplace("TaskSummaryInfo", null, values);
        }

    }

    /**
     * Batch-writes reminders with no freshness check. Every bean in the list is converted and
     * written, each stamped with the current login user.
     */
    public void batchreplaceReminderInfo(List<ReminderInfo> reminderList) {
        List<ContentValues> values = new ArrayList<ContentValues>();
        for (ReminderInfo reminderInfo : reminderList) {
            ContentValues value = getReminderValue(reminderInfo);
            values.add(value);
        }
        dbOperate.batchExecreplace("ReminderInfo", null, values);

    }

    /**
     * Batch-writes reminder summaries unconditionally. Unlike the task summary batch, it does not
     * compare etags with stored rows.
     */
    public void batchreplaceReminderSummaryInfo(List<ReminderSummaryInfo> reminderSummaryList) {
        List<ContentValues> values = new ArrayList<ContentValues>();
        for (ReminderSummaryInfo reminderSummaryInfo : reminderSummaryList) {
            ContentValues value = getReminderSummaryValue(reminderSummaryInfo);
            values.add(value);
        }
        dbOperate.batchExecreplace("ReminderSummaryInfo", null, values);

    }

    /**
     * Returns the company rows with the given id. This query has no company or login filter
     * because company rows carry neither. The result is an empty list when nothing matches and
     * null on a read failure.
     */
    public List<CompanyInfo> getCompanyInfoById(String id) {
        List<CompanyInfo> companyInfoList = new ArrayList<CompanyInfo>();
        String sql = "select * from CompanyInfo where id=? ";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{id});
        try {
            while (cursor.moveToNext()) {
                CompanyInfo companyInfo = setCompanyValue(cursor);
                companyInfoList.add(companyInfo);
            }
            return companyInfoList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Returns the contacts of one department within the current company. The id is bound as text
     * against the department_id column.
     */
    public List<PersonInfo> getPersonInfoByDpartId(String id) {
        List<PersonInfo> personInfoList = new ArrayList<PersonInfo>();
        String sql = "select * from PersonInfo where companyId=? and department_id=? ";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getCompanyId()), id});
        try {
            while (cursor.moveToNext()) {
                PersonInfo person = new PersonInfo();
                person = setPersonValue(cursor);
                personInfoList.add(person);
            }
            return personInfoList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Returns the task details with this id stored for the current company and login user. Detail
     * rows written under another account are not returned.
     */
    public List<TaskDetailInfo> getTaskDetailInfoById(String id) {
        List<TaskDetailInfo> taskDetailInfoList = new ArrayList<TaskDetailInfo>();
        String sql = "select * from TaskDetailInfo where company_id=? and loginaccount=? and id=? ";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getCompanyId()),
                String.valueOf(AppContext.getContext().getLoginUserId()), id});
        try {
            while (cursor.moveToNext()) {
                TaskDetailInfo taskDetailInfo = setTaskDetailValue(cursor);
                taskDetailInfoList.add(taskDetailInfo);
            }
            return taskDetailInfoList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Returns the stored task summaries with this id for the current company and user. Both
     * replace paths call this before writing, to carry over topTime and compare etags.
     */
    public List<TaskSummaryInfo> getTaskSummaryInfoById(String id) {
        List<TaskSummaryInfo> taskSummaryInfoList = new ArrayList<TaskSummaryInfo>();
        String sql = "select * from TaskSummaryInfo where company_id=? and loginaccount=? and id=? ";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getCompanyId()),
                String.valueOf(AppContext.getContext().getLoginUserId()), id});
        try {
            while (cursor.moveToNext()) {
                TaskSummaryInfo taskSummaryInfo = setTaskSummaryValue(cursor);
                taskSummaryInfoList.add(taskSummaryInfo);
            }
            return taskSummaryInfoList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Returns every task summary of the current user and company, sorted by end_time ascending as
     * the column stores it.
     */
    public List<TaskSummaryInfo> getAllTaskSummaryInfo() {
        List<TaskSummaryInfo> taskSummaryInfoList = new ArrayList<TaskSummaryInfo>();
        String sql = "select * from TaskSummaryInfo where loginaccount=? and company_id=? order by end_time asc";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getLoginUserId()),
                String.valueOf(AppContext.getContext().getCompanyId())});
        try {
            while (cursor.moveToNext()) {
                TaskSummaryInfo taskSummaryInfo = setTaskSummaryValue(cursor);
                taskSummaryInfoList.add(taskSummaryInfo);
            }
            return taskSummaryInfoList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Filters task summaries by status and user role, with -1 meaning "any" for either one.
     * Example: (2, -1) adds only status=2; (-1, 3) adds only user_role=3; (-1, -1) returns the
     * same rows as getAllTaskSummaryInfo. Every branch sorts by end_time ascending.
     */
    public List<TaskSummaryInfo> getInProgressTaskSummaryInfo(int statu, int userRole) {
        List<TaskSummaryInfo> taskSummaryInfoList = new ArrayList<TaskSummaryInfo>();
        String sql = "";
        Cursor cursor = null;
        if (statu == -1 && userRole == -1) {
            sql = "select * from TaskSummaryInfo where loginaccount=? and company_id=? order by end_time asc";
            cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getLoginUserId()),
                    String.valueOf(AppContext.getContext().getCompanyId())});
        } else if (statu != -1 && userRole == -1) {
            sql = "select * from TaskSummaryInfo where loginaccount=? and company_id=? and status=? order by end_time asc";
            cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getLoginUserId()),
                    String.valueOf(AppContext.getContext().getCompanyId()), String.valueOf(statu)});
        } else if (statu == -1 && userRole != -1) {
            sql = "select * from TaskSummaryInfo where loginaccount=? and company_id=? and user_role=? order by end_time asc";
            cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getLoginUserId()),
                    String.valueOf(AppContext.getContext().getCompanyId()), String.valueOf(userRole)});
        } else {
            // This branch lists company_id before loginaccount, and its argument array follows
            // that same order, so the bindings still line up.
            sql = "select * from TaskSummaryInfo where company_id=? and loginaccount=? and status=? and user_role=? order by end_time asc";
            cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getCompanyId()),
                    String.valueOf(AppContext.getContext().getLoginUserId()), String.valueOf(statu), String.valueOf(userRole)});
        }
        // Every branch above assigns cursor, so the loop always reads the result of one of the
        // four queries.
        try {
            while (cursor.moveToNext()) {
                TaskSummaryInfo taskSummaryInfo = setTaskSummaryValue(cursor);
                taskSummaryInfoList.add(taskSummaryInfo);
            }
            return taskSummaryInfoList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Returns reminders with this id for the current company and login user. The result is an
     * empty list when none exist and null on a read failure.
     */
    public List<ReminderInfo> getReminderInfoById(String id) {
        List<ReminderInfo> reminderInfoList = new ArrayList<ReminderInfo>();
        String sql = "select * from ReminderInfo where company_id=? and loginaccount=? and id=? ";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getCompanyId()),
                String.valueOf(AppContext.getContext().getLoginUserId()), id});
        try {
            while (cursor.moveToNext()) {
                ReminderInfo reminderInfo = setReminderValue(cursor);
                reminderInfoList.add(reminderInfo);
            }
            return reminderInfoList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Deletes one task detail, limited to the current company and login user. Copies held under
     * other accounts are kept.
     */
    public void delTaskDetailValueById(String id) {
        dbOperate.Delete("TaskDetailInfo", " company_id=? and loginaccount=? and id=? ",
                new String[]{String.valueOf(AppContext.getContext().getCompanyId()),
                        String.valueOf(AppContext.getContext().getLoginUserId()), String.valueOf(id)});
    }

    /**
     * Returns the first contact in the current company with this user_id. When no row matches, the
     * result is a new empty PersonInfo, not null. Null is returned only when an exception is
     * caught.
     */
    public PersonInfo getPersonInfoByUserId(String userId) {
        PersonInfo personInfo = null;
        String sql = "select * from PersonInfo where companyId=? and user_id=? ";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getCompanyId()), userId});
        try {
            // Created before the cursor is checked, so an empty result still gives the caller a
            // non-null object with default field values.
            personInfo = new PersonInfo();
            if (cursor.moveToFirst()) {
                personInfo = setPersonValue(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            cursor.close();
        }
        return personInfo;
    }

    /**
     * Looks up a contact by its row id within the current company. Unlike the user_id and name
     * lookups, it returns null when nothing matches.
     */
    public PersonInfo getPersonInfoById(long id) {
        PersonInfo personInfo = null;
        String sql = "select * from PersonInfo where companyId=? and id=? ";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getCompanyId()), String.valueOf(id)});
        try {
            if (cursor.moveToFirst()) {
                personInfo = setPersonValue(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            cursor.close();
        }
        return personInfo;
    }

    /**
     * Returns the first contact in the current company with exactly this name, or an empty
     * PersonInfo if none. When several contacts share a name, only the first row of the result is
     * used.
     */
    public PersonInfo getPersonInfoByName(String userName) {
        PersonInfo personInfo = null;
        String sql = "select * from PersonInfo where companyId=? and name=? ";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getCompanyId()), userName});
        try {
            personInfo = new PersonInfo();
            if (cursor.moveToFirst()) {
                personInfo = setPersonValue(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            cursor.close();
        }
        return personInfo;
    }

    /**
     * Returns the departments whose parent_id equals the given id within the current company, i.e.
     * the direct children of one department.
     */
    public List<DepartmentInfo> getDepartmentInfoByParentId(String id) {
        List<DepartmentInfo> departmentInfoList = new ArrayList<DepartmentInfo>();
        String sql = "select * from DepartmentInfo where company_id=? and parent_id=? ";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getCompanyId()), id});
        try {
            while (cursor.moveToNext()) {
                DepartmentInfo departmentInfo = setDepartmentValue(cursor);
                departmentInfoList.add(departmentInfo);
            }
            return departmentInfoList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Returns the departments with this id in the current company, as a list. The result is empty
     * when the id is unknown.
     */
    public List<DepartmentInfo> getDepartmentInfoById(String id) {
        List<DepartmentInfo> departmentInfoList = new ArrayList<DepartmentInfo>();
        String sql = "select * from DepartmentInfo where company_id=? and id=? ";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getCompanyId()), id});
        try {
            while (cursor.moveToNext()) {
                DepartmentInfo departmentInfo = setDepartmentValue(cursor);
                departmentInfoList.add(departmentInfo);
            }
            return departmentInfoList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Returns every department of the current company in storage order, or null if reading throws.
     */
    public List<DepartmentInfo> getAllDepartmentInfo() {
        List<DepartmentInfo> departmentInfoList = new ArrayList<DepartmentInfo>();
        String sql = "select * from DepartmentInfo where company_id=? ";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getCompanyId())});
        try {
            while (cursor.moveToNext()) {
                DepartmentInfo departmentInfo = setDepartmentValue(cursor);
                departmentInfoList.add(departmentInfo);
            }
            return departmentInfoList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Removes every department of the current company and leaves those of other companies.
     */
    public void delDepartmentValue() {
        dbOperate.Delete("DepartmentInfo", "company_id=?", new String[]{String.valueOf(AppContext.getContext().getCompanyId())});
    }

    /**
     * Clears all task summaries of the current login user in the current company. Note the where
     * clause binds loginaccount first, then company_id.
     */
    public void delTaskSummaryValue() {
        dbOperate.Delete("TaskSummaryInfo", "loginaccount= ? and company_id=? ",
                new String[]{String.valueOf(AppContext.getContext().getLoginUserId()),
                        String.valueOf(AppContext.getContext().getCompanyId())});
    }

    /**
     * Removes one task summary by id, limited to the current user and company.
     */
    public void delTaskSummaryValueById(String id) {
        dbOperate.Delete("TaskSummaryInfo", " loginaccount= ? and company_id=? and id=? ",
                new String[]{String.valueOf(AppContext.getContext().getLoginUserId()),
                        String.valueOf(AppContext.getContext().getCompanyId()), id});
    }

    /**
     * Clears every reminder summary of the current user and company, of all types.
     */
    public void delRemindSummaryValue() {
        dbOperate.Delete("ReminderSummaryInfo", "loginaccount=? and company_id=? ",
                new String[]{String.valueOf(AppContext.getContext().getLoginUserId()),
                        String.valueOf(AppContext.getContext().getCompanyId())});
    }

    /**
     * Lists every reminder summary of the current user and company, newest remind_time first.
     */
    public List<ReminderSummaryInfo> getAllReminderSummaryInfo() {
        List<ReminderSummaryInfo> reminderSummaryInfosList = new ArrayList<ReminderSummaryInfo>();
        String sql = "select * from ReminderSummaryInfo where loginaccount=? and company_id=? order by remind_time desc";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getLoginUserId())
                , String.valueOf(AppContext.getContext().getCompanyId())});
        try {
            while (cursor.moveToNext()) {
                ReminderSummaryInfo reminderSummaryInfos = setReminderSummaryValue(cursor);
                reminderSummaryInfosList.add(reminderSummaryInfos);
            }
            return reminderSummaryInfosList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Returns the reminder summaries with this id for the current user and company. The result is
     * empty when none exist.
     */
    public List<ReminderSummaryInfo> getReminderSummaryById(String id) {
        List<ReminderSummaryInfo> reminderSummaryInfosList = new ArrayList<ReminderSummaryInfo>();
        String sql = "select * from ReminderSummaryInfo where loginaccount=? and company_id=? and id=? ";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getLoginUserId())
                , String.valueOf(AppContext.getContext().getCompanyId()), id});
        try {
            while (cursor.moveToNext()) {
                ReminderSummaryInfo reminderSummaryInfos = setReminderSummaryValue(cursor);
                reminderSummaryInfosList.add(reminderSummaryInfos);
            }
            return reminderSummaryInfosList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * 模糊查询
     */

    public List<TaskSummaryInfo> fuzzyQueryByTaskTitle(String taskTitle) {
        // Wraps the text in % so the title matches anywhere. Because the pattern is bound as an
        // argument, % or _ typed by the user still act as LIKE wildcards, and a null title becomes
        // the pattern "%null%".
        List<TaskSummaryInfo> taskSummaryInfoList = new ArrayList<TaskSummaryInfo>();
        String sql = "select * from TaskSummaryInfo where loginaccount=? and company_id=? and title like ? ";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getLoginUserId()), String.valueOf(AppContext.getContext().getCompanyId()),
                "%" + taskTitle + "%"});
        try {
            while (cursor.moveToNext()) {
                TaskSummaryInfo taskSummaryInfo = setTaskSummaryValue(cursor);
                taskSummaryInfoList.add(taskSummaryInfo);
            }
            return taskSummaryInfoList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * One pattern, bound twice, matches either the phone number or the name within the current
     * company. Example: "13" returns contacts whose msisdn or name contains "13".
     */
    public List<PersonInfo> fuzzyQueryByPhoneNumOrName(String personStr) {
        String sql = "select * from PersonInfo where companyId=? and (msisdn like ? or name like ?) ";
        String pattern = "%" + personStr + "%";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getCompanyId()), pattern, pattern});
        List<PersonInfo> listPersonInfos = new ArrayList<PersonInfo>();
        try {
            while (cursor.moveToNext()) {
                PersonInfo personInfo = setPersonValue(cursor);
                listPersonInfos.add(personInfo);
            }
            return listPersonInfos;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Batch-writes notices. Each row takes company_id from its bean and loginaccount from
     * AppContext, so notices are kept per login user.
     */
    public void batchreplaceNoticeInfo(List<NoticeInfo> NoticeInfo) {
        List<ContentValues> values = new ArrayList<ContentValues>();
        for (NoticeInfo notice : NoticeInfo) {
            ContentValues value = getNoticeInfoValue(notice);
            values.add(value);
        }
        dbOperate.batchExecreplace("NoticeInfo", null, values);
    }

    /**
     * Writes one notice with the same column mapping as the batch version.
     */
    public void replaceNoticeInfo(NoticeInfo notice) {
        ContentValues values = getNoticeInfoValue(notice);
        dbOperate.replace("NoticeInfo", null, values);
    }

    /**
     * Returns the first notice with this id for the current user and company, or null when there
     * is none or reading fails.
     */
    public NoticeInfo getNoticeInfoById(String id) {
        NoticeInfo noticeInfo = null;
        String sql = "select * from NoticeInfo where loginaccount=?  and company_id=? and id=? ";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getLoginUserId())
                , String.valueOf(AppContext.getContext().getCompanyId()), id});
        try {
            if (cursor.moveToFirst()) {
                noticeInfo = setNoticeInfoValue(cursor);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            cursor.close();
        }
        return noticeInfo;
    }

    /**
     * Lists all notices of the current user and company, newest create_time first.
     */
    public List<NoticeInfo> getAllNoticeInfo() {
        List<NoticeInfo> noticeInfoList = new ArrayList<NoticeInfo>();
        String sql = "select * from NoticeInfo where loginaccount=? and company_id=? order by create_time desc";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getLoginUserId())
                , String.valueOf(AppContext.getContext().getCompanyId())});
        try {
            while (cursor.moveToNext()) {
                NoticeInfo NoticeInfo = setNoticeInfoValue(cursor);
                noticeInfoList.add(NoticeInfo);
            }
            return noticeInfoList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Changes only the read_status column of one task summary. A throwaway bean carries the value,
     * so the other stored columns, topTime included, are untouched.
     */
    public void updateTaskSummaryReadStatus(String id, int status) {
        TaskSummaryInfo taskSummaryInfo = new TaskSummaryInfo();
        String[] con = new String[]{String.valueOf(AppContext.getContext().getLoginUserId()),
                String.valueOf(AppContext.getContext().getCompanyId()), id};
        taskSummaryInfo.setReadStatus(status);
        ContentValues values = updateTaskSummaryInfoValue(taskSummaryInfo);
        dbOperate.Update("TaskSummaryInfo", values, " loginaccount=? and company_id=? and id=? ", con);
    }

    /**
     * Builds a one-column ContentValues, so the update above touches read_status and nothing else.
     */
    private ContentValues updateTaskSummaryInfoValue(TaskSummaryInfo taskSummaryInfo) {
        ContentValues values = new ContentValues();
        values.put("read_status", taskSummaryInfo.getReadStatus());
        return values;
    }

    /**
     * 备忘模糊查询
     */
    public List<ReminderSummaryInfo> fuzzyQueryByReminderTitle(String title) {
        // Matches the text inside message and keeps only types 0 and 1. Type 2 rows are searched
        // by subject in fuzzyQueryMeetingReminderbyTitle instead.
        List<ReminderSummaryInfo> reminderSummaryInfosList = new ArrayList<ReminderSummaryInfo>();
        String sql = "select * from ReminderSummaryInfo where company_id=? and loginaccount=? and message like ?  and type in(0,1) order by remind_time desc";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getCompanyId())
                , String.valueOf(AppContext.getContext().getLoginUserId()), "%" + title + "%"});
        try {
            while (cursor.moveToNext()) {
                ReminderSummaryInfo reminderSummaryInfos = setReminderSummaryValue(cursor);
                reminderSummaryInfosList.add(reminderSummaryInfos);
            }
            return reminderSummaryInfosList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Both sides are cut to the start of the day, so any notice created on the same calendar day
     * as the given date matches, whatever its time. If SQLite cannot parse the date text, DATETIME
     * yields NULL and no row matches.
     */
    public List<NoticeInfo> getNoticeInfoByCreateTime(String date) {
        List<NoticeInfo> noticeInfoList = new ArrayList<NoticeInfo>();
        String sql = "select * from NoticeInfo where DATETIME(create_time,'start of day') = DATETIME('" + date + "','start of day') and loginaccount=? and company_id=? order by create_time desc";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getLoginUserId())
                , String.valueOf(AppContext.getContext().getCompanyId())});
        try {
            while (cursor.moveToNext()) {
                NoticeInfo NoticeInfo = setNoticeInfoValue(cursor);
                noticeInfoList.add(NoticeInfo);
            }
            return noticeInfoList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Deletes one notice by id for the current user and company.
     */
    public void delNoticeValueById(String id) {
        dbOperate.Delete("NoticeInfo", " loginaccount=? and company_id=? and id=? ",
                new String[]{String.valueOf(AppContext.getContext().getLoginUserId()),
                        String.valueOf(AppContext.getContext().getCompanyId()), id});
    }

    /**
     * Matches the text inside either content or title, within the current user and company. No
     * sort order is given.
     */
    public List<NoticeInfo> fuzzyQueryByNoticeTitle(String noticeStr) {
        List<NoticeInfo> noticeInfoList = new ArrayList<NoticeInfo>();
        String sql = "select * from NoticeInfo where loginaccount=? and company_id=? and (content like ? or title like ?) ";
        String pattern = "%" + noticeStr + "%";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getLoginUserId())
                , String.valueOf(AppContext.getContext().getCompanyId()), pattern, pattern});
        try {
            while (cursor.moveToNext()) {
                NoticeInfo noticeInfo = setNoticeInfoValue(cursor);
                noticeInfoList.add(noticeInfo);
            }
            return noticeInfoList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    //************************系统推送保存****************************
    public void insertSysPushInfo(SystemPushContentInfo push) {
        // Uses insert, not replace, as the other writers do. loginaccount comes from AppContext,
        // while companyId comes from the push bean.
        ContentValues values = getSysPushValue(push);
        dbOperate.insert("SystemPushContentInfo", null, values);
    }

    /**
     * Matches on id and type together, so a push with the same id but a different type stays in
     * the table.
     */
    public void delSysPushInfo(String id, String type) {
        dbOperate.Delete("SystemPushContentInfo", " loginaccount= ? and companyId=? and id= ? and type= ? ",
                new String[]{String.valueOf(AppContext.getContext().getLoginUserId()),
                        String.valueOf(AppContext.getContext().getCompanyId()), id, type});
    }

    /**
     * Returns the pushes with this id and type. The false flag keeps pushTime as stored instead of
     * shortening it.
     */
    public List<SystemPushContentInfo> getSysPushInfoByIdAndType(String id, String type) {
        List<SystemPushContentInfo> listSysPush = new ArrayList<SystemPushContentInfo>();
        String sql = "select * from SystemPushContentInfo where loginaccount=? and companyId=? and id=? and type=? ";
        Cursor cursor = dbOperate.rawQuery(sql,
                new String[]{String.valueOf(AppContext.getContext().getLoginUserId()),
                        String.valueOf(AppContext.getContext().getCompanyId()), id, type});
        try {
            while (cursor.moveToNext()) {
                SystemPushContentInfo pushInfos = setSystemPushContentValue(cursor, false);
                listSysPush.add(pushInfos);
            }
            return listSysPush;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Returns a list holding only the earliest push by pushTime for the current user and company.
     * The list is empty when there are none and null if reading fails.
     */
    public List<SystemPushContentInfo> getFirstSysPushInfo() {
        List<SystemPushContentInfo> fistSysPush = new ArrayList<SystemPushContentInfo>();
        String sql = "select * from SystemPushContentInfo where loginaccount=? and companyId=? order by pushTime asc";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getLoginUserId())
                , String.valueOf(AppContext.getContext().getCompanyId())});
        try {
            if (cursor.moveToFirst()) {
                SystemPushContentInfo pushInfo = setSystemPushContentValue(cursor, false);
                fistSysPush.add(pushInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            cursor.close();
        }
        return fistSysPush;
    }

    /**
     * Returns a list holding only the oldest notice by create_time. The list is empty when none
     * are stored.
     */
    public List<NoticeInfo> getFirstNoticeInfo() {
        List<NoticeInfo> firstNotice = new ArrayList<NoticeInfo>();
        String sql = "select * from NoticeInfo where loginaccount=? and company_id=? order by create_time asc";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getLoginUserId())
                , String.valueOf(AppContext.getContext().getCompanyId())});
        try {
            if (cursor.moveToFirst()) {
                NoticeInfo noticeInfo = setNoticeInfoValue(cursor);
                firstNotice.add(noticeInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            cursor.close();
        }
        return firstNotice;
    }

    /**
     * Returns a list holding only the reminder summary with the earliest remind_time, of any type.
     */
    public List<ReminderSummaryInfo> getFirstRemindInfo() {
        List<ReminderSummaryInfo> reminderSummaryInfosList = new ArrayList<ReminderSummaryInfo>();
        String sql = "select * from ReminderSummaryInfo where loginaccount=? and company_id=? order by remind_time asc";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getLoginUserId())
                , String.valueOf(AppContext.getContext().getCompanyId())});
        try {
            if (cursor.moveToFirst()) {
                ReminderSummaryInfo reminderSummaryInfos = setReminderSummaryValue(cursor);
                reminderSummaryInfosList.add(reminderSummaryInfos);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            cursor.close();
        }
        return reminderSummaryInfosList;
    }

    /**
     * Finds the earliest-ending task with status 0, 1 or 3 that ends before the start of the day
     * index days from now. Example: index "1" gives the limit DATETIME('now','+1 days','start of
     * day'), the start of tomorrow, so tasks ending today or earlier qualify. SQLite evaluates
     * 'now' in UTC.
     */
    public List<TaskSummaryInfo> getFirstTaskSumInfo(String index) {
        List<TaskSummaryInfo> taskSummaryInfoList = new ArrayList<TaskSummaryInfo>();
        // Builds the SQLite date modifier text. index "3" becomes "+3 days", which is spliced into
        // the query string below.
        String temp = "+" + index + " days";
        String sql = "select * from TaskSummaryInfo where loginaccount=? and company_id=? and " +
                "DATETIME(end_time) < DATETIME('now','" + temp + "','start of day') and status in(0,1,3) order by end_time asc";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getLoginUserId())
                , String.valueOf(AppContext.getContext().getCompanyId())});
        try {
            if (cursor.moveToFirst()) {
                TaskSummaryInfo taskSummaryInfo = setTaskSummaryValue(cursor);
                taskSummaryInfoList.add(taskSummaryInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            cursor.close();
        }
        return taskSummaryInfoList;
    }

    /**
     * Picks tasks as they stood on the given day. Status 0 or 3 tasks are included if created on
     * or before that day. Status 1 tasks are included only if created on or before it and
     * completed on or after it. Example: a task completed two days after endDate is included; one
     * completed the day before is not. Results sort by end_time descending.
     */
    public List<TaskSummaryInfo> getTaskSummaryInfoByStatuAndEndTime(String endDate) {
        List<TaskSummaryInfo> taskSummaryInfoList = new ArrayList<TaskSummaryInfo>();
        String sql = "select * from TaskSummaryInfo where loginaccount=? and company_id=? and " +
                "((DATETIME(create_time,'start of day') <= DATETIME('" + endDate + "','start of day') and status in(0,3))" +
                " or (DATETIME(create_time,'start of day') <= DATETIME('" + endDate + "','start of day') and DATETIME(completed_time," +
                "'start of day') >= DATETIME('" + endDate + "','start of day') and status = 1)) order by end_time desc";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getLoginUserId()),
                String.valueOf(AppContext.getContext().getCompanyId())
        });
        try {
            while (cursor.moveToNext()) {
                TaskSummaryInfo taskSummaryInfo = setTaskSummaryValue(cursor);
                taskSummaryInfoList.add(taskSummaryInfo);
            }
            return taskSummaryInfoList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Returns pushes of the given calendar day, excluding type 'notice'. The true flag makes
     * pushTime hold only the form DateUtil.getHourAndMin gives, while originPushTime keeps the
     * full stored value.
     */
    public List<SystemPushContentInfo> getSysPushInfoByPushTime(String date) {
        List<SystemPushContentInfo> listPushInfo = new ArrayList<SystemPushContentInfo>();
        String sql = "select * from SystemPushContentInfo where loginaccount=? and companyId=? and " +
                "DATETIME(pushTime,'start of day') = DATETIME('" + date + "','start of day')  and type != 'notice' order by pushTime desc";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getLoginUserId())
                , String.valueOf(AppContext.getContext().getCompanyId())});
        try {
            while (cursor.moveToNext()) {
                SystemPushContentInfo sysPush = setSystemPushContentValue(cursor, true);
                listPushInfo.add(sysPush);
            }
            return listPushInfo;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * The counterpart of the method above: only type 'notice' pushes on the given day, with
     * pushTime shortened and newest first.
     */
    public List<SystemPushContentInfo> getSysPushInfoByTimeAndType(String date) {
        List<SystemPushContentInfo> listPushInfo = new ArrayList<SystemPushContentInfo>();
        String sql = "select * from SystemPushContentInfo where loginaccount=? and companyId=? and " +
                "type = 'notice' and DATETIME(pushTime,'start of day') = DATETIME('" + date + "','start of day') order by pushTime desc";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getLoginUserId()),
                String.valueOf(AppContext.getContext().getCompanyId())});
        try {
            while (cursor.moveToNext()) {
                SystemPushContentInfo sysPush = setSystemPushContentValue(cursor, true);
                listPushInfo.add(sysPush);
            }
            return listPushInfo;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Builds the reminder list for one day. Types 0 and 1 count when their remind_time falls on
     * that day. Type 2 counts when it was created on or before the day and its start_time is on or
     * after it. All are sorted by remind_time descending.
     */
    public List<ReminderSummaryInfo> getReminderSummaryByRemindTime(String date) {
        List<ReminderSummaryInfo> reminderSummaryInfosList = new ArrayList<ReminderSummaryInfo>();
        String sql = "select * from ReminderSummaryInfo where loginaccount=? and company_id=? and " +
                "((DATETIME(remind_time,'start of day') = DATETIME('" + date + "','start of day') and type in (0,1)) " +
                "or (DATETIME(create_time,'start of day') <= DATETIME('" + date + "','start of day')" +
                " and DATETIME(start_time,'start of day') >= DATETIME('" + date + "','start of day') and type = 2)) order by remind_time desc";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getLoginUserId())
                , String.valueOf(AppContext.getContext().getCompanyId())});
        try {
            while (cursor.moveToNext()) {
                ReminderSummaryInfo reminderSummaryInfos = setReminderSummaryValue(cursor);
                reminderSummaryInfosList.add(reminderSummaryInfos);
            }
            return reminderSummaryInfosList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Lists pushes whose readStatus equals the given value, newest pushTime first. Any value can
     * be passed, not only one for unread.
     */
    public List<SystemPushContentInfo> getUnreadSysPushInfoByPushTime(int readStatus) {
        List<SystemPushContentInfo> listPushInfo = new ArrayList<SystemPushContentInfo>();
        String sql = "select * from SystemPushContentInfo where loginaccount=? and companyId=? " +
                "and readStatus = ? order by pushTime desc";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getLoginUserId())
                , String.valueOf(AppContext.getContext().getCompanyId()), String.valueOf(readStatus)});
        try {
            while (cursor.moveToNext()) {
                SystemPushContentInfo sysPush = setSystemPushContentValue(cursor, false);
                listPushInfo.add(sysPush);
            }
            return listPushInfo;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * count(*) always yields exactly one row, so moveToFirst normally succeeds. A caught exception
     * returns 0, which looks the same to the caller as no matching rows.
     */
    public int getUnreadSysPushInfoByStatusAndType(int readStatus, String type) {
        int unReadNum = 0;
        String sql = "select count(*) from SystemPushContentInfo where loginaccount=? and companyId=? " +
                "and readStatus = ? and type = ?";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getLoginUserId())
                , String.valueOf(AppContext.getContext().getCompanyId()), String.valueOf(readStatus), type});
        try {
            if (cursor.moveToFirst()) {
                unReadNum = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            cursor.close();
        }
        return unReadNum;
    }

    /**
     * Changes only readStatus for one push. The argument array follows the where clause order: id,
     * loginaccount, companyId, type.
     */
    public void updateSmallSecretReadStatus(int readStatus, String id, String type) {
        SystemPushContentInfo sysPushInfo = new SystemPushContentInfo();
        sysPushInfo.setReadStatus(readStatus);
        String[] con = new String[]{id, String.valueOf(AppContext.getContext().getLoginUserId()),
                String.valueOf(AppContext.getContext().getCompanyId()), type};
        ContentValues values = updateSmallSecretValue(sysPushInfo);
        dbOperate.Update("SystemPushContentInfo", values, "id=? and loginaccount=? and companyId=? and type =?", con);
    }

    /**
     * One-column ContentValues, so the update above leaves all other push columns unchanged.
     */
    private ContentValues updateSmallSecretValue(SystemPushContentInfo sysPushInfo) {
        ContentValues values = new ContentValues();
        values.put("readStatus", sysPushInfo.getReadStatus());
        return values;
    }

    /**
     * Lists reminder summaries of one type, bound as text, for the current user and company,
     * newest remind_time first.
     */
    public List<ReminderSummaryInfo> getReminderSummaryInfoBytype(String type) {
        List<ReminderSummaryInfo> reminderSummaryInfosList = new ArrayList<ReminderSummaryInfo>();
        String sql = "select * from ReminderSummaryInfo where loginaccount=? and company_id=? and type=? order by remind_time desc";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getLoginUserId())
                , String.valueOf(AppContext.getContext().getCompanyId()), type});
        try {
            while (cursor.moveToNext()) {
                ReminderSummaryInfo reminderSummaryInfos = setReminderSummaryValue(cursor);
                reminderSummaryInfosList.add(reminderSummaryInfos);
            }
            return reminderSummaryInfosList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Lists types 0 and 1 together. Unlike the other reminder lists, it sorts by create_time
     * descending, not remind_time.
     */
    public List<ReminderSummaryInfo> getCommonReminderSummaryInfoBytype() {
        List<ReminderSummaryInfo> reminderSummaryInfosList = new ArrayList<ReminderSummaryInfo>();
        String sql = "select * from ReminderSummaryInfo where loginaccount=? and company_id=? and type in(0,1) order by create_time desc";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getLoginUserId())
                , String.valueOf(AppContext.getContext().getCompanyId())});
        try {
            while (cursor.moveToNext()) {
                ReminderSummaryInfo reminderSummaryInfos = setReminderSummaryValue(cursor);
                reminderSummaryInfosList.add(reminderSummaryInfos);
            }
            return reminderSummaryInfosList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Searches type 2 summaries by subject. The pattern comes first in the argument array because
     * subject is the first placeholder in this where clause.
     */
    public List<ReminderSummaryInfo> fuzzyQueryMeetingReminderbyTitle(String title) {
        List<ReminderSummaryInfo> reminderSummaryInfosList = new ArrayList<ReminderSummaryInfo>();
        String sql = "select * from ReminderSummaryInfo where subject like ? and loginaccount=? and type = 2 and company_id=? order by remind_time desc";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{"%" + title + "%", String.valueOf(AppContext.getContext().getLoginUserId())
                , String.valueOf(AppContext.getContext().getCompanyId())});
        try {
            while (cursor.moveToNext()) {
                ReminderSummaryInfo reminderSummaryInfos = setReminderSummaryValue(cursor);
                reminderSummaryInfosList.add(reminderSummaryInfos);
            }
            return reminderSummaryInfosList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Lists task summaries with exactly this status for the current user and company, sorted by
     * end_time ascending, like getInProgressTaskSummaryInfo with a role of -1.
     */
    public List<TaskSummaryInfo> getongoingTskSummaryInfo(int status) {
        List<TaskSummaryInfo> taskSummaryInfoList = new ArrayList<TaskSummaryInfo>();
        String sql = "select * from TaskSummaryInfo where loginaccount=? and company_id=? and status=? order by end_time asc";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getLoginUserId())
                , String.valueOf(AppContext.getContext().getCompanyId()), String.valueOf(status)});
        try {
            while (cursor.moveToNext()) {
                TaskSummaryInfo taskSummaryInfo = setTaskSummaryValue(cursor);
                taskSummaryInfoList.add(taskSummaryInfo);
            }
            return taskSummaryInfoList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Writes one chat group. getIMGrouplValue stamps both loginaccount and company_id from
     * AppContext, so the group is filed under the current session.
     */
    public void replaceIMGroupInfo(IMGroupInfo im) {
        ContentValues values = getIMGrouplValue(im);
        dbOperate.replace("IMGroupInfo", null, values);
    }

    /**
     * Deletes a group by id within the current user and company. The argument order follows the
     * where clause, with the id first.
     */
    public void delIMGroupValueById(long groupId) {
        dbOperate.Delete("IMGroupInfo", "id=? and loginaccount=? and company_id=? ",
                new String[]{String.valueOf(groupId), String.valueOf(AppContext.getContext().getLoginUserId()),
                        String.valueOf(AppContext.getContext().getCompanyId())});
    }

    /**
     * Renames a group in place by updating only the name column of the matching row.
     */
    public void updateIMGroupName(long groupId, String name) {
        IMGroupInfo imGroupInfo = new IMGroupInfo();
        String[] con = new String[]{String.valueOf(groupId), String.valueOf(AppContext.getContext().getLoginUserId()),
                String.valueOf(AppContext.getContext().getCompanyId())};
        imGroupInfo.setName(name);
        ContentValues values = updateIMGroupNameValue(imGroupInfo);
        dbOperate.Update("IMGroupInfo", values, "id=? and loginaccount=? and company_id=?", con);
    }

    /**
     * One-column ContentValues, so the update above changes only the group name.
     */
    private ContentValues updateIMGroupNameValue(IMGroupInfo imGroupInfo) {
        ContentValues values = new ContentValues();
        values.put("name", imGroupInfo.getName());
        return values;
    }

    /**
     * Returns the group with this id for the current user and company, or null when it is missing
     * or reading fails.
     */
    public IMGroupInfo getIMGroupInfoById(long groupId) {
        IMGroupInfo imGroupInfo = null;
        String sql = "select * from IMGroupInfo where id=? and loginaccount=? and company_id=? ";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(groupId), String.valueOf(AppContext.getContext().getLoginUserId()),
                String.valueOf(AppContext.getContext().getCompanyId())});
        try {
            if (cursor.moveToFirst()) {
                imGroupInfo = setIMGroupValue(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            cursor.close();
        }
        return imGroupInfo;
    }

    /**
     * 存储用户的签到信息
     */

    public void batchreplaceUserSignInInfo(List<UserSignInInfo> userSignInInfos) {
        // Batch-writes sign-in records. company_id comes from each bean, and no login account is
        // stored, so these rows are shared by every user of that company.
        List<ContentValues> values = new ArrayList<ContentValues>();

        for (UserSignInInfo info : userSignInInfos) {
            ContentValues value = getUserSignInValue(info);
            values.add(value);
        }
        dbOperate.batchExecreplace("UserSignInInfo", null, values);
    }

    /**
     * Writes one sign-in record through the same mapping as the batch writers.
     */
    public void replaceUserSignInInfo(UserSignInInfo signInInfo) {
        ContentValues values = getUserSignInValue(signInInfo);
        dbOperate.replace("UserSignInInfo", null, values);
    }

    /**
     * Does the same conversion and single batchExecreplace call as batchreplaceUserSignInInfo on
     * the same table.
     */
    public void batchUserSignInInfo(List<UserSignInInfo> userSignInInfos) {
        List<ContentValues> values = new ArrayList<ContentValues>();
        for (UserSignInInfo info : userSignInInfos) {
            ContentValues value = getUserSignInValue(info);
            values.add(value);
        }
        dbOperate.batchExecreplace("UserSignInInfo", null, values);
    }

    /**
     * Writes one destination. Its address column is filled from the bean's getWhere value.
     */
    public void replaceDestinationInfo(DestinationInfo destinationInfo) {
        ContentValues values = getDestinationValue(destinationInfo);
        dbOperate.replace("DestinationInfo", null, values);
    }

    /**
     * Batch-writes destinations. companyId and userId come from each bean, not from AppContext.
     */
    public void batchreplaceDestinationInInfo(List<DestinationInfo> destinationInfos) {
        List<ContentValues> values = new ArrayList<ContentValues>();
        for (DestinationInfo info : destinationInfos) {
            ContentValues value = getDestinationValue(info);
            values.add(value);
        }
        dbOperate.batchExecreplace("DestinationInfo", null, values);
    }

    /**
     * Matches signin_date as exact text, not by calendar day. It returns the records of every user
     * in the current company for that date.
     */
    public List<UserSignInInfo> getUserSignInInfoByDate(String signinDate) {
        List<UserSignInInfo> userSignInInfos = new ArrayList<UserSignInInfo>();
        String sql = "select * from UserSignInInfo where signin_date=? and company_id=? ";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{signinDate,
                String.valueOf(AppContext.getContext().getCompanyId())});
        try {
            while (cursor.moveToNext()) {
                UserSignInInfo signInInfo = setUserSignInValue(cursor);
                userSignInInfos.add(signInInfo);
            }
            return userSignInInfos;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Returns the current company's destinations whose start-to-end day range includes today. Both
     * ends are inclusive. Example: a destination starting and ending on the same day is returned
     * only on that day. 'now' is taken in UTC by SQLite.
     */
    public List<DestinationInfo> getDestinationToday() {
        List<DestinationInfo> destinationInfos = new ArrayList<DestinationInfo>();
        String sql = "select * from DestinationInfo where companyId=? " +
                "and DATETIME(startTime,'start of day') <= DATETIME('now','start of day')" +
                "and DATETIME('now','start of day') <= DATETIME(endTime,'start of day') ";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getCompanyId())});
        try {
            while (cursor.moveToNext()) {
                DestinationInfo destinationInfo = setDestinationValue(cursor);
                destinationInfos.add(destinationInfo);
            }
            return destinationInfos;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Returns every sign-in record of the current company in storage order, not a single one, or
     * null if reading throws.
     */
    public List<UserSignInInfo> getFirstUserSignInInfo() {
        List<UserSignInInfo> userSignInInfos = new ArrayList<UserSignInInfo>();
        String sql = "select * from UserSignInInfo where company_id=? ";
        Cursor cursor = dbOperate.rawQuery(sql, new String[]{String.valueOf(AppContext.getContext().getCompanyId())});
        try {
            while (cursor.moveToNext()) {
                UserSignInInfo signInInfo = setUserSignInValue(cursor);
                userSignInInfos.add(signInInfo);
            }
            return userSignInInfos;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Stores the given md5 string in the logo column of the contact with this user_id, not row id,
     * in the current company.
     */
    public void updatePersonMd5(String md5, String id) {
        PersonInfo personInfo = new PersonInfo();
        String[] con = new String[]{id, String.valueOf(AppContext.getContext().getCompanyId())};
        personInfo.setLogo(md5);
        ContentValues values = updatePersonLogoValue(personInfo);
        dbOperate.Update("PersonInfo", values, "user_id=? and companyId=?", con);
    }

    /**
     * One-column ContentValues holding only logo, so the update above leaves the other contact
     * columns alone.
     */
    private ContentValues updatePersonLogoValue(PersonInfo personInfo) {
        ContentValues values = new ContentValues();
        values.put("logo", personInfo.getLogo());
        return values;
    }

    /**
     * Sets topTime on one task summary. Both replace paths later copy a non-empty stored topTime
     * forward, so this value survives later syncs.
     */
    public void updateTaskSummaryTopTime(String id, String topTime) {
        TaskSummaryInfo taskSummaryInfo = new TaskSummaryInfo();
        String[] con = new String[]{String.valueOf(AppContext.getContext().getLoginUserId()),
                String.valueOf(AppContext.getContext().getCompanyId()), id};
        taskSummaryInfo.setTopTime(topTime);
        ContentValues values = updateTaskSummaryInfoTopTimeValue(taskSummaryInfo);
        dbOperate.Update("TaskSummaryInfo", values, " loginaccount=? and company_id=? and id=? ", con);
    }

    /**
     * Holds only topTime, so the update above does not reset read_status the way a full replace
     * does.
     */
    private ContentValues updateTaskSummaryInfoTopTimeValue(TaskSummaryInfo taskSummaryInfo) {
        ContentValues values = new ContentValues();
        values.put("topTime", taskSummaryInfo.getTopTime());
        return values;
    }

    //**************************值的设置****************************

    private ContentValues getCompanyValue(CompanyInfo companyInfo) {
        // Maps each company field to a same-named column, including each per-area etag. No login
        // or company stamp is added, since the id itself identifies the row.
        ContentValues values = new ContentValues();
        values.put("id", companyInfo.getId());
        values.put("boss_id", companyInfo.getBoss_id());
        values.put("admin_id", companyInfo.getAdmin_id());
        values.put("name", companyInfo.getName());
        values.put("introduction", companyInfo.getIntroduction());
        values.put("logo", companyInfo.getLogo());
        values.put("department_etag", companyInfo.getDepartment_etag());
        values.put("addressbook_etag", companyInfo.getAddressbook_etag());
        values.put("notice_etag", companyInfo.getNotice_etag());
        values.put("etag", companyInfo.getEtag());
        values.put("customer_etag", companyInfo.getCustomer_etag());
        values.put("reminder_etag", companyInfo.getReminder_etag());
        values.put("task_etag", companyInfo.getTask_etag());
        return values;
    }

    /**
     * Maps a department bean to its row. company_id comes from the bean and is the column the
     * department queries filter on.
     */
    private ContentValues getDepartmentValue(DepartmentInfo departmentInfo) {
        ContentValues values = new ContentValues();
        values.put("id", departmentInfo.getId());
        values.put("company_id", departmentInfo.getCompany_id());
        values.put("parent_id", departmentInfo.getParent_id());
        values.put("director_id", departmentInfo.getDirector_id());
        values.put("name", departmentInfo.getName());
        values.put("introduction", departmentInfo.getIntroduction());
        values.put("logo", departmentInfo.getLogo());
        values.put("etag", departmentInfo.getEtag());
        return values;
    }

    /**
     * Joins phones and emails with "," into single text columns. setPersonValue splits them back
     * on ",", so an entry that itself contains a comma would return as several entries. companyId
     * always comes from AppContext.
     */
    private ContentValues getPersonValue(PersonInfo personInfo) {
        ContentValues values = new ContentValues();
        values.put("id", personInfo.getId());
        values.put("user_id", personInfo.getUser_id());
        values.put("department_id", personInfo.getDepartment_id());
        values.put("user_status", personInfo.getUser_status());
        values.put("gender", personInfo.getGender());
        values.put("name", personInfo.getName());
        values.put("logo", personInfo.getLogo());
        values.put("msisdn", personInfo.getMsisdn());
        values.put("title", personInfo.getTitle());
        values.put("duty", personInfo.getDuty());
        values.put("remark", personInfo.getRemark());
        values.put("phones", StringUtil.arrayToString(personInfo.getPhones(), ","));
        values.put("email", personInfo.getEmail());
        values.put("emails", StringUtil.arrayToString(personInfo.getEmails(), ","));
        values.put("etag", personInfo.getEtag());
        values.put("companyId", AppContext.getContext().getCompanyId());
        return values;
    }

    /**
     * Maps a task detail to its row. loginaccount is the current user and read_status is always 0.
     * The id arrays are joined by StringUtil.arrayToString and read back with splitToIntArray on
     * ",".
     */
    private ContentValues getTaskDetailValue(TaskDetailInfo taskDetailInfo) {
        ContentValues values = new ContentValues();
        values.put("id", taskDetailInfo.getId());
        values.put("company_id", taskDetailInfo.getCompany_id());
        values.put("status", taskDetailInfo.getStatus());
        values.put("create_user_id", taskDetailInfo.getCreate_user_id());
        values.put("responsible_user_ids", StringUtil.arrayToString(taskDetailInfo.getResponsible_user_ids()));
        values.put("title", taskDetailInfo.getTitle());
        values.put("content", taskDetailInfo.getContent());
        values.put("end_time", taskDetailInfo.getEnd_time());
        values.put("remind_time", taskDetailInfo.getRemind_time());
        values.put("create_time", taskDetailInfo.getCreate_time());
        values.put("completed_time", taskDetailInfo.getCompleted_time());
        values.put("canceled_time", taskDetailInfo.getCanceled_time());
        values.put("paused_time", taskDetailInfo.getPaused_time());
        values.put("recovered_time", taskDetailInfo.getRecovered_time());
        values.put("etag", taskDetailInfo.getEtag());
        values.put("loginaccount", AppContext.getContext().getLoginUserId());
        values.put("read_status", 0);
        values.put("evaluation_user_id", taskDetailInfo.getEvaluation_user_id());
        values.put("evaluation_level", taskDetailInfo.getEvaluation_level());
        values.put("evaluation_content", taskDetailInfo.getEvaluation_content());
        values.put("evaluation_time", taskDetailInfo.getEvaluation_time());
        return values;
    }

    /**
     * read_status is always written as 0, and topTime is taken from the bean as is. That is why
     * the replace paths copy the stored topTime into the bean before calling this.
     */
    private ContentValues getTaskSummaryValue(TaskSummaryInfo taskSummaryInfo) {
        ContentValues values = new ContentValues();
        values.put("id", taskSummaryInfo.getId());
        values.put("company_id", taskSummaryInfo.getCompany_id());
        values.put("status", taskSummaryInfo.getStatus());
        values.put("user_role", taskSummaryInfo.getUser_role());
        values.put("title", taskSummaryInfo.getTitle());
        values.put("end_time", taskSummaryInfo.getEnd_time());
        values.put("loginaccount", AppContext.getContext().getLoginUserId());
        values.put("create_time", taskSummaryInfo.getCreate_time());
        values.put("create_user_id", taskSummaryInfo.getCreate_user_id());
        values.put("completed_time", taskSummaryInfo.getCompleted_time());
        values.put("etag", taskSummaryInfo.getEtag());
        values.put("read_status", 0);
        values.put("topTime", taskSummaryInfo.getTopTime());
        return values;
    }

    /**
     * Maps a reminder to its row. The responsible user ids and repeat days are stored as joined
     * text, with loginaccount taken from AppContext.
     */
    private ContentValues getReminderValue(ReminderInfo reminderInfo) {
        ContentValues values = new ContentValues();
        values.put("id", reminderInfo.getId());
        values.put("company_id", reminderInfo.getCompany_id());
        values.put("status", reminderInfo.getStatus());
        values.put("create_user_id", reminderInfo.getCreate_user_id());
        values.put("responsible_user_ids", StringUtil.arrayToString(reminderInfo.getResponsible_user_ids()));
        values.put("message", reminderInfo.getMessage());
        values.put("remind_time", reminderInfo.getRemind_time());
        values.put("create_time", reminderInfo.getCreate_time());
        values.put("etag", reminderInfo.getEtag());
        values.put("loginaccount", AppContext.getContext().getLoginUserId());
        values.put("type", reminderInfo.getType());
        values.put("repeat_period", reminderInfo.getRepeat_period());
        values.put("repeat_days", StringUtil.arrayToString(reminderInfo.getRepeat_days()));
        values.put("subject", reminderInfo.getSubject());
        values.put("address", reminderInfo.getAddress());
        values.put("duration", reminderInfo.getDuration());
        values.put("start_time", reminderInfo.getStart_time());
        values.put("compere_user_id", reminderInfo.getCompere_user_id());
        return values;
    }

    /**
     * Maps a reminder summary to its row. Unlike task summaries, it has no read_status or status
     * column.
     */
    private ContentValues getReminderSummaryValue(ReminderSummaryInfo reminderSummaryInfo) {
        ContentValues values = new ContentValues();
        values.put("id", reminderSummaryInfo.getId());
        values.put("company_id", reminderSummaryInfo.getCompany_id());
        values.put("user_role", reminderSummaryInfo.getUser_role());
        values.put("message", reminderSummaryInfo.getMessage());
        values.put("remind_time", reminderSummaryInfo.getRemind_time());
        values.put("loginaccount", AppContext.getContext().getLoginUserId());
        values.put("create_time", reminderSummaryInfo.getCreate_time());
        values.put("create_user_id", reminderSummaryInfo.getCreate_user_id());
        values.put("type", reminderSummaryInfo.getType());
        values.put("subject", reminderSummaryInfo.getSubject());
        values.put("address", reminderSummaryInfo.getAddress());
        values.put("start_time", reminderSummaryInfo.getStart_time());
        values.put("compere_user_id", reminderSummaryInfo.getCompere_user_id());
        values.put("etag", reminderSummaryInfo.getEtag());
        return values;
    }

    /**
     * Maps a push to its row. readStatus is copied from the bean, not forced to 0, and companyId
     * comes from the bean while loginaccount comes from AppContext.
     */
    private ContentValues getSysPushValue(SystemPushContentInfo pushInfo) {
        ContentValues values = new ContentValues();
        values.put("id", pushInfo.getId());
        values.put("type", pushInfo.getType());
        values.put("content", pushInfo.getContent());
        values.put("remindTime", pushInfo.getRemindTime());
        values.put("title", pushInfo.getTitle());
        values.put("subject", pushInfo.getSubject());
        values.put("event", pushInfo.getEvent());
        values.put("createUserId", pushInfo.getCreateUserId());
        values.put("pushTime", pushInfo.getPushTime());
        values.put("loginaccount", AppContext.getContext().getLoginUserId());
        values.put("companyId", pushInfo.getCompanyId());
        values.put("userDataListEtag", pushInfo.getUserDataListEtag());
        values.put("entity", pushInfo.getEntity());
        values.put("readStatus", pushInfo.getReadStatus());
        return values;
    }

    /**
     * Maps a notice to its row. Only loginaccount is stamped from AppContext; company_id comes
     * from the bean.
     */
    private ContentValues getNoticeInfoValue(NoticeInfo notice) {
        ContentValues values = new ContentValues();
        values.put("id", notice.getId());
        values.put("company_id", notice.getCompany_id());
        values.put("admin_id", notice.getAdmin_id());
        values.put("status", notice.getStatus());
        values.put("title", notice.getTitle());
        values.put("content", notice.getContent());
        values.put("create_time", notice.getCreate_time());
        values.put("delete_time", notice.getDelete_time());
        values.put("etag", notice.getEtag());
        values.put("loginaccount", AppContext.getContext().getLoginUserId());
        return values;
    }

    /**
     * Stores member ids as joined text. company_id is the current AppContext company, stored
     * separately from the creator's company in create_user_company_id.
     */
    private ContentValues getIMGrouplValue(IMGroupInfo im) {
        ContentValues values = new ContentValues();
        values.put("id", im.getId());
        values.put("im_session_id", im.getIm_session_id());
        values.put("create_user_id", im.getCreate_user_id());
        values.put("create_user_company_id", im.getCreate_user_company_id());
        values.put("member_user_ids", StringUtil.arrayToString(im.getMember_user_ids()));
        values.put("name", im.getName());
        values.put("description", im.getDescription());
        values.put("create_time", im.getCreate_time());
        values.put("etag", im.getEtag());
        values.put("loginaccount", AppContext.getContext().getLoginUserId());
        values.put("company_id", AppContext.getContext().getCompanyId());
        return values;
    }

    /**
     * Maps a sign-in to its row. Unlike most tables, it stores no loginaccount, which matches the
     * company-only filters in the sign-in queries.
     */
    private ContentValues getUserSignInValue(UserSignInInfo value) {
        ContentValues values = new ContentValues();
        values.put("id", value.getId());
        values.put("company_id", value.getCompany_id());
        values.put("user_id", value.getUser_id());
        values.put("create_time", value.getCreate_time());
        values.put("position", value.getPosition());
        values.put("signin_date", value.getSignin_date());
        values.put("content", value.getContent());
        return values;
    }

    /**
     * The bean's getWhere value goes into the address column, which setDestinationValue reads back
     * into setWhere.
     */
    private ContentValues getDestinationValue(DestinationInfo destinationInfo) {
        ContentValues values = new ContentValues();
        values.put("id", destinationInfo.getId());
        values.put("companyId", destinationInfo.getCompanyId());
        values.put("userId", destinationInfo.getUserId());
        values.put("createTime", destinationInfo.getCreateTime());
        values.put("endTime", destinationInfo.getEndTime());
        values.put("startTime", destinationInfo.getStartTime());
        values.put("address", destinationInfo.getWhere());
        return values;
    }

    //**************************值的取出****************************
    private PersonInfo setPersonValue(Cursor cursor) {
        // Columns are looked up by name with getColumnIndex, so the table's column order does not
        // matter. A new column must be added both here and in getPersonValue to round-trip.
        PersonInfo personInfo = new PersonInfo();
        personInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
        personInfo.setUser_id(cursor.getInt(cursor.getColumnIndex("user_id")));
        personInfo.setDepartment_id(cursor.getInt(cursor.getColumnIndex("department_id")));
        personInfo.setUser_status(cursor.getString(cursor.getColumnIndex("user_status")));
        personInfo.setGender(cursor.getString(cursor.getColumnIndex("gender")));
        personInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
        personInfo.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
        personInfo.setMsisdn(cursor.getString(cursor.getColumnIndex("msisdn")));
        personInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        personInfo.setDuty(cursor.getString(cursor.getColumnIndex("duty")));
        personInfo.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
        personInfo.setPhones((StringUtil.split2(cursor.getString(cursor.getColumnIndex("phones")), ",")));
        personInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
        personInfo.setEmails((StringUtil.split2(cursor.getString(cursor.getColumnIndex("emails")), ",")));
        personInfo.setEtag(cursor.getString(cursor.getColumnIndex("etag")));
        personInfo.setCompanyId(cursor.getInt(cursor.getColumnIndex("companyId")));
        return personInfo;
    }

    /**
     * Rebuilds a company bean from the row, reading each id column as int and each etag as text.
     */
    private CompanyInfo setCompanyValue(Cursor cursor) {
        CompanyInfo companyInfo = new CompanyInfo();
        companyInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
        companyInfo.setBoss_id(cursor.getInt(cursor.getColumnIndex("boss_id")));
        companyInfo.setAdmin_id(cursor.getInt(cursor.getColumnIndex("admin_id")));
        companyInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
        companyInfo.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));
        companyInfo.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
        companyInfo.setDepartment_etag(cursor.getString(cursor.getColumnIndex("department_etag")));
        companyInfo.setAddressbook_etag(cursor.getString(cursor.getColumnIndex("addressbook_etag")));
        companyInfo.setNotice_etag(cursor.getString(cursor.getColumnIndex("notice_etag")));
        companyInfo.setEtag(cursor.getString(cursor.getColumnIndex("etag")));
        companyInfo.setCustomer_etag(cursor.getString(cursor.getColumnIndex("customer_etag")));
        companyInfo.setReminder_etag(cursor.getString(cursor.getColumnIndex("reminder_etag")));
        companyInfo.setTask_etag(cursor.getString(cursor.getColumnIndex("task_etag")));
        return companyInfo;

    }

    /**
     * id is read as a long here, while the user and company ids are ints. read_status and
     * loginaccount come back as stored by getTaskDetailValue.
     */
    private TaskDetailInfo setTaskDetailValue(Cursor cursor) {
        TaskDetailInfo taskDetailInfo = new TaskDetailInfo();
        taskDetailInfo.setId(cursor.getLong(cursor.getColumnIndex("id")));
        taskDetailInfo.setCompany_id(cursor.getInt(cursor.getColumnIndex("company_id")));
        taskDetailInfo.setStatus(cursor.getString(cursor.getColumnIndex("status")));
        taskDetailInfo.setCreate_user_id(cursor.getInt(cursor.getColumnIndex("create_user_id")));
        taskDetailInfo.setResponsible_user_ids(StringUtil.splitToIntArray(cursor.getString(cursor.getColumnIndex("responsible_user_ids")), ","));
        taskDetailInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        taskDetailInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
        taskDetailInfo.setEnd_time(cursor.getString(cursor.getColumnIndex("end_time")));
        taskDetailInfo.setRemind_time(cursor.getString(cursor.getColumnIndex("remind_time")));
        taskDetailInfo.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
        taskDetailInfo.setCompleted_time(cursor.getString(cursor.getColumnIndex("completed_time")));
        taskDetailInfo.setCanceled_time(cursor.getString(cursor.getColumnIndex("canceled_time")));
        taskDetailInfo.setPaused_time(cursor.getString(cursor.getColumnIndex("paused_time")));
        taskDetailInfo.setRecovered_time(cursor.getString(cursor.getColumnIndex("recovered_time")));
        taskDetailInfo.setEtag(cursor.getString(cursor.getColumnIndex("etag")));
        taskDetailInfo.setLoginaccount(cursor.getInt(cursor.getColumnIndex("loginaccount")));
        taskDetailInfo.setRead_status(cursor.getInt(cursor.getColumnIndex("read_status")));
        taskDetailInfo.setEvaluation_user_id(cursor.getInt(cursor.getColumnIndex("evaluation_user_id")));
        taskDetailInfo.setEvaluation_time(cursor.getString(cursor.getColumnIndex("evaluation_time")));
        taskDetailInfo.setEvaluation_level(cursor.getInt(cursor.getColumnIndex("evaluation_level")));
        taskDetailInfo.setEvaluation_content(cursor.getString(cursor.getColumnIndex("evaluation_content")));
        return taskDetailInfo;

    }

    /**
     * Reads back every column that getTaskSummaryValue writes. read_status feeds readStatus, and
     * topTime is returned as stored, possibly null.
     */
    private TaskSummaryInfo setTaskSummaryValue(Cursor cursor) {
        TaskSummaryInfo taskSummaryInfo = new TaskSummaryInfo();
        taskSummaryInfo.setId(cursor.getLong(cursor.getColumnIndex("id")));
        taskSummaryInfo.setCompany_id(cursor.getInt(cursor.getColumnIndex("company_id")));
        taskSummaryInfo.setStatus(cursor.getString(cursor.getColumnIndex("status")));
        taskSummaryInfo.setUser_role(cursor.getString(cursor.getColumnIndex("user_role")));
        taskSummaryInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        taskSummaryInfo.setEnd_time(cursor.getString(cursor.getColumnIndex("end_time")));
        taskSummaryInfo.setLoginaccount(cursor.getInt(cursor.getColumnIndex("loginaccount")));
        taskSummaryInfo.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
        taskSummaryInfo.setCreate_user_id(cursor.getInt(cursor.getColumnIndex("create_user_id")));
        taskSummaryInfo.setCompleted_time(cursor.getString(cursor.getColumnIndex("completed_time")));
        taskSummaryInfo.setEtag(cursor.getString(cursor.getColumnIndex("etag")));
        taskSummaryInfo.setReadStatus(cursor.getInt(cursor.getColumnIndex("read_status")));
        taskSummaryInfo.setTopTime(cursor.getString(cursor.getColumnIndex("topTime")));
        return taskSummaryInfo;

    }

    /**
     * Rebuilds a reminder, splitting responsible_user_ids and repeat_days on "," into int arrays.
     */
    private ReminderInfo setReminderValue(Cursor cursor) {
        ReminderInfo reminderInfo = new ReminderInfo();
        reminderInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
        reminderInfo.setCompany_id(cursor.getInt(cursor.getColumnIndex("company_id")));
        reminderInfo.setStatus(cursor.getString(cursor.getColumnIndex("status")));
        reminderInfo.setCreate_user_id(cursor.getInt(cursor.getColumnIndex("create_user_id")));
        reminderInfo.setResponsible_user_ids(StringUtil.splitToIntArray(cursor.getString(cursor.getColumnIndex("responsible_user_ids")), ","));
        reminderInfo.setMessage(cursor.getString(cursor.getColumnIndex("message")));
        reminderInfo.setRemind_time(cursor.getString(cursor.getColumnIndex("remind_time")));
        reminderInfo.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
        reminderInfo.setEtag(cursor.getString(cursor.getColumnIndex("etag")));
        reminderInfo.setLoginaccount(cursor.getInt(cursor.getColumnIndex("loginaccount")));
        reminderInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
        reminderInfo.setRepeat_period(cursor.getString(cursor.getColumnIndex("repeat_period")));
        reminderInfo.setRepeat_days(StringUtil.splitToIntArray(cursor.getString(cursor.getColumnIndex("repeat_days")), ","));
        reminderInfo.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
        reminderInfo.setAddress(cursor.getString(cursor.getColumnIndex("address")));
        reminderInfo.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
        reminderInfo.setStart_time(cursor.getString(cursor.getColumnIndex("start_time")));
        reminderInfo.setCompere_user_id(cursor.getInt(cursor.getColumnIndex("compere_user_id")));
        return reminderInfo;

    }

    /**
     * Rebuilds a department bean from its row, with ids read as int.
     */
    private DepartmentInfo setDepartmentValue(Cursor cursor) {
        DepartmentInfo departmentInfo = new DepartmentInfo();
        departmentInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
        departmentInfo.setCompany_id(cursor.getInt(cursor.getColumnIndex("company_id")));
        departmentInfo.setParent_id(cursor.getInt(cursor.getColumnIndex("parent_id")));
        departmentInfo.setDirector_id(cursor.getInt(cursor.getColumnIndex("director_id")));
        departmentInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
        departmentInfo.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));
        departmentInfo.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
        departmentInfo.setEtag(cursor.getString(cursor.getColumnIndex("etag")));
        return departmentInfo;

    }

    /**
     * Rebuilds a reminder summary from its row. id and the user ids are read as int, and type is
     * read as text.
     */
    private ReminderSummaryInfo setReminderSummaryValue(Cursor cursor) {
        ReminderSummaryInfo reminderSummaryInfo = new ReminderSummaryInfo();
        reminderSummaryInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
        reminderSummaryInfo.setCompany_id(cursor.getInt(cursor.getColumnIndex("company_id")));
        reminderSummaryInfo.setMessage(cursor.getString(cursor.getColumnIndex("message")));
        reminderSummaryInfo.setRemind_time(cursor.getString(cursor.getColumnIndex("remind_time")));
        reminderSummaryInfo.setUser_role(cursor.getString(cursor.getColumnIndex("user_role")));
        reminderSummaryInfo.setLoginaccount(cursor.getInt(cursor.getColumnIndex("loginaccount")));
        reminderSummaryInfo.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
        reminderSummaryInfo.setCreate_user_id(cursor.getInt(cursor.getColumnIndex("create_user_id")));
        reminderSummaryInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
        reminderSummaryInfo.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
        reminderSummaryInfo.setAddress(cursor.getString(cursor.getColumnIndex("address")));
        reminderSummaryInfo.setStart_time(cursor.getString(cursor.getColumnIndex("start_time")));
        reminderSummaryInfo.setCompere_user_id(cursor.getInt(cursor.getColumnIndex("compere_user_id")));
        reminderSummaryInfo.setEtag(cursor.getString(cursor.getColumnIndex("etag")));
        return reminderSummaryInfo;

    }

    /**
     * typeBoolean only chooses how pushTime is presented. originPushTime always keeps the stored
     * text, and every object built here is marked as a system push.
     */
    private SystemPushContentInfo setSystemPushContentValue(Cursor cursor, boolean typeBoolean) {
        SystemPushContentInfo pushContent = new SystemPushContentInfo();
        pushContent.setId(cursor.getString(cursor.getColumnIndex("id")));
        pushContent.setType(cursor.getString(cursor.getColumnIndex("type")));
        pushContent.setContent(cursor.getString(cursor.getColumnIndex("content")));
        pushContent.setRemindTime(cursor.getString(cursor.getColumnIndex("remindTime")));
        pushContent.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        pushContent.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
        pushContent.setEvent(cursor.getString(cursor.getColumnIndex("event")));
        pushContent.setCreateUserId(cursor.getString(cursor.getColumnIndex("createUserId")));
        pushContent.setOriginPushTime(cursor.getString(cursor.getColumnIndex("pushTime")));
        // When true, pushTime is replaced by DateUtil.getHourAndMin's form of the stored value,
        // for the day-list queries. Otherwise it keeps the stored text.
        if (typeBoolean) {
            pushContent.setPushTime(DateUtil.getHourAndMin(cursor.getString(cursor.getColumnIndex("pushTime"))));
        } else {
            pushContent.setPushTime(cursor.getString(cursor.getColumnIndex("pushTime")));
        }
        pushContent.setUserDataListEtag(cursor.getString(cursor.getColumnIndex("userDataListEtag")));
        pushContent.setEntity(cursor.getString(cursor.getColumnIndex("entity")));
        pushContent.setSysPush(true);
        pushContent.setReadStatus(cursor.getInt(cursor.getColumnIndex("readStatus")));
        pushContent.setCompanyId(cursor.getInt(cursor.getColumnIndex("companyId")));
        return pushContent;
    }


    /**
     * Rebuilds a notice from its row, including the loginaccount that getNoticeInfoValue stamped.
     */
    private NoticeInfo setNoticeInfoValue(Cursor cursor) {
        NoticeInfo notice = new NoticeInfo();
        notice.setId(cursor.getInt(cursor.getColumnIndex("id")));
        notice.setCompany_id(cursor.getInt(cursor.getColumnIndex("company_id")));
        notice.setAdmin_id(cursor.getInt(cursor.getColumnIndex("admin_id")));
        notice.setStatus(cursor.getString(cursor.getColumnIndex("status")));
        notice.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        notice.setContent(cursor.getString(cursor.getColumnIndex("content")));
        notice.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
        notice.setDelete_time(cursor.getString(cursor.getColumnIndex("delete_time")));
        notice.setEtag(cursor.getString(cursor.getColumnIndex("etag")));
        notice.setLoginaccount(cursor.getInt(cursor.getColumnIndex("loginaccount")));
        return notice;
    }

    /**
     * id, session id and creator id are read as long. member_user_ids is split on "," back into an
     * int array.
     */
    private IMGroupInfo setIMGroupValue(Cursor cursor) {
        IMGroupInfo im = new IMGroupInfo();
        im.setId(cursor.getLong(cursor.getColumnIndex("id")));
        im.setIm_session_id(cursor.getLong(cursor.getColumnIndex("im_session_id")));
        im.setCreate_user_id(cursor.getLong(cursor.getColumnIndex("create_user_id")));
        im.setCreate_user_company_id(cursor.getInt(cursor.getColumnIndex("create_user_company_id")));
        im.setMember_user_ids(StringUtil.splitToIntArray(cursor.getString(cursor.getColumnIndex("member_user_ids")), ","));
        im.setName(cursor.getString(cursor.getColumnIndex("name")));
        im.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        im.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
        im.setEtag(cursor.getString(cursor.getColumnIndex("etag")));
        im.setLoginaccount(cursor.getInt(cursor.getColumnIndex("loginaccount")));
        im.setCompany_id(cursor.getInt(cursor.getColumnIndex("company_id")));
        return im;
    }

    /**
     * Rebuilds a sign-in record from its row, reading signin_date as the same text the date query
     * matches on.
     */
    private UserSignInInfo setUserSignInValue(Cursor cursor) {
        UserSignInInfo signInInfo = new UserSignInInfo();
        signInInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
        signInInfo.setUser_id(cursor.getInt(cursor.getColumnIndex("user_id")));
        signInInfo.setPosition(cursor.getString(cursor.getColumnIndex("position")));
        signInInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
        signInInfo.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
        signInInfo.setCompany_id(cursor.getInt(cursor.getColumnIndex("company_id")));
        signInInfo.setSignin_date(cursor.getString(cursor.getColumnIndex("signin_date")));
        return signInInfo;
    }

    /**
     * companyId is read back as text here. address maps to the bean's where field, mirroring
     * getDestinationValue.
     */
    private DestinationInfo setDestinationValue(Cursor cursor) {
        DestinationInfo destinationInfo = new DestinationInfo();
        destinationInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
        destinationInfo.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
        destinationInfo.setCompanyId(cursor.getString(cursor.getColumnIndex("companyId")));
        destinationInfo.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
        destinationInfo.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
        destinationInfo.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
        destinationInfo.setWhere(cursor.getString(cursor.getColumnIndex("address")));
        return destinationInfo;
    }

}
