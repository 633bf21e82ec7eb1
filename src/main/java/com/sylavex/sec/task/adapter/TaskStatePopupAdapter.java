package com.sylavex.sec.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavex.sec.R;

/**
 * 任务状态弹窗的文字列表，getItem 返回该行的状态文字。
 */
public class TaskStatePopupAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] items;

	public TaskStatePopupAdapter(Context context, String[] items) {
		inflater = LayoutInflater.from(context);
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
			convertView = inflater.inflate(R.layout.task_state_popup_adapter_layout, parent, false);
			text = (TextView) convertView.findViewById(R.id.task_state_popup_adapter_layout_text);
			convertView.setTag(text);
		} else {
			text = (TextView) convertView.getTag();
		}
		text.setText(items[position]);
		return convertView;
	}
}
