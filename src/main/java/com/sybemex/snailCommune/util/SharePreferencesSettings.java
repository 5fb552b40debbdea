/*
 * Static get and set helpers over one private SharedPreferences file, opened through the
 * application context on every call. Each setter writes one key with a synchronous commit and
 * returns its result, or false when anything throws. Each getter catches exceptions and returns a
 * fixed fallback, not the caller's default: null, 0, 0L, false or 0f. removeValue fails silently,
 * while the others log through TAG.
 */
package com.sybemex.snailCommune.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SharePreferencesSettings {
	
	private static final String TAG = "SharePreferencesSettings";
	
	/**
	 * Every method reads and writes this one file; renaming it would leave values stored under the
	 * old name unreachable.
	 */
	public static final String PREFERENCE_FILE_NAME = "traffic_preferences";
	public static final String SETTING_REQUEST_TIME_KEY = "setting_request_time_key";
	
	public static final String SETTING_INTERVAL_KEY = "setting_interval_key";
	
	public static String getStringValue(Context context, String keyName) {
		String strVal = null;
		try {
			SharedPreferences sharedPref = 
					context.getApplicationContext().getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
			// A missing key gives null. A key stored with another type makes getString throw
			// ClassCastException, which is caught, and null is returned.
			strVal = sharedPref.getString(keyName, null);
		} catch (Exception ex) {
			Log.e(TAG, "getStringValue:" + ex.getMessage());
		}
		return strVal;
	}
	
	public static boolean setStringValue(Context context, String keyName, String value) {
		boolean isSucess = false;
		try {
			SharedPreferences sharedPref = 
					context.getApplicationContext().getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString(keyName, value);
			// commit writes to disk synchronously on the calling thread and reports whether the
			// write succeeded.
			isSucess = editor.commit();
		} catch (Exception ex) {
			Log.e(TAG, "setStringValue:" + ex.getMessage());
		}
		return isSucess;
	}

	public static int getIntValue(Context context, String keyName, int defaultVal) {
		// If the read throws, for example on a type mismatch, the result is 0, not defaultVal.
		int val = 0;
		try {
			SharedPreferences sharedPref = 
					context.getApplicationContext().getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
			val = sharedPref.getInt(keyName, defaultVal);
		} catch (Exception ex) {
			Log.e(TAG, "getIntValue:" + ex.getMessage());
		}
		return val;
	}
	public static Long getLongValue(Context context, String keyName, int defaultVal) {
		// The default is an int widened to long; the boxed result is never null, and it falls back
		// to 0L on exceptions.
		Long val = 0l;
		try {
			SharedPreferences sharedPref = 
					context.getApplicationContext().getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
			// For example, defaultVal 5 with the key absent returns 5L.
			val = sharedPref.getLong(keyName, defaultVal);
		} catch (Exception ex) {
			Log.e(TAG, "getIntValue:" + ex.getMessage());
		}
		return val;
	}
	
	
	public static boolean setIntValue(Context context, String keyName, int value) {
		boolean isSucess = false;
		try {
			SharedPreferences sharedPref = 
					context.getApplicationContext().getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putInt(keyName, value);
			isSucess = editor.commit();
		} catch (Exception ex) {
			Log.e(TAG, "setIntValue:" + ex.getMessage());
		}
		return isSucess;
	}
	
	public static boolean setLongValues(Context context, String keyName, long values) {
		boolean isSucess = false;
		try {
			SharedPreferences sharedPref = 
					context.getApplicationContext().getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putLong(keyName, values);
			isSucess = editor.commit();
		} catch (Exception ex) {
			Log.e(TAG, "setIntValue:" + ex.getMessage());
		}
		return isSucess;
	}
	
	public static boolean setBooleanValue(Context context, String keyName, boolean value) {
		boolean isSucess = false;
		try {
			SharedPreferences sharedPref = 
					context.getApplicationContext().getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putBoolean(keyName, value);
			isSucess = editor.commit();
		} catch (Exception ex) {
			Log.e(TAG, "setBooleanValues:" + ex.getMessage());
		}
		return isSucess;
	}
	
	public static Boolean getBooleanValue(Context context, String keyName, Boolean defaultVal) {
		// On any exception the result is false whatever the default. A null defaultVal fails
		// unboxing inside the getBoolean call; that exception is caught, so false comes back.
		Boolean val = false;
		try {
			SharedPreferences sharedPref = 
					context.getApplicationContext().getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
			val = sharedPref.getBoolean(keyName, defaultVal);
		} catch (Exception ex) {
			Log.e(TAG, "getBooleanValue:" + ex.getMessage());
		}
		return val;
	}
	
	public static float getFloatValue(Context context, String keyName, float defaultVal) {
		// Falls back to 0f, not defaultVal, when the read throws.
		float val = 0f;
		try {
			SharedPreferences sharedPref = 
					context.getApplicationContext().getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
			val = sharedPref.getFloat(keyName, defaultVal);
		} catch (Exception ex) {
			Log.e(TAG, "getFloatValue:" + ex.getMessage());
		}
		return val;
	}
	
	public static boolean setFloatValue(Context context, String keyName, float value) {
		boolean isSucess = false;
		try {
			SharedPreferences sharedPref = 
					context.getApplicationContext().getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putFloat(keyName, value);
			isSucess = editor.commit();
		} catch (Exception ex) {
			Log.e(TAG, "setFloatValue:" + ex.getMessage());
		}
		return isSucess;
	}
	
	public static boolean removeValue(Context context, String keyName) {
		boolean isSucess = false;
		try {
			SharedPreferences sharedPref = 
					context.getApplicationContext().getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.remove(keyName);
			// Returns false on any exception without logging, unlike the other setters.
			isSucess = editor.commit();
		} catch (Exception ex) {
		}
		return isSucess;
	}
}
