/*
 * Shows one channel's voice messages either as a swipeable card pager or as a map with one marker
 * per message above a second pager, and lets the user hold a button to record, preview and send a
 * new message. After the views are bound, initData reads the "channelInfo" argument, works out the
 * user's role, and starts and binds MediaPlaybackService. The connection callback loads dataList
 * on a background thread and then builds the pager adapters. The VoiceController singleton holds
 * the play list, the play position and the static auto-play and channel-id flags, which both
 * pagers and the page listener read and move. Recording is a chain: touch down posts a delayed
 * message, recordHandler flips to the record view, the flip's end starts capture, and touch up
 * stops it. Sending uploads the file, then addVoice submits the metadata, whose reply reaches
 * addVoiceHandler; isInCard picks the pager, adapter and analytics key in every branch.
 */
package com.sybemex.snailCommune.activity.home;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.base.BaseFragment;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.db.DBInterface;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.jobs.SimpleBackgroundTask;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.address.CommonInfo;
import com.sybemex.snailCommune.model.base.ResultItem;
import com.sybemex.snailCommune.model.channel.ChannelInfo;
import com.sybemex.snailCommune.model.events.BroadcastStateChangeEvent;
import com.sybemex.snailCommune.model.events.FinishDownLoad;
import com.sybemex.snailCommune.model.events.ForbidTalkSettingEvent;
import com.sybemex.snailCommune.model.events.LogingOutChatRoom;
import com.sybemex.snailCommune.model.events.NextPlayEvent;
import com.sybemex.snailCommune.model.events.PlayCompleteEvent;
import com.sybemex.snailCommune.model.events.PushChatRoomEvent;
import com.sybemex.snailCommune.model.events.PushEvent;
import com.sybemex.snailCommune.model.events.StartDownLoadEvent;
import com.sybemex.snailCommune.model.events.StartPlayEvent;
import com.sybemex.snailCommune.model.events.StartPlaySpeexEvent;
import com.sybemex.snailCommune.model.events.VoiceRoomAdapterClickEvent;
import com.sybemex.snailCommune.model.speech.VoiceInfo;
import com.sybemex.snailCommune.service.request.HomeRequest;
import com.sybemex.snailCommune.service.request.SnailRequest;
import com.sybemex.snailCommune.services.MediaPlaybackService;
import com.sybemex.snailCommune.support.AudioPlayerHandler;
import com.sybemex.snailCommune.support.AudioRecordHandler;
import com.sybemex.snailCommune.support.SnailPlayer;
import com.sybemex.snailCommune.support.VoiceConfig;
import com.sybemex.snailCommune.support.VoiceController;
import com.sybemex.snailCommune.util.DateTimeUtil;
import com.sybemex.snailCommune.util.FileUtils;
import com.sybemex.snailCommune.util.NetWorkUtil;
import com.sybemex.snailCommune.util.ShareUtil;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.VoiceProgressBar;
import com.sybemex.snailCommune.widget.VoiceRoomDetailMoreDialog;
import com.sybemex.snailCommune.widget.VoiceWaveView.VoiceWaveView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.codehaus.jackson.map.ObjectMapper;

public class VoiceRoomDetailFragment extends BaseFragment {

    private static final String TAG = VoiceRoomDetailFragment.class.getSimpleName();
    @Bind(R.id.back_img)
    ImageView backImg;
    @Bind(R.id.head_right_img)
    ImageView headRightIv;
    @Bind(R.id.null_data_iv)
    ImageView nullDataIv;
    @Bind(R.id.null_data_tv)
    TextView nullDataTv;
    @Bind(R.id.head_more_iv)
    ImageView headMoreIv;
    @Bind(R.id.pager_layout)
    FrameLayout pagerLayout;
    @Bind(R.id.card_container)
    FrameLayout cardContainer;
    @Bind(R.id.bMapView)
    MapView mMapView;
    @Bind(R.id.map_pager_layout)
    FrameLayout mapPagerLayout;
    @Bind(R.id.interrupt_touch_view)
    View interruptTouchView;
    @Bind(R.id.record_tv)
    TextView recordTv;
    /**
     * These record-card views are not bound from the fragment layout; handleRecordView looks them
     * up inside homeRecordView.
     */
    TextView timeTxt, cancelTxt, sendTxt;
    VoiceProgressBar voiceProgressbar;
    TextView voiceTip;
    LinearLayout btnLl;
    VoiceWaveView voiceWaveview;
    @Bind(R.id.view_pager)
    CustomScrollViewPager viewPager;
    @Bind(R.id.map_view_pager)
    CustomScrollViewPager mapViewPager;
    @Bind(R.id.top_center_txt)
    TextView topCenterTxt;

    LoginManager loginManager;
    /**
     * Set anew by every startRecordVoice call, then read by the send paths, uploadVoice, addVoice
     * and prepareDBInfo for the most recent recording.
     */
    private File voiceFile;
    private String fileName;
    private String uFilePath;
    /**
     * Send countdown built once in handleRecordView, then reused through start and cancel.
     */
    TimeCount mc;
    BaiduMap mBaiduMap;
    /**
     * Index i holds the marker for dataList index i, because setMapMarker and addMapMarker add
     * markers in list order; onPageSelected and the marker click listener depend on this parallel
     * indexing.
     */
    List<Marker> markerList = new ArrayList<>();
    /**
     * True for the card pager and false for the map view; it chooses between viewPager/adapter and
     * mapViewPager/mapAdapter everywhere.
     */
    private boolean isInCard = true;
    /**
     * Gender icons shared by all plain markers; voicePoi is the duration bubble for the selected
     * marker and is rebuilt on every selection.
     */
    BitmapDescriptor boyCar, girlCar, voicePoi;
    /**
     * 2 for a house owner, 1 for a guest, 0 otherwise, as set by getRole; any non-zero role may
     * record while talk is forbidden and gets the moderation entry in the more dialog.
     */
    int role = 0;
    /**
     * Inflated once, then either passed to the card adapter or added to cardContainer for the
     * map-mode flip.
     */
    View homeRecordView;
    Context mContext;
    ChannelInfo channelInfo;
    private AudioRecordHandler mAudioRecordInstance;
    VoiceInfo voiceEntity;
    /**
     * Seconds before a finished preview is sent automatically; TimeCount gets 5 * 1000 = 5000 ms
     * with 1000 ms ticks.
     */
    private static final int SEND_COUNTDOWN_TIME = 5;
    VoiceRoomPagerAdapter adapter;
    VoiceRoomMapPagerAdapter mapAdapter;
    private List<VoiceInfo> dataList = new ArrayList<>();
    /**
     * Keeps the auto-play flag that was cleared when recording began, so the flip back to the
     * cards can turn auto play on again.
     */
    boolean isAutoPlayBeforeInterrupt = false;
    boolean isRecording = false;
    /**
     * Set when the finger lifts while a flip is still running; the flip's end handler then turns
     * straight back instead of starting to record.
     */
    boolean needRotateRecordCardtoFront = false;
    /**
     * Posted 300 ms after touch down; a tap shorter than that removes it before it fires, so
     * recording never opens.
     */
    private static final int MSG_SHOW_RECORD_VIEW = 256;
    /**
     * The animationType values; the interpolated-time listener and the touch handler read them to
     * tell a running flip from an idle state.
     */
    private static final int ANIMATE_FROM_CARD_TO_RECORD = 1;
    private static final int ANIMATE_FROM_RECORD_TO_CARD = 2;
    private static final int ANIMATE_FROM_MAP_TO_RECORD = 3;
    private static final int ANIMATE_FROM_RECORD_TO_MAP = 4;
    private static final int NO_ANIMATION = 0;
    private static final String CARD_EVENT = "voice_card";
    private static final String MAP_EVENT = "voice_map";
    int animationType = NO_ANIMATION;
    /**
     * Time of the last channel push that was applied, in seconds since the epoch;
     * PushChatRoomEvent ignores pushes older than this.
     */
    long  channelUpdateTime = 0;

    //向左边移是下一条，数字变大；右移，上一条数字就变小。
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Resets the play buttons of the pages on each side of the new page, so a neighbour
            // that was playing no longer shows as active.
            if (isInCard) {
                adapter.setPlayBtn(position - 1, 0, 0);
                adapter.setPlayBtn(position + 1, 0, 0);
            } else {
                mapAdapter.setPlayBtn(position - 1, false);
                mapAdapter.setPlayBtn(position + 1, false);
                // The selected marker gets a duration bubble built on a background thread; every
                // other marker goes back to its gender icon, with 1 picking the boy icon and any
                // other value the girl icon.
                for (int i = 0; i < markerList.size(); i++) {
                    if (i == position) {
                        //根据dataList.get(i).getFilelen()设置animateView语音的时长
                        new SimpleBackgroundTask<Void>(getActivity()) {
                            @Override
                            protected Void onRun() {
                                // The bubble is built from the item that is current when the task
                                // runs, and onSuccess puts it on the marker at position.
                                VoiceInfo voiceInfo = dataList.get(mapViewPager.getCurrentItem());
                                View animateView = View.inflate(mContext, voiceInfo.getGender() == 2 ? R.layout.infowindow_voice_female_poi : R.layout.infowindow_voice_male_poi, null);
                                TextView durationTxt = (TextView) animateView.findViewById(R.id.duration_txt);
                                durationTxt.setText(voiceInfo.getFilelen() + "″");
                                voicePoi = BitmapDescriptorFactory.fromView(animateView);
                                return null;
                            }

                            @Override
                            protected void onSuccess(Void aVoid) {
                                markerList.get(position).setIcon(voicePoi);
                                markerList.get(position).setAnchor(0.2f, 1f);
                            }
                        }.execute();
                    } else {
                        markerList.get(i).setIcon(dataList.get(i).getGender() == 1 ? boyCar : girlCar);
                        markerList.get(i).setAnchor(0.5f, 1f);
                    }
                }
                // Zooms to 14 when VoiceController.channelId is 0 and to 12 otherwise, then
                // centres on the selected voice's coordinates.
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(VoiceController.channelId == 0 ? 14f : 12f));
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(dataList.get(position).getLat(), dataList.get(position).getLng())));
            }

            //设置当前播放的索引值，如果当前正在播放，则取消之前播放，进行当滑动产生的索引改变
            if (position != voiceController.getmPlayPos()) {
                if (isInCard) {
                    adapter.setPlayBtn(position, 0, 0);
                } else {
                    mapAdapter.setPlayBtn(position, false);
                }
                if (position == voiceController.getmPlayPos() + 1) {
                    voiceController.posNext();
                } else if (position == voiceController.getmPlayPos() - 1) {
                    voiceController.posPrev();
                } else {
                    voiceController.setPlayPosByRecordId(dataList.get(position).getRecordid());
                }
                voiceController.stopPlay();
                if (VoiceController.isAutoPlay) {
                    voiceController.openCurrentVoice();
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            // Pauses image loading while the pager is dragging or settling, and resumes it once
            // the pager is idle.
            if (i == ViewPager.SCROLL_STATE_IDLE) {
                Glide.with(VoiceRoomDetailFragment.this).onStart();
            } else {
                Glide.with(VoiceRoomDetailFragment.this).onStop();
            }
        }
    };

    /**
     * Used only by the flips this fragment runs on cardContainer, in map mode or with no cards.
     * Past the halfway point, when the container is edge-on, it shows or hides homeRecordView
     * according to the flip direction, so the swap is not seen.
     */
    RotateAnimation.InterpolatedTimeListener interpolatedTimeListener = new RotateAnimation.InterpolatedTimeListener() {
        @Override
        public void interpolatedTime(float interpolatedTime) {
            if ((!isInCard || adapter.getCount() == 0) && homeRecordView != null && interpolatedTime > 0.5f) {
                //动画后半段切换录制视图的显示
                if (animationType == ANIMATE_FROM_CARD_TO_RECORD || animationType == ANIMATE_FROM_MAP_TO_RECORD) {
                    homeRecordView.setVisibility(View.VISIBLE);
                } else if (animationType == ANIMATE_FROM_RECORD_TO_CARD || animationType == ANIMATE_FROM_RECORD_TO_MAP) {
                    homeRecordView.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * The arguments must carry a parcelable "channelInfo"; initData reads it and getRole
     * dereferences it.
     */
    public static VoiceRoomDetailFragment newInstance(Bundle args) {
        VoiceRoomDetailFragment fragment = new VoiceRoomDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the whole attachment; it is used to bind and unbind the service and for toasts
        // and inflation.
        mContext = activity;
        loginManager = new LoginManager(mContext);
    }

    /**
     * Starting from the creation time means channel pushes stamped before the fragment existed are
     * ignored.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化频道更新时间，超过这个时间更新，不超过则不更新
        channelUpdateTime = System.currentTimeMillis()/1000;
    }

    /**
     * Reports a share result by toast; only status code 200 counts as success.
     */
    SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
            if (stCode == 200) {
                showToast(mContext, "分享成功");
            } else {
                showToast(mContext, "分享失败");
            }
        }
    };

    /**
     * Views must be bound before initView and initData touch them. The event-bus and
     * share-listener registrations made here are undone in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_voice_room_detail, container, false);
        ButterKnife.bind(this, contentView);
        EventBus.getDefault().register(this);
        initView();
        initData();
        ShareUtil.getInstance().getController().registerListener(mSnsPostListener);
        return contentView;
    }

    /**
     * Forwards the resume to the map view, then starts page analytics and a timed event under the
     * card or map key. The event is labelled with the channel title, "频道" plus the id when the
     * title is empty, or a fixed label when channelInfo is null; onPause ends the same pair.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        StatService.onPageStart(getActivity(), VoiceRoomDetailFragment.class.getSimpleName());
        MobclickAgent.onPageStart(VoiceRoomDetailFragment.class.getSimpleName());
        String channelTitle = "";
        if (channelInfo == null) {
            channelTitle = "未知频道";
        } else {
            channelTitle = TextUtils.isEmpty(channelInfo.getChannelTitle()) ? "频道" + channelInfo.getChannelId() : channelInfo.getChannelTitle();
        }
        if (isInCard) {
            StatService.onEventStart(mContext, CARD_EVENT, channelTitle);
        } else {
            StatService.onEventStart(mContext, MAP_EVENT, channelTitle);
        }
    }

    /**
     * Null until the service connects and again after it disconnects, so every caller checks it
     * before use.
     */
    private MediaPlaybackService mediaPlaybackService;

    /**
     * On connect it loads voices off the main thread, then drops both adapters so setUpViewPager
     * builds fresh ones; getVoiceData may have replaced the dataList object the old adapters were
     * given. The card pager is always rebuilt, and markers are placed only in map mode.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mediaPlaybackService = ((MediaPlaybackService.Binder) service).getService();
            Log.i(TAG, "@@@@@@@@@@@@@@@@ bind Success");
            new SimpleBackgroundTask<Void>(getActivity()) {
                @Override
                protected Void onRun() {
                    getVoiceData();
                    return null;
                }

                @Override
                protected void onSuccess(Void aVoid) {
                    adapter = null;
                    mapAdapter = null;
                    setUpViewPager(true);
                    if (!isInCard) {
                        setMapMarker();
                    }
                }
            }.execute();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mediaPlaybackService = null;
            Log.i(TAG, "@@@@@@@@@@@@@@@@ unbind Service...........");
        }
    };

    /**
     * Starting the service before binding with flags 0 means the bind does not create the service,
     * and the service keeps running after onDestroyView unbinds it.
     */
    public void bindToService() {
        Intent intent = new Intent(mContext, MediaPlaybackService.class);
        mContext.startService(intent);
        mContext.bindService(intent, connection, 0);
    }

    private VoiceController voiceController;

    /**
     * The order matters: channelInfo must be read before getRole, setRecordTv and setChannelInfo
     * use it, and bindToService runs last because its callback needs the controller and channel.
     */
    public void initData() {
        voiceController = VoiceController.getInstance();
        channelInfo = (ChannelInfo) getArguments().getParcelable("channelInfo");
        getRole();
        setRecordTv(false);
        setChannelInfo();
        bindToService();
    }

    /**
     * Runs on a background thread. If the controller's static channelId differs from this channel,
     * it is a first entry. The new id is stored, voices are loaded from the database, and the
     * controller is configured and given them as its play list, with the play position moved to
     * the end. Otherwise dataList is rebuilt from the controller's play-list ids.
     */
    private void getVoiceData() {
        dataList.clear();
        if (channelInfo.getChannelId() != VoiceController.channelId) {
            VoiceController.channelId = channelInfo.getChannelId();
            //第一次进入,直接把数据赋值给dataList
            dataList = DBInterface.instance().lazyLoadChannelVoices(channelInfo.getChannelId(), Integer.valueOf(loginManager.getUid()));//懒加载
            VoiceConfig config = VoiceConfig.createDefault(getActivity().getApplicationContext(), channelInfo.getChannelId());
            voiceController.config(config);
            voiceController.addToPlayList(dataList);
            voiceController.movePlayPostoEnd();
        } else {
            //同一频道：按播放列表的顺序从数据库加载语音
            List<Long> voiceIdList = voiceController.getmPlayList();
            final List<VoiceInfo> voiceInfoList = DBInterface.instance().loadVoicesById(voiceIdList);
            // Orders database rows by their index in the play list; for ids [7,3,9] the rows 3,7,9
            // get keys 1,0,2 and come out as 7,3,9.
            Collections.sort(voiceInfoList, new Comparator<VoiceInfo>() {
                @Override
                public int compare(VoiceInfo lhs, VoiceInfo rhs) {
                    return voiceIdList.indexOf(lhs.getRecordid()) - voiceIdList.indexOf(rhs.getRecordid());
                }
            });
            // With an empty play list, dataList stays empty and the empty-data placeholder is
            // shown later.
            if (!voiceIdList.isEmpty()) {
                dataList.addAll(voiceInfoList);
            }
        }
    }

    /**
     * The owner list is checked first, so a uid in both lists gets role 2. PushChatRoomEvent calls
     * this again after replacing those lists.
     */
    private void getRole() {
        if (channelInfo.getHouseOwner().contains(Integer.parseInt(loginManager.getUid()))) {
            role = 2;
        } else if (channelInfo.getGuest().contains(Integer.parseInt(loginManager.getUid()))) {
            role = 1;
        } else {
            role = 0;
        }
    }

    private void initView() {
        // Inflated without a parent so it can later be attached to the adapter's page or to
        // cardContainer.
        homeRecordView = LayoutInflater.from(mContext).inflate(R.layout.home_record_card_item, null);
        handleRecordView(homeRecordView);

        // Always returns true to consume the whole gesture; otherwise ACTION_UP would not reach
        // this listener.
        recordTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press starts recording only for owners or guests, or when talk is not
                        // forbidden; other users get no highlight and no delayed message.
                        if (role != 0 || !channelInfo.isForbidTalk()) {
                            setRecordTv(true);
                            recordHandler.sendEmptyMessageDelayed(MSG_SHOW_RECORD_VIEW, 300);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        setRecordTv(false);
                        if (adapter != null) {
                            // && binds tighter than ||. The first case is card mode with cards and
                            // the adapter showing its record side; the second is map mode or no
                            // cards with the record view already in cardContainer. Either means
                            // the record view is up.
                            if ((isInCard && adapter.getCount() > 0 && adapter.isInRecordView()) || (!isInCard || adapter.getCount() <= 0) && cardContainer.getChildCount() > 0) {
                                // A lift during a flip cannot stop anything yet, so it is deferred
                                // through needRotateRecordCardtoFront to the flip's end handler.
                                if (animationType != NO_ANIMATION) {
                                    needRotateRecordCardtoFront = true;
                                } else {
                                    if (isRecording) {
                                        //在录制过程中手指离开结束录制
                                        stopRecord();
                                    }
                                }
                            } else {
                                // The record view is not up yet, so this was a short tap and the
                                // pending show-record message is withdrawn.
                                if (recordHandler.hasMessages(MSG_SHOW_RECORD_VIEW)) {
                                    recordHandler.removeMessages(MSG_SHOW_RECORD_VIEW);
                                }
                            }
                        }
                        break;
                }
                return true;
            }
        });
        // Clicks go to this fragment's onClick, which switches on the view id.
        headRightIv.setOnClickListener(this);
        backImg.setOnClickListener(this);
        headMoreIv.setOnClickListener(this);
        // Keeps up to two pages on each side of the current one attached to the pager.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.home_page_margin));
        mapViewPager.setOffscreenPageLimit(2);
        mapViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.home_map_page_margin));
        // After the first call the later children shift down by one, so the second call removes
        // the child that was originally at index 3.
        mMapView.removeViewAt(1);
        mMapView.removeViewAt(2);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        // The map starts at zoom 14, centred on the location held in Variable.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14.0f));
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(Variable.lat, Variable.lng)));

        // The recordId extra comes from the bundle added in setMapMarker or addMapMarker. A tap on
        // a marker other than the current page's voice moves the map pager to that marker's index,
        // and a marker not in markerList (index -1) is skipped. Returning false leaves the map's
        // default marker handling in place.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                long recordId = marker.getExtraInfo().getLong("recordId");
                //判断点击的索引和当前的地图索引是否一致
                if (dataList.size() > mapViewPager.getCurrentItem() && recordId != dataList.get(mapViewPager.getCurrentItem()).getRecordid()) {
                    int position = markerList.indexOf(marker);
                    if (position >= 0) {
                        mapViewPager.setCurrentItem(position, true);
                        if (VoiceController.isAutoPlay) {
                            voiceController.openCurrentVoice();
                        }
                    }
                }
                return false;
            }
        });
        // Built once from layouts and recycled in onDestroy.
        boyCar = BitmapDescriptorFactory.fromView(View.inflate(mContext, R.layout.boy_car, null));
        girlCar = BitmapDescriptorFactory.fromView(View.inflate(mContext, R.layout.girl_car, null));
        // Swallows every touch; it is made visible while recording so the pagers beneath cannot be
        // swiped.
        interruptTouchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // Chooses the header icon and visible layers from the current mode.
        if (isInCard) {
            headRightIv.setImageResource(R.drawable.home_top_map_icon);
            pagerLayout.setVisibility(View.VISIBLE);
            mMapView.setVisibility(View.GONE);
            mapPagerLayout.setVisibility(View.GONE);
        } else {
            headRightIv.setImageResource(R.drawable.home_top_card_icon);
            pagerLayout.setVisibility(View.GONE);
            mMapView.setVisibility(View.VISIBLE);
            mapPagerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows either the card pager or the map pager and builds its adapter on first use. Later
     * calls refresh the existing adapter and reposition it to the play position. In either mode it
     * resets the other mode's play button and, while the service is playing, restores the current
     * page's play state.
     */
    private void setUpViewPager(boolean isCardShow) {
        if (isCardShow) {
            //停掉地图播放
            if (mapAdapter != null) {
                // Clears the map pager's play button at the card pager's current index.
                mapAdapter.setPlayBtn(viewPager.getCurrentItem(), false);
            }

            if (dataList.size() > 0) {
                nullDataIv.setVisibility(View.GONE);
                nullDataTv.setVisibility(View.GONE);
            } else {
                nullDataIv.setVisibility(View.VISIBLE);
                nullDataTv.setVisibility(View.VISIBLE);
            }

            if (adapter == null) {
                adapter = new VoiceRoomPagerAdapter(mContext, viewPager, dataList, channelInfo, homeRecordView, mediaPlaybackService);
                viewPager.setAdapter(adapter);
                // Positioning happens before the page listener is attached, so the first placement
                // does not reach onPageSelected, which would move the controller or stop playback.
                locateCardPosition();
                viewPager.addOnPageChangeListener(onPageChangeListener);
                // At start, a true flag records ANIMATE_FROM_RECORD_TO_CARD and a false flag
                // ANIMATE_FROM_CARD_TO_RECORD. At finish, a false flag hides the touch blocker and
                // restores auto play. A true flag either flips straight back, if the finger
                // already lifted, or starts recording.
                adapter.setOnAnimationListener(new VoiceRoomPagerAdapter.onAnimationListener() {
                    @Override
                    public void onRotateAnimationStart(boolean isFromFront) {
                        if (isFromFront) {
                            animationType = ANIMATE_FROM_RECORD_TO_CARD;
                        } else {
                            animationType = ANIMATE_FROM_CARD_TO_RECORD;
                        }
                    }

                    @Override
                    public void onRotateAnimationFinish(boolean isFromFront) {
                        animationType = NO_ANIMATION;
                        if (!isFromFront) {
                            interruptTouchView.setVisibility(View.GONE);
                            // Restarts the service with "swtich_controller" 1 and turns auto play
                            // back on, then reopens the voice only if the current page index is
                            // still inside dataList.
                            if (isAutoPlayBeforeInterrupt) {
                                Intent intent = new Intent(getActivity(), MediaPlaybackService.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("swtich_controller", 1);
                                intent.putExtras(bundle);
                                getActivity().startService(intent);
                                VoiceController.isAutoPlay = true;
                                isAutoPlayBeforeInterrupt = false;
                                int position = isInCard ? viewPager.getCurrentItem() : mapViewPager.getCurrentItem();
                                if (position < dataList.size()) {
                                    voiceController.openCurrentVoice();//后台进行语音播放
                                }
                            }
                        } else {
                            if (needRotateRecordCardtoFront) {
                                RotateReocrdCardtoFront();
                                needRotateRecordCardtoFront = false;
                            } else {
                                startRecord();
                                startRecordVoice();
                            }
                        }
                    }
                });

                // Touches anywhere in pagerLayout are passed to viewPager, so swipes outside the
                // pager's own bounds still move it.
                pagerLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return viewPager.dispatchTouchEvent(event);
                    }
                });
            } else {
                adapter.notifyDataSetChanged();
                locateCardPosition();
            }

            //正在播放时恢复当前卡片的播放状态和进度
            if (mediaPlaybackService != null && mediaPlaybackService.isPlaying()) {
                // getPlayingProgress is in milliseconds and is scaled to seconds, so 2500 becomes
                // 2.5. A play position of -1 is clamped to 0, and an index outside dataList leaves
                // the progress at 0.
                float second = 0;
                if (dataList.size() > Math.max(voiceController.getmPlayPos(), 0)) {
                    second = (float) mediaPlaybackService.getPlayingProgress(dataList.get(Math.max(voiceController.getmPlayPos(), 0)).getFiletype()) * 0.001f;
                }
                // Play-button state 2 is the playing state with progress; 1 is set when a download
                // starts, and 0 resets.
                adapter.setPlayBtn(viewPager.getCurrentItem(), 2, second);
            }
        } else {
            // The map view has no empty placeholder, so it is hidden whatever the data.
            nullDataIv.setVisibility(View.GONE);
            nullDataTv.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.setPlayBtn(viewPager.getCurrentItem(), 0, 0);
            }
            if (mapAdapter == null) {
                mapAdapter = new VoiceRoomMapPagerAdapter(getActivity(), mapViewPager, dataList);
                mapViewPager.setAdapter(mapAdapter);
                locateCardPosition();
                mapViewPager.addOnPageChangeListener(onPageChangeListener);
                // Always consumes the touch after passing it to mapViewPager.
                mapPagerLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mapViewPager.dispatchTouchEvent(event);
                        return true;
                    }
                });
            } else {
                mapAdapter.notifyDataSetChanged();
                locateCardPosition();
            }
            //正在播放时恢复当前卡片的播放状态
            if (mediaPlaybackService != null && mediaPlaybackService.isPlaying()) {
                // The map adapter tracks play state only as on or off.
                mapAdapter.setPlayBtn(mapViewPager.getCurrentItem(), true);
            }
        }
    }

    /**
     * 根据mPlayPos定位VoiceRoom卡片或地图模式下的位置
     */
    public void locateCardPosition() {
        if (dataList.size() > 0) {
            int position = Math.max(voiceController.getmPlayPos(), 0);
            if (position >= dataList.size()) {
                position = 0;
            }
            if (isInCard) {
                viewPager.setCurrentItem(position, false);
            } else {
                mapViewPager.setCurrentItem(position, false);
            }
        }
    }

    /**
     * 设置Channel信息
     */
    private void setChannelInfo() {
        // Uses the title as given; an empty title leaves the header empty here.
        topCenterTxt.setText(channelInfo.getChannelTitle());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_img:
                getActivity().finish();
                break;
            case R.id.head_right_img:
                // The mode toggle is posted to run on a later pass of the message loop. Any
                // pending show-record message is dropped so a held press cannot open recording in
                // the new mode.
                switchHandler.sendEmptyMessage(0);
                recordHandler.removeMessages(MSG_SHOW_RECORD_VIEW);
                break;
            case R.id.head_more_iv:
                // The dialog gets moderation rights as role != 0 and the current broadcast state;
                // its listener is set after show.
                final VoiceRoomDetailMoreDialog dialog = new VoiceRoomDetailMoreDialog(mContext, R.style.menuDialog, role != 0, channelInfo.isBroadcast());
                dialog.show();
                dialog.setVoiceRoomDetailMoreOnClickListener(new VoiceRoomDetailMoreDialog.VoiceRoomDetailMoreOnClickListener() {
                    @Override
                    public void onForbiddenClick() {
                        dialog.dismiss();
                        // The current forbid flag is passed on. The setting comes back through
                        // ForbidTalkSettingEvent.
                        Intent intent = new Intent(mContext, ForbiddenSettingActivity.class);
                        intent.putExtra("isForbidTalk", channelInfo.isForbidTalk());
                        startActivity(intent);
                    }

                    @Override
                    public void onLiveClick(boolean setLive) {
                        dialog.dismiss();
                        setBroatCastState(setLive);
                    }

                    @Override
                    public void onHistoryClick() {
                        Intent intent = new Intent(mContext, VoiceListActivity.class);
                        intent.putExtra("arg_channel", channelInfo);
                        intent.putParcelableArrayListExtra("arg_channel_voice", (ArrayList) dataList);
                        startActivity(intent);
                        dialog.dismiss();
                    }

                    @Override
                    public void onQuitClick() {
                        // Leaves the channel whose id getVoiceData last stored in the controller.
                        logoutChannel(VoiceController.channelId);
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        StatService.onPageEnd(mContext, VoiceRoomDetailFragment.class.getSimpleName());
        MobclickAgent.onPageEnd(VoiceRoomDetailFragment.class.getSimpleName());
        String channelTitle = "";
        if (channelInfo == null) {
            channelTitle = "未知频道";
        } else {
            channelTitle = TextUtils.isEmpty(channelInfo.getChannelTitle()) ? "频道" + channelInfo.getChannelId() : channelInfo.getChannelTitle();
        }
        if (isInCard) {
            StatService.onEventEnd(mContext, CARD_EVENT, channelTitle);
        } else {
            StatService.onEventEnd(mContext, MAP_EVENT, channelTitle);
        }
    }

    @Override
    public void onDestroy() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (boyCar != null) {
            boyCar.recycle();
        }
        if (girlCar != null) {
            girlCar.recycle();
        }
        if (voicePoi != null) {
            voicePoi.recycle();
        }
        if (adapter != null) {
            adapter.destroyView();
        }
        //一个地方消掉所有的handler的callback
        if (addVoiceHandler != null) {
            addVoiceHandler.removeCallbacksAndMessages(null);
        }
        if (recordHandler != null) {
            recordHandler.removeCallbacksAndMessages(null);
        }
        if (switchHandler != null) {
            switchHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mContext.unbindService(connection);
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
        EventBus.getDefault().unregister(this);
        ShareUtil.getInstance().getController().unregisterListener(mSnsPostListener);
        ButterKnife.unbind(this);
    }

    /**
     * Sends 1 to go live and 0 to stop. When the server reports success, the local flag is stored
     * as "1" or "0" and a BroadcastStateChangeEvent is posted for other screens. The listed server
     * error strings get their own toasts, and anything else gets a generic failure toast.
     */
    private void setBroatCastState(final boolean setLive) {
        showNetDialog();
        HomeRequest request = new HomeRequest();
        request.setBroadcastState(Integer.parseInt(loginManager.getUid()), channelInfo.getChannelId(), setLive ? 1 : 0, new SnailRequest.SnailCallback<ResultItem>() {
            @Override
            public void onSuccess(ResultItem resultItem) {
                closeNetDialog();
                if (resultItem.getData().isResult()) {
                    channelInfo.setIsBroadcast(setLive ? "1" : "0");
                    if (setLive) {
                        showToast(mContext, "已发起直播");
                    } else {
                        showToast(mContext, "已结束直播");
                    }
                    EventBus.getDefault().post(new BroadcastStateChangeEvent(channelInfo.getChannelId(), setLive));
                } else {
                    showToast(mContext, "直播状态设置失败");
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                closeNetDialog();
                if ("ILLEGAL_CHANNEL_ID".equals(errorMessage)) {
                    showToast(mContext, "房间id错误");
                } else if ("NOT_EXIST_CHANNEL_ID".equals(errorMessage)) {
                    showToast(mContext, "房间不存在");
                } else if ("NO_AUTHORITY".equals(errorMessage)) {
                    showToast(mContext, "对不起，您没有设置直播状态的权限");
                } else {
                    showToast(mContext, "直播状态设置失败");
                }
            }
        });
    }

    /**
     * 退出频道
     */
    private void logoutChannel(final long channelId) {
        if (TextUtils.isEmpty(loginManager.getUid())) {
            startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            showNetDialog(R.string.loading_3);
            HomeRequest request = new HomeRequest();
            request.logoutChannel(Integer.parseInt(loginManager.getUid()), channelId, new SnailRequest.SnailCallback<CommonInfo>() {
                @Override
                public void onSuccess(CommonInfo commonInfo) {
                    closeNetDialog();
                    if (commonInfo.isSuccess()) {
                        voiceController.stopPlay();
                        voiceController.clear();
                        Intent intent = new Intent(mContext, MediaPlaybackService.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("swtich_controller", 0);
                        intent.putExtras(bundle);
                        getActivity().startService(intent);
                        EventBus.getDefault().post(new LogingOutChatRoom(channelId));
                        getActivity().finish();
                    } else {
                        Util.toString(commonInfo.getAdditionalProperties().get("error"));
                        showToast(mContext, "退出房间失败");
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    closeNetDialog();
                    showToast(mContext, "退出房间失败");
                }
            });
        }
    }


    /**
     * Toggles between card and map modes. Going to the map, isInCard is cleared before
     * setUpViewPager and setMapMarker, because setMapMarker does nothing in card mode and uses the
     * map pager's current item. Going back to cards, the map overlays and markerList are cleared
     * so they are rebuilt on the next switch; the analytics event moves from one key to the other.
     */
    Handler switchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isInCard) {
                isInCard = false;
                headRightIv.setImageResource(R.drawable.home_top_card_icon);
                setUpViewPager(false);
                pagerLayout.setVisibility(View.GONE);
                mMapView.setVisibility(View.VISIBLE);
                mapPagerLayout.setVisibility(View.VISIBLE);
                setMapMarker();
                String channelTitle = "";
                if (channelInfo == null) {
                    channelTitle = "未知频道";
                } else {
                    channelTitle = TextUtils.isEmpty(channelInfo.getChannelTitle()) ? "频道" + channelInfo.getChannelId() : channelInfo.getChannelTitle();
                }
                StatService.onEventEnd(mContext, CARD_EVENT, channelTitle);
                StatService.onEventStart(mContext, MAP_EVENT, channelTitle);
            } else {
                isInCard = true;
                headRightIv.setImageResource(R.drawable.home_top_map_icon);
                setUpViewPager(true);
                mBaiduMap.clear();
                markerList.clear();
                pagerLayout.setVisibility(View.VISIBLE);
                mMapView.setVisibility(View.GONE);
                mapPagerLayout.setVisibility(View.GONE);
                String channelTitle = "";
                if (channelInfo == null) {
                    channelTitle = "未知频道";
                } else {
                    channelTitle = TextUtils.isEmpty(channelInfo.getChannelTitle()) ? "频道" + channelInfo.getChannelId() : channelInfo.getChannelTitle();
                }
                StatService.onEventEnd(mContext, MAP_EVENT, channelTitle);
                StatService.onEventStart(mContext, CARD_EVENT, channelTitle);
            }
        }
    };

    /**
     * Opens the record view once the 300 ms press delay has passed. Nothing happens before the
     * adapter exists, that is, before data has loaded.
     */
    Handler recordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_RECORD_VIEW:
                    if (adapter == null) {
                        break;
                    }
                    // Enforces the send interval: the elapsed milliseconds since the last send are
                    // compared with the interval in seconds times 1000. With an interval of 10 and
                    // a send 4 s ago, 4000 < 10000, so only the toast is shown.
                    if (new Date().getTime() - loginManager.getLastSendVoiceTime().getTime() < loginManager.getVoiceSendInterval() * 1000) {
                        showToast(mContext, "距离上次发送语音消息未满" + ((int) loginManager.getVoiceSendInterval()) + "秒，请稍后重试");
                    } else {
                        if (hasRecordAudioPermission(mContext)) {
                            //1.停止播放
                            isAutoPlayBeforeInterrupt = VoiceController.isAutoPlay;
                            VoiceController.isAutoPlay = false;
                            voiceController.stopPlay();//录音会停止播放的

                            //2.停止当前播放的服务
                            Intent intent = new Intent(getActivity(), MediaPlaybackService.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("swtich_controller", 0);
                            // Sends "swtich_controller" 0 with "clear_former_controller" false to
                            // the service.
                            bundle.putBoolean("clear_former_controller", false);
                            intent.putExtras(bundle);
                            getActivity().startService(intent);
                            //3.将播放按钮置为0
                            if (isInCard) {
                                adapter.setPlayBtn(viewPager.getCurrentItem(), 0, 0);
                                adapter.setPlayBtn(viewPager.getCurrentItem() - 1, 0, 0);
                                adapter.setPlayBtn(viewPager.getCurrentItem() + 1, 0, 0);
                            } else {
                                mapAdapter.setPlayBtn(mapViewPager.getCurrentItem(), false);
                                mapAdapter.setPlayBtn(mapViewPager.getCurrentItem() - 1, false);
                                mapAdapter.setPlayBtn(mapViewPager.getCurrentItem() + 1, false);
                            }

                            //4.拦截点击View，使顶部的录制按钮可用
                            interruptTouchView.setVisibility(View.VISIBLE);
                            // The card adapter runs this flip itself and reports start and end
                            // through the listener set in setUpViewPager, which is what sets
                            // animationType.
                            if (isInCard && adapter.getCount() > 0) {
                                adapter.RotateRecordItem();
                                //** 这里没有改变animateType, 在adapter.RotateRecord中setOnAnimationListener才改变animationType
                            } else {
                                //***翻转自己的View
                                RotateAnimation rotateAnimation = new RotateAnimation(cardContainer.getMeasuredWidth() / 2, cardContainer.getMeasuredHeight() / 2, true);
                                rotateAnimation.setInterpolatedTimeListener(interpolatedTimeListener);
                                cardContainer.startAnimation(rotateAnimation);
                                rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        animationType = ANIMATE_FROM_MAP_TO_RECORD;
                                        homeRecordView.setVisibility(View.GONE);//在翻转之前这里不让homeRecordView可见
                                        // A view can have only one parent, and addView throws if
                                        // it still has one, so it is detached first.
                                        if (homeRecordView.getParent() != null) {
                                            ((ViewGroup) homeRecordView.getParent()).removeView(homeRecordView);
                                        }
                                        cardContainer.addView(homeRecordView);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // Ends the map-mode flip into the record view, either
                                        // turning back at once because the finger already lifted
                                        // or starting capture.
                                        animationType = NO_ANIMATION;
                                        if (needRotateRecordCardtoFront) {
                                            RotateReocrdCardtoFront();
                                            needRotateRecordCardtoFront = false;
                                        } else {
                                            startRecord();
                                            startRecordVoice();
                                        }
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                            }
                        } else {
                            showToast(mContext, "请检查录音权限是否被禁止");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Moves one page forward with animation unless already on the last page; NextPlayEvent calls
     * it, and onPageSelected then advances the controller with posNext. The adapter for the
     * current mode must already exist.
     */
    public void ScrollPagertoNext() {
        if (isInCard) {
            if (viewPager.getCurrentItem() < adapter.getCount() - 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
        } else {
            if (mapViewPager.getCurrentItem() < mapAdapter.getCount() - 1) {
                mapViewPager.setCurrentItem(mapViewPager.getCurrentItem() + 1, true);
            }
        }
    }


    /**
     * For a role-0 user in a forbidden channel, the forbidden tip shows whatever the argument.
     * Otherwise the argument picks the pressed colour and stop text or the idle colour and record
     * text.
     */
    private void setRecordTv(boolean isRecording) {
        if (channelInfo.isForbidTalk() && role == 0) {
            recordTv.setText(getString(R.string.forbid_talk_tip));
            recordTv.setBackgroundColor(0xFF495069);
        } else {
            if (isRecording) {
                recordTv.setBackgroundColor(0xFF69b4fd);
                recordTv.setText(getString(R.string.stop_record_tip));
            } else {
                recordTv.setBackgroundColor(0xFF495069);
                recordTv.setText(getString(R.string.record_tip));
            }
        }
    }

    /**
     * Checks whether the app holds RECORD_AUDIO; without it, recordHandler shows a toast instead
     * of flipping.
     */
    private boolean hasRecordAudioPermission(Context context) {
        int perm = context.checkCallingOrSelfPermission(android.Manifest.permission.RECORD_AUDIO);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Wires the record card. Its progress bar works both as the recording timer and as the preview
     * player, and its listeners branch on isRecording to tell the two apart.
     */
    private void handleRecordView(View view) {
        voiceProgressbar = (VoiceProgressBar) view.findViewById(R.id.voice_progressbar);
        voiceTip = (TextView) view.findViewById(R.id.voice_tip);
        voiceWaveview = (VoiceWaveView) view.findViewById(R.id.voice_waveview);
        timeTxt = (TextView) view.findViewById(R.id.time_txt);
        cancelTxt = (TextView) view.findViewById(R.id.cancel_txt);
        sendTxt = (TextView) view.findViewById(R.id.send_txt);
        btnLl = (LinearLayout) view.findViewById(R.id.btn_ll);
        voiceProgressbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While recording, a tap does not end the capture, which ends only through the
                // finger lift. A tap on a stopped preview replays it and cancels any pending
                // auto-send.
                if (voiceProgressbar.isPlaying()) {
                    if (!isRecording) {
                        voiceProgressbar.stop();
                    }
                } else {
                    voiceProgressbar.play();
                    cancelSendCountDown();
                    setSendTxtState(true, "发送");
                }
            }
        });
        voiceProgressbar.setOnPlayStateChangeListener(new VoiceProgressBar.OnPlayStateChangeListener() {
            @Override
            public void onStartPlay() {
                if (!isRecording) {
                    startPlay();
                }
            }

            // Called while recording, the finish means capture ended and the recorder is stopped.
            // Called otherwise, it is the end of a preview.
            @Override
            public void onFinishPlay(boolean isHandOperate) {
                if (isRecording) {
                    stopRecordVoice();
                    isRecording = false;
                    // A recording whose bar time is under 3 is rejected with a toast and the card
                    // flips back.
                    if (voiceProgressbar.getPlayTime() < 3) {
                        showToast(mContext, "录音时间过短");
                        RotateReocrdCardtoFront();
                    } else {
                        //录音源进度条转换为播放进度条
                        voiceProgressbar.setMaxTime(voiceProgressbar.getPlayTime());
                        voiceProgressbar.post(new Runnable() {
                            @Override
                            public void run() {
                                //必须在post中播放，不然view的位置没有及时更新
                                voiceProgressbar.play();
                            }
                        });
                        setSendTxtState(true, "发送");
                        btnLl.setVisibility(View.VISIBLE);
                    }

                } else {
                    //停止播放
                    stopPlay();
                    // Only a preview that ran to its end starts the five-second auto-send; a
                    // preview stopped by hand leaves sending to the buttons.
                    if (!isHandOperate) {
                        //自然播放结束，开始发送倒计时
                        mc.start();
                        setSendTxtState(true, "发送5s");
                    }
                }
            }

            @Override
            public void onPlaying(int seconds) {
                setTimeTxt(seconds);
            }
        });
        // Stops any preview, then sends. Offline, the card stays open with a retry label.
        sendTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voiceProgressbar.isPlaying()) {
                    voiceProgressbar.stop();
                }
                if (!NetWorkUtil.isNetworkAvailable(mContext)) {
                    showToast(mContext, "网络连接不可用");
                    setSendTxtState(true, "重新发送");
                } else {
                    //1.解决倒计时和手点发送消息导致的多次发送问题
                    uploadVoice(uFilePath, voiceFile);
                    // Cancelling the countdown right after the manual upload keeps
                    // TimeCount.onFinish from uploading the same file a second time.
                    cancelSendCountDown();
                    //2.完成录制到布局转换
                    setSendTxtState(false, "正在发送");
                    RotateReocrdCardtoFront();
                }
            }
        });
        // Discards the recording: it cancels the countdown, deletes the local file if present, and
        // flips back.
        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSendCountDown();
                if (voiceFile != null && voiceFile.exists()) {
                    voiceFile.delete();
                }
                RotateReocrdCardtoFront();
            }
        });

        mc = new TimeCount(SEND_COUNTDOWN_TIME * 1000, 1000);
        // Registers the proximity listener once per view creation; onDestroyView unregisters it.
        initRecordVoice();
    }

    /**
     * 进行录制view到卡片view的切换
     */
    private void RotateReocrdCardtoFront() {
        if (isInCard && adapter.getCount() > 0) {
            adapter.RotateRecordItem();
        } else {
            if (animationType != NO_ANIMATION) {
                return;
            }
            RotateAnimation rotateAnimation = new RotateAnimation(cardContainer.getWidth() / 2, cardContainer.getHeight() / 2, true);
            rotateAnimation.setInterpolatedTimeListener(interpolatedTimeListener);
            cardContainer.startAnimation(rotateAnimation);
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animationType = ANIMATE_FROM_RECORD_TO_MAP;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removing homeRecordView from cardContainer makes the next map-mode flip add
                    // it again. The touch blocker is hidden and auto play is restored, as the card
                    // adapter path does.
                    animationType = NO_ANIMATION;
                    cardContainer.removeView(homeRecordView);
                    interruptTouchView.setVisibility(View.GONE);
                    if (isAutoPlayBeforeInterrupt) {
                        Intent intent = new Intent(getActivity(), MediaPlaybackService.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("swtich_controller", 1);
                        intent.putExtras(bundle);
                        getActivity().startService(intent);
                        VoiceController.isAutoPlay = true;
                        isAutoPlayBeforeInterrupt = false;
                        int position = isInCard ? viewPager.getCurrentItem() : mapViewPager.getCurrentItem();
                        if (position < dataList.size()) {
                            voiceController.openCurrentVoice();//后台进行语音播放
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        voiceProgressbar.stop();
        voiceProgressbar.resetMaxTime();
        voiceWaveview.stopPlay();
        setTimeTxt(0);
        btnLl.setVisibility(View.GONE);
    }

    /**
     * 初始化语音监听
     */
    private void initRecordVoice() {
        // Listens on the default proximity sensor so playback can change audio mode when the phone
        // is near the ear.
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        // 获得距离感应器
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // 注册事件
        sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 开始录制
     */
    private void startRecord() {
        // Only sets up the UI and the isRecording flag; audio capture is started by
        // startRecordVoice, which the flip end handlers call right after this.
        isRecording = true;
        voiceTip.setText("放开试听");
        voiceWaveview.autoPlay();
        voiceProgressbar.play();

    }

    /**
     * 停止录制
     */
    public void stopRecord() {
        // Only stops the progress bar; stopRecordVoice is called from the bar's onFinishPlay
        // handler while isRecording is set.
        if (isRecording) {
            voiceProgressbar.stop();
        }
    }

    /**
     * 开始播放
     */
    private void startPlay() {
        // Previews the local recording with the wave animation running.
        voiceWaveview.autoPlay();
        voiceTip.setText("停止播放");
        startPlayVoice();
    }

    /**
     * 停止播放
     */
    private void stopPlay() {
        voiceWaveview.stopPlay();
        voiceTip.setText("点击播放");
        stopPlayVoice();
    }

    /**
     * 开始录制语音文件
     */
    public void startRecordVoice() {

        // Each recording gets a new upload path built from the uid. The absolute URL is
        // Variable.UFILE_URL plus that path, and the file name and local file are derived from it.
        FileUtils fileUtils = FileUtils.getInstance();
        uFilePath = fileUtils.getPath2UFile(loginManager.getUid());
        Log.i(TAG, "path = " + uFilePath);
        //初始化文件
        String absoluteUploadPath = Variable.UFILE_URL.concat(uFilePath);
        fileName = fileUtils.genereateFileName(absoluteUploadPath);
        voiceFile = fileUtils.getVoiceFileByUrl(mContext, absoluteUploadPath);
        //初始化录制
        mAudioRecordInstance = new AudioRecordHandler(voiceFile.getAbsolutePath(), new Handler());
        Thread th = new Thread(mAudioRecordInstance);
        th.start();
        mAudioRecordInstance.setRecording(true);
    }

    /**
     * 停止语音录制到文件.
     */
    public void stopRecordVoice() {
        if (mAudioRecordInstance != null) {
            // Clearing the recording flag ends capture; the record time is only logged here.
            mAudioRecordInstance.setRecording(false);
            float recordTime = mAudioRecordInstance.getRecordTime();
            Log.i(TAG, "recordTime = " + recordTime);
        }
    }

    /**
     * 开始播放语音文件
     */
    private void startPlayVoice() {

        // The preview plays only once the recorded file exists.
        if (voiceFile != null && voiceFile.exists()) {
            //录制完之后，可以播放
            SnailPlayer.getInstance(mContext).startPlay(voiceFile.getAbsolutePath(), 1, 0);
        }

    }

    /**
     * 停止播放语音文件
     */
    private void stopPlayVoice() {
        SnailPlayer.getInstance(mContext).stopPlayer();
    }

    private SensorManager sensorManager;
    private Sensor sensor;

    /**
     * Acts only while the preview player is playing. A reading of 0 (object near) sets
     * MODE_IN_CALL, and any other reading sets MODE_NORMAL. Any exception thrown in this handler
     * is caught and discarded.
     */
    SensorEventListener sensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            try {
                if (SnailPlayer.getInstance(mContext).isPlaying()) {
                    float range = event.values[0];
                    Log.i(TAG, "range =" + range + ",MaximumRange" + sensor.getMaximumRange());
                    if (sensor != null && range == 0) {// 距离传感器检测到靠近时切换为通话模式
                        Log.i(TAG, "扬声器模式..................");
                        isSpeakerPhoneOn();
                        AudioPlayerHandler.getInstance().setAudioMode(
                                AudioManager.MODE_IN_CALL, mContext);
                    } else {
                        // 恢复为普通模式
                        Log.i(TAG, "听筒模式");
                        AudioPlayerHandler.getInstance().setAudioMode(
                                AudioManager.MODE_NORMAL, mContext);
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /*
    * 发送倒计时
    * */
    class TimeCount extends CountDownTimer {
        /**
         * Auto-send countdown. Each tick shows the whole seconds left, so 3200 ms remaining shows
         * "发送3s".
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Expiry acts like the send button; offline it only offers a retry.
            if (!NetWorkUtil.isNetworkAvailable(mContext)) {
                showToast(mContext, "网络连接不可用");
                setSendTxtState(true, "重新发送");
            } else {
                setSendTxtState(false, "正在发送");
                uploadVoice(uFilePath, voiceFile);
                RotateReocrdCardtoFront();
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            setSendTxtState(true, "发送" + ((int) (millisUntilFinished / 1000)) + "s");
        }
    }

    /**
     * For a role-0 user in a forbidden channel, no request is made. A successful upload leads to
     * addVoice submitting the metadata, and a missing file or a failed upload gives a failure
     * toast.
     */
    public void uploadVoice(String uploadPath, File voiceFile) {
        if (role == 0 && channelInfo.isForbidTalk()) {
            //禁言时不进行网络请求
        } else {
            HomeRequest request = new HomeRequest();
            try {
                request.uploadVoiceFile(mContext, uploadPath, voiceFile, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        //语音文件上传成功后，提交语音信息
                        addVoice();
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        showToast(mContext, "发送失败");
                    }
                });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                showToast(mContext, "发送失败");
            }
        }
    }

    /**
     * Receives the result of addVoice. what 300 carries a JSON string; an isSuccess of "T" leads
     * to storing the server's voiceId on voiceEntity, saving it, and recording the send time that
     * the record-rate check reads. what 310 and 311 mean failure, and any parse or missing-key
     * exception is reported as a failure too.
     */
    private Handler addVoiceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            Object object = msg.obj;
            switch (what) {
                case 300:
                    try {
                        ObjectMapper mapper = new ObjectMapper();
                        Map<String, Object> map = mapper.readValue((String) object, Map.class);
                        String isSuccess = map.get("isSuccess").toString();
                        if ("T".equals(isSuccess)) {
                            Map<String, Object> data = (Map<String, Object>) map.get("data");
                            voiceEntity.setRecordid(Long.parseLong(data.get("voiceId").toString()));
                            DBInterface.instance().insertOrReplace(voiceEntity);
                            loginManager.setLastSendVoiceTime(new Date());
                            String tips = null;
                            // The server's tips text replaces the default success toast when it is
                            // present and non-empty.
                            if (data.containsKey("tips"))
                                tips = data.get("tips").toString();
                            showToast(mContext, TextUtils.isEmpty(tips) ? "发送成功" : tips);
                            insertDB();
                        } else {
                            showToast(mContext, "发送失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(mContext, "发送失败");
                    }
                    break;
                case 310:
                case 311:
                    showToast(mContext, "发送失败");
                    break;
            }
        }
    };


    //语音文件上传成功后，提交语音信息
    private void addVoice() {
        HomeRequest request = new HomeRequest();
        float recordTime = mAudioRecordInstance.getRecordTime();
        Log.i(TAG, "recordTime = " + recordTime);
        long channelId = VoiceController.channelId;
        //有频道id时属于频道的聊天记录，否则为私信的聊天记录
        int type = channelId > 0 ? 2 : 0;
        prepareDBInfo((int) channelId, type);
        // The address joins only the non-empty parts, so city "A", empty district and street "B"
        // give "AB". The duration is truncated to whole seconds, so 7.8 becomes 7, and the
        // timestamp is in seconds.
        request.addVoice(Integer.parseInt(loginManager.getUid()), type, 1, Variable.UFILE_URL + uFilePath, (int) mAudioRecordInstance.getRecordTime(), Variable.cityCode,
                (TextUtils.isEmpty(Variable.location.getCity()) ? "" : Variable.location.getCity()) + (TextUtils.isEmpty(Variable.location.getDistrict()) ? "" : Variable.location.getDistrict()) + (TextUtils.isEmpty(Variable.location.getStreet()) ? "" : Variable.location.getStreet())
                        + (TextUtils.isEmpty(Variable.location.getStreetNumber()) ? "" : Variable.location.getStreetNumber()), Variable.lng + "", Variable.lat + "", "", channelId, System.currentTimeMillis() / 1000, -1L, addVoiceHandler);
    }

    /**
     * 取消发送消息的倒计时
     */
    private void cancelSendCountDown() {
        // mc is assigned in handleRecordView, so this can run before the record card exists.
        if (mc != null) {
            mc.cancel();
        }
    }

    /**
     * 插入数据库
     */
    public void insertDB() {
        // Writes voiceEntity through insertVoice.
        DBInterface.instance().insertVoice(voiceEntity);
    }

    private void setTimeTxt(int seconds) {
        // Formats as mm:ss with zero padding, so 75 gives "01:15". Negative values leave the text
        // unchanged, and past 99 minutes the minutes simply grow wider.
        if (seconds >= 0) {
            int minute = seconds / 60;
            int second = seconds % 60;
            StringBuilder stringBuilder = new StringBuilder();
            if (minute < 10) {
                stringBuilder.append("0");
            }
            stringBuilder.append(minute).append(":");
            if (second < 10) {
                stringBuilder.append("0");
            }
            stringBuilder.append(second);
            timeTxt.setText(stringBuilder.toString());
        }
    }

    private void setSendTxtState(boolean enabled, String txt) {
        // Enabling and disabling also swap the background, so the label state and the clickability
        // always change together.
        sendTxt.setEnabled(enabled);
        sendTxt.setText(txt);
        sendTxt.setBackgroundResource(enabled ? R.drawable.light_blue_btn_bg : R.drawable.unclickable_btn_bg);
    }

    private void prepareDBInfo(int channelId, int type) {
        // Builds the local copy of the message being sent from the stored location and the login
        // profile; the record id is filled in later from the server reply.
        voiceEntity = new VoiceInfo();
        voiceEntity.setAddress(Variable.location.getCity() + Variable.location.getDistrict() + Variable.location.getStreet() + Variable.location.getStreetNumber());
        voiceEntity.setFiledate(DateTimeUtil.getDay());
        voiceEntity.setFilelen((int) mAudioRecordInstance.getRecordTime());
        // An empty city code gives a range of 0; otherwise the code is parsed as an integer.
        voiceEntity.setFilerange(TextUtils.isEmpty(Variable.cityCode) ? 0 : Integer.valueOf(Variable.cityCode));
        voiceEntity.setFiletype(1);
        voiceEntity.setHeadurl(loginManager.getHeadImgUrl());
        // The day string loses its dashes and becomes a folder in front of the generated file
        // name.
        voiceEntity.setFilename(DateTimeUtil.getDay().replace("-", "") + "/" + fileName);
        voiceEntity.setFiletime(DateTimeUtil.getHourMinute());
        voiceEntity.setFileurl(Variable.UFILE_URL + uFilePath);
        voiceEntity.setGender(loginManager.getSex());
        voiceEntity.setLat(Variable.lat);
        voiceEntity.setLng(Variable.lng);
        voiceEntity.setUseruid(Integer.valueOf(loginManager.getUid()));
        voiceEntity.setIsplay(1);
        voiceEntity.setIdentity(loginManager.getIdentity());
        voiceEntity.setNickname(loginManager.getNickName());
        voiceEntity.setUseruid(Integer.parseInt(loginManager.getUid()));
        voiceEntity.setFilesort(type);
        voiceEntity.setChannelid(channelId);
        Log.i(TAG, "voiceEntity=" + voiceEntity.toString());
    }

    public void isSpeakerPhoneOn() {

        // Only logs whether the speakerphone is on; nothing is returned or changed.
        AudioManager audio_manager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        boolean isSpeakerPhoneOn = audio_manager.isSpeakerphoneOn();
        Log.i(TAG, "isSpeakphoneOn =" + isSpeakerPhoneOn);
    }

    //重新加载地图布局时，清空所有marker并且重新安装所有marker
    private void setMapMarker() {
        if (!isInCard) {
            mBaiduMap.clear();
            markerList.clear();
            if (dataList != null && !dataList.isEmpty()) {
                for (int i = 0; i < dataList.size(); i++) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    if (i == mapViewPager.getCurrentItem()) {
                        //根据dataList.get(i).getFilelen()设置animateView语音的时长
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(VoiceController.channelId == 0 ? 14f : 12f));
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(dataList.get(i).getLat(), dataList.get(i).getLng())));
                        View animateView = View.inflate(mContext, dataList.get(i).getGender() == 2 ? R.layout.infowindow_voice_female_poi : R.layout.infowindow_voice_male_poi, null);
                        TextView durationTxt = (TextView) animateView.findViewById(R.id.duration_txt);
                        durationTxt.setText(dataList.get(i).getFilelen() + "″");
                        voicePoi = BitmapDescriptorFactory.fromView(animateView);
                        markerOptions = new MarkerOptions().position(new LatLng(dataList.get(i).getLat(), dataList.get(i).getLng())).icon(voicePoi).anchor(0.2f, 1f);
                    } else {
                        // Gender 1 gets the boy icon and any other value the girl icon, the same
                        // as onPageSelected.
                        if (dataList.get(i).getGender() == 1) {
                            markerOptions = new MarkerOptions().position(new LatLng(dataList.get(i).getLat(), dataList.get(i).getLng())).icon(boyCar).anchor(0.5f, 1f);
                        } else {
                            markerOptions = new MarkerOptions().position(new LatLng(dataList.get(i).getLat(), dataList.get(i).getLng())).icon(girlCar).anchor(0.5f, 1f);
                        }
                    }
                    Bundle bundle = new Bundle();
                    // The record id is attached so the marker click listener can find this voice
                    // again.
                    bundle.putLong("recordId", dataList.get(i).getRecordid());
                    markerOptions.extraInfo(bundle);
                    if (mMapView != null && !isInCard) {
                        Marker marker = (Marker) mBaiduMap.addOverlay(markerOptions);
                        markerList.add(marker);
                    }
                }
            }
        }
    }

    /**
     * Appends one marker for a pushed voice; here gender 2 selects the girl icon and any other
     * value the boy icon. No anchor is set.
     */
    private void addMapMarker(VoiceInfo voiceInfo) {
        if (!isInCard) {
            MarkerOptions markerOptions = new MarkerOptions();
            if (voiceInfo.getGender() == 2) {
                markerOptions = new MarkerOptions().position(new LatLng(voiceInfo.getLat(), voiceInfo.getLng())).icon(girlCar);
            } else {
                markerOptions = new MarkerOptions().position(new LatLng(voiceInfo.getLat(), voiceInfo.getLng())).icon(boyCar);
            }
            Bundle bundle = new Bundle();
            bundle.putLong("recordId", voiceInfo.getRecordid());
            markerOptions.extraInfo(bundle);
            if (mMapView != null && !isInCard) {
                Marker marker = (Marker) mBaiduMap.addOverlay(markerOptions);
                markerList.add(marker);
            }
        }
    }

    /**
     * Marks the first card whose record id matches as downloading (state 1); map mode ignores the
     * event.
     */
    public void onEventMainThread(StartDownLoadEvent startDownLoadEvent) {
        if (isInCard) {
            for (int i = 0; i < dataList.size(); i++) {
                VoiceInfo infoTmp = dataList.get(i);
                if (infoTmp.getRecordid() == startDownLoadEvent.getRecordId()) {
                    adapter.setPlayBtn(i, 1, 0);
                    break;
                }
            }
        }
    }

    /**
     * A null file means the download failed. The card's button is reset through the card adapter
     * in either mode, and the toast shows only in card mode.
     */
    public void onEventMainThread(FinishDownLoad finishDownLoad) {
        for (int i = 0; i < dataList.size(); i++) {
            VoiceInfo infoTmp = dataList.get(i);
            if (infoTmp.getRecordid() == finishDownLoad.getRecordId()) {
                if (finishDownLoad.getFile() == null) {
                    adapter.setPlayBtn(i, 0, 0);
                    if (isInCard)
                        showToast(mContext, "语音下载失败");
                }
                break;
            }
        }
    }

    /**
     * Marks the matching map page as playing; card mode gets its state from StartPlaySpeexEvent
     * instead.
     */
    public void onEventMainThread(StartPlayEvent startPlayEventSet) {
        if (!isInCard) {
            for (int i = 0; i < dataList.size(); i++) {
                VoiceInfo infoTmp = dataList.get(i);
                if (infoTmp.getRecordid() == startPlayEventSet.getRecordId()) {
                    mapAdapter.setPlayBtn(i, true);
                    break;
                }
            }
        }
    }

    /**
     * Puts the matching card into the playing state with the service's progress converted from
     * milliseconds to seconds.
     */
    public void onEventMainThread(StartPlaySpeexEvent startPlaySpeexEventSet) {
        if (isInCard && mediaPlaybackService != null) {
            for (int i = 0; i < dataList.size(); i++) {
                VoiceInfo infoTmp = dataList.get(i);
                if (infoTmp.getRecordid() == startPlaySpeexEventSet.getRecordId()) {
                    adapter.setPlayBtn(i, 2, (float) mediaPlaybackService.getPlayingProgress(dataList.get(i).getFiletype()) * 0.001f);
                    break;
                }
            }
        }
    }

    /**
     * Resets the play button of the finished voice in whichever mode is showing.
     */
    public void onEventMainThread(PlayCompleteEvent playCompleteEventSet) {
        for (int i = 0; i < dataList.size(); i++) {
            VoiceInfo infoTmp = dataList.get(i);
            if (infoTmp.getRecordid() == playCompleteEventSet.getRecordId()) {
                if (isInCard) {
                    adapter.setPlayBtn(i, 0, 0);
                } else {
                    mapAdapter.setPlayBtn(i, false);
                }
                break;
            }
        }
    }

    /**
     * Moves to the next page, which then advances the controller through onPageSelected.
     */
    public void onEventMainThread(NextPlayEvent nextPlayEvent) {
        ScrollPagertoNext();
    }

    /**
     * 接收频道推送
     *
     * @param pushChatRoomEvent
     */
    public void onEventMainThread(PushChatRoomEvent pushChatRoomEvent) {
        ChannelInfo tempChannelInfo = pushChatRoomEvent.getChannelinfo();
        if (tempChannelInfo != null && channelUpdateTime <= tempChannelInfo.getPushTime()) {
            channelUpdateTime = tempChannelInfo.getPushTime();
            if (channelInfo.isForbidTalk() != tempChannelInfo.isForbidTalk()) {
                channelInfo.setIsForbidTalk(tempChannelInfo.isForbidTalk() ? "1" : "0");
                // The record button text is refreshed only when no recording or flip is running,
                // so a pressed button keeps its recording label.
                boolean isInRecodingState = isRecording || animationType != NO_ANIMATION;
                if (!isInRecodingState) {
                    setRecordTv(false);
                }
            }

            // The owner and guest lists are replaced before getRole runs, so the role reflects the
            // pushed lists.
            channelInfo.setHouseOwner(tempChannelInfo.getHouseOwner());
            channelInfo.setGuest(tempChannelInfo.getGuest());
            getRole();
            channelInfo.setIsBroadcast(tempChannelInfo.isBroadcast() ? "1" : "0");
        }
    }

    /**
     * Ignored until the card adapter exists, that is, until data has loaded. The voice is appended
     * to dataList, and in map mode its marker is appended too, which keeps markerList in step with
     * the pager.
     */
    public void onEventMainThread(PushEvent pushEvent) {
        VoiceInfo voiceInfo = pushEvent.getVoiceInfo();
        if (adapter == null) {
            return;
        }
        dataList.add(voiceInfo);
        if (isInCard) {
            adapter.notifyDataSetChanged();
        } else {
            mapAdapter.notifyDataSetChanged();
            addMapMarker(voiceInfo);
        }
        if (dataList.size() > 0) {
            nullDataTv.setVisibility(View.GONE);
            nullDataIv.setVisibility(View.GONE);
        } else {
            nullDataIv.setVisibility(View.VISIBLE);
            nullDataTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Type 1 toggles playback. A playing service is stopped with auto play turned off; otherwise
     * the controller's current voice is opened, not necessarily the clicked one. Type 2 shares the
     * clicked voice.
     */
    public void onEventMainThread(VoiceRoomAdapterClickEvent adapterClickEvent) {
        VoiceInfo voiceInfo = adapterClickEvent.getVoiceInfo();
        switch (adapterClickEvent.getType()) {
            case 1:
                if (mediaPlaybackService != null) {
                    if (mediaPlaybackService.isPlaying()) {
                        if (isInCard) {
                            adapter.setPlayBtn(voiceInfo, 0, 0);
                        } else {
                            mapAdapter.setPlayBtn(voiceInfo, false);
                        }
                        VoiceController.isAutoPlay = false;
                        voiceController.stopPlay();
                    } else {
                        voiceController.openCurrentVoice();
                    }
                }
                break;
            case 2:
                if (voiceInfo != null && !TextUtils.isEmpty(channelInfo.getChannelTitle())) {
                    // The share link is the web base URL plus a fixed page path and the voice's
                    // record id. The third text argument puts the channel title and a comma before
                    // the content, and the host activity must be a BaseActivity for the cast.
                    String url = Variable.SERVER_WEB_URL + "snailcms/Portal/Topic/member.html?id=" + voiceInfo.getRecordid();//语音分享url
                    String content = Util.getFormatStr(mContext, R.string.edit_voice_share_content, voiceInfo.getNickname());
                    String picUrl = voiceInfo.getHeadurl();
                    String weixinCircelContent = channelInfo.getChannelTitle().concat(",").concat(content);
                    ShareUtil.getInstance().share((BaseActivity) mContext, channelInfo.getChannelTitle(), content, weixinCircelContent, new UMImage(mContext, picUrl), url);
                }
                break;
        }
    }

    /**
     * Applies a forbid-talk change made in ForbiddenSettingActivity, with the same guard against
     * overwriting the button during recording as the push handler.
     */
    public void onEventMainThread(ForbidTalkSettingEvent forbidTalkSettingEvent) {
        if (channelInfo.isForbidTalk() != forbidTalkSettingEvent.isForbidTalk()) {
            channelInfo.setIsForbidTalk(forbidTalkSettingEvent.isForbidTalk() ? "1" : "0");
            boolean isInRecodingState = isRecording || animationType != NO_ANIMATION;
            if (!isInRecodingState) {
                setRecordTv(false);
            }
        }
    }

}
