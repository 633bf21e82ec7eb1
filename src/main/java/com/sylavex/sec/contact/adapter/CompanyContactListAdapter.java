/*
 * Adapter for a flat list that mixes top-level departments, sub-departments and people of a
 * company in one list view, with each row indented by its level. Every row inflates one layout
 * that holds all three kinds of block. getView shows a person when user_id is above 0, otherwise a
 * sub-department when parent_id is above 0, otherwise a top-level department when parent_id is 0.
 * For person rows it looks up the stored PersonInfo by user id to pick the status icon and load
 * the logo. The list is supplied from outside through setCompanyContactOutlinesCount.
 */
package com.sylavex.sec.contact.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.util.DownloadFillUtils;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.component.core.database.MobileSecretDBManage;
import com.sylavex.sec.component.core.facade.bean.CompanyContactPersonInfo;
import com.sylavex.sec.component.core.facade.bean.PersonInfo;

import java.util.ArrayList;

/**
 * 所有人员
 */
public class CompanyContactListAdapter extends BaseAdapter{

	private Context myContext;
	/**
	 * Starts empty; the setter stores the caller's list reference itself rather than a copy, so
	 * both sides share one list.
	 */
	private ArrayList<CompanyContactPersonInfo> companyContactOutlinesCount = new ArrayList<CompanyContactPersonInfo>();
	
	public CompanyContactListAdapter(Context mContext) {
		myContext = mContext;
	}
	@Override
	public int getCount() {
		// A null list passed to the setter counts as zero rows.
		return companyContactOutlinesCount != null ? companyContactOutlinesCount.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as the item, not the list element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its child views are looked up only once, then cached in a
		// ViewHolder kept as the view's tag for later reuse.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(myContext).inflate(
					R.layout.company_contact_parent_item, null);
			viewHolder.company_contact_linelayout = (LinearLayout)convertView.findViewById(R.id.company_contact_linelayout);
			// 部门
			viewHolder.parent_depart_layout = (LinearLayout) convertView
					.findViewById(R.id.parent_depart_layout);
			viewHolder.parent_depart_name = (TextView) convertView
					.findViewById(R.id.parent_depart_name);

			// 人员
			viewHolder.contact_person_layout = (RelativeLayout) convertView
					.findViewById(R.id.contact_person_layout);
			viewHolder.contact_head_image = (ImageView) convertView
					.findViewById(R.id.contact_fragment_list_noselect_head_image);
			viewHolder.contact_name_text = (TextView) convertView
					.findViewById(R.id.contact_fragment_list_noselect_name_text);
			viewHolder.contact_duty_text = (TextView) convertView
					.findViewById(R.id.contact_fragment_list_noselect_duty_text);
			viewHolder.contact_number_text = (TextView) convertView
					.findViewById(R.id.contact_fragment_list_noselect_number_text);
			viewHolder.contact_godatail_image = (ImageView) convertView
					.findViewById(R.id.contact_godatail_image);
			viewHolder.isActive = (ImageView) convertView
					.findViewById(R.id.contact_fragment_list_select_active_image);
			
			// 子部门
			viewHolder.child_depart_layout = (LinearLayout) convertView
					.findViewById(R.id.child_depart_layout);
			viewHolder.child_depart_name = (TextView) convertView
					.findViewById(R.id.child_depart_name);
			
			 viewHolder.expend_img = (ImageView) convertView
					.findViewById(R.id.expend_img);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//层级
		int level = companyContactOutlinesCount.get(position).getLevel();
		// Left padding grows by 25 pixels per level, so level 0 gives 25 and level 2 gives 75; top
		// and bottom padding keep their current values and right padding becomes 0.
		viewHolder.company_contact_linelayout.setPadding((level+1)*25, viewHolder.company_contact_linelayout.getPaddingTop(),
				0, viewHolder.company_contact_linelayout.getPaddingBottom());
		
		if(companyContactOutlinesCount != null && companyContactOutlinesCount.size() > 0){
			CompanyContactPersonInfo  companyContactPersonInfo = companyContactOutlinesCount.get(position);
			
			// A recycled view may have shown another row type, so each branch sets the visibility
			// of all three blocks.
			if(companyContactPersonInfo.getUser_id() > 0){
				viewHolder.parent_depart_layout.setVisibility(View.GONE);
				viewHolder.child_depart_layout.setVisibility(View.GONE);
				viewHolder.contact_person_layout.setVisibility(View.VISIBLE);
				
				viewHolder.contact_name_text.setText(companyContactPersonInfo.getName());
				viewHolder.contact_duty_text.setText(companyContactPersonInfo.getTitle());
				viewHolder.contact_number_text.setText(companyContactPersonInfo.getMsisdn());
				
				// per and myPersonInfo come from the same lookup by user id, passed as a string;
				// per supplies the logo, myPersonInfo the status.
				PersonInfo per = MobileSecretDBManage.getInstance().getPersonInfoByUserId(companyContactPersonInfo.getUser_id()+"");
				// The default image is set before any download, so a recycled view does not keep
				// the picture of the person it showed before.
				viewHolder.contact_head_image.setImageResource(R.drawable.contact_default);
				viewHolder.contact_head_image.setTag(companyContactPersonInfo.getUser_id());
				
				PersonInfo myPersonInfo = MobileSecretDBManage.getInstance().getPersonInfoByUserId(companyContactPersonInfo.getUser_id()+"");
				String user_status = myPersonInfo.getUser_status();

				// Status "1" shows the active icon; any other value, null included, shows the
				// inactive icon.
				if("1".equals(user_status)){
					//正常
					viewHolder.isActive.setImageResource(R.drawable.user_active);
				}else{
					viewHolder.isActive.setImageResource(R.drawable.user_disactive);
				}
				
				// The logo is fetched only when the stored person has a non-empty logo; otherwise
				// the default image stays.
				if(!StringUtil.isNullOrEmpty(per.getLogo())){
				DownloadFillUtils.downloadPersonLogo(
						viewHolder.contact_head_image, per);
				}
				
			}else if(companyContactPersonInfo.getParent_id()>0){
				
				viewHolder.parent_depart_layout.setVisibility(View.GONE);
				viewHolder.child_depart_layout.setVisibility(View.VISIBLE);
				viewHolder.contact_person_layout.setVisibility(View.GONE);
				
				viewHolder.child_depart_name.setText(companyContactOutlinesCount.get(position).getDepartName());
			}else if(companyContactPersonInfo.getParent_id()==0){
				viewHolder.parent_depart_layout.setVisibility(View.VISIBLE);
				viewHolder.child_depart_layout.setVisibility(View.GONE);
				viewHolder.contact_person_layout.setVisibility(View.GONE);
				
				viewHolder.parent_depart_name.setText(companyContactOutlinesCount.get(position).getDepartName());
			}
		}
		return convertView;
	}

	public ArrayList<CompanyContactPersonInfo> getCompanyContactOutlinesCount() {
		return companyContactOutlinesCount;
	}
	public void setCompanyContactOutlinesCount(
			ArrayList<CompanyContactPersonInfo> companyContactOutlinesCount) {
		this.companyContactOutlinesCount = companyContactOutlinesCount;
	}
	/**
	 * Holds the child views of one inflated row, covering the department, sub-department and
	 * person blocks that getView switches between.
	 */
	static class ViewHolder {
		LinearLayout company_contact_linelayout;
		
		LinearLayout parent_depart_layout, child_depart_layout;
		TextView parent_depart_name, child_depart_name;
		RelativeLayout contact_person_layout;
		ImageView contact_head_image;
		TextView contact_name_text;
		TextView contact_duty_text;
		TextView contact_number_text;
		ImageView contact_godatail_image;
		ImageView isActive,expend_img;
	}

}
