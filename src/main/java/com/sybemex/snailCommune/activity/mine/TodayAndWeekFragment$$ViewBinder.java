/*
 * Generated view binder that fills the view fields of a TodayAndWeekFragment from its inflated
 * layout and wires the share-container click to its shareRank method. bind must run after the
 * layout is inflated, because each id is looked up in the given source, and unbind clears the same
 * view fields afterwards.
 */
package com.sybemex.snailCommune.activity.mine;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.widget.RecyclerViewHeader;

public class TodayAndWeekFragment$$ViewBinder<T extends TodayAndWeekFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup fails if its id is absent from the source, and the quoted field or method
   * name is only used in that error message. castView converts the found view to the field's
   * declared type, so a layout whose view at an id has a different class breaks here, not later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rank_username, "field 'mNickName'");
    target.mNickName = finder.castView(view, R.id.rank_username, "field 'mNickName'");
    view = finder.findRequiredView(source, R.id.rank_today_oil_count, "field 'mTodayOilOrMileage'");
    target.mTodayOilOrMileage = finder.castView(view, R.id.rank_today_oil_count, "field 'mTodayOilOrMileage'");
    view = finder.findRequiredView(source, R.id.rank_my_oil_count, "field 'mMyOilOrMileage'");
    target.mMyOilOrMileage = finder.castView(view, R.id.rank_my_oil_count, "field 'mMyOilOrMileage'");
    view = finder.findRequiredView(source, R.id.rank_city_rank_oil_count, "field 'mRankPlaces'");
    target.mRankPlaces = finder.castView(view, R.id.rank_city_rank_oil_count, "field 'mRankPlaces'");
    view = finder.findRequiredView(source, R.id.rank_avatar, "field 'mAvatar'");
    target.mAvatar = finder.castView(view, R.id.rank_avatar, "field 'mAvatar'");
    view = finder.findRequiredView(source, R.id.rank_top, "field 'mRankTop'");
    target.mRankTop = finder.castView(view, R.id.rank_top, "field 'mRankTop'");
    view = finder.findRequiredView(source, R.id.rank_location, "field 'mLocation'");
    target.mLocation = finder.castView(view, R.id.rank_location, "field 'mLocation'");
    view = finder.findRequiredView(source, R.id.rank_header, "field 'mHeader'");
    target.mHeader = finder.castView(view, R.id.rank_header, "field 'mHeader'");
    view = finder.findRequiredView(source, R.id.rank_swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.rank_swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.rank_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rank_recycler_view, "field 'mRecyclerView'");
    // The container needs no field of its own; it is found only to attach the click handler, and
    // the debouncing listener suppresses rapid repeat clicks before calling shareRank.
    view = finder.findRequiredView(source, R.id.rank_share_container, "method 'shareRank'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.shareRank();
      }
    });
  }

  /**
   * Only the ten view fields are nulled; the click listener set in bind stays on the container
   * view.
   */
  @Override public void unbind(T target) {
    target.mNickName = null;
    target.mTodayOilOrMileage = null;
    target.mMyOilOrMileage = null;
    target.mRankPlaces = null;
    target.mAvatar = null;
    target.mRankTop = null;
    target.mLocation = null;
    target.mHeader = null;
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
