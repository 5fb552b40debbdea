/*
 * Delays data loading until the fragment's view exists and the fragment is actually visible, then
 * calls initData at most once per created view. Visibility combines two signals: the user-visible
 * hint set while paging, and the hidden flag set by show/hide transactions. Both signals go
 * through changeVisible, which calls onVisible or onInvisible only on real transitions after the
 * view is ready. onActivityCreated marks the view ready and makes the first load attempt.
 */
package com.sybemex.snailCommune.activity.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载Fragment: 界面创建后, 第一次对用户可见时才加载数据(initData)
 */
public abstract class BaseLazyFragment extends BaseFragment {

	/** 是否对用户可见 */
	protected boolean isVisible;

	private boolean isViewCreated = false;
	private boolean isDataLoaded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A recreated view resets the loaded flag, so initData runs again for the new view.
		isDataLoaded = false;
		return initViews(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isViewCreated = true;
		isVisible = getUserVisibleHint() && !isHidden();
		lazyLoad();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		changeVisible(isVisibleToUser && !isHidden());
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		changeVisible(!hidden && getUserVisibleHint());
	}

	private void changeVisible(boolean visible) {
		// Before the view exists, only the flag is stored; onActivityCreated recomputes it anyway
		// and tries to load.
		if (!isViewCreated) {
			isVisible = visible;
			return;
		}
		if (visible == isVisible) {
			return;
		}
		isVisible = visible;
		if (visible) {
			onVisible();
		} else {
			onInvisible();
		}
	}

	/**
	 * 变为可见
	 */
	protected void onVisible() {
		lazyLoad();
	}

	/**
	 * 变为不可见
	 */
	protected void onInvisible() {
	}

	/**
	 * 界面已创建且可见时加载一次数据
	 */
	protected void lazyLoad() {
		// Example: a page created off screen has isVisible false and loads nothing. When it is
		// swiped in, setUserVisibleHint(true) leads to onVisible and one load. Later swipes find
		// isDataLoaded true and return here.
		if (!isViewCreated || !isVisible || isDataLoaded) {
			return;
		}
		isDataLoaded = true;
		initData();
	}

	@Override
	public void onDestroyView() {
		// Cleared before super, so visibility changes after the view is gone only record the flag
		// and load nothing.
		isViewCreated = false;
		super.onDestroyView();
	}

	protected abstract View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected abstract void initData();
}
