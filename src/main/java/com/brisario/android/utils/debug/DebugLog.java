package com.brisario.android.utils.debug;

import android.util.Log;

import com.brisario.android.BuildConfig;

/**
 * Log.d that writes only in debug builds.
 */
public class DebugLog {

	public static void d(String tag, String msg) {
		// BuildConfig.DEBUG is a compile-time constant, so release builds skip the call. The
		// caller still builds msg.
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}
}
