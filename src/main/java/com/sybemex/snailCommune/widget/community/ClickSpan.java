/*
 * A clickable text span that forwards clicks to a no-argument listener and draws its text in one
 * fixed color with the underline removed.
 */
package com.sybemex.snailCommune.widget.community;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击的文字（如评论中的昵称），有颜色、无下划线
 */
public class ClickSpan extends ClickableSpan {

	public interface OnClickListener {
		void onClick();
	}

	private final int mColor;
	private final OnClickListener mListener;

	public ClickSpan(int color, OnClickListener listener) {
		mColor = color;
		mListener = listener;
	}

	@Override
	public void onClick(View widget) {
		// A null listener leaves the span colored but inert.
		if (mListener != null) {
			mListener.onClick();
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(mColor);
		ds.setUnderlineText(false);
	}
}
