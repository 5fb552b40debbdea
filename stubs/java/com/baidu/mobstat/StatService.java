// Stand-in for Baidu statistics StatService (sends page, event and session statistics): logs the calls; no network.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

	private static final String TAG = "StatService";

	/**
	 * The saveChannel flag is ignored and nothing is stored, unlike the Baidu SDK, which can keep
	 * the channel for later launches.
	 */
	public static void setAppChannel(Context context, String channel, boolean saveChannel) {
		Log.d(TAG, "setAppChannel " + channel);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void onPageStart(Context context, String pageName) {
		Log.d(TAG, "onPageStart " + pageName);
	}

	public static void onPageEnd(Context context, String pageName) {
		Log.d(TAG, "onPageEnd " + pageName);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.d(TAG, "onEvent " + eventId + " " + label);
	}

	public static void onEventStart(Context context, String eventId, String label) {
		Log.d(TAG, "onEventStart " + eventId + " " + label);
	}

	public static void onEventEnd(Context context, String eventId, String label) {
		Log.d(TAG, "onEventEnd " + eventId + " " + label);
	}
}
