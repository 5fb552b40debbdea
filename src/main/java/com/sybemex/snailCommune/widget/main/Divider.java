/*
 * Draws a thin horizontal line under every visible RecyclerView item. getItemOffsets reserves
 * mHeight pixels below each child, and onDraw fills that gap from the left padding plus the inset
 * to the right padding. The line is about half a dp thick and at least one pixel.
 */
package com.sybemex.snailCommune.widget.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 导航菜单的分割线：每项下方一条细线，左侧留出 left 像素
 */
public class Divider extends RecyclerView.ItemDecoration {

    private static final int COLOR = 0xFFE5E5E5;

    private final Paint mPaint = new Paint();
    private final int mLeft;
    private final int mHeight;

    public Divider(Context context, int left) {
        mLeft = left;
        // Density 3 gives round(1.5) = 2 pixels; density 0.75 gives round(0.375) = 0, which max
        // raises to 1.
        mHeight = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density * 0.5f));
        mPaint.setColor(COLOR);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Space is reserved under every item, including the last, so each line sits in its own gap
        // and never overlaps the next item.
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mLeft;
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding translationY keeps the line attached to items that are being animated.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
