/*
 * Fills the two annotated button fields of ClearCacheDialog from a view root when ButterKnife.bind
 * runs, failing if either id is absent, and clears them again on unbind.
 */
package com.sybemex.snailCommune.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;

public class ClearCacheDialog$$ViewBinder<T extends ClearCacheDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn'");
    target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
    view = finder.findRequiredView(source, R.id.ensure_btn, "field 'ensureBtn'");
    target.ensureBtn = finder.castView(view, R.id.ensure_btn, "field 'ensureBtn'");
  }

  /**
   * Nulling both fields lets the target drop its view references; using them after this throws
   * NullPointerException.
   */
  @Override public void unbind(T target) {
    target.cancelBtn = null;
    target.ensureBtn = null;
  }
}
