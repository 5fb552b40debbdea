/*
 * Shows the newest community topics as a paged list, with pull-to-refresh and load-more when
 * scrolled to the bottom. Each request goes through CommunityRequest with a Handler, and the
 * message code picks the outcome: 300 carries a JSON body parsed with Jackson, while 310 and 311
 * show a network error. Page 1 replaces the list, later pages append to it, and mPageIndex
 * advances only when a page brings rows. Local broadcasts about topics, votes and comments reload
 * page 1, and a share listener toasts the share result. Both the broadcast receiver and the share
 * listener are registered in onCreateView and removed in onDestroyView.
 */
package com.sybemex.snailCommune.activity.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseFragment;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.CommunityRequest;
import com.sybemex.snailCommune.util.ShareUtil;
import com.sybemex.snailCommune.widget.community.TopicListAdapter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/** 小区-最新：所有频道的最新话题 */
public class NewestFragment extends BaseFragment {

	private SwipeRefreshLayout mRefreshLayout;
	private ListView mTopicListView;
	private TextView mEmptyText;
	private TopicListAdapter mTopicListAdapter;
	/**
	 * Shared with TopicListAdapter and changed in place, never reassigned.
	 */
	private List<Map<String, Object>> mCommunityList = new ArrayList<Map<String, Object>>();
	private LocalBroadcastManager mBroadcastManager;

	/**
	 * The last page that returned rows; load-more requests mPageIndex + 1.
	 */
	private int mPageIndex = 1;
	private int mPageSize = 10;
	/**
	 * True while a request is in flight, so reaching the bottom again does not start a second
	 * load.
	 */
	private boolean isLoading = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_community_newest, container, false);

		IntentFilter filter = new IntentFilter();
		filter.addAction("add.topic.vote.success.action");
		filter.addAction("delete.topic.vote.success.action");
		filter.addAction("add.comment.success.action");
		filter.addAction("attention.topic.vote.success.action");
		filter.addAction("submit.vote.success.action");
		mBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		// Registered for each created view; the matching unregister is in onDestroyView.
		mBroadcastManager.registerReceiver(mReceiver, filter);

		mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
		mRefreshLayout.setColorSchemeResources(R.color.gray_bg);
		mRefreshLayout.setOnRefreshListener(mOnRefreshListener);

		mEmptyText = (TextView) view.findViewById(R.id.newest_empty_txt);
		mTopicListView = (ListView) view.findViewById(R.id.listview_newest_topic);
		mTopicListAdapter = new TopicListAdapter(getActivity(), mCommunityList, null);
		mTopicListView.setAdapter(mTopicListAdapter);
		mTopicListView.setOnScrollListener(mOnScrollListener);

		ShareUtil.getInstance().getController().registerListener(mSnsPostListener);

		showNetDialog();
		loadDataFromServer(1);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(NewestFragment.class.getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(NewestFragment.class.getSimpleName());
	}

	@Override
	public void onDestroyView() {
		mBroadcastManager.unregisterReceiver(mReceiver);
		ShareUtil.getInstance().getController().unregisterListener(mSnsPostListener);
		super.onDestroyView();
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any of the registered actions triggers a full reload from page 1.
			loadDataFromServer(1);
		}
	};

	private void loadDataFromServer(final int pageIndex) {
		isLoading = true;
		String uidStr = new LoginManager(getActivity()).getUid();
		CommunityRequest communityRequest = new CommunityRequest();
		communityRequest.pageQueryLastTopic(uidStr, pageIndex, mPageSize, new Handler(new Handler.Callback() {
			@SuppressWarnings("unchecked")
			@Override
			public boolean handleMessage(Message msg) {
				isLoading = false;
				closeNetDialog();
				// The response can arrive after the view is destroyed or the fragment is detached;
				// in that case the refresh state and the list are left alone.
				if (mRefreshLayout == null || getActivity() == null) {
					return false;
				}
				// Turns the refresh gesture back on after onRefresh turned it off for the request.
				mRefreshLayout.setRefreshing(false);
				mRefreshLayout.setEnabled(true);
				switch (msg.what) {
				case 300:
					try {
						ObjectMapper mapper = new ObjectMapper();
						Map<String, Object> map = mapper.readValue((String) msg.obj, Map.class);
						// Only "T" counts as success; a missing isSuccess key throws and is caught
						// below, leaving the list unchanged.
						if ("T".equals(map.get("isSuccess").toString())) {
							Map<String, Object> data = (Map<String, Object>) map.get("data");
							List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("list");
							// Page 1 clears the list first, so a refresh that returns no rows
							// shows the empty text.
							if (pageIndex == 1) {
								mCommunityList.clear();
							}
							if (list != null && !list.isEmpty()) {
								mCommunityList.addAll(list);
								// Example: on page 2, a request for page 3 that returns no rows
								// keeps mPageIndex at 2, so the next scroll to the bottom asks for
								// page 3 again.
								mPageIndex = pageIndex;
							}
							mTopicListAdapter.notifyDataSetChanged();
							mEmptyText.setVisibility(mCommunityList.isEmpty() ? View.VISIBLE : View.GONE);
						} else {
							showToast(getActivity(), "获取话题失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 310:
				case 311:
					showToast(getActivity(), "网络错误");
					break;
				}
				return false;
			}
		}));
	}

	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			mRefreshLayout.setRefreshing(true);
			// The gesture stays off until the response handler turns it back on, so pulls cannot
			// overlap.
			mRefreshLayout.setEnabled(false);
			loadDataFromServer(1);
		}
	};

	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE) {
				// Loads more only when scrolling stops with the last row visible.
				if (view.getLastVisiblePosition() == view.getCount() - 1 && !isLoading) {
					loadDataFromServer(mPageIndex + 1);
				}
				// Glide requests pause while the list scrolls and resume once it is idle.
				Glide.with(NewestFragment.this).onStart();
			} else {
				Glide.with(NewestFragment.this).onStop();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
			// A hidden fragment skips both the toast and closing the dialog. Status 200 counts as
			// a successful share; any other code is reported as a failure.
			if (isHidden()) {
				return;
			}
			if (stCode == 200) {
				showToast(getActivity(), "分享成功");
			} else {
				showToast(getActivity(), "分享失败");
			}
			closeNetDialog();
		}
	};
}
