/*
 * Wires the seven annotated view fields of VoiceRoomDetailMoreDialog to views looked up by id in
 * its inflated layout, and clears them again on unbind; the dialog's ButterKnife.bind call runs
 * bind with its content view as the source.
 */
package com.sybemex.snailCommune.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;

public class VoiceRoomDetailMoreDialog$$ViewBinder<T extends VoiceRoomDetailMoreDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is absent, so every one of
    // these ids must exist in the layout; the two dividers stay plain View and need no cast.
    view = finder.findRequiredView(source, R.id.first_divider, "field 'firstDivider'");
    target.firstDivider = view;
    view = finder.findRequiredView(source, R.id.forbidden_tv, "field 'forbiddenTv'");
    // castView converts the found view to the declared field type, here TextView.
    target.forbiddenTv = finder.castView(view, R.id.forbidden_tv, "field 'forbiddenTv'");
    view = finder.findRequiredView(source, R.id.history_tv, "field 'historyTv'");
    target.historyTv = finder.castView(view, R.id.history_tv, "field 'historyTv'");
    view = finder.findRequiredView(source, R.id.quit_tv, "field 'quitTv'");
    target.quitTv = finder.castView(view, R.id.quit_tv, "field 'quitTv'");
    view = finder.findRequiredView(source, R.id.cancel_tv, "field 'cancelTv'");
    target.cancelTv = finder.castView(view, R.id.cancel_tv, "field 'cancelTv'");
    view = finder.findRequiredView(source, R.id.live_tv, "field 'liveTv'");
    target.liveTv = finder.castView(view, R.id.live_tv, "field 'liveTv'");
    view = finder.findRequiredView(source, R.id.second_divider, "field 'secondDivider'");
    target.secondDivider = view;
  }

  @Override public void unbind(T target) {
    target.firstDivider = null;
    target.forbiddenTv = null;
    target.historyTv = null;
    target.quitTv = null;
    target.cancelTv = null;
    target.liveTv = null;
    target.secondDivider = null;
  }
}
