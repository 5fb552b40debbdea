/*
 * Lets the user choose one of three home modes (friend, prize or video) from a dialog that is not
 * full screen. Each choice is saved as a fixed string through LoginManager. setView then reads the
 * stored value back and marks only the matching icon and label as selected before the dialog
 * closes. Construction also calls setView, so the dialog opens showing the current mode.
 */
package com.sybemex.snailCommune.activity.home;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseDialog;
import com.sybemex.snailCommune.logic.LoginManager;

public class ModeSelectDialog extends BaseDialog {

	private LinearLayout friendLL, prizeLL, videoLL;
	private ImageView friendIV, prizeIV, videoIV;
	private TextView friendTV, prizeTV, videoTV;
	private Button closeBtn;

	public ModeSelectDialog(Context context, int theme) {
		super(context, theme);
		
		initView();
	}

	public ModeSelectDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

		initView();
	}

	public ModeSelectDialog(Context context) {
		super(context);

		initView();
	}

	private void initView() {
		convertView = View.inflate(mContext, R.layout.dialog_mode_select, null);
		setContentView(convertView);
		setFullScreen(false);
		
		friendLL = (LinearLayout) convertView.findViewById(R.id.friendLL);
		friendLL.setOnClickListener(this);
		friendIV = (ImageView) convertView.findViewById(R.id.friendIV);
		friendTV = (TextView) convertView.findViewById(R.id.friendTV);
		prizeLL = (LinearLayout) convertView.findViewById(R.id.prizeLL);
		prizeLL.setOnClickListener(this);
		prizeIV = (ImageView) convertView.findViewById(R.id.prizeIV);
		prizeTV = (TextView) convertView.findViewById(R.id.prizeTV);
		videoLL = (LinearLayout) convertView.findViewById(R.id.videoLL);
		videoLL.setOnClickListener(this);
		videoIV = (ImageView) convertView.findViewById(R.id.videoIV);
		videoTV = (TextView) convertView.findViewById(R.id.videoTV);
		closeBtn = (Button) convertView.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(this);
		
		// This runs only after all views are bound, because setView writes to the icon and label
		// fields.
		setView();
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		
		if(view == closeBtn) {
			dismiss();
		} else if(view == friendLL) {
			new LoginManager(mContext).setHomeMode("home mode to friend");
			setView();
			dismiss();
		} else if(view == prizeLL) {
			new LoginManager(mContext).setHomeMode("home mode to prize");
			setView();
			dismiss();
		} else if(view == videoLL){
			new LoginManager(mContext).setHomeMode("home mode to video");
			setView();
			dismiss();
		}
	}
	
	/**
	 * getHomeMode must not return null, since equals is called on its result. An unrecognised
	 * value leaves every option in its earlier selected state.
	 */
	private void setView() {
		String mode = new LoginManager(mContext).getHomeMode();
		
		if(mode.equals("home mode to friend")) {
			friendIV.setSelected(true);
			friendTV.setSelected(true);
			prizeIV.setSelected(false);
			prizeTV.setSelected(false);
			videoIV.setSelected(false);
			videoTV.setSelected(false);
		} else if(mode.equals("home mode to prize")) {
			friendIV.setSelected(false);
			friendTV.setSelected(false);
			prizeIV.setSelected(true);
			prizeTV.setSelected(true);
			videoIV.setSelected(false);
			videoTV.setSelected(false);
		} else if(mode.equals("home mode to video")) {
			friendIV.setSelected(false);
			friendTV.setSelected(false);
			prizeIV.setSelected(false);
			prizeTV.setSelected(false);
			videoIV.setSelected(true);
			videoTV.setSelected(true);
		}
	}
}
