/*
 * A GridView that measures its full content height so it can sit inside a scrolling parent. A
 * listener may decide the result for touches that land outside every cell, and it is asked only
 * while the view is enabled. In that case the event still reaches GridView first.
 */
package com.sybemex.snailCommune.widget.community;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 高度随内容展开、自身不滚动的GridView（放在列表或ScrollView里用）。
 * 设置了OnTouchInvalidPositionListener时，点在没有格子的空白处由监听者决定是否消费该事件
 */
public class CommunityGridView extends GridView {

	private OnTouchInvalidPositionListener mTouchInvalidPositionListener;

	public interface OnTouchInvalidPositionListener {
		/**
		 * @param motionEvent MotionEvent的action
		 * @return 是否消费该事件，false时交给上层处理
		 */
		boolean onTouchInvalidPosition(int motionEvent);
	}

	public CommunityGridView(Context context) {
		super(context);
	}

	public CommunityGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommunityGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
		mTouchInvalidPositionListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large size makes GridView measure every row; the shift by two keeps
		// the size within the bits that MeasureSpec reserves for it.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mTouchInvalidPositionListener != null && isEnabled()
				&& pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
			// GridView still processes the event, but its return value is discarded in favor of
			// the listener's answer.
			super.onTouchEvent(ev);
			return mTouchInvalidPositionListener.onTouchInvalidPosition(ev.getActionMasked());
		}
		return super.onTouchEvent(ev);
	}
}
