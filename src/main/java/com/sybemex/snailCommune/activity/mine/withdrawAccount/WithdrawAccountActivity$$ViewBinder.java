/*
 * Connects the activity's list, pull-to-refresh container and empty-state layout to the views in
 * its content layout by id, and clears those fields again on unbind.
 */
package com.sybemex.snailCommune.activity.mine.withdrawAccount;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;

public class WithdrawAccountActivity$$ViewBinder<T extends com.sybemex.snailCommune.activity.mine.withdrawAccount.WithdrawAccountActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id and then cast to the field's type; the quoted field name only
   * appears in the error raised when the id is absent or the view has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.account_lv, "field 'accountLv'");
    target.accountLv = (ListView) finder.castView(view, R.id.account_lv, "field 'accountLv'");
    view = (View) finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    view = (View) finder.findRequiredView(source, R.id.null_data_ll, "field 'nullDataLl'");
    target.nullDataLl = (LinearLayout) finder.castView(view, R.id.null_data_ll, "field 'nullDataLl'");
  }

  /**
   * Nulling the fields lets the activity drop its view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.accountLv = null;
    target.swipeRefreshLayout = null;
    target.nullDataLl = null;
  }
}
