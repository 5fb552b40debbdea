/*
 * Shows a swipeable, paged history of voice cards that are stored in the local database, with
 * menus to play, share or delete each card. onCreate binds the views and sizes the pager frame,
 * then starts and binds MediaPlaybackService. When the service connects, the adapter is built over
 * the shared datalist and the first LoadDataTask runs. Each later page loads when the pager comes
 * to rest on the last card, using the last card's timestamp as the cursor. A card passed in the
 * launch intent is re-stamped and saved before the query, then opened after the load; the intent
 * is then cleared so this happens once. EventBus events from playback and download update the
 * adapter's play buttons.
 */
package com.sybemex.snailCommune.activity.audiocard;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.home.CustomScrollViewPager;
import com.sybemex.snailCommune.db.DBInterface;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.base.ResultItem;
import com.sybemex.snailCommune.model.events.UpdateChatRoomEvent;
import com.sybemex.snailCommune.model.events.VoiceCardStartDownLoadEvent;
import com.sybemex.snailCommune.model.events.VoiceCardStartPlayEvent;
import com.sybemex.snailCommune.model.events.VoiceCardStopDownloadEvent;
import com.sybemex.snailCommune.model.events.VoiceCardStopPlayEvent;
import com.sybemex.snailCommune.model.speech.VoiceCardInfo;
import com.sybemex.snailCommune.service.request.SnailRequest;
import com.sybemex.snailCommune.service.request.VoiceCardRequest;
import com.sybemex.snailCommune.services.MediaPlaybackService;
import com.sybemex.snailCommune.support.VoiceCardController;
import com.sybemex.snailCommune.support.VoiceController;
import com.sybemex.snailCommune.util.DensityUtil;
import com.sybemex.snailCommune.util.ShareUtil;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.VoiceCardHistoryMoreDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VoiceCardHistoryActivity extends BaseActivity {
    private static final String TAG = VoiceCardHistoryActivity.class.getSimpleName();

    public static final String ARG_VOICE_CARD_INFO = "arg_voice_card_info";

    /**
     * Base of the share link; shareWeixinCircle appends the card's record id to it.
     */
    private static final String SHAREURL = "http://web.share.example/snailcms/Portal/VoiceCard/share.html?id=";

    /**
     * This list is handed to the adapter by reference, so every change here must be followed by
     * notifyDataSetChanged. Its last element's timestamp is the paging cursor.
     */
    List<VoiceCardInfo> datalist = new ArrayList<VoiceCardInfo>();
    @Bind(R.id.view_pager)
    CustomScrollViewPager viewPager;
    @Bind(R.id.pager_layout)
    FrameLayout pagerLayout;
    VoiceCardHistoryAdapter adapter;
    /**
     * Created on the first "more" click and reused after that; its listener is replaced on every
     * click so it acts on the current card.
     */
    VoiceCardHistoryMoreDialog dialog;
    @Bind(R.id.null_data_iv)
    ImageView nullDataIv;
    @Bind(R.id.null_data_tv)
    TextView nullDataTv;

    int pageSize = 10;

    LoginManager loginManager;
    DBInterface dbInterface;
    VoiceCardController voiceCardController;

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            // Glide requests are paused while the pager drags or settles and resumed when it comes
            // to rest. For example, with 10 cards loaded, coming to rest on index 9 starts loading
            // the next page.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                Glide.with(VoiceCardHistoryActivity.this).onStart();
                if (viewPager.getCurrentItem() == datalist.size() - 1) {
                    new LoadDataTask().execute();
                }
            } else {
                Glide.with(VoiceCardHistoryActivity.this).onStop();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }
    };

    VoiceCardHistoryAdapter.onClickListener onAdapterClickListener = new VoiceCardHistoryAdapter.onClickListener() {
        @Override
        public void onMoreClick(final VoiceCardInfo voiceCardInfo) {

            if (dialog == null) {
                dialog = new VoiceCardHistoryMoreDialog(VoiceCardHistoryActivity.this, R.style.menuDialog);
            }
            // The argument is true when the card's uid differs from the logged-in user's uid.
            dialog.showOrHideDel(!loginManager.getUid().equals(String.valueOf(voiceCardInfo.getUid())));
            dialog.setVoiceCardHistoryMoreOnClickListener(new VoiceCardHistoryMoreDialog.VoiceCardHistoryMoreOnClickListener() {
                @Override
                public void onShareClick() {
                    dialog.dismiss();
                    shareWeixinCircle(voiceCardInfo);
                }

                @Override
                public void onDeleteClick() {
                    dialog.dismiss();
                    // If the card being deleted is the one playing or downloading in voice card
                    // mode, playback stops or the download is cancelled before the controller is
                    // cleared.
                    if (mediaPlaybackService != null && mediaPlaybackService.isInVoiceCardModel()) {
                        if (mediaPlaybackService.getPlayingVoiceId() == voiceCardInfo.getRecordid()) {
                            mediaPlaybackService.stopPlay();
                        }
                        if (mediaPlaybackService.getDownloadingVoiceId() == voiceCardInfo.getRecordid()) {
                            mediaPlaybackService.cancelDownload();
                        }
                        voiceCardController.clear();
                    }
                    // Cards from other users are removed only from the list and the local
                    // database. The user's own card is first deleted on the server, and removed
                    // locally only if that succeeds.
                    if (voiceCardInfo.getUid() != Integer.parseInt(loginManager.getUid())) {
                        Iterator<VoiceCardInfo> iterator = datalist.iterator();
                        while (iterator.hasNext()) {
                            VoiceCardInfo voiceCardInfoItem = iterator.next();
                            if (voiceCardInfoItem.equals(voiceCardInfo)) {
                                // The loop breaks right after removing through the list. The
                                // iterator is therefore never advanced after the list changes,
                                // which would otherwise throw ConcurrentModificationException.
                                datalist.remove(voiceCardInfoItem);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        dbInterface.deleteVoiceCard(voiceCardInfo.getRecordid());
                    } else {
                        showNetDialog(R.string.net_loading);
                        VoiceCardRequest request = new VoiceCardRequest();
                        request.deleteVoiceCard(Integer.parseInt(loginManager.getUid()), voiceCardInfo.getRecordid(), new SnailRequest.SnailCallback<ResultItem>() {
                            @Override
                            public void onSuccess(ResultItem o) {
                                closeNetDialog();
                                // Both the response status and its data result must report success
                                // before anything is removed locally.
                                if (o.isSuccess() && o.getData().isResult()) {
                                    Iterator<VoiceCardInfo> iterator = datalist.iterator();
                                    while (iterator.hasNext()) {
                                        VoiceCardInfo voiceCardInfoItem = iterator.next();
                                        if (voiceCardInfoItem.equals(voiceCardInfo)) {
                                            datalist.remove(voiceCardInfoItem);
                                            adapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                    dbInterface.deleteVoiceCard(voiceCardInfo.getRecordid());
                                } else {
                                    BaseActivity.showToast(VoiceCardHistoryActivity.this, "删除失败");
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String errorMessage) {
                                closeNetDialog();
                                BaseActivity.showToast(VoiceCardHistoryActivity.this, "删除失败");
                            }
                        });
                    }
                    // Shows or hides the empty-state image and text depending on whether any cards
                    // remain.
                    if (datalist.size() > 0) {
                        nullDataIv.setVisibility(View.GONE);
                        nullDataTv.setVisibility(View.GONE);
                    } else {
                        nullDataIv.setVisibility(View.VISIBLE);
                        nullDataTv.setVisibility(View.VISIBLE);
                    }
                }
            });
            dialog.show();
        }

        @Override
        public void onPlayClick(VoiceCardInfo voiceCardInfo) {
            // Tapping the card that is playing stops it. Tapping a card that is neither playing
            // nor downloading opens it. Tapping the card that is downloading does nothing. When
            // the service is absent or not in voice card mode, the card is always opened.
            if (mediaPlaybackService != null && mediaPlaybackService.isInVoiceCardModel()) {
                if (mediaPlaybackService.getPlayingVoiceId() == voiceCardInfo.getRecordid()) {
                    voiceCardController.stopPlay();
                } else if (mediaPlaybackService.getDownloadingVoiceId() != voiceCardInfo.getRecordid()) {
                    voiceCardController.openCurrentVoice(voiceCardInfo);
                }
            } else {
                voiceCardController.openCurrentVoice(voiceCardInfo);
            }
        }
    };

    private MediaPlaybackService mediaPlaybackService;
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The adapter needs the service, so it is only built here. Until then adapter is null,
            // which is why the event handlers check it.
            mediaPlaybackService = ((MediaPlaybackService.Binder) service).getService();

            adapter = new VoiceCardHistoryAdapter(VoiceCardHistoryActivity.this, datalist, mediaPlaybackService);
            viewPager.setAdapter(adapter);
            adapter.setOnClickListener(onAdapterClickListener);

            // Loads the first page only now, because onPostExecute needs the adapter to exist.
            new LoadDataTask().execute();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mediaPlaybackService = null;
        }
    };

    /**
     * The title is every non-empty tag wrapped in '#' and joined together. For example, tags "a",
     * empty and "c" give "#a##c#". With no tags, a formatted default that includes the user's
     * nickname is used. The content is the description followed by the title, or only the title
     * when there is no description. The link is SHAREURL plus the record id.
     */
    private void shareWeixinCircle(VoiceCardInfo voiceCardInfo) {
        String defaultTitle = Util.getFormatStr(VoiceCardHistoryActivity.this, R.string.edit_voice_share_content, loginManager.getNickName());
        StringBuilder sbStr = new StringBuilder();
        if (!Util.isStringEmpty(voiceCardInfo.getTag1())) {
            sbStr.append("#").append(voiceCardInfo.getTag1()).append("#");
        }
        if (!Util.isStringEmpty(voiceCardInfo.getTag2())) {
            sbStr.append("#").append(voiceCardInfo.getTag2()).append("#");
        }
        if (!Util.isStringEmpty(voiceCardInfo.getTag3())) {
            sbStr.append("#").append(voiceCardInfo.getTag3()).append("#");
        }
        final String title = TextUtils.isEmpty(sbStr.toString()) ? defaultTitle : sbStr.toString();
        String desc = voiceCardInfo.getDesc();
        final String content = Util.isStringEmpty(desc) ? title : desc + title;
        final String picUrl = voiceCardInfo.getMinfaceurl();
        ShareUtil.getInstance().share(
                VoiceCardHistoryActivity.this,
                title,
                desc,
                content,
                new UMImage(this, picUrl),
                SHAREURL + voiceCardInfo.getRecordid());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_card_history);
        // Binding must come before initView, which reads pagerLayout and viewPager.
        ButterKnife.bind(this);

        initView();
        initData();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the intent so the new task reads the new extra. The list is cleared so paging
        // starts again from the current time.
        setIntent(intent);
        datalist.clear();
        adapter.notifyDataSetChanged();
        new LoadDataTask().execute();
    }

    /**
     * Posts a room update with -1 and resets the static channel id and auto-play flag on
     * VoiceController.
     */
    private void clearRoomState() {
        EventBus.getDefault().post(new UpdateChatRoomEvent(-1));
        VoiceController.channelId = -1;
        VoiceController.isAutoPlay = false;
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

    private void initView() {
        showTop("播放历史");
        //动态更换pagerblock的位置大小
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth(); // 屏幕宽度
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight(); // 屏幕高度
        // The pager's width is the screen width minus, on each side, the sum of three margins. Its
        // card is treated as 4:3, so its height is width × 4 / 3.
        int pagerLayoutWidth = screenWidth - (getResources().getDimensionPixelSize(R.dimen.voice_card_page_margin) +
                getResources().getDimensionPixelSize(R.dimen.voice_card_item_margin) +
                getResources().getDimensionPixelSize(R.dimen.voice_card_view_pager_margin_horizontal)) * 2;
        // Leftover vertical space is split evenly between top and bottom. The top also gets 50dp
        // for the title bar. For example, a 1080×1920 screen with margins summing to 60px gives
        // width 960 and height 1280. With a 40px face margin, and 50dp converting to 150px, this
        // gives margin (1920−1280−40−150)/2 = 225, a top margin of 375 and a bottom margin of 225.
        int margin = (screenHeight - pagerLayoutWidth * 4 / 3 - (getResources().getDimensionPixelSize(R.dimen.voice_card_face_margin_bottom)) - DensityUtil.dipToPixels(this, 50)) / 2;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pagerLayout.getLayoutParams();
        layoutParams.bottomMargin = margin;
        layoutParams.topMargin = DensityUtil.dipToPixels(this, 50) + margin;
        pagerLayout.setLayoutParams(layoutParams);

        // Keeps two pages on each side of the current one alive, so neighbouring cards stay built
        // while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.voice_card_page_margin));
        viewPager.addOnPageChangeListener(onPageChangeListener);

        // Forwards touches on the surrounding frame to the pager, so swipes that start outside the
        // narrower pager still turn pages.
        pagerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });
    }

    private void initData() {
        loginManager = new LoginManager(this);
        dbInterface = DBInterface.instance();
        voiceCardController = VoiceCardController.getInstance();
        voiceCardController.initController(this);
        bindToService();
    }

    public void bindToService() {
        Intent intent = new Intent(this, MediaPlaybackService.class);
        // The service is started before binding because the bind passes flags 0, without
        // BIND_AUTO_CREATE. It therefore relies on startService to create the service.
        startService(intent);
        bindService(intent, connection, 0);
    }

    /**
     * Runs the database page query off the main thread and appends the results on the main thread.
     * It reads the activity's intent and datalist directly.
     */
    private class LoadDataTask extends AsyncTask<Void, Void, List<VoiceCardInfo>> {

        @Override
        protected List<VoiceCardInfo> doInBackground(Void... params) {
            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey(ARG_VOICE_CARD_INFO)) {
                    VoiceCardInfo voiceCardInfo = getIntent().getExtras().getParcelable(ARG_VOICE_CARD_INFO);
                    if (voiceCardInfo != null) {
                        // Stamping the passed card with the current time, before the query, puts
                        // it in the first page.
                        updateTimeStamp(voiceCardInfo);
                    }
                }
            }

            // Uses the last loaded card's timestamp as the cursor, so each page continues after
            // the previous one. On the first page it starts at one millisecond past now, which is
            // above the timestamp updateTimeStamp just wrote.
            return dbInterface.pageQueryVoiceCardByTimeStamp(datalist.size() > 0 ? datalist.get(datalist.size() - 1).getTimestamp() : System.currentTimeMillis() + 1, pageSize);
        }

        @Override
        protected void onPostExecute(List<VoiceCardInfo> list) {
            super.onPostExecute(list);
            if (list != null && list.size() > 0) {
                datalist.addAll(list);
                adapter.notifyDataSetChanged();
                if (getIntent() != null) {
                    // The intent is non-null only on the first load after onCreate or onNewIntent,
                    // since it is cleared below. Later pages therefore do not jump back to the
                    // first card.
                    viewPager.setCurrentItem(0);
                }
            }
            if (datalist.size() > 0) {
                nullDataIv.setVisibility(View.GONE);
                nullDataTv.setVisibility(View.GONE);
            } else {
                nullDataIv.setVisibility(View.VISIBLE);
                nullDataTv.setVisibility(View.VISIBLE);
            }

            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if(bundle != null && bundle.containsKey(ARG_VOICE_CARD_INFO)) {
                    VoiceCardInfo voiceCardInfo = getIntent().getExtras().getParcelable(ARG_VOICE_CARD_INFO);
                    if (voiceCardInfo != null) {
                        // Opens the card from the intent once the list has been shown.
                        voiceCardController.openCurrentVoice(voiceCardInfo);
                    }
                }
                // Clearing the intent stops later page loads from re-stamping and re-opening the
                // same card.
                setIntent(null);
            }
        }
    }

    /**
     * If the database already holds this record, the incoming card keeps the larger praise count
     * and its data is copied into the stored record. Otherwise the incoming card is used as it is.
     * For example, an incoming count of 3 against a stored 5 is raised to 5 before the copy. The
     * record is then stamped with the current time and inserted.
     */
    private void updateTimeStamp(VoiceCardInfo voiceCardInfo) {
        VoiceCardInfo originVoiceCardInfo = dbInterface.getVoiceCardInfo(voiceCardInfo.getRecordid());
        if (originVoiceCardInfo == null) {
            originVoiceCardInfo = voiceCardInfo;
        } else {
            if (voiceCardInfo.getPraisenum() < originVoiceCardInfo.getPraisenum())
                voiceCardInfo.setPraisenum(originVoiceCardInfo.getPraisenum());
            originVoiceCardInfo.copyOriginData(voiceCardInfo);
        }
        originVoiceCardInfo.setTimestamp(System.currentTimeMillis());
        dbInterface.insertVoiceCardInfo(originVoiceCardInfo);
    }

    @Override
    protected void onDestroy() {
        // Unbinds and unregisters before super.onDestroy so neither the service connection nor
        // EventBus keeps a reference to the destroyed activity.
        unbindService(connection);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(VoiceCardStartPlayEvent event) {
        Log.i("onEventMainThread", "VoiceCardStartPlayEvent");
        if (adapter != null) {
            // Starts the progress display and then passes status 2 for the playing id, but only if
            // the service is bound.
            adapter.startPlayProgress(true);
            if (mediaPlaybackService != null) {
                adapter.setPlayBtnStatus(mediaPlaybackService.getPlayingVoiceId(), 2, true);
            }
        }
    }

    public void onEventMainThread(VoiceCardStopPlayEvent event) {
        Log.i("onEventMainThread", "VoiceCardStopPlayEvent");

        if (mediaPlaybackService != null) {
            // The service's controller is cleared first, then the progress display stops and
            // status 0 is passed for the playing id.
            mediaPlaybackService.clearController();
        }

        if (adapter != null) {
            adapter.stopPlayProgress();
            if (mediaPlaybackService != null) {
                adapter.setPlayBtnStatus(mediaPlaybackService.getPlayingVoiceId(), 0, true);
            }
        }
    }

    public void onEventMainThread(VoiceCardStartDownLoadEvent event) {
        Log.i("onEventMainThread", "VoiceCardStartDownLoadEvent");

        if (adapter != null && mediaPlaybackService != null) {
            // Passes status 1 for the id being downloaded.
            adapter.setPlayBtnStatus(mediaPlaybackService.getDownloadingVoiceId(), 1, true);
        }
    }

    public void onEventMainThread(VoiceCardStopDownloadEvent event) {
        Log.i("onEventMainThread", "VoiceCardStopDownloadEvent");

        // A failed download shows a toast. In either case, status 0 is then passed for the
        // downloading id.
        if (!event.isResult()) {
            BaseActivity.showToast(VoiceCardHistoryActivity.this, "下载语音失败");
        }

        if (adapter != null && mediaPlaybackService != null) {
            adapter.setPlayBtnStatus(mediaPlaybackService.getDownloadingVoiceId(), 0, true);
        }
    }

}
