/*
 * Connects a NavigationView to the child views found in source. Each required view is looked up by
 * id, cast to the target field's type and assigned, and clickable ids get listeners that call back
 * into the target. The nickname view is both a field and a click target, so the same looked-up
 * view receives the assignment and the listener. unbind clears only the view fields; the listeners
 * stay on the views.
 */
package com.sybemex.snailCommune.widget.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.widget.CircularImage;
import com.sybemex.snailCommune.widget.RecyclerViewHeader;

public class NavigationView$$ViewBinder<T extends NavigationView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, and the description string names the field or
    // method in that error, so every listed id must exist in the layout.
    view = finder.findRequiredView(source, R.id.menu_navi_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.menu_navi_recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.menu_recycler_view_header, "field 'mRecyclerViewHeader'");
    target.mRecyclerViewHeader = finder.castView(view, R.id.menu_recycler_view_header, "field 'mRecyclerViewHeader'");
    view = finder.findRequiredView(source, R.id.menu_avatar, "field 'mAvatar'");
    target.mAvatar = finder.castView(view, R.id.menu_avatar, "field 'mAvatar'");
    view = finder.findRequiredView(source, R.id.menu_nickname, "field 'mNickName' and method 'onClickAvatar'");
    target.mNickName = finder.castView(view, R.id.menu_nickname, "field 'mNickName'");
    // DebouncingOnClickListener ignores further clicks from any debounced listener until shortly
    // after the previous one is handled, so a quick double tap starts one screen.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickAvatar();
        }
      });
    view = finder.findRequiredView(source, R.id.menu_gender, "field 'mGender'");
    target.mGender = finder.castView(view, R.id.menu_gender, "field 'mGender'");
    view = finder.findRequiredView(source, R.id.menu_userInfo_panel, "method 'onClickAvatar'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickAvatar();
        }
      });
    view = finder.findRequiredView(source, R.id.menu_setting, "method 'onClickSetting'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickSetting();
        }
      });
    view = finder.findRequiredView(source, R.id.menu_invite, "method 'onClickInvite'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickInvite();
        }
      });
  }

  /**
   * Only the five fields are cleared; the target must not use them after unbind.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mRecyclerViewHeader = null;
    target.mAvatar = null;
    target.mNickName = null;
    target.mGender = null;
  }
}
