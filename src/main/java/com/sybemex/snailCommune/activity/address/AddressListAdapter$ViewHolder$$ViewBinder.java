/*
 * Puts the row's two text views into a ViewHolder's fields. It routes taps and long-presses on the
 * row container to the holder's onClick and onLongClick, which report the row's address to the
 * adapter's listeners.
 */
package com.sybemex.snailCommune.activity.address;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sybemex.snailCommune.R;

public class AddressListAdapter$ViewHolder$$ViewBinder<T extends AddressListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_address_list_username, "field 'mUserName'");
    target.mUserName = (TextView) finder.castView(view, R.id.item_address_list_username, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.item_address_list_address, "field 'mAddress'");
    target.mAddress = (TextView) finder.castView(view, R.id.item_address_list_address, "field 'mAddress'");
    view = finder.findRequiredView(source, R.id.item_address_list, "method 'onClick' and method 'onLongClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    // Returns the holder's result, which is always true, so Android treats the long-press as
    // handled and no click follows it.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View p0) {
        return target.onLongClick();
      }
    });
  }

  /**
   * Only the text fields are cleared; the row keeps its click and long-click listeners.
   */
  @Override public void unbind(T target) {
    target.mUserName = null;
    target.mAddress = null;
  }
}
