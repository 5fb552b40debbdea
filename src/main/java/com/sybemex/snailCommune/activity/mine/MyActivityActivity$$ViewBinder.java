/*
 * Binds and releases the activity's container view: bind looks up the required view by its id in
 * the source, casts it and stores it on the target, and unbind clears that field.
 */
package com.sybemex.snailCommune.activity.mine;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;

public class MyActivityActivity$$ViewBinder<T extends com.sybemex.snailCommune.activity.mine.MyActivityActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ButterKnife's findRequiredView fails, using the given field description, when the id is
    // absent from the source.
    view = finder.findRequiredView(source, R.id.myactivity_container, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.myactivity_container, "field 'mContainer'");
  }

  @Override public void unbind(T target) {
    target.mContainer = null;
  }
}
