/*
 * Startup helpers: a shared daemon timer, and init, which records the screen size into
 * Variable.Size.
 */
package com.sybemex.snailCommune.logic;

import android.content.Context;
import android.util.DisplayMetrics;

import com.sybemex.snailCommune.fusion.Variable;

import java.util.Timer;

/**
 * 应用启动初始化
 */
public class MainManager {

	/** 网络请求超时定时器 */
	public static Timer timer = new Timer("http-timeout", true);

	/**
	 * 启动页初始化: 屏幕尺寸
	 */
	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// min and max make SCREEN_WIDTH the short side and SCREEN_HEIGHT the long side in either
		// orientation; for example, 1920x1080 in landscape stores width 1080 and height 1920.
		Variable.Size.SCREEN_WIDTH = Math.min(dm.widthPixels, dm.heightPixels);
		Variable.Size.SCREEN_HEIGHT = Math.max(dm.widthPixels, dm.heightPixels);
	}
}
