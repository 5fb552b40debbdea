/*
 * Binds the single menu-name view of a NavigationAdapter.ViewHoldler as a TextImageView and clears
 * it on unbind. Binding throws if the layout lacks that id or if the view is not a TextImageView.
 */
package com.sybemex.snailCommune.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.widget.main.TextImageView;

public class NavigationAdapter$ViewHoldler$$ViewBinder<T extends NavigationAdapter.ViewHoldler> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_menu_name, "field 'mMenu'");
    target.mMenu = finder.castView(view, R.id.item_menu_name, "field 'mMenu'");
  }

  @Override public void unbind(T target) {
    target.mMenu = null;
  }
}
