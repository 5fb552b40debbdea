/*
 * Fills and clears the five view fields of one enrollment row's ViewHolder. bind looks up each id
 * in the row view and casts it to the field's type, and unbind sets all five back to null.
 */
package com.sybemex.snailCommune.activity.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.widget.CircularImage;

// Generated code from Butter Knife. Do not modify!
public class ActivityEnrollFragment$ListAdapter$ViewHolder$$ViewBinder<T extends com.sybemex.snailCommune.activity.activity.ActivityEnrollFragment.ListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a row layout lacking any of these ids fails here with the quoted
   * field name instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.head_img, "field 'headImg'");
    target.headImg = (CircularImage) finder.castView(view, R.id.head_img, "field 'headImg'");
    view = finder.findRequiredView(source, R.id.nickname_txt, "field 'nicknameTxt'");
    target.nicknameTxt = (TextView) finder.castView(view, R.id.nickname_txt, "field 'nicknameTxt'");
    view = finder.findRequiredView(source, R.id.sex_img, "field 'sexImg'");
    target.sexImg = (ImageView) finder.castView(view, R.id.sex_img, "field 'sexImg'");
    view = finder.findRequiredView(source, R.id.vip_img, "field 'vipImg'");
    target.vipImg = (ImageView) finder.castView(view, R.id.vip_img, "field 'vipImg'");
    view = finder.findRequiredView(source, R.id.model_txt, "field 'modelTxt'");
    target.modelTxt = (TextView) finder.castView(view, R.id.model_txt, "field 'modelTxt'");
  }

  /**
   * Dropping the references lets a discarded row's views be released.
   */
  @Override public void unbind(T target) {
    target.headImg = null;
    target.nicknameTxt = null;
    target.sexImg = null;
    target.vipImg = null;
    target.modelTxt = null;
  }
}
