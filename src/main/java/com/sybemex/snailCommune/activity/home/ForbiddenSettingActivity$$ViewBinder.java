/*
 * Links ForbiddenSettingActivity's switch field to the forbidden_sb view of the inflated layout,
 * and clears that link again on unbind.
 */
package com.sybemex.snailCommune.activity.home;

import android.view.View;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.widget.SwitchButton.SwitchButton;

public class ForbiddenSettingActivity$$ViewBinder<T extends com.sybemex.snailCommune.activity.home.ForbiddenSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Lookup is required, so a layout without forbidden_sb fails here, and the quoted field name
    // appears in the error.
    view = finder.findRequiredView(source, R.id.forbidden_sb, "field 'forbiddenSb'");
    target.forbiddenSb = (SwitchButton) finder.castView(view, R.id.forbidden_sb, "field 'forbiddenSb'");
  }

  @Override public void unbind(T target) {
    // Drops the reference so the activity no longer holds the view after unbinding.
    target.forbiddenSb = null;
  }
}
