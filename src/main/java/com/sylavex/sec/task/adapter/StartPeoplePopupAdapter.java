/*
 * Adapter for a popup list of plain strings. Each row is one inflated layout whose TextView shows
 * items[position], and getItem returns that string. Subclasses supply their own row layout and
 * text id through the protected constructor.
 */
package com.sylavex.sec.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavex.sec.R;

/**
 * 发起人筛选弹窗的文字列表（全部 / 我 / 他人）。
 */
public class StartPeoplePopupAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	protected String[] items;
	private int layoutId, textId;

	public StartPeoplePopupAdapter(Context context, String[] items) {
		this(context, items, R.layout.start_people_popup_adapter_layout, R.id.start_people_popup_adapter_layout_text);
	}

	/** 同样的文字列表，行布局和其中文字的 id 由子类给出 */
	protected StartPeoplePopupAdapter(Context context, String[] items, int layoutId, int textId) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.layoutId = layoutId;
		this.textId = textId;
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
		// Ids are simply positions in the array.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text;
		if (convertView == null) {
			// Inflated against the parent without attaching it, because the ListView adds the row
			// itself.
			convertView = inflater.inflate(layoutId, parent, false);
			text = (TextView) convertView.findViewById(textId);
			// The TextView is cached in the tag so recycled rows skip findViewById. This relies on
			// every convertView having been created by this adapter.
			convertView.setTag(text);
		} else {
			text = (TextView) convertView.getTag();
		}
		text.setText(items[position]);
		return convertView;
	}
}
