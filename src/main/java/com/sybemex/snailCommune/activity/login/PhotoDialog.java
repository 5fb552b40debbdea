/*
 * Shows a centred, non-full-screen dialog inflated from dialog_photo, with two tappable rows whose
 * click handlers come from the caller. Both constructors run initView, so the row views exist
 * before either setter is called.
 */
package com.sybemex.snailCommune.activity.login;

import android.app.Service;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseDialog;

/**
 * 照相对话框
 */
public class PhotoDialog extends BaseDialog {

    private Context context;
    private View convertView;
    private LinearLayout take_photo_ll, album_ll;

    public PhotoDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PhotoDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initView();
    }

    /**
     * 初始化控件数据
     */
    private void initView() {
        // Inflating with a null parent means the layout's root params are not taken from a parent.
        // setFullScreen and setGravity come from BaseDialog.
        convertView = ((LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_photo, null);
        setContentView(convertView);
        setFullScreen(false);
        setGravity(Gravity.CENTER);

        take_photo_ll = (LinearLayout) convertView.findViewById(R.id.take_photo_ll);
        album_ll = (LinearLayout) convertView.findViewById(R.id.album_ll);
    }

    /**
     * 设置拍照的点击监听，供外部调用
     */
    public void setTakePhotoListener(View.OnClickListener listener) {
        // Replaces any earlier listener. Nothing here dismisses the dialog, so the caller's
        // listener has to do that when needed.
        take_photo_ll.setOnClickListener(listener);
    }

    /**
     * 设置相册的点击监听，供外部调用
     */
    public void setAlbumListener(final View.OnClickListener listener) {
        album_ll.setOnClickListener(listener);
    }
}
