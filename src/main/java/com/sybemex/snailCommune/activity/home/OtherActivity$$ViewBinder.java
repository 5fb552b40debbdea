/*
 * Looks up views by resource id in an OtherActivity's layout and stores each one in a field of
 * that activity, then clears those fields again on unbind. A caller runs bind once the views
 * exist, passing a finder that knows how to search the given source. Each lookup runs in a fixed
 * sequence and stops at the first missing or wrongly typed view. After unbind, every field that
 * bind filled reads null, so nothing may touch these views until bind runs again.
 */
package com.sybemex.snailCommune.activity.home;

import android.view.View;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;

/**
 * Fields are reached through the type parameter T, so the same binder serves OtherActivity and any
 * subclass of it.
 */
public class OtherActivity$$ViewBinder<T extends OtherActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused as the scratch slot for every lookup; it only carries a view from the
    // find call to the assignment that follows.
    View view;
    // findRequiredView fails with an error quoting this description when source has no view with
    // the id. Fields bound before the failure stay set, and the fields after it stay unset.
    view = finder.findRequiredView(source, R.id.photo_banner, "field 'photoBanner'");
    // castView converts to the field's declared type, which Java infers from the assignment. If
    // the view in the layout is of another type, binding fails here with the same field
    // description.
    target.photoBanner = finder.castView(view, R.id.photo_banner, "field 'photoBanner'");
    view = finder.findRequiredView(source, R.id.head_img, "field 'headImg'");
    target.headImg = finder.castView(view, R.id.head_img, "field 'headImg'");
    view = finder.findRequiredView(source, R.id.sex_img, "field 'sexImg'");
    target.sexImg = finder.castView(view, R.id.sex_img, "field 'sexImg'");
    view = finder.findRequiredView(source, R.id.age_txt, "field 'ageTxt'");
    target.ageTxt = finder.castView(view, R.id.age_txt, "field 'ageTxt'");
    view = finder.findRequiredView(source, R.id.sex_ll, "field 'sexLl'");
    target.sexLl = finder.castView(view, R.id.sex_ll, "field 'sexLl'");
    view = finder.findRequiredView(source, R.id.horoscope_txt, "field 'horoscopeTxt'");
    target.horoscopeTxt = finder.castView(view, R.id.horoscope_txt, "field 'horoscopeTxt'");
    view = finder.findRequiredView(source, R.id.car_txt, "field 'carTxt'");
    target.carTxt = finder.castView(view, R.id.car_txt, "field 'carTxt'");
    view = finder.findRequiredView(source, R.id.car_auth_img, "field 'carAuthImg'");
    target.carAuthImg = finder.castView(view, R.id.car_auth_img, "field 'carAuthImg'");
    view = finder.findRequiredView(source, R.id.car_ll, "field 'carLl'");
    target.carLl = finder.castView(view, R.id.car_ll, "field 'carLl'");
    view = finder.findRequiredView(source, R.id.sign_txt, "field 'signTxt'");
    target.signTxt = finder.castView(view, R.id.sign_txt, "field 'signTxt'");
    view = finder.findRequiredView(source, R.id.attent_txt, "field 'attentTxt'");
    target.attentTxt = finder.castView(view, R.id.attent_txt, "field 'attentTxt'");
    view = finder.findRequiredView(source, R.id.fans_txt, "field 'fansTxt'");
    target.fansTxt = finder.castView(view, R.id.fans_txt, "field 'fansTxt'");
    view = finder.findRequiredView(source, R.id.topic_txt, "field 'topicTxt'");
    target.topicTxt = finder.castView(view, R.id.topic_txt, "field 'topicTxt'");
    view = finder.findRequiredView(source, R.id.activity_txt, "field 'activityTxt'");
    target.activityTxt = finder.castView(view, R.id.activity_txt, "field 'activityTxt'");
    view = finder.findRequiredView(source, R.id.info_ll, "field 'infoLl'");
    target.infoLl = finder.castView(view, R.id.info_ll, "field 'infoLl'");
    view = finder.findRequiredView(source, R.id.tag_view, "field 'tagView'");
    target.tagView = finder.castView(view, R.id.tag_view, "field 'tagView'");
    view = finder.findRequiredView(source, R.id.tag_ll, "field 'tagLl'");
    target.tagLl = finder.castView(view, R.id.tag_ll, "field 'tagLl'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.top_green_bg, "field 'topGreenBg'");
    // Assigned without castView because this field is declared as a plain View, so any view type
    // in the layout is accepted.
    target.topGreenBg = view;
    view = finder.findRequiredView(source, R.id.top_black_bg, "field 'topBlackBg'");
    target.topBlackBg = view;
    view = finder.findRequiredView(source, R.id.back_img, "field 'backImg'");
    target.backImg = finder.castView(view, R.id.back_img, "field 'backImg'");
    view = finder.findRequiredView(source, R.id.titleTV, "field 'titleTV'");
    target.titleTV = finder.castView(view, R.id.titleTV, "field 'titleTV'");
    view = finder.findRequiredView(source, R.id.rightTV, "field 'rightTV'");
    target.rightTV = finder.castView(view, R.id.rightTV, "field 'rightTV'");
    view = finder.findRequiredView(source, R.id.bottom_divider, "field 'bottomDivider'");
    target.bottomDivider = view;
    view = finder.findRequiredView(source, R.id.attent_btn, "field 'attentBtn'");
    target.attentBtn = finder.castView(view, R.id.attent_btn, "field 'attentBtn'");
    view = finder.findRequiredView(source, R.id.chat_btn, "field 'chatBtn'");
    target.chatBtn = finder.castView(view, R.id.chat_btn, "field 'chatBtn'");
    view = finder.findRequiredView(source, R.id.bottom_ll, "field 'bottomLl'");
    target.bottomLl = finder.castView(view, R.id.bottom_ll, "field 'bottomLl'");
    // Adding a field here means adding a matching lookup in bind and a matching null assignment in
    // unbind, or the field either stays unset or keeps its view after unbind.
    view = finder.findRequiredView(source, R.id.voice_card_ll, "field 'voiceCardLl'");
    target.voiceCardLl = finder.castView(view, R.id.voice_card_ll, "field 'voiceCardLl'");
  }

  /**
   * Sets each field that bind assigns to null, so the activity stops holding references to the
   * views. Any code that reads these fields after this call must expect null.
   */
  @Override public void unbind(T target) {
    target.photoBanner = null;
    target.headImg = null;
    target.sexImg = null;
    target.ageTxt = null;
    target.sexLl = null;
    target.horoscopeTxt = null;
    target.carTxt = null;
    target.carAuthImg = null;
    target.carLl = null;
    target.signTxt = null;
    target.attentTxt = null;
    target.fansTxt = null;
    target.topicTxt = null;
    target.activityTxt = null;
    target.infoLl = null;
    target.tagView = null;
    target.tagLl = null;
    target.scrollView = null;
    target.topGreenBg = null;
    target.topBlackBg = null;
    target.backImg = null;
    target.titleTV = null;
    target.rightTV = null;
    target.bottomDivider = null;
    target.attentBtn = null;
    target.chatBtn = null;
    target.bottomLl = null;
    target.voiceCardLl = null;
  }
}
