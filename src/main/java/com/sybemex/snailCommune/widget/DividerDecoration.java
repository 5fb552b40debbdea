/*
 * RecyclerView decoration for a vertical list: getItemOffsets reserves a strip under each item but
 * the last, and onDraw paints the divider drawable into that strip.
 */
package com.sybemex.snailCommune.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 纵向列表的分隔线：每个条目下方留出 drawable 的高度并画出 drawable，最后一条除外
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

	private final Drawable mDivider;
	private final int mHeight;

	public DividerDecoration(Context context, Drawable divider) {
		mDivider = divider;
		int height = divider == null ? 0 : divider.getIntrinsicHeight();
		// Falls back to 1 pixel when there is no drawable or it has no intrinsic height, so items
		// still get a gap.
		mHeight = height > 0 ? height : 1;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (isLast(view, parent, state)) {
			outRect.set(0, 0, 0, 0);
		} else {
			outRect.set(0, 0, 0, mHeight);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (mDivider == null) {
			return;
		}
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (isLast(child, parent, state)) {
				continue;
			}
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// Adding translationY keeps the divider attached to items while they animate.
			int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
			mDivider.setBounds(left, top, right, top + mHeight);
			mDivider.draw(c);
		}
	}

	private boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		// Compares against the adapter's item count, so only the real last item skips the divider;
		// a view whose position is NO_POSITION still gets one.
		return position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1;
	}
}
