/*
 * A ListView that reports a vertical scroll offset and touch phases to an
 * ObservableScrollViewCallbacks listener. Each constructor installs mScrollListener, and a
 * listener set by callers is stored and forwarded to before scroll is reported. ListView has no
 * pixel scroll position, so getCurrentScrollY rebuilds one from the heights of rows seen so far.
 * dispatchTouchEvent sets mFirstScroll and mDragging on down and reports the last direction on up
 * or cancel.
 */
package com.sybemex.snailCommune.widget.ObservableView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可以把滚动位置和手势通知给ObservableScrollViewCallbacks的ListView
 */
public class ObservableListView extends ListView implements Scrollable {

	private ObservableScrollViewCallbacks mCallbacks;
	private ViewGroup mTouchInterceptionViewGroup;
	/**
	 * The caller's listener; the list's registered listener stays mScrollListener.
	 */
	private OnScrollListener mOriginalScrollListener;
	// 见过的各行高度，用来计算滚动距离
	private final SparseIntArray mChildrenHeights = new SparseIntArray();
	/**
	 * Direction of the last change in scrollY. It is reset to STOP on each down event and reported
	 * on up or cancel.
	 */
	private ScrollState mScrollState = ScrollState.STOP;
	private int mPrevScrollY;
	private float mPrevMoveY;
	/**
	 * True from a down event until the first scroll report after it.
	 */
	private boolean mFirstScroll;
	private boolean mDragging;

	private final OnScrollListener mScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (mOriginalScrollListener != null) {
				mOriginalScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (mOriginalScrollListener != null) {
				mOriginalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			dispatchScrollChanged();
		}
	};

	public ObservableListView(Context context) {
		super(context);
		init();
	}

	public ObservableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ObservableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Calls super so the override below does not store it as the caller's listener.
		super.setOnScrollListener(mScrollListener);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Overridden so callers cannot displace the internal listener; theirs is wrapped instead.
		mOriginalScrollListener = l;
	}

	private void dispatchScrollChanged() {
		// With no rows there is nothing to measure the offset from.
		if (getChildCount() == 0) {
			return;
		}
		int scrollY = getCurrentScrollY();
		// A larger scrollY means the content moved up; an equal value keeps the previous state.
		if (scrollY > mPrevScrollY) {
			mScrollState = ScrollState.UP;
		} else if (scrollY < mPrevScrollY) {
			mScrollState = ScrollState.DOWN;
		}
		mPrevScrollY = scrollY;
		if (mCallbacks != null) {
			mCallbacks.onScrollChanged(scrollY, mFirstScroll, mDragging);
		}
		// Cleared after the first report, so only one callback per gesture gets firstScroll =
		// true.
		mFirstScroll = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mFirstScroll = true;
				mDragging = true;
				mScrollState = ScrollState.STOP;
				mPrevMoveY = ev.getY();
				if (mCallbacks != null) {
					mCallbacks.onDownMotionEvent();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				if (mCallbacks != null) {
					mCallbacks.onUpOrCancelMotionEvent(mScrollState);
				}
				break;
		}
		// Flags and callbacks are updated before the list handles the event. The parent hand-off
		// below runs after, so it overrides any disallow request made during handling.
		boolean handled = super.dispatchTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float y = ev.getY();
			// 已经滚到顶部还在往下拉时，让拦截用的ViewGroup可以接管这次手势
			if (mTouchInterceptionViewGroup != null && y > mPrevMoveY && getCurrentScrollY() <= 0) {
				ViewParent parent = getParent();
				if (parent != null) {
					// Clearing the flag on the parent propagates up the ancestor chain, letting
					// any ancestor intercept again.
					parent.requestDisallowInterceptTouchEvent(false);
				}
			}
			// Updated on every move, so the direction test compares consecutive events.
			mPrevMoveY = y;
		}
		return handled;
	}

	@Override
	public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
		mCallbacks = listener;
	}

	@Override
	public void scrollVerticallyTo(int y) {
		View firstVisibleChild = getChildAt(0);
		if (firstVisibleChild != null) {
			// Treats every row as tall as the first visible one plus the divider: y 250 with 100
			// px steps selects row 2 with its top at -50.
			int baseHeight = firstVisibleChild.getHeight() + getDividerHeight();
			// Guards the division while the row has no height yet.
			if (baseHeight > 0) {
				setSelectionFromTop(y / baseHeight, -(y % baseHeight));
			}
		}
	}

	@Override
	public int getCurrentScrollY() {
		View firstVisibleChild = getChildAt(0);
		if (firstVisibleChild == null) {
			return 0;
		}
		int firstPosition = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			// Caches the heights of on-screen rows by adapter position, so later calls can sum
			// rows that have scrolled off.
			mChildrenHeights.put(firstPosition + i, getChildAt(i).getHeight());
		}
		int divider = getDividerHeight();
		// The part of the first visible row hidden above the top padding.
		int scrollY = getPaddingTop() - firstVisibleChild.getTop();
		for (int position = 0; position < firstPosition; position++) {
			// Rows never seen fall back to the first visible row's height. Example: first position
			// 3, rows 0 and 1 seen at 100 and 120, row 2 unseen, first row 80 tall with top -30,
			// padding 0, divider 1: 30 + 101 + 121 + 81 = 333.
			scrollY += mChildrenHeights.get(position, firstVisibleChild.getHeight()) + divider;
		}
		return scrollY;
	}

	@Override
	public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
		mTouchInterceptionViewGroup = viewGroup;
	}
}
