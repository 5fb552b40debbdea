/*
 * Lists chat rooms from ChannelInfo entries in a RecyclerView, optionally preceded by one header
 * view passed in at construction. When a header is present it occupies adapter position 0, the
 * item count grows by one and every data index is the adapter position minus one. Each item row
 * shows a shortened title, description, online count, a live or recommended badge and a picture,
 * and it highlights the room whose id matches VoiceController.channelId. The update methods change
 * single visible rows in place without touching the data.
 */
package com.sybemex.snailCommune.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.model.channel.ChannelInfo;
import com.sybemex.snailCommune.support.VoiceController;

/**
 * 聊天室列表的适配器，带headerView
 */
public class ChatRoomListAdapter extends RecyclerArrayAdapter<ChannelInfo, RecyclerView.ViewHolder> {
    private Context mContext;
    private View headerView;
    private static final int DESC_LENGHT = 12;
    /**
     * Titles longer than this many characters are cut by getStr and end with "...".
     */
    private static final int TITLE_LENGHT = 9;
    /**
     * Compared with the string from getIsBroadcast, while RECOMMEND is compared with the number
     * from getIsTop.
     */
    private static final String LIVE = "1";
    private static final int RECOMMEND = 1;

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.item_chat_room_list_recommend)
        CardView mRecommend;

        @Bind(R.id.item_chat_room_list_name)
        TextView mChatRoomName;

        @Bind(R.id.item_chat_room_list_desc)
        TextView mChatRoomDesc;

        @Bind(R.id.item_chat_room_list_online_count)
        TextView mOnlineCount;

        @Bind(R.id.item_chat_room_list_image)
        ImageView mImage;

        @Bind(R.id.item_chat_room_list_online)
        TextView mOnLine;

        @Bind(R.id.item_chat_room_list_marker)
        TextView mMarker;

        @Bind(R.id.item_chat_room_list_container)
        LinearLayout mContainer;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    public ChatRoomListAdapter(Context context, View headerView) {
        this.mContext = context;
        this.headerView = headerView;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, and only when a header view was given; all other
        // positions, and every position when there is no header, are items.
        if (headerView != null && position == 0) {
            return VIEW_TYPE_HEADER;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return headerView == null ? super.getItemCount() : super.getItemCount() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_TYPE_HEADER) {
            // The same header view object is wrapped each time a header holder is created.
            holder = new HeaderViewHolder(headerView);

        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_room_list, parent, false);
            holder = new ItemViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            // With a header, adapter position 3 reads data item 2.
            ChannelInfo channelInfo = getItem(headerView == null ? position : position - 1);
            holder.mChatRoomName.setText(getStr(channelInfo.getChannelTitle(), TITLE_LENGHT));
            holder.mChatRoomDesc.setText(channelInfo.getChannelDesc());
            holder.mOnlineCount.setText(channelInfo.getOnlineCnt());
            // Live is checked first, so a room that is live and also has isTop equal to RECOMMEND
            // shows the yellow live badge; otherwise such a room gets the blue recommend badge,
            // and any other room hides the badge.
            if (LIVE.equals(channelInfo.getIsBroadcast())) {
                holder.mRecommend.setVisibility(View.VISIBLE);
                holder.mMarker.setText(R.string.chat_room_list_live);
                holder.mRecommend.setCardBackgroundColor(mContext.getResources().getColor(R.color.light_yellow));
            } else if (channelInfo.getIsTop() == RECOMMEND) {
                holder.mRecommend.setVisibility(View.VISIBLE);
                holder.mRecommend.setCardBackgroundColor(mContext.getResources().getColor(R.color.blue_bg));
                holder.mMarker.setText(R.string.chat_room_list_recommend);
            } else {
                holder.mRecommend.setVisibility(View.GONE);
            }
            // Channel id 0 gets the nearby placeholder and no online label; the else branch shows
            // the label again for recycled rows.
            if (channelInfo.getChannelId() == 0) {
                Glide.with(mContext)
                        .load(channelInfo.getPicUrls())
                        .dontAnimate()
                        .placeholder(R.drawable.ic_nearby_default)
                        .into(holder.mImage);
                holder.mOnLine.setVisibility(View.GONE);
            } else {
                Glide.with(mContext)
                        .load(channelInfo.getPicUrls())
                        .dontAnimate()
                        .placeholder(R.drawable.ic_channel_default)
                        .into(holder.mImage);
                holder.mOnLine.setVisibility(View.VISIBLE);
            }
            // Every bind re-checks VoiceController.channelId, so the highlight follows that static
            // value whenever rows are rebound.
            if (VoiceController.channelId == channelInfo.getChannelId()) {
                holder.mContainer.setBackgroundColor(mContext.getResources().getColor(R.color.ligth_white_bg));
            } else {
                holder.mContainer.setBackgroundColor(Color.WHITE);
            }
        }

    }

    /**
     * Null, empty or short names come back as given; with lenght 9, "ABCDEFGHIJK" becomes
     * "ABCDEFGHI...".
     */
    public String getStr(String channelName, int lenght) {
        if (!TextUtils.isEmpty(channelName) && channelName.length() > lenght) {
            return channelName.substring(0, lenght).concat("...");
        }

        return channelName;
    }

    /**
     * 更新直播状态
     *
     * @param recyclerView
     * @param itemPosition
     * @param live
     */
    public void updateLiveState(RecyclerView recyclerView, int itemPosition, boolean live, boolean recommend) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // on-screen rows change; itemPosition is an adapter position and so includes the header
        // offset. The ChannelInfo is not changed, so a later rebind restores the badge from the
        // item's own fields.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(itemPosition);
        if (viewHolder != null && viewHolder instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            if (live) {
                holder.mRecommend.setVisibility(View.VISIBLE);
                holder.mMarker.setText(R.string.chat_room_list_live);
                holder.mRecommend.setCardBackgroundColor(mContext.getResources().getColor(R.color.light_yellow));
            } else if (recommend) {
                holder.mRecommend.setVisibility(View.VISIBLE);
                holder.mMarker.setText(R.string.chat_room_list_recommend);
                holder.mRecommend.setCardBackgroundColor(mContext.getResources().getColor(R.color.blue_bg));
            } else {
                holder.mRecommend.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新在线人数
     *
     * @param recyclerView
     * @param itemPosition
     * @param onLineCount
     */
    public void updateOnlineCount(RecyclerView recyclerView, int itemPosition, String onLineCount) {
        // Same lookup as updateLiveState; the new count lasts only until the row is rebound from
        // its ChannelInfo.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(itemPosition);
        if (viewHolder != null && viewHolder instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            holder.mOnlineCount.setText(onLineCount);
        }
    }

    /**
     * 更新聊天室背景
     *
     * @param recyclerView
     * @param itemPosition
     * @param hightlight
     */
    public void updateItemBg(RecyclerView recyclerView, int itemPosition, boolean hightlight) {
        // Applies to one visible row the same highlight colour or white that onBindViewHolder
        // uses.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(itemPosition);
        if (viewHolder != null && viewHolder instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            holder.mContainer.setBackgroundColor(hightlight ? mContext.getResources().getColor(R.color.ligth_white_bg) : Color.WHITE);
        }
    }
}
