/*
 * Fills the five view fields of a FindTagAdapter.ItemViewHolder from an inflated card layout and
 * clears them again. bind looks up each id in the source view and casts it to the field's declared
 * type, so the layout must hold all five ids with matching widget types.
 */
package com.sybemex.snailCommune.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;

public class FindTagAdapter$ItemViewHolder$$ViewBinder<T extends FindTagAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws an exception naming the field when an id is absent, instead of leaving
   * that field null.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.min_face_riv, "field 'mThumbnail'");
    target.mThumbnail = finder.castView(view, R.id.min_face_riv, "field 'mThumbnail'");
    view = finder.findRequiredView(source, R.id.avatar_riv, "field 'mAvatar'");
    target.mAvatar = finder.castView(view, R.id.avatar_riv, "field 'mAvatar'");
    view = finder.findRequiredView(source, R.id.nickname_tv, "field 'mNickName'");
    target.mNickName = finder.castView(view, R.id.nickname_tv, "field 'mNickName'");
    view = finder.findRequiredView(source, R.id.content_tv, "field 'mDesc'");
    target.mDesc = finder.castView(view, R.id.content_tv, "field 'mDesc'");
    view = finder.findRequiredView(source, R.id.find_voice_card_fl, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.find_voice_card_fl, "field 'mContainer'");
  }

  /**
   * Drops every view reference so the holder no longer points into the old layout.
   */
  @Override public void unbind(T target) {
    target.mThumbnail = null;
    target.mAvatar = null;
    target.mNickName = null;
    target.mDesc = null;
    target.mContainer = null;
  }
}
