/*
 * Backs a list or grid whose rows each show one icon and one label, both taken by position from
 * two parallel arrays. Subclasses reuse the same binding with their own row layout and view ids
 * through the protected constructor.
 */
package com.sylavex.sec.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavex.sec.R;

/**
 * 发现页列表：每行一个图标和一个名称（去向牌、公司公告）。
 */
public class FindListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] text;
	private int[] imageRes;
	private int layoutId, imageId, textId;

	public FindListAdapter(Context context, String[] text, int[] imageRes) {
		// The public form uses this class's own row layout and its icon and label ids.
		this(context, text, imageRes, R.layout.find_list_adapter, R.id.find_list_adapter_image, R.id.find_list_adapter_text);
	}

	/** 同样的图标加名称列表，行布局和其中图标、名称的 id 由子类给出 */
	protected FindListAdapter(Context context, String[] text, int[] imageRes, int layoutId, int imageId, int textId) {
		inflater = LayoutInflater.from(context);
		this.text = text;
		this.imageRes = imageRes;
		this.layoutId = layoutId;
		this.imageId = imageId;
		this.textId = textId;
	}

	@Override
	public int getCount() {
		// The row count comes from text, so imageRes must hold at least as many entries as text or
		// getView will index past its end.
		return text.length;
	}

	@Override
	public Object getItem(int position) {
		return text[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row carries its ViewHolder as its tag, so findViewById runs only when a row
		// is first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(imageId);
			holder.text = (TextView) convertView.findViewById(textId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.image.setImageResource(imageRes[position]);
		holder.text.setText(text[position]);
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView text;
	}
}
