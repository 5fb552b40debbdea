/*
 * Confirms a claimed reward and offers a close button and a share row. Every constructor starts
 * the type as OIL before building views. setPrize and setOil each set the type, the shown text and
 * shareContent, so whichever is called last decides all three. Tapping share dismisses the dialog
 * and calls HomeFragment's share, with a prize page link built from id for PRIZE and without a
 * link for OIL.
 */
package com.sybemex.snailCommune.activity.home;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseDialog;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.PicManager;

/**
 * 得到优惠卷的dialog
 *
 */
public class GetCouponDialog extends BaseDialog{
	private TextView prizeTV;
	private Button closeBtn;
	private ImageView contentIV;
	
	private LinearLayout shareLL;
	private COUPONTYPE coupontype;
	/**
	 * shareContent stays empty until setPrize or setOil is called; id is used only in the PRIZE
	 * share link.
	 */
	String shareContent = "";
	String id = "";
	
	public GetCouponDialog(Context context) {
		super(context);
		// Because of this default, a dialog given neither setter shares through the two-argument
		// path with empty content.
		coupontype = COUPONTYPE.OIL;
		initView();
	}
	
	public GetCouponDialog(Context context, int theme) {
		super(context, theme);
		coupontype = COUPONTYPE.OIL;
		initView();
	}
	
	public GetCouponDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		coupontype = COUPONTYPE.OIL;
		initView();
	}
	
	private void initView() {
		convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_get_coupon, null);
		setContentView(convertView);
		setFullScreen(false);
		
		prizeTV = (TextView) convertView.findViewById(R.id.prizeTV);
		closeBtn = (Button) convertView.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(this);
		contentIV = (ImageView) convertView.findViewById(R.id.contentIV);
		shareLL = (LinearLayout) convertView.findViewById(R.id.shareLL);
		shareLL.setOnClickListener(this);
	}
	
	/**
	 * Must be set before share is tapped; id "7" gives a link ending in prize.html?id=7.
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	public void setPrize(String prize) {
		coupontype = COUPONTYPE.PRIZE;
		prizeTV.setText("抢到" + prize);
		shareContent = "我刚在#蜗牛车车#获得了" + prize + "，相当给力！现在加入，各种福利轮番来袭，惊喜就在你身边！";
	}
	
	public void setOil(String name, int oilNum) {
		coupontype = COUPONTYPE.OIL;
		prizeTV.setText(name + "为您加油" + oilNum + "滴");
		shareContent = "我刚在#蜗牛车车#获得了#加油包#" + oilNum + "滴，相当给力！现在加入，各种福利轮番来袭，惊喜就在你身边！";
	}
	
	public void setContentImage(String url) {
		// No fallback drawable is passed here, unlike the coupon image in DiscountCouponDialog.
		PicManager.loadImage(contentIV, url);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == closeBtn) {
			dismiss();
		} else if (v == shareLL) {
			// The dialog is dismissed before sharing starts, on either path.
			dismiss();
			if (coupontype == COUPONTYPE.PRIZE) {
				// shareContent is passed for both text arguments.
				HomeFragment.getInstance().share(Variable.SERVER_WEB_URL + "snailcms/Portal/share/prize.html?id=" + id, 
						shareContent, shareContent);
			} else {
				HomeFragment.getInstance().share(shareContent, shareContent);
			}
			
		}
	}
	
	/**
	 * The type only selects which share call onClick makes.
	 */
	enum COUPONTYPE {
		OIL, 
		PRIZE;
	}
}
