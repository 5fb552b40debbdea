/*
 * Connects a ChatRoomListAdapter.ItemViewHolder to its inflated row: bind fetches eight required
 * views by resource id and stores each in the holder field of the same role, and unbind sets those
 * fields back to null. The holder calls bind from its constructor, so the fields are filled before
 * the adapter binds any data.
 */
package com.sybemex.snailCommune.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;

public class ChatRoomListAdapter$ItemViewHolder$$ViewBinder<T extends ChatRoomListAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * A row layout missing any of these ids fails at findRequiredView; castView then gives the view
   * the field's type, CardView for the recommend badge and LinearLayout for the container.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_chat_room_list_recommend, "field 'mRecommend'");
    target.mRecommend = finder.castView(view, R.id.item_chat_room_list_recommend, "field 'mRecommend'");
    view = finder.findRequiredView(source, R.id.item_chat_room_list_name, "field 'mChatRoomName'");
    target.mChatRoomName = finder.castView(view, R.id.item_chat_room_list_name, "field 'mChatRoomName'");
    view = finder.findRequiredView(source, R.id.item_chat_room_list_desc, "field 'mChatRoomDesc'");
    target.mChatRoomDesc = finder.castView(view, R.id.item_chat_room_list_desc, "field 'mChatRoomDesc'");
    view = finder.findRequiredView(source, R.id.item_chat_room_list_online_count, "field 'mOnlineCount'");
    target.mOnlineCount = finder.castView(view, R.id.item_chat_room_list_online_count, "field 'mOnlineCount'");
    view = finder.findRequiredView(source, R.id.item_chat_room_list_image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.item_chat_room_list_image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.item_chat_room_list_online, "field 'mOnLine'");
    target.mOnLine = finder.castView(view, R.id.item_chat_room_list_online, "field 'mOnLine'");
    view = finder.findRequiredView(source, R.id.item_chat_room_list_marker, "field 'mMarker'");
    target.mMarker = finder.castView(view, R.id.item_chat_room_list_marker, "field 'mMarker'");
    view = finder.findRequiredView(source, R.id.item_chat_room_list_container, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.item_chat_room_list_container, "field 'mContainer'");
  }

  /**
   * Clears every field bind set, so the holder no longer points at the row's views.
   */
  @Override public void unbind(T target) {
    target.mRecommend = null;
    target.mChatRoomName = null;
    target.mChatRoomDesc = null;
    target.mOnlineCount = null;
    target.mImage = null;
    target.mOnLine = null;
    target.mMarker = null;
    target.mContainer = null;
  }
}
