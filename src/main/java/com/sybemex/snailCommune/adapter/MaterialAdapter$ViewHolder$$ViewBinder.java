/*
 * Binds a MaterialAdapter.ViewHolder's image and tag views from its item layout and nulls them on
 * unbind. findRequiredView throws if either id is absent, and castView throws if a view is not the
 * field's type.
 */
package com.sybemex.snailCommune.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;

public class MaterialAdapter$ViewHolder$$ViewBinder<T extends MaterialAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_material_image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.item_material_image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.item_material_tag, "field 'mTag'");
    target.mTag = finder.castView(view, R.id.item_material_tag, "field 'mTag'");
  }

  /**
   * Drops both view references.
   */
  @Override public void unbind(T target) {
    target.mImage = null;
    target.mTag = null;
  }
}
