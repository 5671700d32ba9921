/*
 * Wraps Android SharedPreferences and declares three preference-file names. The generic get, set,
 * reset and clear helpers take a key and a file name. The named accessors fix the key and file,
 * and for model objects and web-service responses they write JSON with Gson and parse it back on
 * read. Each helper gets its context from GlobalUtils.getApplicationContext and does nothing when
 * that is null. Writes use commit, so they finish before the call returns.
 */
package com.brisario.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.brisario.android.model.NAppRegion;
import com.brisario.android.model.NIndustryType;
import com.brisario.android.model.NMember;
import com.brisario.android.model.NRecommendCity;
import com.brisario.android.model.NStar;
import com.brisario.android.webservice.NIndustryTypeResponse;
import com.brisario.android.webservice.NRecommendCityResponse;
import com.brisario.android.webservice.NStarResponse;

import java.util.List;
import java.util.UUID;

public class SharedPreferencesUtils {
	
	/**
	 * Passed as the type argument. Each constant names a separate preferences file.
	 */
	public static final String USER_DATA = "user_data";
	public static final String API_DATA = "api_data";
	public static final String COMMON_DATA = "common_data";
		
	private static final String NFIRST_ENTRY = "firstEntry";
	private static final String NREGIST_MEMBER = "registMember";
	
	private static  String kLoginEmailString ="kLoginEmailString";
	private static  String kDeviceIdString = "kDeviceIdString";
	private static String kSessionIdString = "kSessionIdString";
	private static String kLastRequestLatitude="kLastRequestLatitude";
	private static  String kLastRequestLongitude="kLastRequestLongitude";
	private static String kSuggestedLocationRegionInfoString="kSuggestedLocationRegionInfoString";
	private static String kMmdMmdLoopMessageJson="kMmdMmdLoopMessageJson";
	private static String kMmdAppConfigInfoJson="kMmdAppConfigInfoJson";
	private static String kSuggestedRegionInfoString=	"kSuggestedRegionInfoString";
	private static String kFristHelp="kFristHelp";
	private static String kFristVersion="kFristVersion";
	private static int locationCityId = 0;
	private static String NINDUSTRY_TYPE = "industry_type";
	private static String NRECOMMEND_CITY = "recommend_city";
	private static String CITY_UPTIME = "city_uptime";
	private static String CITIES  = "cities";
	private static String STARS = "stars";
	private static String LOGIN_PHONE_NUMBER = "login_phone_number";
	
	
	/**
	 * This is how a stored string gets removed, since setStringValueForKey ignores empty values.
	 */
	private static void resetValueByKey(String key,String type){
		
		Context ctx = GlobalUtils.getApplicationContext();
		if (!StringUtils.isEmptyString(key) && ctx != null){

			SharedPreferences settings  = ctx.getSharedPreferences(type,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
    		editor.remove(key).commit();
		}
	}
	
	/**
	 * Removes every key, but only in the one file named by type. An empty type does nothing.
	 */
	public static void clearValueByType(String type){
		
		Context ctx = GlobalUtils.getApplicationContext();
		if (!StringUtils.isEmptyString(type) && ctx != null){

			SharedPreferences settings  = ctx.getSharedPreferences(type,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.clear();
    		editor.commit();
		}
	}
	
	/**
	 * Returns null when the key is empty or there is no context. A key that is simply not stored
	 * returns "", so callers test the result with isEmptyString rather than against null.
	 */
	public static String getStringValueByKey(String key ,String type){
		
		String value = null;
		
		Context ctx = GlobalUtils.getApplicationContext();
		
		if (!StringUtils.isEmptyString(key) && ctx != null){

			SharedPreferences settings  = ctx.getSharedPreferences(type,Context.MODE_PRIVATE);

			value =  settings.getString(key, "");
		}
		
		return value;
	}
	
	/**
	 * Empty values are skipped, so writing "" never clears a key. The stored value is read first,
	 * and the write happens only when it differs; storing "abc" over "abc" does no write.
	 */
	public static void setStringValueForKey(String key ,String value,String type){
		
		Context ctx = GlobalUtils.getApplicationContext();
		
		if (!StringUtils.isEmptyString(key) && !StringUtils.isEmptyString(value) && ctx != null){
			
			String oldValue = getStringValueByKey(key, type);
			
			if (oldValue == null || oldValue.compareTo(value) != 0){
				
				SharedPreferences settings  = ctx.getSharedPreferences(type,Context.MODE_PRIVATE);
				
				SharedPreferences.Editor editor = settings.edit();
				editor.putString(key, value);
				editor.commit();				
			}		
		}
	}
	
	/**
	 * A missing key reads as 0, which the first-entry and first-help checks treat as not yet set.
	 */
	public static int getIntegerValueByKey(String key,String type){
		
		int value = 0;
		
		Context ctx = GlobalUtils.getApplicationContext();
		
		if (!StringUtils.isEmptyString(key)  && ctx != null){

			SharedPreferences settings  = ctx.getSharedPreferences(type,Context.MODE_PRIVATE);

			value = settings.getInt(key, 0);
		}
		
		return value;
	}
	
	/**
	 * Unlike the string setter, this does no key check. Writing a value equal to the stored one,
	 * or 0 to a missing key, skips the write.
	 */
	public static void setIntegerValueForKey(String key,int value,String type){
		
		Context ctx = GlobalUtils.getApplicationContext();
		
		if (ctx != null){
			
			int oldValue = getIntegerValueByKey(key,type);
			if (oldValue != value){
				
				SharedPreferences settings  = ctx.getSharedPreferences(type,Context.MODE_PRIVATE);
				
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt(key, value);		
				editor.commit();				
			}
			
		}		
	}
	
	public static void setDeviceId(String did){
		setStringValueForKey(kDeviceIdString, did,USER_DATA);
	}
	
	/**
	 * Tries the stored value first, then GlobalUtils.getMd5MacAddress, then a random UUID. The
	 * fallback is persisted, so later calls return the same id until USER_DATA is cleared.
	 */
	public static String getDeviceId(){
		
		String did = getStringValueByKey(kDeviceIdString,USER_DATA);
		
		if (StringUtils.isEmptyString(did)){
			
			did = GlobalUtils.getMd5MacAddress();
			
			if (StringUtils.isEmptyString(did))
				did = UUID.randomUUID().toString();
			
			setDeviceId(did);
		}
		
		return did;
	}
	
	
	public static void setSessionId(String sId){
		setStringValueForKey(kSessionIdString,sId,USER_DATA);
	}
	
	public static String getSessionId(){
	
		return getStringValueByKey(kSessionIdString,USER_DATA);
	}
	
	public static void resetSessionId(){		
		resetValueByKey(kSessionIdString, USER_DATA);
	}
	
	public static void resetRegisterMember(){
		resetValueByKey(NREGIST_MEMBER,USER_DATA);
	}
	
	public static void resetSuggestRegion(){
		resetValueByKey(kSuggestedRegionInfoString,USER_DATA);
	}
	
	/**
	 * True until setFristEntry stores 1. Clearing USER_DATA makes it true again.
	 */
	public static boolean isFristEntry(){
		
		int entered = getIntegerValueByKey(NFIRST_ENTRY,USER_DATA);
		return (entered == 0);
	}
	
	public static void setFristEntry(){		
		setIntegerValueForKey(NFIRST_ENTRY, 1,USER_DATA);
	}
	
	public static void setFristHelp() {
		setIntegerValueForKey(kFristHelp, 1, USER_DATA);
	}
	
	public static boolean isFristShowHelp() {
		int helpShown = getIntegerValueByKey(kFristHelp,USER_DATA);
		return (helpShown == 0);
	}
	
	/**
	 * Returns null when nothing is stored. Otherwise Gson rebuilds the member from the JSON that
	 * setRegisterMember wrote.
	 */
	public static NMember getRegistMember(){
		
		String memString = getStringValueByKey(NREGIST_MEMBER,USER_DATA);
		NMember member = null;
		if (!StringUtils.isEmptyString(memString)){
			
			Gson gson = new Gson();
			member = gson.fromJson(memString, NMember.class);
		}
		
		return member;
	}
	
	/**
	 * A null member is ignored, so removing the stored member takes resetRegisterMember.
	 */
	public static void setRegisterMember(NMember member){
		
		if (member != null){
			
			Gson gson = new Gson();
			String memString = gson.toJson(member);	
			
			setStringValueForKey(NREGIST_MEMBER, memString,USER_DATA);				
		}
	}
	
	public static void setSuggestRegion(NAppRegion region){			
		if (region != null){
			Gson gson = new Gson();
			String regionString = gson.toJson(region);
			setStringValueForKey(kSuggestedRegionInfoString, regionString,USER_DATA);				
		}
	}
	
	public static NAppRegion getSuggestRegion(){
		
		String suggestRegionString = getStringValueByKey(kSuggestedRegionInfoString,USER_DATA);
		NAppRegion region = null;
		if (!StringUtils.isEmptyString(suggestRegionString)){
			
			Gson gson = new Gson();
			region = gson.fromJson(suggestRegionString, NAppRegion.class);
			
		}
		return region;
	}
	public static void setFristVersion(String version) {
		setStringValueForKey(kFristVersion, version, USER_DATA);	
	}
	
	public static void setPhoneNumber(String phone) {
		setStringValueForKey(LOGIN_PHONE_NUMBER, phone, USER_DATA);	
	}
	
	public static String getPhoneNumber() {
		return getStringValueByKey(LOGIN_PHONE_NUMBER, USER_DATA);	
	}
	
	/**
	 * Compares the given version with the one saved by setFristVersion, using StringUtils.isEqual.
	 */
	public static boolean isFristVersion(String version) {
		return StringUtils.isEqual(version, getStringValueByKey(kFristVersion,USER_DATA));
	}
	//保存行业类型
	public static void setIndustryType(NIndustryTypeResponse response) {
		// A null response is ignored and the previous list stays stored.
		if (response != null){
			Gson gson = new Gson();
			String responseString = gson.toJson(response);
			
			setStringValueForKey(NINDUSTRY_TYPE, responseString,USER_DATA);				
			
		}
	}
	//获取行业类型
	public static List<NIndustryType> getIndustryTypes() {
		// The whole response is stored, but only its data list comes back. Returns null when
		// nothing is stored.
		String string = getStringValueByKey(NINDUSTRY_TYPE,USER_DATA);
		List<NIndustryType> data = null;
		if (!StringUtils.isEmptyString(string)){
			
			Gson gson = new Gson();
			NIndustryTypeResponse response = gson.fromJson(string, NIndustryTypeResponse.class);
			data = response.getData();
		}

		return data;
	}
	
	public static void setRecommendCity(NRecommendCityResponse response) {
		if (response != null){
			Gson gson = new Gson();
			String responseString = gson.toJson(response);
			
			setStringValueForKey(NRECOMMEND_CITY, responseString,USER_DATA);				
			
		}
	}
	
	public static List<NRecommendCity> getRecommendCity() {
		String string = getStringValueByKey(NRECOMMEND_CITY,USER_DATA);
		List<NRecommendCity> data = null;
		if (!StringUtils.isEmptyString(string)){
			
			Gson gson = new Gson();
			NRecommendCityResponse response = gson.fromJson(string, NRecommendCityResponse.class);
			
			data = response.getData();
		}

		return data;
	}
	
	/**
	 * A null or empty uptime leaves the earlier value in place.
	 */
	public static void setCityUptime(String uptime) {
		if (uptime != null && uptime.length() != 0) {
			setStringValueForKey(CITY_UPTIME, uptime, COMMON_DATA);		
		}
	}
	
	/**
	 * Maps the null result (empty key or no context) to "", so callers always get a string.
	 */
	public static String getCityUptime() {
		String string = getStringValueByKey(CITY_UPTIME,COMMON_DATA);
		if (string == null) {
			string = "";
		}
		
		return string;
	}
	
	public static void setCities(String cities) {
		if (cities != null && cities.length() != 0) {
			setStringValueForKey(CITIES, cities, COMMON_DATA);		
		}
	}
	
	 public static String getCities() {
		 String string = getStringValueByKey(CITIES,COMMON_DATA);
		 if (string == null) {
			 string = "";
		 }
		
		 return string;
	 }
	 
	/**
	 * Kept in COMMON_DATA alongside the city data, unlike the industry and recommended-city
	 * responses, which go in USER_DATA.
	 */
	public static void setStars(NStarResponse response) {
		if (response != null){
			Gson gson = new Gson();
			String responseString = gson.toJson(response);
			
			setStringValueForKey(STARS, responseString, COMMON_DATA);				
			
		}
	}
	
	public static  List<NStar> getStars(){
		String string = getStringValueByKey(STARS,COMMON_DATA);
		List<NStar> data = null;
		if (!StringUtils.isEmptyString(string)){
			
			Gson gson = new Gson();
			NStarResponse response = gson.fromJson(string, NStarResponse.class);
			
			data = response.getData();
		}

		return data;
	}
}
