/*
 * Adapter for a list of destination entries, each row showing a person's name, a start and end
 * time, and where they are. The list is supplied by setDestinationInfo, and getView looks up the
 * person's name in the local database each time it binds a row.
 */
package com.sylavex.sec.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.util.DateUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.DestinationInfo;

import java.util.ArrayList;
import java.util.List;

public class DestiationBrandFragmentListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	/**
	 * Starts empty so getCount is 0 before any list is set; getCount also returns 0 if a null list
	 * is set.
	 */
	private List<DestinationInfo> destinationInfos=new ArrayList<DestinationInfo>();

	public DestiationBrandFragmentListAdapter(Context context){
		
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return destinationInfos!=null?destinationInfos.size():0;
	}

	@Override
	public Object getItem(int position) {
		return destinationInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		// A new row is inflated only when no recycled view is given; the holder kept as the tag
		// lets recycled rows skip the findViewById calls.
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.destiation_brand_fragment_adapter, null);
			viewHolder.person_text = (TextView)convertView.findViewById(R.id.destiation_person_name_adapter);
			viewHolder.start_time_text = (TextView)convertView.findViewById(R.id.destiation_start_time_adapter);
			viewHolder.end_time_text = (TextView)convertView.findViewById(R.id.destiation_end_time_adapter);
			viewHolder.content_text = (TextView)convertView.findViewById(R.id.destiation_content_adapter);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
        // Binding is skipped when the list is null or empty.
        if(destinationInfos!=null && destinationInfos.size()>0){
        	DestinationInfo destinationInfo = destinationInfos.get(position);
        	// The name is not stored in the entry; it comes from a database lookup by user id each
        	// time the row is bound.
        	String person_name = MobileSecretDBManage.getInstance().getPersonInfoByUserId(destinationInfo.getUserId()+"").getName();
        	viewHolder.person_text.setText(person_name);
        	// Start and end times both go through DateUtil.getHourAndMin, so the row shows only
        	// hours and minutes.
        	viewHolder.start_time_text.setText(DateUtil.getHourAndMin(destinationInfo.getStartTime()));
        	viewHolder.end_time_text.setText(DateUtil.getHourAndMin(destinationInfo.getEndTime()));
        	viewHolder.content_text.setText(destinationInfo.getWhere());
        }
		return convertView;
	}


	class ViewHolder{
		private TextView person_text;
		private TextView start_time_text;
		private TextView end_time_text;
		private TextView content_text;
		
	}

	/**
	 * Replaces the list reference without refreshing, so the caller must call notifyDataSetChanged
	 * for the view to update.
	 */
	public void setDestinationInfo (List<DestinationInfo> destinationInfos){
		this.destinationInfos = destinationInfos;
	}

}
