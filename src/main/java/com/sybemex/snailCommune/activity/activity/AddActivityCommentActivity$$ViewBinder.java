/*
 * Fills the view fields of AddActivityCommentActivity from its layout and clears them again. bind
 * looks up each of five views by resource id with findRequiredView, then casts it to the field's
 * declared type. The quoted field description is used in the error the finder raises when a view
 * is absent or of the wrong type. unbind nulls the same five fields so the activity keeps no view
 * references afterwards.
 */
package com.sybemex.snailCommune.activity.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.widget.community.CommunityGridView;
import com.sybemex.snailCommune.widget.community.ResizeBlogLayout;

public class AddActivityCommentActivity$$ViewBinder<T extends com.sybemex.snailCommune.activity.activity.AddActivityCommentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_content, "field 'editContent'");
    target.editContent = finder.castView(view, R.id.edit_content, "field 'editContent'");
    view = finder.findRequiredView(source, R.id.img_add_expression, "field 'imgAddExpression'");
    target.imgAddExpression = finder.castView(view, R.id.img_add_expression, "field 'imgAddExpression'");
    view = finder.findRequiredView(source, R.id.gridview_expression, "field 'gridviewExpression'");
    target.gridviewExpression = finder.castView(view, R.id.gridview_expression, "field 'gridviewExpression'");
    view = finder.findRequiredView(source, R.id.layout_expression, "field 'layoutExpression'");
    target.layoutExpression = finder.castView(view, R.id.layout_expression, "field 'layoutExpression'");
    view = finder.findRequiredView(source, R.id.resize_layout, "field 'resizeLayout'");
    target.resizeLayout = finder.castView(view, R.id.resize_layout, "field 'resizeLayout'");
  }

  /**
   * Must clear exactly the fields bind assigned; a field added to bind but left out here keeps its
   * view referenced after unbind.
   */
  @Override public void unbind(T target) {
    target.editContent = null;
    target.imgAddExpression = null;
    target.gridviewExpression = null;
    target.layoutExpression = null;
    target.resizeLayout = null;
  }
}
