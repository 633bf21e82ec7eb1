/*
 * Pages through guide images in a ViewPager and, once the last page has been selected, lets a tap
 * on an overlay view write a flag to preferences, open the login screen and close the guide. The
 * image list built in initData is used both by the adapter and by onPageSelected to detect the
 * last page. The preferences helper is also created in initData, so onClick depends on initData
 * having run first.
 */
package com.sylavex.sec.main.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.sylavex.sec.R;
import com.sylavex.sec.common.ui.BaseActivity;
import com.sylavex.sec.common.util.SharedPreferencesUtil;
import com.sylavex.sec.common.util.StartActivityUtils;
import com.sylavex.sec.main.adapter.GuideViewPagerAdapter;
import com.sylavex.sec.message.facade.LoggerUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private SharedPreferencesUtil spUtils;
	private ViewPager viewPager;
	private List<Integer> lists;
	private View click_view;

	@Override
	public int getLayoutId() {
		return R.layout.guide_activity_layout;
	}

	@Override
	public void initViews() {
		viewPager = (ViewPager) findViewById(R.id.guide_viewPager);
		click_view = findViewById(R.id.guide_activity_layout_view);
	}

	@Override
	public void setListener() {}

	@Override
	public void initData() {
		spUtils = new SharedPreferencesUtil(this);
		// The insertion order here is the page order, so the last index that enables the tap is
		// lists.size() - 1, which is 1 with two images.
		lists = new ArrayList<Integer>();
		lists.add(R.drawable.guide_image1);
		lists.add(R.drawable.guide_image2);
		GuideViewPagerAdapter adapter = new GuideViewPagerAdapter(GuideActivity.this, lists);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		LoggerUtil.i("Tag", "通过");
		// The flag is written before the login screen starts, and finish() then removes the guide,
		// so pressing Back from login does not come back here.
		spUtils.saveBooleanValue("guide_key", false);
		StartActivityUtils.startActivity(GuideActivity.this, LoginActivity.class);
		finish();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// The click listener is attached only after the last page has been selected and is never
		// removed, so swiping back afterwards still leaves taps active. The page shown at start
		// does not trigger this callback, so the user must swipe at least once.
		if (position == lists.size() - 1) {
			click_view.setOnClickListener(this);
		}
	}
}
