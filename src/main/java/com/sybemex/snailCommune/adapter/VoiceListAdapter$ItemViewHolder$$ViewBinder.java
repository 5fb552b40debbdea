/*
 * Wires the ten view fields of a voice list row holder to views inside an inflated row: container,
 * nickname, avatar, total time, gender, time, distance, unread mark, master badge and brand image.
 * bind handles them one field at a time, first finding the view by id with findRequiredView, which
 * names the quoted field if the id is missing. castView then assigns it with the field's declared
 * type. unbind sets all ten fields back to null, so the holder holds no views after it.
 */
package com.sybemex.snailCommune.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;

public class VoiceListAdapter$ItemViewHolder$$ViewBinder<T extends com.sybemex.snailCommune.adapter.VoiceListAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Called from the ItemViewHolder constructor through ButterKnife.bind, so every field is set
   * before onBindViewHolder reads any of them.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_voice_container, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.item_voice_container, "field 'mContainer'");
    view = finder.findRequiredView(source, R.id.item_voice_nickname, "field 'mNickname'");
    target.mNickname = finder.castView(view, R.id.item_voice_nickname, "field 'mNickname'");
    view = finder.findRequiredView(source, R.id.item_voice_avatar, "field 'mAvatar'");
    target.mAvatar = finder.castView(view, R.id.item_voice_avatar, "field 'mAvatar'");
    view = finder.findRequiredView(source, R.id.item_voice_totaltime, "field 'mTotalTime'");
    target.mTotalTime = finder.castView(view, R.id.item_voice_totaltime, "field 'mTotalTime'");
    view = finder.findRequiredView(source, R.id.item_voice_gender, "field 'mGender'");
    target.mGender = finder.castView(view, R.id.item_voice_gender, "field 'mGender'");
    view = finder.findRequiredView(source, R.id.item_voice_time, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.item_voice_time, "field 'mTime'");
    view = finder.findRequiredView(source, R.id.item_voice_distance, "field 'mDistance'");
    target.mDistance = finder.castView(view, R.id.item_voice_distance, "field 'mDistance'");
    view = finder.findRequiredView(source, R.id.item_voice_unread_msg, "field 'mUnRead'");
    target.mUnRead = finder.castView(view, R.id.item_voice_unread_msg, "field 'mUnRead'");
    view = finder.findRequiredView(source, R.id.item_voice_master, "field 'mMaster'");
    target.mMaster = finder.castView(view, R.id.item_voice_master, "field 'mMaster'");
    view = finder.findRequiredView(source, R.id.item_voice_brand, "field 'mBrand'");
    target.mBrand = finder.castView(view, R.id.item_voice_brand, "field 'mBrand'");
  }

  /**
   * Clears exactly the fields that bind set. The holder must be bound again before any row code
   * touches its views.
   */
  @Override public void unbind(T target) {
    target.mContainer = null;
    target.mNickname = null;
    target.mAvatar = null;
    target.mTotalTime = null;
    target.mGender = null;
    target.mTime = null;
    target.mDistance = null;
    target.mUnRead = null;
    target.mMaster = null;
    target.mBrand = null;
  }
}
