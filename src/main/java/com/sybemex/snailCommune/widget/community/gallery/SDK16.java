/*
 * Calls the API level 16 View.postOnAnimation to run a runnable on the next animation frame.
 */
package com.sybemex.snailCommune.widget.community.gallery;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View v, Runnable fling) {
		v.postOnAnimation(fling);
	}
}
