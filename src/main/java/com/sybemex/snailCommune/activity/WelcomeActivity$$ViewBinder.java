/*
 * Looks up the welcome screen's three image views by resource id and stores them in the target
 * activity's fields. On unbind it clears those fields so the activity no longer holds the views.
 */
package com.sybemex.snailCommune.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;

public class WelcomeActivity$$ViewBinder<T extends com.sybemex.snailCommune.activity.WelcomeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up as required, so a layout missing any of these ids fails here instead of
   * leaving a null field. The quoted text names that field in the failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.animate_iv, "field 'animateIv'");
    target.animateIv = finder.castView(view, R.id.animate_iv, "field 'animateIv'");
    view = finder.findRequiredView(source, R.id.next_iv, "field 'nextIv'");
    target.nextIv = finder.castView(view, R.id.next_iv, "field 'nextIv'");
    view = finder.findRequiredView(source, R.id.main_iv, "field 'mainIv'");
    target.mainIv = finder.castView(view, R.id.main_iv, "field 'mainIv'");
  }

  @Override public void unbind(T target) {
    target.animateIv = null;
    target.nextIv = null;
    target.mainIv = null;
  }
}
