// Stand-in for Umeng share DeviceConfig (device and installed-app queries): asks the PackageManager.
package com.umeng.socialize.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceConfig {

	public static boolean isAppInstalled(String packageName, Context context) {
		return getAppVersion(packageName, context) != null;
	}

	public static String getAppVersion(String packageName, Context context) {
		if (packageName == null || context == null) {
			return null;
		}
		try {
			String version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
			return version != null ? version : "";
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
