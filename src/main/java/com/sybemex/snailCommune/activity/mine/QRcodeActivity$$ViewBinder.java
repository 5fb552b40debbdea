/*
 * Looks up the four views of the QR code screen on the source by id and stores them in the
 * matching fields of a QRcodeActivity target, and clears those fields again on unbind.
 */
package com.sybemex.snailCommune.activity.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;

public class QRcodeActivity$$ViewBinder<T extends QRcodeActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails with the quoted field name in its message if an id is absent from the
     * layout, and castView converts each found view to the field's declared type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.qrcode_image, "field 'mQRCode'");
        target.mQRCode = finder.castView(view, R.id.qrcode_image, "field 'mQRCode'");
        view = finder.findRequiredView(source, R.id.qrcode_avatar, "field 'mAvatar'");
        target.mAvatar = finder.castView(view, R.id.qrcode_avatar, "field 'mAvatar'");
        view = finder.findRequiredView(source, R.id.qrcode_nickname, "field 'mNickName'");
        target.mNickName = finder.castView(view, R.id.qrcode_nickname, "field 'mNickName'");
        view = finder.findRequiredView(source, R.id.qrcode_gender, "field 'mGender'");
        target.mGender = finder.castView(view, R.id.qrcode_gender, "field 'mGender'");
    }

    /**
     * After this runs, the four fields are null, so any code that touches them after unbind sees
     * null views.
     */
    @Override public void unbind(T target) {
        target.mQRCode = null;
        target.mAvatar = null;
        target.mNickName = null;
        target.mGender = null;
    }
}
