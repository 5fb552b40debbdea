/*
 * Shows a full-screen, bottom-anchored sheet asking to clear the cache. initView inflates the
 * layout, binds the cancel and ensure buttons through ButterKnife, and makes cancel dismiss the
 * sheet. The caller supplies the clear action through setOnClearClickListener.
 */
package com.sybemex.snailCommune.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseDialog;

/**
 * @ClassName: ClearCacheDialog
 */
public class ClearCacheDialog extends BaseDialog {
    private View convertView;
    private Context mContext;
    @Bind(R.id.cancel_btn)
    TextView cancelBtn;
    @Bind(R.id.ensure_btn)
    TextView ensureBtn;

    public ClearCacheDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        initView();
    }

    private void initView() {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_clear_cache, null);
        setContentView(convertView);
        // Binding must happen before the cancelBtn listener is set below, because the fields stay
        // null until ButterKnife fills them from convertView.
        ButterKnife.bind(this, convertView);
        setFullScreen(true);
        setGravity(Gravity.BOTTOM);//设置dialog从底部弹出
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Ensure gets no handler in initView, so tapping it does nothing until this is called, and the
     * sheet stays open unless the listener dismisses it.
     */
    public void setOnClearClickListener(View.OnClickListener onClearClickListener) {
        ensureBtn.setOnClickListener(onClearClickListener);
    }
    
}
