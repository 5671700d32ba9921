package com.brisario.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats Unix times given in seconds.
 */
public class MyTimeUtils {

	/**
	 * Date and time without the year, e.g. "05-20 14:30".
	 */
	public static String getTime(long seconds) {
		return format("MM-dd HH:mm", seconds);
	}

	public static String getYear(long seconds) {
		return format("yyyy", seconds);
	}

	/**
	 * Date and time with the year, e.g. "2014-05-20 14:30".
	 */
	public static String getYearTime(long seconds) {
		return format("yyyy-MM-dd HH:mm", seconds);
	}

	private static String format(String pattern, long seconds) {
		// Seconds times 1000 give the milliseconds Date wants. The time is shown in the device's
		// default time zone. A new SimpleDateFormat is made per call, since one instance must not
		// be shared across threads.
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000L));
	}
}
