/*
 * Binds the four views of MyorOtherVoiceCardActivity to its annotated fields and clears them
 * again. bind looks each id up in source and casts it to the field's type, and unbind sets the
 * same four fields back to null.
 */
package com.sybemex.snailCommune.activity.audiocard;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;

public class MyorOtherVoiceCardActivity$$ViewBinder<T extends com.sybemex.snailCommune.activity.audiocard.MyorOtherVoiceCardActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.null_data_iv, "field 'nullDataIv'");
        target.nullDataIv = finder.castView(view, R.id.null_data_iv, "field 'nullDataIv'");
        view = finder.findRequiredView(source, R.id.null_data_tv, "field 'nullDataTv'");
        target.nullDataTv = finder.castView(view, R.id.null_data_tv, "field 'nullDataTv'");
        view = finder.findRequiredView(source, R.id.voice_card_rv, "field 'voiceCardRv'");
        target.voiceCardRv = finder.castView(view, R.id.voice_card_rv, "field 'voiceCardRv'");
        view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'swipeRefresh'");
        target.swipeRefresh = finder.castView(view, R.id.swipe_refresh, "field 'swipeRefresh'");
    }

    @Override
    public void unbind(T target) {
        target.nullDataIv = null;
        target.nullDataTv = null;
        target.voiceCardRv = null;
        target.swipeRefresh = null;
    }
}
