/*
 * Binds the tag-name text view of a SelectTagAdapter.ViewHolder and nulls it on unbind. A missing
 * id, or a view that is not a TextView, makes binding throw.
 */
package com.sybemex.snailCommune.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;

public class SelectTagAdapter$ViewHolder$$ViewBinder<T extends SelectTagAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_tag_name, "field 'mTagName'");
    target.mTagName = finder.castView(view, R.id.item_tag_name, "field 'mTagName'");
  }

  @Override public void unbind(T target) {
    target.mTagName = null;
  }
}
