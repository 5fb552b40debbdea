/*
 * Wires the home chat-room fragment to its layout. bind looks up each required view by id, casts
 * it into the fragment's package-visible fields, and attaches debounced click listeners. The
 * avatar and the more button both call openResideMenu, and the action bar button container calls
 * onLoginChatRoom. unbind nulls the same fields. bind must run before the fragment touches any of
 * these fields.
 */
package com.sybemex.snailCommune.activity.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.widget.CircularImage;

public class ChatRoomListFragment$$ViewBinder<T extends ChatRoomListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if source lacks the id and names the field in the message, so a
    // layout missing any of these ids stops binding at that view.
    view = finder.findRequiredView(source, R.id.chat_room_swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.chat_room_swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.chat_room_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.chat_room_recycler_view, "field 'mRecyclerView'");
    // One lookup serves both the mAvatar field and its click handler, so the description names
    // both.
    view = finder.findRequiredView(source, R.id.actionbar_avatar, "field 'mAvatar' and method 'openResideMenu'");
    target.mAvatar = finder.castView(view, R.id.actionbar_avatar, "field 'mAvatar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.openResideMenu();
      }
    });
    view = finder.findRequiredView(source, R.id.actionbar_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.actionbar_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.actionbar_earphone, "field 'mAudioImage'");
    target.mAudioImage = finder.castView(view, R.id.actionbar_earphone, "field 'mAudioImage'");
    view = finder.findRequiredView(source, R.id.actionbar_progressbar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.actionbar_progressbar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.actionbar_more, "method 'openResideMenu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.openResideMenu();
      }
    });
    view = finder.findRequiredView(source, R.id.actionbar_button_container, "method 'onLoginChatRoom'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onLoginChatRoom();
      }
    });
  }

  /**
   * Only fields are cleared; the listeners set in bind stay on the views and still reference the
   * target.
   */
  @Override public void unbind(T target) {
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mAvatar = null;
    target.mTitle = null;
    target.mAudioImage = null;
    target.mProgressBar = null;
  }
}
