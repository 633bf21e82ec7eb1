/*
 * Serves a caller-built list of fragments by position. The list is held, not copied, so getItem
 * and getCount reflect any later change made to that same list.
 */
package com.sylavex.sec.message.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 小秘书按天分页：每页一个 SmallSecretFragment。
 */
public class SmallSecretPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments;

	public SmallSecretPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
