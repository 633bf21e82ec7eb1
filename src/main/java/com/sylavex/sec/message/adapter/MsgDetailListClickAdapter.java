package com.sylavex.sec.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavex.sec.R;

/**
 * 聊天消息长按菜单的文字列表，菜单项由 setItems 设置。
 */
public class MsgDetailListClickAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] items;

	public MsgDetailListClickAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setItems(String[] items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.msg_detail_list_click_adpater_layout, parent, false);
			text = (TextView) convertView.findViewById(R.id.msg_detail_list_click_adapter_text);
			convertView.setTag(text);
		} else {
			text = (TextView) convertView.getTag();
		}
		text.setText(items[position]);
		return convertView;
	}
}
