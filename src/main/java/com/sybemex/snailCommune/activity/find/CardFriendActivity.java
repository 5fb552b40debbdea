/*
 * Shows a paged list of topics that the server returns for the logged-in user's uid, with
 * pull-to-refresh, load-more at the end of the list, and a reload of page one when a local
 * broadcast reports a vote being added or removed. Every trigger first sets mPageIndex and
 * isPullDownRefresh and then calls loadDataFromServer. The response handler then either replaces
 * or appends to mCommunityList, updates mHasMore, and clears mIsLoading, which keeps the scroll
 * listener from starting a second request. The broadcast receiver and the share listener are
 * registered during creation and unregistered in onDestroy.
 */
package com.sybemex.snailCommune.activity.find;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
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

public class CardFriendActivity extends BaseActivity {


    private Context mContext;
    private SwipeRefreshLayout mRefreshLayout;
    private ListView mTopicListView;
    private TopicListAdapter mTopicListAdapter;
    /**
     * The handler changes this list in place and then calls notifyDataSetChanged on the adapter
     * that was built with it in initialize.
     */
    private List<Map<String, Object>> mCommunityList;
    /**
     * The page to request next, counting from 1; refreshes reset it to 1 and the scroll listener
     * increments it before each load-more request.
     */
    private int mPageIndex = 1;
    private int mPageSize = 10;
    /**
     * True makes the next successful response replace the list, false makes it append; it starts
     * true so the first load in initialize replaces.
     */
    private boolean isPullDownRefresh = true;
    private boolean mIsLoading = false;
    /**
     * Becomes false once a page comes back shorter than mPageSize, for example 7 items with a page
     * size of 10, and from then on the scroll listener stops asking for more.
     */
    private boolean mHasMore = true;
    private LocalBroadcastManager mBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_card_friend);
        initialize();
        // Paired with unregisterListener in onDestroy.
        ShareUtil.getInstance().getController().registerListener(mSnsPostListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver was registered on the same LocalBroadcastManager in initialize.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        ShareUtil.getInstance().getController().unregisterListener(mSnsPostListener);
    }

    /**
     * The receiver is registered before the first load, and the first load uses the field defaults
     * of page 1 with replace mode.
     */
    private void initialize() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("add.topic.vote.success.action");
        intentFilter.addAction("delete.topic.vote.success.action");
        mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        mBroadcastManager.registerReceiver(mReceiver, intentFilter);

        showTop("牛友动态");

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mRefreshLayout.setColorSchemeResources(R.color.gray_bg);
        mRefreshLayout.setOnRefreshListener(this.mOnRefreshListener);

        mTopicListView = (ListView) findViewById(R.id.listview_channel_topic);
        mTopicListView.setOnScrollListener(this.mOnScrollListener);

        mCommunityList = new ArrayList<Map<String, Object>>();
        mTopicListAdapter = new TopicListAdapter(this, mCommunityList, null);
        mTopicListView.setAdapter(mTopicListAdapter);
        showNetDialog();
        loadDataFromServer();
    }

    /**
     * The Handler is created on the calling thread, and every caller here is a UI callback, so the
     * response callback runs on the main thread and can touch views and the list directly.
     */
    private void loadDataFromServer() {
        LoginManager loginManager = new LoginManager(CardFriendActivity.this);
        String uidStr = loginManager.getUid();
        mIsLoading = true;
        CommunityRequest communityRequest = new CommunityRequest();
        communityRequest.pageQueryAttentionTopic(uidStr, mPageIndex, mPageSize, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                // These three resets run for every message, successful or not, so the spinner, the
                // dialog and the loading guard never stay stuck.
                mRefreshLayout.setRefreshing(false);
                closeNetDialog();
                mIsLoading = false;
                boolean loaded = false;
                int what = msg.what;
                Object object = msg.obj;
                switch (what) {
                    // Only message code 300 is parsed; any other code leaves loaded false.
                    case 300:
                        try {
                            String json = (String) object;
                            ObjectMapper objectMapper = new ObjectMapper();
                            Map<String, Object> responseMap = objectMapper.readValue(json, Map.class);
                            // A missing isSuccess key throws here and is caught below, and any
                            // value other than "T" skips the update; both cases leave loaded
                            // false.
                            String isSuccess = responseMap.get("isSuccess").toString();
                            if ("T".equals(isSuccess)) {
                                Map<String, Object> data = (Map<String, Object>) responseMap.get("data");
                                List<Map<String, Object>> communityList = (List<Map<String, Object>>) data.get("list");
                                if (mCommunityList == null) {
                                    mCommunityList = new ArrayList<Map<String, Object>>();
                                }
                                if (isPullDownRefresh) {
                                    mCommunityList.clear();
                                }
                                mCommunityList.addAll(communityList);
                                // For example, if 10 items come back with a page size of 10, more
                                // is assumed, and the next scroll triggers page 2.
                                mHasMore = communityList.size() >= mPageSize;
                                loaded = true;
                                mTopicListAdapter.notifyDataSetChanged();
                            }

                        } catch (Exception e) {

                        }
                        break;
                }
                // This undoes the increment made by the scroll listener when a load-more request
                // fails. For example, a failed page 3 drops mPageIndex back to 2, so the next
                // scroll asks for 3 again. Refreshes stay on page 1.
                if (!loaded && !isPullDownRefresh && mPageIndex > 1) {
                    mPageIndex--;
                }
                return false;
            }
        }));
    }

    /**
     * Either vote action causes a full reload from page 1 in replace mode.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ("add.topic.vote.success.action".equals(action)
                    || "delete.topic.vote.success.action".equals(action)) {
                isPullDownRefresh = true;
                mPageIndex = 1;
                loadDataFromServer();
            }

        }
    };
    SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
            // A status code of 200 counts as a successful share; every other code shows the
            // failure toast.
            if (stCode == 200) {
                showToast(mContext, "分享成功");
            } else {
                showToast(mContext, "分享失败");
            }
            closeNetDialog();
        }
    };
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Resets to page 1 in replace mode, so the reply clears the list before adding items.
            isPullDownRefresh = true;
            mPageIndex = 1;
            loadDataFromServer();
        }
    };
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // This fires only when the list goes idle (state 0) with the last row visible, no
            // request in flight and more pages expected. Switching to append mode and incrementing
            // the page must happen before the load, because loadDataFromServer reads both.
            if (scrollState == 0 && view.getLastVisiblePosition() == view.getCount() - 1
                    && !mIsLoading && mHasMore) {
                isPullDownRefresh = false;
                mPageIndex++;

                loadDataFromServer();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };
}
