package com.sylavex.sec.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavex.sec.R;

import java.util.List;

/**
 * 通用底部弹窗的选项列表（如拍摄 / 从相册选择 / 取消），点击由 PopupWindowUtils 处理。
 */
public class CommonPopupWindowListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> items;

	public CommonPopupWindowListAdapter(List<String> items, Context context) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.common_popup_window_item, parent, false);
			text = (TextView) convertView.findViewById(R.id.common_popup_window_text);
			convertView.setTag(text);
		} else {
			text = (TextView) convertView.getTag();
		}
		text.setText(items.get(position));
		return convertView;
	}
}
