/*
 * Request entity that creates a reminder. It copies message, times, type, repeat settings,
 * subject, address, duration and compere_user_id from a ReminderInfo into the body. The
 * responsible user ids and the repeat days are turned into JSONArrays. The company id is kept as a
 * string and appended to the base URL.
 */
package com.sylavex.sec.component.core.http.entity.requestentity;

import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.facade.bean.ReminderInfo;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class CreateRemindRequestEntity implements RequestEntity {

    private static final long serialVersionUID = 2120132139556921749L;

    private HashMap<String, Object> sendData = new HashMap<String, Object>();

    private String companyId;

    public CreateRemindRequestEntity(ReminderInfo remindInfo) {

        if (sendData != null && sendData.size() > 0) {
            sendData.clear();
        }

        // With a null ReminderInfo the body stays empty and companyId stays null, which is later
        // appended to the URL as the text null.
        if (remindInfo != null) {

            JSONArray array = new JSONArray();
            int[] idArray = remindInfo.getResponsible_user_ids();
            // Unlike the group entities, a null or empty id array is tolerated here and sends an
            // empty JSON list.
            if (idArray != null && idArray.length > 0) {
                for (int id : idArray) {
                    array.put(id);
                }
            }

            JSONArray repeadDayArray = new JSONArray();
            // Repeat days follow the same rule: days {1, 3} become [1,3], while a null array
            // becomes [].
            int[] dayArray = remindInfo.getRepeat_days();
            if (dayArray != null && dayArray.length > 0) {
                for (int id : dayArray) {
                    repeadDayArray.put(id);
                }
            }

            // The id is turned into its string form by concatenation, so a value of 6 becomes "6".
            companyId = remindInfo.getCompany_id() + "";

            sendData.put("responsible_user_ids", array);
            sendData.put("message", remindInfo.getMessage());
            sendData.put("remind_time", remindInfo.getRemind_time());
            sendData.put("type", remindInfo.getType());
            sendData.put("repeat_period", remindInfo.getRepeat_period());
            sendData.put("repeat_days", repeadDayArray);
            sendData.put("subject", remindInfo.getSubject());
            sendData.put("address", remindInfo.getAddress());
            sendData.put("duration", remindInfo.getDuration());
            sendData.put("start_time", remindInfo.getStart_time());
            sendData.put("compere_user_id", remindInfo.getCompere_user_id());

        }

    }

    @Override
    public String getRequestBody() {

        String reqStr = StringUtil.generatePostBody(sendData);
        return reqStr;
    }

    @Override
    public Map<String, String> getReqProperty() {
        return null;
    }

    @Override
    public ContentType getContentType() {

        return ContentType.JSON;
    }

    @Override
    public boolean isGZip() {
        return false;
    }

    @Override
    public String getRequestUrl(String url) {

        // Base "r/" with company 6 gives "r/6" before StringUtil.generateGetUrl; a null base url
        // throws from the StringBuilder constructor.
        StringBuilder formatUrl = new StringBuilder(url);
        formatUrl.append(companyId);

        return StringUtil.generateGetUrl(formatUrl.toString(), null);
    }

    @Override
    public boolean isNeedByte() {
        return false;
    }

}
