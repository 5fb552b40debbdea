/*
 * Binds the three text views of one withdraw-account row to the holder's fields by id, and clears
 * them on unbind. The row view passed in as the source is inflated by the list adapter's getView.
 */
package com.sybemex.snailCommune.activity.mine.withdrawAccount;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;

public class WithdrawAccountActivity$ListAdapter$ViewHolder$$ViewBinder<T extends com.sybemex.snailCommune.activity.mine.withdrawAccount.WithdrawAccountActivity.ListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id or wrong view type makes the required lookup fail instead of leaving a field
   * null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.name_txt, "field 'nameTxt'");
    target.nameTxt = (TextView) finder.castView(view, R.id.name_txt, "field 'nameTxt'");
    view = (View) finder.findRequiredView(source, R.id.channel_txt, "field 'channelTxt'");
    target.channelTxt = (TextView) finder.castView(view, R.id.channel_txt, "field 'channelTxt'");
    view = (View) finder.findRequiredView(source, R.id.account_txt, "field 'accountTxt'");
    target.accountTxt = (TextView) finder.castView(view, R.id.account_txt, "field 'accountTxt'");
  }

  @Override public void unbind(T target) {
    target.nameTxt = null;
    target.channelTxt = null;
    target.accountTxt = null;
  }
}
