/*
 * Base for fragments showing a pull-to-refresh list. onCreateView replaces BaseFragment's version:
 * it inflates getLayout instead of getLayoutId and skips initViews and setListener. It then
 * attaches the adapter from getAdapter to the view from getPullRefreshView and routes both pull
 * directions to requestData. dataInited limits initData to one request per view, and onDestroyView
 * resets it so a recreated view loads again.
 */
package com.sylavex.sec.common.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.sylavex.sec.common.view.pulltorefresh.PullToRefreshAdapterViewBase;
import com.sylavex.sec.common.view.pulltorefresh.PullToRefreshBase;

public abstract class PullToRefreshBaseFragment<T extends AbsListView> extends BaseFragment {

	protected static final String TAG = PullToRefreshBaseFragment.class.getSimpleName();

	private Context context;

	private PullToRefreshAdapterViewBase<T> pullRefreshView;
	
	private BaseAdapter adapter;
	protected boolean initDataOnCreate;

    protected final int DOWN = 0;
    protected final int UP  = 1;

    /**
     * Set to DOWN or UP before requestData runs, so the subclass can tell which pull gesture
     * started the request.
     */
    protected int refreshFlag = DOWN;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayout(), container, false);

		context = getActivity();
		
		pullRefreshView = getPullRefreshView(view);
		adapter = getAdapter(context);
		pullRefreshView.setAdapter(adapter);
		pullRefreshView
			.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<T>() {
			
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<T> refreshView) {
					refreshFlag = DOWN;
					requestData();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<T> refreshView) {
					refreshFlag = UP;
					requestData();
				}
		});

		// One-shot: if the flag is set before the view is built, initData runs here and the flag
		// is cleared, so a later view recreation does not run it from here again.
		if (initDataOnCreate) {
			initData();
			initDataOnCreate = false;
		}

		return view;
	}

	@Override
	public void initData() {
		if (!dataInited) {
			requestData();
			dataInited = true;
		}
		// Runs on every initData call, even when no new request is made.
		pageChangeListener();
	}

	protected abstract PullToRefreshAdapterViewBase<T> getPullRefreshView(View view);

	protected abstract BaseAdapter getAdapter(Context context);

	protected abstract int getLayout();

	protected abstract void pageChangeListener();

	protected abstract void requestData();

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.dataInited = false;
	}

}
