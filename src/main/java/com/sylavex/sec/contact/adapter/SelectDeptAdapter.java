/*
 * Shows department names in a list: each row is the item at that index in the list last given to
 * setDepartmentInfos, and the index itself is the row id.
 */
package com.sylavex.sec.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavex.sec.R;
import com.sylavex.sec.component.core.facade.bean.DepartmentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择部门列表：每行显示一个部门名称，行号即 departmentInfos 的下标。
 */
public class SelectDeptAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<DepartmentInfo> departmentInfos = new ArrayList<DepartmentInfo>();

	public SelectDeptAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setDepartmentInfos(List<DepartmentInfo> departmentInfos) {
		// Keeps the caller's list rather than copying it; a null list makes getCount throw, and
		// rows refresh only after the caller notifies the adapter.
		this.departmentInfos = departmentInfos;
	}

	@Override
	public int getCount() {
		return departmentInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return departmentInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		// New rows keep their TextView as the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_dept_item, parent, false);
			name = (TextView) convertView.findViewById(R.id.sel_dept_txt);
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(departmentInfos.get(position).getName());
		return convertView;
	}
}
