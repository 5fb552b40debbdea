/*
 * Assigns AllActivityFragment's list view and swipe-refresh layout from the fragment's inflated
 * view, and nulls both on unbind. Both lookups are required, so a layout lacking either id fails
 * during bind; the fragment's onDestroyView calls unbind.
 */
package com.sybemex.snailCommune.activity.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;

public class AllActivityFragment$$ViewBinder<T extends com.sybemex.snailCommune.activity.activity.AllActivityFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_lv, "field 'activityLv'");
    target.activityLv = finder.castView(view, R.id.activity_lv, "field 'activityLv'");
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.activityLv = null;
    target.swipeRefreshLayout = null;
  }
}
