/*
 * Auto-rotating banner carousel. setData wraps each banner in a FragmentDescriptor, gives the list
 * to an InfiniteLoopFragmentAdapter, jumps deep into its huge page range and schedules a delayed
 * message. PagerHandler receives that message, advances one page and reschedules, so the chain
 * runs until disableAutoScroll removes the pending message. Dragging stops the chain and returning
 * to idle restarts it. Empty data or showDefaultBanner hides the pager and shows a local default
 * image instead.
 */
package com.sybemex.snailCommune.widget.community;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.entity.Banner;
import com.sybemex.snailCommune.entity.BannerInfo;
import com.sybemex.snailCommune.util.ListUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 循环轮播自定义控件
 */
public class CyclePlayView extends FixedRatioRelativeLayout {

	private CPPageControl mPageControl;
	private ViewPager mMainViewPager;
	private ImageView mDefaultImg;
	private FrameLayout mViewpageFrameLayout;

	private PagerHandler mPagerHandler;
	/**
	 * Default message code for auto-scroll messages; an XML attribute may replace it.
	 */
	private static final int MSG_WHAT_AUTO_SCROLL = 0x65;
	private static final long DELAY_TIME = 3000; // 自动轮播默认延迟时间

	private InfiniteLoopFragmentAdapter mAdapter;

	private long mIntervalTime = DELAY_TIME;
	private int mAutoScrollEvent = MSG_WHAT_AUTO_SCROLL;
	private Drawable mNormalIcon, mSelectedIcon;

	private BannerInfo mBannerInfo = null;

	public CyclePlayView(Context context) {
		super(context);
		initView(null);
	}

	public CyclePlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	private void initView(AttributeSet attrs) {
		// 判断是否需要取消自动滚屏
		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
					R.styleable.CyclePlayView);
			// The first attribute of the CyclePlayView styleable replaces the message code used to
			// schedule, remove and match auto-scroll messages.
			mAutoScrollEvent = typedArray.getInt(0, MSG_WHAT_AUTO_SCROLL);
			typedArray.recycle();
		}
		// The handler must exist before any enableAutoScroll or disableAutoScroll call, since both
		// use it unguarded.
		mPagerHandler = new PagerHandler(this);

		LayoutInflater.from(getContext()).inflate(
				R.layout.cp_cycle_play_viewpager, this, true);

		mPageControl = (CPPageControl) findViewById(R.id.page_control);
		mMainViewPager = (ViewPager) findViewById(R.id.viewpager_main);
		// 增大ViewPager缓冲页数
		mMainViewPager.setOffscreenPageLimit(2);
		mDefaultImg = (ImageView) findViewById(R.id.img_default);
		mViewpageFrameLayout = (FrameLayout) findViewById(R.id.viewpage_layout);
	}

	/**
	 * 设置小圆点资源
	 * 
	 * @param normalRedId
	 *            普通状态的小圆点
	 * @param selectedResId
	 *            选中状态的小圆点
	 */
	public void setIndicator(int normalRedId, int selectedResId) {
		mPageControl.setNormalIcon(getResources().getDrawable(normalRedId));
		mPageControl
				.setSelectedIcon(getResources().getDrawable(selectedResId));
	}

	/**
	 * 设置本地显示的默认广告背景
	 * 
	 * @param resId
	 */
	public void setDefaultBanner(int resId) {
		mDefaultImg.setImageResource(resId);
	}

	/**
	 * 设置错误或者无网络的情况下广告显示为本地的默认广告
	 */
	public void showDefaultBanner() {
		// Pending scrolls are removed before the pager loses its adapter.
		disableAutoScroll();
		mDefaultImg.setVisibility(View.VISIBLE);
		mViewpageFrameLayout.setVisibility(View.GONE);
		mMainViewPager.setAdapter(null);
	}

	/**
	 * 可以指定fragment类型
	 * 
	 * @param bannerInfo
	 * @param clazz
	 * */
	public void setData(FragmentManager fragmentManager,
			BannerInfo bannerInfo, Class<? extends CPPagerFragment> clazz) {
		if (bannerInfo != null
				&& !ListUtil.isEmpty(bannerInfo.bannerData)) {

			mDefaultImg.setVisibility(View.GONE);
			mViewpageFrameLayout.setVisibility(View.VISIBLE);

			mBannerInfo = bannerInfo;
			int listSize = mBannerInfo.bannerData.size();
			// The indicator gets the real banner count, not the adapter's looped count.
			mPageControl.setPageNumber(listSize);
			mAdapter = new InfiniteLoopFragmentAdapter(fragmentManager,
					generateDescriptors(mBannerInfo.bannerData, clazz));

			mMainViewPager.setAdapter(mAdapter);
			// Starting at size times 100 leaves room to swipe backwards and lands on the first
			// banner: with 5 banners the item is 500, and 500 % 5 is 0.
			mMainViewPager.setCurrentItem(bannerInfo.bannerData.size() * 100);
			mMainViewPager.setOnPageChangeListener(mOnPageChangeListener);
			// Intervals under a second fall back to the 3000 ms default.
			setIntervalTime(bannerInfo.interval);
			// With a single banner this returns without scheduling, because the adapter then has
			// only one page.
			enableAutoScroll();
		} else { // 数据为空
			disableAutoScroll();
			mDefaultImg.setVisibility(View.VISIBLE);
			mViewpageFrameLayout.setVisibility(View.GONE);
			mMainViewPager.setAdapter(null);
		}
	}

	/**
	 * 使用默认BannerFragment显示内容
	 * 
	 * @param bannerInfo
	 */
	public void setData(FragmentManager fragmentManager, BannerInfo bannerInfo) {
		setData(fragmentManager, bannerInfo, BannerFragment.class);
	}

	/**
	 * 生成FragmentDescriptor对象list
	 * 
	 * @param banners
	 * @return
	 */
	private List<FragmentDescriptor> generateDescriptors(
			List<Banner> banners,
			Class<? extends CPPagerFragment> clazz) {
		List<FragmentDescriptor> descriptors = new ArrayList<FragmentDescriptor>();
		for (Banner banner : banners) {
			FragmentDescriptor descriptor = new FragmentDescriptor(clazz,
					banner);
			descriptors.add(descriptor);
		}
		return descriptors;
	}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Passes the raw adapter position, which can be far larger than the banner count.
			mPageControl.setPage(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// While the user drags, the parent may not steal the gesture and the timer is stopped.
			// On idle, the timer restarts from a full interval.
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				// 当用户触摸ViewPager滑动的时候，拦截父类onTouch事件
				mMainViewPager.getParent().requestDisallowInterceptTouchEvent(
						true);
				disableAutoScroll();
			} else if (state == ViewPager.SCROLL_STATE_IDLE) { // 空闲状态
				enableAutoScroll();
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	};

	/**
	 * 获取当前显示的view
	 * 
	 * @return
	 */
	public int getCurrentItem() {
		return mMainViewPager.getCurrentItem();
	}

	public Fragment getCurFragment() {
		// Needs an earlier successful setData; otherwise mAdapter is still null.
		return mAdapter.getItemAt(getCurrentItem());
	}

	/** 设置轮播间隔，小于1秒时使用默认间隔 */
	private void setIntervalTime(long intervalTime) {
		// For example, 500 becomes 3000 while 5000 is kept.
		if (intervalTime < 1000) {
			mIntervalTime = DELAY_TIME;
		} else {
			mIntervalTime = intervalTime;
		}
	}

	/**
	 * 取消自动滚屏播放
	 */
	public void disableAutoScroll() {
		if (mPagerHandler.hasMessages(mAutoScrollEvent)) {
			mPagerHandler.removeMessages(mAutoScrollEvent);
		}
	}

	/**
	 * 允许自动滚屏播放
	 */
	public void enableAutoScroll() {
		// With no data or only one banner nothing is scheduled.
		if (mBannerInfo == null
				|| ListUtil.size(mBannerInfo.bannerData) <= 1) {
			return;
		}

		// Removing first keeps at most one pending message, even though both the idle callback and
		// scrollToNextPage call this method.
		disableAutoScroll();
		mPagerHandler.sendEmptyMessageDelayed(mAutoScrollEvent,
				mIntervalTime);
	}

	public int getAutoScrollEvent() {
		return mAutoScrollEvent;
	}

	/**
	 * Moves forward one page with animation, then schedules the next move.
	 */
	private void scrollToNextPage() {
		int count = mMainViewPager.getCurrentItem();
		mMainViewPager.setCurrentItem(count + 1, true);
		enableAutoScroll();
	}

	/**
	 * Static and holding the view weakly, so queued messages do not keep the view alive.
	 */
	private static class PagerHandler extends Handler {
		private WeakReference<CyclePlayView> reference = null;

		public PagerHandler(CyclePlayView cyclePlayView) {
			reference = new WeakReference<CyclePlayView>(cyclePlayView);
		}

		/**
		 * 判断Activiyt是否可用
		 * 
		 * @return
		 */
		private boolean isActive(Context context) {
			// Assumes the view's context is an Activity, because it is cast to one.
			return (context != null && !((Activity) context).isFinishing());
		}

		@Override
		public void handleMessage(Message msg) {
			final CyclePlayView thisView = reference.get();
			// If the view is gone or its Activity is finishing, the message is dropped without
			// rescheduling, so the chain stops.
			if (thisView != null && isActive(thisView.getContext())) {
				if (msg.what == thisView.getAutoScrollEvent()) {
					thisView.scrollToNextPage();
				}
			}
		};
	}
}
