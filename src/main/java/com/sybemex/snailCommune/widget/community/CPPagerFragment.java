/*
 * Builds pager page fragments from a FragmentDescriptor. generateFragment creates an instance of
 * the descriptor's class through its no-argument constructor and lets that instance fill a fresh
 * argument Bundle through customBundle. It then attaches the Bundle and returns the fragment.
 */
package com.sybemex.snailCommune.widget.community;

import android.os.Bundle;

import com.sybemex.snailCommune.activity.base.BaseFragment;

/**
 * 轮播页的Fragment基类：由FragmentDescriptor生成，子类在customBundle中放入自己的参数
 */
public abstract class CPPagerFragment extends BaseFragment {

	/**
	 * 生成descriptor.mFragmentClazz的实例，参数由它的customBundle填写
	 */
	public static BaseFragment generateFragment(FragmentDescriptor descriptor) {
		CPPagerFragment fragment;
		try {
			// newInstance needs an accessible no-argument constructor; both reflective failures
			// are rethrown unchecked, so callers handle no checked exception.
			fragment = descriptor.mFragmentClazz.newInstance();
		} catch (java.lang.InstantiationException e) {
			throw new IllegalStateException("cannot create " + descriptor.mFragmentClazz, e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("cannot create " + descriptor.mFragmentClazz, e);
		}
		Bundle arguments = new Bundle();
		fragment.customBundle(arguments, descriptor);
		// Arguments are attached only after customBundle has filled them, so the subclass finds
		// its own values in getArguments later.
		fragment.setArguments(arguments);
		return fragment;
	}

	/**
	 * Adds nothing by default, leaving the arguments empty; subclasses override it to copy what
	 * they need from the descriptor.
	 */
	protected void customBundle(Bundle arguments, FragmentDescriptor descriptor) {
	}
}
