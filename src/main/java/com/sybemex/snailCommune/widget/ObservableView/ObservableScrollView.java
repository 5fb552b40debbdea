/*
 * A ScrollView that reports its scroll offset and touch phases to an ObservableScrollViewCallbacks
 * listener. onScrollChanged updates the direction and forwards the new offset with the
 * first-scroll and dragging flags. dispatchTouchEvent sets those flags on down and clears dragging
 * on up or cancel. The offset is the view's own getScrollY, so scrollVerticallyTo and
 * getCurrentScrollY are exact, unlike in the list version.
 */
package com.sybemex.snailCommune.widget.ObservableView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;

/**
 * 可以把滚动位置和手势通知给ObservableScrollViewCallbacks的ScrollView
 */
public class ObservableScrollView extends ScrollView implements Scrollable {

	private ObservableScrollViewCallbacks mCallbacks;
	private ViewGroup mTouchInterceptionViewGroup;
	private ScrollState mScrollState = ScrollState.STOP;
	private int mPrevScrollY;
	private float mPrevMoveY;
	private boolean mFirstScroll;
	private boolean mDragging;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// t is the new vertical offset; a larger value than before means the content moved up, and
		// an equal one keeps the previous state.
		if (t > mPrevScrollY) {
			mScrollState = ScrollState.UP;
		} else if (t < mPrevScrollY) {
			mScrollState = ScrollState.DOWN;
		}
		mPrevScrollY = t;
		if (mCallbacks != null) {
			mCallbacks.onScrollChanged(t, mFirstScroll, mDragging);
		}
		// Only the first change after a down event is flagged as the first scroll.
		mFirstScroll = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mFirstScroll = true;
				mDragging = true;
				// Reset so a tap with no scroll reports STOP on release.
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
		// State is set before super handles the event; the parent hand-off below runs after it.
		boolean handled = super.dispatchTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float y = ev.getY();
			// 已经滚到顶部还在往下拉时，让拦截用的ViewGroup可以接管这次手势
			if (mTouchInterceptionViewGroup != null && y > mPrevMoveY && getCurrentScrollY() <= 0) {
				ViewParent parent = getParent();
				if (parent != null) {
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
		// Also sets the horizontal offset to 0.
		scrollTo(0, y);
	}

	@Override
	public int getCurrentScrollY() {
		return getScrollY();
	}

	@Override
	public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
		mTouchInterceptionViewGroup = viewGroup;
	}
}
