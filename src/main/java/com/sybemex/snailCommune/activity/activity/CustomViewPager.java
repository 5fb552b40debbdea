/*
 * Turns swipe paging on or off by passing setPagingEnabled through to the setCanScroll method
 * inherited from CustomScrollViewPager.
 */
package com.sybemex.snailCommune.activity.activity;

import android.content.Context;
import android.util.AttributeSet;

import com.sybemex.snailCommune.activity.home.CustomScrollViewPager;

/**
 * 可以关闭手势翻页的 ViewPager
 */
public class CustomViewPager extends CustomScrollViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		setCanScroll(enabled);
	}
}
