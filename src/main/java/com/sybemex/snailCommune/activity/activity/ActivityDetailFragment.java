/*
 * Shows an activity's description in a scrolling text view inside a flexible-space tab, and passes
 * scroll offsets to the hosting ActivityDetailActivity. The text comes from setDetail or from the
 * static ActivityDetailActivity.activityDesc, and showDetail prefers the static value whenever it
 * is non-empty. showDetail runs on view creation, in initData, in onResume and on every global
 * layout pass. It writes to the view only when the view exists and the text differs from what was
 * last shown, so repeated layout passes cost nothing.
 */
package com.sybemex.snailCommune.activity.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.widget.ObservableView.FlexibleSpaceWithImageBaseFragment;
import com.sybemex.snailCommune.widget.ObservableView.ObservableScrollView;
import com.sybemex.snailCommune.widget.ObservableView.ScrollUtils;

/**
 * 活动详情页的“活动详情”页签：活动介绍
 */
public class ActivityDetailFragment extends FlexibleSpaceWithImageBaseFragment<ObservableScrollView> {

	private ObservableScrollView mScrollView;
	private TextView mDetailText;
	private String mDetail;
	/**
	 * Last text written to mDetailText; showDetail compares against it to skip redundant setText
	 * calls.
	 */
	private String mShownDetail;

	/**
	 * @param detail 活动介绍（可含HTML）
	 */
	public void setDetail(String detail) {
		// May run before initViews; showDetail then only stores the value, and the text is applied
		// once mDetailText exists.
		mDetail = detail;
		showDetail();
	}

	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_activity_detail, container, false);
		mScrollView = (ObservableScrollView) view.findViewById(R.id.scroll);
		mDetailText = (TextView) view.findViewById(R.id.activity_detail_txt);
		mScrollView.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.fragment_root));

		Bundle args = getArguments();
		if (args != null) {
			View paddingView = view.findViewById(R.id.padding_view);
			// The spacer's height comes from the WHITE_VIEW_HEIGHT argument and is 0 when that
			// argument is absent.
			int whiteViewHeight = args.getInt(WHITE_VIEW_HEIGHT, 0);
			paddingView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, whiteViewHeight));
			if (args.containsKey(ARG_SCROLL_Y)) {
				final int scrollY = args.getInt(ARG_SCROLL_Y, 0);
				// Restoring the saved offset waits for a layout pass, because an unmeasured scroll
				// view has no content to scroll into; the header is updated at once with the same
				// offset.
				ScrollUtils.addOnGlobalLayoutListener(mScrollView, new Runnable() {
					@Override
					public void run() {
						mScrollView.scrollVerticallyTo(scrollY);
					}
				});
				updateFlexibleSpace(scrollY, view);
			} else {
				updateFlexibleSpace(0, view);
			}
		}
		mScrollView.setScrollViewCallbacks(this);
		// Each layout pass re-reads the static description, so text fetched after this tab was
		// created still reaches it.
		view.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
		showDetail();
		return view;
	}

	/**
	 * 页签创建时详情可能尚未取到：页面取到详情后会刷新头部，此时换成最新的详情
	 */
	private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			showDetail();
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	public void onDestroyView() {
		if (getView() != null) {
			// Removing the listener from the old view tree stops showDetail from running for a
			// destroyed view; the deprecated method name is the reason for the suppression.
			getView().getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
		}
		// Clearing mShownDetail as well makes the next initViews fill the new text view even if
		// the description has not changed.
		mDetailText = null;
		mShownDetail = null;
		super.onDestroyView();
	}

	@Override
	protected void initData() {
		showDetail();
	}

	@Override
	public void onResume() {
		super.onResume();
		showDetail();
	}

	private void showDetail() {
		// 以页面最近取到的详情为准
		if (!TextUtils.isEmpty(ActivityDetailActivity.activityDesc)) {
			mDetail = ActivityDetailActivity.activityDesc;
		}
		if (mDetailText != null && !TextUtils.isEmpty(mDetail) && !mDetail.equals(mShownDetail)) {
			mShownDetail = mDetail;
			// For example, "<p>Hi</p>" contains '<' and goes through Html.fromHtml, while "Hi" is
			// set as plain text.
			mDetailText.setText(mDetail.contains("<") ? Html.fromHtml(mDetail) : mDetail);
		}
	}

	@Override
	protected void updateFlexibleSpace(int scrollY, View view) {
		// getActivity() is null once the fragment is detached; the cast requires the host to be
		// ActivityDetailActivity.
		ActivityDetailActivity parentActivity = (ActivityDetailActivity) getActivity();
		if (parentActivity != null && mScrollView != null) {
			parentActivity.onScrollChanged(scrollY, mScrollView);
		}
	}
}
