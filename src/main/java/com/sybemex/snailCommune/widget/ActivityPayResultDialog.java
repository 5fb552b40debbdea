/*
 * Shows a centred success or failure card for a sign-up payment. The boolean given to the
 * constructor picks the icon, header background, status text and share-row background inside
 * initView. Afterwards, callers may replace the status text and attach a share handler. The dialog
 * wires no dismiss button of its own.
 */
package com.sybemex.snailCommune.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseDialog;

/**
 * @ClassName: ActivityPayResultDialog
 */
public class ActivityPayResultDialog extends BaseDialog {
    LinearLayout shareLl;
    TextView payResultTxt;
    LinearLayout payResultLl;
    ImageView payResultImg;
    private Context mContext;
    private View convertView;
    /**
     * The default of true is always overwritten, because both constructors assign the argument
     * before calling initView.
     */
    boolean result = true;//success=true,false=fail;
    public ActivityPayResultDialog(Context context,boolean result) {
        super(context);
        mContext = context;
        // This must come before initView, since initView reads result to choose every resource;
        // swapping the two lines would always draw the success look.
        this.result = result;
        initView();
    }

    public ActivityPayResultDialog(Context context,boolean result, int theme) {
        super(context, theme);
        mContext = context;
        this.result = result;
        initView();
    }

    private void initView() {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_pay_result_dialog, null);
        payResultTxt = (TextView) convertView.findViewById(R.id.pay_result_txt);
        payResultLl = (LinearLayout) convertView.findViewById(R.id.pay_result_ll);
        payResultImg = (ImageView) convertView.findViewById(R.id.pay_result_img);
        shareLl = (LinearLayout) convertView.findViewById(R.id.share_ll);

        setContentView(convertView);
        setFullScreen(false);
        setGravity(Gravity.CENTER);//设置dialog居中显示

        // Both branches set the same four views, so no view keeps a layout default from the other
        // state. Only the drawables and the text differ.
        if (result) {
            payResultImg.setImageResource(R.drawable.pay_success);
            payResultLl.setBackgroundResource(R.drawable.pay_success_dialog_top_bg);
            payResultTxt.setText("报名成功");
            shareLl.setBackgroundResource(R.drawable.activity_pay_success_dialog_share_bg);
        } else {
            payResultImg.setImageResource(R.drawable.pay_fail);
            payResultLl.setBackgroundResource(R.drawable.pay_fail_dialog_top_bg);
            payResultTxt.setText("报名失败");
            shareLl.setBackgroundResource(R.drawable.activity_pay_fail_dialog_share_bg);
        }
    }

    /**
     * The share row has no handler until this is called. Passing a new listener replaces any
     * earlier one, because a View holds one click listener.
     */
    public void setOnShareListener(View.OnClickListener onClickListener) {
        this.shareLl.setOnClickListener(onClickListener);
    }

    /**
     * Null or empty text is ignored, so the success or failure text set in initView stays. For
     * example, setPayResultTxt("") leaves the failure text showing.
     */
    public void setPayResultTxt(String result) {
        if(!TextUtils.isEmpty(result)){
            payResultTxt.setText(result);
        }
    }
}
