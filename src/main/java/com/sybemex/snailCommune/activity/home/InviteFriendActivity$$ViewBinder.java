/*
 * Fills InviteFriendActivity's five text fields from the inflated layout, one required lookup and
 * cast per view id. unbind clears all five. Each lookup passes the field name, so a missing or
 * wrongly typed view fails at bind time with that name in the error, not later as a null field.
 */
package com.sybemex.snailCommune.activity.home;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;

public class InviteFriendActivity$$ViewBinder<T extends com.sybemex.snailCommune.activity.home.InviteFriendActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The order of these lookups does not matter, since each one touches only its own field. A new
    // bound view needs a matching null line in unbind.
    view = finder.findRequiredView(source, R.id.first_txt, "field 'firstTxt'");
    target.firstTxt = (TextView) finder.castView(view, R.id.first_txt, "field 'firstTxt'");
    view = finder.findRequiredView(source, R.id.second_txt, "field 'secondTxt'");
    target.secondTxt = (TextView) finder.castView(view, R.id.second_txt, "field 'secondTxt'");
    view = finder.findRequiredView(source, R.id.second_tip_txt, "field 'secondTipTxt'");
    target.secondTipTxt = (TextView) finder.castView(view, R.id.second_tip_txt, "field 'secondTipTxt'");
    view = finder.findRequiredView(source, R.id.invitor_id_txt, "field 'invitorIdTxt'");
    target.invitorIdTxt = (TextView) finder.castView(view, R.id.invitor_id_txt, "field 'invitorIdTxt'");
    view = finder.findRequiredView(source, R.id.invite_txt, "field 'inviteTxt'");
    target.inviteTxt = (TextView) finder.castView(view, R.id.invite_txt, "field 'inviteTxt'");
  }

  @Override public void unbind(T target) {
    // After unbind every bound field is null, so code that runs later must not use them.
    target.firstTxt = null;
    target.secondTxt = null;
    target.secondTipTxt = null;
    target.invitorIdTxt = null;
    target.inviteTxt = null;
  }
}
