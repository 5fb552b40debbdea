// Stand-in for Getui push PushManager (registers with the Getui push service and receives pushes): gives the device a client id and broadcasts it to the app's receiver (action 10002) as the service would; no network, no pushes.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;

public class PushManager {

	private static final String TAG = "PushManager";
	private static final PushManager sInstance = new PushManager();

	public static PushManager getInstance() {
		return sInstance;
	}

	public void initialize(Context context) {
		Context app = context.getApplicationContext();
		SharedPreferences prefs = app.getSharedPreferences("getui_standin", Context.MODE_PRIVATE);
		String clientId = prefs.getString("clientid", null);
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("clientid", clientId).apply();
		}
		String appId = null;
		try {
			ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				appId = info.metaData.getString("PUSH_APPID");
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(TAG, e);
		}
		if (appId == null) {
			Log.w(TAG, "no PUSH_APPID meta-data, client id not delivered");
			return;
		}
		Intent intent = new Intent("com.igexin.sdk.action." + appId);
		intent.setPackage(app.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", clientId);
		app.sendBroadcast(intent);
	}

	public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
		Log.d(TAG, "feedback " + taskId + "/" + messageId + " " + actionId);
		return taskId != null && messageId != null;
	}
}
