/*
 * A dialog for choosing the sex filter of the nearby-user list: 0 for any, 1 for male, 2 for
 * female. setSex marks the current choice through the selected state of three option views.
 * Tapping an option writes the value straight into the activity through
 * NearCarActivity.getInstance(), updates the highlight and dismisses. The activity's dismiss
 * listener then reloads the list.
 */
package com.sybemex.snailCommune.activity.home;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseDialog;

public class NearFriendSelectSexDialog extends BaseDialog {

    private TextView boy_txt;
    private TextView girl_txt;
    private TextView all_txt;
    private Button closeBtn;

    /**
     * The view is built inside the constructor, so setSex can be called as soon as the dialog
     * exists.
     */
    public NearFriendSelectSexDialog(final Context context) {
        super(context, R.style.menuDialog);
        this.initView();
    }

    private void initView() {
        this.convertView =
                View.inflate(this.mContext, R.layout.dialog_near_friend_select_sex, null);
        // The dialog width is the screen width minus 60 px; on a 1080 px screen it is 1020 px. The
        // context is cast to Activity, so a non-Activity context throws ClassCastException.
        this.setContentView(this.convertView);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) this.mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 对话框宽度比屏幕窄60像素
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = dm.widthPixels - 60;
        this.getWindow().setAttributes(lp);

        this.setGravity(Gravity.CENTER);

        this.boy_txt = (TextView) this.convertView.findViewById(R.id.boy_txt);
        // The dialog itself handles clicks for all four views, through onClick below.
        this.boy_txt.setOnClickListener(this);
        this.girl_txt = (TextView) this.convertView.findViewById(R.id.girl_txt);
        this.girl_txt.setOnClickListener(this);
        this.all_txt = (TextView) this.convertView.findViewById(R.id.all_txt);
        this.all_txt.setOnClickListener(this);
        this.closeBtn = (Button) this.convertView.findViewById(R.id.closeBtn);
        this.closeBtn.setOnClickListener(this);
    }

    /**
     * 
     * @param sex
     *            0 不限，1 男，2 女
     */
    public void setSex(int sex) {
        // Only 0, 1 and 2 change the highlight; any other value leaves it as it was.
        switch (sex) {
        case 0:
            this.all_txt.setSelected(true);
            this.boy_txt.setSelected(false);
            this.girl_txt.setSelected(false);
            break;
        case 1:
            this.all_txt.setSelected(false);
            this.boy_txt.setSelected(true);
            this.girl_txt.setSelected(false);
            break;
        case 2:
            this.all_txt.setSelected(false);
            this.boy_txt.setSelected(false);
            this.girl_txt.setSelected(true);
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this switch acts on the view id.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.closeBtn:
            // Closes without changing the filter; the activity still reloads on dismiss.
            this.dismiss();
            break;
        case R.id.boy_txt:
            // Writes the filter into the activity stored by the last onCreate; getInstance returns
            // null if no NearCarActivity has been created.
            NearCarActivity.getInstance().setSex(1);
            this.all_txt.setSelected(false);
            this.boy_txt.setSelected(true);
            this.girl_txt.setSelected(false);
            this.dismiss();
            break;
        case R.id.girl_txt:
            NearCarActivity.getInstance().setSex(2);
            this.all_txt.setSelected(false);
            this.boy_txt.setSelected(false);
            this.girl_txt.setSelected(true);
            this.dismiss();
            break;
        case R.id.all_txt:
            NearCarActivity.getInstance().setSex(0);
            this.all_txt.setSelected(true);
            this.boy_txt.setSelected(false);
            this.girl_txt.setSelected(false);
            this.dismiss();
            break;
        }
    }
}
