/*
 * Binds the image, the selection mark and the root layout of a GalleryAdapter.ViewHolder to views
 * in an item layout, and clears them on unbind. A missing id makes findRequiredView throw, and
 * castView fails when a view is not of the field's type.
 */
package com.sybemex.snailCommune.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;

public class GalleryAdapter$ViewHolder$$ViewBinder<T extends GalleryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.isselected, "field 'mCheckBox'");
    target.mCheckBox = finder.castView(view, R.id.isselected, "field 'mCheckBox'");
    view = finder.findRequiredView(source, R.id.root_layout, "field 'mLayout'");
    target.mLayout = finder.castView(view, R.id.root_layout, "field 'mLayout'");
  }

  /**
   * Releases all three view references held by the holder.
   */
  @Override public void unbind(T target) {
    target.mImage = null;
    target.mCheckBox = null;
    target.mLayout = null;
  }
}
