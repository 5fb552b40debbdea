/*
 * Connects the fields of MyRankListAdapter.ViewHolder to the views of one row. bind looks up each
 * of the five views by id in source, casts it to the field's type and stores it in target. unbind
 * clears the same five fields.
 */
package com.sybemex.snailCommune.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;

public class MyRankListAdapter$ViewHolder$$ViewBinder<T extends MyRankListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the row has no view with that id,
    // so the row layout must contain all five ids.
    view = finder.findRequiredView(source, R.id.rank_img, "field 'mRankIcon'");
    target.mRankIcon = finder.castView(view, R.id.rank_img, "field 'mRankIcon'");
    view = finder.findRequiredView(source, R.id.head_img, "field 'mAvatar'");
    target.mAvatar = finder.castView(view, R.id.head_img, "field 'mAvatar'");
    view = finder.findRequiredView(source, R.id.nickname_txt, "field 'mNickName'");
    target.mNickName = finder.castView(view, R.id.nickname_txt, "field 'mNickName'");
    view = finder.findRequiredView(source, R.id.distance_txt, "field 'mDistance'");
    target.mDistance = finder.castView(view, R.id.distance_txt, "field 'mDistance'");
    view = finder.findRequiredView(source, R.id.distance_km, "field 'mDistancekm'");
    target.mDistancekm = finder.castView(view, R.id.distance_km, "field 'mDistancekm'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the holder's references to the row's views once it is unbound.
    target.mRankIcon = null;
    target.mAvatar = null;
    target.mNickName = null;
    target.mDistance = null;
    target.mDistancekm = null;
  }
}
