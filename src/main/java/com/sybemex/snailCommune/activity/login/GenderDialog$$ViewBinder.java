/*
 * Attaches GenderDialog's two option layouts and two labels to views found by id, and in unbind
 * sets those four fields back to null.
 */
package com.sybemex.snailCommune.activity.login;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;

public class GenderDialog$$ViewBinder<T extends GenderDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.boyLL, "field 'mMaleLayout'");
    target.mMaleLayout = (LinearLayout) finder.castView(view, R.id.boyLL, "field 'mMaleLayout'");
    view = finder.findRequiredView(source, R.id.girlLL, "field 'mFeMaleLayout'");
    target.mFeMaleLayout = (LinearLayout) finder.castView(view, R.id.girlLL, "field 'mFeMaleLayout'");
    view = finder.findRequiredView(source, R.id.girl_txt, "field 'mFeMaleText'");
    target.mFeMaleText = (TextView) finder.castView(view, R.id.girl_txt, "field 'mFeMaleText'");
    view = finder.findRequiredView(source, R.id.boy_txt, "field 'mMaleText'");
    target.mMaleText = (TextView) finder.castView(view, R.id.boy_txt, "field 'mMaleText'");
  }

  @Override public void unbind(T target) {
    target.mMaleLayout = null;
    target.mFeMaleLayout = null;
    target.mFeMaleText = null;
    target.mMaleText = null;
  }
}
