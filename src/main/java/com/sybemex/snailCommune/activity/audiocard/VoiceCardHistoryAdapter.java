/*
 * Binds a list of voice cards to ViewPager pages and keeps each page's play button and progress
 * text in step with a MediaPlaybackService. instantiateItem takes a recycled view from a stack or
 * inflates a new one, fills it through setView, and records it in a position-to-view map; the
 * status and progress methods walk that map, and destroyItem returns the view to the stack.
 * setView lays out the cover, tags, favourite count and a user row whose sex and city tags appear
 * only if the measured widths leave room. A Handler re-runs startPlayProgress every 500 ms while a
 * shown card is the one being played, and stopPlayProgress ends that loop. Clicks go to a listener
 * set from outside or start other activities.
 */
package com.sybemex.snailCommune.activity.audiocard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.find.FindDetailActivity;
import com.sybemex.snailCommune.activity.home.OtherActivity;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.activity.mine.MyActivity;
import com.sybemex.snailCommune.db.DBInterface;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.base.ResultItem;
import com.sybemex.snailCommune.model.speech.VoiceCardInfo;
import com.sybemex.snailCommune.service.request.MineRequest;
import com.sybemex.snailCommune.service.request.SnailRequest;
import com.sybemex.snailCommune.service.request.VoiceCardRequest;
import com.sybemex.snailCommune.services.MediaPlaybackService;
import com.sybemex.snailCommune.util.DateTimeUtil;
import com.sybemex.snailCommune.util.DensityUtil;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.MaterialProgressDrawable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.codehaus.jackson.map.ObjectMapper;

public class VoiceCardHistoryAdapter extends PagerAdapter {
    //卡片标签长度大于20，使用“…”截断
    private static final int tagMaxLength = 20;
    /**
     * Pool of tag background colours; each bind of tag1 to tag3 picks one at random, so a tag's
     * colour can change every time its page is rebuilt.
     */
    private static final String[] COLORS = {"#65B3FF", "#ffb073", "#81d287", "#9A8CFE", "#F8BD1E", "#ff85ad", "#00CEDB"};

    /**
     * Shared with the caller and indexed by pager position; the progress, status and favourite
     * code all read it by the same index that keys viewArray.
     */
    private List<VoiceCardInfo> dataList = new ArrayList<VoiceCardInfo>();

    private final Activity mContext;

    /**
     * Usable width of one card in pixels, computed once and used as the starting budget for
     * fitting the user info row.
     */
    int cardWidth;

    /**
     * Pool of page views released by destroyItem, popped again by instantiateItem so pages reuse
     * layouts instead of inflating each time.
     */
    private Stack<View> viewStack;
    /**
     * Maps each position that currently has a page to its view; only these positions are touched
     * when play status or progress changes.
     */
    private final SparseArray<View> viewArray;

    /**
     * May be null; every use checks for null and for voice card mode before comparing record ids.
     */
    MediaPlaybackService mediaPlaybackService;

    /**
     * Values passed to showPlayBtn and setPlayBtnStatus; any other value draws the same icon as
     * STATUS_NOT_PLAYING.
     */
    public static final int STATUS_NOT_PLAYING = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_PLAYING = 2;

    public VoiceCardHistoryAdapter(Activity context, List<VoiceCardInfo> list, MediaPlaybackService mediaPlaybackService) {
        dataList = list;
        mContext = context;
        this.mediaPlaybackService = mediaPlaybackService;
        viewArray = new SparseArray<View>();
        viewStack = new Stack<View>();
        // Screen width minus the three horizontal margins on both sides; for example a 1080 px
        // screen with margins of 30, 10 and 20 px gives 1080 - 60 * 2 = 960 px.
        cardWidth = context.getWindowManager().getDefaultDisplay().getWidth() -
                (context.getResources().getDimensionPixelSize(R.dimen.voice_card_page_margin) +
                        context.getResources().getDimensionPixelSize(R.dimen.voice_card_item_margin) +
                        context.getResources().getDimensionPixelSize(R.dimen.voice_card_view_pager_margin_horizontal)) * 2;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed, so notifyDataSetChanged makes the pager destroy and
        // re-instantiate all pages and setView runs again with the current data.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Valid because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View convertView;
        // Views popped from the stack still hold the previous card's state, so setView must reset
        // every visible field rather than rely on layout defaults.
        if (viewStack == null || viewStack.empty()) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.voice_card_history_item, null);
        } else {
            try {
                convertView = viewStack.pop();
            } catch (Exception e) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.voice_card_history_item, null);
            }
        }
        setView(convertView, dataList.get(position));
        //添加回收池不一定会在atInstantiateItem中addView,防止发生indexOutOfRangeException
        container.addView(convertView, container.getChildCount() > position ? position : container.getChildCount());
        viewArray.put(position, convertView);
        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The removed view is kept for reuse; its entry in viewArray is dropped so status updates
        // no longer reach it.
        viewStack.push((View) object);
        viewArray.remove(position);
    }

    /**
     * Returns null when no page is live or when the position has no page.
     */
    public View getView(int index) {
        return viewArray == null || viewArray.size() <= 0 ? null : viewArray.get(index);
    }

    private void setView(View view, final VoiceCardInfo voiceCardInfo) {
        ImageView voiceIv = (ImageView) view.findViewById(R.id.voice_iv);

        try {
            // Face type "1" loads a plain image; any other value loads the URL as a GIF whose
            // source bytes are cached on disk.
            if (voiceCardInfo.getFacetype().equals("1")) {
                Glide.with(mContext).load(voiceCardInfo.getFaceurl())
                        .dontAnimate()
                        .placeholder(R.drawable.voice_channel_default_bg)
                        .error(R.drawable.voice_channel_default_bg)
                        .centerCrop()
                        .into(voiceIv);
            } else {
                Glide.with(mContext).load(voiceCardInfo.getFaceurl())
                        .asGif()
                        .centerCrop()
                        .error(R.drawable.voice_channel_default_bg)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.voice_channel_default_bg)
                        .into(voiceIv);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the load chain falls back to the default background so the card
            // is never left without a cover.
            Glide.with(mContext).load(R.drawable.voice_channel_default_bg).dontAnimate().into(voiceIv);
        }

        // A long press on the cover triggers the same play callback as the play button.
        voiceIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onPlayClick(voiceCardInfo);
                }
                return true;
            }
        });

        ImageView moreIv = (ImageView) view.findViewById(R.id.more_iv);
        moreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onMoreClick(voiceCardInfo);
                }
            }
        });

        ImageView playIv = (ImageView) view.findViewById(R.id.play_iv);
        // The icon depends on the service state at bind time: playing if this record is the one
        // playing, downloading if it is the one being fetched, otherwise play.
        if (mediaPlaybackService != null && mediaPlaybackService.isInVoiceCardModel()){
            if (mediaPlaybackService.getPlayingVoiceId() == voiceCardInfo.getRecordid()){
                showPlayBtn(playIv, STATUS_PLAYING);
            } else if (mediaPlaybackService.getDownloadingVoiceId() == voiceCardInfo.getRecordid()){
                showPlayBtn(playIv, STATUS_DOWNLOADING);
            } else {
                showPlayBtn(playIv, STATUS_NOT_PLAYING);
            }
        } else {
            showPlayBtn(playIv, STATUS_NOT_PLAYING);
        }
        playIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onPlayClick(voiceCardInfo);
                }
            }
        });

        TextView progressTv = (TextView) view.findViewById(R.id.progress_tv);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        showProgress(voiceCardInfo, progressTv, progressBar);
        // If this card is the one playing, the progress loop is restarted at once so the rebuilt
        // page starts updating without waiting 500 ms.
        if (mediaPlaybackService != null && mediaPlaybackService.isInVoiceCardModel() &&
                voiceCardInfo.getRecordid() == mediaPlaybackService.getPlayingVoiceId()) {
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler.sendEmptyMessage(1);
        }

        TextView descTv = (TextView) view.findViewById(R.id.desc_tv);
        descTv.setText(voiceCardInfo.getDesc());

        LinearLayout userInfoLl = (LinearLayout) view.findViewById(R.id.user_info_ll);
        // restWidth is a pixel budget for the user row; each following element subtracts its width
        // and margins, and what is left decides whether the sex and city tags fit.
        int restWidth = cardWidth - userInfoLl.getPaddingLeft() - userInfoLl.getPaddingRight();

        TextView timeTv = (TextView) view.findViewById(R.id.time_tv);
        if (!TextUtils.isEmpty(voiceCardInfo.getFiledate())) {
            // filedate is taken as seconds since the epoch, so the elapsed seconds up to now are
            // passed to DateTimeUtil.getTimeStr.
            timeTv.setText(DateTimeUtil.getTimeStr(System.currentTimeMillis() / 1000 - Long.parseLong(voiceCardInfo.getFiledate())));
        }
        //要在setMaxWidth前measure()，不然measuredWidth可能不正确
        timeTv.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        LinearLayout.LayoutParams timeLp = (LinearLayout.LayoutParams) timeTv.getLayoutParams();
        restWidth = restWidth - timeTv.getMeasuredWidth() - timeLp.leftMargin - timeLp.rightMargin;

        RoundedImageView headRiv = (RoundedImageView) view.findViewById(R.id.head_riv);
        Glide.with(mContext).load(voiceCardInfo.getHeadurl())
                .dontAnimate()
                .placeholder(R.drawable.default_head)
                .into(headRiv);

        headRiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentToOtherActivity(voiceCardInfo.getUid());
            }
        });

        headRiv.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        LinearLayout.LayoutParams headLp = (LinearLayout.LayoutParams) headRiv.getLayoutParams();
        // The avatar's fixed layout width is used here, not its measured width.
        restWidth = restWidth - headLp.width - headLp.leftMargin - headLp.rightMargin;

        TextView nicknameTv = (TextView) view.findViewById(R.id.nickname_tv);
        ImageView sexIv = (ImageView) view.findViewById(R.id.sex_iv);
        TextView ageTv = (TextView) view.findViewById(R.id.age_tv);
        LinearLayout sexLl = (LinearLayout) view.findViewById(R.id.sex_ll);
        // Both tags are made visible again because a recycled view may have hidden them for an
        // earlier card.
        sexLl.setVisibility(View.VISIBLE);
        TextView cityTv = (TextView) view.findViewById(R.id.city_tv);
        cityTv.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams nicknameLp = (LinearLayout.LayoutParams) nicknameTv.getLayoutParams();
        restWidth = restWidth - nicknameLp.leftMargin - nicknameLp.rightMargin;
        // Caps the nickname at the room left after time, avatar and margins, so a long name cannot
        // push the row past the card.
        nicknameTv.setMaxWidth(restWidth);

        nicknameTv.setText(voiceCardInfo.getNickname());
        nicknameTv.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        sexIv.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        ageTv.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        LinearLayout.LayoutParams sexLp = (LinearLayout.LayoutParams) sexLl.getLayoutParams();
        restWidth = restWidth - nicknameTv.getMeasuredWidth() - sexLp.leftMargin - sexLp.rightMargin;
        //减去资料标签所占的宽度
        int estimateSexWidth = sexLl.getPaddingLeft() + sexLl.getPaddingRight() + sexIv.getMeasuredWidth();
        if (!TextUtils.isEmpty(voiceCardInfo.getBirthday()) && voiceCardInfo.getBirthday().length() >= 4) {
            estimateSexWidth += ageTv.getMeasuredWidth();
        }
        restWidth = restWidth - estimateSexWidth;
        // When the nickname leaves no room, the sex and city tags are hidden together; the city
        // tag is only considered once the sex tag fits.
        if (restWidth > 0) {
            if (voiceCardInfo.getSex() == 2) {
                Glide.with(mContext).load(R.drawable.my_woman_icon).crossFade().into(sexIv);
            } else {
                Glide.with(mContext).load(R.drawable.my_man_icon).crossFade().into(sexIv);
            }
            if (!TextUtils.isEmpty(voiceCardInfo.getBirthday()) && voiceCardInfo.getBirthday().length() >= 4) {
                String year = voiceCardInfo.getBirthday().substring(0, 4);
                int nowYear = Calendar.getInstance().get(Calendar.YEAR);
                // Age is the current year minus the first four characters of the birthday; a year
                // in the future gives a negative age and hides the view, and ages over 100 show as
                // 100.
                int age = nowYear - Integer.parseInt(year);
                if (age < 0) {
                    ageTv.setVisibility(View.GONE);
                } else {
                    ageTv.setVisibility(View.VISIBLE);
                    ageTv.setText(String.valueOf(Math.min(age, 100)));
                }
            } else {
                ageTv.setVisibility(View.GONE);
            }
            //标签背景
            sexLl.setBackgroundDrawable(getTagBgDrawable(voiceCardInfo.getSex() == 2 ? 0xffff85ad : 0xff2292d2));

            LinearLayout.LayoutParams cityLp = (LinearLayout.LayoutParams) cityTv.getLayoutParams();
            // City width is guessed at 10 dp per character plus one extra; a three-character name
            // is estimated at 40 dp converted to pixels.
            int estimateCityWidth = ((voiceCardInfo.getCityName() == null ? 0 : voiceCardInfo.getCityName().length()) + 1) * DensityUtil.dipToPixels(mContext, 10);
            if (restWidth - cityLp.leftMargin - cityLp.rightMargin - estimateCityWidth > 0) {
                if (TextUtils.isEmpty(voiceCardInfo.getCityName())) {
                    cityTv.setVisibility(View.GONE);
                } else {
                    cityTv.setText(voiceCardInfo.getCityName());
                    cityTv.setVisibility(View.VISIBLE);
                    // The city background colour is the same for every card, so a recycled view
                    // that already has one keeps it.
                    if (cityTv.getBackground() == null) {
                        cityTv.setBackgroundDrawable(getTagBgDrawable(0xff81d287));
                    }
                }
            } else {
                cityTv.setVisibility(View.GONE);
            }
        } else {
            sexLl.setVisibility(View.GONE);
            cityTv.setVisibility(View.GONE);
        }

        TextView tag1Tv = (TextView) view.findViewById(R.id.tag1_tv);
        if (TextUtils.isEmpty(voiceCardInfo.getTag1())) {
            tag1Tv.setVisibility(View.GONE);
        } else {
            tag1Tv.setText(getTagStr(voiceCardInfo.getTag1()));
            tag1Tv.setVisibility(View.VISIBLE);
            tag1Tv.setBackgroundColor(Color.parseColor(COLORS[(int) (COLORS.length * Math.random())]));
        }
        // The listener is set even when the tag is hidden; intentToFindDetailActivity ignores
        // clicks whose id or name is empty.
        tag1Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentToFindDetailActivity(voiceCardInfo.getTagid1(), voiceCardInfo.getTag1());
            }
        });
        TextView tag2Tv = (TextView) view.findViewById(R.id.tag2_tv);
        if (TextUtils.isEmpty(voiceCardInfo.getTag2())) {
            tag2Tv.setVisibility(View.GONE);
        } else {
            tag2Tv.setText(getTagStr(voiceCardInfo.getTag2()));
            tag2Tv.setVisibility(View.VISIBLE);
            tag2Tv.setBackgroundColor(Color.parseColor(COLORS[(int) (COLORS.length * Math.random())]));
        }
        tag2Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentToFindDetailActivity(voiceCardInfo.getTagid2(), voiceCardInfo.getTag2());
            }
        });
        TextView tag3Tv = (TextView) view.findViewById(R.id.tag3_tv);
        if (TextUtils.isEmpty(voiceCardInfo.getTag3())) {
            tag3Tv.setVisibility(View.GONE);
        } else {
            tag3Tv.setText(getTagStr(voiceCardInfo.getTag3()));
            tag3Tv.setVisibility(View.VISIBLE);
            tag3Tv.setBackgroundColor(Color.parseColor(COLORS[(int) (COLORS.length * Math.random())]));
        }
        tag3Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentToFindDetailActivity(voiceCardInfo.getTagid3(), voiceCardInfo.getTag3());
            }
        });

        final ImageView favorIv = (ImageView) view.findViewById(R.id.favor_iv);
        // Ispraise 0 means not yet favourited; any other value shows the filled icon.
        favorIv.setImageResource(voiceCardInfo.getIspraise() == 0
                ? R.drawable.voice_card_favor_icon : R.drawable.voice_card_favor_on_icon);
        final TextView favorTv = (TextView) view.findViewById(R.id.favor_tv);
        favorTv.setText(String.valueOf(voiceCardInfo.getPraisenum()));
        favorIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A card can be favourited only once here; later clicks do nothing because
                // ispraise is no longer 0.
                if (voiceCardInfo.getIspraise() == 0) {
                    // The card is updated in place and written back at its index so the list and
                    // the page show the same count.
                    int index = dataList.indexOf(voiceCardInfo);
                    voiceCardInfo.setIspraise(1);
                    voiceCardInfo.setPraisenum(voiceCardInfo.getPraisenum() + 1);
                    dataList.set(index, voiceCardInfo);
                    favorIv.setImageResource(R.drawable.voice_card_favor_on_icon);
                    favorTv.setText(String.valueOf(voiceCardInfo.getPraisenum()));
                    // The praise is saved locally first, then sent to the server, which happens
                    // only when a user is logged in.
                    DBInterface.instance().updateVoiceCardPraise(voiceCardInfo.getRecordid());
                    addVoiceCardDigg(voiceCardInfo);
                }
            }
        });
    }

    private ShapeDrawable getTagBgDrawable(int color) {
        int outerRadius = 6;
        // Eight values give x and y radii for the four corners, so every corner is rounded by 6
        // px.
        float[] outterRadii = new float[]{outerRadius, outerRadius, outerRadius, outerRadius, outerRadius, outerRadius, outerRadius, outerRadius};
        RoundRectShape outerRoundRect = new RoundRectShape(outterRadii, null, null);
        final ShapeDrawable borderDrawable = new ShapeDrawable(outerRoundRect);
        borderDrawable.getPaint().setStyle(Paint.Style.FILL);
        borderDrawable.getPaint().setColor(color);
        return borderDrawable;
    }

    private String getTagStr(String tag) {
        StringBuilder sb = new StringBuilder();
        // Tags longer than 20 characters keep the first 20 plus "…"; a 25-character tag becomes
        // its first 20 characters, "…", wrapped as "# tag #".
        String cutTag = tag.length() > tagMaxLength ? tag.substring(0, tagMaxLength) + "…" : tag;
        return sb.append("#").append(" ").append(cutTag).append(" ").append("#").toString();
    }

    /**
     * Runs on the thread that created the adapter; each message redraws only the playing card and,
     * through startPlayProgress, schedules the next tick.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            startPlayProgress(false);
        }
    };

    public void startPlayProgress(boolean showAllProgress) {
        // Clears any pending tick first so repeated calls never leave two update loops running.
        progressHandler.removeCallbacksAndMessages(null);
        for (int i = 0; i < dataList.size(); i++) {
            if (viewArray.get(i) == null) continue;
            // A tick is scheduled only while a live page matches the playing record, so the loop
            // stops by itself once that page is gone or playback moves to a card not shown.
            if (mediaPlaybackService != null && mediaPlaybackService.isInVoiceCardModel() &&
                    mediaPlaybackService.getPlayingVoiceId() == dataList.get(i).getRecordid()) {
                showProgress(dataList.get(i), (TextView) viewArray.get(i).findViewById(R.id.progress_tv), (ProgressBar) viewArray.get(i).findViewById(R.id.progress_bar));
                progressHandler.sendEmptyMessageDelayed(1, 500);
                // With showAllProgress false only the playing card is redrawn; with true every
                // live page is redrawn, others showing zero progress.
                if (!showAllProgress) break;
            } else if (showAllProgress) {
                showProgress(dataList.get(i), (TextView) viewArray.get(i).findViewById(R.id.progress_tv), (ProgressBar) viewArray.get(i).findViewById(R.id.progress_bar));
            }
        }
    }

    public void stopPlayProgress() {
        // Ends the loop, then redraws every live page with the service's current state, which
        // shows zero progress for cards not playing.
        progressHandler.removeCallbacksAndMessages(null);
        for (int i = 0; i < dataList.size(); i++) {
            if (viewArray.get(i) == null) continue;
            showProgress(dataList.get(i), (TextView) viewArray.get(i).findViewById(R.id.progress_tv), (ProgressBar) viewArray.get(i).findViewById(R.id.progress_bar));
        }
    }

    private void showProgress(VoiceCardInfo voiceCardInfo, TextView progressTv, ProgressBar progressBar) {
        if (progressTv == null || progressBar == null) return;
        // Durations are in whole seconds; with filelen 125 and a playing position of 61500 ms the
        // shown value is min(125, 61 + 1) = 62, giving "01:02/02:05".
        int totalSeconds = voiceCardInfo.getFilelen();
        int playingSeconds = 0;
        if (mediaPlaybackService != null && mediaPlaybackService.isInVoiceCardModel() &&
                voiceCardInfo.getRecordid() == mediaPlaybackService.getPlayingVoiceId()) {
            // The added second makes a just-started card show 1 rather than 0; the min keeps it
            // from passing the total.
            playingSeconds = Math.min(totalSeconds, (int) (mediaPlaybackService.getPlayingProgress(voiceCardInfo.getFiletype()) / 1000) + 1);
        }

        int playingSecond = playingSeconds % 60;
        int playingMinute = playingSeconds / 60;

        int totalSecond = totalSeconds % 60;
        int totalMinute = totalSeconds / 60;

        StringBuilder sb = new StringBuilder();
        // Minutes and seconds are padded to two digits; minutes of 100 or more print all their
        // digits.
        if (playingMinute < 10) {
            sb.append("0");
        }
        sb.append(playingMinute).append(":");

        if (playingSecond < 10) {
            sb.append("0");
        }
        sb.append(playingSecond).append("/");

        if (totalMinute < 10) {
            sb.append("0");
        }
        sb.append(totalMinute).append(":");

        if (totalSecond < 10) {
            sb.append("0");
        }
        sb.append(totalSecond);

        progressTv.setText(sb.toString());
        // The bar counts seconds, so its maximum and position use the same unit as the text.
        progressBar.setMax(totalSeconds);
        progressBar.setProgress(playingSeconds);
    }

    public void setPlayBtnStatus(long recordId, int status, boolean changeOtherStatus) {
        for (int i = 0; i < dataList.size(); i++) {
            if (viewArray.get(i) == null) continue;
            ImageView playIv = (ImageView) viewArray.get(i).findViewById(R.id.play_iv);
            // With changeOtherStatus false the loop stops at the first matching live page; with
            // true every other live page is reset to the play icon.
            if (recordId == dataList.get(i).getRecordid()) {
                showPlayBtn(playIv, status);
                if (!changeOtherStatus) break;
            } else if (changeOtherStatus) {
                showPlayBtn(playIv, STATUS_NOT_PLAYING);
            }
        }
    }

    private void showPlayBtn(ImageView playIv, int status) {
        if (playIv == null) return;
        switch (status) {
            case STATUS_DOWNLOADING:
                // A new spinner drawable is built for each downloading state and started at once
                // so the button animates while the audio is fetched.
                MaterialProgressDrawable loadingDrawable = new MaterialProgressDrawable(mContext, playIv);
                loadingDrawable.setBackgroundColor(Color.TRANSPARENT);
                loadingDrawable.setStartEndTrim(0, 0);
                loadingDrawable.setAlpha(256);
                loadingDrawable.setColorSchemeColors(mContext.getResources().getColor(R.color.white),
                        mContext.getResources().getColor(R.color.gray_bg));//给加载框设置填充色
                playIv.setImageDrawable(loadingDrawable);
                loadingDrawable.start();
                break;
            case STATUS_PLAYING:
                playIv.setImageResource(R.drawable.card_stop_icon);
                break;
            case STATUS_NOT_PLAYING:
            default:
                playIv.setImageResource(R.drawable.card_play_icon);
                break;
        }
    }

    public void addVoiceCardDigg(VoiceCardInfo voiceCardInfo) {
        VoiceCardRequest request = new VoiceCardRequest();
        LoginManager loginManager = new LoginManager(mContext);
        String uid = loginManager.getUid();
        // Nothing is sent without a logged-in uid; both callbacks ignore the result, so the local
        // praise stands whatever the server answers.
        if (!Util.isStringEmpty(uid)) {
            request.addVoiceCardDigg(Integer.valueOf(uid), voiceCardInfo.getRecordid(), new SnailRequest.SnailCallback<ResultItem>() {
                @Override
                public void onSuccess(ResultItem resultItem) {

                }

                @Override
                public void onFail(int errorCode, String errorMessage) {

                }
            });
        }
    }

    /**
     * Receives play and more clicks from every page; when null those clicks are ignored.
     */
    onClickListener onClickListener;

    public onClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(onClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * onPlayClick fires from both the play button and a long press on the cover.
     */
    public interface onClickListener {
        void onMoreClick(VoiceCardInfo voiceCardInfo);

        void onPlayClick(VoiceCardInfo voiceCardInfo);
    }

    private void intentToFindDetailActivity(String labelId, String labelName) {
        // Both the label id and name are needed; a card without them opens nothing.
        if (TextUtils.isEmpty(labelId) || TextUtils.isEmpty(labelName)) return;
        Intent intent = new Intent(mContext, FindDetailActivity.class);
        // The extra keys are read by FindDetailActivity under exactly these names, spelling
        // included.
        intent.putExtra("lableId", labelId);
        intent.putExtra("topic", labelName);
        mContext.startActivity(intent);
    }

    /**
     * 跳转到个人中心
     */
    private void intentToOtherActivity(int otherUid) {
        LoginManager loginManager = new LoginManager(mContext);
        // A user who is not logged in is sent to login, the logged-in user's own avatar opens
        // MyActivity, and any other avatar first loads that user's home data from the server.
        if (TextUtils.isEmpty(loginManager.getUid())) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        } else if (String.valueOf(otherUid).equals(loginManager.getUid())) {
            Intent intent = new Intent(mContext, MyActivity.class);
            mContext.startActivity(intent);
        } else {
            MineRequest mineRequest = new MineRequest();
            mineRequest.doQueryOtherUserHomeMsg(Integer.parseInt(loginManager.getUid()), otherUid, new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    int what = msg.what;
                    Object result = msg.obj;
                    switch (what) {
                        // Only message code 300 is handled; the reply is parsed as JSON with
                        // Jackson, and OtherActivity opens only when isSuccess is "T", with the
                        // data map passed as a Serializable extra.
                        case 300:
                            try {
                                ObjectMapper mapper = new ObjectMapper();
                                Map<String, Object> totalMap = mapper.readValue(Util.toString(result),
                                        Map.class);
                                if (Util.toString(totalMap.get("isSuccess")).equals("T")) {
                                    @SuppressWarnings("unchecked")
                                    Map<String, Object> dataMap = (Map<String, Object>) totalMap
                                            .get("data");
                                    Intent intent = new Intent(mContext,
                                            OtherActivity.class);
                                    intent.putExtra("dataMap",
                                            (Serializable) dataMap);
                                    mContext.startActivity(intent);
                                }
                            } catch (Exception e) {
                                // A parse failure is printed and no activity opens.
                                e.printStackTrace();
                            }
                            break;

                        default:
                            break;
                    }
                    // Returning false leaves the message for the Handler's own handleMessage as
                    // well.
                    return false;
                }
            }));
        }
    }
}
