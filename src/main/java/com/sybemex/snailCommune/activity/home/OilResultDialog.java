/*
 * Shows the outcome of giving or stealing oil. Callers construct the dialog, then call setView
 * with the success and steal flags and a Bundle. The Bundle uses the keys nickName, oilNum and
 * des, plus tips for a failed steal. setView fills in the texts and starts a two-frame image loop
 * driven by one Handler. onStop clears that Handler's callbacks and onStart restarts the loop if
 * it had run, so the animation runs only while the dialog is visible. The share button passes the
 * result to HomeFragment after a delay, and both buttons dismiss the dialog.
 */
package com.sybemex.snailCommune.activity.home;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseDialog;
import com.sybemex.snailCommune.activity.main.MainActivity;

public class OilResultDialog extends BaseDialog {

	private TextView resultTV, detailTV, shareTV;
	private ImageView resultIV, shareIV, closeIV;

	private Context context;
	private boolean isSuccess = false;
	private boolean isSteal = false;
	/**
	 * Taken from the Bundle only on success so that sharing can report it. Failures leave the
	 * earlier value, which is 0 for a new dialog.
	 */
	int oilNum = 0;
	/**
	 * Drives only the frame loop; onStop removes all of its callbacks.
	 */
	private Handler handler = new Handler();
	/**
	 * True once setView has started the loop, so onStart knows to resume it after a stop.
	 */
	private boolean gifStarted = false;

	@Override
	protected void onStart() {
		super.onStart();
		if (gifStarted) {
			likeGif();
		}
	}

	@Override
	protected void onStop() {
		handler.removeCallbacksAndMessages(null);
		super.onStop();
	}

	public OilResultDialog(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public OilResultDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initView();
	}

	public OilResultDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		initView();
	}

	private void initView() {
		convertView = View.inflate(context, R.layout.dialog_oil_result, null);
		setContentView(convertView);
		setFullScreen(true);
		setGravity(Gravity.BOTTOM);

		resultTV = (TextView) convertView.findViewById(R.id.resultTV);
		detailTV = (TextView) convertView.findViewById(R.id.detailTV);
		shareTV = (TextView) convertView.findViewById(R.id.shareTV);
		resultIV = (ImageView) convertView.findViewById(R.id.resultIV);
		shareIV = (ImageView) convertView.findViewById(R.id.shareIV);
		shareIV.setOnClickListener(this);
		closeIV = (ImageView) convertView.findViewById(R.id.closeIV);
		closeIV.setOnClickListener(this);
	}

	/**
	 * @category 根据送油/偷油的结果设置对话框内容
	 * @param isSuccess 是否成功
	 * @param isSteal 是否为偷油
	 * @param bundle 显示所需的数据
	 */
	public void setView(boolean isSuccess, boolean isSteal, Bundle bundle) {
		this.isSteal = isSteal;
		this.isSuccess = isSuccess;
		likeGif();

		if (isSteal) {
			if (isSuccess) {
				resultTV.setText("偷油成功");
				String nickName = bundle.getString("nickName");
				int oilNum = bundle.getInt("oilNum");
				this.oilNum = oilNum;
				String des = bundle.getString("des");

				String str = "您成功对" + nickName + "\n偷油";
				// The red span starts at the end of the prefix, so only the count and the unit are
				// coloured. For nickname "A" and 3 drops, the prefix is 8 characters and the span
				// covers 8 to 10.
				SpannableString ss = new SpannableString(str + oilNum + "滴");
				ss.setSpan(
						new ForegroundColorSpan(context.getResources().getColor(
								R.color.red)), str.length(), ss.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);

				detailTV.setText(ss);
				shareTV.setText(des);
			} else {
				resultTV.setText("偷油失败");
				// A failed steal takes its detail text from the tips key instead of naming the
				// user.
				String str = bundle.getString("tips");
				String des = bundle.getString("des");
				detailTV.setText(str);
				shareTV.setText(des);
			}
		} else {
			if (isSuccess) {
				resultTV.setText("送油成功");
				String nickName = bundle.getString("nickName");
				int oilNum = bundle.getInt("oilNum");
				this.oilNum = oilNum;
				String des = bundle.getString("des");

				String str = "您成功对" + nickName + "\n送油";
				SpannableString ss = new SpannableString(str + oilNum + "滴");
				ss.setSpan(
						new ForegroundColorSpan(context.getResources().getColor(
								R.color.red)), str.length(), ss.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);

				detailTV.setText(ss);
				shareTV.setText(des);
			} else {
				resultTV.setText("送油失败");
				String nickName = bundle.getString("nickName");
				String des = bundle.getString("des");
				String str = "您对" + nickName + "送油失败！";
				detailTV.setText(str);
				shareTV.setText(des);
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		if (view == shareIV) {
			// A separate Handler is used because dismiss triggers onStop, which clears the field
			// handler. The 300 ms delay lets the dialog close before sharing, and sharing happens
			// only when the dialog belongs to a live MainActivity.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (context instanceof MainActivity) {
						if (MainActivity.getInstance() != null) {
							HomeFragment.getInstance().oilShare(isSteal,
									isSuccess, oilNum);
						}
					}
				}
			}, 300);

			dismiss();
		} else if (view == closeIV) {
			dismiss();
		}
	}

	private void likeGif() {
		gifStarted = true;
		// Removing pending callbacks first keeps repeated calls from running two loops at once.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {

			// Frame index that flips between 0 and 1 on each run; a fresh loop always starts with
			// the first frame.
			int change = 0;

			@Override
			public void run() {
				// isSuccess is read on every run, so a later setView switches the frame set
				// without restarting the loop.
				if (isSuccess) {
					switch (change) {
					case 0:
						change = 1;
						resultIV.setImageDrawable(context.getResources()
								.getDrawable(R.drawable.oil_success_1));
						break;
					case 1:
						change = 0;
						resultIV.setImageDrawable(context.getResources()
								.getDrawable(R.drawable.oil_success_2));
						break;
					}
				} else {
					switch (change) {
					case 0:
						change = 1;
						resultIV.setImageDrawable(context.getResources()
								.getDrawable(R.drawable.oil_fail_1));
						break;
					case 1:
						change = 0;
						resultIV.setImageDrawable(context.getResources()
								.getDrawable(R.drawable.oil_fail_2));
						break;
					}
				}
				// Reposts itself every 200 ms until its callbacks are removed by onStop or by the
				// next likeGif.
				handler.postDelayed(this, 200);
			}
		}, 200);
	}
}
