/*
 * Static helpers that convert dp to pixels and read the screen width from the display metrics.
 */
package com.sybemex.snailCommune.widget.community;

import android.content.Context;

public final class CommunityUtil {

	private CommunityUtil() {
	}

	/**
	 * dp转成px（四舍五入）
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest integer; 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * @return 屏幕宽度（px）
	 */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
