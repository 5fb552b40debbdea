/*
 * Gives each RecyclerView grid item offsets that split the spacing so every column ends up the
 * same width, with or without spacing on the outer edges.
 */
package com.sybemex.snailCommune.widget.voicecart;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格布局的间距：列与列、行与行之间都是spacing，各列等宽；includeEdge时四周也留spacing
 */
public class GirdDecoration extends RecyclerView.ItemDecoration {

	private final int mSpanCount;
	private final int mSpacing;
	private final boolean mIncludeEdge;

	public GirdDecoration(int spanCount, int spacing, boolean includeEdge) {
		mSpanCount = spanCount;
		mSpacing = spacing;
		mIncludeEdge = includeEdge;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		if (position == RecyclerView.NO_POSITION) {
			return;
		}
		int column = position % mSpanCount;
		if (mIncludeEdge) {
			// With spanCount 3 and spacing 30, the columns get left/right 30/10, 20/20 and 10/30,
			// each 40 in total.
			outRect.left = mSpacing - column * mSpacing / mSpanCount;
			outRect.right = (column + 1) * mSpacing / mSpanCount;
			if (position < mSpanCount) {
				outRect.top = mSpacing;
			}
			outRect.bottom = mSpacing;
		} else {
			// Same split without edges: 0/20, 10/10 and 20/0, each 20 in total; only rows after
			// the first get a top gap.
			outRect.left = column * mSpacing / mSpanCount;
			outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount;
			if (position >= mSpanCount) {
				outRect.top = mSpacing;
			}
		}
	}
}
