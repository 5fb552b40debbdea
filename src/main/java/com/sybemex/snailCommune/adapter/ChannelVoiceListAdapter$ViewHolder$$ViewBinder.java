/*
 * Wires a ChannelVoiceListAdapter.ViewHolder to its row: bind looks up nine required views by id
 * into the holder's fields and attaches a click listener to the play panel that calls the holder's
 * onPlayOrPause, while unbind clears the nine fields. bind must run before the holder's fields or
 * its click handling are used.
 */
package com.sybemex.snailCommune.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.widget.ArcImageView;

public class ChannelVoiceListAdapter$ViewHolder$$ViewBinder<T extends ChannelVoiceListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Any missing id makes findRequiredView fail, and castView converts each view to its field's
   * declared type, such as ArcImageView for the image and LinearLayout for the container.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_channel_voice_container, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.item_channel_voice_container, "field 'mContainer'");
    view = finder.findRequiredView(source, R.id.item_channel_voice_channel_name, "field 'mChannelName'");
    target.mChannelName = finder.castView(view, R.id.item_channel_voice_channel_name, "field 'mChannelName'");
    view = finder.findRequiredView(source, R.id.item_channel_voice_total, "field 'mTotalCount'");
    target.mTotalCount = finder.castView(view, R.id.item_channel_voice_total, "field 'mTotalCount'");
    view = finder.findRequiredView(source, R.id.item_channel_voice_added, "field 'mAddedCount'");
    target.mAddedCount = finder.castView(view, R.id.item_channel_voice_added, "field 'mAddedCount'");
    view = finder.findRequiredView(source, R.id.item_channel_voice_image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.item_channel_voice_image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.item_channel_voice_pause, "field 'mPlayOrPause'");
    target.mPlayOrPause = finder.castView(view, R.id.item_channel_voice_pause, "field 'mPlayOrPause'");
    view = finder.findRequiredView(source, R.id.item_channel_voice_sound, "field 'mAudioAnttView'");
    target.mAudioAnttView = finder.castView(view, R.id.item_channel_voice_sound, "field 'mAudioAnttView'");
    view = finder.findRequiredView(source, R.id.item_channel_voice_msg_count, "field 'mUnReadMsgCount'");
    target.mUnReadMsgCount = finder.castView(view, R.id.item_channel_voice_msg_count, "field 'mUnReadMsgCount'");
    view = finder.findRequiredView(source, R.id.item_channel_voice_icon, "field 'mVoice'");
    target.mVoice = finder.castView(view, R.id.item_channel_voice_icon, "field 'mVoice'");
    // The play panel is not stored in a field; it only receives a debouncing listener, which drops
    // clicks arriving in quick succession and forwards the rest to onPlayOrPause.
    view = finder.findRequiredView(source, R.id.item_channel_play_pannel, "method 'onPlayOrPause'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onPlayOrPause();
      }
    });
  }

  /**
   * Only the fields are nulled; the click listener set on the play panel stays attached to that
   * view.
   */
  @Override public void unbind(T target) {
    target.mContainer = null;
    target.mChannelName = null;
    target.mTotalCount = null;
    target.mAddedCount = null;
    target.mImage = null;
    target.mPlayOrPause = null;
    target.mAudioAnttView = null;
    target.mUnReadMsgCount = null;
    target.mVoice = null;
  }
}
