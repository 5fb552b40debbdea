/*
 * Finds the name_edt and account_edt views in the given source and stores them in the activity's
 * nameEdt and accountEdt fields, failing if either view is missing; unbind clears both fields
 * again.
 */
package com.sybemex.snailCommune.activity.mine.withdrawAccount;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;

public class ModifyWithdrawAccountActivity$$ViewBinder<T extends com.sybemex.snailCommune.activity.mine.withdrawAccount.ModifyWithdrawAccountActivity>
implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_edt, "field 'nameEdt'");
    target.nameEdt = finder.castView(view, R.id.name_edt, "field 'nameEdt'");
    view = finder.findRequiredView(source, R.id.account_edt, "field 'accountEdt'");
    target.accountEdt = finder.castView(view, R.id.account_edt, "field 'accountEdt'");
  }

  /**
   * Setting both fields to null drops the activity's references to the bound views once unbinding
   * happens.
   */
  @Override public void unbind(T target) {
    target.nameEdt = null;
    target.accountEdt = null;
  }
}
