/*
 * Binds the four views of one voice card grid cell to the fields of
 * MyorOtherVoiceCardAdapter.ViewHolder. The holder's constructor calls it with the inflated item
 * view as source, and unbind sets the same four fields back to null.
 */
package com.sybemex.snailCommune.activity.audiocard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.widget.voicecart.SquareImageView;

public class MyorOtherVoiceCardAdapter$ViewHolder$$ViewBinder<T extends com.sybemex.snailCommune.activity.audiocard.MyorOtherVoiceCardAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.min_face_riv, "field 'minFaceRiv'");
        target.minFaceRiv = finder.castView(view, R.id.min_face_riv, "field 'minFaceRiv'");
        view = finder.findRequiredView(source, R.id.avatar_riv, "field 'avatarRiv'");
        target.avatarRiv = finder.castView(view, R.id.avatar_riv, "field 'avatarRiv'");
        view = finder.findRequiredView(source, R.id.nickname_tv, "field 'nicknameTv'");
        target.nicknameTv = finder.castView(view, R.id.nickname_tv, "field 'nicknameTv'");
        view = finder.findRequiredView(source, R.id.content_tv, "field 'contentTv'");
        target.contentTv = finder.castView(view, R.id.content_tv, "field 'contentTv'");
    }

    @Override
    public void unbind(T target) {
        target.minFaceRiv = null;
        target.avatarRiv = null;
        target.nicknameTv = null;
        target.contentTv = null;
    }
}
