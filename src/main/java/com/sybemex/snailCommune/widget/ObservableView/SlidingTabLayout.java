/*
 * A horizontal scroll view holding a TabStrip row with one tab per page of a ViewPager.
 * setViewPager builds the tabs from the adapter's count and titles and registers
 * InternalViewPagerListener. While the pager scrolls, that listener moves the strip's indicator
 * and scrolls this view to keep the current tab near the left edge; on selection it marks the
 * matching tab selected. A tab click finds the tab's index and sets it as the pager's current
 * page. Tabs are built only in setViewPager, so adapter changes show only after calling it again.
 */
package com.sybemex.snailCommune.widget.ObservableView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：每页一个标签，选中的标签下面画一条指示线，点标签切换页面
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * Tabs after the first stop this many dp short of the left edge, leaving part of the previous
	 * tab visible.
	 */
	private static final int TITLE_OFFSET_DIPS = 24;
	private static final int TAB_VIEW_PADDING_DIPS = 16;
	private static final int TAB_VIEW_TEXT_SIZE_SP = 14;

	private final TabStrip mTabStrip;
	private final int mTitleOffset;
	/**
	 * 0 means the default TextView tab is used.
	 */
	private int mTabViewLayoutId;
	private int mTabViewTextViewId;
	private boolean mDistributeEvenly;
	private ViewPager mViewPager;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHorizontalScrollBarEnabled(false);
		// Fills the viewport so the strip is at least as wide as this view, letting evenly
		// distributed tabs share the full width.
		setFillViewport(true);
		mTitleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);
		mTabStrip = new TabStrip(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * 用自己的布局做标签
	 * @param layoutResId 标签布局
	 * @param textViewId 布局中显示标题的TextView的id
	 */
	public void setCustomTabView(int layoutResId, int textViewId) {
		// Read only while tabs are built, so call before setViewPager.
		mTabViewLayoutId = layoutResId;
		mTabViewTextViewId = textViewId;
	}

	/**
	 * 指示线的颜色，多个颜色时按页面位置轮流使用
	 */
	public void setSelectedIndicatorColors(int... colors) {
		mTabStrip.setSelectedIndicatorColors(colors);
	}

	/**
	 * 是否让各标签平分宽度
	 */
	public void setDistributeEvenly(boolean distributeEvenly) {
		// Also read only while tabs are built, so set it before setViewPager.
		mDistributeEvenly = distributeEvenly;
	}

	public void setViewPager(ViewPager viewPager) {
		// Old tabs are cleared first.
		mTabStrip.removeAllViews();
		mViewPager = viewPager;
		if (viewPager != null) {
			viewPager.addOnPageChangeListener(new InternalViewPagerListener());
			populateTabStrip();
		}
	}

	private void populateTabStrip() {
		PagerAdapter adapter = mViewPager.getAdapter();
		// Without an adapter the strip stays empty.
		if (adapter == null) {
			return;
		}
		OnClickListener tabClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finds the index by identity among the strip's children, which matches the page
				// index because tabs are added in page order.
				for (int i = 0; i < mTabStrip.getChildCount(); i++) {
					if (v == mTabStrip.getChildAt(i)) {
						mViewPager.setCurrentItem(i);
						return;
					}
				}
			}
		};
		for (int i = 0; i < adapter.getCount(); i++) {
			View tabView;
			TextView tabTitleView;
			if (mTabViewLayoutId != 0) {
				tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
				// Null if the id is not in the layout; the title is then skipped below.
				tabTitleView = (TextView) tabView.findViewById(mTabViewTextViewId);
			} else {
				tabTitleView = createDefaultTabView(getContext());
				tabView = tabTitleView;
			}
			if (mDistributeEvenly) {
				// Zero width with weight 1 shares the width equally; a tab without layout params
				// gets new ones.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
				if (lp == null) {
					lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
				}
				lp.width = 0;
				lp.weight = 1;
				tabView.setLayoutParams(lp);
			}
			if (tabTitleView != null) {
				tabTitleView.setText(adapter.getPageTitle(i));
			}
			tabView.setOnClickListener(tabClickListener);
			tabView.setSelected(i == mViewPager.getCurrentItem());
			mTabStrip.addView(tabView);
		}
		// Places the indicator under the current page before any scroll event arrives.
		mTabStrip.onViewPagerPageChanged(mViewPager.getCurrentItem(), 0f);
	}

	private TextView createDefaultTabView(Context context) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
		int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);
		textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return textView;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mViewPager != null) {
			// On attach the pager may already be on a later page, so its tab is scrolled into
			// place.
			scrollToTab(mViewPager.getCurrentItem(), 0);
		}
	}

	private void scrollToTab(int tabIndex, int positionOffset) {
		View selectedChild = mTabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			// Example: tab left 300 px, offset 0, mTitleOffset 48 (24 dp at density 2) scrolls to
			// 252; the first tab at rest scrolls to its own left edge.
			int targetScrollX = selectedChild.getLeft() + positionOffset;
			if (tabIndex > 0 || positionOffset > 0) {
				targetScrollX -= mTitleOffset;
			}
			scrollTo(targetScrollX, 0);
		}
	}

	private void setSelectedTab(int position) {
		for (int i = 0; i < mTabStrip.getChildCount(); i++) {
			mTabStrip.getChildAt(i).setSelected(i == position);
		}
	}

	private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
		/**
		 * Last state from onPageScrollStateChanged; it starts at 0, which is SCROLL_STATE_IDLE.
		 */
		private int mScrollState;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			int tabStripChildCount = mTabStrip.getChildCount();
			// Ignores positions that have no tab.
			if (position < 0 || position >= tabStripChildCount) {
				return;
			}
			mTabStrip.onViewPagerPageChanged(position, positionOffset);
			View selectedTitle = mTabStrip.getChildAt(position);
			// Scrolls in step with the swipe: halfway (0.5) across a 200 px tab adds 100 px.
			int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
			scrollToTab(position, extraOffset);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			mScrollState = state;
		}

		@Override
		public void onPageSelected(int position) {
			// During a swipe onPageScrolled already moves the indicator; in the idle state the
			// page changed without scrolling, so the indicator is placed directly.
			if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
				mTabStrip.onViewPagerPageChanged(position, 0f);
				scrollToTab(position, 0);
			}
			setSelectedTab(position);
		}
	}

	/**
	 * The row of tabs, which draws the indicator bar below them.
	 */
	private static class TabStrip extends LinearLayout {
		private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;
		private static final int DEFAULT_SELECTED_INDICATOR_COLOR = 0xFF33B5E5;

		private final int mSelectedIndicatorThickness;
		private final Paint mSelectedIndicatorPaint = new Paint();
		private int[] mIndicatorColors = {DEFAULT_SELECTED_INDICATOR_COLOR};
		private int mSelectedPosition;
		private float mSelectionOffset;

		TabStrip(Context context) {
			super(context);
			// LinearLayout skips onDraw unless this is cleared.
			setWillNotDraw(false);
			mSelectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS
					* getResources().getDisplayMetrics().density);
		}

		void setSelectedIndicatorColors(int... colors) {
			if (colors != null && colors.length > 0) {
				// Null or empty input keeps the previous colors, so the modulo in onDraw never
				// divides by zero.
				mIndicatorColors = colors;
			}
			invalidate();
		}

		void onViewPagerPageChanged(int position, float positionOffset) {
			mSelectedPosition = position;
			mSelectionOffset = positionOffset;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int childCount = getChildCount();
			// The position can point past the tabs, for example before any are added.
			if (childCount == 0 || mSelectedPosition >= childCount) {
				return;
			}
			View selectedTitle = getChildAt(mSelectedPosition);
			int left = selectedTitle.getLeft();
			int right = selectedTitle.getRight();
			// Blends toward the next tab by the offset: offset 0.25, current tab 0–200, next tab
			// 200–350 gives left 50 and right 237.
			if (mSelectionOffset > 0f && mSelectedPosition < childCount - 1) {
				View nextTitle = getChildAt(mSelectedPosition + 1);
				left = (int) (mSelectionOffset * nextTitle.getLeft() + (1.0f - mSelectionOffset) * left);
				right = (int) (mSelectionOffset * nextTitle.getRight() + (1.0f - mSelectionOffset) * right);
			}
			// The color follows mSelectedPosition, so it switches when the pager passes a page
			// rather than fading.
			mSelectedIndicatorPaint.setColor(mIndicatorColors[mSelectedPosition % mIndicatorColors.length]);
			int height = getHeight();
			// A bar mSelectedIndicatorThickness px tall along the strip's bottom edge.
			canvas.drawRect(left, height - mSelectedIndicatorThickness, right, height, mSelectedIndicatorPaint);
		}
	}
}
