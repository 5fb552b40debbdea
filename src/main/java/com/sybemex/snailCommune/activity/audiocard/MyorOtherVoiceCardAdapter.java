/*
 * Feeds voice cards into the two-column grid: each cell shows a square cover picture and a
 * circular avatar loaded through Glide, plus nickname and description text. add keeps the list
 * free of equal entries, and addAll also goes through add. Neither add nor clear notifies the
 * RecyclerView, so the caller must call notifyDataSetChanged after changing the data.
 */
package com.sybemex.snailCommune.activity.audiocard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.adapter.RecyclerArrayAdapter;
import com.sybemex.snailCommune.model.speech.VoiceCardInfo;
import com.sybemex.snailCommune.util.CircleImageDrawable;
import com.sybemex.snailCommune.util.GlideCircleTransform;
import com.sybemex.snailCommune.widget.voicecart.SquareImageView;

import java.util.Collection;

public class MyorOtherVoiceCardAdapter extends RecyclerArrayAdapter<VoiceCardInfo, MyorOtherVoiceCardAdapter.ViewHolder> {
    Activity activity;
    private final Bitmap defaultAvatarBm;
    private final int borderColor;
    private final int avatarHeight;

    public MyorOtherVoiceCardAdapter(Activity activity) {
        this.activity = activity;
        // Decoded once here and reused by every bind to build the circular placeholder and error
        // drawables, instead of being decoded again for each cell.
        defaultAvatarBm = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_head);
        borderColor = Color.parseColor("#2879a8");
        avatarHeight = activity.getResources().getDimensionPixelSize(R.dimen.avatar_height);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed so the layout params from the item XML apply.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.find_voice_card_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VoiceCardInfo voiceCardInfo = getItem(position);
        // The same drawable stands in while the cover loads and when loading fails; dontAnimate
        // drops the crossfade when a recycled cell gets a new image.
        Glide.with(activity)
                .load(voiceCardInfo.getMinfaceurl())
                .asBitmap()
                .placeholder(R.drawable.default_voicecard_pic)
                .error(R.drawable.default_voicecard_pic)
                .dontAnimate()
                .centerCrop()
                .into(holder.minFaceRiv);

        // The avatar is cut to a circle by GlideCircleTransform; the fallback drawable is built
        // from the default head bitmap at avatarHeight, with a border of width 2 in borderColor.
        Glide.with(activity)
                .load(voiceCardInfo.getHeadurl())
                .bitmapTransform(new GlideCircleTransform(activity))
                .placeholder(new CircleImageDrawable(defaultAvatarBm, avatarHeight, borderColor, 2))
                .error(new CircleImageDrawable(defaultAvatarBm, avatarHeight, borderColor, 2))
                .into(holder.avatarRiv);
        holder.nicknameTv.setText(voiceCardInfo.getNickname());
        holder.contentTv.setText(voiceCardInfo.getDesc());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.min_face_riv)
        SquareImageView minFaceRiv;
        @Bind(R.id.avatar_riv)
        ImageView avatarRiv;
        @Bind(R.id.nickname_tv)
        TextView nicknameTv;
        @Bind(R.id.content_tv)
        TextView contentTv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void add(VoiceCardInfo object) {
        boolean isAdded = false;
        for (VoiceCardInfo item : getAll()) {
            if (item.equals(object)) {
                isAdded = true;
                break;
            }
        }
        if (!isAdded) {
            getAll().add(object);
        }
    }

    @Override
    public void addAll(Collection<? extends VoiceCardInfo> collection) {
        for (VoiceCardInfo item : collection) {
            add(item);
        }
    }

    @Override
    public void clear() {
        getAll().clear();
    }
}
