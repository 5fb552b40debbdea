/*
 * Works out the channel name once and keeps it in a static field. It scans the installed APK's zip
 * entries for the first name starting with "META-INF/channel" and takes the text after its first
 * underscore. If that gives nothing, it reads the UMENG_CHANNEL meta-data value. An empty result
 * is cached too, so a miss is not retried.
 */
package com.sybemex.snailCommune.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道号：先找apk里的META-INF/channel_xxx文件，没有再读meta-data UMENG_CHANNEL
 */
public class ChannelUtil {

	private static final String TAG = "ChannelUtil";

	private static final String CHANNEL_ENTRY_PREFIX = "META-INF/channel";

	private static final String CHANNEL_META_KEY = "UMENG_CHANNEL";

	private static String channel;

	public static String getChannelFromApk(Context context) {
		if (channel != null) {
			return channel;
		}
		String result = readChannelEntry(context);
		// An empty string from the APK scan, whether because no entry matched or because reading
		// failed, leads to the meta-data lookup.
		if (result.length() == 0) {
			result = readChannelMeta(context);
		}
		channel = result;
		return channel;
	}

	private static String readChannelEntry(Context context) {
		String sourceDir = context.getApplicationInfo().sourceDir;
		if (sourceDir == null) {
			return "";
		}
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(sourceDir);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				if (name.startsWith(CHANNEL_ENTRY_PREFIX)) {
					int index = name.indexOf('_');
					// Example: "META-INF/channel_abc" gives "abc". The first matching entry ends
					// the scan even if it has no underscore, in which case the result is "".
					return index >= 0 ? name.substring(index + 1) : "";
				}
			}
		} catch (Exception e) {
			Log.i(TAG, "readChannelEntry:" + e.getMessage());
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}

	private static String readChannelMeta(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				Object value = info.metaData.get(CHANNEL_META_KEY);
				// toString() lets a number stored in the meta-data be returned as text too.
				return value == null ? "" : value.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "readChannelMeta:" + e.getMessage());
		}
		return "";
	}
}
