/*
 * Shows a confirm sheet with a confirm and a cancel text button. Each constructor stores the
 * context and runs initView, which inflates the layout, finds both buttons, shows the sheet full
 * screen from the bottom and wires cancel to dismiss. Callers then set the confirm label, colour
 * and click handler.
 */
package com.sybemex.snailCommune.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseDialog;

/**
 * @ClassName: ActivityCommentConfirmDialog
 */
public class ActivityCommentConfirmDialog extends BaseDialog {
    private Context mContext;
    private View convertView;
    TextView confirmBtn;
    TextView cancelBtn;
    public ActivityCommentConfirmDialog(Context context) {
        super(context);
        mContext =context;
        initView();
    }

    public ActivityCommentConfirmDialog(Context context, int theme) {
        super(context, theme);
        mContext =context;
        initView();
    }

    private void initView() {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_activity_comment_confirm,null);
        confirmBtn=(TextView)convertView.findViewById(R.id.confirm_btn);
        cancelBtn=(TextView)convertView.findViewById(R.id.cancel_btn);

        setContentView(convertView);
        setFullScreen(true);
        setGravity( Gravity.BOTTOM);//设置dialog从底部弹出
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }

    /**
     * The color is an ARGB int passed straight to TextView.setTextColor, not a resource id; for
     * example 0xFFFF0000 gives red text.
     */
    public void setConfirmTextStyle(String confirmTxt,int color){
        confirmBtn.setText(confirmTxt);
        confirmBtn.setTextColor(color);
    }

    /**
     * Confirm has no handler until this is called, and the shown code never dismisses on confirm,
     * so the listener must call dismiss if the sheet should close.
     */
    public void setConfirmClickListener( View.OnClickListener onClickListener){
        confirmBtn.setOnClickListener(onClickListener);
    }
}
