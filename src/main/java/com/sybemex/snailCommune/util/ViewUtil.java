/*
 * Scales a view along one axis, using the view property setter on API 11 and later and an instant,
 * retained ScaleAnimation around the view's centre on older releases; a null target is ignored.
 */
package com.sybemex.snailCommune.util;

import android.os.Build;
import android.view.View;
import android.view.animation.ScaleAnimation;

/**
 * 描述：View相关的工具类<br>
 */
public class ViewUtil {
	
	public static void scaleX(View target, float scaleX) {
		if (target != null) {
			if (Build.VERSION.SDK_INT >= 11) {
				target.setScaleX(scaleX);
			} else {
				// The older path scales both axes by the same factor, so scaleX(v, 2f) doubles
				// height as well as width, and the layout bounds stay unchanged.
				ScaleAnimation scale = new ScaleAnimation(scaleX, scaleX, scaleX, scaleX, 
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f, 
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
				// Zero duration with fillAfter applies the scale at once and keeps it after the
				// animation ends.
				scale.setDuration(0);
		        scale.setFillAfter(true);// 保存动画结束后的状态
		        target.startAnimation(scale);
			}
		}
	}
	
	
	
	public static void scaleY(View target, float scaleY) {
		if (target != null) {
			if (Build.VERSION.SDK_INT >= 11) {
				target.setScaleY(scaleY);
			} else {
				ScaleAnimation scale = new ScaleAnimation(scaleY, scaleY, scaleY, scaleY, 
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f, 
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
				scale.setDuration(0);
		        scale.setFillAfter(true);// 保存动画结束后的状态
		        target.startAnimation(scale);
			}
		}
	}
}
