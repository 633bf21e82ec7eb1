package com.sylavex.sec.component.core.facade.api.secretFacade;

import com.sylavex.sec.component.core.facade.bean.ReminderInfo;

/**
 * Edits come in two shapes. Create, responsible, message and repeat rule take a whole
 * ReminderInfo. Time and meeting edits take a company id, a reminder id and one new value. Every
 * new value is a string except the meeting compere, which is an int. Single and list queries pass
 * an etag; delete and read-state lookups do not. Every method returns void.
 */
public interface RemindFacade {

    /**
     * 创建提醒
     * @param info 创建提醒的相关信息
     */
    void createRemind(ReminderInfo info);

    /**
     * 更新提醒对象
     * @param info 更新提醒对象相关信息
     */
    void updateRemindResponsible(ReminderInfo info);

    /**
     * 设置提醒内容
     * @param info 设置提醒内容相关信息
     */
    void updateRemindMessage(ReminderInfo info);

    /**
     * 修改提醒时间
     * @param company_id : 企业id；
     * @param reminder_id : 提醒id；
     * @param remind_time : 提醒时间;
     */
    void updateRemindTime(String company_id, String reminder_id,String remind_time);

//------------------------------------------------提醒会议相关操作------------------------------
    /**
     * 修改提醒会议主题
     * @param company_id : 企业id；
     * @param reminder_id : 提醒id；
     * @param new_subject : 提醒会议的新主题;
     */
    void updateMeetingSubject(String company_id, String reminder_id,String new_subject);

    /**
     * 修改提醒会议的地点
     * @param company_id : 企业id；
     * @param reminder_id : 提醒id；
     * @param new_address : 提醒会议的新地点;
     */
    void updateMeetingAddress(String company_id, String reminder_id, String new_address);

    /**
     * 修改提醒会议的时长
     * @param company_id : 企业id；
     * @param reminder_id : 提醒id；
     * @param new_duration : 提醒会议的新时长;
     */
    void updateMeetingDuration(String company_id, String reminder_id,String new_duration);

    /**
     * 修改提醒会议的开始时间
     * @param company_id : 企业id；
     * @param reminder_id : 提醒id；
     * @param new_start_time : 提醒会议的开始时间;
     */
    void updateMeetingStartTime(String company_id, String reminder_id,String new_start_time);

    /**
     * 修改提醒会议的会议主持人
     * @param company_id : 企业id；
     * @param reminder_id : 提醒id；
     * @param compere : 提醒会议的会议主持人;
     */
    void updateMeetingCompere(String company_id, String reminder_id,int compere);


//------------------------------------------------查询参会人员阅读状态------------------------------
    /**
     * 查询参会人员阅读状态
     * @param company_id : 企业id；
     * @param reminder_id : 提醒id；
     */
    void queryMeetingReadState(String company_id, String reminder_id);

    /**
     * 查询提醒
     * @param company_id : 企业id；
     * @param reminder_id : 提醒id;
     * @param etag : 标签;
     */
    void queryRemind(String company_id, String reminder_id, String etag);

    /**
     * 查询企业提醒
     * @param company_id : 企业id；
     * @param etag : 标签;
     */
    void queryAllRemind(String company_id, String etag);

    /**
     * 删除提醒
     * @param company_id : 企业id；
     * @param reminder_id : 提醒id；
     */
    void delRemind(String company_id, String reminder_id);

    /**
     * 设置提醒周期
     * @param info 设置提醒周期相关信息
     */
    void updateRemindRepeatrule(ReminderInfo info);
}
