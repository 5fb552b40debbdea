/*
 * Static helpers that read this app's version, check whether any task holds one of its activities,
 * and get a device identifier. A failed package lookup gives 0 or an empty version name instead of
 * an exception.
 */
package com.sybemex.snailCommune.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

public class ApplicationUtil {

	private static final String TAG = "ApplicationUtil";

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// 0 is returned when the package lookup fails.
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "getPackageInfo:" + e.getMessage());
			return null;
		}
	}

	/**
	 * 应用的界面是否还在运行（任务栈里有本应用的Activity）
	 */
	public static boolean isApplicationRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		// Only the first 100 tasks returned are checked.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
		if (tasks == null) {
			return false;
		}
		String packageName = context.getPackageName();
		for (ActivityManager.RunningTaskInfo task : tasks) {
			// A task counts if either its base or its top activity belongs to this package.
			if ((task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName()))
					|| (task.topActivity != null && packageName.equals(task.topActivity.getPackageName()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 设备号：IMEI，取不到时用ANDROID_ID
	 */
	public static String getDeviceId(Context context) {
		String deviceId = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// Any exception from the telephony lookup, such as a missing permission, is
				// caught. A null or empty IMEI then falls back to ANDROID_ID, and a final null
				// becomes "".
				deviceId = tm.getDeviceId();
			}
		} catch (Exception e) {
			Log.e(TAG, "getDeviceId:" + e.getMessage());
		}
		if (deviceId == null || deviceId.length() == 0) {
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return deviceId == null ? "" : deviceId;
	}
}
