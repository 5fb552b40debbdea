/*
 * Shows one forum channel's topics in a paged, pull-to-refresh list, and lets a logged-in user
 * follow or unfollow the channel, open its group chat or start a new topic. The launching intent
 * supplies the title, forum id, follow flag and chat extras. loadDataFromServer requests a page,
 * and its Handler callback merges the result into mCommunityList, which the adapter displays. The
 * paging fields are shared by the refresh listener, the scroll listener and the broadcast
 * receiver. The receiver and the share listener are registered at creation and unregistered in
 * onDestroy.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.chat.ChatActivity;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.CommunityRequest;
import com.sybemex.snailCommune.util.ShareUtil;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.community.TopicListAdapter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 频道详情页
 */
public class ChannelDetailActivity extends BaseActivity {
    /**
     * If an extra is missing, the forum id and the follow flag both default to 0, and a follow
     * flag of 0 means the channel is not followed.
     */
    public static final String EXTRA_CHANNEL_TITLE_KEY = "channel_title_key";
    public static final String EXTRA_CHANNEL_FORUMID_KEY = "channel_forumid_key";
    public static final String EXTRA_CHANNEL_ISFOLLOW_KEY = "channel_isfollow_key";

    private Context mContext;

    private String title;

    private SwipeRefreshLayout mRefreshLayout;

    private ListView mTopicListView;
    private TopicListAdapter mTopicListAdapter;
    private List<Map<String, Object>> mCommunityList;
    private LocalBroadcastManager mBroadcastManager;

    /**
     * The page index starts at 1. Load-more raises it before the request, and the callback lowers
     * it again if that page fails to load.
     */
    private int mPageIndex = 1;
    /**
     * Also the end-of-data threshold: a page with fewer than 10 items stops further load-more.
     */
    private int mPageSize = 10;
    /**
     * When true, the next successful response replaces the list; when false, it is appended.
     */
    private boolean isPullDownRefresh = true;
    /**
     * Only the scroll listener checks this flag before starting a load-more. The callback clears
     * it on every outcome, so a failed request does not block later loads.
     */
    private boolean mIsLoading = false;
    private boolean mHasMore = true;
    private int mForumId;
    private TextView mRightText;
    /**
     * 0 means not following, and any other value means following. It decides both the label of the
     * right-hand text and which request a click sends.
     */
    private int isFollow;

    private ImageView mGroupChatView, mAddTopicView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_channel_detail);

        initialize();

        // Paired with unregisterListener in onDestroy, so share results are reported only while
        // this activity exists.
        ShareUtil.getInstance().getController().registerListener(mSnsPostListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        MobclickAgent.onResume(this);
        // The duration event is keyed by title and skipped when the title is empty. onPause
        // applies the same check, so every start has a matching end.
        if (!TextUtils.isEmpty(title)) {
            StatService.onEventStart(mContext, "channel_duration", title);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPause(this);
        if (!TextUtils.isEmpty(title)) {
            StatService.onEventEnd(mContext, "channel_duration", title);
        }
    }

    /**
     * Registers the receiver, reads the extras and wires the views, and only then shows the dialog
     * and loads page 1. The load callback touches mRefreshLayout and mRightText, so they must be
     * assigned first.
     */
    private void initialize() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("add.topic.vote.success.action");
        filter.addAction("delete.topic.vote.success.action");
        filter.addAction("add.comment.success.action");
        filter.addAction("attention.topic.vote.success.action");
        filter.addAction("submit.vote.success.action");
        mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        // Registered before the first request, so a topic change made while page 1 is loading
        // still triggers a reload.
        mBroadcastManager.registerReceiver(mReceiver, filter);

        Intent intent = getIntent();
        title = intent.getStringExtra(EXTRA_CHANNEL_TITLE_KEY);
        mForumId = intent.getIntExtra(EXTRA_CHANNEL_FORUMID_KEY, 0);
        isFollow = intent.getIntExtra(EXTRA_CHANNEL_ISFOLLOW_KEY, 0);

        mRightText = (TextView) findViewById(R.id.rightTV);
        mRightText.setVisibility(View.VISIBLE);
        // Sets the initial label from the intent flag. After the first successful load, the
        // server's isFollow value overwrites both the flag and the label.
        if (isFollow == 0) {
            mRightText.setText(getString(R.string.community_channel_detail_title_right_attention));
        } else {
            mRightText.setText(getString(R.string.community_channel_detail_title_right_cancle_attention));
        }

        mRightText.setOnClickListener(mTitleRightClickListener);

        showTop(title);

        // 对于关注，取消关注
        // 将关注成功的频道通知"频道"模块，使之刷新频道列表

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mRefreshLayout.setColorSchemeResources(R.color.gray_bg);
        mRefreshLayout.setOnRefreshListener(mOnRefreshListener);

        mTopicListView = (ListView) findViewById(R.id.listview_channel_topic);
        mTopicListView.setOnScrollListener(mOnScrollListener);

        mCommunityList = new ArrayList<Map<String, Object>>();
        // The adapter gets this same list instance. The load callback fills it in place and then
        // calls notifyDataSetChanged.
        mTopicListAdapter = new TopicListAdapter(this, mCommunityList, null);
        mTopicListView.setAdapter(mTopicListAdapter);

        mGroupChatView = (ImageView) findViewById(R.id.img_group_chat);
        mAddTopicView = (ImageView) findViewById(R.id.img_add_topic);

        mGroupChatView.setOnClickListener(mImgClickListener);
        mAddTopicView.setOnClickListener(mImgClickListener);

        // The group chat button is visible only when isCanIm is 1 and a groupId extra exists. The
        // click handler later reads groupId and groupName from this same intent.
        int isCanIm = getIntent().getIntExtra("isCanIm", 0);

        if (isCanIm == 1 && getIntent().hasExtra("groupId")) {
            mGroupChatView.setVisibility(View.VISIBLE);
        } else {
            mGroupChatView.setVisibility(View.GONE);
        }

        showNetDialog();
        loadDataFromServer();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that initialize registered, so broadcasts no longer reach this
        // destroyed activity.
        mBroadcastManager.unregisterReceiver(mReceiver);
        ShareUtil.getInstance().getController().unregisterListener(mSnsPostListener);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Each of the five actions resets to page 1 in replace mode and reloads, so the list
            // shows the changed topic, vote or comment.
            if ("add.topic.vote.success.action".equals(action)
                    || "delete.topic.vote.success.action".equals(action)
                    || "add.comment.success.action".equals(action)
                    || "attention.topic.vote.success.action".equals(action)
                    || "submit.vote.success.action".equals(action)) {

                isPullDownRefresh = true;
                mPageIndex = 1;
                loadDataFromServer();

            }
        }
    };

    private void loadDataFromServer() {

        // The uid may be empty when the user is not logged in. It is passed on as is, because
        // viewing topics does not require a login.
        String uidStr = new LoginManager(this).getUid();
        mIsLoading = true;

        CommunityRequest communityRequest = new CommunityRequest();
        // The Handler is built on the calling thread. Every caller here runs on the main thread,
        // so the callback can update views directly.
        communityRequest.pageQueryForumTopic(uidStr, mForumId, mPageIndex, mPageSize, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Stops the spinner, closes the dialog and clears the loading flag before parsing,
                // so they reset even when the response is unusable.
                mRefreshLayout.setRefreshing(false);
                closeNetDialog();
                mIsLoading = false;
                boolean loaded = false;

                int what = msg.what;
                Object object = msg.obj;
                switch (what) {
                    // Only message code 300 is parsed. Any other code leaves loaded false, which
                    // triggers the page rollback below.
                    case 300:
                        try {
                            ObjectMapper mapper = new ObjectMapper();
                            Map<String, Object> map = mapper.readValue((String) object, Map.class);

                            // The response is JSON. An isSuccess of "T" leads to reading
                            // data.isFollow and data.list, and a missing key throws inside the
                            // try, which also leaves loaded false.
                            String isSuccess = map.get("isSuccess").toString();
                            if ("T".equals(isSuccess)) {

                                Map<String, Object> mapData = (Map<String, Object>) map.get("data");

                                isFollow = Integer.parseInt(mapData.get("isFollow").toString());
                                if (isFollow == 0) {
                                    mRightText.setText(getString(R.string.community_channel_detail_title_right_attention));
                                } else {
                                    mRightText.setText(getString(R.string.community_channel_detail_title_right_cancle_attention));
                                }

                                List<Map<String, Object>> listData = (List<Map<String, Object>>) mapData.get("list");
                                if (mCommunityList == null) {
                                    mCommunityList = new ArrayList<Map<String, Object>>();
                                }
                                // A refresh clears the old rows before adding the new ones, while
                                // a load-more keeps them and appends.
                                if (isPullDownRefresh) {
                                    mCommunityList.clear();
                                }
                                mCommunityList.addAll(listData);
                                // Example with a page size of 10: 10 items keeps load-more
                                // enabled, and 7 items disables it. If the last page holds exactly
                                // 10, one more request returns fewer items and then stops paging.
                                mHasMore = listData.size() >= mPageSize;
                                loaded = true;
                                mTopicListAdapter.notifyDataSetChanged();

                            }
                        } catch (Exception e) {
                        }
                        break;
                    default:
                        break;
                }
                // Rolls back a failed load-more. For example, if page 3 fails, mPageIndex returns
                // to 2 and the next scroll asks for page 3 again. A failed refresh stays at page
                // 1.
                if (!loaded && !isPullDownRefresh && mPageIndex > 1) {
                    mPageIndex--;
                }

                // Returning false lets the Handler's own handleMessage run too. A plain Handler's
                // version does nothing.
                return false;
            }
        }));

    }

    SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {

        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
            // A status of 200 counts as success and anything else as failure. The dialog is closed
            // in both cases.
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
            // Not gated by mIsLoading, so a refresh can start while a load-more is still pending.
            // Whichever response arrives later decides the list.
            isPullDownRefresh = true;
            mPageIndex = 1;
            loadDataFromServer();
        }
    };

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                // Starts a load-more when scrolling stops with the last row visible, no request
                // pending and the last page full.
                if (view.getLastVisiblePosition() == view.getCount() - 1 && !mIsLoading && mHasMore) {
                    isPullDownRefresh = false;
                    mPageIndex++;
                    loadDataFromServer();
                }
                // Glide requests are paused while the list moves and resumed when it settles, so
                // images load only when scrolling is idle.
                Glide.with(ChannelDetailActivity.this).onStart();
            } else {
                Glide.with(ChannelDetailActivity.this).onStop();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    private View.OnClickListener mTitleRightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A user who is not logged in goes to the login screen. Otherwise the current isFollow
            // value decides whether to follow or unfollow.
            if (!isLogin()) {
                Intent intent = new Intent();
                intent.setClass(ChannelDetailActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                if (isFollow == 0) {
                    addFollow(mForumId);
                } else {
                    cancelFollow(mForumId);
                }
            }
        }
    };

    /**
     * Being logged in here means only that LoginManager returns a non-empty uid.
     */
    private boolean isLogin() {
        LoginManager loginManager = new LoginManager(this);
        return !(Util.isStringEmpty(loginManager.getUid()));
    }

    /**
     * The uid is parsed as an int, so it must be numeric text. This method is reached only after
     * isLogin has passed.
     */
    private void addFollow(int forumId) {
        CommunityRequest communityRequest = new CommunityRequest();
        communityRequest.addFollowForum(Integer.parseInt(new LoginManager(this).getUid()),
                forumId, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                int what = msg.what;
                Object object = msg.obj;
                switch (what) {
                    case 300:
                        try {
                            ObjectMapper mapper = new ObjectMapper();
                            Map<String, Object> map = mapper.readValue((String) object, Map.class);

                            String isSuccess = map.get("isSuccess").toString();
                            if ("T".equals(isSuccess)) {

                                // On success, the label and flag are updated locally without a
                                // reload. The broadcast action is not in this activity's own
                                // filter, so it does not refresh this list.
                                mRightText.setText(getString(R.string.community_channel_detail_title_right_cancle_attention));
                                isFollow = 1;
                                Intent intent = new Intent("attention.success.action");
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            } else {
                                showToast(mContext, "关注失败");
                            }
                        } catch (Exception e) {
                        }
                        break;
                    // Any message code other than 300 shows a server-error toast. A parse failure
                    // inside case 300 shows nothing.
                    default:
                        showToast(mContext, "服务器异常");
                        break;
                }

                return false;
            }
        }));
    }

    /**
     * Mirrors addFollow with the unfollow request, again parsing the uid as an int.
     */
    public void cancelFollow(int forumId) {
        CommunityRequest communityRequest = new CommunityRequest();
        communityRequest.cancelFollowForum(Integer.parseInt(new LoginManager(this).getUid()), forumId, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                int what = msg.what;
                Object object = msg.obj;
                switch (what) {
                    case 300:
                        try {
                            ObjectMapper mapper = new ObjectMapper();
                            Map<String, Object> map = mapper.readValue((String) object, Map.class);

                            String isSuccess = map.get("isSuccess").toString();
                            if ("T".equals(isSuccess)) {
                                // Setting isFollow to 0 makes the next click on the title text
                                // send a follow request.
                                mRightText.setText(getString(R.string.community_channel_detail_title_right_attention));
                                isFollow = 0;
                                Intent intent = new Intent("attention.success.action");
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            } else {
                                showToast(mContext, "取消关注失败");
                            }
                        } catch (Exception e) {
                        }
                        break;
                    default:
                        showToast(mContext, "服务器异常");
                        break;
                }

                return false;
            }
        }));
    }

    private View.OnClickListener mImgClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Used only for the login and add-topic jumps. The chat jump builds its own intent on
            // the UI thread.
            final Intent intentJump = new Intent();
            if (!isLogin()) {
                intentJump.setClass(ChannelDetailActivity.this, LoginActivity.class);
                startActivity(intentJump);
            } else {

                if (v.getId() == R.id.img_group_chat) {
                    // The group lookup and join run on a new background thread. The chat screen is
                    // then started through runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            List<EMGroup> groupList = EMGroupManager.getInstance().getAllGroups();
                            // Joins only when the group is not already in the local group list.
                            // After joining, the ids of all groups are collected and passed to
                            // setGroupsOfNotificationDisabled.
                            if (!groupList.contains(EMGroupManager.getInstance().getGroup(getIntent().getStringExtra("groupId")))) {
                                try {
                                    EMGroupManager.getInstance().joinGroup(getIntent().getStringExtra("groupId"));

                                    List<String> groupIdList = new ArrayList<String>();
                                    for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
                                        groupIdList.add(group.getGroupId());
                                    }
                                    //设置需要屏蔽离线消息的群组
                                    EMChatManager.getInstance().getChatOptions().setGroupsOfNotificationDisabled(groupIdList);
                                } catch (EaseMobException e) {
                                    // A failed join is only logged, and the chat screen is still
                                    // opened afterwards.
                                    e.printStackTrace();
                                }
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intentJump = new Intent();
                                    intentJump.setClass(mContext, ChatActivity.class);
                                    // chatType 2 is passed together with groupId and groupName
                                    // taken from the intent that launched this activity.
                                    intentJump.putExtra("chatType", 2);
                                    intentJump.putExtra("groupId", getIntent().getStringExtra("groupId"));
                                    intentJump.putExtra("groupName", getIntent().getStringExtra("groupName"));
                                    startActivity(intentJump);
                                }
                            });

                        }
                    }).start();
                } else if (v.getId() == R.id.img_add_topic) {
                    // The new-topic screen receives the forum id under the key "forumis_key".
                    intentJump.setClass(mContext, ChannelOverActivity.class);
                    intentJump.putExtra("forumis_key", mForumId);
                    startActivity(intentJump);
                }
            }
        }
    };
}
