/*
 * Shows one page per drawable id, each page a freshly inflated layout with that image as its
 * background. The page view itself is the key returned from instantiateItem, which is why
 * isViewFromObject compares identity and destroyItem removes the view directly.
 */
package com.sylavex.sec.main.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylavex.sec.R;

import java.util.List;

/**
 * 引导页：每页一张全屏引导图。
 */
public class GuideViewPagerAdapter extends PagerAdapter {

	private Context context;
	private List<Integer> images;

	public GuideViewPagerAdapter(Context context, List<Integer> images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(context).inflate(R.layout.guide_pager_layout, container, false);
		// images holds drawable resource ids, not bitmaps.
		view.setBackgroundResource(images.get(position));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
