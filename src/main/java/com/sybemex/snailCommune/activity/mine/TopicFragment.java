/*
 * Shows a paged list of topics for the user whose uid is passed in the fragment arguments. Each
 * page is requested from CommunityRequest with the viewer's own uid and that target uid. The
 * result arrives in a Handler that parses JSON into maps and appends them to the list the adapter
 * displays. Pull-to-refresh resets to page 1. Scrolling to the last row while idle and not already
 * loading requests the next page, and a failed later page rolls the page index back. The fragment
 * also registers a share listener that shows result toasts and unregisters it when its view is
 * destroyed.
 */
package com.sybemex.snailCommune.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseFragment;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.CommunityRequest;
import com.sybemex.snailCommune.util.ShareUtil;
import com.sybemex.snailCommune.widget.ObservableView.ObservableBaseFragment;
import com.sybemex.snailCommune.widget.ObservableView.ObservableListView;
import com.sybemex.snailCommune.widget.ObservableView.ObservableScrollViewCallbacks;
import com.sybemex.snailCommune.widget.community.TopicListAdapter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class TopicFragment extends ObservableBaseFragment {

    private ObservableListView listView;
    private TopicListAdapter mTopicListAdapter;
    private List<Map<String, Object>> mCommunityList;
    /**
     * The page index is 1-based: page 1 replaces the list and higher pages append to it.
     */
    private int mPageIndex = 1;
    private int mPageSize = 10;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Starts true so the scroll listener cannot request another page before the first response
     * arrives. The handler clears it after each response.
     */
    private boolean isLoading = true;

    /**
     * The target uid is stored under "uid", and loadDataFromServer reads it back, so the fragment
     * needs these arguments before it loads.
     */
    public static TopicFragment newInstance(int uid) {
        TopicFragment topicFragment = new TopicFragment();
        Bundle args = new Bundle();
        args.putInt("uid", uid);
        topicFragment.setArguments(args);
        return topicFragment;
    }

    /**
     * A status code of 200 shows the success toast and any other code shows the failure toast. The
     * network dialog is closed in both cases.
     */
    SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {
        @Override
        public void onStart() {
        }
        @Override
        public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
            if (stCode == 200) {
                BaseFragment.showToast(getActivity(), "分享成功");
            } else {
                BaseFragment.showToast(getActivity(), "分享失败");
            }
            closeNetDialog();
        }
    };

    @Override
    public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_my_topic, null);
        Activity parentActivity = getActivity();
        listView = (ObservableListView) convertView.findViewById(R.id.listView);

        setDummyData(listView);

        // Scroll events are forwarded only when the host activity implements the observable
        // callbacks.
        if (parentActivity instanceof ObservableScrollViewCallbacks) {
            listView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
        }

        mRefreshLayout = (SwipeRefreshLayout) convertView.findViewById(R.id.swipeRefreshLayout);
        initialize();
        // Paired with the unregister in onDestroyView, so share results are handled only while
        // this view exists.
        ShareUtil.getInstance().getController().registerListener(mSnsPostListener);
        return convertView;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported under the same class simple name, pairing onResume with
        // onPause.
        MobclickAgent.onPageStart(TopicFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TopicFragment.class.getSimpleName());
    }

    private void initialize() {
        // A new list is created and handed to the adapter, and the handler adds rows to that same
        // list. notifyDataSetChanged after addAll is what makes new rows appear.
        mCommunityList = new ArrayList<>();
        mRefreshLayout.setColorSchemeResources(R.color.gray_bg);
        mRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        mTopicListAdapter = new TopicListAdapter(getActivity(), mCommunityList, null);
        listView.setAdapter(mTopicListAdapter);
        listView.setOnScrollListener(mOnScrollListener);
        // The first request runs with page index 1 while isLoading is still true.
        loadDataFromServer();
    }

	@Override
	public void onDestroyView() {
		// The listener is removed before the superclass tears down the view, so later share
		// callbacks do not reach this fragment.
		ShareUtil.getInstance().getController().unregisterListener(mSnsPostListener);
		super.onDestroyView();
	}

    private void loadDataFromServer() {
        LoginManager loginManager = new LoginManager(getActivity());
        String uidStr = loginManager.getUid();
        CommunityRequest communityRequest = new CommunityRequest();
        // The first argument is the logged-in uid. The second is the target uid turned into a
        // string by concatenation, for example 42 becomes "42".
        communityRequest.pageQueryUserTopic(uidStr, "" + getArguments().getInt("uid"), mPageIndex, mPageSize, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The loading state is reset before the reply is inspected, so it is cleared even
                // when parsing fails. isLoading becomes false, which lets the next scroll trigger
                // a load.
                closeNetDialog();
                mRefreshLayout.setEnabled(true);
                mRefreshLayout.setRefreshing(false);
                isLoading = false;
                boolean loaded = false;
                int what = msg.what;
                Object object = msg.obj;
                switch (what) {
                    // Only a message code of 300 is parsed. Any other code leaves loaded false and
                    // falls through to the rollback.
                    case 300:
                        try {
                            ObjectMapper objectMapper = new ObjectMapper();
                            // Any exception while reading or casting the JSON, or a missing key,
                            // is swallowed and leaves loaded false.
                            Map<String, Object> readValue = objectMapper.readValue((String) object, Map.class);
                            String isSuccess = readValue.get("isSuccess").toString();
                            if ("T".equals(isSuccess)) {
                                // A successful page 1 clears the old rows first, so a refresh
                                // replaces the list instead of duplicating it.
                                if (mPageIndex == 1) {
                                    mCommunityList.clear();
                                }
                                Map<String, Object> data = (Map<String, Object>) readValue.get("data");
                                List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("list");
                                if (mCommunityList == null) {
                                    mCommunityList = new ArrayList<>();
                                }
                                mCommunityList.addAll(list);
                                mTopicListAdapter.notifyDataSetChanged();
                                loaded = true;
                            }
                        } catch (Exception e) {

                        }
                        break;
                }
                // Undoes the increment made by the scroll listener when a later page fails. For
                // example, a failed page 3 sets the index back to 2, so the next scroll retries
                // page 3. Page 1 is never decremented.
                if (!loaded && mPageIndex > 1) {
                    mPageIndex--;
                }
                return false;
            }
        }));
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Restarts from page 1 and disables the layout, so another pull cannot start until the
            // handler enables it again.
            mPageIndex = 1;
            mRefreshLayout.setRefreshing(true);
            mRefreshLayout.setEnabled(false);
            loadDataFromServer();
        }
    };

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // The list is at the bottom when the last visible position equals count - 1, for
                // example position 9 of 10 rows.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    // if is loading,will not make it loading
                    if (!isLoading) {
                        // isLoading is set before incrementing and requesting, so further idle
                        // events at the bottom do nothing until the handler clears it.
                        isLoading = true;
                        mPageIndex++;
                        loadDataFromServer();
                    }
                }
            }
        }

        @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Lets the host turn pull-to-refresh on or off. Every server response re-enables it in the
     * handler, which can override a false set here.
     */
    public void setRefreshEnable(boolean enable) {
        mRefreshLayout.setEnabled(enable);
    }
}
