/*
 * Shows a popup list of people, each row with an avatar and a name, taken from the list handed in
 * through setGeneralContactList.
 */
package com.sylavex.sec.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.util.DownloadFillUtils;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;

import java.util.ArrayList;
import java.util.List;

public class SelectPersonPopupWindowListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<PersonInfo> generalContactList  = new ArrayList<PersonInfo>();
	

	public SelectPersonPopupWindowListAdapter(Context context){
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return generalContactList.size();
	}

	@Override
	public Object getItem(int position) {
		return generalContactList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		convertView = inflater.inflate(R.layout.select_person_popup_window_list_adapter, parent, false);
		holder.image = (ImageView)convertView.findViewById(R.id.select_person_popup_window_list_adapter_image);
		holder.text = (TextView)convertView.findViewById(R.id.select_person_popup_window_list_adapter_text);
		convertView.setTag(holder);
		
		// Each row first shows the default contact drawable and carries the person's user id as
		// the image tag; only a person with a non-empty logo makes DownloadFillUtils fill the
		// image.
		holder.image.setTag(generalContactList.get(position).getUser_id());
		
		holder.image.setImageResource(R.drawable.contact_default);
		if(!StringUtil.isNullOrEmpty(generalContactList.get(position).getLogo()))
			DownloadFillUtils.downloadPersonLogo(holder.image, generalContactList.get(position));
		// getName must not return null, since toString is called on its result.
		holder.text.setText(generalContactList.get(position).getName().toString());
		return convertView;
	}
	
	class ViewHolder{
		public ImageView image;
		public TextView text;
	}
	
	/**
	 * Returns the live list, not a copy; changes made through it show only after
	 * notifyDataSetChanged.
	 */
	public List<PersonInfo> getGeneralContactList() {
		return generalContactList;
	}

	public void setGeneralContactList(List<PersonInfo> generalContactList) {
		this.generalContactList = generalContactList;
	}
	
}
