/*
 * Pager adapter that repeats its descriptor list endlessly. With more than one descriptor it
 * reports Integer.MAX_VALUE pages and maps each position back to a real index by modulo before
 * building the fragment.
 */
package com.sybemex.snailCommune.widget.community;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;

import com.sybemex.snailCommune.activity.base.BaseFragment;
import com.sybemex.snailCommune.util.ListUtil;
import com.sybemex.snailCommune.widget.ObservableView.CacheFragmentStatePagerAdapter;

import java.util.List;

/**
 * 无限循环的FragmentAdapter
 */
public class InfiniteLoopFragmentAdapter extends
		CacheFragmentStatePagerAdapter {

	private List<FragmentDescriptor> fragmentDescriptors;

	public InfiniteLoopFragmentAdapter(FragmentManager fm,
			List<FragmentDescriptor> fragmentDescriptors) {
		super(fm);
		this.fragmentDescriptors = fragmentDescriptors;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page whenever the data set changes.
		return PagerAdapter.POSITION_NONE;
	}

	/**
	 * 数量大于1的时候，设置最大值，无限循环
	 * */
	@Override
	public int getCount() {
		int count = ListUtil.size(fragmentDescriptors);
		// One descriptor gives one page with no looping; a null or empty list gives zero pages.
		if (count > 1) {
			count = Integer.MAX_VALUE;
		}
		return count;
	}

	@Override
	protected Fragment createItem(int position) {
		BaseFragment fragment = null;
		if (fragmentDescriptors != null) {
			// With 3 descriptors, position 502 maps to 502 % 3 = 1, the second descriptor.
			int realPosition = position % fragmentDescriptors.size();
			FragmentDescriptor descriptor = fragmentDescriptors.get(realPosition);
			fragment = CPPagerFragment.generateFragment(descriptor);
		}
		return fragment;
	}
}
