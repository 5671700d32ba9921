package com.brisario.android.utils;

import com.brisario.android.model.NCity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds the name lists for the three city pickers and keeps the matching area codes of the
 * latest list of each level, index for index.
 */
public class CitycodeUtil {

	private static CitycodeUtil instance;

	private ArrayList<String> province_list_code = new ArrayList<String>();
	private ArrayList<String> city_list_code = new ArrayList<String>();
	private ArrayList<String> couny_list_code = new ArrayList<String>();

	private CitycodeUtil() {
	}

	/**
	 * Created lazily without locking; every caller shares the same code lists.
	 */
	public static CitycodeUtil getSingleton() {
		if (instance == null) {
			instance = new CitycodeUtil();
		}
		return instance;
	}

	/**
	 * Live lists: the next fill at the same level clears them in place.
	 */
	public ArrayList<String> getProvince_list_code() {
		return province_list_code;
	}

	public ArrayList<String> getCity_list_code() {
		return city_list_code;
	}

	public ArrayList<String> getCouny_list_code() {
		return couny_list_code;
	}

	public ArrayList<String> getProvince(List<NCity> provinces) {
		return fill(provinces, province_list_code);
	}

	/**
	 * Cities of the province with the given code; also refills the city codes.
	 */
	public ArrayList<String> getCity(HashMap<String, List<NCity>> cityHashMap,
			String provinceCode) {
		// provinceCode must be a key of the map, because fill iterates the list with no null
		// check.
		return fill(cityHashMap.get(provinceCode), city_list_code);
	}

	/**
	 * Counties of the city with the given code; also refills the county codes.
	 */
	public ArrayList<String> getCouny(HashMap<String, List<NCity>> counyHashMap,
			String cityCode) {
		return fill(counyHashMap.get(cityCode), couny_list_code);
	}

	/**
	 * Clears codes first, then adds each name and code together, so index i of names matches index
	 * i of codes. A null list throws after the codes are already cleared.
	 */
	private ArrayList<String> fill(List<NCity> cities, ArrayList<String> codes) {
		ArrayList<String> names = new ArrayList<String>();
		codes.clear();
		for (NCity city : cities) {
			names.add(city.getCity());
			codes.add(city.getAreaid());
		}
		return names;
	}
}
