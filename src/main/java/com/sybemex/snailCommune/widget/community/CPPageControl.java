/*
 * Draws a row of page indicator dots, with the current page in the selected icon and the others in
 * the normal icon. The count and icons come from layout attributes and setters. Each change to the
 * count or page rebuilds every dot through buildPages.
 */
package com.sybemex.snailCommune.widget.community;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sybemex.snailCommune.R;

public class CPPageControl extends LinearLayout {
    private Drawable mNormalIcon;
    private Drawable mSelectedIcon;
    private int mPageNumber;
    private int mCurrentPage = 0;
    private int mMargin;


    public CPPageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index in the styleable's order: 0 is the page count, 1 the normal
        // icon, 2 the selected icon.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CPPageControl);
        mNormalIcon = a.getDrawable(1);
        mSelectedIcon = a.getDrawable(2);
        mPageNumber = a.getInt(0, 0);
        a.recycle();

        mMargin = getResources().getDimensionPixelSize(R.dimen.margin_page_control);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setOrientation(LinearLayout.HORIZONTAL);
    }


    public Drawable getNormalIcon() {
        return mNormalIcon;
    }

    /**
     * The icon setters do not redraw; a new icon shows only at the next buildPages.
     */
    public void setNormalIcon(Drawable mNormalIcon) {
        this.mNormalIcon = mNormalIcon;
    }

    public Drawable getSelectedIcon() {
        return mSelectedIcon;
    }

    public void setSelectedIcon(Drawable mSelectedIcon) {
        this.mSelectedIcon = mSelectedIcon;
    }

    public void setPageNumber(int pageNumber) {
        this.mPageNumber = pageNumber;
        buildPages();
    }

    public void buildPages() {
        removeAllViews();
        // With one page or none, the control is set to GONE so it takes no space.
        if (mPageNumber > 1) {
            setVisibility(View.VISIBLE);
            int dis = getResources().getDimensionPixelSize(R.dimen.main_tab_bar_padding);
            for (int i = 0; i < mPageNumber; i++) {
                ImageView icon = new ImageView(getContext());
                // Each dot is a square sized by the tab bar padding dimension, with the margin
                // added only before the second and later dots.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dis, dis);
                if (i != 0) {
                    params.leftMargin = mMargin;
                }
                icon.setLayoutParams(params);
                if (i == mCurrentPage) {
                    icon.setImageDrawable(mSelectedIcon);
                } else {
                    icon.setImageDrawable(mNormalIcon);
                }
                this.addView(icon);
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    public void setPage(int page) {
        // Wraps the page into range, so with 3 pages, page 4 selects the dot at index 1. The page
        // count must be nonzero here because the modulo divides by it.
        this.mCurrentPage = page % mPageNumber;
        buildPages();
    }
}
