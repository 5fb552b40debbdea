// Stand-in for Getui push PushManager (registers with the Getui push service and receives pushes): gives the device a client id and broadcasts it to the app's receiver (action 10002) as the service would, then fetches the pushes the stand-in backend queued for that id (its /getui/poll, at the address of the setting snail.server) and broadcasts each payload (action 10001).
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;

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
			// The client id is made on the device and kept in preferences, whereas Getui assigns
			// it through its push service.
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
		receive(app, clientId, appId);
	}

	private static volatile Context sContext;
	private static volatile String sClientId;
	private static volatile String sAppId;
	private static Thread sReceiver;

	private static synchronized void receive(Context app, String clientId, String appId) {
		sContext = app;
		sClientId = clientId;
		sAppId = appId;
		if (sReceiver != null) {
			return;
		}
		sReceiver = new Thread(new Runnable() {
			@Override
			public void run() {
				Handler main = new Handler(Looper.getMainLooper());
				for (int n = 0;; n++) {
					try {
						Thread.sleep(300);
						final Context context = sContext;
						final String appId = sAppId;
						URL url = new URL(System.getProperty("snail.server", "http://127.0.0.1:18080") + "/snail/getui/poll?clientid="
								+ URLEncoder.encode(sClientId, "UTF-8"));
						JsonNode payloads = new ObjectMapper().readTree(url.openStream()).path("dataList");
						for (final JsonNode payload : payloads) {
							final String id = String.valueOf(n);
							main.post(new Runnable() {
								@Override
								public void run() {
									Intent push = new Intent("com.igexin.sdk.action." + appId);
									push.setPackage(context.getPackageName());
									push.putExtra("action", 10001);
									// Task and message ids come from the poll round number, so
									// payloads fetched in one round share them; Getui sends the
									// ids of the actual push.
									push.putExtra("taskid", "task" + id);
									push.putExtra("messageid", "message" + id);
									push.putExtra("payload", payload.getTextValue().getBytes(Charset.forName("UTF-8")));
									context.sendBroadcast(push);
								}
							});
						}
					} catch (InterruptedException e) {
						return;
					} catch (Exception e) {
						// the service is out of reach: try again
					}
				}
			}
		}, "getui-receiver");
		sReceiver.setDaemon(true);
		sReceiver.start();
	}

	/**
	 * Only logs and returns whether both ids are present; unlike Getui, nothing is reported to a
	 * server.
	 */
	public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
		Log.d(TAG, "feedback " + taskId + "/" + messageId + " " + actionId);
		return taskId != null && messageId != null;
	}
}
