/*
 * Connects the history screen's four view fields to their layout views by resource id. A view that
 * is missing or of the wrong type fails with the quoted field name. unbind sets the same fields
 * back to null.
 */
package com.sybemex.snailCommune.activity.audiocard;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.home.CustomScrollViewPager;

public class VoiceCardHistoryActivity$$ViewBinder<T extends com.sybemex.snailCommune.activity.audiocard.VoiceCardHistoryActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up as required and then cast to its field type. The error text names the
   * field that could not be bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.<CustomScrollViewPager>castView(view, R.id.view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.pager_layout, "field 'pagerLayout'");
    target.pagerLayout = finder.<FrameLayout>castView(view, R.id.pager_layout, "field 'pagerLayout'");
    view = finder.findRequiredView(source, R.id.null_data_iv, "field 'nullDataIv'");
    target.nullDataIv = finder.<ImageView>castView(view, R.id.null_data_iv, "field 'nullDataIv'");
    view = finder.findRequiredView(source, R.id.null_data_tv, "field 'nullDataTv'");
    target.nullDataTv = finder.<TextView>castView(view, R.id.null_data_tv, "field 'nullDataTv'");
  }

  /**
   * Sets every field that bind assigned back to null, so the target stops referencing the views.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.pagerLayout = null;
    target.nullDataIv = null;
    target.nullDataTv = null;
  }
}
