/*
 * Attaches the nine view fields of CompleteDataActivity to their views in a layout, and detaches
 * them again. bind looks up each view by its resource id, casts it to the field's type and assigns
 * it to the target. unbind sets each of those same fields back to null. This class must stay in
 * step with the activity's @Bind fields: a field added there needs both a lookup here and a
 * null-out in unbind.
 */
package com.sybemex.snailCommune.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.widget.CircularImage;

public class CompleteDataActivity$$ViewBinder<T extends CompleteDataActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls follows one pattern. findRequiredView fetches the view for an id from the
   * source and fails with the quoted field description if it is absent. castView then narrows it
   * to the field's type and reports the same description when the view is of another class.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.head_img, "field 'headImg'");
    target.headImg = (CircularImage) finder.castView(view, R.id.head_img, "field 'headImg'");
    view = finder.findRequiredView(source, R.id.nickname_edt, "field 'nicknameEdt'");
    target.nicknameEdt = (EditText) finder.castView(view, R.id.nickname_edt, "field 'nicknameEdt'");
    view = finder.findRequiredView(source, R.id.sex_img, "field 'sexImg'");
    target.sexImg = (ImageView) finder.castView(view, R.id.sex_img, "field 'sexImg'");
    view = finder.findRequiredView(source, R.id.place_txt, "field 'placeTxt'");
    target.placeTxt = (TextView) finder.castView(view, R.id.place_txt, "field 'placeTxt'");
    view = finder.findRequiredView(source, R.id.sign_edt, "field 'signEdt'");
    target.signEdt = (EditText) finder.castView(view, R.id.sign_edt, "field 'signEdt'");
    view = finder.findRequiredView(source, R.id.invitor_id_edt, "field 'invitorIdEdt'");
    target.invitorIdEdt = (EditText) finder.castView(view, R.id.invitor_id_edt, "field 'invitorIdEdt'");
    view = finder.findRequiredView(source, R.id.register_txt, "field 'registerTxt'");
    target.registerTxt = (TextView) finder.castView(view, R.id.register_txt, "field 'registerTxt'");
    view = finder.findRequiredView(source, R.id.sex_ll, "field 'sexLl'");
    target.sexLl = (LinearLayout) finder.castView(view, R.id.sex_ll, "field 'sexLl'");
    view = finder.findRequiredView(source, R.id.place_ll, "field 'placeLl'");
    target.placeLl = (LinearLayout) finder.castView(view, R.id.place_ll, "field 'placeLl'");
  }

  /**
   * Clearing the fields drops the target's references to the views, so the activity no longer
   * holds its layout after unbinding.
   */
  @Override public void unbind(T target) {
    target.headImg = null;
    target.nicknameEdt = null;
    target.sexImg = null;
    target.placeTxt = null;
    target.signEdt = null;
    target.invitorIdEdt = null;
    target.registerTxt = null;
    target.sexLl = null;
    target.placeLl = null;
  }
}
