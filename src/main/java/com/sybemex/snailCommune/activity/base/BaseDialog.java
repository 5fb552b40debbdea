/*
 * Base dialog that removes the title bar and paints the window background transparent when it is
 * built, so a subclass's content view sets the whole visible shape. After construction, small
 * setters change the window's width, gravity and animation. The empty click handler lets
 * subclasses register the dialog as a listener and override onClick.
 */
package com.sybemex.snailCommune.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 对话框基类: 无标题、透明背景, 可设置宽度铺满、位置和动画
 */
public class BaseDialog extends Dialog implements View.OnClickListener {

	protected Context mContext;
	protected View convertView;

	public BaseDialog(Context context) {
		super(context);
		init(context);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		// requestWindowFeature has to run before any content is set; init runs inside every
		// constructor, before a subclass can call setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * @param fullScreen true: 宽度铺满屏幕; false: 宽度随内容
	 */
	public void setFullScreen(boolean fullScreen) {
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		if (fullScreen) {
			// Clearing the decor view's padding lets MATCH_PARENT reach the screen edges; any
			// padding there would otherwise inset the content.
			window.getDecorView().setPadding(0, 0, 0, 0);
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
		} else {
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		}
		// Height wraps its content in both modes; only the width depends on the flag.
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
	}

	public void setGravity(int gravity) {
		getWindow().setGravity(gravity);
	}

	public void setWindowAnimations(int resId) {
		getWindow().setWindowAnimations(resId);
	}

	@Override
	public void onClick(View v) {
	}
}
