package com.brisario.android.utils;

/**
 * Shared settings the screens change at run time.
 */
public class Const {

	/**
	 * Most images one post may pick.
	 */
	public static int PICK_MAX_COUT = 9;

	/**
	 * Download address of the newest app version; empty until an update check has found one.
	 */
	public static String UPDATE_DOWNLOAD_URL = "";
}
