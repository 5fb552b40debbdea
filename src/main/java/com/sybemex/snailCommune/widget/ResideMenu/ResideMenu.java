/*
 * Takes over an Activity's content view and stacks it above a NavigationView menu. Opening the
 * menu animates the content to a smaller, right-shifted position that uncovers the menu on the
 * left. attachToActivity moves the decor view's first child into this layout and puts this layout
 * in its place. openMenu and closeMenu set mOpened at once and call OnMenuListener only when the
 * state actually changes. dispatchTouchEvent claims two gestures: a rightward swipe on closed
 * content outside ignored views opens the menu, and a tap on the shifted content while open closes
 * it. Until attachToActivity has run, open, close and the custom touch handling do nothing.
 */
package com.sybemex.snailCommune.widget.ResideMenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.widget.main.NavigationView;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单：attachToActivity 后把 Activity 的内容放进来，菜单（NavigationView）在内容下面。
 * 打开时内容缩小并右移，露出左边的菜单；向右滑动内容（被忽略的 View 上除外）也会打开；打开时点内容关闭
 */
public class ResideMenu extends FrameLayout {

	public static final int DIRECTION_LEFT = 0;

	/**
	 * Open content shifts right by 60% of this layout's width, for example 648 px on a 1080 px
	 * wide layout.
	 */
	private static final float MENU_WIDTH_FRACTION = 0.6f;
	private static final float DEFAULT_SCALE = 0.75f;
	private static final long ANIMATION_DURATION = 250;

	/**
	 * Added first, so it lies beneath the content view.
	 */
	private final NavigationView mMenuView;
	private final List<View> mIgnoredViews = new ArrayList<View>();
	private final int mTouchSlop;
	private final Rect mRect = new Rect();

	private View mContent;
	private OnMenuListener mMenuListener;
	private float mScaleValue = DEFAULT_SCALE;
	private boolean mOpened;

	/**
	 * Per-gesture state, reset on each ACTION_DOWN.
	 */
	private float mDownX;
	private float mDownY;
	private boolean mIgnoreGesture;
	private boolean mSwiping;
	private boolean mTouchOnContent;

	public ResideMenu(Context context) {
		super(context);
		mMenuView = (NavigationView) LayoutInflater.from(context).inflate(R.layout.reside_menu, this, false);
		// Kept invisible while closed; openMenu shows it and the close animation hides it again.
		mMenuView.setVisibility(INVISIBLE);
		addView(mMenuView);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 在 Activity.setContentView 之后调用：Activity 的内容改放到菜单之上
	 */
	public void attachToActivity(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// Assumes setContentView has already run, so the content is the decor view's child at
		// index 0.
		mContent = decor.getChildAt(0);
		decor.removeViewAt(0);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		decor.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public NavigationView getNavigationView() {
		return mMenuView;
	}

	public void setMenuListener(OnMenuListener listener) {
		mMenuListener = listener;
	}

	/**
	 * 打开时内容缩放到的比例（0~1）
	 */
	public void setScaleValue(float scaleValue) {
		mScaleValue = scaleValue;
	}

	public boolean isOpened() {
		return mOpened;
	}

	/**
	 * 打开菜单；菜单只在左边，direction 传 DIRECTION_LEFT
	 */
	public void openMenu(int direction) {
		if (mContent == null) {
			return;
		}
		boolean changed = !mOpened;
		mOpened = true;
		mMenuView.setVisibility(VISIBLE);
		// A pivot at the left edge and vertical middle keeps the left edge in place while the
		// content shrinks toward its middle height.
		mContent.setPivotX(0);
		mContent.setPivotY(getHeight() / 2f);
		// setListener(null) removes the end listener that an earlier closeMenu left on the same
		// animator.
		mContent.animate().scaleX(mScaleValue).scaleY(mScaleValue)
				.translationX(getWidth() * MENU_WIDTH_FRACTION)
				.setDuration(ANIMATION_DURATION).setListener(null);
		if (changed && mMenuListener != null) {
			mMenuListener.openMenu();
		}
	}

	public void closeMenu() {
		if (mContent == null) {
			return;
		}
		boolean changed = mOpened;
		mOpened = false;
		mContent.animate().scaleX(1f).scaleY(1f).translationX(0)
				.setDuration(ANIMATION_DURATION).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// If the menu was reopened during the close animation, mOpened is true
						// again and the menu stays visible.
						if (!mOpened) {
							mMenuView.setVisibility(INVISIBLE);
						}
					}
				});
		if (changed && mMenuListener != null) {
			mMenuListener.closeMenu();
		}
	}

	/**
	 * 在这个 View 上的横向滑动不打开菜单（如轮播图）
	 */
	public void addIgnoredView(View view) {
		if (view != null && !mIgnoredViews.contains(view)) {
			mIgnoredViews.add(view);
		}
	}

	public void clearIgnoredViewList() {
		mIgnoredViews.clear();
	}

	private boolean isInIgnoredView(MotionEvent ev) {
		for (View view : mIgnoredViews) {
			// A view counts only when it is shown and has a visible area; the touch's raw position
			// is tested against that area.
			if (view.isShown() && view.getGlobalVisibleRect(mRect)
					&& mRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mContent == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mSwiping = false;
				mIgnoreGesture = isInIgnoredView(ev);
				// Scaling around pivot X 0 leaves the left edge at left plus translationX. With
				// width 1080 and the menu open, touches at x of 648 or more land on the content.
				mTouchOnContent = mOpened && ev.getX() >= mContent.getLeft() + mContent.getTranslationX();
				if (mTouchOnContent) {
					// Returning true keeps children from seeing the gesture, and later events are
					// consumed through mTouchOnContent.
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mTouchOnContent || mSwiping) {
					return true;
				}
				float dx = ev.getX() - mDownX;
				float dy = ev.getY() - mDownY;
				// The swipe must be rightward, beyond the touch slop, and more than twice as
				// horizontal as vertical. With slop 16 and dx 40, dy 15 opens the menu; dy 25 does
				// not, since 40 is not greater than 50.
				if (!mOpened && !mIgnoreGesture && dx > mTouchSlop && dx > Math.abs(dy) * 2) {
					mSwiping = true;
					// Children get a copy marked ACTION_CANCEL so a pressed button or scrolling
					// list drops the gesture; the copy is recycled afterwards.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
					openMenu(DIRECTION_LEFT);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mTouchOnContent) {
					mTouchOnContent = false;
					// Only a real ACTION_UP closes the menu; a cancel just ends the consumed
					// gesture.
					if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
						closeMenu();
					}
					return true;
				}
				if (mSwiping) {
					mSwiping = false;
					return true;
				}
				break;
			default:
				// Other actions, such as extra pointers, are also swallowed while this layout owns
				// the gesture.
				if (mTouchOnContent || mSwiping) {
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public interface OnMenuListener {
		void openMenu();

		void closeMenu();
	}
}
