package com.sylavex.sec.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.R;
import com.sylavex.sec.common.constant.UiConstants;
import com.sylavex.sec.common.util.DownloadFillUtils;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.common.util.ToastUtil;
import com.sylavex.sec.component.core.facade.bean.IMGroupInfo;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;
import com.sylavex.sec.component.core.facade.factory.APIHandler;
import com.sylavex.sec.contact.activity.PersonDetailInfoActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 群聊天成员列表
 */
public class GroupPersonAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<PersonInfo> list = new ArrayList<PersonInfo>();
    private boolean flag = false;
    private String uid;// 群id
    private APIHandler apiHandler;
    IMGroupInfo imgroup;

    class ViewHolder {
        private ImageView image;
        private ImageView image_delete;
        private TextView text;
        private LinearLayout item_layout;
    }

    public GroupPersonAdapter(Context context, String uid, APIHandler act) {
        this.context = context;
        this.uid = uid;

        inflater = LayoutInflater.from(context);
        this.apiHandler = act;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.group_person_adapter_layout, parent,
                    false);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.group_person_adapter_layout_image);
            holder.text = (TextView) convertView.findViewById(R.id.group_person_adapter_layout_text);
            holder.image_delete = (ImageView) convertView
                    .findViewById(R.id.group_person_adapter_layout_image_delete);
            holder.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (uid.startsWith("muc")) {
            if (flag) {
                if (position == 0) {
                    holder.image_delete.setVisibility(View.GONE);
                } else if (position == list.size() - 1) {

                    holder.image_delete.setVisibility(View.GONE);
                } else if (position == list.size() - 2) {
                    holder.image_delete.setVisibility(View.GONE);
                } else {

                    holder.image_delete.setVisibility(View.VISIBLE);
                }
            } else {
                holder.image_delete.setVisibility(View.GONE);
            }

            holder.text.setText(list.get(position).getName());
            holder.image.setTag(list.get(position).getLogo());
            if (position == list.size() - 1) {
                holder.image.setImageResource(R.drawable.reduction_image);
            } else if (position == list.size() - 2) {
                holder.image.setImageResource(R.drawable.add_imge);
            } else {
                holder.image.setTag(list.get(position).getUser_id());
                holder.image.setImageResource(R.drawable.contact_default);
                if (!StringUtil.isNullOrEmpty(list.get(position).getLogo())) {
                    DownloadFillUtils.downloadPersonLogo(holder.image, list.get(position));
                }
            }
            holder.item_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (position == list.size() - 1) {
                        if (imgroup != null && imgroup.getCreate_user_id() == AppContext.getContext().getLoginUserId()) {
                            flag = !flag;
                            notifyDataSetChanged();
                        }else {
                            ToastUtil.showShort(context, "你没有权限删除群人员");
                        }
                    } else if (position == list.size() - 2) {
                        Message msg = apiHandler.obtainMessage();
                        msg.what = UiConstants.MSG_SELECT_GROUP_MEMBER_SUCCESS_WHAT;
                        apiHandler.sendMessage(msg);
                    } else {
                        Intent intent = new Intent(context, PersonDetailInfoActivity.class);
                        intent.putExtra("personInfo", (Serializable)list.get(position));
                        context.startActivity(intent);
                    }
                }
            });
            holder.image_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Message msg = apiHandler.obtainMessage();
                    msg.obj = list.get(position);
                    msg.what = UiConstants.DEL_GROUP_MEMBER_SUCCESS_WHAT;
                    apiHandler.sendMessage(msg);
                }
            });
        } else {
            holder.image_delete.setVisibility(View.GONE);
            holder.text.setText(list.get(position).getName());
            holder.image.setTag(list.get(position).getUser_id());
            holder.image.setImageResource(R.drawable.contact_default);
            if (!StringUtil.isNullOrEmpty(list.get(position).getLogo())) {
                DownloadFillUtils.downloadPersonLogo(holder.image, list.get(position));
            }
            holder.item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonDetailInfoActivity.class);
                    intent.putExtra("personInfo", (Serializable)list.get(position));
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public List<PersonInfo> getList() {
        return list;
    }

    public void setList(List<PersonInfo> list) {
        this.list = list;
    }

    public void setImgroup(IMGroupInfo imgroup) {
        this.imgroup = imgroup;
    }
}
