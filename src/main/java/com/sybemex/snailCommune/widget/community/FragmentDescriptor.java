/*
 * Pairs a pager fragment class with the banner it shows; InfiniteLoopFragmentAdapter hands each
 * descriptor to CPPagerFragment.generateFragment.
 */
package com.sybemex.snailCommune.widget.community;

import com.sybemex.snailCommune.entity.Banner;

/**
 * @desc FragmentDescriptor
 */
public class FragmentDescriptor {

	public Class<? extends CPPagerFragment> mFragmentClazz;
	public Banner mBanner;

	/**
	 * The banner stays null with this constructor.
	 */
	public FragmentDescriptor(Class<? extends CPPagerFragment> fragmentClazz) {
		mFragmentClazz = fragmentClazz;
	}

	public FragmentDescriptor(Class<? extends CPPagerFragment> fragmentClazz,
			Banner banner) {
		this(fragmentClazz);
		mBanner = banner;
	}

}
