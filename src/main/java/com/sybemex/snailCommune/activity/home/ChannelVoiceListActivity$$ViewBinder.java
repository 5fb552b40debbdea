/*
 * ButterKnife binder: it finds channel_voice_recycler_view in the source and assigns it to
 * mRecyclerView, failing if that view is absent. unbind clears the field again.
 */
package com.sybemex.snailCommune.activity.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;

public class ChannelVoiceListActivity$$ViewBinder<T extends com.sybemex.snailCommune.activity.home.ChannelVoiceListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.channel_voice_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.channel_voice_recycler_view, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
