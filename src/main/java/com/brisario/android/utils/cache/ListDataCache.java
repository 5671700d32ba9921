/*
 * Serializes lists and objects with one Gson into a single preferences file, one key per entry. A
 * list is read back element by element with the given class, because a raw Class cannot carry a
 * List's element type.
 */
package com.brisario.android.utils.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.brisario.android.utils.GlobalUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Offline copies of lists and screens, kept as Gson JSON under their key in the "list_data"
 * preferences file. Reads give null when nothing is stored.
 */
public class ListDataCache {

	private static final String LIST_DATA = "list_data";

	private static ListDataCache instance;

	private Gson gson = new Gson();

	private ListDataCache() {
	}

	public static synchronized ListDataCache getInstance() {
		if (instance == null) {
			instance = new ListDataCache();
		}
		return instance;
	}

	public <T> List<T> getDataList(String key, Class<T> cls) {
		String json = getPreferences().getString(key, null);
		if (json == null) {
			return null;
		}
		// Each element is converted with cls, because parsing the whole string as a List would
		// give Gson's map objects instead of T. A stored value that is not an array throws
		// IllegalStateException here.
		JsonArray array = JsonParser.parseString(json).getAsJsonArray();
		List<T> list = new ArrayList<T>();
		for (JsonElement element : array) {
			list.add(gson.fromJson(element, cls));
		}
		return list;
	}

	public void saveDataLsit(List<?> list, String key) {
		// A null list leaves the old copy in place. An empty list is stored as "[]" and read back
		// as an empty list, not null.
		if (list != null) {
			// commit writes synchronously on the calling thread; its success flag is not checked.
			getPreferences().edit().putString(key, gson.toJson(list)).commit();
		}
	}

	public <T> T getData(String key, Class<T> cls) {
		String json = getPreferences().getString(key, null);
		if (json == null) {
			return null;
		}
		return gson.fromJson(json, cls);
	}

	/**
	 * A null data is ignored.
	 */
	public void saveData(Object data, String key) {
		if (data != null) {
			getPreferences().edit().putString(key, gson.toJson(data)).commit();
		}
	}

	public void clearCache() {
		// Only the keys in "list_data" are removed; other preferences files are untouched.
		getPreferences().edit().clear().commit();
	}

	private SharedPreferences getPreferences() {
		// The application context is used, so the cache holds no Activity.
		return GlobalUtils.getApplicationContext().getSharedPreferences(LIST_DATA,
				Context.MODE_PRIVATE);
	}
}
