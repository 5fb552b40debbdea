/*
 * Fragment base that shows and hides one loading dialog at a time and forwards toasts to
 * BaseActivity. BaseActivity.createNetDialog builds the dialog. Both showing and closing move to
 * the main thread when called from another thread. onDestroyView closes the dialog so it does not
 * outlive the fragment's view.
 */
package com.sybemex.snailCommune.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

/**
 * Fragment基类: 提示、网络等待框
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "BaseFragment";

	/**
	 * The single loading dialog this fragment owns; each show replaces it, and each close sets it
	 * to null.
	 */
	private Dialog netDialog;

	public static void showToast(Context context, String message) {
		BaseActivity.showToast(context, message);
	}

	public void showNetDialog() {
		showLoading(null, true);
	}

	public void showNetDialog(int resId) {
		showLoading(getString(resId), true);
	}

	public void showNetDialog(int resId, boolean cancelable) {
		showLoading(getString(resId), cancelable);
	}

	private void showLoading(final String message, final boolean cancelable) {
		final FragmentActivity activity = getActivity();
		// Nothing is shown while the fragment is detached or its activity is finishing, because a
		// dialog needs a live activity window.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// When called from another thread, the method posts itself to the UI thread with the same
		// arguments and returns.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showLoading(message, cancelable);
				}
			});
			return;
		}
		// A dialog that is already showing is dismissed before a new one replaces it, so repeated
		// calls never stack dialogs.
		if (netDialog != null && netDialog.isShowing()) {
			netDialog.dismiss();
		}
		netDialog = BaseActivity.createNetDialog(activity, message, cancelable);
		netDialog.show();
	}

	public void closeNetDialog() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			FragmentActivity activity = getActivity();
			// If the fragment is detached, a call from a background thread is dropped and the
			// dialog is left as it is.
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeNetDialog();
					}
				});
			}
			return;
		}
		if (netDialog != null) {
			if (netDialog.isShowing()) {
				// dismiss can throw once the window is detached; the exception is only logged, and
				// the reference is still cleared below.
				try {
					netDialog.dismiss();
				} catch (RuntimeException e) {
					Log.w(TAG, "closeNetDialog: " + e.getMessage());
				}
			}
			netDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onDestroyView() {
		closeNetDialog();
		super.onDestroyView();
	}
}
