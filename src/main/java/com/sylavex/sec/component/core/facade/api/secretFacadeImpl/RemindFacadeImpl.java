/*
 * Turns reminder and meeting operations into service handler runs. Every method constructs a fresh
 * handler from its arguments plus the APIHandler from getHandler() and calls handle() once, so no
 * state is kept between calls and nothing is returned. Calls that take a ReminderInfo pass it
 * along whole. The single-field meeting and time updates instead pass company id, reminder id and
 * the new value separately; the compere change is the one that uses an int.
 */
package com.sylavex.sec.component.core.facade.api.secretFacadeImpl;

import com.sylavex.sec.component.core.facade.api.secretFacade.RemindFacade;
import com.sylavex.sec.component.core.facade.bean.ReminderInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.component.core.facade.factory.BaseFacade;
import com.sylavex.sec.component.core.service.businessservice.CreateRemindServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.DelRemindServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.QueryAllRemindServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.QueryMeetingReadStateServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.QueryRemindServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.UpdateMeetingAddressServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.UpdateMeetingCompereServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.UpdateMeetingDurationServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.UpdateMeetingStartTimeServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.UpdateMeetingSubjectServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.UpdateRemindMsgServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.UpdateRemindRepeatruleServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.UpdateRemindResponsibleServiceHandler;
import com.sylavex.sec.component.core.service.businessservice.UpdateRemindTimeServiceHandler;

/**
 * Remind实现类
 */
public class RemindFacadeImpl extends BaseFacade implements RemindFacade {

    /**
     * The handler is passed to BaseFacade's constructor; this class stores nothing else.
     */
    public RemindFacadeImpl(APIHandler handler){
        super(handler);
    }

    @Override
    public void createRemind(ReminderInfo info) {
        // The ReminderInfo is forwarded as is; no field is checked before the handler runs.
        new CreateRemindServiceHandler(info,getHandler()).handle();
    }

    @Override
    public void updateRemindResponsible(ReminderInfo info) {
        new UpdateRemindResponsibleServiceHandler(info,getHandler()).handle();
    }

    @Override
    public void updateRemindMessage(ReminderInfo info) {
        new UpdateRemindMsgServiceHandler(info,getHandler()).handle();
    }

    @Override
    public void updateRemindTime(String company_id, String reminder_id, String new_remind_time) {
        // Arguments follow the interface order: company id, reminder id, new time, then the
        // handler.
        new UpdateRemindTimeServiceHandler(company_id,reminder_id,new_remind_time,getHandler()).handle();
    }

    @Override
    public void queryRemind(String company_id, String reminder_id, String etag) {
        // Arguments go as company id, etag, reminder id, which is not this method's parameter
        // order. Reordering them here changes what the handler receives in each position.
        new QueryRemindServiceHandler(company_id,etag,reminder_id,getHandler()).handle();
    }

    @Override
    public void queryAllRemind(String company_id, String etag) {
        // Whole-company query: it takes the company id and etag only, with no reminder id.
        new QueryAllRemindServiceHandler(company_id,etag,getHandler()).handle();
    }

    @Override
    public void delRemind(String company_id, String reminder_id) {
        // Deletion needs only the two ids; nothing is confirmed in this method before the handler
        // runs.
        new DelRemindServiceHandler(company_id,reminder_id,getHandler()).handle();
    }

    @Override
    public void queryMeetingReadState(String company_id, String reminder_id) {
        // Read state is looked up by company id and reminder id, with no etag.
        new QueryMeetingReadStateServiceHandler(company_id,reminder_id,getHandler()).handle();
    }

    @Override
    public void updateRemindRepeatrule(ReminderInfo info) {
        // Repeat rule changes come in a ReminderInfo, unlike the single-value meeting updates
        // below.
        new UpdateRemindRepeatruleServiceHandler(info,getHandler()).handle();
    }

    @Override
    public void updateMeetingSubject(String company_id, String reminder_id, String new_subject) {
        // Subject, address, duration and start time updates all share this shape: company id,
        // reminder id, the new string value, then the handler.
        new UpdateMeetingSubjectServiceHandler(company_id,reminder_id,new_subject,getHandler()).handle();
    }

    @Override
    public void updateMeetingAddress(String company_id, String reminder_id, String new_address) {
        new UpdateMeetingAddressServiceHandler(company_id,reminder_id,new_address,getHandler()).handle();

    }

    @Override
    public void updateMeetingDuration(String company_id, String reminder_id, String new_duration) {
        new UpdateMeetingDurationServiceHandler(company_id,reminder_id,new_duration,getHandler()).handle();
    }

    @Override
    public void updateMeetingStartTime(String company_id, String reminder_id, String new_start_time) {
        new UpdateMeetingStartTimeServiceHandler(company_id,reminder_id,new_start_time,getHandler()).handle();
    }

    @Override
    public void updateMeetingCompere(String company_id, String reminder_id, int new_compere) {
        // new_compere is an int, the only non-string value among the meeting updates, and is
        // passed unchanged.
        new UpdateMeetingCompereServiceHandler(company_id,reminder_id,new_compere,getHandler()).handle();
    }

}
