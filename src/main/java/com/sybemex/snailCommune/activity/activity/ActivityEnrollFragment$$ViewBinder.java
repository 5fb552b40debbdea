/*
 * Wires ActivityEnrollFragment's listBackground and listview fields to views in an inflated
 * layout, casting the list to ObservableListView, and unbind nulls both fields so the fragment
 * stops holding the views. findRequiredView fails, naming the field, when an id is missing.
 */
package com.sybemex.snailCommune.activity.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.widget.ObservableView.ObservableListView;

// Generated code from Butter Knife. Do not modify!
public class ActivityEnrollFragment$$ViewBinder<T extends com.sybemex.snailCommune.activity.activity.ActivityEnrollFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_background, "field 'listBackground'");
    target.listBackground = view;
    view = finder.findRequiredView(source, R.id.scroll, "field 'listview'");
    target.listview = (ObservableListView) finder.castView(view, R.id.scroll, "field 'listview'");
  }

  @Override public void unbind(T target) {
    target.listBackground = null;
    target.listview = null;
  }
}
