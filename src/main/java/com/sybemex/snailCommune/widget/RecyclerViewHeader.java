/*
 * Overlays a header on top of a RecyclerView, makes the list leave a gap above its first item, and
 * moves the header vertically so it follows that item as the list scrolls. attachTo stores the
 * list and can wrap the list and header in a new FrameLayout. It then registers an item decoration
 * that pads adapter position 0, a scroll listener, and a global layout listener that records the
 * header's height. updateTranslation runs on every scroll and layout pass. mHeaderHeight is shared
 * by the layout listener, the decoration and the translation step.
 */
package com.sybemex.snailCommune.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * RecyclerView 的头部：本身放在 RecyclerView 的上方（重叠），给第一个条目留出头部的高度，并随列表滚动
 */
public class RecyclerViewHeader extends RelativeLayout {

	private RecyclerView mRecyclerView;
	/**
	 * -1 means the height has not been recorded yet; the translation treats it as 0 through
	 * Math.max.
	 */
	private int mHeaderHeight = -1;
	/**
	 * Reused buffer for getLocationInWindow, so recyclerTopInParent allocates nothing on each
	 * scroll.
	 */
	private final int[] mLocation = new int[2];

	public RecyclerViewHeader(Context context) {
		super(context);
	}

	public RecyclerViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclerViewHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param recycler             要附着的列表
	 * @param headerAlreadyAligned 头部在布局中已和列表顶部对齐（同一个 FrameLayout/RelativeLayout 中）；
	 *                             为 false 时把列表和头部一起放进新的 FrameLayout
	 */
	public void attachTo(RecyclerView recycler, boolean headerAlreadyAligned) {
		mRecyclerView = recycler;
		if (!headerAlreadyAligned) {
			wrapWithRecycler(recycler);
		}
		recycler.addItemDecoration(new HeaderDecoration());
		recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				updateTranslation();
			}
		});
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int height = getHeight();
				// Decorations are invalidated only when the height changes, because that requests
				// a new layout, which fires this listener again.
				if (height != mHeaderHeight) {
					mHeaderHeight = height;
					mRecyclerView.invalidateItemDecorations();
				}
				updateTranslation();
			}
		});
	}

	private void wrapWithRecycler(RecyclerView recycler) {
		ViewGroup parent = (ViewGroup) recycler.getParent();
		// A view can have only one parent, so the header is detached before it is added to the new
		// container.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		int index = parent.indexOfChild(recycler);
		// The list's old layout params and index are kept so the container takes the list's exact
		// place in the old parent.
		ViewGroup.LayoutParams params = recycler.getLayoutParams();
		parent.removeViewAt(index);
		FrameLayout container = new FrameLayout(getContext());
		container.addView(recycler, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Added after the list, so the header draws on top of it.
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		parent.addView(container, index, params);
	}

	/**
	 * 头部跟随第一个条目：第一个条目不可见时隐藏头部
	 */
	private void updateTranslation() {
		if (mRecyclerView == null) {
			return;
		}
		RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
		// With no adapter or no items, the header stays visible at its untranslated position.
		if (adapter == null || adapter.getItemCount() == 0) {
			setTranslationY(0);
			setVisibility(VISIBLE);
			return;
		}
		View first = null;
		for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
			View child = mRecyclerView.getChildAt(i);
			if (mRecyclerView.getChildAdapterPosition(child) == 0) {
				first = child;
				break;
			}
		}
		if (first == null) {
			// If other children are attached but position 0 is not, item 0 has scrolled off and
			// the header is hidden; with no children at all it stays visible.
			setVisibility(mRecyclerView.getChildCount() == 0 ? VISIBLE : INVISIBLE);
			return;
		}
		setVisibility(VISIBLE);
		// Puts the header's bottom at the first item's top. Example: list top 0, header top 0,
		// height 120, first item top 120 (the decoration gap) gives 0; after scrolling up 50,
		// first.getTop() is 70 and the translation is -50.
		setTranslationY(recyclerTopInParent() - getTop() + first.getTop() - Math.max(mHeaderHeight, 0));
	}

	/**
	 * 列表顶部在头部父容器中的位置（列表可能嵌在 SwipeRefreshLayout 等容器里）
	 */
	private int recyclerTopInParent() {
		View parent = (View) getParent();
		// If both views share a parent, getTop is already in the right coordinates; otherwise the
		// two window positions are subtracted.
		if (parent == null || parent == mRecyclerView.getParent()) {
			return mRecyclerView.getTop();
		}
		parent.getLocationInWindow(mLocation);
		int parentY = mLocation[1];
		mRecyclerView.getLocationInWindow(mLocation);
		return mLocation[1] - parentY;
	}

	private class HeaderDecoration extends RecyclerView.ItemDecoration {
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			if (parent.getChildAdapterPosition(view) == 0) {
				// Takes the larger of the stored and current height, so the gap is correct even
				// before the layout listener has recorded the height.
				outRect.set(0, Math.max(mHeaderHeight, getHeight()), 0, 0);
			} else {
				outRect.set(0, 0, 0, 0);
			}
		}
	}
}
