/*
 * Gives every screen the same title bar setup, one app-wide toast, a single loading dialog per
 * activity, double-back-to-exit, and screenshot-to-file. showToast, showLoading and closeNetDialog
 * re-post themselves to the main thread when called from another thread, so network callbacks can
 * call them directly. Each new toast or dialog replaces the previous one instead of stacking.
 * onClick is empty so subclasses can override it and call super. onDestroy closes the dialog so it
 * does not outlive the window.
 */
package com.sybemex.snailCommune.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.fusion.FusionCode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Activity基类: 顶部标题栏、提示、网络等待框、双击返回退出
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	private static final String TAG = "BaseActivity";

	/** 两次返回键的最大间隔 */
	private static final long QUIT_INTERVAL = 2000;

	/**
	 * A static handler on the main looper lets the static showToast post from any thread without
	 * an activity instance.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Shared by all activities. Cancelling it before showing a new message makes rapid messages
	 * replace one another instead of queueing.
	 */
	private static Toast mToast;

	private Dialog netDialog;
	/**
	 * Time of the back press that last showed the hint. Starting at 0 means the first press always
	 * shows the hint.
	 */
	private long lastBackTime = 0;

	/**
	 * 显示提示(可在任意线程调用)
	 */
	public static void showToast(final Context context, final String message) {
		if (context == null || TextUtils.isEmpty(message)) {
			return;
		}
		// The call is re-posted to the main thread, where the repeated call passes this check.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					showToast(context, message);
				}
			});
			return;
		}
		if (mToast != null) {
			mToast.cancel();
		}
		// The application context keeps the static toast from holding on to a finished activity.
		mToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
		mToast.show();
	}

	/**
	 * 标题栏: 标题和返回按钮
	 */
	protected void showTop(String title) {
		TextView titleTV = (TextView) findViewById(R.id.titleTV);
		if (titleTV != null) {
			// A null title is shown as empty.
			titleTV.setText(title == null ? "" : title);
		}
		View backImg = findViewById(R.id.back_img);
		if (backImg != null) {
			backImg.setVisibility(View.VISIBLE);
			backImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBack();
				}
			});
		}
	}

	/**
	 * 标题栏: 标题、返回按钮和右侧文字按钮
	 */
	protected void showTop(String title, String rightText, View.OnClickListener rightListener) {
		showTop(title);
		TextView rightTV = (TextView) findViewById(R.id.rightTV);
		if (rightTV != null) {
			rightTV.setText(rightText == null ? "" : rightText);
			rightTV.setVisibility(View.VISIBLE);
			rightTV.setOnClickListener(rightListener);
		}
	}

	/**
	 * 标题栏: 标题、返回按钮和右侧图标按钮
	 */
	protected void showTop(String title, int rightIconRes, View.OnClickListener rightListener) {
		showTop(title);
		ImageView rightImg = (ImageView) findViewById(R.id.right_img);
		if (rightImg != null) {
			rightImg.setImageResource(rightIconRes);
			rightImg.setVisibility(View.VISIBLE);
			rightImg.setOnClickListener(rightListener);
			// The right_img_word view is revealed along with the icon.
			findViewById(R.id.right_img_word).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 标题栏返回按钮
	 */
	protected void goBack() {
		finish();
	}

	/**
	 * 按两次返回键退出: 第一次提示, 2秒内再按一次退出
	 */
	public void quitToast(Context context) {
		long now = System.currentTimeMillis();
		// For example, presses at 10000 and 11500 ms differ by 1500, which is within 2000, so the
		// activity finishes. A second press at 12500 differs by 2500, so it counts as a new first
		// press and shows the hint again.
		if (now - lastBackTime > QUIT_INTERVAL) {
			lastBackTime = now;
			showToast(context, "再按一次退出程序");
		} else {
			finish();
		}
	}

	public void showNetDialog() {
		// A null message makes createNetDialog use its default loading text; this dialog can be
		// cancelled with back.
		showLoading(null, true);
	}

	public void showNetDialog(int resId) {
		showLoading(getString(resId), true);
	}

	public void showNetDialog(int resId, boolean cancelable) {
		showLoading(getString(resId), cancelable);
	}

	private void showLoading(final String message, final boolean cancelable) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showLoading(message, cancelable);
				}
			});
			return;
		}
		// No dialog is shown on an activity that is finishing.
		if (isFinishing()) {
			return;
		}
		// The old dialog is dismissed before the field is overwritten, so no showing dialog is
		// left without a reference.
		if (netDialog != null && netDialog.isShowing()) {
			netDialog.dismiss();
		}
		netDialog = createNetDialog(this, message, cancelable);
		netDialog.show();
	}

	public void closeNetDialog() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					closeNetDialog();
				}
			});
			return;
		}
		// A failed dismiss is only logged, and the field is cleared either way, so the next show
		// starts fresh.
		if (netDialog != null) {
			if (netDialog.isShowing()) {
				try {
					netDialog.dismiss();
				} catch (RuntimeException e) {
					Log.w(TAG, "closeNetDialog: " + e.getMessage());
				}
			}
			netDialog = null;
		}
	}

	/**
	 * 截屏, 保存到SD卡Screen目录
	 * @return 图片路径, 失败时为null
	 */
	public String getScreenImage(Context context) {
		View view = getWindow().getDecorView();
		// A decor view with zero size has not been laid out yet, so there is nothing to capture.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		FileOutputStream out = null;
		try {
			// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888 and drops alpha, which
			// halves the memory for a full-screen capture.
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
			view.draw(new Canvas(bitmap));
			File dir = new File(FusionCode.SDCARD_FILE_PATH + "Screen/");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The timestamp in the name keeps repeated captures from overwriting each other.
			File file = new File(dir, "Screen_" + System.currentTimeMillis() + ".png");
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			bitmap.recycle();
			return file.getAbsolutePath();
		} catch (Exception e) {
			Log.e(TAG, "getScreenImage: " + e.getMessage());
			return null;
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "getScreenImage: " + e.getMessage());
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					Log.w(TAG, "getScreenImage: " + e.getMessage());
				}
			}
		}
	}

	/**
	 * Left empty so subclasses can override it and still call super.onClick with no effect.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onDestroy() {
		closeNetDialog();
		super.onDestroy();
	}

	/**
	 * 网络等待框: 转圈和提示文字
	 */
	static Dialog createNetDialog(Context context, String message, boolean cancelable) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		float density = context.getResources().getDisplayMetrics().density;
		// For example, at density 2 this gives 32 px of vertical padding; horizontal padding is
		// twice that, 64 px.
		int padding = (int) (16 * density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding * 2, padding, padding * 2, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xCC000000);
		background.setCornerRadius(8 * density);
		layout.setBackgroundDrawable(background);

		layout.addView(new ProgressBar(context));
		TextView messageTV = new TextView(context);
		messageTV.setTextColor(Color.WHITE);
		messageTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		messageTV.setPadding(0, padding / 2, 0, 0);
		messageTV.setText(TextUtils.isEmpty(message) ? "加载中..." : message);
		layout.addView(messageTV);

		dialog.setContentView(layout);
		// A transparent window background leaves only the rounded dark panel visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(cancelable);
		// Touching outside never dismisses the dialog, even when back can cancel it.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
