package com.sylavex.sec.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.common.util.DownloadFillUtils;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.MessageInfo;
import com.sylavex.sec.component.core.facade.bean.MsgSessInfo;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;

import java.util.ArrayList;
import java.util.List;

public class MsgListAdapter extends BaseAdapter {
    private Context context;
    private List<MsgSessInfo> list = new ArrayList<MsgSessInfo>();
    private com.sylavex.sec.common.util.SharedPreferencesUtil spUtils;

    public MsgListAdapter(Context context) {
        this.context = context;
        spUtils = new SharedPreferencesUtil(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MsgHolder holder = null;
        if (view == null) {
            holder = new MsgHolder();
            view = LayoutInflater.from(context).inflate(R.layout.msg_list_adapter, parent, false);
            holder.pic = (ImageView) view.findViewById(R.id.msg_list_adapter_head_image);
            holder.name = (TextView) view.findViewById(R.id.msg_list_adapter_name);
            holder.duty = (TextView) view.findViewById(R.id.msg_list_adapter_duty);
            holder.time = (TextView) view.findViewById(R.id.msg_list_adapter_time);
            holder.lastmsg = (TextView) view.findViewById(R.id.msg_list_adapter_content);
            holder.unread_txt = (TextView) view.findViewById(R.id.unread_txt);
            view.setTag(holder);
        } else {
            holder = (MsgHolder) view.getTag();
        }
        MsgSessInfo ms = list.get(position);
        MessageInfo msg = ms.getLatestMsg();
        if (!StringUtil.isNullOrEmpty(msg.getTopTime())) {
            view.setBackgroundResource(R.drawable.top_time_msg_item_color);
        }else {
            view.setBackgroundResource(R.drawable.list_item_color);
        }
        if (msg != null && msg.getType() == 2) {
            holder.pic.setImageResource(R.drawable.task_msg_icon);
            holder.duty.setVisibility(View.GONE);
            holder.name.setText(msg.getTitle());
        } else if (msg != null && msg.getType() == 3) {
            holder.pic.setImageResource(R.drawable.dept_msg_icon);
            holder.duty.setVisibility(View.GONE);
            holder.name.setText(msg.getTitle());
        }
        else if(msg != null && msg.getType() == 7){
        		holder.pic.setImageResource(R.drawable.contact_communi_book);
        		holder.duty.setVisibility(View.GONE);
        		 holder.name.setText(msg.getTitle());
        }
        else if(msg != null && msg.getType() == 6){
        		holder.pic.setImageResource(R.drawable.contact_muc_chat);
        		holder.duty.setVisibility(View.GONE);
        		 holder.name.setText(msg.getTitle());
        }
        else {
            holder.duty.setVisibility(View.VISIBLE);
            PersonInfo per = MobileSecretDBManage.getInstance().getPersonInfoByUserId(msg.getUserId());
            holder.pic.setImageResource(R.drawable.contact_default);
            holder.pic.setTag(msg.getId());

            if (!StringUtil.isNullOrEmpty(per.getLogo())) {
                DownloadFillUtils.downloadPersonLogo(holder.pic, per);
            }
            String name = null;
            String duty = null;
            // 标题形如 "姓名 职务"
            if (msg.getTitle().trim().indexOf(" ") != -1) {
                String[] nameDuty = msg.getTitle().trim().split(" ");
                name = nameDuty[0];
                duty = nameDuty[1];
                holder.name.setText(name);
                holder.duty.setText(duty);
            } else {
                holder.duty.setText("");
                holder.name.setText(msg.getTitle());
            }
        }
        holder.time.setText(DateUtil.friendlyTime4Msg(msg.getTime()));

        String msgContent = null;
        String msgDraftStr = spUtils.readStringValue(AppContext.getContext().getCompanyId()
                + AppContext.getContext().getLoginUserId() + "" + msg.getUserId(), "");
        if (!StringUtil.isNullOrEmpty(msgDraftStr)) {
            msgContent = "[草稿]" + msgDraftStr;
        } else {
            if ("image".equals(msg.getMsgContentType())) {
                if (msg == null || msg.getType() == 1) {
                    msgContent = "[图片]";
                } else if (msg.getSend_id().equals(
                        "" + AppContext.getContext().getLoginUserId())) {
                    msgContent = "我:" + "[图片]";
                } else {
                    if (!StringUtil.isNullOrEmpty(msg.getDispName())) {
                        msgContent = msg.getDispName() + ":" + "[图片]";
                    } else {
                        msgContent = "[图片]";
                    }
                }
            } else if ("record".equals(msg.getMsgContentType())) {
                if (msg == null || msg.getType() == 1) {
                    msgContent = "[录音]";
                } else if (msg.getSend_id().equals(
                        "" + AppContext.getContext().getLoginUserId())) {
                    msgContent = "我:" + "[录音]";
                } else {
                    if (!StringUtil.isNullOrEmpty(msg.getDispName())) {
                        msgContent = msg.getDispName() + ":" + "[录音]";
                    } else {
                        msgContent = "[录音]";
                    }
                }
            } else {
                if (msg == null || msg.getType() == 1) {
                    msgContent = msg.getContent();
                } else if (msg.getSend_id().equals(
                        "" + AppContext.getContext().getLoginUserId())) {
                    msgContent = "我:" + msg.getContent();
                } else {
                    if (!StringUtil.isNullOrEmpty(msg.getDispName())) {
                        msgContent = msg.getDispName() + ":" + msg.getContent();
                    } else {
                        msgContent = msg.getContent();
                    }
                }
            }
        }
        holder.lastmsg.setText(msgContent);
        if (ms.getUnread() > 0) {
            holder.unread_txt.setText(ms.getUnread() + "");
            holder.unread_txt.setVisibility(View.VISIBLE);
        } else {
            holder.unread_txt.setVisibility(View.GONE);
        }
        return view;
    }

    class MsgHolder {
        TextView name;
        TextView duty;
        TextView time;
        TextView lastmsg;
        ImageView pic;
        TextView unread_txt;
    }

    public List<MsgSessInfo> getList() {
        return list;
    }

    public void setList(List<MsgSessInfo> list) {
        this.list = list;
    }
}
