package com.brisario.android.utils;

import org.json.JSONObject;

/**
 * Reads single values out of a JSONObject without throwing; a missing key gives -1, "" or null.
 */
public class JsonUtility {

	/**
	 * Numbers sent as strings ("0") are read as numbers; a missing or non-numeric value gives -1,
	 * so it never counts as success.
	 */
	public int getJsonIntegerResult(JSONObject jsonObject, String key) {
		return jsonObject.optInt(key, -1);
	}

	public String getJsonStringResult(JSONObject jsonObject, String key) {
		// isNull is true for a missing key and for JSON null. Without it, optString turns JSON
		// null into the text "null".
		if (jsonObject.isNull(key)) {
			return "";
		}
		return jsonObject.optString(key, "");
	}

	public JSONObject getJsonObjectResult(JSONObject jsonObject, String key) {
		// Null when the key is missing or its value is not an object.
		return jsonObject.optJSONObject(key);
	}
}
