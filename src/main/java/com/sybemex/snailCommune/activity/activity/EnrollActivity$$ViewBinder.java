/*
 * Assigns EnrollActivity's four views first_ll, second_ll, bottom_ll and pay_btn from its layout,
 * and nulls them on unbind. Each view is required. A missing id, or a view that cannot be cast to
 * the field's type, fails the bind with the quoted field name.
 */
package com.sybemex.snailCommune.activity.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;

public class EnrollActivity$$ViewBinder<T extends com.sybemex.snailCommune.activity.activity.EnrollActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.first_ll, "field 'firstLl'");
    target.firstLl = finder.castView(view, R.id.first_ll, "field 'firstLl'");
    view = finder.findRequiredView(source, R.id.second_ll, "field 'secondLl'");
    target.secondLl = finder.castView(view, R.id.second_ll, "field 'secondLl'");
    view = finder.findRequiredView(source, R.id.bottom_ll, "field 'bottomLl'");
    target.bottomLl = finder.castView(view, R.id.bottom_ll, "field 'bottomLl'");
    view = finder.findRequiredView(source, R.id.pay_btn, "field 'payBtn'");
    target.payBtn = finder.castView(view, R.id.pay_btn, "field 'payBtn'");
  }

  /**
   * Clears exactly the four fields that bind set.
   */
  @Override public void unbind(T target) {
    target.firstLl = null;
    target.secondLl = null;
    target.bottomLl = null;
    target.payBtn = null;
  }
}
