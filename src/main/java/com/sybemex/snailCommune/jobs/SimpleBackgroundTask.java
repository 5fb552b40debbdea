/*
 * Runs onRun on a background thread through AsyncTask and hands its result to onSuccess on the
 * main thread. The result is dropped if onRun threw a RuntimeException, if the Context has been
 * garbage collected, or if the Context is an Activity that is finishing. Subclasses override onRun
 * and optionally onSuccess; doInBackground and onPostExecute are final, so these checks always
 * apply.
 */
package com.sybemex.snailCommune.jobs;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * 后台任务: onRun在后台线程执行, onSuccess在主线程回调结果.
 * 只持有Context的弱引用, 页面已关闭时不再回调.
 */
public abstract class SimpleBackgroundTask<T> extends AsyncTask<Void, Void, T> {

	private static final String TAG = "SimpleBackgroundTask";

	private final WeakReference<Context> contextRef;
	/**
	 * Written on the worker thread and read on the main thread, hence volatile.
	 */
	private volatile boolean failed = false;

	public SimpleBackgroundTask(Context context) {
		contextRef = new WeakReference<Context>(context);
	}

	@Override
	protected final T doInBackground(Void... params) {
		try {
			return onRun();
		} catch (RuntimeException e) {
			Log.e(TAG, "onRun failed", e);
			failed = true;
			return null;
		}
	}

	@Override
	protected final void onPostExecute(T result) {
		Context context = contextRef.get();
		if (failed || context == null) {
			return;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		onSuccess(result);
	}

	/**
	 * 后台执行
	 */
	protected abstract T onRun();

	/**
	 * 主线程回调
	 */
	protected void onSuccess(T result) {
	}
}
