/*
 * Puts the address list screen's views into the matching AddressListActivity fields and connects
 * the add button to addAddress. bind finds each view by id, casts it to the field's type and
 * assigns it; the description string is the one the finder reports if the view is missing or of
 * the wrong type. unbind clears the four fields again, but the click listener stays on the view.
 */
package com.sybemex.snailCommune.activity.address;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sybemex.snailCommune.R;

public class AddressListActivity$$ViewBinder<T extends AddressListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.address_list_swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.address_list_swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.address_list_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.address_list_recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.rightTV, "field 'mAddAddress' and method 'addAddress'");
    target.mAddAddress = (TextView) finder.castView(view, R.id.rightTV, "field 'mAddAddress'");
    // ButterKnife's debouncing listener ignores taps that come in quick succession, so a double
    // tap opens the add screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addAddress();
      }
    });
    view = finder.findRequiredView(source, R.id.address_list_empty_view, "field 'mEmptyView'");
    target.mEmptyView = (LinearLayout) finder.castView(view, R.id.address_list_empty_view, "field 'mEmptyView'");
  }

  @Override public void unbind(T target) {
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mAddAddress = null;
    target.mEmptyView = null;
  }
}
