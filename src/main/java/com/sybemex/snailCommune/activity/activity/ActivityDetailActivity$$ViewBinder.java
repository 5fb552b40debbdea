/*
 * Binds ActivityDetailActivity's view fields to the views in its layout and clears them again.
 * bind looks up each id through the finder, which reports an error naming the field when the view
 * is missing, and then casts the view to the field's type. unbind sets the same seventeen fields
 * back to null, so the activity no longer holds those views.
 */
package com.sybemex.snailCommune.activity.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.widget.ObservableView.SlidingTabLayout;
import com.sybemex.snailCommune.R;

public class ActivityDetailActivity$$ViewBinder<T extends com.sybemex.snailCommune.activity.activity.ActivityDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local variable is reused for every lookup; each view is found and then immediately
    // assigned.
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = (ImageView) finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.name_txt, "field 'nameTxt'");
    target.nameTxt = (TextView) finder.castView(view, R.id.name_txt, "field 'nameTxt'");
    view = finder.findRequiredView(source, R.id.charge_txt, "field 'chargeTxt'");
    target.chargeTxt = (TextView) finder.castView(view, R.id.charge_txt, "field 'chargeTxt'");
    view = finder.findRequiredView(source, R.id.state_img, "field 'stateImg'");
    target.stateImg = (ImageView) finder.castView(view, R.id.state_img, "field 'stateImg'");
    view = finder.findRequiredView(source, R.id.state_txt, "field 'stateTxt'");
    target.stateTxt = (TextView) finder.castView(view, R.id.state_txt, "field 'stateTxt'");
    view = finder.findRequiredView(source, R.id.time_txt, "field 'timeTxt'");
    target.timeTxt = (TextView) finder.castView(view, R.id.time_txt, "field 'timeTxt'");
    view = finder.findRequiredView(source, R.id.count_txt, "field 'countTxt'");
    target.countTxt = (TextView) finder.castView(view, R.id.count_txt, "field 'countTxt'");
    view = finder.findRequiredView(source, R.id.place_name_txt, "field 'placeNameTxt'");
    target.placeNameTxt = (TextView) finder.castView(view, R.id.place_name_txt, "field 'placeNameTxt'");
    view = finder.findRequiredView(source, R.id.address_txt, "field 'addressTxt'");
    target.addressTxt = (TextView) finder.castView(view, R.id.address_txt, "field 'addressTxt'");
    view = finder.findRequiredView(source, R.id.main_ll, "field 'mainLl'");
    target.mainLl = (LinearLayout) finder.castView(view, R.id.main_ll, "field 'mainLl'");
    view = finder.findRequiredView(source, R.id.sliding_tabs, "field 'slidingTabs'");
    target.slidingTabs = (SlidingTabLayout) finder.castView(view, R.id.sliding_tabs, "field 'slidingTabs'");
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    // pager is cast to CustomViewPager, which is not imported and so resolves from this class's
    // own package.
    target.pager = (CustomViewPager) finder.castView(view, R.id.pager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.activity_info_ll, "field 'activityInfoLl'");
    target.activityInfoLl = (LinearLayout) finder.castView(view, R.id.activity_info_ll, "field 'activityInfoLl'");
    view = finder.findRequiredView(source, R.id.address_ll, "field 'addressLl'");
    target.addressLl = (LinearLayout) finder.castView(view, R.id.address_ll, "field 'addressLl'");
    view = finder.findRequiredView(source, R.id.address_divider, "field 'addressDivider'");
    // addressDivider gets no explicit cast, so the field's declared type comes through castView's
    // generic return.
    target.addressDivider = finder.castView(view, R.id.address_divider, "field 'addressDivider'");
    view = finder.findRequiredView(source, R.id.comment_ll, "field 'commentLl'");
    target.commentLl = (LinearLayout) finder.castView(view, R.id.comment_ll, "field 'commentLl'");
    view = finder.findRequiredView(source, R.id.enroll_txt, "field 'enrollTxt'");
    target.enrollTxt = (TextView) finder.castView(view, R.id.enroll_txt, "field 'enrollTxt'");
  }

  /**
   * Clears exactly the fields that bind set, in the same order.
   */
  @Override public void unbind(T target) {
    target.image = null;
    target.nameTxt = null;
    target.chargeTxt = null;
    target.stateImg = null;
    target.stateTxt = null;
    target.timeTxt = null;
    target.countTxt = null;
    target.placeNameTxt = null;
    target.addressTxt = null;
    target.mainLl = null;
    target.slidingTabs = null;
    target.pager = null;
    target.activityInfoLl = null;
    target.addressLl = null;
    target.addressDivider = null;
    target.commentLl = null;
    target.enrollTxt = null;
  }
}
