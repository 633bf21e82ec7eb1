/*
 * Base for the app's fragments. onCreateView inflates getLayoutId without attaching it to the
 * container, then calls initViews with that view, setListener and initData in that order. For
 * subclasses that keep this onCreateView, initData therefore runs each time the view is recreated.
 * clearPictureOnDisk deletes cached picture files only while getActivity is non-null, and loadData
 * is an empty hook.
 */
package com.sylavex.sec.common.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylavex.sec.common.util.PictureCacheFile;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	private boolean addedToActivity = false;
	private PictureCacheFile pictureCacheFile;

	/**
	 * Not used in this class; subclasses such as PullToRefreshBaseFragment use it to record that
	 * data was already requested.
	 */
	public boolean dataInited = false;

	/**
	 * 获取布局文件id
	 * 
	 * @return 布局文件id
	 */
	public abstract int getLayoutId();

	/**
	 * 初始化View
	 */
	public abstract void initViews(View rootView);

	/**
	 * 为View设置监听器
	 */
	public abstract void setListener();

	/**
	 * 业务逻辑操作
	 */
	public abstract void initData();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(getLayoutId(), container, false);
		initViews(rootView);
		setListener();
		this.initData();
		return rootView;
	}

	/**
	 * @return the addedToActivity
	 */
	public boolean isAddedToActivity() {
		return addedToActivity;
	}

	/**
	 * @param addedToActivity
	 *            the addedToActivity to set
	 */
	public void setAddedToActivity(boolean addedToActivity) {
		this.addedToActivity = addedToActivity;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ImageLoader.getInstance().clearMemoryCache();
	}
	
	public void clearPictureOnDisk() {
		if (getActivity()!=null) {
			pictureCacheFile = new PictureCacheFile(getActivity());
			pictureCacheFile.clearPictureFile();
		}
	}

	public void loadData(boolean isRefreshNetData) {
		
	};
}
