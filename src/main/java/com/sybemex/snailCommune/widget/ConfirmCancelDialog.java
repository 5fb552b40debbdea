/*
 * Shows a centred prompt with a title and confirm and cancel buttons. Every constructor stores the
 * context and calls initView, which inflates the layout, finds the three views, and makes cancel
 * dismiss by default. Setters then change the title and button labels and swap either click
 * handler. Confirm starts with no handler.
 */
package com.sybemex.snailCommune.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseDialog;

/**
 * @ClassName: ConfirmCancelDialog
 * @Description: 确认取消提示框
 */
public class ConfirmCancelDialog extends BaseDialog {
    private View convertView;
    private Context mContext;
    private TextView confirmBtn;
    private TextView cancelBtn;
    private TextView titleTV;

    public ConfirmCancelDialog(Context context) {
        super(context);
        mContext = context;
        this.initView();
    }

    public ConfirmCancelDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        this.initView();
    }

    /**
     * The cancelable flag and cancel listener go to the base dialog; the listener is the
     * dialog-level OnCancelListener, not the cancel button's click handler.
     */
    public ConfirmCancelDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        this.initView();
    }

    private void initView() {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm_cancel, null);
        setContentView(convertView);
        setFullScreen(false);
        setGravity(Gravity.CENTER);
        titleTV = (TextView) convertView.findViewById(R.id.title_tv);
        cancelBtn = (TextView) convertView.findViewById(R.id.cancel_btn);
        // This default dismiss lasts only until setCancelListener installs another listener on the
        // same button.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmBtn = (TextView) convertView.findViewById(R.id.confirm_btn);

    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmBtn.setOnClickListener(listener);
    }

    /**
     * This replaces the default dismiss, so a listener that should close the prompt must call
     * dismiss itself.
     */
    public void setCancelListener(View.OnClickListener listener) {
        cancelBtn.setOnClickListener(listener);
    }

    /**
     * Calls with a String argument resolve to this overload rather than
     * Dialog.setTitle(CharSequence), so the text goes to titleTV in the layout. Null is shown as
     * an empty title instead of being passed on.
     */
    public void setTitle(String title) {
        if (title == null) {
            titleTV.setText("");
        } else {
            titleTV.setText(title);
        }
    }

    public void setConfirmText(String s) {
        confirmBtn.setText(s);
    }

    public void setCancelText(String s) {
        cancelBtn.setText(s);
    }
}
