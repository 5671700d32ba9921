/*
 * A process-wide singleton with no data of its own. Every setter and getter forwards to
 * SharedPreferencesUtils, so values survive restarts and all callers see the same copy.
 * getStarIdByName is the only method with logic of its own: a linear search of the stored stars.
 */
package com.brisario.android.utils.cache;

import com.brisario.android.model.NIndustryType;
import com.brisario.android.model.NRecommendCity;
import com.brisario.android.model.NStar;
import com.brisario.android.utils.SharedPreferencesUtils;
import com.brisario.android.webservice.NIndustryTypeResponse;
import com.brisario.android.webservice.NRecommendCityResponse;
import com.brisario.android.webservice.NStarResponse;

import java.util.List;

/**
 * Reference data from the server (industries, cities, stars), kept by SharedPreferencesUtils.
 */
public class CommonCache {

	private static CommonCache instance;

	private CommonCache() {
	}

	public static synchronized CommonCache getInstance() {
		if (instance == null) {
			instance = new CommonCache();
		}
		return instance;
	}

	public void setIndustryType(NIndustryTypeResponse response) {
		SharedPreferencesUtils.setIndustryType(response);
	}

	public List<NIndustryType> getIndustryType() {
		return SharedPreferencesUtils.getIndustryTypes();
	}

	public void setRecommendCity(NRecommendCityResponse response) {
		SharedPreferencesUtils.setRecommendCity(response);
	}

	public List<NRecommendCity> getRecommendCity() {
		return SharedPreferencesUtils.getRecommendCity();
	}

	public void setCityUptime(String uptime) {
		SharedPreferencesUtils.setCityUptime(uptime);
	}

	public String getCityUptime() {
		return SharedPreferencesUtils.getCityUptime();
	}

	public void setCities(String cities) {
		SharedPreferencesUtils.setCities(cities);
	}

	public String getCities() {
		return SharedPreferencesUtils.getCities();
	}

	public void setStars(NStarResponse response) {
		SharedPreferencesUtils.setStars(response);
	}

	/**
	 * Null until the stars have been fetched.
	 */
	public List<NStar> getStars() {
		return SharedPreferencesUtils.getStars();
	}

	/**
	 * The id of the star with this title, "0" when there is none.
	 */
	public String getStarIdByName(String title) {
		// The stars are read from storage again on every lookup.
		List<NStar> stars = getStars();
		if (stars != null) {
			for (NStar star : stars) {
				// The first match in list order wins, and a null title never matches. For example,
				// with stars [{id "3", title "A"}], "A" gives "3" and "B" falls through to "0".
				if (title != null && title.equals(star.getTitle())) {
					return star.getId();
				}
			}
		}
		return "0";
	}
}
