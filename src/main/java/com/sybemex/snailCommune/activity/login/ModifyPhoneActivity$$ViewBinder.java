/*
 * Binds the four view fields of ModifyPhoneActivity by id through ButterKnife's Finder and sends
 * verify_txt clicks to obtainVerifyCode. unbind nulls the same four fields.
 */
package com.sybemex.snailCommune.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sybemex.snailCommune.R;

public class ModifyPhoneActivity$$ViewBinder<T extends ModifyPhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.origin_phone_txt, "field 'origin_phone_txt'");
    target.origin_phone_txt = finder.castView(view, R.id.origin_phone_txt, "field 'origin_phone_txt'");
    // findRequiredView fails with the given description if the id is missing from the layout. The
    // same view is then cast for the field and also given the click listener.
    view = finder.findRequiredView(source, R.id.verify_txt, "field 'verify_txt' and method 'obtainVerifyCode'");
    target.verify_txt = finder.castView(view, R.id.verify_txt, "field 'verify_txt'");
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.obtainVerifyCode();
        }
      });
    view = finder.findRequiredView(source, R.id.phone_edt, "field 'phone_edt'");
    target.phone_edt = finder.castView(view, R.id.phone_edt, "field 'phone_edt'");
    view = finder.findRequiredView(source, R.id.verification_code_edt, "field 'verification_code_edt'");
    target.verification_code_edt = finder.castView(view, R.id.verification_code_edt, "field 'verification_code_edt'");
  }

  /**
   * Only the fields are cleared here; the click listener stays attached to the view.
   */
  @Override public void unbind(T target) {
    target.origin_phone_txt = null;
    target.verify_txt = null;
    target.phone_edt = null;
    target.verification_code_edt = null;
  }
}
