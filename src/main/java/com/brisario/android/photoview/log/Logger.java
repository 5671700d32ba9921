/*
 * Declares a pluggable logging contract: five one-letter method names, each taking a tag and a
 * message, each with an overload that also takes a Throwable, all returning an int.
 */
package com.brisario.android.photoview.log;

/**
 * Interface that can be used for custom log implementation.
 */
public interface Logger {

	int v(String tag, String msg);

	int v(String tag, String msg, Throwable tr);

	int d(String tag, String msg);

	int d(String tag, String msg, Throwable tr);

	int i(String tag, String msg);

	int i(String tag, String msg, Throwable tr);

	int w(String tag, String msg);

	int w(String tag, String msg, Throwable tr);

	int e(String tag, String msg);

	int e(String tag, String msg, Throwable tr);
}
