/*
 * Defines shared integer codes and a few string values used across the app's UI code. Most codes
 * are HTTP_ACTION_BASE (0x00010000, which is 65536) plus a small hex offset, so they share one
 * range above 65535 and differ only by the offset. A few are written as literal numbers that land
 * in the same range. All fields are static final, so the values are compile-time constants copied
 * into callers, and changing one means recompiling the code that uses it.
 */
package com.sylavex.sec.common.constant;

public class UiConstants {

	// HTTP 返回错误码
	public static final int HTTP_BAD_REQUEST_CODE = -1;
	/**
	 * Written as decimals: 65607, 65608 and 65609 are HTTP_ACTION_BASE + 0x47, 0x48 and 0x49. A
	 * new computed code must not reuse offsets 0x47 to 0x49.
	 */
	public static final int CHOICE_IN_ALBUM = 65607;
	public static final int PHOTOGRAPH = 65608;
	public static final int COMMON_POPUP_WINDOW = 65609;
	// APP中http返回基准
	public static final int HTTP_ACTION_BASE = 0x00010000;
	/**
	 * Offsets 0x0D to 0x16 run in order here, while 0x01 to 0x0C are declared further down with
	 * the login and task codes.
	 */
	public static final int QUERY_TASK_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x000D;
	public static final int QUERY_ALLTASK_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x000E;
	public static final int FILTER_TASK_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x000F;
	public static final int CREATE_REMIND_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0010;
	public static final int UPDATE_REMIND_RESPONSIBLE_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0011;
	public static final int UPDATE_REMIND_MSG_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0012;
	public static final int UPDATE_REMIND_TIME_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0013;
	public static final int DEL_REMIND_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0014;
	public static final int QUERY_REMIND_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0015;
	public static final int QUERY_ALL_REMIND_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0016;
	public static final int QUERY_LOCAL_TASKSUMMARY_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0018;
	public static final int QUERY_LOCAL_CONTACT_SUMMARY_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0019;
	public static final int SEND_UPDATE_TASK_STATUS_WHAT = HTTP_ACTION_BASE + 0x001A;
	public static final int SEND_UPDATE_TASK_NOTIFY_WHAT = HTTP_ACTION_BASE + 0x001B;
	/**
	 * Offsets are not declared in order: 0x17 sits between 0x1B and 0x27. Check the whole class
	 * for a free offset before adding a code, rather than taking the next value after the
	 * neighbouring line.
	 */
	public static final int CLIENT_REPORT_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0017;
	public static final int QUERY_LOCAL_REMINDSUMMARY_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0027;
	// 本地通讯录相关
	public static final int GET_CONTACT_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x001C;
	public static final int START_QUERY_CONTACT_WHAT = HTTP_ACTION_BASE + 0x001D;
	public static final int QUERY_LOCAL_DEPARTMENT_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x001E;
	public static final int GETPERSONINFO_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x001F;
	public static final int QUERY_LOCAL_DEPARTMENT_PERSON_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0020;
	public static final int QUERY_LOCAL_SMALL_SECRET_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0037;
	public static final int QUERY_LOCAL_NOTICE_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0038;
	public static final int QUERY_LOCAL_SYSPUSH_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0039;
	public static final int QUERY_LOCAL_UNREAD_SYSPUSH_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x003A;
	public static final int INVITE_PERSON_SHOW_DIALOG_WHAT = HTTP_ACTION_BASE + 0x003B;
	public static final int SYSTEM_PUSH_SHOW_DIALOG_WHAT = HTTP_ACTION_BASE + 0x0028;
	public static final int QUERY_READ_STATE_WHAT = HTTP_ACTION_BASE + 0x0034;
	public static final int CREATEIMGROUP_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x003C;
	public static final int QUERY_NOTICE_DETAILS_WHAT = HTTP_ACTION_BASE + 0x0036;
	public static final int QUERY_ALL_NOTICE_WHAT = HTTP_ACTION_BASE + 0x0035;
	public static final int CREATE_FEED_BACK_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0032;
	public static final int DEL_TASK_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0033;
	public static final int CHANGEPASSWD_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0003;
	public static final int QUERY_TASK_PROGRESS_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0030;
	public static final int CREATE_TASK_PROGRESS_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x002E;
	public static final int GET_GENERAL_PERSON_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0021;
	public static final int ADDIMGROUP_MEMBER_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x003F;
	public static final int DELIMGROUP_MEMBER_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0040;
	public static final int DELIMGROUP_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0041;
	public static final int QUERYIMGROUP_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0042;
	public static final int MSG_SELECT_GROUP_MEMBER_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0046;
	public static final int SELECT_GENERAL_PERSON_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0022;
	public static final int GET_GENERAL_SUMMOM_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0043;
	public static final int SELECT_GENERAL_SUMMOM_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0044;
	public static final int DEL_GROUP_MEMBER_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0045;
	public static final int DEL_CHOOSE_PICTURE_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0031;
	public static final int QUERY_PERSON_ABOUTTASK_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x002D;
	public static final int GETVERSIONINFO_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x002C;
	/**
	 * The literals 65578 and 65579 equal HTTP_ACTION_BASE + 0x2A and 0x2B, which fills offsets
	 * that no computed code uses.
	 */
	public static final int LOCAL_SELECT_STAUTS = 65578;
	public static final int LOCAL_SELECT_WHO = 65579;
	/**
	 * Equals HTTP_ACTION_BASE + 0x29 but is written as an absolute hex value, so it will not
	 * follow if HTTP_ACTION_BASE is changed.
	 */
	public static final int MSG_RESEND = 0x00010029;
	public static final int DEL_TASK_PROGRESS_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x002F;
	public static final int SYSTEM_PUSH_LEAVE_DIALOG_WHAT = HTTP_ACTION_BASE + 0x005A;
	// 会议室
	public static final int UPDATE_MEETING_ADDRESS_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0051;
	public static final int UPDATE_MEETING_START_TIME_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0053;

	// 登陆成功
	public static final int LOGING_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0001;
	// 无效账号密码
    public static final String ACCOUNT_PWD_ERROR = "5";
	/**
	 * Offsets 0x60 and 0x61 (UPLOAD_FILE_FAIL_WHAT) are the highest in the class, so the next free
	 * computed code is HTTP_ACTION_BASE + 0x62.
	 */
	public static final int ACCOUT_PASS_ERR_WHAT = HTTP_ACTION_BASE + 0x0060;
	/**
	 * A String, not an int, so it is compared as text (e.g. with equals) and never falls in the
	 * HTTP_ACTION_BASE range, like ACCOUNT_PWD_ERROR above.
	 */
	public static final String CLIENT_TYPE = "2";
	// 激活成功
	public static final int ACTIVATE_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0002;
	// 获取公司列表成功
	public static final int GETCOMPANY_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0004;
	// 获取部门列表成功
	public static final int GETDEPARTMENT_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0005;
	// 获取通训录列表成功
	public static final int GETADDRESSBOOK_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0006;
	// 创建任务成功
	public static final int CREATETASK_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0007;
	// 更新任务成功
	public static final int UPDATETASK_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0008;
	// 修改任务截止时间成功
	public static final int UPDATETASK_DEADLINE_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0009;
	// 任务催办成功
	public static final int UPDATETASK_REMIND_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x000A;
	// 任务移交成功
	public static final int UPDATETASK_RESPONSIBLE_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x000B;
	// 任务状态成功
	public static final int UPDATETASK_STATUS_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x000C;

	public static final int UPDATETASK_EVALUATION_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x004B;

	public static final int SEND_MEETING_DURATION = HTTP_ACTION_BASE + 0x0055;

	public static final int MSG_TO_TARGET_WHAT = HTTP_ACTION_BASE + 0x005B;//消息转到对方

	public static final int DEL_PIC_MSG = HTTP_ACTION_BASE + 0x0056;//消息删除操作

	public static final int DEL_RECORD_MSG = HTTP_ACTION_BASE + 0x0057;//消息删除操作

	public static final int REQUEST_TASKDETAIL_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0058;

	public static final int CONTACT_SHOW_IMAGE_WHAT = HTTP_ACTION_BASE + 0x0059;
	public static final int FREE_TIME_START = HTTP_ACTION_BASE + 0x005C;
	public static final int FREE_TIME_END = HTTP_ACTION_BASE + 0x005D;
	public static final int ADD_DESTINATION_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x005E;//添加目的地
	public static final int QUERY_ALL_DESTINATION_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x005F;//查询所有目的地
	public static final int QUERY_USER_SIGN_IN_WHAT = HTTP_ACTION_BASE + 0x004D;//查看总的定位记录
	public static final int USER_SIGN_IN_WHAT = HTTP_ACTION_BASE + 0x004C;//员工上报定位
	public static final int UPLOAD_FILE_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x004E;
	//查看会议阅读状态
	public static final int QUERY_MEETING_READ_STATE_WHAT = HTTP_ACTION_BASE + 0x004A;

	public static final int UPDATE_MEETING_SUBJECT_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0050;
	public static final int UPDATE_MEETING_DURATION_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0052;

	public static final int UPDATE_MEETING_COMPERE_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x0054;

	public static final int UPDATEIMGROUP_NAME_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x003D;
	public static final int UPDATEIMGROUP_DES_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x003E;
	/**
	 * The failure code 0x61 is not next to UPLOAD_FILE_SUCCESS_WHAT (0x4E), so one cannot be
	 * derived from the other by adding one.
	 */
	public static final int UPLOAD_FILE_FAIL_WHAT = HTTP_ACTION_BASE + 0x0061;
	/**
	 * Offsets 0x23 to 0x26 are declared here at the end, apart from 0x21, 0x22 and 0x27 near the
	 * top.
	 */
	public static final int UPDATE_LISTVIEW_ITEM_WHAT = HTTP_ACTION_BASE + 0x0025;
    // 更新状态
    public static final int UPDATE_TASK_STATUS_WHAT = HTTP_ACTION_BASE + 0x0023;

    //修改截止时间、进度时间
    public static final int SEND_UPDATE_DEADLINE_WHAT = HTTP_ACTION_BASE + 0x0024;

    //搜索
    public static final int UPDATE_SEARCH = HTTP_ACTION_BASE + 0x0026;

    //修改重复规则
    public static final int UPDATE_REMIND_REPEATRULE_SUCCESS_WHAT = HTTP_ACTION_BASE + 0x004F;

}
