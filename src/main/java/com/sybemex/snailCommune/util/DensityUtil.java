/*
 * Converts dip to pixels by multiplying by the display density and adding 0.5 before truncating;
 * for example 10 dip at density 1.5 gives 15.
 */
package com.sybemex.snailCommune.util;

import android.content.Context;

public class DensityUtil {

	public static int dipToPixels(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
