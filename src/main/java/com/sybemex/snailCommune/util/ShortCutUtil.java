/*
 * Checks for and creates a home-screen shortcut to this app through the launcher install broadcast
 * and the launchers' favorites providers. Both steps match on the app's label.
 */
package com.sybemex.snailCommune.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 * 桌面快捷方式
 */
public class ShortCutUtil {

	private static final String TAG = "ShortCutUtil";

	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	private static final String[] LAUNCHER_AUTHORITIES = {
			"com.android.launcher.settings", "com.android.launcher2.settings", "com.android.launcher3.settings"};

	/**
	 * 桌面上是否已有本应用的快捷方式
	 */
	public boolean hasShortcut(Activity activity) {
		String title = getAppName(activity);
		ContentResolver resolver = activity.getContentResolver();
		// Each launcher authority is tried in turn; the first whose favorites hold a row with the
		// app's title answers true.
		for (String authority : LAUNCHER_AUTHORITIES) {
			Uri uri = Uri.parse("content://" + authority + "/favorites?notify=true");
			Cursor cursor = null;
			try {
				cursor = resolver.query(uri, new String[] {"title"}, "title=?", new String[] {title}, null);
				if (cursor != null && cursor.getCount() > 0) {
					return true;
				}
			} catch (Exception e) {
				// A launcher provider that is missing or refuses the query is logged and skipped
				// rather than ending the check.
				Log.i(TAG, "hasShortcut:" + e.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return false;
	}

	/**
	 * 添加本应用的启动快捷方式到桌面
	 */
	public void addShortcut(Activity activity) {
		Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		// Without a launcher entry for the package, the shortcut opens the calling activity's
		// class instead.
		if (launchIntent == null) {
			launchIntent = new Intent(Intent.ACTION_MAIN);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			launchIntent.setClassName(activity, activity.getClass().getName());
		}
		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getAppName(activity));
		// Asks the launcher not to add a second shortcut with the same name.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
		int icon = activity.getApplicationInfo().icon;
		// An app with no icon gets a shortcut without an icon extra.
		if (icon != 0) {
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(activity, icon));
		}
		activity.sendBroadcast(shortcut);
	}

	private String getAppName(Activity activity) {
		return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
	}
}
