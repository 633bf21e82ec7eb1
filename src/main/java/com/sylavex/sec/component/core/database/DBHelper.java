/*
 * Defines the schema of the local SQLite database and builds it through Android's SQLiteOpenHelper
 * callbacks. Each table's create statement is kept in its own string field. onCreate runs all
 * fourteen inside one transaction when the file is first opened. onUpgrade drops the same fourteen
 * tables and calls onCreate again, so any version change rebuilds every table empty. DBOperate
 * opens the database through this helper, so these callbacks run on its first getWritableDatabase
 * or getReadableDatabase call, and its replace methods depend on the UNIQUE columns declared here.
 */
package com.sylavex.sec.component.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sylavex.sec.message.facade.LoggerUtil;

public class DBHelper extends SQLiteOpenHelper {

    private static final String TAG = DBHelper.class.getSimpleName();

    /** 数据库名称 */
    private static final String DATABASE_NAME = "mobileSecret.db";

    /** 数据库版本 */
    private static final int DATABASE_VERSION = 1;

    /** 公司定义表格名称 */
    protected static final String TABLE_COMPANY_NAME = "CompanyInfo";

    /** 部门定义表格名称 */
    protected static final String TABLE_DEPARTMENT_NAME = "DepartmentInfo";

    /** 个人定义表格名称 */
    protected static final String TABLE_PERSON_NAME = "PersonInfo";

    /** 任务详情表格名称 */
    protected static final String TABLE_TASKDETAIL_NAME = "TaskDetailInfo";

    /** 任务概要表格名称 */
    protected static final String TABLE_TASKSUMMARY_NAME = "TaskSummaryInfo";

    /** 提醒详情表格名称 */
    protected static final String TABLE_REMINDER_NAME = "ReminderInfo";

    /** 提醒概要表格名称 */
    protected static final String TABLE_REMINDERSUMMARY_NAME = "ReminderSummaryInfo";

    /** 消息 */
    protected static final String TABLE_MESSAGEINFO_NAME = "MessageInfo";

    /** 系统推送消息概要 */
    protected static final String TABLE_SYSTEM_PUSH_NAME = "SystemPushContentInfo";

    /** 常用联系人 */
    protected static final String TABLE_GENERALCONTACT_NAME = "GeneralContactInfo";

    /** 公告 */
    protected static final String TABLE_NOTICE_NAME = "NoticeInfo";

    /** 群 */
    protected static final String TABLE_IMGROUP_NAME = "IMGroupInfo";
    
    /**签到*/
    protected static final String TABLE_USER_SIGN_IN_NAME = "UserSignInInfo";

    /*行程*/
    protected static final String TABLE_DESTINATION_NAME = "DestinationInfo";

    /**
     * Most tables follow this pattern: _id is the local autoincrement key and id carries a UNIQUE
     * constraint, so a replace() with an existing id deletes the old row and inserts a new one
     * under a fresh _id. member_user_ids is a single varchar, so a group's members live in one
     * string.
     */
    private String createIMGroupInfoSql = "create table if not exists " + TABLE_IMGROUP_NAME + "("
            + // 群
            "_id integer primary key autoincrement," + "id integer UNIQUE," + "im_session_id integer,"
            + "create_user_id integer," + "create_user_company_id integer," + "member_user_ids varchar," + "name varchar,"
            + "description varchar," + "create_time varchar," + "etag varchar," + "loginaccount integer,"
            + "company_id integer)";

    /**
     * Unlike most tables here, id is a varchar, so ids compare as text. senderName and content
     * share one string piece but still make two columns. time and topTime are varchar as well, so
     * sorting by them compares strings, and "9" sorts after "10".
     */
    private String createMessageSql = "create table if not exists " + TABLE_MESSAGEINFO_NAME + "("
            + // 消息
            "_id integer primary key autoincrement," + "id varchar UNIQUE," + "senderName varchar, content varchar,"
            + "time varchar," + "userId varchar," + "direction integer," + "type integer," + "status integer,"
            + "dispName varchar," + "pic varchar," + "title varchar," + "loginaccount integer," + "companyId integer,"
            + "file_id integer," + "msgContentType varchar," + "filemd5 varchar," + "fileLocalPath varchar," + "send_id varchar,"
            + "recordLength varchar," + "topTime varchar)";

    /**
     * id has no UNIQUE constraint here, so replace() never finds a conflict on it: replacing a row
     * with the same id twice leaves two rows, told apart only by _id.
     */
    private String createSysPushSql = "create table if not exists " + TABLE_SYSTEM_PUSH_NAME + "("
            + // 系统推送消息
            "_id integer primary key autoincrement," + "id varchar, " + "type varchar, " + "content varchar,"
            + "remindTime varchar," + "title varchar," + "subject varchar,"
            + "event varchar," + "createUserId varchar," + "pushTime varchar," + "userDataListEtag varchar,"
            + "entity varchar," + "loginaccount integer," + "companyId integer," + "readStatus integer)";

    /**
     * Has no loginaccount column, unlike most tables; besides its own etag the row keeps a
     * separate etag column for each related data set.
     */
    private String createCompanySql = "create table if not exists " + TABLE_COMPANY_NAME + "(" +
            // 公司概要表格
            "_id integer primary key autoincrement," + "id integer UNIQUE," + "boss_id integer," + "admin_id integer,"
            + "name varchar, " + "introduction varchar," + "logo varchar," + "department_etag varchar," + "addressbook_etag varchar,"
            + "notice_etag varchar," + "etag varchar," + "customer_etag varchar," + "reminder_etag varchar,"
            + "task_etag varchar)";

    /**
     * parent_id and director_id are plain integers with no foreign key, so the schema does not
     * check that they match any row.
     */
    private String createDepartmentInfoSql = "create table if not exists " + TABLE_DEPARTMENT_NAME + "(" + // 部门表
            "_id integer primary key autoincrement," + "id integer UNIQUE," + "company_id integer,"
            + "parent_id integer," + "director_id integer, " + "name varchar," + "introduction varchar," + "logo varchar,"
            + "etag varchar)";

    /**
     * id is UNIQUE but user_id is not. The column is companyId here but company_id in several
     * other tables, so queries must use each table's own spelling.
     */
    private String createPersonInfoSql = "create table if not exists " + TABLE_PERSON_NAME + "(" + // 个人表
            "_id integer primary key autoincrement," + "id integer UNIQUE," + "user_id integer," + "department_id integer,"
            + "user_status varchar," + "gender varchar, " + "name varchar," + "logo varchar,"
            + "msisdn varchar," + "title varchar," + "duty varchar,"
            + "remark varchar," + "phones varchar," + "email varchar," + "emails varchar," + "etag varchar," + "companyId integer)";

    /**
     * Each lifecycle moment has its own varchar time column, and responsible_user_ids holds
     * several users in one string.
     */
    private String createTaskDetailInfoSql = "create table if not exists " + TABLE_TASKDETAIL_NAME + "(" + // 任务详情
            "_id integer primary key autoincrement," + "id integer UNIQUE," + "company_id integer," + "status varchar,"
            + "create_user_id integer, " + "responsible_user_ids varchar," + "title varchar," + "content varchar,"
            + "end_time varchar," + "remind_time varchar," + "create_time varchar,"
            + "completed_time varchar," + "canceled_time varchar," + "paused_time varchar," + "recovered_time varchar,"
            + "etag varchar," + "loginaccount integer," + "read_status integer,"
            + "evaluation_user_id integer," + "evaluation_level integer," + "evaluation_content varchar," + "evaluation_time varchar)";

    /**
     * A separate table from TaskDetailInfo with no key linking them; each UNIQUE constraint
     * applies only within its own table, so the same id can appear in both.
     */
    private String createTaskSummaryInfoSql = "create table if not exists " + TABLE_TASKSUMMARY_NAME + "(" + // 任务概要表
            "_id integer primary key autoincrement," + "id integer UNIQUE," + "company_id integer," + "status varchar,"
            + "user_role varchar," + "title varchar," + "end_time varchar," + "loginaccount integer,"
            + "create_time varchar," + "create_user_id integer," + "completed_time varchar,"
            + "etag varchar," + "read_status integer," + "topTime varchar)";

    /**
     * repeat_period and repeat_days are free varchar columns; the schema sets no format for them.
     */
    private String createReminderInfoSql = "create table if not exists " + TABLE_REMINDER_NAME + "(" + // 提醒详情
            "_id integer primary key autoincrement," + "id integer UNIQUE," + "company_id integer," + "status varchar,"
            + "create_user_id integer, " + "compere_user_id integer," + "responsible_user_ids varchar," + "message varchar,"
            + "remind_time varchar," + "create_time varchar," + "etag varchar,"
            + "loginaccount integer," + "type varchar," + "repeat_period varchar," + "repeat_days varchar,"
            + "subject varchar," + "address varchar," + "duration varchar,"
            + "start_time varchar)";

    private String createReminderSummaryInfoSql = "create table if not exists " + TABLE_REMINDERSUMMARY_NAME + "("
            + // 提醒概要表
            "_id integer primary key autoincrement," + "id integer UNIQUE," + "company_id integer," + "user_role varchar,"
            + "message varchar," + "remind_time varchar," + "loginaccount integer,"
            + "create_time varchar," + "create_user_id integer," + "compere_user_id integer,"
            + "type varchar," + "subject varchar," + "address varchar," + "start_time varchar," + "etag varchar)";

    /**
     * Here the UNIQUE constraint is on userId rather than id, and it is not paired with
     * loginaccount, so the table holds at most one row per userId, whichever account wrote it.
     */
    private String createGeneralContactSql = "create table if not exists " + TABLE_GENERALCONTACT_NAME + "("
            + // 常用联系人
            "_id integer primary key autoincrement," + "id integer," + "userId integer UNIQUE," + "department_id integer,"
            + "name varchar," + "logo varchar," + "loginaccount integer,"
            + "companyId integer)";

    private String createNoticeSql = "create table if not exists " + TABLE_NOTICE_NAME + "(" + // 公告
            "_id integer primary key autoincrement," + "id integer UNIQUE," + "company_id integer," + "admin_id integer,"
            + "status varchar," + "title varchar," + "content varchar,"
            + "create_time varchar," + "delete_time varchar," + "etag varchar," + "loginaccount integer)";
    
    /**
     * No loginaccount column; signin_date is kept apart from create_time as its own varchar.
     */
    private String createUserSignInInfoSql = "create table if not exists " + TABLE_USER_SIGN_IN_NAME + "("+"_id integer primary key autoincrement,"+
            "id integer UNIQUE," + "company_id integer," + "user_id integer,"+ "position varchar,"+
            "content varchar,"+"create_time varchar,"+"signin_date varchar)";
    
    /**
     * Column names here are camelCase, like companyId and userId, unlike the company_id style of
     * the task and reminder tables.
     */
    private String createDestinationInfoSql = "create table if not exists " + TABLE_DESTINATION_NAME + "("+"_id integer primary key autoincrement,"+
            "id integer UNIQUE," + "companyId integer," + "userId integer,"+ "startTime varchar,"+
            "endTime varchar,"+"createTime varchar,"+"address varchar)";
    /**
     * A null CursorFactory makes the platform use its default cursors. No file is opened here,
     * only on the first getReadableDatabase or getWritableDatabase call, which also triggers
     * onCreate or onUpgrade.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // 创建所有数据表，相当于初始化。
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper already wraps onCreate in its own transaction, so this one nests inside
        // it and the tables are committed when the outer one ends.
        db.beginTransaction();
        // Marking success before the statements run means the endTransaction below commits rather
        // than rolls back, as long as every statement returns.
        db.setTransactionSuccessful();
        db.execSQL(createCompanySql);
        db.execSQL(createDepartmentInfoSql);
        db.execSQL(createPersonInfoSql);
        db.execSQL(createTaskDetailInfoSql);
        db.execSQL(createTaskSummaryInfoSql);
        db.execSQL(createReminderInfoSql);
        db.execSQL(createReminderSummaryInfoSql);
        db.execSQL(createMessageSql);
        db.execSQL(createSysPushSql);
        db.execSQL(createGeneralContactSql);
        db.execSQL(createNoticeSql);
        db.execSQL(createIMGroupInfoSql);
        db.execSQL(createUserSignInInfoSql);
        db.execSQL(createDestinationInfoSql);
        db.endTransaction();
    }

    /**
     * oldVersion and newVersion are not read, so every version step does the same full rebuild.
     * Raising DATABASE_VERSION to 2 makes a device holding a version-1 file drop all fourteen
     * tables and recreate them empty, losing every stored row.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LoggerUtil.i("Tag", "数据库版本升级");
        db.beginTransaction();
        db.setTransactionSuccessful();

        // IF EXISTS keeps a drop from failing when a table is absent from the file.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COMPANY_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEPARTMENT_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PERSON_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TASKDETAIL_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TASKSUMMARY_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REMINDER_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REMINDERSUMMARY_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGEINFO_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GENERALCONTACT_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SYSTEM_PUSH_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTICE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_IMGROUP_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_SIGN_IN_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DESTINATION_NAME);
        // Ends the drop transaction before onCreate begins its own; both nest inside the helper's
        // outer transaction.
        db.endTransaction();
        // Recreates all fourteen tables from the current statements, so the upgraded schema is
        // exactly what onCreate builds.
        onCreate(db);
    }
}
