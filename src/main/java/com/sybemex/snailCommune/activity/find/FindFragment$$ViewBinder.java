/*
 * Looks up each annotated view of a FindFragment in the inflated layout, stores it in the
 * fragment's field, and attaches debounced click listeners that call the fragment's handlers.
 * unbind later clears the stored fields. The avatar and the more button both route to
 * openResideMenu, and the button container routes to onLoginChatRoom. ButterKnife.bind(fragment,
 * view) selects this class by its name and calls bind once for each view creation.
 */
package com.sybemex.snailCommune.activity.find;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.widget.CircularImage;
import com.sybemex.snailCommune.widget.voicecart.HeaderGridView;

public class FindFragment$$ViewBinder<T extends FindFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source, and the quoted text names the
    // field and method in that error. A layout missing any of these ids therefore fails at bind
    // time rather than later with a null field.
    view = finder.findRequiredView(source, R.id.actionbar_avatar, "field 'actionbarAvatar' and method 'openResideMenu'");
    target.actionbarAvatar = finder.<CircularImage>castView(view, R.id.actionbar_avatar, "field 'actionbarAvatar'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a double tap opens the menu once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.openResideMenu();
        }
      });
    view = finder.findRequiredView(source, R.id.actionbar_title, "field 'actionbarTitle'");
    target.actionbarTitle = finder.<TextView>castView(view, R.id.actionbar_title, "field 'actionbarTitle'");
    view = finder.findRequiredView(source, R.id.actionbar_progressbar, "field 'mProgressBar'");
    target.mProgressBar = finder.<ProgressBar>castView(view, R.id.actionbar_progressbar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.find_header_gridview, "field 'mHeaderGridView'");
    target.mHeaderGridView = finder.<HeaderGridView>castView(view, R.id.find_header_gridview, "field 'mHeaderGridView'");
    view = finder.findRequiredView(source, R.id.find_swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.<SwipeRefreshLayout>castView(view, R.id.find_swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    // actionbar_more has no field, so the view is looked up only to register its click listener.
    view = finder.findRequiredView(source, R.id.actionbar_more, "method 'openResideMenu'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.openResideMenu();
        }
      });
    view = finder.findRequiredView(source, R.id.actionbar_button_container, "method 'onLoginChatRoom'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onLoginChatRoom();
        }
      });
  }

  /**
   * Only the five fields are cleared; the click listeners stay on the views. FindFragment's
   * request callbacks test mSwipeRefreshLayout for null to detect this cleared state.
   */
  @Override public void unbind(T target) {
    target.actionbarAvatar = null;
    target.actionbarTitle = null;
    target.mProgressBar = null;
    target.mHeaderGridView = null;
    target.mSwipeRefreshLayout = null;
  }
}
