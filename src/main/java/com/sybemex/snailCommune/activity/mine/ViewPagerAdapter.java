/*
 * Pager adapter whose pages are the given fragments by position, with the page count read from the
 * same list.
 */
package com.sybemex.snailCommune.activity.mine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 固定一组 Fragment 的 ViewPager 适配器
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	private final ArrayList<Fragment> mFragments;

	public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		// Keeps the caller's list itself, so getItem and getCount always read its current
		// contents.
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
