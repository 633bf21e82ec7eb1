/*
 * A pull-to-refresh container whose refreshable view is a ListView. Its header label is placed
 * inside that list as a header row that cannot be selected, rather than above the list.
 */
package com.sylavex.sec.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新 ListView。头部提示是内部 ListView 的第 0 行（header），所以条目位置比数据下标大 1。
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The list receives the same attrs as the outer container, so list attributes written in
		// the layout apply to it.
		ListView listView = new ListView(context, attrs);
		// 布局里的 id 留给外层容器
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected void addHeaderLabel(TextView header) {
		// ListView 把高度 0 的行当作自适应高度，所以包一层 FrameLayout 让提示能收起到 0
		FrameLayout frame = new FrameLayout(getContext());
		frame.addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Passing false for isSelectable keeps the header row from being clicked or selected, but
		// it still occupies list position 0.
		getRefreshableView().addHeaderView(frame, null, false);
	}
}
