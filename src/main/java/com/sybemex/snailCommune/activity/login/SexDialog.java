/*
 * Shows a centered, non-full-screen dialog with two choices, boy and girl. Tapping either stores
 * it in sex and dismisses the dialog, and the caller reads it back with getSex. setSex preselects
 * a value and highlights the matching row.
 */
package com.sybemex.snailCommune.activity.login;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseDialog;

public class SexDialog extends BaseDialog {
	private Context context;
	private LinearLayout boyLL, girlLL;
	private View convertView;
	private Sex sex;

	public enum Sex {
		BOY, GIRL
	};

	/**
	 * Every constructor calls initView, so the rows exist before setSex can be used.
	 */
	public SexDialog(Context context) {
		super(context);
		this.context = context;
		this.initView();
	}

	public SexDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		this.initView();
	}

	public SexDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		this.initView();
	}

	private void initView() {
		convertView = LayoutInflater.from(context).inflate(R.layout.dialog_sex,
				null);
		this.setContentView(convertView);
		this.setFullScreen(false);
		this.setGravity(Gravity.CENTER);

		boyLL = (LinearLayout) convertView.findViewById(R.id.boyLL);
		// The dialog itself is the click listener; onClick tells the rows apart by comparing the
		// clicked view with each.
		boyLL.setOnClickListener(this);
		girlLL = (LinearLayout) convertView.findViewById(R.id.girlLL);
		girlLL.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == boyLL) {
			sex = Sex.BOY;
			this.dismiss();
		} else if (v == girlLL) {
			sex = Sex.GIRL;
			this.dismiss();
		}
	}

	public void setSex(Sex sex) {
		this.sex = sex;
		// Only the matching row is recoloured; a null sex changes only the field.
		if (sex == Sex.BOY) {
			boyLL.setBackgroundColor(context.getResources()
					.getColor(R.color.bg));
			TextView tv = (TextView) convertView.findViewById(R.id.boy_txt);
			tv.setTextColor(context.getResources().getColor(
					R.color.font_dark_blue));
		} else if (sex == Sex.GIRL) {
			girlLL.setBackgroundColor(context.getResources().getColor(
					R.color.bg));
			TextView tv = (TextView) convertView.findViewById(R.id.girl_txt);
			tv.setTextColor(context.getResources().getColor(
					R.color.font_dark_blue));
		}
	}

	/**
	 * Null until setSex or a row tap sets it.
	 */
	public Sex getSex() {
		return sex;
	}
}
