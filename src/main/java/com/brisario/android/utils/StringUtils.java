package com.brisario.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * String checks that accept null, and the relative time text shown under posts.
 */
public class StringUtils {

	public static boolean isEmptyString(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isEqual(String str1, String str2) {
		// Two nulls are equal; null and a non-null string are not.
		if (str1 == null) {
			return str2 == null;
		}
		return str1.equals(str2);
	}

	/**
	 * An 11-digit mainland mobile number starting with 1.
	 */
	public static boolean isMobile(String str) {
		// The whole string must match: 1, then a digit 3-9, then 9 more digits. That makes 11
		// digits in all.
		return str != null && str.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * Milliseconds of a "yyyy-MM-dd HH:mm:ss" date; 0 when it does not parse.
	 */
	public static long getTime(String date) {
		try {
			// The date is read in the default time zone.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * 刚刚, N分钟前 or N小时前 within a day of now, otherwise the date.
	 */
	public static String getTimeDescription(long time) {
		// time is in milliseconds. A time in the future gives negative seconds, so "刚刚". For
		// example 7200000 ms ago is 7200 s, giving "2小时前".
		long seconds = (System.currentTimeMillis() - time) / 1000;
		if (seconds < 60) {
			return "刚刚";
		} else if (seconds < 3600) {
			return seconds / 60 + "分钟前";
		} else if (seconds < 86400) {
			return seconds / 3600 + "小时前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}
}
