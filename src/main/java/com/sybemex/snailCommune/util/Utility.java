/*
 * Parses JSON into an object of a given class with one shared Jackson mapper.
 */
package com.sybemex.snailCommune.util;

import android.util.Log;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class Utility {

	private static final String TAG = "Utility";

	private static final ObjectMapper MAPPER = new ObjectMapper();

	static {
		// JSON fields with no matching property are skipped instead of failing the whole parse.
		MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	/**
	 * json转成对象，失败返回null
	 */
	public static <T> T getObject(String json, Class<T> clazz) {
		if (json == null || json.length() == 0) {
			// Null or empty input and any parse error all give null.
			return null;
		}
		try {
			return MAPPER.readValue(json, clazz);
		} catch (Exception e) {
			Log.e(TAG, "getObject:" + e.getMessage());
			return null;
		}
	}
}
