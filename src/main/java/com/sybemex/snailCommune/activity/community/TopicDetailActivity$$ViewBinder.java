/*
 * ButterKnife binding for TopicDetailActivity. bind finds the required comment input view by id
 * and casts it into the activity's commentInputLayout field; unbind sets that field to null. When
 * the id is absent, findRequiredView fails with the quoted field name.
 */
package com.sybemex.snailCommune.activity.community;

import android.view.View;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.widget.community.CommentInputLayout;
import com.sybemex.snailCommune.R;

public class TopicDetailActivity$$ViewBinder<T extends com.sybemex.snailCommune.activity.community.TopicDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.comment_input_layout, "field 'commentInputLayout'");
    target.commentInputLayout = (CommentInputLayout) finder.castView(view, R.id.comment_input_layout, "field 'commentInputLayout'");
  }

  @Override public void unbind(T target) {
    target.commentInputLayout = null;
  }
}
