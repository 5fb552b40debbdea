/*
 * Looks up the cache size label and the cache row in the source view and stores them on the target
 * settings activity; unbind clears both again.
 */
package com.sybemex.snailCommune.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;

public class SettingActivity$$ViewBinder<T extends com.sybemex.snailCommune.activity.SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so a layout
    // without these ids cannot bind.
    view = finder.findRequiredView(source, R.id.cache_size_txt, "field 'cacheSizeTxt'");
    target.cacheSizeTxt = finder.castView(view, R.id.cache_size_txt, "field 'cacheSizeTxt'");
    view = finder.findRequiredView(source, R.id.cache_ll, "field 'cacheLl'");
    target.cacheLl = finder.castView(view, R.id.cache_ll, "field 'cacheLl'");
  }

  @Override
  public void unbind(T target) {
    // Nulling both fields drops the activity's references to these views.
    target.cacheSizeTxt = null;
    target.cacheLl = null;
  }
}
