package com.sylavex.sec.common.constant;

/**
 * 所有界面 UI（界面） 的与 Result code 操作
 * @Declaration UICodeConstants
 */
public class UiCodeConstants {


    //-------------------------------------------code define---------------------------------------------------------------

    /**
     * 请求成功
     */
    public static final int RESULT_CODE_OK = 200;

    /**
     * 基于 http 通讯 多种行为开始位置
     */
    public static final int HTTP_ACTION_BASE = 0;



    //------------------------------------request intent define-------------------------------------------------------------

    		
    //--------------------------添加代办任务-------------------------------------------------------------------------
    
    /**
    添加代办任务请求
    */
    public static final int TASK_REQUIRE_REQUEST_CODE = 1;
    
    /**
    添加代办提醒请求
    */
    public static final int REMIND_REQUIRE_REQUEST_CODE = 5;
    
    //--------------------------添加系统通知-------------------------------------------------------------------------
    
    /**
     * 选择收件人 请求码
     */
    public static final int SELECT_PERSON_REQUEST_CODE = 2;
    
    /**
    添加系统通知请求
    */
    public static final int NOTIFY_REQUIRE_REQUEST_CODE = 3;
    
    

    //--------------------------编辑代办提醒-------------------------------------------------------------------------
    
    /**
    代办提醒更新完毕转到说明主activity请求
    */
    public static final int UPDATE_REMIND_OK_REQUEST_CODE = 4;
    
    /**
    创建代办提醒登陆验证请求
    */
    public static final int CREATE_REMIND_LOCK = 6;
    
    /**
     * 选择召集人 请求码
     */
    public static final int SELECT_SUMMON_REQUEST_CODE = 7;
    
    /**
     *修改会议主题 请求码
     */
    public static final int UPDATE_MEETING_SUBJECT_REQUEST_CODE = 8;
    
    /**
     *修改会议地址 请求码
     */
    public static final int UPDATE_MEETING_ADDRESS_REQUEST_CODE = 9;
    
    /**
     *会议编辑完成转到说明主activity请求
     */
    public static final int UPDATE_MEETTING_OK_REQUEST_CODE = 10;
    
    /**
     *更改讨论组名称请求
     */
    public static final int UPDATE_GROUP_NAME_REQUEST_CODE = 11;
    
    /**
     *选择讨论组成员
     */
    public static final int MSG_SELECT_PERSON_REQUEST_CODE = 12;
    
    //------------------------任务返回码-------------------------------------------------------------------

    /**
     * 删除任务 数据 返回 码
     */
    public static final String TASK_EVENT_REMOVE = "10";

    /**
     *任务取消返回码
     */
    public static final String TASK_EVENT_CANCEL  = "2";
    
    /**
     * 任务 完成 数据返回 码
     */
    public static final String TASK_EVENT_COMPLETE = "1";
    
    /**
     * 任务 延期 数据返回 码
     */
    public static final String TASK_EVENT_DELAY = "3";
    
    /**
     * 任务 暂停 数据返回 码
     */
    public static final String TASK_EVENT_PAUSE = "4";
    
    /**
     * 任务 恢复 数据返回 码
     */
    public static final String TASK_EVENT_RECOVER = "5";
    
    /**
     * 任务 新建 数据返回 码
     */
    public static final String TASK_EVENT_CREATE = "0";
    
    /**
     * 任务 修改截止时间 数据 返回 码
     */
    public static final String TASK_EVENT_CHANGE_DEADLINE = "6";
    
    /**
     * 任务 修改责任人 数据 返回 码
     */
    public static final String TASK_EVENT_CHANGE_RESPONSIBLE = "7";
    
    /**
     * 任务 修改提醒 数据 返回 码
     */
    public static final String TASK_EVENT_CHANGE_REMIND = "8";
    
    /**
     * 任务 修改描述 数据 返回 码
     */
    public static final String TASK_EVENT_CHANGE_DESCRIPTION = "9";
    
    /**
     * 任务 阅读 数据 返回 码
     */
    public static final String TASK_EVENT_READ = "11";
    
    /**
     * 要求评价  返回 码
     */
    public static final String TASK_EVENT_EVALUATE_REQUEST = "12";
    
    /**
     * 评价完毕  返回 码
     */
    public static final String TASK_EVENT_EVALUATE_COMPLETED = "13";
    
    /**
     * 任务进度删除  返回 码
     */
    public static final String TASKPROGRESS_EVENT_REMOVE = "10";
    

    //------------------------提醒返回码-------------------------------------------------------------------
    
    /**
     * 删除提醒 数据 返回 码
     */
    public static final String REMINDER_EVENT_REMOVE = "10";

    /**
     * 提醒修改内容 数据 返回 码
     */
    public static final String REMINDER_EVENT_CHANGE_REMIND_MESSAGE = "9";
    
    /**
     * 提醒 新建 返回 码
     */
    public static final String REMINDER_EVENT_CREATE = "0";
    
    /**
     * 提醒修改时间 数据 返回 码
     */
    public static final String REMINDER_EVENT_CHANGE_REMIND_TIME = "8";
    
    /**
     * 会议主题变更返回码
     */
    public static final String REMINDER_EVENT_CHANGE_REMIND_SUBJECT = "11";
    
    /**
     * 会议地址变更返回码
     */
    public static final String REMINDER_EVENT_CHANGE_REMIND_ADDRESS = "12";
    
    /**
     * 会议开始时间变更返回码
     */
    public static final String REMINDER_EVENT_CHANGE_REMIND_STARTTIME = "13";
    
    /**
     * 会议时长变更返回码
     */
    public static final String REMINDER_EVENT_CHANGE_REMIND_DURATION = "14";
    
    /**
     * 会议召集人变更返回码
     */
    public static final String REMINDER_EVENT_CHANGE_REMIND_COMPERE = "15";
    
    /**
     * 会议重复规则变更返回码
     */
    public static final String REMINDER_EVENT_CHANGE_REMIND_REPEAT_RULE = "16";
    
    
    //------------------------通讯录返回码-------------------------------------------------------------------
    
    /**
     * 删除通讯录（离职） 数据 返回 码
     */
    public static final String ADDRESSBOOK_EVENT_HANDOVER_DISMISSAL = "22";

    /**
     * 删除通讯录（官方人员删除） 数据 返回 码
     */
    public static final String ADDRESSBOOK_EVENT_REMOVE = "24";

    //------------------------通知返回码-------------------------------------------------------------------
    
    /**
     * 通知删除 数据 返回 码
     */
    public static final String NOTICE_EVENT_REMOVE = "10";
    

   

    //-------------------------------系统推送---------------------------------------------------------------------
    /**
     * 移动终端操作 交易
     */
    public static final String SYSTEMPUSH_TYPE_EVENT = "sysevent";
    
    /**
     * 系统消息
     */
    public static final String SYSTEMPUSH_TYPE_PUSH = "syspush";
    
}
