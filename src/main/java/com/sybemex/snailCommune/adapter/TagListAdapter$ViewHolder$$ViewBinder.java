/*
 * Wires the three view fields of a tag list row holder to views in an inflated row, and clears
 * them again. bind looks up each id with findRequiredView, which names the quoted field when the
 * view is absent. castView then assigns it with the field's type, and unbind nulls the same three
 * fields.
 */
package com.sybemex.snailCommune.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;

public class TagListAdapter$ViewHolder$$ViewBinder<T extends com.sybemex.snailCommune.adapter.TagListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_taglist_label, "field 'mLable'");
    target.mLable = finder.castView(view, R.id.item_taglist_label, "field 'mLable'");
    view = finder.findRequiredView(source, R.id.item_taglist_layout, "field 'mLayout'");
    target.mLayout = finder.castView(view, R.id.item_taglist_layout, "field 'mLayout'");
    view = finder.findRequiredView(source, R.id.item_taglist_checkbox, "field 'mCheckbox'");
    target.mCheckbox = finder.castView(view, R.id.item_taglist_checkbox, "field 'mCheckbox'");
  }

  @Override public void unbind(T target) {
    target.mLable = null;
    target.mLayout = null;
    target.mCheckbox = null;
  }
}
