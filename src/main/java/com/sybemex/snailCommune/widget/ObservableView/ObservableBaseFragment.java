/*
 * Base fragment that loads data when it becomes visible. setUserVisibleHint records visibility in
 * isVisible and, on each switch to visible, calls lazyLoad, which by default calls initData. The
 * view comes from initViews, which subclasses override; the default returns null, leaving the
 * fragment without a view. setDummyData fills a list with 100 placeholder rows.
 */
package com.sybemex.snailCommune.widget.ObservableView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sybemex.snailCommune.activity.base.BaseFragment;

import java.util.ArrayList;

/**
 * 放在可滚动头部下面的Fragment基类：页面对用户可见时才加载数据（lazyLoad）
 */
public abstract class ObservableBaseFragment extends BaseFragment {

	private static final int NUM_OF_DUMMY_ITEMS = 100;

	/** 当前页面是否对用户可见 */
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		// Runs on every switch to visible, not only the first, and the hint can arrive before the
		// view exists.
		if (isVisibleToUser) {
			lazyLoad();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initViews(inflater, container, savedInstanceState);
	}

	public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	/** 加载数据，页面可见时由lazyLoad调用 */
	protected abstract void initData();

	protected void lazyLoad() {
		initData();
	}

	/**
	 * 先给列表放上占位的数据，使列表在真实数据到来前也能滚动
	 */
	protected void setDummyData(ListView listView) {
		// Labels run from "Item 1" to "Item 100".
		ArrayList<String> items = new ArrayList<>();
		for (int i = 1; i <= NUM_OF_DUMMY_ITEMS; i++) {
			items.add("Item " + i);
		}
		listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items));
	}
}
