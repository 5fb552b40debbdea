/*
 * Static helpers for the scroll views: clamping a float to a range, and running code once after
 * the next layout pass.
 */
package com.sybemex.snailCommune.widget.ObservableView;

import android.view.View;
import android.view.ViewTreeObserver;

public final class ScrollUtils {

	private ScrollUtils() {
	}

	/**
	 * 把value限制在[minValue, maxValue]之间
	 */
	public static float getFloat(float value, float minValue, float maxValue) {
		// If minValue exceeds maxValue, the result is maxValue.
		return Math.min(maxValue, Math.max(minValue, value));
	}

	/**
	 * 在view下一次布局完成后执行一次runnable
	 */
	public static void addOnGlobalLayoutListener(final View view, final Runnable runnable) {
		ViewTreeObserver vto = view.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// The listener removes itself before running, so the runnable runs once even if it
				// triggers another layout.
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				runnable.run();
			}
		});
	}
}
