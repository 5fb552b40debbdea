/*
 * Copies the five views that EditVoiceCardActivity declares with @Bind into its fields when
 * ButterKnife.bind is called on it, and clears them again on unbind.
 */
package com.sybemex.snailCommune.activity.audiocard;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.widget.main.TextImageView;
import com.sybemex.snailCommune.widget.voicecart.LabelLinearLayout;

public class EditVoiceCardActivity$$ViewBinder<T extends EditVoiceCardActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView looks up each id in source and fails with the quoted field description if the
   * layout lacks it. castView then casts the view to the field's type, so an id that points at a
   * different widget class fails here rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_voice_card_select_tag, "field 'mSelectTag'");
    target.mSelectTag = finder.castView(view, R.id.edit_voice_card_select_tag, "field 'mSelectTag'");
    view = finder.findRequiredView(source, R.id.edit_voice_card_submit, "field 'mSubmit'");
    target.mSubmit = finder.castView(view, R.id.edit_voice_card_submit, "field 'mSubmit'");
    view = finder.findRequiredView(source, R.id.edit_voice_card_tag_pannel, "field 'mTagContainer'");
    target.mTagContainer = finder.castView(view, R.id.edit_voice_card_tag_pannel, "field 'mTagContainer'");
    view = finder.findRequiredView(source, R.id.edit_voice_content, "field 'mInputContent'");
    target.mInputContent = finder.castView(view, R.id.edit_voice_content, "field 'mInputContent'");
    view = finder.findRequiredView(source, R.id.edit_voice_share_weixin_circle, "field 'mShareWeixin'");
    target.mShareWeixin = finder.castView(view, R.id.edit_voice_share_weixin_circle, "field 'mShareWeixin'");
  }

  /**
   * Nulls every bound field so the activity no longer holds references to its views.
   */
  @Override public void unbind(T target) {
    target.mSelectTag = null;
    target.mSubmit = null;
    target.mTagContainer = null;
    target.mInputContent = null;
    target.mShareWeixin = null;
  }
}
