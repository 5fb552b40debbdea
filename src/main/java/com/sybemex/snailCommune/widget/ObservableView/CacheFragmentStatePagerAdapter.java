/*
 * Extends FragmentStatePagerAdapter so that the Fragment currently living at a page position can
 * be looked up. instantiateItem records the fragment the superclass returns, and destroyItem drops
 * it before the superclass handles removal. Subclasses supply new pages through createItem.
 */
package com.sybemex.snailCommune.widget.ObservableView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * 记住当前存在的各页Fragment的FragmentStatePagerAdapter，可用getItemAt取出
 */
public abstract class CacheFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Maps position to fragment, holding only pages between instantiateItem and destroyItem.
	 */
	private final SparseArray<Fragment> mPages = new SparseArray<>();

	public CacheFragmentStatePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return createItem(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object item = super.instantiateItem(container, position);
		// The result is recorded whether the superclass reused an existing fragment or built a new
		// one.
		if (item instanceof Fragment) {
			mPages.put(position, (Fragment) item);
		}
		return item;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		mPages.remove(position);
		super.destroyItem(container, position, object);
	}

	/**
	 * @return 该位置上已创建且未销毁的Fragment，没有时返回null
	 */
	public Fragment getItemAt(int position) {
		return mPages.get(position);
	}

	protected abstract Fragment createItem(int position);
}
