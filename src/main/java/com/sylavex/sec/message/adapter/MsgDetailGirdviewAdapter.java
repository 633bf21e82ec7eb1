package com.sylavex.sec.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavex.sec.R;

/**
 * 聊天页底部功能格子：每格一个图标和一个名称，0 为拍摄，1 为图片。
 */
public class MsgDetailGirdviewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] text;
	private int[] imageRes;

	public MsgDetailGirdviewAdapter(Context context, String[] text, int[] imageRes) {
		inflater = LayoutInflater.from(context);
		this.text = text;
		this.imageRes = imageRes;
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.msg_detail_activity_girdview_adapter, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.msg_detail_gridview_adapter_layout_image);
			holder.text = (TextView) convertView.findViewById(R.id.msg_detail_gridview_adapter_layout_text);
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
