/*
 * Looks up the tag list view and the create button on the source by id, stores them in a
 * TagListActivity target, and nulls both fields on unbind.
 */
package com.sybemex.snailCommune.activity.mine;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;

public class TagListActivity$$ViewBinder<T extends TagListActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails if the id is missing from the layout. castView converts the view
        // to the field type, ListView here and Button below.
        view = finder.findRequiredView(source, R.id.taglist_listview, "field 'mList'");
        target.mList = finder.castView(view, R.id.taglist_listview, "field 'mList'");
        view = finder.findRequiredView(source, R.id.taglist_create_button, "field 'btnCreate'");
        target.btnCreate = finder.castView(view, R.id.taglist_create_button, "field 'btnCreate'");
    }

    @Override public void unbind(T target) {
        target.mList = null;
        target.btnCreate = null;
    }
}
