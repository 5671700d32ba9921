/*
 * Offers static helpers that share one stored context, set by init, which version lookup, MAC
 * hashing, cache paths and request parameters read. For signing, setParameter fills common request
 * fields, objToMap turns an object's fields into a map, joinArgs sorts and joins it, and
 * getMd5Param hashes the joined text with a private suffix. Image display options are built lazily
 * and then reused. Version checks, count formatting and tag colours parse text leniently, turning
 * bad numbers into 0 and bad colours into grey.
 */
package com.brisario.android.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brisario.android.R;
import com.brisario.android.utils.cache.MemberCache;
import com.brisario.android.webservice.NApiRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide helpers: the application context, request signing, screen metrics and image options.
 */
public class GlobalUtils {

	/**
	 * Appended before hashing in getMd5Param, so changing it changes every signature produced.
	 */
	private static final String SIGN_KEY = "brisario-sign-key";
	private static final int CHANEL_ID = 2002;

	/**
	 * Null until init runs; getMd5MacAddress and getVersionName catch the failure and return "",
	 * but getCacheDirectory passes it on unchecked.
	 */
	private static Context mContext;

	/**
	 * Each of these four is built on first request by its getter and reused afterwards.
	 */
	private static DisplayImageOptions displayImageOptions;
	private static DisplayImageOptions headDisplayImageOptions;
	private static DisplayImageOptions squareOptions;
	private static DisplayImageOptions smallCircleDisplayImageOptions;

	public static void init(Context context) {
		// Keeps the application context, which lives as long as the process, rather than an
		// activity; the given context is kept only when getApplicationContext returns null.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static Context getApplicationContext() {
		return mContext;
	}

	/**
	 * "" when there is no usable MAC address (newer systems all report 02:00:00:00:00:00).
	 */
	public static String getMd5MacAddress() {
		try {
			// Any failure here, such as a missing Wi-Fi service or no stored context, drops to the
			// catch and yields "".
			WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			String mac = info.getMacAddress();
			if (StringUtils.isEmptyString(mac) || mac.equals("02:00:00:00:00:00")) {
				return "";
			}
			// Gives 32 lowercase hex digits, so the raw address is never returned.
			return md5(mac);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Fills the common fields once per request, so both objToMap calls see the same values.
	 */
	public static void setParameter(NApiRequest request) {
		request.setDeviceid(SharedPreferencesUtils.getDeviceId());
		request.setAppversion(getVersionName());
		// Integer division drops the milliseconds: 1234567 ms gives "1234".
		request.setTimestamp(String.valueOf(System.currentTimeMillis() / 1000));
	}

	/**
	 * Non-static, non-transient, non-null fields of the object and its superclasses whose names
	 * start with prefix; with skipEmpty, empty values are left out too.
	 */
	public static HashMap<String, String> objToMap(Object obj, String prefix, boolean skipEmpty)
			throws IllegalAccessException {
		HashMap<String, String> map = new HashMap<String, String>();
		if (obj == null) {
			return map;
		}
		// Walks from the object's own class up to, but not including, Object, so inherited fields
		// are collected too, subclass fields first.
		for (Class<?> cls = obj.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				String name = field.getName();
				// A name already in the map is skipped, so when a subclass and a superclass
				// declare the same name, the first non-null value met going up wins.
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
						|| !name.startsWith(prefix) || map.containsKey(name)) {
					continue;
				}
				// Lets private fields be read; without it field.get throws IllegalAccessException,
				// which this method declares.
				field.setAccessible(true);
				Object value = field.get(obj);
				// String.valueOf turns non-string fields into text, so an int 5 becomes "5"; with
				// skipEmpty an empty string is left out as well.
				if (value == null || (skipEmpty && String.valueOf(value).length() == 0)) {
					continue;
				}
				map.put(name, String.valueOf(value));
			}
		}
		return map;
	}

	/**
	 * "k1=v1&k2=v2" in sorted key order, values as they are.
	 */
	public static String joinArgs(Map<String, String> map) {
		List<String> keys = new ArrayList<String>(map.keySet());
		// Natural String order makes the result independent of map order: {b=2, a=1} gives
		// "a=1&b=2", and an empty map gives "".
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(key).append("=").append(map.get(key));
		}
		return sb.toString();
	}

	public static String getMd5Param(String text) throws Exception {
		// Adds the suffix after the text, then hashes the whole, so the same text always gives the
		// same 32-digit signature.
		return md5(text + SIGN_KEY);
	}

	private static String md5(String text) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		// UTF-8 fixes the bytes hashed, so non-ASCII text signs the same whatever the device's
		// default charset.
		byte[] bytes = digest.digest(text.getBytes("UTF-8"));
		// Signum 1 reads the digest as positive, and %032x pads leading zeros, so a digest
		// starting with byte 0x00 still prints 32 digits instead of 30.
		return String.format("%032x", new BigInteger(1, bytes));
	}

	public static int getChanelId() {
		return CHANEL_ID;
	}

	/**
	 * The map's non-empty values in key order image1, image2 ... image10.
	 */
	public static String[] getArrayFromMap(HashMap<String, String> map) {
		List<String> values = new ArrayList<String>();
		if (map != null) {
			List<String> keys = new ArrayList<String>(map.keySet());
			// Shorter keys sort first, then plain order among equal lengths, so image2 comes
			// before image10, which plain string order would reverse.
			Collections.sort(keys, new Comparator<String>() {
				@Override
				public int compare(String lhs, String rhs) {
					return lhs.length() != rhs.length() ? lhs.length() - rhs.length() : lhs.compareTo(rhs);
				}
			});
			for (String key : keys) {
				// Values that StringUtils.isEmptyString reports as empty are dropped, so the array
				// can be shorter than the map.
				if (!StringUtils.isEmptyString(map.get(key))) {
					values.add(map.get(key));
				}
			}
		}
		// A null map gives an empty array, not null.
		return values.toArray(new String[values.size()]);
	}

	/**
	 * The image loader's disk-cache file for url, or null when it is not cached.
	 */
	public static File getInCacheFile(String url, Context context) {
		return DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
	}

	/**
	 * The directory the image loader caches into.
	 */
	public static String getCacheDirectory() {
		// Relies on the context stored by init.
		return StorageUtils.getCacheDirectory(mContext).getAbsolutePath();
	}

	public static boolean isSDCardExists() {
		// True only for the MOUNTED state; read-only media report MEDIA_MOUNTED_READ_ONLY and
		// count as absent.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void hideKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Does nothing when the service or the view is missing; the view only supplies its window
		// token.
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static int getWidthPixels(Context context) {
		// Comes from the current display metrics, so it follows the screen orientation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static float getDensity(Context context) {
		// The dp-to-pixel factor: at 2.0, 10dp is 20 pixels.
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * True for a logged-in member; otherwise asks the user to log in and opens the login screen.
	 */
	public static boolean checkIsLogin(Activity activity) {
		if (MemberCache.getInstance().isLoginMember()) {
			return true;
		}
		// The toast comes first so the user sees why the login screen opens; returning false lets
		// the caller stop its action.
		NToast.showToast("请先登录");
		IntentUtils.enterLoginActivity(activity);
		return false;
	}

	/**
	 * 2 when the app's process is in the foreground, 1 when it runs in the background, 0 otherwise.
	 */
	public static int isAppRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// A null list from getRunningAppProcesses counts as not running.
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Matches only the process named exactly as the package, so the app's other
				// processes with a suffixed name are not counted.
				if (context.getPackageName().equals(process.processName)) {
					// Any importance other than exactly IMPORTANCE_FOREGROUND, visible included,
					// gives 1.
					return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ? 2 : 1;
				}
			}
		}
		return 0;
	}

	/**
	 * True when serverVersion ("1.2.3") is higher than the installed versionName.
	 */
	public static boolean isNewVersion(String serverVersion) {
		if (StringUtils.isEmptyString(serverVersion)) {
			return false;
		}
		// split takes a regex, so the dot is escaped to split on literal dots.
		String[] server = serverVersion.split("\\.");
		String[] local = getVersionName().split("\\.");
		// Missing parts count as 0: "1.2" against "1.2.0" is equal and gives false; "1.10" against
		// "1.9.5" compares 10 with 9 at the second part and gives true.
		for (int i = 0; i < Math.max(server.length, local.length); i++) {
			int s = i < server.length ? getStringValue(server[i]) : 0;
			int l = i < local.length ? getStringValue(local[i]) : 0;
			if (s != l) {
				// The first differing part decides; later parts are never compared.
				return s > l;
			}
		}
		return false;
	}

	private static String getVersionName() {
		try {
			String name = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
			// An unset versionName becomes "", which isNewVersion reads as version 0.
			return name != null ? name : "";
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The int value of str, 0 when it is not a number.
	 */
	public static int getStringValue(String str) {
		try {
			// Trims first, so " 12 " gives 12; null, "1.5" and values beyond int range all throw
			// and give 0.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The tag background nearest in hue to color ("#RRGGBB"); grey for greys and unreadable colours.
	 */
	public static int getTagDrawableByColor(String color) {
		float[] hsv = new float[3];
		try {
			// parseColor throws on a string it cannot read, and the catch maps that to grey.
			Color.colorToHSV(Color.parseColor(color), hsv);
		} catch (Exception e) {
			return R.drawable.tag_grey;
		}
		float hue = hsv[0];
		// Low saturation or low brightness means near grey, white or black, so the hue is ignored:
		// "#333333" has saturation 0 and gives grey.
		if (hsv[1] < 0.2f || hsv[2] < 0.2f) {
			return R.drawable.tag_grey;
		} else if (hue < 15 || hue >= 330) {
			return R.drawable.tag_red;
		} else if (hue < 45) {
			return R.drawable.tag_orange;
		} else if (hue < 70) {
			return R.drawable.tag_yellow;
		} else if (hue < 170) {
			return R.drawable.tag_green;
		} else if (hue < 255) {
			return R.drawable.tag_blue;
		} else {
			return R.drawable.tag_purple;
		}
	}

	/**
	 * Counts from 10000 up as "1.2万".
	 */
	public static String getCountString(String count) {
		int value = getStringValue(count);
		// Negative and unparseable counts stay plain: "abc" gives "0".
		if (value < 10000) {
			return String.valueOf(value);
		}
		// Divides by 10000 and keeps at most one decimal: 12345 gives "1.2万" and 20000 gives "2万",
		// since # drops a trailing zero; the decimal mark follows the device locale.
		return new DecimalFormat("0.#").format(value / 10000.0) + "万";
	}

	public static DisplayImageOptions getDisplayImageOptions() {
		if (displayImageOptions == null) {
			// Built on the first call; every later caller gets the same object.
			displayImageOptions = getBuilder(R.drawable.loading_img).build();
		}
		return displayImageOptions;
	}

	public static DisplayImageOptions getHeadDisplayImageOptions() {
		if (headDisplayImageOptions == null) {
			// Shows the default head image while loading, for an empty URL and on failure.
			headDisplayImageOptions = getBuilder(R.drawable.default_head).build();
		}
		return headDisplayImageOptions;
	}

	public static DisplayImageOptions getSquareOptions() {
		if (squareOptions == null) {
			squareOptions = getBuilder(R.drawable.loading_img).build();
		}
		return squareOptions;
	}

	public static DisplayImageOptions getSmallCircleDisplayImageOptions() {
		if (smallCircleDisplayImageOptions == null) {
			// Same base settings, but drawn through CircleBitmapDisplayer, which clips the bitmap
			// to a circle.
			smallCircleDisplayImageOptions = getBuilder(R.drawable.loading_img)
					.displayer(new CircleBitmapDisplayer()).build();
		}
		return smallCircleDisplayImageOptions;
	}

	private static DisplayImageOptions.Builder getBuilder(int defaultImage) {
		// One placeholder serves loading, empty URL and failure; RGB_565 uses 2 bytes per pixel
		// instead of 4, at the cost of transparency.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImage)
				.showImageForEmptyUri(defaultImage)
				.showImageOnFail(defaultImage)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}
}
