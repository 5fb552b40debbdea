/*
 * Base for pages whose header moves with the list. Scroll events arriving through
 * ObservableScrollViewCallbacks are passed, with the fragment's root view, to the subclass's
 * updateFlexibleSpace. setScrollY pushes a position into the view with id R.id.scroll, typed as S.
 * The start position and the header gap travel in the arguments bundle under the two keys below.
 */
package com.sybemex.snailCommune.widget.ObservableView;

import android.os.Bundle;
import android.view.View;

import com.sybemex.snailCommune.R;

/**
 * 头部（图片、Tab）随列表滚动的页面的基类。可滚动的控件的id为R.id.scroll
 */
public abstract class FlexibleSpaceWithImageBaseFragment<S extends Scrollable> extends ObservableBaseFragment
		implements ObservableScrollViewCallbacks {

	public static final String ARG_SCROLL_Y = "ARG_SCROLL_Y";
	public static final String WHITE_VIEW_HEIGHT = "WHITE_VIEW_HEIGHT";

	/**
	 * @param scrollY 页面创建后要滚动到的位置
	 * @param whiteViewHeight 列表顶部给头部留出的空白高度
	 */
	public void setArguments(int scrollY, int whiteViewHeight) {
		// Replaces any arguments bundle set earlier.
		Bundle args = new Bundle();
		args.putInt(ARG_SCROLL_Y, scrollY);
		args.putInt(WHITE_VIEW_HEIGHT, whiteViewHeight);
		setArguments(args);
	}

	@SuppressWarnings("unchecked")
	public void setScrollY(int scrollY, int threshold) {
		View view = getView();
		if (view == null) {
			return;
		}
		// S is erased to its bound, so at runtime this cast only checks against Scrollable.
		S scrollView = (S) view.findViewById(R.id.scroll);
		if (scrollView == null) {
			return;
		}
		scrollView.scrollVerticallyTo(scrollY);
	}

	public void updateFlexibleSpace(int scrollY) {
		// getView() may be null here, unlike in onScrollChanged; subclasses receive it as is.
		updateFlexibleSpace(scrollY, getView());
	}

	protected abstract void updateFlexibleSpace(int scrollY, View view);

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
		// No update without a view, since subclasses work on the root view.
		if (getView() == null) {
			return;
		}
		updateFlexibleSpace(scrollY, getView());
	}

	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
	}
}
