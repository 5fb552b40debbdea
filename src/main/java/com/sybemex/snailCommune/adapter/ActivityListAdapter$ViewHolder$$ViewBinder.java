/*
 * Looks up the six views of one activity-list row by resource id and stores them in the matching
 * ActivityListAdapter.ViewHolder fields, then clears those fields again on unbind.
 */
package com.sybemex.snailCommune.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;

public class ActivityListAdapter$ViewHolder$$ViewBinder<T extends ActivityListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is fetched as a required view, so a row layout lacking any of them fails here;
   * castView then gives the view the field's declared type, and the quoted field name goes into
   * the error text.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_img, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.activity_img, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.name_txt, "field 'mActivityName'");
    target.mActivityName = finder.castView(view, R.id.name_txt, "field 'mActivityName'");
    view = finder.findRequiredView(source, R.id.state_img, "field 'mStateIcon'");
    target.mStateIcon = finder.castView(view, R.id.state_img, "field 'mStateIcon'");
    view = finder.findRequiredView(source, R.id.state_txt, "field 'mActivityState'");
    target.mActivityState = finder.castView(view, R.id.state_txt, "field 'mActivityState'");
    view = finder.findRequiredView(source, R.id.address_txt, "field 'mAddress'");
    target.mAddress = finder.castView(view, R.id.address_txt, "field 'mAddress'");
    view = finder.findRequiredView(source, R.id.day_txt, "field 'mActivityDate'");
    target.mActivityDate = finder.castView(view, R.id.day_txt, "field 'mActivityDate'");
  }

  /**
   * Nulls every field set by bind so the holder no longer keeps the row's views.
   */
  @Override public void unbind(T target) {
    target.mImage = null;
    target.mActivityName = null;
    target.mStateIcon = null;
    target.mActivityState = null;
    target.mAddress = null;
    target.mActivityDate = null;
  }
}
