// Stand-in for Umeng analytics AnalyticsConfig (sets the channel statistics are filed under): logs the channel; no network.
package com.umeng.analytics;

import android.util.Log;

public class AnalyticsConfig {

	public static void setChannel(String channel) {
		Log.d("AnalyticsConfig", "setChannel " + channel);
	}
}
