/*
 * Connects the views inflated inside a CommentInputLayout to its five view fields by resource id,
 * and clears those same fields again when unbinding.
 */
package com.sybemex.snailCommune.widget.community;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;

public class CommentInputLayout$$ViewBinder<T extends com.sybemex.snailCommune.widget.community.CommentInputLayout> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls looks up a view under source by id, then casts it to the field's declared
   * type. The quoted text names the field in the error raised when the view is absent.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bt_biaoqing, "field 'bt_biaoqing'");
    target.bt_biaoqing = finder.castView(view, R.id.bt_biaoqing, "field 'bt_biaoqing'");
    view = finder.findRequiredView(source, R.id.replycontent, "field 'replycontent'");
    target.replycontent = finder.castView(view, R.id.replycontent, "field 'replycontent'");
    view = finder.findRequiredView(source, R.id.replySend, "field 'replySend'");
    target.replySend = finder.castView(view, R.id.replySend, "field 'replySend'");
    // The ids and field names differ here: emoticon_grid fills gridEmoticon, and emotion_layout
    // fills viewpagerSlidingDrawer.
    view = finder.findRequiredView(source, R.id.emoticon_grid, "field 'gridEmoticon'");
    target.gridEmoticon = finder.castView(view, R.id.emoticon_grid, "field 'gridEmoticon'");
    view = finder.findRequiredView(source, R.id.emotion_layout, "field 'viewpagerSlidingDrawer'");
    target.viewpagerSlidingDrawer = finder.castView(view, R.id.emotion_layout, "field 'viewpagerSlidingDrawer'");
  }

  /**
   * Nulls the same five fields that bind set, so the target stops holding the views.
   */
  @Override public void unbind(T target) {
    target.bt_biaoqing = null;
    target.replycontent = null;
    target.replySend = null;
    target.gridEmoticon = null;
    target.viewpagerSlidingDrawer = null;
  }
}
