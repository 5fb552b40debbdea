/*
 * Home screen that shows a banner carousel as the list header above a list of channel rooms, with
 * swipe-to-refresh and an action bar holding an avatar, a title and a playback indicator. Content
 * arrives two ways. Once the media playback service binds, a background task loads cached banners
 * and channels from the local database. Fresh channels and banners arrive as EventBus events
 * handled on the main thread. Position 0 of the adapter is the banner, so
 * findItemPositionByChannelId returns list index plus one and callers subtract one before getItem.
 * The selected room is tracked through the static VoiceController.channelId, and its row
 * background is toggled when rooms are joined or left.
 */
package com.sybemex.snailCommune.activity.home;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.audiocard.VoiceCardHistoryActivity;
import com.sybemex.snailCommune.activity.base.BaseFragment;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.adapter.ChatRoomListAdapter;
import com.sybemex.snailCommune.db.DBInterface;
import com.sybemex.snailCommune.entity.Banner;
import com.sybemex.snailCommune.entity.BannerInfo;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.jobs.SimpleBackgroundTask;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.channel.ChannelInfo;
import com.sybemex.snailCommune.model.chatroom.ChatRoomItem;
import com.sybemex.snailCommune.model.events.BannerEvent;
import com.sybemex.snailCommune.model.events.BroadcastStateChangeEvent;
import com.sybemex.snailCommune.model.events.InitEvent;
import com.sybemex.snailCommune.model.events.LoginOutEvent;
import com.sybemex.snailCommune.model.events.LoginRoomOrVoiceCardEvent;
import com.sybemex.snailCommune.model.events.LogingOutChatRoom;
import com.sybemex.snailCommune.model.events.RefreshUserInfoEvent;
import com.sybemex.snailCommune.model.events.StartLoadingEvent;
import com.sybemex.snailCommune.model.events.UpdateChatRoomEvent;
import com.sybemex.snailCommune.service.request.HomeRequest;
import com.sybemex.snailCommune.service.request.SnailRequest;
import com.sybemex.snailCommune.services.MediaPlaybackService;
import com.sybemex.snailCommune.support.BannerVoiceController;
import com.sybemex.snailCommune.support.VoiceController;
import com.sybemex.snailCommune.util.ItemClickSupport;
import com.sybemex.snailCommune.util.ListUtil;
import com.sybemex.snailCommune.widget.CircularImage;
import com.sybemex.snailCommune.widget.DividerDecoration;
import com.sybemex.snailCommune.widget.ResideMenu.ResideMenu;
import com.sybemex.snailCommune.widget.community.CyclePlayView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class ChatRoomListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ItemClickSupport.OnItemClickListener {

    private static final String TAG = ChatRoomListFragment.class.getSimpleName();
    /**
     * When true, isVisibleItemPosition logs the visible range on every call.
     */
    private static final boolean DEBUG = true;
    /**
     * Serves both as the value sent to the playback service under the controller-switch key and as
     * the getIsTop value that marks a recommended channel in live-state updates.
     */
    private static final int RECOMMEND = 1;

    @Bind(R.id.chat_room_swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.chat_room_recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.actionbar_avatar)
    CircularImage mAvatar;
    @Bind(R.id.actionbar_title)
    TextView mTitle;
    @Bind(R.id.actionbar_earphone)
    ImageView mAudioImage;
    @Bind(R.id.actionbar_progressbar)
    ProgressBar mProgressBar;

    /**
     * Cast from getActivity in onCreate, so hosting this fragment in any activity other than
     * MainActivity throws ClassCastException.
     */
    private MainActivity mContext;
    /**
     * Set in onActivityCreated; openResideMenu and turnIgnoreView dereference it and assume that
     * step has run.
     */
    private ResideMenu resideMenu;

    /**
     * Inflated once in onCreate with no parent, so each adapter that setUpView builds reuses this
     * same header instance.
     */
    CyclePlayView mBannerView;
    private ChatRoomListAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private DBInterface dbInterface;
    private LoginManager loginManager;
    /**
     * Filled by the cache load and by BannerEvent. When it is empty, showBanners falls back to the
     * default banner and getCurrentItem returns -1.
     */
    private List<Banner> banners = new ArrayList<>();
    /**
     * On connect, the local cache load runs, so cached content appears only after the service is
     * available.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mediaPlaybackService = ((MediaPlaybackService.Binder) service).getService();
            Log.i(TAG, "@@@@@@@@@@@@@@@@ bind Success");
            loadLocalCache();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mediaPlaybackService = null;
            Log.i(TAG, "@@@@@@@@@@@@@@@@ unbind Service...........");
        }
    };
    /**
     * Null until the connection completes and again after a disconnect; stopBannerPlay checks for
     * null before using it.
     */
    private MediaPlaybackService mediaPlaybackService;
    BannerVoiceController bannerVoiceController;
    VoiceController voiceController;

    public ChatRoomListFragment() {
        // Mandatory empty constructor for the fragment manager to instantiate the
        // fragment (e.g. upon screen orientation changes).
    }

    public static ChatRoomListFragment newInstance() {
        ChatRoomListFragment fragment = new ChatRoomListFragment();
        return fragment;
    }

    /**
     * Builds the banner header before any view exists so that setUpView can pass it to the
     * adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = (MainActivity) getActivity();
        initialize();
        initBanner();
    }

    /**
     * Both voice controllers are singletons and are initialised with the application context
     * rather than the activity.
     */
    private void initialize() {
        loginManager = new LoginManager(mContext);
        dbInterface = DBInterface.instance();
        bannerVoiceController = BannerVoiceController.getInstance();
        bannerVoiceController.initController(getActivity().getApplicationContext());
        voiceController = VoiceController.getInstance();
        voiceController.initController(getActivity().getApplicationContext());
    }

    private void initBanner() {
        mBannerView = (CyclePlayView) LayoutInflater.from(mContext).inflate(R.layout.layout_chat_room_banner, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_root_list, container, false);
    }

    /**
     * Order matters here: the views must be bound before setUpView touches the fields. The
     * EventBus registration pairs with the unregister in onDestroyView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        bindToService();
        setUpView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resideMenu = mContext.getResideMenu();
    }

    /**
     * Each resume re-syncs the menu ignore list and the playback indicator and asks for the
     * channel list again; turnIgnoreView relies on resideMenu, which onActivityCreated set
     * earlier.
     */
    @Override
    public void onResume() {
        super.onResume();
        turnIgnoreView(!isHidden());
        updateState();
        loadDataFromServer();
    }

    private void setUpView() {
        mAdapter = new ChatRoomListAdapter(mContext, mBannerView);
        layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        // Set space between items
        mRecyclerView.addItemDecoration(new DividerDecoration(mContext, getResources().getDrawable(R.drawable.shape_divider)));
        mRecyclerView.setAdapter(mAdapter);
        // Pauses Glide requests while the list is dragged or flinging and resumes them once
        // scrolling reaches idle.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Glide.with(ChatRoomListFragment.this).onStart();
                        break;
                    default:
                        Glide.with(ChatRoomListFragment.this).onStop();
                        break;
                }
            }
        });
        // click listener
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.gray_bg);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mTitle.setText(R.string.chat_room_list);
        updateAvatar();
        updateState();
    }

    private void updateAvatar() {
        Glide.with(this).load(loginManager.getHeadImgUrl()).crossFade()
                .placeholder(R.drawable.default_head)
                .into(mAvatar);
    }

    /**
     * The progress bar serves as a playing indicator and is shown only while the static
     * VoiceController.isAutoPlay flag is set.
     */
    private void updateState() {
        mProgressBar.setVisibility(VoiceController.isAutoPlay ? View.VISIBLE : View.GONE);
    }

    private void showContent(List<ChannelInfo> channelInfos) {
        showBanners();
        showChannelList(channelInfos);
    }

    private void showChannelList(List<ChannelInfo> channelInfos) {
        // Replaces the rows rather than merging, so each received list discards the previous rows.
        mAdapter.clear();
        mAdapter.addAll(channelInfos);
    }

    /**
     * Wraps the shared banners list itself, not a copy, with a 5000 ms interval. An empty or null
     * list shows the default drawable instead of banner fragments.
     */
    private void showBanners() {
        BannerInfo bannerInfo = new BannerInfo();
        bannerInfo.interval = 5000L;
        bannerInfo.bannerData = banners;
        if (ListUtil.isEmpty(bannerInfo.bannerData)) {
            mBannerView.setDefaultBanner(R.drawable.default_banner);
            mBannerView.showDefaultBanner();
        } else {
            mBannerView.setData(getChildFragmentManager(), bannerInfo, ChatRoomBannerFragment.class);
        }
    }

    /**
     * Cached banners replace the in-memory list only when the database holds at least one, so an
     * empty cache keeps banners already received. On success, a non-empty Variable.channelInfoList
     * takes priority over the database result and is nulled afterwards, so it is shown only once.
     */
    private void loadLocalCache() {
        new SimpleBackgroundTask<List<ChannelInfo>>(mContext) {
            @Override
            protected List<ChannelInfo> onRun() {
                List<Banner> bannerInfos = dbInterface.getBannerInfos();
                if (bannerInfos != null && !bannerInfos.isEmpty()) {
                    banners.clear();
                    banners.addAll(bannerInfos);
                }
                return dbInterface.queryChannelList();
            }

            @Override
            protected void onSuccess(List<ChannelInfo> result) {
                Log.i(TAG, "@@@@@@@@@@取数据库缓存");
                if (Variable.channelInfoList != null && Variable.channelInfoList.size() > 0) {
                    showContent(Variable.channelInfoList);
                    Variable.channelInfoList = null;
                    hideLoading();
                } else {
                    showContent(result);
                    hideLoading();
                }
            }
        }.execute();
    }

    /**
     * Posting defers setRefreshing(true) to the layout's message queue instead of calling it
     * immediately.
     */
    private void showLoading() {
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    private void hideLoading() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Nothing is returned here; this fragment updates only through the events it handles.
     * onRefresh passes true as the first flag instead.
     */
    private void loadDataFromServer() {
        loginManager.loadChannelList(false, false);
    }

    // 播放的位置
    public int getCurrentItem() {
        // Maps the carousel position onto a banner index modulo the list size. For example, with 3
        // banners and carousel position 7 the result is 1. With no banners it returns -1.
        return banners.size() == 0 ? -1 : mBannerView.getCurrentItem() % banners.size();
    }

    /**
     * An empty list yields a fresh Banner, so this never returns null from that branch; otherwise
     * it returns the banner at getCurrentItem.
     */
    public Banner getBanner() {
        return banners.isEmpty() ? new Banner() : banners.get(getCurrentItem());
    }

    /**
     * An empty uid means the user is not logged in, so the login screen opens instead of the side
     * menu.
     */
    @OnClick({R.id.actionbar_more, R.id.actionbar_avatar})
    public void openResideMenu() {
        if (TextUtils.isEmpty(loginManager.getUid())) {
            startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            resideMenu.openMenu(0);
        }
    }

    /**
     * The spinner started by the swipe is hidden when InitEvent arrives or when the fragment
     * pauses.
     */
    @Override
    public void onRefresh() {
        loginManager.loadChannelList(true, false);
    }

    /**
     * Keeps the banner in the reside menu's ignored views only while this fragment is shown.
     * Hiding stops banner audio and ends page analytics. Showing displays a pending ad tip once
     * (then empties it), reloads channels and starts page analytics.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        turnIgnoreView(!hidden);
        if (hidden) {
            stopBannerPlay();
            StatService.onPageEnd(mContext, ChatRoomListFragment.class.getSimpleName());
            MobclickAgent.onPageEnd(ChatRoomListFragment.class.getSimpleName());
        } else {
            if (!TextUtils.isEmpty(Variable.adTip)) {
                showToast(mContext, Variable.adTip);
                Variable.adTip = "";
            }
            loadDataFromServer();
            StatService.onPageStart(mContext, ChatRoomListFragment.class.getSimpleName());
            MobclickAgent.onPageStart(ChatRoomListFragment.class.getSimpleName());
        }
    }

    private void stopBannerPlay() {
        // Acts only when the service is bound and reports banner voice mode, then stops and clears
        // the banner ads.
        if (mediaPlaybackService != null && mediaPlaybackService.isInBannerVoiceModel()) {
            bannerVoiceController.stopPlayandDownload();
            bannerVoiceController.clearAds();
        }
    }
    // 关闭menu页的视图过滤
    public void turnIgnoreView(boolean open) {
        // Clearing removes every ignored view from the menu, not just the banner.
        if (open) {
            resideMenu.addIgnoredView(mBannerView);
        } else {
            resideMenu.clearIgnoredViewList();
        }
    }


    /**
     * Position 0 is the banner header and is ignored; row n maps to adapter item n-1.
     */
    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        if (position > 0) {  // banner当header
            loginChannel(mAdapter.getItem(position - 1), position);
        }
    }

    /**
     * A non-negative VoiceController.channelId means a room is selected, so that room is rejoined.
     * A value of -1, which logout sets, opens the voice card history instead.
     */
    @OnClick({R.id.actionbar_button_container})
    public void onLoginChatRoom() {
        if (VoiceController.channelId >= 0) {
            onLoginChatRoom(VoiceController.channelId);
        } else {
            startActivity(new Intent(mContext, VoiceCardHistoryActivity.class));
        }
    }

    /**
     * Negative ids do nothing. A -1 from the search means the room is not in the current list,
     * which shows a not-exists toast; otherwise the row's item is fetched at position minus one.
     */
    public void onLoginChatRoom(long channelId) {
        if (channelId >= 0) {
            int position = findItemPositionByChannelId(channelId);
            if (position >= 0) {
                ChannelInfo channelInfo = mAdapter.getItem(position - 1);
                loginChannel(channelInfo, position);
            } else {
                showToast(mContext, "房间不存在!");
            }
        }
    }

    // 登录加入房间
    public void onEventMainThread(UpdateChatRoomEvent event) {
        // Clears the highlight on the room held in VoiceController.channelId before highlighting
        // the event's room. A negative event id only clears.
        long channelId = event.getChannelId();
        removeSelectedItem();
        if (channelId >= 0) {
            int position = findItemPositionByChannelId(channelId);
            if (position >= 0) {
                mAdapter.updateItemBg(mRecyclerView, position, true);
            } else {
                showToast(mContext, "房间不存在!");
            }
        }
    }

    // 正在播放
    public void onEventMainThread(LoginRoomOrVoiceCardEvent event) {
        // Reuses the action bar button logic, rejoining the current room or opening voice card
        // history.
        onLoginChatRoom();
    }

    /**
     * The spinner is hidden even when the event carries a null list, and in that case the rows
     * stay as they are. Banners are not touched here.
     */
    public void onEventMainThread(InitEvent event) {
        Log.i(TAG, "接收10x10消息");
        hideLoading();
        List<ChannelInfo> channelInfos = event.getChannelInfos();
        if (channelInfos != null) {
            showChannelList(channelInfos);
        }
    }

    /**
     * The local variable shadows the field. The field is cleared and refilled from the event, and
     * then the header redraws.
     */
    public void onEventMainThread(BannerEvent event) {
        Log.i(TAG, "接收到banner 消息");
        List<Banner> banners = event.getBanners();
        this.banners.clear();
        this.banners.addAll(banners);
        showBanners();
    }

    public void onEventMainThread(RefreshUserInfoEvent event) {
        updateAvatar();
    }

    /**
     * The highlight is cleared before the static channelId is reset to -1, because
     * removeSelectedItem reads it.
     */
    public void onEventMainThread(LoginOutEvent event) {
        mAvatar.setImageResource(R.drawable.default_head);
        removeSelectedItem();
        VoiceController.channelId = -1;
    }

    /**
     * Clears the highlight for the room that was left without changing VoiceController.channelId.
     */
    public void onEventMainThread(LogingOutChatRoom event) {
        removeSelectedItem(event.getChannelId());
    }

    /**
     * Shows the spinner only while a context is held, the fragment is shown and the side menu is
     * closed.
     */
    public void onEventMainThread(StartLoadingEvent event) {
        if (mContext != null && !isHidden() && resideMenu != null && !resideMenu.isOpened() ) {
            showLoading();
        }
    }

    /**
     * Checking position > 0 excludes both the header and not-found (-1). The broadcast flag is
     * stored on the model as "1" or "0". Visible rows are updated in place, and off-screen rows
     * are rebound through notifyItemChanged.
     */
    public void onEventMainThread(BroadcastStateChangeEvent event) {
        long channelId = event.getChannelId();
        int position = findItemPositionByChannelId(channelId);
        if (position > 0) {
            ChannelInfo channelInfo = mAdapter.getItem(position - 1);
            channelInfo.setIsBroadcast(event.isBroadcast ? "1" : "0");
            if (isVisibleItemPosition(position)) {
                mAdapter.updateLiveState(mRecyclerView, position, event.isBroadcast, RECOMMEND == channelInfo.getIsTop());
            } else {
                mAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Linear scan where the first match wins if ids repeat. For example, a match at list index 2
     * returns 3, its adapter position behind the banner.
     */
    public int findItemPositionByChannelId(long channelId) {
        ArrayList<ChannelInfo> channelInfos = mAdapter.getAll();
        for (int i = 0; i < channelInfos.size(); i++) {
            ChannelInfo channelInfo = channelInfos.get(i);
            if (channelInfo.getChannelId() == channelId) {
                return i + 1; // banner view
            }
        }
        return -1;
    }

    /**
     * Both ends of the range come from the layout manager and are inclusive.
     */
    private boolean isVisibleItemPosition(int position) {
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        if (DEBUG) Log.i(TAG, "firstVisibleItemPosition=" + firstVisibleItemPosition + ",lastVisibleItemPosition=" + lastVisibleItemPosition);
        return position >= firstVisibleItemPosition && position <= lastVisibleItemPosition;
    }

    // 更新房间状态
    private void updateChatRoomState(int position) {
        // Removes the old highlight while VoiceController.channelId still holds the previous room,
        // then highlights the new row.
        removeSelectedItem();
        mAdapter.updateItemBg(mRecyclerView, position, true);
    }

    private void removeSelectedItem() {
        long lastChannelId = VoiceController.channelId;
        removeSelectedItem(lastChannelId);
    }

    private void removeSelectedItem(long lastChannelId){
        // Negative ids are skipped. Visible rows have their background changed directly, and
        // others are rebound.
        if (lastChannelId >= 0) {
            int lastPosition = findItemPositionByChannelId(lastChannelId);
            if (isVisibleItemPosition(lastPosition)) {
                mAdapter.updateItemBg(mRecyclerView, lastPosition, false);
            } else {
                mAdapter.notifyItemChanged(lastPosition);
            }
        }
    }

    public void clearChatRoomState() {
        // Removing the highlight reads VoiceController.channelId, so it runs before
        // voiceController.clear.
        removeSelectedItem();
        updateState();
        voiceController.clear();
    }

    /**
     * Starts the service before binding with flags 0, so the binding does not create it.
     * onServiceConnected then triggers the cache load.
     */
    public void bindToService() {
        Intent intent = new Intent(mContext, MediaPlaybackService.class);
        mContext.startService(intent);
        mContext.bindService(intent, connection, 0);
    }

    /**
     * Null until the service connection completes.
     */
    public MediaPlaybackService getMediaPlayService() {
        return mediaPlaybackService;
    }

    /**
     * 点击房间进入房间
     */
    private void loginChannel(final ChannelInfo channelInfo, final int position) {
        // Guards come first: a logged-in uid is required, then a channel with a non-negative id.
        // The uid goes through Integer.parseInt, so it must be numeric.
        if (TextUtils.isEmpty(loginManager.getUid())) {
            startActivity(new Intent(mContext, LoginActivity.class));
            return;
        }
        if (channelInfo == null || channelInfo.getChannelId() < 0) {
            showToast(mContext, "房间信息错误");
            return;
        }

        showNetDialog(R.string.loading_2, false);
        HomeRequest request = new HomeRequest();
        // On success the highlight moves to the clicked row, playback is switched and the detail
        // screen opens. On failure, the server message NOT_EXIST_CHANNEL_ID selects the
        // missing-room toast; any other error gets a generic one.
        request.loginChannel(Integer.parseInt(loginManager.getUid()), channelInfo.getChannelId(), new SnailRequest.SnailCallback<ChatRoomItem>() {
            @Override
            public void onSuccess(ChatRoomItem commonInfo) {
                closeNetDialog();
                updateChatRoomState(position);
                resetChatRoomState(channelInfo);
                skipChatRoomDetail(commonInfo, channelInfo);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                closeNetDialog();
                if ("NOT_EXIST_CHANNEL_ID".equals(errorMessage)) {
                    showToast(mContext, "房间不存在");
                } else {
                    showToast(mContext, "进入房间失败");
                }
            }
        });
    }

    /**
     * Merges the list's ChannelInfo into the server's returned data through copyData, then passes
     * it as a Parcelable extra under the key channelInfo.
     */
    private void skipChatRoomDetail(ChatRoomItem commonInfo, ChannelInfo channelInfo) {
        ChannelInfo data = commonInfo.getData();
        data.copyData(channelInfo);
        Intent intent = new Intent(mContext, VoiceRoomDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("channelInfo", data);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    // 更新正在播放
    private void resetChatRoomState(ChannelInfo channelInfo) {
        // The voice controller is stopped and cleared only when the joined room differs from
        // VoiceController.channelId, so rejoining the same room keeps current playback. The
        // service is then started with swtich_controller set to RECOMMEND.
        if (channelInfo.getChannelId() != VoiceController.channelId) {
            voiceController.stopPlay();
            voiceController.clear();
        }
        Intent intent = new Intent(getActivity(), MediaPlaybackService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("swtich_controller", RECOMMEND);
        intent.putExtras(bundle);
        getActivity().startService(intent);
    }

    /**
     * Hides the spinner and stops banner audio whenever the fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        hideLoading();
        stopBannerPlay();
    }

    /**
     * Undoes onViewCreated: it unbinds the service connection, detaches item click support and
     * unregisters from EventBus, so events stop reaching views that are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mContext.unbindService(connection);
        ItemClickSupport.removeFrom(mRecyclerView);
        EventBus.getDefault().unregister(this);
    }
}
