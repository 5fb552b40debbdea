/*
 * Displays one coupon and lets the user claim it. The caller fills the dialog through its setters,
 * which write to views created by initView in every constructor. Tapping the get button sends a
 * collectEntity request with the user's uid and entityId. The handler parses the JSON reply. On
 * success it opens a GetCouponDialog built from the stored name and image, starts the home timer
 * task and dismisses itself. On a refusal it disables the button and shows the server's remaining
 * count and tips.
 */
package com.sybemex.snailCommune.activity.home;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.Main;
import com.sybemex.snailCommune.activity.base.BaseDialog;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.logic.PicManager;
import com.sybemex.snailCommune.service.request.HomeRequest;
import com.sybemex.snailCommune.util.Util;

import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 优惠卷dialog
 */
public class DiscountCouponDialog extends BaseDialog{
	
	private TextView titleTV;
	private TextView numberTV;	//剩余
	private TextView desTV;	//数量有限，赶快领取
	private TextView providerTV;	//由xxxx提供
	private ImageView couponIV;
	private ImageView getIV;
	
	/**
	 * These default to empty strings and are filled by the setters; entityId is sent with the
	 * claim request, and the name and picture URL are handed to the success dialog.
	 */
	private String entityId = "";
	private String entityName = "";
	private String entityPicUrl = "";
	
	//防止得到两次优惠卷
	private boolean isDialogShowing = false;
	
	public DiscountCouponDialog(Context context) {
		super(context);
		initView();
	}
	
	public DiscountCouponDialog(Context context, int theme) {
		super(context, theme);
		initView();
	}
	
	public DiscountCouponDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initView();
	}

	private void initView() {
		// The layout is inflated with no parent and then set as the dialog's whole content.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_discount_coupon, null);
		setContentView(convertView);
		setFullScreen(false);
		
		titleTV = (TextView) convertView.findViewById(R.id.titleTV);
		numberTV = (TextView) convertView.findViewById(R.id.numberTV);
		desTV = (TextView) convertView.findViewById(R.id.desTV);
		providerTV = (TextView) convertView.findViewById(R.id.providerTV);
		couponIV = (ImageView) convertView.findViewById(R.id.couponIV);
		getIV = (ImageView) convertView.findViewById(R.id.getIV);
		getIV.setOnClickListener(this);
	}
	
	/**
	 * num must be an integer string, or parseInt throws NumberFormatException: "3" enables the
	 * button, while "0" or "-1" disables it and shows the sold-out text. The remaining-count label
	 * is set separately by setNumber.
	 */
	public void setGetable(String num) {
		boolean isGetable = false;
		if (Integer.parseInt(num) > 0) {
			isGetable = true;
		} else {
			isGetable = false;
		}
		
		if (isGetable) {
			desTV.setText("数量有限，赶快领取");
			getIV.setImageResource(R.drawable.get_clickable);
			getIV.setClickable(true);
		} else {
			desTV.setText("来晚了，等下次吧~");
			getIV.setImageResource(R.drawable.get_unclickable);
			getIV.setClickable(false);
		}
	}
	
	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}
	
	public void setTitle(String str) {
		// The name is also kept so the success dialog can show it as the prize.
		this.entityName = str;
		titleTV.setText(str);
	}
	
	public void setNumber(String number) {
		numberTV.setText("剩余：" + number);
	}
	
	public void setProvider(String company) {
		providerTV.setText("由 " + company + " 提供");
	}
	
	public void setCouponImage(String url) {
		// The URL is kept so the success dialog can show the same image.
		this.entityPicUrl = url;
		PicManager.loadImage(couponIV, url, R.drawable.default_head);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == getIV) {
			HomeRequest request = new HomeRequest();
			// The uid is parsed to an int here, so an empty or non-numeric uid throws
			// NumberFormatException before any request is sent.
			request.collectEntity(Integer.parseInt(new LoginManager(mContext).getUid()), entityId, new Handler (
					new Handler.Callback() {
						
						@Override
						public boolean handleMessage(Message msg) {
							int what = msg.what;
							Object object = msg.obj;
							
							switch (what) {
							// Only what 300 is handled; any other message leaves the dialog
							// unchanged.
							case 300:
								try {
									ObjectMapper mapper = new ObjectMapper();
									
									// The reply is expected to be a JSON object holding isSuccess
									// and a data object with result, tips and num. A missing key
									// or a wrong type throws, and the catch below only prints it,
									// so the dialog stays as it was.
									Map<String, Object> map = mapper.readValue((String) object, Map.class);
									String isSuccess = map.get("isSuccess").toString();
									
									// Any isSuccess value other than "T" does nothing.
									if ("T".equals(isSuccess)) {
										Map<String, Object> dataMap = (Map<String, Object>) map.get("data");
										boolean result = (Boolean) dataMap.get("result");
										String tips = Util.toString(dataMap.get("tips"));
										String num = Util.toString(dataMap.get("num"));
										if (result) {
											//服务器返回成功
											if (!isDialogShowing) {
												GetCouponDialog dialog = new GetCouponDialog(mContext, R.style.menuDialog);
												dialog.setPrize(entityName);
												dialog.setContentImage(entityPicUrl);
												dialog.setId(entityId);
												dialog.show();
												// The flag is set after show and never reset, so a
												// second successful reply on this dialog cannot open
												// another GetCouponDialog.
												isDialogShowing = true;
												//获得抽奖或者红包成功
												Main.getInstance().startHomeTimerTask();
												
												// The coupon dialog closes once the success dialog
												// has been shown.
												dismiss();
											}
										} else {
											//优惠卷不可领取
											getIV.setImageResource(R.drawable.get_unclickable);
											getIV.setClickable(false);
											// The server's count and message replace the current
											// ones; for example, num "0" shows a remaining count
											// of 0 next to the returned tips.
											setNumber(num);
											desTV.setText(tips);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;

							default:
								break;
							}
							// Returning false lets the Handler's own handleMessage run too; a
							// plain Handler's default does nothing.
							return false;
						}
					}
					));
		}
	}
}
