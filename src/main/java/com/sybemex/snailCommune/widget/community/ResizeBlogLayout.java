/*
 * A LinearLayout that reports each size change, with the old and new dimensions, to one optional
 * listener after the superclass has handled it.
 */
package com.sybemex.snailCommune.widget.community;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 尺寸变化（如软键盘弹出、收起）时通知OnResizeListener的LinearLayout
 */
public class ResizeBlogLayout extends LinearLayout {

	private OnResizeListener mListener;

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	public ResizeBlogLayout(Context context) {
		super(context);
	}

	public ResizeBlogLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// This also runs for the first layout, when oldw and oldh are 0, so a listener that
		// compares heights sees that case as well.
		if (mListener != null) {
			mListener.OnResize(w, h, oldw, oldh);
		}
	}
}
