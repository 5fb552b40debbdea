/*
 * Connects the withdrawal-account screen's fields to the views in its layout through ButterKnife's
 * finder. bind looks up each of ten ids with findRequiredView and casts the result with castView
 * to the field's declared type. The quoted field name is what the error reports if a view is
 * absent or of the wrong type. unbind clears the same ten fields so the activity stops holding its
 * views after teardown.
 */
package com.sybemex.snailCommune.activity.mine.withdrawAccount;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.widget.ListViewForScrollView;

public class SelectAccountToWithdrawActivity$$ViewBinder<T extends SelectAccountToWithdrawActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up before its cast, so a missing id fails at the lookup and a view of the
   * wrong type fails at the cast. The fields are package-private, which lets this class in the
   * same package assign them directly.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.back_img, "field 'backImg'");
    target.backImg = (ImageView) finder.castView(view, R.id.back_img, "field 'backImg'");
    view = (View) finder.findRequiredView(source, R.id.titleTV, "field 'titleTV'");
    target.titleTV = (TextView) finder.castView(view, R.id.titleTV, "field 'titleTV'");
    view = (View) finder.findRequiredView(source, R.id.rightTV, "field 'rightTV'");
    target.rightTV = (TextView) finder.castView(view, R.id.rightTV, "field 'rightTV'");
    view = (View) finder.findRequiredView(source, R.id.right_img, "field 'rightImg'");
    target.rightImg = (ImageView) finder.castView(view, R.id.right_img, "field 'rightImg'");
    view = (View) finder.findRequiredView(source, R.id.null_data_ll, "field 'nullDataLl'");
    target.nullDataLl = (LinearLayout) finder.castView(view, R.id.null_data_ll, "field 'nullDataLl'");
    view = (View) finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    view = (View) finder.findRequiredView(source, R.id.submit_btn, "field 'submitBtn'");
    target.submitBtn = (TextView) finder.castView(view, R.id.submit_btn, "field 'submitBtn'");
    view = (View) finder.findRequiredView(source, R.id.info_txt, "field 'infoTxt'");
    target.infoTxt = (TextView) finder.castView(view, R.id.info_txt, "field 'infoTxt'");
    view = (View) finder.findRequiredView(source, R.id.info_ll, "field 'infoLl'");
    target.infoLl = (LinearLayout) finder.castView(view, R.id.info_ll, "field 'infoLl'");
    view = (View) finder.findRequiredView(source, R.id.account_lv, "field 'accountLv'");
    target.accountLv = (ListViewForScrollView) finder.castView(view, R.id.account_lv, "field 'accountLv'");
  }

  /**
   * Nulls exactly the fields that bind assigns, so a field added to one method must also be added
   * to the other.
   */
  @Override public void unbind(T target) {
    target.backImg = null;
    target.titleTV = null;
    target.rightTV = null;
    target.rightImg = null;
    target.nullDataLl = null;
    target.swipeRefreshLayout = null;
    target.submitBtn = null;
    target.infoTxt = null;
    target.infoLl = null;
    target.accountLv = null;
  }
}
