package com.sybemex.snailCommune.util.json;

/**
 * Lets a class supply its own JSON text; the returned string must already be strict JSON.
 */
public interface JSONString {
	/**
	 * The <code>toJSONString</code> method allows a class to produce a
	 * strict JSON text of a JSON value. An implementation may return the text of a
	 * JSONObject, JSONArray, String, Boolean, Integer, Double, or null, or it may
	 * return a String containing valid JSON composed recursively from these
	 * structures.
	 *
	 * @return A strict JSON text.
	 */
	public String toJSONString();
}
