/*
 * Shows one bordered single-line TextView per tag string and flows the tags left to right,
 * starting a new line when the next tag would pass the right edge. setData replaces all children.
 * onMeasure runs the wrapping pass to total the line heights and find the widest line, and
 * onLayout repeats the same pass to place each child. Both passes must keep the same wrap rule, or
 * the rows placed won't match the measured height. Spacing and padding are converted from dp with
 * the screen density.
 */
package com.sybemex.snailCommune.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 标签墙：每个标签一个带边框的小文字块，从左到右排列，一行放不下时换行
 */
public class TagView extends ViewGroup {

	private static final int TAG_COLOR = 0xFF2879A8;

	private final int mSpacing;
	private final int mPaddingH;
	private final int mPaddingV;
	private final float mDensity;

	public TagView(Context context) {
		this(context, null);
	}

	public TagView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDensity = getResources().getDisplayMetrics().density;
		// The same 6 dp gap is used between tags on a line and between lines.
		mSpacing = Math.round(6 * mDensity);
		mPaddingH = Math.round(8 * mDensity);
		mPaddingV = Math.round(3 * mDensity);
	}

	public void setData(List<String> tags) {
		// Old tags are always removed first, so a null list leaves the view empty.
		removeAllViews();
		if (tags == null) {
			return;
		}
		for (String tag : tags) {
			TextView textView = new TextView(getContext());
			textView.setText(tag);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			textView.setTextColor(TAG_COLOR);
			textView.setGravity(Gravity.CENTER);
			textView.setSingleLine(true);
			textView.setPadding(mPaddingH, mPaddingV, mPaddingH, mPaddingV);
			GradientDrawable background = new GradientDrawable();
			background.setCornerRadius(10 * mDensity);
			// The border is at least 1 px even when density rounds to 0.
			background.setStroke(Math.max(1, Math.round(mDensity)), TAG_COLOR);
			textView.setBackgroundDrawable(background);
			addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an UNSPECIFIED width there is no line limit, so all tags stay on one line.
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

		int childWidthSpec = maxLineWidth == Integer.MAX_VALUE
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(maxLineWidth, MeasureSpec.AT_MOST);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		int x = 0;
		int lineHeight = 0;
		int height = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.measure(childWidthSpec, childHeightSpec);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// The x > 0 test keeps the first tag on a line from wrapping, even if it is wider than
			// the line, so no empty line is made.
			if (x > 0 && x + w > maxLineWidth) {
				height += lineHeight + mSpacing;
				x = 0;
				lineHeight = 0;
			}
			// x carries a trailing gap, which usedWidth subtracts. With line width 100, tags 40
			// and 50 give x 46, then 102 and used width 96; a third tag of 30 wraps since 102 + 30
			// > 100.
			x += w + mSpacing;
			usedWidth = Math.max(usedWidth, x - mSpacing);
			lineHeight = Math.max(lineHeight, h);
		}
		height += lineHeight;
		// An EXACTLY width is kept; otherwise the widest line plus padding is used, capped by an
		// AT_MOST size.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
		if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}
		setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// The same wrap rule as onMeasure, shifted by the left padding.
			if (x > getPaddingLeft() && x + w > maxRight) {
				y += lineHeight + mSpacing;
				x = getPaddingLeft();
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + mSpacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
