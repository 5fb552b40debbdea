/*
 * Binds the fragment's fourteen view fields to views found by id in the given source, and clears
 * them again on unbind. The fragment can use these fields only after bind has run on its inflated
 * layout, and after unbind every field is null again. Each id and field pair appears in both
 * methods, so adding, removing or renaming a field means editing both.
 */
package com.sybemex.snailCommune.activity.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.sybemex.snailCommune.R;

public class VoiceRoomDetailFragment$$ViewBinder<T extends VoiceRoomDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required. A missing id makes findRequiredView fail with the quoted field
    // description, and castView fails the same way when the found view is not of the field's type.
    view = finder.findRequiredView(source, R.id.null_data_iv, "field 'nullDataIv'");
    target.nullDataIv = (ImageView) finder.castView(view, R.id.null_data_iv, "field 'nullDataIv'");
    view = finder.findRequiredView(source, R.id.null_data_tv, "field 'nullDataTv'");
    target.nullDataTv = (TextView) finder.castView(view, R.id.null_data_tv, "field 'nullDataTv'");
    view = finder.findRequiredView(source, R.id.pager_layout, "field 'pagerLayout'");
    target.pagerLayout = (FrameLayout) finder.castView(view, R.id.pager_layout, "field 'pagerLayout'");
    view = finder.findRequiredView(source, R.id.back_img, "field 'backImg'");
    target.backImg = (ImageView) finder.castView(view, R.id.back_img, "field 'backImg'");
    view = finder.findRequiredView(source, R.id.head_more_iv, "field 'headMoreIv'");
    target.headMoreIv = (ImageView) finder.castView(view, R.id.head_more_iv, "field 'headMoreIv'");
    view = finder.findRequiredView(source, R.id.top_center_txt, "field 'topCenterTxt'");
    target.topCenterTxt = (TextView) finder.castView(view, R.id.top_center_txt, "field 'topCenterTxt'");
    // The field headRightIv is bound to the id head_right_img, so the field name and the id differ
    // here.
    view = finder.findRequiredView(source, R.id.head_right_img, "field 'headRightIv'");
    target.headRightIv = (ImageView) finder.castView(view, R.id.head_right_img, "field 'headRightIv'");
    view = finder.findRequiredView(source, R.id.bMapView, "field 'mMapView'");
    target.mMapView = (MapView) finder.castView(view, R.id.bMapView, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = (CustomScrollViewPager) finder.castView(view, R.id.view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.record_tv, "field 'recordTv'");
    target.recordTv = (TextView) finder.castView(view, R.id.record_tv, "field 'recordTv'");
    // No cast is made, so this field takes whatever view type the layout declares for that id.
    view = finder.findRequiredView(source, R.id.interrupt_touch_view, "field 'interruptTouchView'");
    target.interruptTouchView = view;
    view = finder.findRequiredView(source, R.id.card_container, "field 'cardContainer'");
    target.cardContainer = (FrameLayout) finder.castView(view, R.id.card_container, "field 'cardContainer'");
    view = finder.findRequiredView(source, R.id.map_view_pager, "field 'mapViewPager'");
    target.mapViewPager = (CustomScrollViewPager) finder.castView(view, R.id.map_view_pager, "field 'mapViewPager'");
    view = finder.findRequiredView(source, R.id.map_pager_layout, "field 'mapPagerLayout'");
    target.mapPagerLayout = (FrameLayout) finder.castView(view, R.id.map_pager_layout, "field 'mapPagerLayout'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every bound field drops the references to the old views even if the fragment
    // instance lives on. Any access to these fields after unbind sees null.
    target.nullDataIv = null;
    target.nullDataTv = null;
    target.pagerLayout = null;
    target.backImg = null;
    target.headMoreIv = null;
    target.topCenterTxt = null;
    target.headRightIv = null;
    target.mMapView = null;
    target.viewPager = null;
    target.recordTv = null;
    target.interruptTouchView = null;
    target.cardContainer = null;
    target.mapViewPager = null;
    target.mapPagerLayout = null;
  }
}
