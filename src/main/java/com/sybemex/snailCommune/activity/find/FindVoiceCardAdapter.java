/*
 * Renders a list of VoiceCardInfo as RecyclerView rows. Each row shows the card's round avatar, a
 * center-cropped thumbnail, the nickname and the description. Items are held and indexed by the
 * RecyclerArrayAdapter base through getItem, and this class only inflates rows and fills them.
 * Images go through the RequestManager supplied by the caller, so their loads follow that
 * manager's lifecycle.
 */
package com.sybemex.snailCommune.activity.find;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.adapter.RecyclerArrayAdapter;
import com.sybemex.snailCommune.model.speech.VoiceCardInfo;
import com.sybemex.snailCommune.util.GlideCircleTransform;

public class FindVoiceCardAdapter extends RecyclerArrayAdapter<VoiceCardInfo, FindVoiceCardAdapter.ViewHolder> {

    private RequestManager mRequestManager;

    /**
     * Only used to build the GlideCircleTransform for avatars.
     */
    private Context mContext;

    public FindVoiceCardAdapter(Context context, RequestManager requestManager) {
        mRequestManager = requestManager;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false keeps the item's layout params while
        // letting RecyclerView attach the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.find_voice_card_item_2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VoiceCardInfo voiceCardInfo = getItem(position);

        String header = voiceCardInfo.getHeadurl();
        // Placeholder and error both show default_head, so a missing or failing avatar URL leaves
        // the default image rather than a picture from the row's previous item.
        mRequestManager.load(header).transform(new GlideCircleTransform(mContext)).placeholder(R.drawable.default_head)
                .error(R.drawable.default_head).into(holder.mAvatar);

        String thumbnail = voiceCardInfo.getMinfaceurl();
        // centerCrop fills the thumbnail view and trims the overflow, and default_img covers both
        // loading and failure.
        mRequestManager.load(thumbnail).placeholder(R.drawable.default_img)
                .error(R.drawable.default_img).centerCrop().into(holder.mThumbnail);
        holder.mNickName.setText(voiceCardInfo.getNickname());
        holder.mDesc.setText(voiceCardInfo.getDesc());
    }

    /**
     * Keeps the row's views so onBindViewHolder avoids repeated lookups. The fields are filled by
     * ButterKnife.bind in the constructor.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.min_face_riv)
        ImageView mThumbnail;
        @Bind(R.id.avatar_riv)
        ImageView mAvatar;
        @Bind(R.id.nickname_tv)
        TextView mNickName;
        @Bind(R.id.content_tv)
        TextView mDesc;
        @Bind(R.id.find_voice_card_fl)
        FrameLayout mContainer;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
