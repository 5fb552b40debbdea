/*
 * Binds FindDetailActivity's four annotated view fields to views found by id, and clears them
 * again in unbind. findRequiredView fails with a message naming the field when a view is absent,
 * and castView turns the found view into the field's type.
 */
package com.sybemex.snailCommune.activity.find;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.widget.voicecart.HeaderGridView;

public class FindDetailActivity$$ViewBinder<T extends com.sybemex.snailCommune.activity.find.FindDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.find_detail_swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = finder.castView(view, R.id.find_detail_swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
        view = finder.findRequiredView(source, R.id.find_detail_header_gridview, "field 'mGridView'");
        target.mGridView = finder.castView(view, R.id.find_detail_header_gridview, "field 'mGridView'");
        view = finder.findRequiredView(source, R.id.find_detail_empty, "field 'mEmptyView'");
        // The field is declared as a plain View, so no cast is needed.
        target.mEmptyView = view;
        view = finder.findRequiredView(source, R.id.find_detail_attend, "field 'mBtnAttend'");
        target.mBtnAttend = finder.castView(view, R.id.find_detail_attend, "field 'mBtnAttend'");
    }

    /**
     * Nulling the fields lets the bound views be released after the target no longer needs them.
     */
    @Override public void unbind(T target) {
        target.mSwipeRefreshLayout = null;
        target.mGridView = null;
        target.mEmptyView = null;
        target.mBtnAttend = null;
    }
}
