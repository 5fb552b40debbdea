/*
 * Shows a paged list of activities for the uid passed to newInstance. Page 1 replaces the list and
 * each later page is appended; pull-to-refresh reloads page 1 and scrolling to the last row loads
 * the next page. isLoading and hasMore stop overlapping or pointless page loads from scrolling.
 * mSwipeRefreshLayout is set to null in onDestroyView, and the request callbacks check it before
 * touching any view.
 */
package com.sybemex.snailCommune.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.activity.ActivityDetailActivity;
import com.sybemex.snailCommune.activity.base.BaseFragment;
import com.sybemex.snailCommune.adapter.ActivityListAdapter;
import com.sybemex.snailCommune.model.activity.ActivityInfo;
import com.sybemex.snailCommune.model.activity.ActivityItem;
import com.sybemex.snailCommune.service.request.MineRequest;
import com.sybemex.snailCommune.service.request.SnailRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的活动/他的活动: 用户参加的活动列表, 下拉刷新, 滑到底部加载下一页
 */
public class MyActivityFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	private static final String ARG_UID = "uid";
	/**
	 * A page shorter than this ends paging.
	 */
	private static final int PAGE_SIZE = 10;

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView mListView;
	private TextView mNoneTxt;
	private ActivityListAdapter mAdapter;
	private List<ActivityInfo> activityList = new ArrayList<ActivityInfo>();
	private int uid;
	/**
	 * Last page loaded successfully; only onSuccess changes it, so a failed page is requested
	 * again on the next scroll.
	 */
	private int pageIndex = 1;
	private boolean isLoading = false;
	private boolean hasMore = true;

	public static MyActivityFragment newInstance(int uid) {
		MyActivityFragment fragment = new MyActivityFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_UID, uid);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the arguments set by newInstance; getArguments() returns null otherwise and this
		// line throws.
		uid = getArguments().getInt(ARG_UID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_activity, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.my_activity_swipe_refresh);
		mListView = (ListView) view.findViewById(R.id.my_activity_lv);
		mNoneTxt = (TextView) view.findViewById(R.id.my_activity_none_txt);

		mSwipeRefreshLayout.setColorSchemeResources(R.color.gray_bg);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		// The adapter shares activityList, so the list is changed in place and
		// notifyDataSetChanged is called after each change.
		mAdapter = new ActivityListAdapter(getActivity(), 0, activityList, null);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ActivityInfo info = mAdapter.getItem(position);
				Intent intent = new Intent(getActivity(), ActivityDetailActivity.class);
				intent.putExtra("activityId", info.getActivityId());
				intent.putExtra("picUrl", info.getPicUrl());
				// The address extra is only added when it is not empty.
				if (!TextUtils.isEmpty(info.getAddress())) {
					intent.putExtra("address", info.getAddress());
				}
				startActivity(intent);
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when scrolling stops with the last row visible; with 10 rows that is last
				// visible position 9 equal to count minus 1.
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
						&& hasMore && !isLoading) {
					queryActivityList(pageIndex + 1);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// Posted so it runs on the view's message queue after this method returns; the null check
		// covers a view destroyed before the runnable runs.
		mSwipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				if (mSwipeRefreshLayout != null) {
					mSwipeRefreshLayout.setRefreshing(true);
				}
			}
		});
		queryActivityList(1);
	}

	@Override
	public void onRefresh() {
		queryActivityList(1);
	}

	private void queryActivityList(final int page) {
		// Cleared in both callbacks, before the destroyed-view check, so loading can resume later.
		isLoading = true;
		MineRequest request = new MineRequest();
		request.queryUserActivityList(uid, page, PAGE_SIZE, new SnailRequest.SnailCallback<ActivityItem>() {
			@Override
			public void onSuccess(ActivityItem activityItem) {
				isLoading = false;
				if (mSwipeRefreshLayout == null) {
					return;
				}
				mSwipeRefreshLayout.setRefreshing(false);
				if (activityItem.isSuccess() && activityItem.getData() != null) {
					List<ActivityInfo> list = activityItem.getData().getList();
					// Example: page 2 returns 4 rows, so they are appended, pageIndex becomes 2
					// and hasMore becomes false because 4 is below 10, which stops further scroll
					// loads.
					pageIndex = page;
					if (page == 1) {
						activityList.clear();
					}
					activityList.addAll(list);
					hasMore = list.size() >= PAGE_SIZE;
					mAdapter.notifyDataSetChanged();
				} else {
					showToast(getActivity(), getString(R.string.net_error));
				}
				// Shown only when the list is still empty after this response, whether it
				// succeeded or not.
				mNoneTxt.setVisibility(activityList.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFail(int errorCode, String errorMessage) {
				isLoading = false;
				if (mSwipeRefreshLayout == null) {
					return;
				}
				mSwipeRefreshLayout.setRefreshing(false);
				showToast(getActivity(), getString(R.string.net_error));
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing is started here and ended in onPause under the same simple class
		// name.
		StatService.onPageStart(getActivity(), MyActivityFragment.class.getSimpleName());
		MobclickAgent.onPageStart(MyActivityFragment.class.getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), MyActivityFragment.class.getSimpleName());
		MobclickAgent.onPageEnd(MyActivityFragment.class.getSimpleName());
	}

	@Override
	public void onDestroyView() {
		// Cleared so the request callbacks and the posted runnable skip view work once the view is
		// gone.
		mSwipeRefreshLayout = null;
		super.onDestroyView();
	}
}
