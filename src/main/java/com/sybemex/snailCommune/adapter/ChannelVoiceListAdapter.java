/*
 * Backs a RecyclerView list of ChannelInfo entries: each row shows the channel title, total and
 * today's voice counts, an unread badge and a picture, and the channel whose id is saved under the
 * "channel_key" preference gets a highlighted background. Rows are created through ViewHolder,
 * which binds its views on construction. A tap on a row's play panel is reported by adapter
 * position to the single Clicklistener held in a static field.
 */
package com.sybemex.snailCommune.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.model.channel.ChannelInfo;
import com.sybemex.snailCommune.services.MediaPlaybackService;
import com.sybemex.snailCommune.util.SharePreferencesSettings;
import com.sybemex.snailCommune.widget.ArcImageView;

/**
 * 频道语音的适配器
 */
public class ChannelVoiceListAdapter extends RecyclerArrayAdapter<ChannelInfo, ChannelVoiceListAdapter.ViewHolder> {

    private final Context mContext;
    private MediaPlaybackService mediaPlaybackService;
    /**
     * Static so the static nested ViewHolder can read it; one listener is shared by every adapter
     * instance, and the last setClicklistener call wins.
     */
    private static Clicklistener listener;

    public ChannelVoiceListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ChannelVoiceListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_voice, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ChannelInfo channelInfo = getItem(position);
        holder.mChannelName.setText(channelInfo.getChannelTitle());
        holder.mTotalCount.setText(String.valueOf(channelInfo.getVoiceTotalCnt()));
        holder.mAddedCount.setText("+" + channelInfo.getVoiceTodayCnt());

        // The unread badge shows only for a positive count; its text is set even when hidden.
        holder.mUnReadMsgCount.setVisibility(channelInfo.getUnReadCount() > 0 ? View.VISIBLE : View.GONE);
        holder.mUnReadMsgCount.setText(String.valueOf(channelInfo.getUnReadCount()));

        // Channel id 0 is drawn without counts or voice icon and with a different placeholder; the
        // else branch restores those views, which matters because recycled holders keep the
        // visibility of the row they showed before.
        if (channelInfo.getChannelId() == 0) {
            holder.mTotalCount.setVisibility(View.GONE);
            holder.mAddedCount.setVisibility(View.GONE);
            holder.mVoice.setVisibility(View.GONE);
            Glide.with(mContext)
                    .load(channelInfo.getPicUrls())
                    .dontAnimate()
                    .placeholder(R.drawable.ic_nearby_default)
                    .into(holder.mImage);
        } else {
            Glide.with(mContext)
                    .load(channelInfo.getPicUrls())
                    .dontAnimate()
                    .placeholder(R.drawable.ic_channel_default)
                    .into(holder.mImage);
            holder.mTotalCount.setVisibility(View.VISIBLE);
            holder.mAddedCount.setVisibility(View.VISIBLE);
            holder.mVoice.setVisibility(View.VISIBLE);
        }
        AnimationDrawable animationDrawable = (AnimationDrawable) holder.mAudioAnttView.getDrawable();

        // The saved id defaults to -1 when nothing was stored, so then no row is highlighted
        // unless a channel has id -1; the else branch resets recycled rows to white.
        long cacheId = SharePreferencesSettings.getLongValue(mContext, "channel_key", -1);
        if (cacheId == channelInfo.getChannelId()) {
            holder.mContainer.setBackgroundColor(mContext.getResources().getColor(R.color.ligth_white_bg));
        } else {
            holder.mContainer.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Resets a row to its idle look: stops the sound animation if it is running, hides it and
     * shows the play icon.
     */
    private void updateStatus(ViewHolder holder, AnimationDrawable animationDrawable) {
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        holder.mAudioAnttView.setVisibility(View.GONE);
        holder.mPlayOrPause.setImageResource(R.drawable.ic_play);
    }

    public void setMediaPlaybackService(MediaPlaybackService mediaPlaybackService) {
        this.mediaPlaybackService = mediaPlaybackService;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {


        @Bind(R.id.item_channel_voice_channel_name)
        TextView mChannelName;
        @Bind(R.id.item_channel_voice_total)
        TextView mTotalCount;
        @Bind(R.id.item_channel_voice_added)
        TextView mAddedCount;
        @Bind(R.id.item_channel_voice_image)
        ArcImageView mImage;
        @Bind(R.id.item_channel_voice_pause)
        ImageView mPlayOrPause;
        @Bind(R.id.item_channel_voice_sound)
        ImageView mAudioAnttView;
        @Bind(R.id.item_channel_voice_container)
        LinearLayout mContainer;
        @Bind(R.id.item_channel_voice_msg_count)
        TextView mUnReadMsgCount;
        @Bind(R.id.item_channel_voice_icon)
        ImageView mVoice;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * getAdapterPosition can be RecyclerView.NO_POSITION when the row has been removed or is
         * awaiting layout; that value is passed to the listener unchanged.
         */
        @OnClick(R.id.item_channel_play_pannel)
        public void onPlayOrPause() {
            int position = getAdapterPosition();
            if (listener != null) {
                listener.onPauseClick(position);
            }
        }

        /**
         * Accessors that give outside code the row views it can update directly.
         */
        public ImageView getAudioAnttView() {
            return mAudioAnttView;
        }

        public LinearLayout getContainer() {
            return mContainer;
        }

        public ImageView getPlayOrPause() {
            return mPlayOrPause;
        }

        public TextView getmUnReadMsgCount() {
            return mUnReadMsgCount;
        }

        public TextView getmAddedCount() {
            return mAddedCount;
        }

        public TextView getmTotalCount() {
            return mTotalCount;
        }
    }

    /**
     * Because the field is static, this replaces the listener for every ChannelVoiceListAdapter,
     * not just this one.
     */
    public void setClicklistener(Clicklistener clicklistener) {
        listener = clicklistener;
    }

    public interface Clicklistener {
        void onPauseClick(int position);
    }
}
