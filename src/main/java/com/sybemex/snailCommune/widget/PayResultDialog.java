/*
 * Shows a centred payment result card. The boolean passed to the constructor chooses the success
 * or failure icon, header background, status text and follow-up tip in initView. The confirm
 * button dismisses by default, and setConfirmListener can replace that handler.
 */
package com.sybemex.snailCommune.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseDialog;

/**
 * @ClassName: PayResultDialog
 * @Description: 购买结果显示
 */
public class PayResultDialog extends BaseDialog {
    TextView pay_result_txt;

    LinearLayout pay_result_ll;

    ImageView pay_result_img;

    TextView pay_result_tip_txt;

    TextView confirm_btn;

    private Context mContext;
    private View convertView;
    /**
     * The default of true is never what shows, because each constructor writes the argument before
     * initView reads it.
     */
    boolean result = true;//success=true,false=fail;

    public PayResultDialog(Context context, boolean result) {
        super(context);
        mContext = context;
        this.result = result;
        this.initView();
    }

    public PayResultDialog(Context context, boolean result, int theme) {
        super(context, theme);
        mContext = context;
        // The assignment has to precede initView. Otherwise the resource choice below would see
        // the default of true.
        this.result = result;
        this.initView();
    }

    private void initView() {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.pay_result_dialog, null);
        setContentView(convertView);
        setFullScreen(false);
        setGravity(Gravity.CENTER);
        pay_result_img = (ImageView) convertView.findViewById(R.id.pay_result_img);
        pay_result_ll = (LinearLayout) convertView.findViewById(R.id.pay_result_ll);
        pay_result_txt = (TextView) convertView.findViewById(R.id.pay_result_txt);
        pay_result_tip_txt = (TextView) convertView.findViewById(R.id.pay_result_tip_txt);
        confirm_btn = (TextView) convertView.findViewById(R.id.confirm_btn);

        // On success the tip says the order will be handled within two working days. On failure it
        // asks the user to check whether the order was paid or to retry later.
        if (result) {
            pay_result_img.setImageResource(R.drawable.pay_success);
            pay_result_ll.setBackgroundResource(R.drawable.pay_success_dialog_top_bg);
            pay_result_txt.setText("支付成功");
            pay_result_tip_txt.setText("我们将在两个工作日内为您处理，请耐心等候！");
        } else {
            pay_result_img.setImageResource(R.drawable.pay_fail);
            pay_result_ll.setBackgroundResource(R.drawable.pay_fail_dialog_top_bg);
            pay_result_txt.setText("支付失败");
            pay_result_tip_txt.setText("请检查订单是否已经支付或者稍后重试");
        }

        // This default only dismisses. It stays in force unless setConfirmListener is called.
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
    }

    /**
     * This swaps out the dismissing listener, so the new listener must call dismiss if the card
     * should close.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        confirm_btn.setOnClickListener(listener);
    }
}
